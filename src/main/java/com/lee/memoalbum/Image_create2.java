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

/**
 * Lists gallery images added around the chosen month that are not yet in image_info. Checked ones
 * are saved under the given title_id.
 */
public class Image_create2 extends Activity {
	
	// 고정텍스트_아이디
	private static final String TABLE = "image_info";
	
	Button btnSave = null;
	Button btnCancel = null;
	SQLiteDatabase db = null;
	
	GridView mGvImageList; // 화면에 보여줄땐 그리드뷰를 사용한다 
		
	// 이미지 정보를 저장할 변수
	ArrayList<GalleryItem> mThumbImageInfoList;
	
	private ArrayList<GalleryItem> mArrData; // 어댑터에서 사용하는 이미지 목록
	ImageAdapter mListAdapter;
	
	ProgressDialog mLoadingDialog;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_create2); // photo_create2.xml 설정
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
		
		// 취소 버튼
		btnCancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
		});
		
		// 저장 버튼
		btnSave.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			Bundle extras = getIntent().getExtras();
			String id = extras.getString("title_id"); // 넘어온 title_id를 가져온다 
			
			// title_id must be a numeric string, or parseInt throws NumberFormatException.
			int title_id = Integer.parseInt(id);
			
			// 체크된 이미지의 id만 가져옴 
			if(mArrData == null) return; // 이미지 검색이 아직 끝나지 않음
			for(int i=0; i<mArrData.size(); i++){ 
				if(mArrData.get(i).getCheckedState()){  
					String image_id = mArrData.get(i).getId(); // 체크된 이미지의 id 
					ContentValues values = new ContentValues();
					
					values.put("title_id", title_id);
					values.put("image_id", image_id);
					
					// insert returns -1 on failure. The loop only logs the failure and continues
					// with the remaining checked images.
					if(db.insert(TABLE, null, values) == -1) Log.e(getLocalClassName(), "db insert - error occurred");
				}
			}
			
			finish();
			
			Toast.makeText(Image_create2.this, R.string.data_reg, Toast.LENGTH_SHORT).show();
		}
		});
		
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		mGvImageList = (GridView) findViewById(R.id.gvImageList);
		
		// 비동기 콜
		new DoFindImageList().execute();
	}
	
	 // 해당 월의 이미지 중 아직 등록되지 않은 것을 쿼리해서 mThumbImageInfoList 에 넣는다
	private long findThumbList() {
		long returnValue = 0;
		
		// 쿼리할 년 월 날자를 구하기위한 변수들
		String ddate = null;
		SimpleDateFormat fdf = new SimpleDateFormat("yyyy.MM.dd"); // 포맷 정의

		Bundle extras = getIntent().getExtras();
		String yyy = extras.getString("yyear"); // 넘어온 yyear 값
		String mm = extras.getString("mon"); // 넘어온 mon 값 
		
		int mmon = Integer.parseInt(mm);
		
		// Pads the month to two digits so it matches "yyyy.MM.dd". For example, 3 becomes ".03.15"
		// and 11 becomes ".11.15".
		if(mmon < 10) ddate = yyy + ".0" + Integer.toString(mmon)+ ".15";
		else if(mmon >= 10) ddate = yyy + "." + Integer.toString(mmon)+ ".15"; // 그 달의 15일 
		
		Date date2 = null;
		try {
			// If parsing fails, date2 stays null and the getTime() calls below throw.
			date2 = fdf.parse(ddate); // 문자열 -> Date형식으로 변환
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 갤러리에 속해있는 이미지 리스트로 부터 데이터 가져오기
		ContentResolver cr = getContentResolver();
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null); // 화면의 db 는 onDestroy 에서 닫히므로 따로 열고 닫음
		
		 // 조회할 컬럼
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.DATA };
		
		// 추가된 날짜가 기간 안에 있는 이미지를 읽어온다
		String selection = MediaStore.Images.ImageColumns.DATE_ADDED + " > ?  " + " and " 
									+ MediaStore.Images.ImageColumns.DATE_ADDED + " < ?";

		// 기간: 15일의 15일 전부터 17일 후까지 (초 단위)
		String ffrom =Long.toString((date2.getTime() - (86400000*15))/1000); // 그 날짜보다 앞
		String tto =Long.toString((date2.getTime() + (86400000*17))/1000); // 그 날짜보다 뒤
		
		String[] selectionArgs = { ffrom , tto 
				};
		
		//쿼리문 추가
		Cursor imageCursor = cr.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
				selection, 
				selectionArgs, 
				MediaStore.Images.ImageColumns.DATE_ADDED + " desc ");
		
		int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
		int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
		
		while (imageCursor.moveToNext()) {
			
			String image_id = imageCursor.getString(imageIDCol);
			String Q_GET_LIST2 = "select * from image_info WHERE image_id=?";
			Cursor m_cursor = db.rawQuery(Q_GET_LIST2, new String[] { image_id });
			// Only images whose id is not already in image_info are added. Registered photos are
			// not offered twice.
			if (m_cursor == null || m_cursor.getCount() < 1){

			 // 갤러리항목을 mThumbImageInfoList 에 추가한다. _ID 는 이미지의 아이디 값이다
			GalleryItem thumbInfo = new GalleryItem();
			thumbInfo.setId(imageCursor.getString(imageIDCol)); // 이미지 아이디를 넣는다
			thumbInfo.setData(imageCursor.getString(imageDataCol));
			
			String path = imageCursor.getString(imageDataCol);
			
			thumbInfo.setPath(path);
			
			thumbInfo.setCheckedState(false);
			
			mThumbImageInfoList.add(thumbInfo);
			// Counts only the images that were added, not every gallery row in the window.
			returnValue ++;
		}
			m_cursor.close();
		}
		
		// 커서 변수를 닫는다
		imageCursor.close();
		db.close();

		return returnValue;
	}

	// 스레드가 작업을 마치면 화면을 업데이트 한다. Image 내용이 추가된 ThumbList 를 어댑터에 넣어 그리드 뷰와 연결한다
	private void updateUI() {
		// UI 표시
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell, mThumbImageInfoList); 
			// 셀 구조는 gallery_cell.xml을 사용한다
		
		mGvImageList.setAdapter(mListAdapter); // 어댑터를 그리드뷰에 연결한다
	}
	
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {

		// 작업의 시작
		protected void onPreExecute() {
			mLoadingDialog = ProgressDialog.show(Image_create2.this, null, "로딩중...", true, true); 
			// 로딩중이라고 뜬다
			super.onPreExecute();
		}

		
		// 오래 걸리는 작업 수행
		protected Long doInBackground(String... arg0) {
			
			// Runs off the UI thread. It only fills mThumbImageInfoList, and the views are touched
			// later in onPostExecute.
			return findThumbList();
		}

		
		// 작업의 종료를 알려줌 
		protected void onPostExecute(Long result) {
			
			// The grid is attached before the loading dialog is dismissed. The toast is shown
			// whatever the result count is.
			updateUI();
			mLoadingDialog.dismiss(); // 종료해라 로딩창
			Toast.makeText(Image_create2.this, R.string.photo_no, Toast.LENGTH_SHORT).show();
		}
		
		// 작업이 취소됨
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	
	// 이미지 어댑터 클래스
	private class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private int mCellLayout;
		private LayoutInflater mLiInflater;

		public ImageAdapter(Context c, int cellLayout, ArrayList<GalleryItem> thumbImageInfoList) {
			mContext = c;
			mCellLayout = cellLayout;
			// Setting the outer mArrData here is what lets the save button read the check states.
			mArrData = thumbImageInfoList; // 전역변수로 쓰기 위해 mArrData에 넣는다

			// 레이아웃 inflate를 위해 추가
			mLiInflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return mArrData.size(); // 총 사이즈
		}

		public Object getItem(int position) {
			return mArrData.get(position);
		}

		public long getItemId(int position) {
			// The item id is just the position. Items have no stable ids.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			
			// 만일 convertView 가 즉 View 가 넘어오지 않으면 즉 View Cell 이 없으면 셀을 만들어준다
			if(convertView == null){ 
				
				convertView = mLiInflater.inflate(mCellLayout, parent, false); // 셀 레이아웃을 inflate 한다
				
				// holder 패턴으로서 findViewById 를 계속해서 사용하면 안되기에 
				ImageViewHolder holder = new ImageViewHolder();
				
				holder.ivImage = (ImageView) convertView.findViewById(R.id.ivImage); // 이미지
				holder.chkImage = (CheckBox) convertView.findViewById(R.id.chkImage); // 선택
				
				convertView.setTag(holder);
			}
			
			// 셀 하나하나를 다시 그려주기 위해 레이아웃의 각 항목에 holder 에 있는 인스턴스를 연결한다
			final ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
			
			// 체크값이 있으면
			if(mArrData.get(position).getCheckedState()){
				holder.chkImage.setChecked(true); // 이미지가 체크라면 체크를 체크드로 하고
			}else{
				holder.chkImage.setChecked(false); // 아니라면 미체크로
			}

			Glide.with(mContext)
			     .load(mArrData.get(position).getPath()) // 이미지 경로로 불러온다
			     .into(holder.ivImage);

			
			setProgressBarIndeterminateVisibility(false);

			///이미지 클릭시
			convertView.setOnClickListener(new View.OnClickListener() { // 각 셀에다가 리스너!
				public void onClick(View v) { 
					// A tap toggles the check. Only checking a photo opens it full size in
					// Pic_view; unchecking does not.
					if(mArrData.get(position).getCheckedState()){ // 클릭되어있으면 체크된 상태를 해제한다
						mArrData.get(position).setCheckedState(false);
					}else{
						mArrData.get(position).setCheckedState(true);
						
						// 이미지 크게 보여주기
						Intent intent = new Intent(Image_create2.this, Pic_view.class);
						String ppath = mArrData.get(position).getPath();
						intent.putExtra("ppath", ppath);
						startActivity(intent);
					}
					
					// Redraws the cells so the checkboxes reflect the new state.
					mListAdapter.notifyDataSetChanged(); // 바뀌었다고 알려주기위함 
				}
			});			
			
			return convertView;
		}
	}
	
	// 이미지 뷰홀더 클래스 
	static class ImageViewHolder {
		ImageView ivImage;
		CheckBox chkImage;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
