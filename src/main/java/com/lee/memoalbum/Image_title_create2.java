package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Same form as Image_title_create, but each saved row also stores the constant "ss" in note3.
 */
public class Image_title_create2 extends Activity{
	
	
	
	// 고정텍스트_아이디
	private static final String TABLE_M = "image_title_info";
	private final String Q_GET_CATE = "SELECT * FROM cate_info order by num";
	
	ArrayAdapter<String> adapter;
	Spinner combo;	
	
	Button btnSave = null;
	Button btnCancel = null;
	
	
	EditText editNum = null;
	EditText editName = null;
	EditText editMemo = null;
	
	
	ArrayList<String> data; // 문자열 형식의 배열
	String cate_name = null; // 선택된 구분 이름
	String reg_date = null;
	SQLiteDatabase db = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.image_title_create); // image_title_create.xml 설정
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		
		editNum = (EditText) findViewById(R.id.editNum);
		editName = (EditText) findViewById(R.id.editName);
		editMemo = (EditText) findViewById(R.id.editMemo);
		
		// combo_box
		data = new ArrayList<String>(); // 스트링형식의 데이터를 담아줄 ArrayList data를 만든다
		adapter = new ArrayAdapter<String>( // 어댑터를 만들어준다
			this, R.layout.item_spinner, data);
		
		combo = (Spinner)findViewById(R.id.editCate); // layout의 editCate 스피너
		
		Bundle extras = getIntent().getExtras(); 
		cate_name = extras.getString("cate_name"); // 넘어온 구분 이름
		// The passed cate_name is the first spinner entry. getCate appends all categories after
		// it, so it may be listed twice.
		data.add(cate_name); // 스트링 배열 값의 첫머리값에 cate_name값을 넣는다
		
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
				
		// 최대 num 생성
		String Q_SELECT_NUM = "select max(num) as max_num from image_title_info";
			// 이미지 타이틀 테이블의 num 최대값을 max_num으로 뽑는다
		
		Cursor c = db.rawQuery(Q_SELECT_NUM, null); // 결과값 
		
		while(c.moveToNext()){ // 결과값의 끝까지 
			int max_num_idx = c.getColumnIndex("max_num"); // 결과값의 max_num 컬럼 위치
			String s_num = c.getString(max_num_idx); // 문자열형 식으로 num을 가져와서 s_num에 넣어준다 
			int mnum = 1; // mnum 초기값 1
			// max(num) is NULL on an empty table, giving 1. Otherwise it is the maximum + 1, e.g.
			// max 9 gives 10.
			if(s_num != null && !s_num.equals("")) mnum = Integer.parseInt(s_num) + 1; // s_num의 null이아닐때 숫자형식 + 1
			String ss_num = Integer.toString(mnum);  // mnum을 ss_num이란 문자열에 저장하고			
			
			editNum.setText(ss_num); // string형인 ss_num을 표시한다 순서!
		}
		c.close();
		
		// 콤보박스에 구분 보여주기
		getCate();
		
		// 선택 될때마다 구분 이름 저장
		combo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            public void onItemSelected(AdapterView<?> av, View v,int pos, long id)
            {
            	// The spinner choice replaces the passed-in name that was set from extras.
            	cate_name = (String)combo.getSelectedItem(); // 선택된 구분 이름
            }
            public void onNothingSelected(AdapterView<?> av){}
        });
		
		// 날짜 가져오는 부분
		Date from = new Date(); // java의 date
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd"); // 날짜 포맷
		// Formatted as "yyyy.MM.dd" when the screen opens, not when Save is pressed.
		reg_date = sdf.format(from); // 오늘 날짜
		
		
		// 취소 버튼
		btnCancel.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
				finish();
			}
		});
		
		
		// 저장 버튼
		btnSave.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v) {
			
			String num = editNum.getText().toString(); // 화면에 순서가 보일것
			String title_name = editName.getText().toString(); // 이름
			String memo = editMemo.getText().toString(); //메모
			// This fixed value goes into note3 for every row saved from this screen.
			String note3 = "ss";
			
			ContentValues values1 = new ContentValues();
			
			values1.put("num", num); // 이것은 순서 번호 필드에 num을 넣는다
			values1.put("title_name", title_name); // 이름
			values1.put("memo", memo); //메모
			values1.put("cate_name", cate_name); // 구분
			values1.put("reg_date", reg_date); //날짜
			values1.put("note3", note3);
			
			// A failed insert returns -1; a toast says so and the screen stays open with the entry.
			// Otherwise the database is closed and the screen finishes.
			if(db.insert(TABLE_M, null, values1) == -1){ // 값을 넣는다
				Log.e(getLocalClassName(), "db insert - error occurred");
				Toast.makeText(Image_title_create2.this, "저장에 실패했습니다.", Toast.LENGTH_LONG).show();
				return;
			}
			db.close();
			
			finish(); // 종료
			}
		});
	}
	
	// 구분 목록 뽑아오기
	private void getCate(){
		
		Cursor mCursor = this.db.rawQuery(Q_GET_CATE, null); 
		
		// 순환 가져오기
		mCursor.moveToFirst(); // 첫 행으로 이동
		// An empty cate_info leaves the cursor after the last row, so only the passed name stays
		// in the list.
		while(!(mCursor.isAfterLast())){ // 끝이 아니라면
			data.add(mCursor.getString(mCursor.getColumnIndex("cate_name")));// 문자열로 cate_name 컬럼값을 가져와서 data에 넣는다
			mCursor.moveToNext(); // 다음 행으로
		}
		mCursor.close(); // 끝
		//새로운 데이터가 삽입될 것을 가정하여 어댑터에게 알려줍니다. 
		adapter.notifyDataSetChanged();
		
		//만든 어댑터를 리스트박스에게 전달합니다. 
		combo.setAdapter(adapter); //combo란 editCate에 어댑터를 넣어줘라
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}
}
