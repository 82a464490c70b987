/*
 * Lets the user pick device photos to attach to a calendar entry whose id, year and month come
 * from intent extras, then stores each checked photo's MediaStore id with that entry id in the
 * photo_info table. onCreate starts DoFindImageList, whose background step findThumbList fills
 * mThumbImageInfoList with images added around the 15th of that month that photo_info does not
 * already hold. onPostExecute then builds ImageAdapter, which points mArrData at that same list.
 * Cell clicks toggle each item's checked state, and the save button reads mArrData, so saving only
 * works after loading has finished.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/* 사진 선택 액티비티 */
public class Photo_create2 extends Activity {

	private static final String TABLE = "photo_info";
	/**
	 * Stays null until the ImageAdapter constructor assigns it, and then refers to the same list
	 * as mThumbImageInfoList.
	 */
	private ArrayList<GalleryItem> mArrData;

	Button btnSave = null;
	Button btnCancel = null;
	
	GridView mGvImageList;
	ArrayList<GalleryItem> mThumbImageInfoList;
	ImageAdapter mListAdapter;
	ProgressDialog mLoadingDialog;
	SQLiteDatabase db = null;
	
	
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_create2);
		
/* db 오픈 */
		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		
		// This handle is used only for the save inserts and is closed in onDestroy.
		db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
		
		
/* 취소 버튼 */
		btnCancel.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				finish();	
			}
		});
		
/* 저장버튼 */
		btnSave.setOnClickListener(new Button.OnClickListener() {

			public void onClick(View v) {
				
				String id = getIntent().getExtras().getString("cal_id");
				// The "cal_id" extra must be a decimal string, or parseInt throws
				// NumberFormatException.
				int cal_id = Integer.parseInt(id);
				
				// 사진 목록을 아직 불러오는 중이면 저장할 것이 없음
				if (mArrData == null) {
					return;
				}
/* 체크된 사진 db에 저장 */
				for(int i = 0; i < mArrData.size(); i++){
					if(mArrData.get(i).getCheckedState() == true){
						
						String photo_id = mArrData.get(i).getId();
						
						ContentValues cal_info = new ContentValues();
						cal_info.put("cal_id", cal_id);
						cal_info.put("photo_id", photo_id);
						
						// insert returns -1 on failure; the error is only logged and the loop goes
						// on, so the other checked photos are still saved.
						if(db.insert(TABLE, null, cal_info) == -1){
							Log.e(getLocalClassName(), "db insert - error occurred");
						}

					}
				}
				finish();
				Toast.makeText(Photo_create2.this, R.string.data_reg, Toast.LENGTH_SHORT).show();
				
			}
		});
		
/* 기기 그리드뷰 */
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		
		mGvImageList = (GridView)findViewById(R.id.gvImageList);  
		
		// Started after mGvImageList is looked up, because onPostExecute calls updateUI, which
		// sets the adapter on it.
		new DoFindImageList().execute();
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
	
/* 사진 목록 찾기 */
	private long findThumbList(){
		long returnValue = 0;

/* 달력 필터처리 위해. 해당 월의 15일 */
		String ddate = null;
		// The month is zero-padded so the string matches this pattern, e.g. yyear "2023" and mon
		// "4" give "2023.04.15", and mon "11" gives "2023.11.15".
		SimpleDateFormat fdf = new SimpleDateFormat("yyyy.MM.dd");

		String yyy = getIntent().getExtras().getString("yyear");
		String mm = getIntent().getExtras().getString("mon");
		int mmon = Integer.parseInt(mm);
		
		if(mmon < 10){
			ddate = yyy + ".0" + Integer.toString(mmon) + ".15";
		}
		else if(mmon >= 10){
			ddate = yyy + "." + Integer.toString(mmon) + ".15";
		}

		Date date2 = null;
		try {
			date2 = fdf.parse(ddate);
		} 
		catch (ParseException e) {
			// On a parse failure only the stack trace is printed, and date2 stays null.
			e.printStackTrace();
		}
		
/* 사진 목록 가져오기 */
		ContentResolver cr = getContentResolver(); 
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null); // 화면의 db 는 onDestroy 에서 닫히므로 따로 열고 닫음

		String[] projection = new String[]{
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA
		};

/* 추가된 날짜로 검색 구간 결정하기 */
		String selection = MediaStore.Images.Media.DATE_ADDED + " > ? "
		                + " and " + MediaStore.Images.Media.DATE_ADDED + " < ?";

/* 해당 월 15일 기준으로 15일 전부터 17일 후까지를 검색 구간으로 함 */
		String ffrom = Long.toString((date2.getTime() - 1296000000) / 1000);
		String tto = Long.toString((date2.getTime() + 1468800000) / 1000);

		String[] selectionArgs = new String[]{ffrom, tto};
		
		// Results are sorted newest first, and the grid keeps that order.
		Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		                        projection,
		                        selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_ADDED + " desc ");
		
/* 갤러리 썸 정보 저장 */
		int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
		int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
		
		// Runs one photo_info lookup per image. The match is on photo_id alone, so a photo already
		// attached to any entry is hidden, whatever its cal_id.
		while(imageCursor.moveToNext()){  			
			
/* 이미 db에 존재하는 사진은 제외하고 보여줌 */
			String image_id = imageCursor.getString(imageIDCol);       // 현재 사진 ID
			String Q_GET_LIST2 = "select * from photo_info WHERE " 
					+ "photo_id=?";

			Cursor m_cursor = db.rawQuery(Q_GET_LIST2, new String[]{image_id});
			
/* 새로운 사진만 기기에서 읽음 */
			if(m_cursor == null || m_cursor.getCount() < 1){
				GalleryItem thumbInfo = new GalleryItem();
				thumbInfo.setId(imageCursor.getString(imageIDCol));
				thumbInfo.setData(imageCursor.getString(imageDataCol));
				String path = imageCursor.getString(imageDataCol);
				thumbInfo.setPath(path);
				thumbInfo.setCheckedState(false);
				mThumbImageInfoList.add(thumbInfo);
				// Counts only the images added to the list; that count becomes the task's result.
				returnValue++;
			}
			
			m_cursor.close();
		}
		
		imageCursor.close();
		db.close();
		
		return returnValue;
	}
	
	private void updateUI(){
		// Building the adapter also sets mArrData, which the save button depends on.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell, mThumbImageInfoList); 
		mGvImageList.setAdapter(mListAdapter);  
	}
	
/* 사진 목록 불러오는 도중 처리용 */
	private class DoFindImageList extends AsyncTask<String, Integer, Long> { 
		
		@Override
		protected void onPreExecute() {
			// The two true flags make the dialog indeterminate and cancelable.
			mLoadingDialog = ProgressDialog.show(Photo_create2.this, null, "로딩중...", true, true);            
			super.onPreExecute();
		} 
		
		@Override
		protected Long doInBackground(String... params) {
			return findThumbList();
		}
		
		@Override 
		protected void onPostExecute(Long result) {      
			
			updateUI();
			mLoadingDialog.dismiss(); 
			// This toast is shown after every load, however many photos were found.
			Toast.makeText(Photo_create2.this, R.string.photo_no, Toast.LENGTH_SHORT).show();
		}
		
		@Override 
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
/* 어댑터 */
	private class ImageAdapter extends BaseAdapter {
		
		private Context mContext;
		private LayoutInflater mLiInflater;
		private int mCellLayout;

		public ImageAdapter(Context c, int cellLayout, ArrayList<GalleryItem> thumbImageInfoList) {
			
			mContext = c;
			mCellLayout = cellLayout;
			mArrData = thumbImageInfoList;
			mLiInflater = (LayoutInflater)mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			
			return mArrData.size();
		}
	
		public Object getItem(int position) {
			
			return mArrData.get(position);
		}
	
		public long getItemId(int position) {
			
			// The list position doubles as the row id, since items have no numeric key here.
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// New cells are inflated only when no recycled view is given, and the holder is kept
			// in the view's tag to skip repeated findViewById calls.
			if(convertView == null){
				convertView = mLiInflater.inflate(mCellLayout, parent, false);
				ImageViewHolder viewHolder = new ImageViewHolder();
				viewHolder.ivImage = (ImageView)convertView.findViewById(R.id.ivImage);
				viewHolder.chkImage = (CheckBox)convertView.findViewById(R.id.chkImage);
				convertView.setTag(viewHolder);
			}
			ImageViewHolder holder = (ImageViewHolder)convertView.getTag();
			// A recycled cell keeps its old checkbox state, so the state is set here from the item
			// on every bind.
			if (mArrData.get(position).getCheckedState()){
				
				holder.chkImage.setChecked(true);
			}
			else{
				
				holder.chkImage.setChecked(false);
			}

/* 썸네일 이미지 로드 */	
			Glide.with(mContext).load(mArrData.get(position).getPath()).into(holder.ivImage);

			Photo_create2.this.setProgressBarIndeterminateVisibility(false);
			
			
/* 그리드뷰 선택, 해제 처리 */
			convertView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					if(mArrData.get(position).getCheckedState() == true){
						
							mArrData.get(position).setCheckedState(false);
					}
					else{
						mArrData.get(position).setCheckedState(true);	
						
						Intent intent = new Intent(Photo_create2.this, Pic_view.class);
						String ppath = mArrData.get(position).getPath();
						intent.putExtra("ppath", ppath);
						startActivity(intent);						
					}
					mListAdapter.notifyDataSetChanged(); 
					
				}
			});
			
			return convertView;
			
/* 어댑터 끝 */
		}
	}
	
/* 리스트 설정용 */
	static class ImageViewHolder {  
		
		ImageView ivImage;  
		CheckBox chkImage;
	}
	
}
