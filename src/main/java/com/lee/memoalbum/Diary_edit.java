/*
 * Edits or deletes one diary_info row, chosen by the diary_id extra that loadUserData reads. One
 * database handle is held from onCreate until onDestroy. Save writes the date text and note back
 * to that _id, and delete asks first in a dialog. The date button opens a month grid that
 * fillDate1 builds from the year and mon fields, which the previous and next buttons step. Tapping
 * a day writes a zero-padded yyyy.MM.dd into textDate, which save then stores.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Diary_edit extends Activity
{
	/**
	 * Set by loadUserData from the intent extra; the update and delete statements both target this
	 * row.
	 */
	private int _id = 0;
	Button btnSave = null;	// 저장버튼
	Button btnCancel = null; // 취소버튼
	Button btnDel = null;	// 삭제버튼
	Button btnChoiceDate = null;	// 날짜선택 버튼
	TextView textDate = null;
	EditText editNote = null;
	/**
	 * Shared by load, update and delete; opened in onCreate and closed in onDestroy.
	 */
	SQLiteDatabase db = null;
	
	// 달력용.
	Dialog dlg1;
	ArrayList<String> mItems1;
	ArrayAdapter<String> adapter11;
	TextView today1;
	/**
	 * mon runs from 1 to 12, not Calendar's 0 to 11; year is the full year.
	 */
	int mon, year;
	GridView grid1;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_edit);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnChoiceDate = (Button) findViewById(R.id.choiceDateBtn);
		textDate = (TextView) findViewById(R.id.viewDate);
		editNote = (EditText) findViewById(R.id.editNote);
		db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);

		// Must run before any button can be pressed, because save and delete rely on _id being
		// set.
		loadUserData(); // 데이터를 읽어서 화면에 출력하자.
		
		btnSave.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				String ddate = textDate.getText().toString();
				String note = editNote.getText().toString();
				
				String query = "UPDATE diary_info SET ddate = ?, note = ? " +
								"WHERE _id = " + _id;
				// ddate and note are bound as arguments, so quotes typed into the note cannot
				// break the statement.
				db.execSQL(query, new Object[] { ddate, note });
				
				finish();
			}
		});
		
		// 삭제 버튼 눌렀을 때
		btnDel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)	 {
			AlertDialog.Builder builder = new AlertDialog.Builder(Diary_edit.this);
			builder.setMessage("삭제 하시겠습니까?");
			// The positive button, labelled 취소, only closes the dialog; the negative button,
			// labelled 확인, deletes the row.
			builder.setPositiveButton("취소", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.cancel();	// 아무것도 안하고 다이얼로그를 닫는다.
				}
			});
			builder.setNegativeButton("확인", new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					String query = "DELETE FROM diary_info WHERE _id= " + _id;
					db.execSQL(query);
					
					finish(); // this Activity를 닫는다.
				}
			});
			
			// 다이얼로그를 보여준다.
			builder.show();
			}
		});
		
		// 날짜버튼 눌렀을 때
		btnChoiceDate.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
			DialogSelectDate(); // 다이얼로그를 띄우자.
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
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		db.close();
	}
	
	private void loadUserData()
	{
		// intent를 얻어낸다.
		String id = getIntent().getExtras().getString("diary_id");
		// Integer.parseInt throws when the extra does not hold a number.
		_id = Integer.parseInt(id);
		
		// 선택된 _id에 해당하는 데이터를 읽었다.
		String query = "SELECT * FROM diary_info " +
						"WHERE _id = " + _id;
		Cursor c = db.rawQuery(query, null);
		String ddate="", note="";
		// The first moveToNext on a new cursor lands on the first row; if no row has this _id,
		// both fields stay empty.
		if (c.moveToNext()) {
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
			
			int note_idx = c.getColumnIndex("note");
			note = c.getString(note_idx);		
		}
		c.close();
		
		// ddate와 note에 읽어온 값을 설정한다.
		textDate.setText(ddate);
		editNote.setText(note);
	}
		
	public void DialogSelectDate()
	{
	dlg1 = new Dialog(this);
	dlg1.setContentView(R.layout.diary_cal_main);
	dlg1.setTitle("날짜 선택"); // 다이얼로그 상단바 텍스트
	// The dialog's views exist once setContentView has run, so they can be looked up after show().
	dlg1.show();
	
	today1 = (TextView) dlg1.findViewById(R.id.today);
	mItems1 = new ArrayList<String>();
	adapter11 = new ArrayAdapter<String>(this,
	R.layout.simple_list_item_1, mItems1);
	
	grid1 = (GridView) dlg1.findViewById(R.id.grid1);
	grid1.setAdapter(adapter11);
	
	final Calendar cal = Calendar.getInstance();
	year = cal.get(Calendar.YEAR);
	mon = cal.get(Calendar.MONTH) + 1; // Calendar.MONTH는 0부터 시작
	
	fillDate1(year, mon);
	
	Button btnPre = (Button) dlg1.findViewById(R.id.pre);
	btnPre.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
	
	mon--;
	// Moving back from January gives mon 0, which wraps to December of the previous year.
	if (mon <= 0) {
	year--;
	mon = 12;
	}
	
	fillDate1(year, mon);
	}
	});
	
	Button btnNext = (Button) dlg1.findViewById(R.id.next);
	btnNext.setOnClickListener(new View.OnClickListener() {
	
	public void onClick(View v) {
	
	mon++;
	// Moving forward from December wraps to January of the next year.
	if (mon > 12) {
	mon = 1;
	year++;
	}
	
	fillDate1(year, mon);
	}
	});
	}
	
	public void fillDate1(int year, int mon) {
	// The adapter wraps mItems1 directly, so the list is cleared and refilled, then
	// notifyDataSetChanged at the end redraws the grid.
	mItems1.clear();
	
	today1.setText(String.valueOf(year) + "." + mon);
	// The Date constructor takes the year minus 1900 and a zero-based month; getDay returns 0 for
	// Sunday, which is also the number of blank cells before the 1st.
	Date current = new Date(year - 1900, mon - 1, 1);
	int day = current.getDay(); // 1일의 요일.
	for (int i = 0; i < day; i++) { // 1일 앞의 빈 칸
		mItems1.add("");
	}
	
	// Day 32 rolls into the next month: in a 30-day month it becomes the 2nd, giving 32 - 2 = 30;
	// in a 31-day month it becomes the 1st, giving 31; a 28-day February gives the 4th and 28.
	current.setDate(32); // 32일로 설정하면 다음 달로 넘어간다.
	int last = 32 - current.getDate(); // 이번 달 마지막 날짜
	for (int i = 1; i <= last; i++) {
		mItems1.add(i + "");
	}
	
	adapter11.notifyDataSetChanged();
	
	// Final copies let the new listener keep the month being shown; each fill replaces the
	// previous listener.
	final int yyear=year;
	final int mmon=mon;
	
	grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	@Override
	public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
	
		String sdd = mItems1.get(position);
		if(!sdd.equals("")) {
		int sday = Integer.parseInt(sdd);
		// Same zero-padding as the calendar screen; month 9, day 5 gives .09.05.
		if (mmon < 10 && sday < 10) {
			textDate.setText(yyear + ".0" + mmon + ".0" + sday);			
		} else if (mmon < 10 && sday >= 10) {
			textDate.setText(yyear + ".0" + mmon + "." + sday);
		} else if (mmon >= 10 && sday < 10) {
			textDate.setText(yyear + "." + mmon + ".0" + sday);			
		} else if (mmon >= 10 && sday >= 10) {
			textDate.setText(yyear + "." + mmon + "." + sday);
		}
		dlg1.dismiss();
		} else
		{
			Toast.makeText(Diary_edit.this, R.string.day_no, Toast.LENGTH_SHORT).show();
		}
		}
	});
	}
}
