/*
 * Binds each PhotoDTO of the caller's list to one row of the given layout, showing its picture,
 * title, count text and memo. The list object itself is kept, not copied, and getView reads it on
 * every call.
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
 * Adapter over the album titles, in CalListAdapter's form.
 */
public class PhotoListAdapter extends BaseAdapter {

	private Context maincon;
	private LayoutInflater inflater;
	private int layout;
	private ArrayList<PhotoDTO> data = new ArrayList<PhotoDTO>();

	public PhotoListAdapter(Context context, int alayout, ArrayList<PhotoDTO> adata) {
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
		// The position is returned, not the image_title_info id; that id travels in the PhotoDTO
		// from getItem.
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		int pos = position;
		if (convertView == null) {
			convertView = inflater.inflate(layout, parent, false);
		}
		ImageView pictureImageView = (ImageView) convertView.findViewById(R.id.imageView1);
		pictureImageView.setImageResource(data.get(pos).getPicture());
		TextView titleTextView = (TextView) convertView.findViewById(R.id.title);
		titleTextView.setText(data.get(pos).getTitle_name());
		TextView cntTextView = (TextView) convertView.findViewById(R.id.cnt);
		// The count is shown as the stored text, so its format, such as "(2)" or an empty string,
		// is set by whoever builds the PhotoDTO.
		cntTextView.setText(data.get(pos).getCnt());
		TextView memoTextView = (TextView) convertView.findViewById(R.id.memo);
		memoTextView.setText(data.get(pos).getMemo());
		return convertView;
	}
}
