/*
 * Builds each effect by reading the source's pixels into one int array and rewriting every pixel's
 * channels in a single loop chosen by an effect number. The result goes into a fresh ARGB_8888
 * bitmap. For the pencil sketch and the colour pencil, sketch first builds a gray map for the
 * whole image: it takes the luminance, inverts it, blurs the negative with blur along rows and
 * then columns, and colour-dodges the result. The public methods only pick the effect number.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The seven effects of ImageView_Activity, in button order. Each returns a new bitmap of the
 * source's size and leaves the source untouched, so one source can feed all seven.
 */
public class ImageFilter {

	/** Half the width of the box blur behind the pencil sketch, in pixels. */
	private static final int BLUR_RADIUS = 4;

	/** Grayscale by luminance. */
	public Bitmap applyFirstEffect(Bitmap src) {
		return apply(src, 1, 0);
	}

	/** Sepia. */
	public Bitmap applySecondEffect(Bitmap src) {
		return apply(src, 2, 0);
	}

	/** Negative. */
	public Bitmap applyThirdEffect(Bitmap src) {
		return apply(src, 3, 0);
	}

	/** Pencil sketch: the grayscale dodged by its blurred negative. */
	public Bitmap applyFourthEffect(Bitmap src) {
		return apply(src, 4, 0);
	}

	/** Black-and-white ink: the grayscale thresholded at the middle. */
	public Bitmap applyFifthEffect(Bitmap src) {
		return apply(src, 5, 0);
	}

	/** Posterize: each channel cut to four levels. */
	public Bitmap applySixthEffect(Bitmap src) {
		return apply(src, 6, 0);
	}

	/**
	 * Colour pencil: the pencil sketch mixed with the original colours; colour is the share of
	 * the original, 0 giving the sketch and 1 the original.
	 */
	public Bitmap applySeventhEffect(Bitmap src, double colour) {
		return apply(src, 7, colour);
	}

	/**
	 * Any effect other than 1 to 6 takes the colour-pencil branch, which reads sketch, and sketch
	 * is built only for effects 4 and 7.
	 */
	private Bitmap apply(Bitmap src, int effect, double colour) {
		int w = src.getWidth(), h = src.getHeight();
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		// Built before the loop because each sketch level depends on a neighbourhood of grayscale
		// pixels, which the per-pixel loop cannot see.
		int[] sketch = effect == 4 || effect == 7 ? sketch(p, w, h) : null;
		for (int i = 0; i < p.length; i++) {
			int r = Color.red(p[i]), g = Color.green(p[i]), b = Color.blue(p[i]);
			int gray = luminance(p[i]);
			switch (effect) {
			case 1:
				r = g = b = gray;
				break;
			case 2:
				// The originals are copied so that g and b are computed from the unchanged red.
				// For example, (200,100,50) gives (164,146,114).
				int r0 = r, g0 = g, b0 = b;
				r = (int) (.393 * r0 + .769 * g0 + .189 * b0);
				g = (int) (.349 * r0 + .686 * g0 + .168 * b0);
				b = (int) (.272 * r0 + .534 * g0 + .131 * b0);
				break;
			case 3:
				r = 255 - r;
				g = 255 - g;
				b = 255 - b;
				break;
			case 4:
				r = g = b = sketch[i];
				break;
			case 5:
				r = g = b = gray < 128 ? 0 : 255;
				break;
			case 6:
				// Integer division picks one of four bands of 64, which is then scaled to 0, 85,
				// 170 or 255. So 200 gives 255, 100 gives 85 and 50 gives 0.
				r = r / 64 * 85;
				g = g / 64 * 85;
				b = b / 64 * 85;
				break;
			default:
				r = (int) (colour * r + (1 - colour) * sketch[i]);
				g = (int) (colour * g + (1 - colour) * sketch[i]);
				b = (int) (colour * b + (1 - colour) * sketch[i]);
			}
			// Sepia can go past 255 (white gives a red of 344), so each channel is capped. Alpha
			// is carried over from the source pixel.
			p[i] = Color.argb(Color.alpha(p[i]), Math.min(r, 255), Math.min(g, 255),
					Math.min(b, 255));
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(p, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Integer weights in thousandths. For (200,100,50) the sum is 124200, and 124200 / 1000 = 124.
	 */
	private int luminance(int c) {
		return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
	}

	/**
	 * Gray levels of the pencil sketch: each grayscale level colour-dodged by the blurred
	 * negative, so flat areas turn white and edges stay dark.
	 */
	private int[] sketch(int[] p, int w, int h) {
		int[] gray = new int[p.length], negative = new int[p.length];
		for (int i = 0; i < p.length; i++) {
			gray[i] = luminance(p[i]);
			negative[i] = 255 - gray[i];
		}
		// Two one-axis passes, rows first, combine into a square box blur.
		int[] blurred = blur(blur(negative, w, h, 1, 0), w, h, 0, 1);
		// In a flat area the blurred negative equals 255 - gray, so gray*255/gray gives white. A
		// dark pixel beside light ones keeps its low gray. A blurred value of 255 would make the
		// divisor zero, so it is mapped straight to white.
		for (int i = 0; i < p.length; i++)
			gray[i] = blurred[i] == 255 ? 255
					: Math.min(255, gray[i] * 255 / (255 - blurred[i]));
		return gray;
	}

	/** Box blur along one axis: (1, 0) along the rows, (0, 1) down the columns. */
	private int[] blur(int[] v, int w, int h, int dx, int dy) {
		int[] out = new int[v.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				// Samples outside the image are skipped and n counts only the ones used, so border
				// pixels average fewer values. n is never zero because k = 0 is always inside.
				int sum = 0, n = 0;
				for (int k = -BLUR_RADIUS; k <= BLUR_RADIUS; k++) {
					int xk = x + k * dx, yk = y + k * dy;
					if (xk >= 0 && xk < w && yk >= 0 && yk < h) {
						sum += v[yk * w + xk];
						n++;
					}
				}
				out[y * w + x] = sum / n;
			}
		return out;
	}
}
