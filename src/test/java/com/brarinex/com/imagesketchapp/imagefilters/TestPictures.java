/*
 * Helpers shared by the tests. They write two-colour PNGs where the app looks for files and poll
 * the main looper until background work shows its result. They also read bitmaps and pixels back
 * for comparison.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Pictures the tests write, and waiting for the app's AsyncTasks and loaders. */
class TestPictures {

	/** A PNG on external storage, its left half in one colour and its right half in another. */
	static File png(String name, int left, int right) throws Exception {
		// The left 20 columns get the left colour, so halving the picture gives 20 by 10 with 10
		// columns of each colour.
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(right);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 20; x++)
				b.setPixel(x, y, left);
		File f = new File(Environment.getExternalStorageDirectory(), name);
		// Creates folders such as SketchPics so nested names can be written.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	static void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round runs pending main-thread
		// work, so results posted from background threads reach the views.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A timeout fails the test here instead of letting it go on with stale views.
		assertTrue(done.getAsBoolean());
	}

	static Bitmap shown(ImageView v) {
		// Returns null while the view has no bitmap yet, which is the value waitUntil callers poll
		// on.
		return v.getDrawable() instanceof BitmapDrawable
				? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
	}

	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}
}
