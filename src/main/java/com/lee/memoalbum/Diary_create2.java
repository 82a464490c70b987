/*
 * Lets the user write a note for the date passed in the dday extra by the calendar screen, and
 * saves it as a new diary_info row with ddate and note in memoalbum.db. Cancel just closes the
 * screen.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class Diary_create2 extends Activity {
	
	private static final String TABLE = "diary_info";
	
	Button btnSave = null;		// 저장버튼
	Button btnCancel = null;	// 취소버튼
	
	String today;
	TextView textDate;
	EditText editNote = null;	// note값 갖고오는 곳
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_create);
		
		btnSave = (Button)findViewById(R.id.btnSave);
		btnCancel = (Button)findViewById(R.id.btnCancel);
		textDate = (TextView) findViewById(R.id.viewDate);
		editNote = (EditText) findViewById(R.id.editNote);
		// 이전 달력에서 클릭한 날짜를 가져오자
		today = getIntent().getStringExtra("dday");
		textDate.setText(today);
		
		// 내용 기록 저장 버튼 누를 때
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Each save opens its own handle and closes it right after the insert.
				SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
				
				// The date is read back from the TextView, which holds the dday extra set in
				// onCreate.
				String ddate = textDate.getText().toString();
				String note = editNote.getText().toString();
				
				ContentValues values = new ContentValues();
				values.put("ddate", ddate);
				values.put("note", note);
				
				// insert returns -1 when the row cannot be written; that case is only logged, and
				// the screen finishes either way.
				if (db.insert(TABLE, null, values) == -1)
					Log.e(getLocalClassName(), "db insert - error occurred");
				db.close();
				
				// 현재 액티비티는 종료한다.
				finish();
			}
		});
		
		// 아무 처리의 필요 없이 현재 액티비티를 종료한다.
		btnCancel.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
}
