/*
 * Connects two buttons. One sends the gallery's pick result to ImageView_Activity through that
 * class's static field. The other opens the saved-pictures grid.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.imagesketchapp.photofilter.instaimage.R;

/**
 * The launcher: picks a photo from the gallery for ImageView_Activity, or opens the saved
 * pictures in EditAndroidGridLayoutActivity.
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.pick_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Request code 1 is not checked when the result comes back; any OK result is
				// treated as a picked image.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});
		findViewById(R.id.my_sketches).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MainActivity.this,
						EditAndroidGridLayoutActivity.class));
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ImageView_Activity reads the static sourceUri once, in its onCreate.
		if (resultCode == RESULT_OK) {
			ImageView_Activity.sourceUri = data.getData();
			startActivity(new Intent(this, ImageView_Activity.class));
		}
	}
}
