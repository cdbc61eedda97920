/*
 * Checks ImageFilter on tiny uniform bitmaps whose expected colours can be worked out by hand from
 * the formulas. It also uses a black-to-white strip to show that the sketch keeps only edges dark.
 * The helper out additionally asserts that each effect leaves the source unchanged, returns a new
 * bitmap and keeps the size.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import static com.brarinex.com.imagesketchapp.imagefilters.TestPictures.pixels;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {
	private final ImageFilter filter = new ImageFilter();

	/**
	 * At 3 by 2, pixel (1,1) exists and every blur window covers the whole image, so the sketch of
	 * a flat colour stays flat.
	 */
	private static Bitmap flat(int colour) {
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/** The colour of the effect's output, which must keep the source's size and pixels. */
	private static int out(Bitmap src, Bitmap result) {
		// The source must still equal a flat bitmap of its own first pixel, which shows the effect
		// did not write into it.
		assertArrayEquals(pixels(flat(src.getPixel(0, 0))), pixels(src));
		assertNotSame(src, result);
		assertEquals(src.getWidth(), result.getWidth());
		assertEquals(src.getHeight(), result.getHeight());
		return result.getPixel(1, 1);
	}

	@Test
	public void eachEffectMapsAKnownColour() {
		Bitmap src = flat(Color.rgb(200, 100, 50));
		assertEquals(Color.rgb(124, 124, 124), out(src, filter.applyFirstEffect(src)));
		assertEquals(Color.rgb(164, 146, 114), out(src, filter.applySecondEffect(src)));
		assertEquals(Color.rgb(55, 155, 205), out(src, filter.applyThirdEffect(src)));
		// Flat areas of the sketch are white, and so is the sketch part of the colour pencil.
		assertEquals(Color.WHITE, out(src, filter.applyFourthEffect(src)));
		assertEquals(Color.BLACK, out(src, filter.applyFifthEffect(src)));
		// Posterize bands: 200 falls in band 3 (255), 100 in band 1 (85) and 50 in band 0.
		assertEquals(Color.rgb(255, 85, 0), out(src, filter.applySixthEffect(src)));
		assertEquals(Color.rgb(238, 208, 193), out(src, filter.applySeventhEffect(src, .3)));
		// Gray 128 sits exactly on the threshold, which counts as white, and at the start of the
		// band that maps to 170.
		Bitmap light = flat(Color.rgb(128, 128, 128));
		assertEquals(Color.WHITE, out(light, filter.applyFifthEffect(light)));
		assertEquals(Color.rgb(170, 170, 170), out(light, filter.applySixthEffect(light)));
	}

	@Test
	public void sketchDarkensEdgesOnly() {
		// Black on the left, white on the right: only black near the edge stays dark.
		Bitmap edge = Bitmap.createBitmap(10, 1, Bitmap.Config.ARGB_8888);
		edge.eraseColor(Color.WHITE);
		for (int x = 0; x < 5; x++)
			edge.setPixel(x, 0, Color.BLACK);
		Bitmap sketch = filter.applyFourthEffect(edge);
		assertEquals(Color.WHITE, sketch.getPixel(0, 0));
		// Pixel 4's nine-pixel window holds five black and four white pixels, so its blurred
		// negative averages 141 and gray 0 stays 0. Pixel 5 has gray 255 and dodges to white.
		assertEquals(Color.BLACK, sketch.getPixel(4, 0));
		assertEquals(Color.WHITE, sketch.getPixel(5, 0));
		// The colour pencil at pixel 0 mixes black with a white sketch: .7 * 255 = 178.
		assertEquals(Color.rgb(178, 178, 178), filter.applySeventhEffect(edge, .3).getPixel(0, 0));
	}
}
