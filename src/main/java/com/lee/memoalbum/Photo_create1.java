/*
 * Month picker for adding photos. On start it first deletes photo_info rows whose photo_id no
 * longer matches any image in external MediaStore storage, then shows the current year with a grid
 * of months. The previous and next buttons shift the shared year field by one and rebuild the
 * label and grid. Tapping a cell passes on cal_id from the launching intent, the month as 1-based
 * text and the year to Photo_create2, then closes this screen.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class Photo_create1 extends Activity {
	/**
	 * The year on display; it starts at the current year and changes only through the previous and
	 * next buttons.
	 */
	int year;
	TextView today;
	String cal_id;
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_create1);
		// 원도우창 크기 조절
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		int new_window_width = screen_width * 70 / 100;
		int new_window_height = screen_height * 50 / 100;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes(layout);
		
		cleanData(); // 디비정리, 외부 이미지, photo_info의 이미지
		
		today = (TextView) findViewById(R.id.today);
		Intent intent = getIntent();
		Bundle b=intent.getExtras();
		// The launching intent must carry extras holding cal_id; without extras getExtras returns
		// null and this line throws.
		cal_id=b.getString("cal_id");	// 전달받은 cal_id	
				
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		fillDate(year);
		listMon(year);

		// 이전버튼 붙이기
		Button btnPre = (Button) findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				year = year - 1;
				fillDate(year);				
				listMon(year);
			}
		});
		
		// 다음버튼 붙이기
		Button btnNext = (Button) findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				year = year + 1;
				fillDate(year);
				listMon(year);

			}
		});

	}

	private void fillDate(int year) {
		today.setText(year + "년");
	}

	private void listMon(int yyyy) {
		// Captured as final text so the click listener sends the year this grid was built for.
		final String yyear = Integer.toString(yyyy);
		GridView gridView = (GridView) findViewById(R.id.mon_list);
		// Each year change sets a fresh adapter and listener; the cells come from ImageAdapter.
		gridView.setAdapter(new ImageAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				((ImageView) v).setImageResource(R.drawable.back); // 백그라운드 소스

				// 다음 창으로 선택된 숫자값 넘기기
				final String num = Integer.toString(position + 1);
				Intent intent = new Intent(Photo_create1.this, Photo_create2.class);
				intent.putExtra("cal_id", cal_id);
				intent.putExtra("mon", num);
				intent.putExtra("yyear", yyear);
				startActivity(intent);
				// Finishing removes this picker from the back stack, so going back from
				// Photo_create2 skips it.
				finish();
			}
		});
	}
	
	
	// 쓰레기값 정리
	private void cleanData() {
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
		ContentResolver cr = getContentResolver();
	
		String query = "select photo_id FROM photo_info";
		Cursor m_cursor = db.rawQuery(query, null);

		// For each stored photo_id, MediaStore is queried by _ID to check that the image still
		// exists.
		while (m_cursor.moveToNext()) {
			// 데이터 베이스에 있는 photo_id
			String photo_id = m_cursor.getString(m_cursor.getColumnIndex("photo_id"));

			// 외부 이미지의 photo_id 체크
			String[] projection = {
					MediaStore.Images.Media._ID,
					MediaStore.Images.Media.DATA
			};
			String selection = MediaStore.Images.Media._ID + " = ?";
			String[] selectionArgs = {
				photo_id
			};
			Cursor imageCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

			// photo_id가 같은 metadata가 없으면. 사진 정보 삭제
			if (imageCursor.getCount() < 1) {
				String query2 = "DELETE FROM photo_info where photo_id='" + photo_id + "'";
				db.execSQL(query2);
			}

			imageCursor.close();
		}
		m_cursor.close();
		db.close();
	}
}
