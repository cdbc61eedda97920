/*
 * Runs ImageView_Activity on a two-colour photo and compares what each button puts on screen with
 * ImageFilter called directly. It also covers undo, reset, save and share. Filters finish in the
 * background, so applyFilter clicks a button and then polls with waitUntil. It waits until the
 * progress dialog has closed and the ImageView holds a different bitmap.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import static com.brarinex.com.imagesketchapp.imagefilters.TestPictures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import com.imagesketchapp.photofilter.instaimage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterScreenTest {
	/**
	 * Indexed by effect number minus one, so imageButton2 is the first effect and imageButton8 the
	 * seventh.
	 */
	private static final int[] FILTER_BUTTONS = { R.id.imageButton2, R.id.imageButton3,
			R.id.imageButton4, R.id.imageButton5, R.id.imageButton6, R.id.imageButton7,
			R.id.imageButton8 };

	private ImageView_Activity filter;
	private ImageView picture;

	@Before
	public void openFilterScreen() throws Exception {
		// The static sourceUri has to be set before the activity is built, because it is read
		// during creation.
		ImageView_Activity.sourceUri = Uri.fromFile(png("photo.png", Color.rgb(200, 100, 50),
				Color.rgb(20, 180, 240)));
		filter = Robolectric.buildActivity(ImageView_Activity.class).setup().get();
		picture = (ImageView) filter.findViewById(R.id.imageView1);
		// Thumbnails are filled in asynchronously, so setup waits for one before any test touches
		// the buttons.
		waitUntil(() -> shown((ImageView) filter.findViewById(R.id.imageButton8)) != null);
	}

	/** Presses a filter button and waits for FilterTask to dismiss its dialog. */
	private Bitmap applyFilter(int number) throws Exception {
		Bitmap before = shown(picture);
		filter.findViewById(FILTER_BUTTONS[number - 1]).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Comparing references works because every effect returns a new bitmap. Without this check
		// the wait could end before the new picture is set.
		waitUntil(() -> !progress.isShowing() && shown(picture) != before);
		return shown(picture);
	}

	private Bitmap effect(int number, Bitmap src) {
		ImageFilter f = new ImageFilter();
		switch (number) {
		case 1: return f.applyFirstEffect(src);
		case 2: return f.applySecondEffect(src);
		case 3: return f.applyThirdEffect(src);
		case 4: return f.applyFourthEffect(src);
		case 5: return f.applyFifthEffect(src);
		case 6: return f.applySixthEffect(src);
		// The colour share .3 has to match what the screen's seventh button uses, or the pixel
		// comparisons fail.
		default: return f.applySeventhEffect(src, .3);
		}
	}

	@Test
	public void eachFilterButtonShowsItsEffectAndThumbnail() throws Exception {
		Bitmap original = shown(picture);
		// Each thumbnail is expected to be the effect applied to the original scaled to 120 by 120
		// with filtering, not a scaled-down copy of the full-size effect.
		Bitmap thumbSource = Bitmap.createScaledBitmap(original, 120, 120, true);
		for (int n = 1; n <= 7; n++) {
			Bitmap thumb = shown((ImageView) filter.findViewById(FILTER_BUTTONS[n - 1]));
			assertArrayEquals(pixels(effect(n, thumbSource)), pixels(thumb));
			// Filters stack: each button works on the picture the previous one left. So the
			// expected result is computed from the current picture, not from the original.
			Bitmap before = shown(picture);
			assertArrayEquals("filter " + n, pixels(effect(n, before)), pixels(applyFilter(n)));
		}
	}

	@Test
	public void undoStepsBackOneFilterAPress() throws Exception {
		int[] original = pixels(shown(picture));
		// ImageButton_redo acts as undo. Pressed before any filter is applied, it leaves the
		// original in place.
		filter.findViewById(R.id.ImageButton_redo).performClick();
		assertArrayEquals(original, pixels(shown(picture)));
		int[] negative = pixels(applyFilter(3));
		applyFilter(1);
		filter.findViewById(R.id.ImageButton_redo).performClick();
		assertArrayEquals(negative, pixels(shown(picture)));
		filter.findViewById(R.id.ImageButton_redo).performClick();
		assertArrayEquals(original, pixels(shown(picture)));
	}

	@Test
	public void resetReturnsToThePictureBeforeTheFirstFilter() throws Exception {
		int[] original = pixels(shown(picture));
		// Two filters are applied so that reset has to go back more than one step. An undo after
		// the reset must still show the original.
		applyFilter(2);
		int[] posterized = pixels(applyFilter(6));
		filter.findViewById(R.id.imageButton_allre).performClick();
		assertArrayEquals(original, pixels(shown(picture)));
		filter.findViewById(R.id.ImageButton_redo).performClick();
		assertArrayEquals(original, pixels(shown(picture)));
		// Makes sure the filters really changed the picture, so the reset checks cannot pass just
		// because nothing changed.
		assertFalse(java.util.Arrays.equals(original, posterized));
	}

	@Test
	public void saveWritesTheShownPictureIntoSketchPics() throws Exception {
		applyFilter(3);
		filter.findViewById(R.id.imageButton_save).performClick();
		// The file name is taken from the activity's filename field.
		File saved = new File(Environment.getExternalStorageDirectory(),
				"SketchPics/" + filter.filename + ".png");
		assertArrayEquals(pixels(shown(picture)),
				pixels(BitmapFactory.decodeFile(saved.getPath())));
		assertEquals("Image save ! ", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
	}

	@Test
	public void shareSendsATempFileThatBackDeletes() throws Exception {
		applyFilter(5);
		filter.findViewById(R.id.ImageButton_share).performClick();
		File temp = new File(Environment.getExternalStorageDirectory(),
				"temp/temp_image_raw.png");
		assertArrayEquals(pixels(shown(picture)),
				pixels(BitmapFactory.decodeFile(temp.getPath())));
		Intent chooser = shadowOf(filter).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(temp), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Pressing back is what deletes the shared temp file.
		filter.onBackPressed();
		assertFalse(temp.exists());
	}
}
