/*
 * Lists the SketchPics folder on external storage on a background thread and shows the files as
 * image cells through GridImageAdapter. A tap stores the file's path in the static selectedPath,
 * which the viewer screens read, and then starts a viewer. onResume rebuilds the layout, the
 * listing and the tap handler each time the screen returns, so a file deleted in viewImageActivity
 * drops out of the grid.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.imagesketchapp.photofilter.instaimage.R;

import java.io.File;

public class EditAndroidGridLayoutActivity extends Activity {

	GridView gridView;
	public static String selectedPath = "";
	public static int position=0;
	/**
	 * Filled by FileListTask and passed to the adapter as the same array, so a grid position
	 * indexes the tapped file directly.
	 */
	File[] files=null;
	
	@Override
	protected void onResume() {
		super.onResume();
		setContentView(R.layout.grid_layout_view);
		gridView = (GridView) findViewById(R.id.grid_view);
		new FileListTask().execute();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Until the listing finishes, files is null; the catch turns such a tap into a
					// no-op.
					selectedPath = files[arg2].getPath();
					Intent gal_in = new Intent(EditAndroidGridLayoutActivity.this,
							viewImageActivity.class);
					startActivity(gal_in);
				} catch (Exception e) {
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.grid_layout_view);
		this.gridView = (GridView) findViewById(R.id.grid_view);
		new FileListTask().execute();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					selectedPath = files[arg2].getPath();
					Intent gal_in = new Intent();
					gal_in.setAction(Intent.ACTION_VIEW);
					gal_in.addCategory(Intent.CATEGORY_DEFAULT);
					gal_in.setDataAndType(
							Uri.parse("file://" + selectedPath), "image/*");
					startActivity(gal_in);
				} catch (Exception e) {
				}

			}
		});
	}

	class FileListTask extends AsyncTask {
		/**
		 * Becomes true only when the listing ends without an exception; onPostExecute, on the UI
		 * thread, then checks the array.
		 */
		Boolean loaded = false;

		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				File fl = new File(Environment.getExternalStorageDirectory()
						+ "/SketchPics");

				 // listFiles gives null when the folder is missing or unreadable, and
				 // onPostExecute shows the same toast for that as for an empty folder.
				 files = fl.listFiles();
				loaded = true;

			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);

			if (loaded && files != null) {
				if (files.length > 0)
					gridView.setAdapter(new GridImageAdapter(
							EditAndroidGridLayoutActivity.this, files));
				else
					Toast.makeText(EditAndroidGridLayoutActivity.this,
							"No File Found !",Toast.LENGTH_SHORT).show();

			} else
				Toast.makeText(EditAndroidGridLayoutActivity.this,
						"No File Found !",Toast.LENGTH_SHORT).show();

		}

	}

}
