/*
 * Shows one album title and its images. onCreate reads the title id from the launching intent and
 * loads that row of image_title_info into the text views. It then starts DoFindImageList, which
 * resolves the title's image_info rows to MediaStore files on a background thread and hands the
 * list to ImageAdapter for the grid. Tapping a cell toggles its checked flag, and btnDel2 deletes
 * the image_info rows of every checked item. The db handle opened in onCreate serves the buttons
 * and is closed by btnDo, the delete confirmation or onDestroy, so the background query opens its
 * own.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class Image_title_view2 extends Activity {

	TextView textNum;
	TextView textName;
	TextView textMemo;
	TextView textCate;
	TextView textDate;

	Button btnDel;
	Button btnEdit;
	Button btnDel2;
	Button btnCreate;

	/**
	 * Title id parsed from the intent's title_id extra by loadUserData. Every query here filters
	 * on it, and the create and edit screens receive it back as a string.
	 */
	private int _id = 0;
	ArrayList<TextView> list = null;

	ListView listView = null;

	SQLiteDatabase db = null;

	ArrayList<GalleryItem> mThumbImageInfoList;
	/**
	 * Set by the ImageAdapter constructor to the same list as mThumbImageInfoList, so it stays
	 * null until updateUI runs after the background load. btnDel2 reads the checked flags toggled
	 * in the grid from it.
	 */
	private ArrayList<GalleryItem> mArrData; // 이미지리스트
	/**
	 * Cached child views of one grid cell, stored as the cell's tag so that recycled cells skip
	 * findViewById.
	 */
	static class ImageViewHolder { // 셀구조체
		ImageView ivImage;
		CheckBox chkImage;
	}

	ImageAdapter mListAdapter;
	GridView mGvImageList;
	ProgressDialog mLoadingDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_title_view2);

		textNum = (TextView) findViewById(R.id.textNum);
		textName = (TextView) findViewById(R.id.textName);
		textMemo = (TextView) findViewById(R.id.textMemo);
		textCate = (TextView) findViewById(R.id.textCate);
		textDate = (TextView) findViewById(R.id.textDate);

		btnEdit = (Button) findViewById(R.id.btnEdit);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnCreate  = (Button) findViewById(R.id.btnCreate);
		btnDel2  = (Button) findViewById(R.id.btnDel2);

		btnDo = (TextView) findViewById(R.id.btnDo);


		// Must be open before loadUserData, which queries through this handle.
		db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);


		// 넘어온 데이터 처리
		loadUserData();



		btnDo.setOnClickListener(new View.OnClickListener() {
			// note3 값 초기화 후 화면 종료
			public void onClick(View v) {
				String Q_UPDATE_NOTE3 = "UPDATE image_title_info SET note3 = null WHERE _id = "
						+ _id;
				db.execSQL(Q_UPDATE_NOTE3);

				db.close();
				finish();
				Toast.makeText(Image_title_view2.this,
						R.string.secret_no, Toast.LENGTH_SHORT).show();
			}
		});




		// 이미지추가화면 이동
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_view2.this,
						Image_create1.class);
				intent.putExtra("title_id", Long.toString(_id));
				startActivity(intent);
				finish();

			}
		});



		// 수정화면 이동
		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Image_title_view2.this,
						Image_title_edit.class);
				intent.putExtra("id", Long.toString(_id));
				startActivity(intent);
				finish();

			}
		});


		// 삭제 버튼 리스너
		btnDel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Image_title_view2.this);

				builder.setMessage("삭제 하시겠습니까?");
				// The positive button carries the cancel label and only dismisses the dialog. The
				// delete runs from the negative button, which is labelled confirm.
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							// 취소
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.cancel();
							}
						});
				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							// 확인
							public void onClick(DialogInterface dialog,
												int which) {

								// DELETE
								String Q_DELETE_NOTE = "DELETE FROM image_title_info WHERE _id= "
										+ _id;
								// Removes the title row and every image link for it. The
								// MediaStore image files themselves are not touched.
								String Q_DELETE_NOTE2 = "DELETE FROM image_info WHERE title_id= "
										+ _id;
								db.execSQL(Q_DELETE_NOTE);
								db.execSQL(Q_DELETE_NOTE2);
								db.close();
								finish();
							}
						});
				builder.show();

			}
		});


		// 개별 삭제 버튼
		btnDel2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 체크된 이미지의 id 와 현재 title id 가 일치하는 행 삭제

				if (mArrData == null) return; // 이미지 목록을 아직 불러오는 중
				// Runs one DELETE per checked item, matching both this title and the MediaStore
				// id. For example, items 0 and 2 checked out of 4 give two statements. The screen
				// finishes afterwards even if nothing was checked.
				for (int i = 0; i < mArrData.size(); i++) {
					if (mArrData.get(i).getCheckedState() == true) {

						// image_id 얻어냄
						String image_id = mArrData.get(i).getId();

						String Q_DEL = "DELETE FROM image_info WHERE title_id="
								+ _id + " and image_id=?";
						db.execSQL(Q_DEL, new Object[] { image_id });

					}
				}

				finish();
			}
		});



		// 이미지들 뷰 리스트 등록
		mThumbImageInfoList = new ArrayList<GalleryItem>();
		mGvImageList = (GridView) findViewById(R.id.gvImageList);
		// The list is created first because findThumbList appends to it off the UI thread, and
		// updateUI then hands that same list to the adapter.
		new DoFindImageList().execute();



	}



	TextView btnDo = null;
	// 이미지 리스트 불러옴
	private long findThumbList() {

		long returnValue = 0L;

		// 쿼리 실행
		ContentResolver cr = getContentResolver();  //컨텐츠 리졸브를 이용
		String Q_GET_LIST = "select * from image_info WHERE title_id = "+_id;          // 이미지의 타이틀 id 를 이용해 쿼리문 작성, 접속
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null); // 화면의 db 는 버튼과 onDestroy 에서 닫히므로 따로 열고 닫음
		Cursor m_cursor = db.rawQuery(Q_GET_LIST, null);

		// Each stored image_id is looked up by _ID among external MediaStore images, so a link
		// whose file no longer exists yields no item. For example, three linked ids with one file
		// removed give two items and a result of 2.
		while(m_cursor.moveToNext()) {
			int image_id_idx = m_cursor.getColumnIndex("image_id");      //index 가져옴
			String image_id = m_cursor.getString(image_id_idx);               // image_id 가져옴

			// image DB 쿼리문 작성
			final String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };  // 가져올 컬럼 (_id, _data)

			String selection = MediaStore.Images.Media._ID + " = ?";
			String[] selectionArgs = { image_id };

			Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					columns, selection, selectionArgs, null);


			// image DB 실행
			int imageIDCol = imageCursor.getColumnIndex(MediaStore.Images.Media._ID);
			int imageDataCol = imageCursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (imageCursor.moveToNext()) {
				GalleryItem thumbInfo = new GalleryItem();
				thumbInfo.setId(imageCursor.getString(imageIDCol));
				thumbInfo.setData(imageCursor.getString(imageDataCol));
				// The DATA column is stored as both data and path; the adapter and Pic_view2 read
				// the path.
				thumbInfo.setPath(imageCursor.getString(imageDataCol));
				thumbInfo.setCheckedState(false);

				mThumbImageInfoList.add(thumbInfo);
				returnValue++;      // 이미지 파일 갯수
			}
			imageCursor.close();
		}
		m_cursor.close();
		db.close();




		// 출력
		return returnValue;
	}

	// 이미지 출력함수
	private void updateUI() {

		// Called on the UI thread from onPostExecute, after the list is complete. The constructor
		// also points mArrData at this list.
		mListAdapter = new ImageAdapter(this, R.layout.gallery_cell,
				mThumbImageInfoList);


		mGvImageList.setAdapter(mListAdapter);

	}

	// 그리드 뷰 관련 클래스 ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ

	// 이미지 목록을 백그라운드에서 읽어오는 어싱크테스크
	private class DoFindImageList extends AsyncTask<String, Integer, Long> {
		protected void onPreExecute() {  // 백그라운드 작업 시작 전 UI 스레드에서 실행
			super.onPreExecute();

		}

		@Override
		protected Long doInBackground(String... params) { // 백그라운드에서 동작하는 작업
			return findThumbList();
		}

		protected void onPostExecute(Long result) { //백그라운드의 호출이 끝나고 실행되며, 대개 UI의 업데이트를 담당합니다.
			updateUI();

		}

		@Override
		protected void onCancelled() { // 취소 되었을때 실행
			super.onCancelled();
		}
	}





	////이미지 어댑터 클래스 ㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡㅡ

	// 내부용 클래스
	private class ImageAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater mLiInflater;  //외부 layout 을 inflate할때 사용
		private int mCellLayout;

		public ImageAdapter(Context c, int cellLayout,
							ArrayList<GalleryItem> thumbImageInfoList) {


			mContext = c;
			mCellLayout = cellLayout;
			mArrData = thumbImageInfoList;

			mLiInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return mArrData.size();
		}

		public Object getItem(int position) {
			return mArrData.get(position);
		}

		/**
		 * The position doubles as the id, so ids change if the list order changes.
		 */
		public long getItemId(int position) {
			return position;
		}



		public View getView(final int position, View convertView, ViewGroup parent) {

			// The holder is built only for a freshly inflated cell; recycled cells reuse the one
			// in their tag.
			if (convertView == null)
			{
				convertView = mLiInflater.inflate(mCellLayout, parent, false);

				ImageViewHolder imageViewHolder = new ImageViewHolder();
				imageViewHolder.ivImage = (ImageView) convertView
						.findViewById(R.id.ivImage);

				imageViewHolder.chkImage = (CheckBox) convertView
						.findViewById(R.id.chkImage);

				convertView.setTag(imageViewHolder);
			}

			final ImageViewHolder holder = (ImageViewHolder) convertView.getTag();

			// The checkbox is always reset from the item, because a recycled cell may still show
			// the previous item's state.
			if (mArrData.get(position).getCheckedState()) {
				holder.chkImage.setChecked(true);
			} else
				holder.chkImage.setChecked(false);

			Glide.with(mContext).load(mArrData.get(position).getPath()).into(holder.ivImage);    // Glide를 이용해 이미지 파일 표시


			setProgressBarIndeterminateVisibility(false);

			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// A tap toggles the flag. Only the unchecked-to-checked direction opens
					// Pic_view2 with that file's path, so one tap both marks the image for btnDel2
					// and shows it.
					if (mArrData.get(position).getCheckedState())
						mArrData.get(position).setCheckedState(false);

					else
					{

						mArrData.get(position).setCheckedState(true);


						// 이미지 클릭 시 화면 띄우기 위해
						Intent intent = new Intent(Image_title_view2.this,
								Pic_view2.class);


						// path 값 한개 보여주기
						String ppath = mArrData.get(position).getPath();        // 클릭한 이미지의 경로

						intent.putExtra("path_filename", ppath);                //페이지 넘어가며 변수 전달
						startActivity(intent);


					}

					// Redraws the grid so that getView re-syncs each checkbox with its item's
					// flag.
					mListAdapter.notifyDataSetChanged();
				}
			});

			// 결과물
			return convertView;
		}
	}	// 이미지 어댑터






	private void loadUserData(){



		// 타이틀 id 받기

		String id = getIntent().getExtras().getString("title_id");


		// title_id must be a decimal integer string; parseInt throws NumberFormatException
		// otherwise.
		_id = Integer.parseInt( id );

		// 쿼리 실행
		String Q_SELECT_ONE = "SELECT * FROM image_title_info WHERE _id = " + _id;
		Cursor c = db.rawQuery(Q_SELECT_ONE, null);

		String num = "";
		String title_name = "";
		String memo = "";
		String cate_name = "";
		String reg_date = "";


		// Only the first matching row is read. If no row matches, all five fields stay empty
		// strings.
		if(	 c.moveToNext()  ) {
			int num_idx = c.getColumnIndex("num");
			num = c.getString(num_idx);

			int title_name_idx = c.getColumnIndex("title_name");
			title_name = c.getString(title_name_idx);

			int memo_idx = c.getColumnIndex("memo");
			memo = c.getString(memo_idx);

			int cate_name_idx = c.getColumnIndex("cate_name");
			cate_name = c.getString(cate_name_idx);

			int reg_date_idx = c.getColumnIndex("reg_date");
			reg_date = c.getString(reg_date_idx);
		}
		c.close();



		textNum.setText(num);
		textName.setText( title_name );
		textMemo.setText( memo);
		textCate.setText( cate_name );
		textDate.setText( reg_date );

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the handle opened in onCreate.
		db.close();
	}
}
