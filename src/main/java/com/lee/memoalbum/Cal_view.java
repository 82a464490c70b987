/*
 * Shows one memo_info record, chosen by the "id" intent extra, together with the photos linked to
 * it through photo_info.cal_id, and lets the user edit, delete, attach photos, unlink checked
 * photos and switch two flag columns. onCreate opens the database, has loadUserData fill the texts
 * and toggles, wires the buttons, and then starts DoFindImageList. That task gathers MediaStore
 * rows for each linked photo_id on a background thread, and updateUI then hands the list to
 * ImageAdapter on the main thread. The handlers share _id and the db handle, and btnDel2 reads the
 * checked flags that grid taps set. Most handlers write to the database and then finish the
 * screen.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Cal_view extends Activity {

	/** 이미지 데이터 리스트 */
	private ArrayList<GalleryItem> mArrData;
	/** 썸네일 전체 이미지 리스트 */
	ArrayList<GalleryItem> mThumbImageInfoList;
	GridView mGvImageList;

	/** 이미지 Adapter */
	ImageAdapter mListAdapter;
	/** 로딩 다이얼로그 */
	ProgressDialog mLoadingDialog;

	/**
	 * Row key of the shown memo, parsed from the "id" extra in loadUserData. It is concatenated
	 * unquoted into each SQL statement here and passed on to other screens as text.
	 */
	private int _id = 0;
	ArrayList<TextView> list = null;
	Button btnEdit = null;
	Button btnDel = null;
	Button btnCreate = null;
	Button btnDel2 = null;
	TextView textDate = null;
	TextView textTitle = null;
	TextView textMemo = null;
	TextView textYes = null;
	ListView listView = null;
	/**
	 * One handle opened in onCreate and shared by loadUserData and every click handler; it is
	 * closed in onDestroy and also right after the whole-memo delete.
	 */
	SQLiteDatabase db = null;
	ToggleButton tb;
	ToggleButton tb2;
	

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_view);
		
		textDate = (TextView) findViewById(R.id.textDate);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textMemo = (TextView) findViewById(R.id.textMemo);
		textYes = (TextView) findViewById(R.id.textYes);
		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnCreate = (Button) findViewById(R.id.btnCreate);
		btnDel2 = (Button) findViewById(R.id.btnDel2);
		// Must be opened before loadUserData, which queries through it.
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE,null);
		
		// Sets _id before any listener can use it. setChecked here does not fire the click
		// listeners, so restoring the toggles writes nothing.
		loadUserData();
		
		btnCreate.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent intent = new Intent(Cal_view.this, Photo_create1.class);
	    		intent.putExtra("cal_id", Long.toString(_id));
	    		startActivity(intent);
	    	    // Closes this screen right after starting the next one, so Back does not return
	    	    // here.
	    	    finish();
	    	}
	    });
		
		
		btnEdit.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Intent intent = new Intent(Cal_view.this, Cal_edit.class);
	    		intent.putExtra("id", Long.toString(_id));
	    		startActivity(intent);
	    		finish();
	    	}
	    });
		
		
		btnDel.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		
	    		AlertDialog.Builder builder = new AlertDialog.Builder(Cal_view.this);
	            builder.setMessage("삭제 하시겠습니까?");
	            // The positive button only cancels the dialog; the delete is carried by the
	            // negative button below.
	            builder.setPositiveButton("취소",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                            dialog.cancel();
	                        }
	                    });
	            builder.setNegativeButton("확인",
	                    new DialogInterface.OnClickListener() {
	                        public void onClick(DialogInterface dialog, int which) {
	                        	
	                        	// Removes the memo row and every photo_info link with its cal_id;
	                        	// the image files in MediaStore are left untouched.
	                        	String query = "DELETE FROM memo_info WHERE _id= "+_id;
	                        	String query2 = "DELETE FROM photo_info WHERE cal_id= "+_id;
	                        	db.execSQL(query);
	                        	db.execSQL(query2);
	                        	db.close();
	                        	// Explicit broadcast to WidgetListview with the widget update
	                        	// action, so the widget re-reads the changed table.
	                        	Intent intent = new Intent(Cal_view.this, WidgetListview.class);
	    	            		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
	    	            		sendBroadcast(intent);
	                        	finish();
	                        }
	                    });
	            builder.show();
	    	}
	    });
		
		
		btnDel2.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		// mArrData is set only when updateUI builds the adapter, so a tap before the image
	    		// list has loaded finds it null and does nothing.
	    		if (mArrData == null) {
	    			return;
	    		}
	    		// Deletes the photo_info link of each item whose flag was set by a grid tap,
	    		// matching photo_id as quoted text; unchecked items stay linked. The screen closes
	    		// without redrawing the grid.
	    		for(int i=0; i<mArrData.size(); i++){
	    			
	    			if(mArrData.get(i).getCheckedState() == true)
	    			{
	    				String photo_id = mArrData.get(i).getId();
	    				String query = "DELETE FROM photo_info WHERE cal_id="+_id+" and photo_id='"+photo_id+"'";
	    				db.execSQL(query);
	    			}
	    			
	    		}
	    		finish();
	    	}
	    });
		
		
		tb = (ToggleButton) findViewById(R.id.toggleButton1);

        tb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // By the time onClick runs, the ToggleButton has already switched, so isChecked is
                // the new state. Checked writes a fixed text to note2 and unchecked writes NULL,
                // which is the null test that loadUserData uses to restore the toggle.
                if (tb.isChecked()) {
                	String up1 = "UPDATE memo_info SET note2 = '완료' WHERE _id = " + _id; 
					db.execSQL(up1);
					Intent intent = new Intent(Cal_view.this, WidgetListview.class);
            		intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            		sendBroadcast(intent);
					finish();
                }
                else {
                	String up2 = "UPDATE memo_info SET note2 = NULL WHERE _id = " + _id; 
					db.execSQL(up2);
					Intent intent2 = new Intent(Cal_view.this, WidgetListview.class);
            		intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            		sendBroadcast(intent2);
					finish();
                }

            }

        });
        
        
		tb2 = (ToggleButton) findViewById(R.id.toggleButton2);

        tb2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same pattern for the note column, but without the widget broadcast.
                if (tb2.isChecked()) {
                	String up2 = "UPDATE memo_info SET note = 'dd' WHERE _id = " + _id; 
					db.execSQL(up2);
					
					finish();
                }
                else {
                	String up3 = "UPDATE memo_info SET note = NULL WHERE _id = " + _id; 
					db.execSQL(up3);
					finish();
                }

            }

        });
        
        
		// 이미지 데이터 리스트
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		mGvImageList = (GridView) findViewById(R.id.gvImageList);
		
		// Started last, once mThumbImageInfoList and mGvImageList exist, because findThumbList
		// appends to the list and updateUI sets the grid's adapter.
		new DoFindImageList().execute();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the shared handle; findThumbList opens and closes its own.
		db.close();
	}
	

	/** 이미지 리스트 얻기 */
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Long doInBackground(String... arg0) {
			return findThumbList();
		}

		/**
		 * Runs on the main thread after doInBackground; the returned count is not used.
		 */
		@Override
		protected void onPostExecute(Long result) {
			// 작업 완료후 UI 데이터를 갱신한다
			updateUI();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	
	/**
	 * For each photo_info row of this memo, queries MediaStore for the image with that _ID and
	 * adds an unchecked GalleryItem holding its id and file path to mThumbImageInfoList. Returns
	 * the number of items added; for example, three linked rows of which one no longer matches an
	 * image give 2.
	 */
	private long findThumbList() {
		long returnValue = 0;

		ContentResolver cr = getContentResolver();

		String Q_GET_LIST = "select * from photo_info WHERE cal_id = " + _id;
		// Its own handle: the screen's db is closed by the delete confirmation and onDestroy,
		// maybe while this runs.
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		Cursor m_cursor = db.rawQuery(Q_GET_LIST, null);
		
		while(m_cursor.moveToNext()){
			
		String photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));	
		
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
		
		String selection = MediaStore.Images.Media._ID + " = ?";
		// The id is bound to the "?" placeholder instead of being concatenated.
		String[] selectionArgs = { photo_id };
		
		// 커서 선언
		Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

		// Column indices from the two-column projection above, read once per query.
		int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
		int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);

		while (imageCursor.moveToNext()) {
			GalleryItem thumbInfo = new GalleryItem();
			
			thumbInfo.setId(imageCursor.getString(imageIDCol));
			thumbInfo.setData(imageCursor.getString(imageDataCol));

			// sd 카드에서 가져오기때문에 Uri 다름
			String path = imageCursor.getString(imageDataCol);

			thumbInfo.setPath(path);
			
			thumbInfo.setCheckedState(false);
				mThumbImageInfoList.add(thumbInfo);
			returnValue++;
		}
		// Each per-photo cursor is closed before the next photo_info row is read.
		imageCursor.close();
		}
		
		m_cursor.close();
		db.close();
		
		return returnValue;
	}
	
	
	/** UI 갱신 */
	private void updateUI() {
		// Creating the adapter is what assigns mArrData, so btnDel2 sees null until this has run.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell,
				mThumbImageInfoList);
		mGvImageList.setAdapter(mListAdapter);
	}

	
	/**
	 * Grid adapter over mArrData: each cell shows the image at the item's path through Glide, plus
	 * a checkbox that mirrors the item's checked flag.
	 */
	private class ImageAdapter extends BaseAdapter {

		/** 부모 */
		private Context mContext;

		/** 화면 그리기 도우미 */
		private LayoutInflater mLiInflater;

		/** row 항목 레이아웃 */
		private int mCellLayout;

		public ImageAdapter(Context c, int cellLayout,
				ArrayList<GalleryItem> thumbImageInfoList) {
			mContext = c;
			mCellLayout = cellLayout;
			// Stores the very list that findThumbList filled, so flag changes made here are the
			// ones btnDel2 reads.
			mArrData = thumbImageInfoList;
			// layout inflater
			mLiInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mArrData.size();
		}

		@Override
		public Object getItem(int position) {
			return mArrData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position doubles as the id, since items carry no stable numeric id here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A holder is made only for a freshly inflated cell; a recycled cell already carries
			// one in its tag.
			if (convertView == null) {
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
				ImageViewHolder holder = new ImageViewHolder();
				holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage);
				convertView.setTag(holder);
			} 
		    
				ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

				// Set on every bind because a recycled cell still shows the previous item's
				// checkbox state.
				if (mArrData.get(position).getCheckedState() == true) {
					holder.chkImage.setChecked(true);
				} else {
					holder.chkImage.setChecked(false);
				}

				Glide.with(mContext).load(mArrData.get(position).getPath()).into(holder.ivImage);

					setProgressBarIndeterminateVisibility(false);
					
					// A new listener is attached on each bind, capturing this position. A tap on a
					// checked item clears its flag; a tap on an unchecked item sets the flag and
					// also opens Pic_view2 with the file path. notifyDataSetChanged then redraws
					// the cells so the checkbox follows the flag.
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mArrData.get(position).getCheckedState() == true) {
								mArrData.get(position).setCheckedState(false);
							} else {
								mArrData.get(position).setCheckedState(true);
								
							    Intent intent = new Intent(Cal_view.this,Pic_view2.class);
							    
							    String ppath = mArrData.get(position).getPath();
							    intent.putExtra("path_filename", ppath );
							    
								startActivity(intent);
							}

							mListAdapter.notifyDataSetChanged();
						}
					});

			return convertView;
		}
		

	}//ImageAdapter

	/**
	 * Views of one grid cell, kept in the cell's tag so getView skips repeated lookups.
	 */
	static class ImageViewHolder {
		ImageView ivImage;
		CheckBox chkImage;
	}
	
	
	//유저 데이터 불러오기
	private void loadUserData() {
		
		// Needs an "id" extra holding decimal text; missing extras or non-numeric text end in an
		// exception.
		String id = getIntent().getExtras().getString("id");
		_id = Integer.parseInt(id);
		
		
		// Found here as well as in onCreate, because this method runs before those lines.
		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		tb2 = (ToggleButton) findViewById(R.id.toggleButton2);

		String query="SELECT * FROM memo_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);
		
		String ddate = "";
		String tttime = "";
		String title = "";
		String memo = "";
		String yesno = "";
		String d_day = "";
		
		// Only the first matching row is read. With no row, every field stays "", which is not
		// null, so both toggles end up checked.
		if(c.moveToNext()){
			
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
				
			int ttime_idx = c.getColumnIndex("ttime");
			String ttime = c.getString(ttime_idx);
			// A stored "-" time is shown as blank, leaving the date followed by a single space.
			if(ttime.equals("-"))
			{
				tttime = "";
			}
			else
			{
				tttime = ttime;
			}
			
			int title_idx = c.getColumnIndex("title");
			title = c.getString(title_idx);
			
			int memo_idx = c.getColumnIndex("memo");
			memo = c.getString(memo_idx);
			
			int yesno_idx = c.getColumnIndex("note2");
			yesno = c.getString(yesno_idx);
			
			int d_day_idx = c.getColumnIndex("note");
			d_day = c.getString(d_day_idx);

        }
		 
		c.close();    
		
		textDate.setText(ddate+" "+tttime);
		textTitle.setText(title);
		textMemo.setText(memo);
		textYes.setText(yesno);
		
		// A null note2 means unchecked and any stored value means checked, which matches the
		// writes made by tb's listener.
		if(yesno != null)
		{
			tb.setChecked(true);
		}
		else
		{
			tb.setChecked(false);
		}
		
		if(d_day != null)
		{
			tb2.setChecked(true);
		}
		else
		{
			tb2.setChecked(false);
		}

	}

}
