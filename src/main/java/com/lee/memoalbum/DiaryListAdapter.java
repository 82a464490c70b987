/*
 * Binds each DiaryDTO of the list it is given to one row of the given layout, setting the row's
 * picture, date and note. The adapter keeps the caller's list object, not a copy, so rows show
 * whatever that list holds when getView runs.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter over the diary entries, in CalListAdapter's form.
 */
public class DiaryListAdapter extends BaseAdapter {

	private Context maincon;
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<DiaryDTO> data = new ArrayList<DiaryDTO>();

	public DiaryListAdapter(Context context, int alayout, ArrayList<DiaryDTO> adata) {
		maincon = context;
		layout = alayout;
		data = adata;
		inflater = (LayoutInflater) maincon.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return data.size();
	}
	public Object getItem(int position) {
		return data.get(position);
	}
	public long getItemId(int position) {
		// Returns the position, not the DTO's diary_info id; callers that need the row id read it
		// from getItem.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;
		// A recycled row is reused as is; every view in it is set again below, so no text from an
		// earlier entry remains.
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		ImageView pictureImageView = (ImageView) convertView.findViewById(R.id.imageView1);
		pictureImageView.setImageResource(data.get(pos).getPicture());
		TextView ddateTextView = (TextView) convertView.findViewById(R.id.ddate);
		ddateTextView.setText(data.get(pos).getDdate());
		TextView noteTextView = (TextView) convertView.findViewById(R.id.note);
		noteTextView.setText(data.get(pos).getNote());
		return convertView;
	}
}
