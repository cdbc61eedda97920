/*
 * Draws the image stored at EditAndroidGridLayoutActivity.selectedPath, so that field must be set
 * before the constructor decodes it. On the first onDraw the bitmap is stretched to the view's
 * width and most of its height. Each draw then paints the bitmap and the stroke path over it, and
 * setpaint changes the line width.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Stack;

public class DrawingView extends View {

	public static Stack<String> recentPaths = new Stack<String>();

	private Bitmap bitmap;

	private Paint paint = new Paint();
	private Path path = new Path();
	public static int count = 0;
	Boolean enabled;
	int mode = 0;
	Boolean firstDraw = true;
	Canvas canvas = null;

	public DrawingView(Context context, AttributeSet s, Boolean enabled1) {
		super(context, s);
		enabled = enabled1;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A Canvas can only wrap a mutable bitmap, so without inMutable the Canvas built below
		// would throw.
		options.inMutable = true;
		bitmap = BitmapFactory.decodeFile(
				EditAndroidGridLayoutActivity.selectedPath, options);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(6f);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.MITER);	
		canvas = new Canvas(bitmap);
	}
	
	public void setpaint(float f)
	{
		paint.setStrokeWidth(f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (firstDraw) {
			firstDraw = false;
			// Leaves 4% of the view height free at the bottom
			int bottom =this.getHeight() * 4 / 100;
			// Example: a 1000-pixel-high view gives bottom = 40, so the bitmap becomes 960 pixels
			// high and exactly as wide as the view.
			bitmap = Bitmap.createScaledBitmap(bitmap, this.getWidth(),
					this.getHeight() - bottom, true);
			this.canvas = new Canvas(bitmap);
		}
		try {
			canvas.drawBitmap(bitmap, 0, 0, paint);
			this.canvas.drawBitmap(bitmap, 0, 0, paint);
			canvas.drawPath(path, paint);
		} catch (Exception e) {
		}
	}

}
