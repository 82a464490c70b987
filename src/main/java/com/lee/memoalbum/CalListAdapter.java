/*
 * List adapter that shows CalListDTO items as rows with a picture, a title and a memo. It holds
 * the list passed to the constructor, not a copy, so the count and the rows follow that list's
 * contents. getView reuses any row view it is offered and inflates the given layout only when none
 * is passed.
 */
package com.lee.memoalbum;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CalListAdapter extends BaseAdapter {

	private Context maincon;
	private LayoutInflater inflater;
	private int layout;
	/**
	 * Replaced by the caller's list in the constructor.
	 */
	private ArrayList<CalListDTO> data = new ArrayList<CalListDTO>();
	
	public CalListAdapter(Context context, int alayout, ArrayList<CalListDTO> adata) {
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
		titleTextView.setText(data.get(pos).getTitle());
		TextView memoTextView = (TextView) convertView.findViewById(R.id.memo); 
		memoTextView.setText(data.get(pos).getMemo());
	    String yesno = data.get(pos).getYes();
	    // A non-null yes value strikes the title through; otherwise the flag is cleared, because a
	    // reused view may still carry it from an earlier row.
	    if (yesno != null) {
	        titleTextView.setPaintFlags(titleTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	    } else if (yesno == null) {
	    	titleTextView.setPaintFlags(titleTextView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
	    }
		return convertView;
	}
}
