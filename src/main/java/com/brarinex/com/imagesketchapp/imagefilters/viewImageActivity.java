/*
 * Opens the file whose path the grid put in EditAndroidGridLayoutActivity.selectedPath and shows
 * it in a DrawingView added to container l1. Delete and share buttons both work on that same path.
 * The path must be set before this activity starts, because the DrawingView constructor decodes it
 * right away.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.imagesketchapp.photofilter.instaimage.R;

import java.io.File;

public class viewImageActivity extends Activity {
	private Bitmap image;
	@Override
	public void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);   
                image=BitmapFactory.decodeFile(EditAndroidGridLayoutActivity.selectedPath);
                // A null AttributeSet is fine because the view is built in code, not inflated from
                // XML.
                DrawingView drawView=new DrawingView(this, null, true);                
            	// The layout must be set before findViewById, which finds nothing until then.
            	setContentView(R.layout.activity_gallary);
            	((LinearLayout)findViewById(R.id.l1)).addView(drawView);
            	findViewById(R.id.imageButton2).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) 
					{
						try
						{
							// Only a file really deleted closes the viewer. The grid's onResume then reloads
							// the list.
							if (new File(EditAndroidGridLayoutActivity.selectedPath).delete()) {
								Toast.makeText(getApplicationContext(), "Image Deleted",Toast.LENGTH_SHORT).show();
								finish();	
							} else
								Toast.makeText(getApplicationContext(), "Can't Delete",Toast.LENGTH_SHORT).show();
						}
						catch (Exception e) 
						{
						}		
					}
				});
        
        findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				try {
					File f=new File(EditAndroidGridLayoutActivity.selectedPath);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					share.setType("image/png");
					startActivity(Intent.createChooser(share,"My Drawing Picture"));
				} catch (Exception e) 
				{
					Toast.makeText(viewImageActivity.this, "Can't Share",Toast.LENGTH_SHORT).show();
				}				
			}
		});
        }
}
