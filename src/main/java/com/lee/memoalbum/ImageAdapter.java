/*
 * Supplies a month-picker grid with one ImageView per month drawable in calendar order, so a
 * clicked position matches java.util.Calendar's zero-based MONTH. Views are built once and then
 * recycled, and only their image is replaced.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Twelve month cells for the month pickers; position 0 is January (m1) and position 11 is
 * December (m12).
 */
public class ImageAdapter extends BaseAdapter {

	private Context mContext;
	private Integer[] mThumbIds = {
			R.drawable.m1, R.drawable.m2, R.drawable.m3, R.drawable.m4,
			R.drawable.m5, R.drawable.m6, R.drawable.m7, R.drawable.m8,
			R.drawable.m9, R.drawable.m10, R.drawable.m11, R.drawable.m12
	};

	public ImageAdapter(Context c) {
		mContext = c;
	}
	public int getCount() {
		return mThumbIds.length;
	}
	public Object getItem(int position) {
		// Returns the drawable resource id as an Integer, not a view.
		return mThumbIds[position];
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Converts 40 dp to pixels: at density 2.0 the cell is 80 px tall, and fractional
			// results are truncated toward zero.
			int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
