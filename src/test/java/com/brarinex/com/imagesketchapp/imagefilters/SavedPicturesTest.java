/*
 * Exercises the saved-pictures grid and the viewImageActivity it opens, over PNGs written into
 * SketchPics on external storage. The grid fills asynchronously, so openGrid waits until every
 * item has a child view. Tapping a cell stores that file's path in the static selectedPath, and
 * the viewer then draws, deletes and shares that file. Tests do not rely on the grid's file order;
 * they read each cell's file name to know which colour to expect.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import static com.brarinex.com.imagesketchapp.imagefilters.TestPictures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.imagesketchapp.photofilter.instaimage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SavedPicturesTest {
	private ActivityController<EditAndroidGridLayoutActivity> grid;
	private GridView gridView;

	/** Saves two pictures and opens the grid on them. */
	private void openGrid() throws Exception {
		// Single-colour pictures, so any pixel of a cell or of the viewer shows which file is on
		// display.
		png("SketchPics/red.png", Color.RED, Color.RED);
		png("SketchPics/blue.png", Color.BLUE, Color.BLUE);
		grid = Robolectric.buildActivity(EditAndroidGridLayoutActivity.class).setup();
		gridView = (GridView) grid.get().findViewById(R.id.grid_view);
		// Waiting for one child per item lets getChildAt reach both cells, and the count check
		// stops an empty grid from passing.
		waitUntil(() -> gridView.getChildCount() == gridView.getCount()
				&& gridView.getCount() > 0);
	}

	/** Taps the grid's second cell and starts the viewer as Android would. */
	private viewImageActivity openSecond() throws Exception {
		openGrid();
		// Position 1 and id 0 are what a real tap on the second cell would pass to the listener.
		gridView.performItemClick(gridView.getChildAt(1), 1, 0);
		assertEquals(((File) gridView.getItemAtPosition(1)).getPath(),
				EditAndroidGridLayoutActivity.selectedPath);
		Intent started = shadowOf(grid.get()).getNextStartedActivity();
		assertEquals(viewImageActivity.class.getName(), started.getComponent().getClassName());
		// The viewer is built from the started intent so it gets the same extras it would get on a
		// device.
		return Robolectric.buildActivity(viewImageActivity.class, started).setup().get();
	}

	@Test
	public void gridLoadsEachSavedPicture() throws Exception {
		openGrid();
		assertEquals(2, gridView.getCount());
		waitUntil(() -> shown((ImageView) gridView.getChildAt(0)) != null
				&& shown((ImageView) gridView.getChildAt(1)) != null);
		Bitmap first = shown((ImageView) gridView.getChildAt(0));
		String firstName = ((File) gridView.getItemAtPosition(0)).getName();
		assertEquals(firstName.equals("red.png") ? Color.RED : Color.BLUE, first.getPixel(1, 1));
	}

	@Test
	public void missingFolderToastsNoFileFound() throws Exception {
		// No picture is written first, so the grid finds nothing to list.
		Robolectric.buildActivity(EditAndroidGridLayoutActivity.class).setup();
		waitUntil(() -> "No File Found !".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tappedCellShowsInTheViewer() throws Exception {
		viewImageActivity viewer = openSecond();
		int colour = ((File) gridView.getItemAtPosition(1)).getName().equals("red.png")
				? Color.RED : Color.BLUE;
		LinearLayout l1 = (LinearLayout) viewer.findViewById(R.id.l1);
		DrawingView drawing = (DrawingView) l1.getChildAt(0);
		// The view has to be laid out before its centre pixel can be sampled.
		assertTrue(drawing.getWidth() > 0 && drawing.getHeight() > 0);
		Bitmap screen = Bitmap.createBitmap(drawing.getWidth(), drawing.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Draws the view off screen so the colour the viewer displays can be read.
		drawing.draw(new Canvas(screen));
		assertEquals(colour, screen.getPixel(drawing.getWidth() / 2, drawing.getHeight() / 2));
	}

	@Test
	public void deleteRemovesTheFileAndTheGridListsTheRest() throws Exception {
		viewImageActivity viewer = openSecond();
		File deleted = new File(EditAndroidGridLayoutActivity.selectedPath);
		viewer.findViewById(R.id.imageButton2).performClick();
		assertFalse(deleted.exists());
		assertEquals("Image Deleted", ShadowToast.getTextOfLatestToast());
		assertTrue(viewer.isFinishing());
		// Pausing and resuming the grid makes it list the folder again, which now holds one file.
		grid.pause().resume();
		gridView = (GridView) grid.get().findViewById(R.id.grid_view);
		waitUntil(() -> gridView.getCount() == 1);
		assertNotEquals(deleted, gridView.getItemAtPosition(0));
	}

	@Test
	public void shareSendsTheFileOrToastsCantShare() throws Exception {
		viewImageActivity viewer = openSecond();
		viewer.findViewById(R.id.imageButton1).performClick();
		Intent send = shadowOf(viewer).getNextStartedActivity()
				.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(Uri.fromFile(new File(EditAndroidGridLayoutActivity.selectedPath)),
				send.getParcelableExtra(Intent.EXTRA_STREAM));
		// The first share succeeds, so no toast has been shown yet.
		assertNull(ShadowToast.getTextOfLatestToast());
		// No app on this device takes the chooser, so starting it throws.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		viewer.findViewById(R.id.imageButton1).performClick();
		assertEquals("Can't Share", ShadowToast.getTextOfLatestToast());
	}
}
