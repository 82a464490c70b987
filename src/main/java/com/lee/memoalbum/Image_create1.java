/*
 * Shows one album's year and a grid of months, and lets the user page the year back and forward.
 * Before anything is shown, cleanData deletes image_info rows whose image id no longer matches an
 * image in the external media store. The field year is the shared state here: each button changes
 * it and then rebuilds both the label and the grid. Tapping a month passes the album id, month and
 * year to Image_create2 and closes this screen.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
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

public class Image_create1 extends Activity {
	
	/**
	 * The year on screen; it starts at the current calendar year and the buttons change it by one
	 * with no bounds.
	 */
	int year;
	TextView today;
	String title_id;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.photo_create1); // photo_create1.xml 설정
	    
	    // 사용자의 화면해상도 구하기
	    int screen_width = getResources().getDisplayMetrics().widthPixels;
		 int screen_height = getResources().getDisplayMetrics().heightPixels;
		 
		 // 몇 %의 창을 원하는지 판단한다
		 int new_window_width = screen_width * 70/ 100; // 70%크기로 맞춘다 
		 int new_window_height = screen_height * 50/ 100;
		 
		 WindowManager.LayoutParams layout = getWindow().getAttributes();
		 
		 // Math.max keeps any larger pixel size already set and replaces the negative MATCH_PARENT
		 // or WRAP_CONTENT constants, so a 1080-pixel-wide screen gives at least 756.
		 layout.width = Math.max(layout.width, new_window_width);
		 layout.height = Math.max(layout.height, new_window_height);
		 
		 getWindow().setAttributes(layout);
		 
		cleanData(); // 없어진 이미지를 정리해주는 함수 
		
		today = (TextView) findViewById(R.id.today);
		Bundle extras = getIntent().getExtras();
		title_id = extras.getString("title_id");
		
		Calendar c = Calendar.getInstance(); // 현재년도를 얻어오기 위해 
		year = c.get(Calendar.YEAR);
		
		fillDate(year);
		listMon(year);
		
		Button btnPre = (Button) findViewById(R.id.pre); // 이전
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				year--;
				fillDate(year);
				listMon(year);
			}
		});
		
		Button btnNext = (Button) findViewById(R.id.next); // 다음
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				year++;
				fillDate(year);
				listMon(year);
			}
		});
	}
	
	// 년도 표시하기
	private void fillDate(int year) {
		today.setText(new StringBuilder().append(year)
				.append("년").toString());
	}
	
	// 월별 뽑기 
	private void listMon(int yyyy) {
		// Final copy captured by the click listener, so a tap sends the year the grid was built
		// for.
		final String  yyear = Integer.toString(yyyy);
		GridView gridView = (GridView) findViewById(R.id.mon_list);
		gridView.setAdapter(new ImageAdapter(this)); // 처음 이미지를 불러오는 곳

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				((ImageView) v).setImageResource(R.drawable.back); // 클릭시 back 이미지 바뀐다 

				// Position is zero-based, so the first cell sends "1", which Image_create2 parses
				// as the month.
				String num = Integer.toString(position+1);

				Intent intent = new Intent(Image_create1.this, Image_create2.class);
				intent.putExtra("title_id", title_id); 
				intent.putExtra("mon", num); 
				intent.putExtra("yyear", yyear); 
				startActivity(intent);
				// Finishing takes this screen off the back stack, so leaving Image_create2 does
				// not come back here.
				Image_create1.this.finish();
			}
		});
	}
	
	// 없어진 이미지를 정리해주는 함수 
	private void cleanData(){
		// The database is opened here only for this cleanup and is closed at the end of it.
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null); 
		ContentResolver cr = getContentResolver();
		
		String query = "select image_id FROM image_info"; // 이미지 아이디만 가져옴 
		Cursor m_cursor = db.rawQuery(query, null);
		
		while(m_cursor.moveToNext()){
			String image_id = m_cursor.getString(m_cursor.getColumnIndex("image_id")); // 저장된 이미지 아이디를 가져온다 
			
			String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATA }; 
				// 조회할 컬럼: 이미지의 id와 파일 경로
			
			String selection = MediaStore.Images.ImageColumns._ID + " = ?"; // id가 같은 이미지를 찾는다
	
			String[] selectionArgs = new String[] { image_id }; // ?에 들어갈 이미지 아이디
			
			
			// 갤러리에서 같은 id의 이미지를 조회한다
			Cursor imageCursor = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, 
					selection,
					selectionArgs, 
					null);
			
			// A count of zero means no media-store image has this id, so its album record is
			// removed.
			if(imageCursor.getCount() < 1){ // 0개라면 사진이 지워진 것이므로 기록을 삭제한다 
				String query2 = "DELETE FROM image_info where image_id=?"; 
				db.execSQL(query2, new Object[] { image_id }); // 쿼리문 실행
			}
			
			imageCursor.close(); //imageCursor를 닫음
		}
		m_cursor.close(); // m_cursor를 닫음
		db.close();
	}
}
