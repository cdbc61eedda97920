/*
 * Starts the app the way the launcher would and follows its two entry paths: the saved-pictures
 * grid, and a gallery pick into the filter screen. Gallery results are fed back with
 * receiveResult. The filter screen is then built from the intent the previous activity started.
 * Test photos are 40 by 20 with two colour halves, so the expected 20 by 10 display size and the
 * gray value on the left can be worked out by hand.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import static com.brarinex.com.imagesketchapp.imagefilters.TestPictures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.imagesketchapp.photofilter.instaimage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	private MainActivity launch() {
		// Resolving the package's launch intent checks that the launcher really opens
		// MainActivity.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.imagesketchapp.photofilter.instaimage");
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsBothButtonsAndOpensSavedPictures() {
		MainActivity main = launch();
		assertEquals("Pick Photo", ((Button) main.findViewById(R.id.pick_photo)).getText());
		Button sketches = (Button) main.findViewById(R.id.my_sketches);
		assertEquals("My Sketches", sketches.getText());
		sketches.performClick();
		assertEquals(EditAndroidGridLayoutActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pickedPhotoOpensFilterScreenAtHalfSizeWithThumbnails() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.pick_photo).performClick();
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A cancelled pick must not start the filter screen.
		shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());

		File photo = png("DCIM/photo.png", Color.RED, Color.BLUE);
		main.findViewById(R.id.pick_photo).performClick();
		pick = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageView_Activity.class.getName(), started.getComponent().getClassName());
		ImageView_Activity filter = Robolectric.buildActivity(ImageView_Activity.class, started)
				.setup().get();
		Bitmap shown = shown((ImageView) filter.findViewById(R.id.imageView1));
		// The 40 by 20 photo is shown at half size.
		assertEquals(20, shown.getWidth());
		assertEquals(10, shown.getHeight());
		ImageButton last = (ImageButton) filter.findViewById(R.id.imageButton8);
		waitUntil(() -> shown(last) != null);
		// The grayscale thumbnail of a red-and-blue photo: gray on the left.
		Bitmap gray = shown((ImageButton) filter.findViewById(R.id.imageButton2));
		// A quarter of the way across lies in the red half, whose grayscale is 299 * 255 / 1000 =
		// 76. The tolerance of 2 allows for scaling down to the thumbnail.
		int left = gray.getPixel(gray.getWidth() / 4, gray.getHeight() / 2);
		assertEquals(Color.red(left), Color.blue(left));
		assertEquals(76, Color.red(left), 2);
	}

	@Test
	public void openOnFilterScreenShowsAndSavesAnotherPhoto() throws Exception {
		ImageView_Activity.sourceUri = Uri.fromFile(png("first.png", Color.RED, Color.RED));
		ImageView_Activity filter = Robolectric.buildActivity(ImageView_Activity.class).setup()
				.get();
		// On the filter screen, imageButton1 opens the gallery again with request code 1, and the
		// filter screen handles the result itself.
		filter.findViewById(R.id.imageButton1).performClick();
		IntentForResult pick = shadowOf(filter).getNextStartedActivityForResult();
		assertEquals(1, pick.requestCode);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File other = png("other.png", Color.GREEN, Color.GREEN);
		shadowOf(filter).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(other)));
		Bitmap shown = shown((ImageView) filter.findViewById(R.id.imageView1));
		assertEquals(20, shown.getWidth());
		// Pixel (5,5) lies inside the halved green photo now on display.
		assertEquals(Color.GREEN, shown.getPixel(5, 5));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "SketchPics")
				.listFiles();
		// Exactly one file is expected in SketchPics after switching photos.
		assertEquals(1, saved.length);
	}
}
