/*
 * Turns a File array into grid cells: each getView call builds a new ImageView, sizes it to 200 by
 * 300 pixels with center crop, and has AQuery load the file at that position into it.
 */
package com.brarinex.com.imagesketchapp.imagefilters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.io.File;

public class GridImageAdapter extends BaseAdapter {
	private Context context;
	public File[] files;

	public GridImageAdapter(Context listFilesActivity, File[] files) {
		context = listFilesActivity;
		this.files = files;
	}

	@Override
	public int getCount() {
		return files.length;
	}

	@Override
	public Object getItem(int position) {
		return files[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(context);
		try 
		{
			AQuery loader = new AQuery(context);
			// The two true flags turn on AQuery's memory and file caches, 0 asks for no target
			// width, and AQuery.GONE hides the cell if loading fails.
			loader.id(imageView).image(
					files[position].getPath(), true, true, 0, AQuery.GONE);

			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			// AbsListView.LayoutParams fits the GridView parent; the sizes are raw pixels, not dp.
			imageView.setLayoutParams(new AbsListView.LayoutParams(200, 300));
		} catch (Exception e) {
		}

		return imageView;
	}

}
