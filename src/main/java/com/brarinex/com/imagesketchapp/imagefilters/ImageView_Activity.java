/*
 * A caller sets the static sourceUri before starting the activity; onCreate resolves it to a file
 * path, decodes it at half size into bitmap, shows it and wires every button. Each filter button
 * stores a number from 1 to 7 in filterIndex and starts a FilterTask. That task pushes the current
 * image onto history on a background thread, replaces bitmap with the effect's output, and shows
 * it back on the UI thread. Undo pops history, reset jumps to its oldest entry, and save and share
 * write whatever bitmap holds at that moment. ThumbnailTask runs once from onCreate to paint
 * previews onto the same seven filter buttons.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.imagesketchapp.photofilter.instaimage.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Stack;

/**
 * Applies one of seven filters to the image at sourceUri and keeps earlier bitmaps in history for
 * undo. The result is saved to SketchPics or shared through a temp file.
 */
public class ImageView_Activity extends Activity {
	/**
	 * Created by each FilterTask's onPreExecute and dismissed in its onPostExecute.
	 */
	ProgressDialog progressDialog;
	ImageFilter imageFilter = null;
	/**
	 * Static input read only in onCreate, which resolves it once into imagePath; ThumbnailTask
	 * decodes that path again on its own.
	 */
	public static Uri sourceUri=null;
	String imagePath = "";
	/**
	 * The image on screen; filters, undo, reset, the gallery pick and both save methods read or
	 * replace this one field.
	 */
	Bitmap bitmap = null;
	ImageView imageView = null;
	/**
	 * Holds 1 to 7 to choose the effect; FilterTask reads it on its background thread, and any
	 * other value, such as the initial 0, applies nothing.
	 */
	int filterIndex = 0;
	/**
	 * Fixed once in onCreate, so every save during one visit writes to the same SketchPics file
	 * and replaces the last one.
	 */
	String filename = "";
	/**
	 * The top entry is the image from before the latest filter, and entry 0 is the image from
	 * before the first one.
	 */
	Stack<Bitmap> history = new Stack<Bitmap>();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed only starts finishing the activity, so this cleanup still runs; any
		// failure to delete is ignored.
		try {
			String path = Environment.getExternalStorageDirectory()
					+ "/temp";
			String filepath = path + "/temp_image_raw.png";
			File file = new File(filepath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * Writes the current bitmap as PNG to temp/temp_image_raw.png, overwriting any earlier one;
	 * the share button sends this file. A failed write throws, so the share does not go ahead.
	 */
	public void saveTempImage() throws IOException {
		File pictureFileDir = new File(
				Environment.getExternalStorageDirectory() + "/temp");
		if (!pictureFileDir.exists()) {
			// mkdir creates only the last folder level; if it fails, the FileOutputStream below
			// throws FileNotFoundException to the caller.
			pictureFileDir.mkdir();
		}
		String path = Environment.getExternalStorageDirectory() + "/temp";
		String filepath = path + "/temp_image_raw.png";
		File file = new File(filepath);
		// Opened outside the try, so the finally block only closes a stream that really exists;
		// any open error propagates to the share handler.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				throw new IOException("Could not write " + filepath);
		} finally {
			out.close();
		}
	}

	/**
	 * Writes bitmap as PNG to SketchPics/<filename>.png, shows a toast, and asks the media scanner
	 * to index the file so gallery apps list it. Any failure, including a null bitmap, ends in the
	 * "Can't Save" toast instead.
	 */
	public void saveImage() {
		File pictureFileDir = new File(
				Environment.getExternalStorageDirectory() + "/SketchPics");
		if (!pictureFileDir.exists()) {
			pictureFileDir.mkdir();
		}
		String path = Environment.getExternalStorageDirectory()
				+ "/SketchPics";
		String filepath = path + "/" + filename + ".png";
		File file = new File(filepath);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
					throw new IOException("Could not write " + filepath);
			} finally {
				out.close();
			}
			Toast.makeText(getApplicationContext(), "Image save ! ",Toast.LENGTH_SHORT)
			.show();
			MediaScannerConnection.scanFile(ImageView_Activity.this,
					new String[] { filepath }, new String[] { "image/png" },
					null);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Can't Save", Toast.LENGTH_SHORT).show();
		}
	}

	public String getRealPathFromUri(Uri contentUri) {
		String res = null;
		if (contentUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = managedQuery(contentUri, proj, null, null, null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				res = cursor.getString(column_index);
			} else {
				res = contentUri.getPath();
			}
		}
		return res;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getRealPathFromUri(sourceUri);
		Calendar c = Calendar.getInstance();
		// Year, short month name, day, hour, minutes and seconds; H is not zero-padded, so hours
		// below ten take one digit.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMMddHmmss");
		filename = df.format(c.getTime());
		setContentView(R.layout.activity_imagefilter);
		imageView = (ImageView) findViewById(R.id.imageView1);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Halves width and height, a quarter of the pixels: a 4000x3000 photo decodes to
		// 2000x1500.
		options.inSampleSize = 2;
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		imageView.setImageBitmap(bitmap);

		imageFilter = new ImageFilter();

		// Restores the first bitmap in the history and clears it
		ImageView reset_btn = (ImageView) findViewById(R.id.imageButton_allre);
		reset_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (history.size() > 0) {
					bitmap = history.elementAt(0);
					imageView.setImageBitmap(bitmap);
					// After a reset, undo does nothing until another filter runs.
					history = new Stack<Bitmap>();
				}
			}
		});

		ImageView share_btn = (ImageView) findViewById(R.id.ImageButton_share);
		share_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The temp file is written first, so the share always sends the current
					// bitmap; if writing throws, no chooser opens and "Can't Share" is shown.
					saveTempImage();
					String path = Environment
							.getExternalStorageDirectory() + "/temp";
					String filepath = path + "/temp_image_raw.png";
					File f = new File(filepath);
					Intent share = new Intent(Intent.ACTION_SEND);
					share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
					share.setType("image/png");
					startActivity(Intent.createChooser(share, "My Picture"));
				} catch (Exception ex) {
					Toast.makeText(ImageView_Activity.this, "Can't Share", Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageView undo_btn = (ImageView) findViewById(R.id.ImageButton_redo);
		undo_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (history.size() > 0) {
					// Each undo steps back one filter, until history is empty.
					bitmap = history.pop();
					imageView.setImageBitmap(bitmap);
				}
			}
		});

		ImageView done_btn = (ImageView) findViewById(R.id.imageButton_save);
		done_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveImage();
			}
		});

		// Opens another photo from the gallery; onActivityResult handles request 1.
		findViewById(R.id.imageButton1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
			}
		});

		findViewById(R.id.imageButton2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The buttons imageButton2 to imageButton8 map to effects 1 to 7, the same order
				// in which ThumbnailTask places the previews on them.
				filterIndex = 1;
				new FilterTask().execute();
			}
		});
		findViewById(R.id.imageButton3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 2;
				new FilterTask().execute();
			}
		});
		
		findViewById(R.id.imageButton4).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 3;
				new FilterTask().execute();
			}
		});
		
		findViewById(R.id.imageButton5).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 4;
				new FilterTask().execute();
			}
		});
		
		findViewById(R.id.imageButton6).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 5;
				new FilterTask().execute();
			}
		});
		
		findViewById(R.id.imageButton7).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 6;
				new FilterTask().execute();
			}
		});
		
		findViewById(R.id.imageButton8).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				filterIndex = 7;
				new FilterTask().execute();
			}
		});
		
		new ThumbnailTask().execute();

	}

	/**
	 * Runs the chosen effect off the UI thread; onPreExecute and onPostExecute run on the UI
	 * thread around it, with a non-cancelable progress dialog in between.
	 */
	class FilterTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object... arg0) {
			if (filterIndex == 1) {
				// The pre-effect image is pushed before the effect runs, so undo returns to it.
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applyFirstEffect(bitmap);
			}
			if (filterIndex == 2) {
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applySecondEffect(bitmap);
			}
			if (filterIndex == 3) {
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applyThirdEffect(bitmap);
			}
			if (filterIndex == 4) {
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applyFourthEffect(bitmap);
			}
			if (filterIndex == 5) {
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applyFifthEffect(bitmap);
			}
			if (filterIndex == 6) {
				history.push(Bitmap.createBitmap(bitmap));
				bitmap = imageFilter.applySixthEffect(bitmap);
			}
			if (filterIndex == 7) {
				history.push(Bitmap.createBitmap(bitmap));
				// The same .3d is passed in ThumbnailTask, so the seventh preview matches the
				// result.
				bitmap = imageFilter.applySeventhEffect(bitmap, .3d);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			imageView.setImageBitmap(bitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog.show(ImageView_Activity.this,
					"Please wait ", "Applying Effect", true);
			progressDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picked image replaces bitmap but leaves history as it was, so undo and reset can still
		// return to images from before the pick.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String selectedImagePath = getRealPathFromUri(data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;
				bitmap = BitmapFactory.decodeFile(selectedImagePath, options);
				imageView.setImageBitmap(bitmap);
				// Saved at once under the same fixed filename that the Save button uses.
				saveImage();
			}
		}
	}

	/**
	 * Builds seven previews from a separate half-size decode, leaving bitmap and history untouched.
	 */
	class ThumbnailTask extends AsyncTask {
		/**
		 * Set in onPreExecute on the UI thread, which runs before doInBackground reads them.
		 */
		int thumbWidth = 0;
		int thumbHeight = 0;
		/**
		 * Previews in effect order 1 to 7; onPostExecute puts index i on imageButton(i + 2).
		 */
		ArrayList<Bitmap> btns = new ArrayList<Bitmap>();

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			try {
				if (btns.size() > 0) {
					
					((ImageButton) findViewById(R.id.imageButton2)).setImageBitmap(btns.get(0));
					((ImageButton) findViewById(R.id.imageButton3)).setImageBitmap(btns.get(1));
					((ImageButton) findViewById(R.id.imageButton4)).setImageBitmap(btns.get(2));
					((ImageButton) findViewById(R.id.imageButton5)).setImageBitmap(btns.get(3));
					((ImageButton) findViewById(R.id.imageButton6)).setImageBitmap(btns.get(4));
					((ImageButton) findViewById(R.id.imageButton7)).setImageBitmap(btns.get(5));
					((ImageButton) findViewById(R.id.imageButton8)).setImageBitmap(btns.get(6));

				}
			} catch (Exception e) {
			}
		}

		@Override
		protected Object doInBackground(Object... arg0) {

			btns = new ArrayList<Bitmap>();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

			// Each effect runs on a small square and the aspect ratio is lost; at 320 dpi the
			// square is 240 by 240 pixels.
			bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight,
					true);
			Bitmap tn2 = imageFilter.applyFirstEffect(bitmap);
			// Scaling every result to the same size keeps all seven previews the same, whatever
			// size an effect returns.
			tn2 = Bitmap.createScaledBitmap(tn2, thumbWidth, thumbHeight, true);
			btns.add(tn2);

			Bitmap tn3 = imageFilter.applySecondEffect(bitmap);
			tn3 = Bitmap.createScaledBitmap(tn3, thumbWidth, thumbHeight, true);
			btns.add(tn3);

			Bitmap tn4 = imageFilter.applyThirdEffect(bitmap);
			tn4 = Bitmap.createScaledBitmap(tn4, thumbWidth, thumbHeight, true);
			btns.add(tn4);

			Bitmap tn5 = imageFilter.applyFourthEffect(bitmap);
			tn5 = Bitmap.createScaledBitmap(tn5, thumbWidth, thumbHeight, true);
			btns.add(tn5);

			Bitmap tn6 = imageFilter.applyFifthEffect(bitmap);
			tn6 = Bitmap.createScaledBitmap(tn6, thumbWidth, thumbHeight, true);
			btns.add(tn6);

			Bitmap tn7 = imageFilter.applySixthEffect(bitmap);
			tn7 = Bitmap.createScaledBitmap(tn7, thumbWidth, thumbHeight, true);
			btns.add(tn7);

			Bitmap tn8 = imageFilter.applySeventhEffect(bitmap, .3d);
			tn8 = Bitmap.createScaledBitmap(tn8, thumbWidth, thumbHeight, true);
			btns.add(tn8);

			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 120 dp in pixels, so the previews take the same physical size on any screen density.
			thumbWidth = (int) dpToPx(120,getApplicationContext());
			thumbHeight = thumbWidth;

		}
		public float dpToPx(float dp, Context context){
		    float density = context.getResources().getDisplayMetrics().densityDpi;
		    // densityDpi over 160 gives the scale in float division: at 480 dpi the scale is 3.0,
		    // so 120 dp gives 360 px before the caller's int cast.
		    return density / DisplayMetrics.DENSITY_DEFAULT * dp;
		}
	}

}
