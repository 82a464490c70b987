/*
 * Copies every memo row stored for one source date (the "ddate" extra of the launching intent)
 * onto any number of days in a chosen month. onCreate sizes the window and shows a month header
 * with a multiple-choice list of two-digit day strings. Previous and next buttons shift the shared
 * year and mon fields and rebuild both views through fillDate and fillDayList. The copy button
 * turns each checked position plus year and mon into a "yyyy.MM.dd" date and inserts a duplicate
 * of each source row for that day into memo_info, then closes the activity.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class Cal_copy extends Activity{
	private static final String TABLE = "memo_info";
	/**
	 * Month currently shown, 1-based (1 to 12); only the navigation handlers change year and mon,
	 * and always together, so the pair stays a valid month.
	 */
	int year, mon;
	TextView today;
	/**
	 * Day labels from "01" up to the month's last day; list position i stands for day i+1, which
	 * the copy handler relies on.
	 */
	ArrayList<String> data;
	ArrayAdapter<String> adapter;

    ListView listView = null;
	Button copyBTN = null;      //복사 버튼
    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_copy);
		
		// Dialog 사이즈 조절 하기
	    int width = getResources().getDisplayMetrics().widthPixels;
	    int height = getResources().getDisplayMetrics().heightPixels;
	    // Target size is 70% of screen width and 80% of height, e.g. a 1080x1920 display gives
	    // 756x1536.
	    int new_window_width = width*70/100;
	    int new_window_height = height*80/100;
	    
	    WindowManager.LayoutParams layout = this.getWindow().getAttributes();
	    // Math.max keeps a larger existing pixel size; MATCH_PARENT and WRAP_CONTENT are negative
	    // constants, so they lose to the computed size.
	    layout.width = Math.max(layout.width,new_window_width);
	    layout.height = Math.max(layout.height,new_window_height);
	    this.getWindow().setAttributes(layout);
		
		//기능 불러오기
        final Button btnPre = (Button) findViewById(R.id.pre);
        Button btnNext = (Button) findViewById(R.id.next);
        copyBTN = (Button) findViewById(R.id.copyBTN);
        listView = (ListView) findViewById(R.id.listView);
        
        
        //데이터 array
        data = new ArrayList<String>();
		adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_multiple_choice,
				data);

		today = (TextView) findViewById(R.id.today);
		
		//현재 년월 불러오기
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1; // 0 base

		fillDate(year, mon);
		fillDayList(year, mon);
		
		//이전 버튼
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon--;
				// Going back from January wraps to December of the previous year, e.g. 2024/1
				// becomes 2023/12.
				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate(year, mon);
				fillDayList(year, mon);
			}
		});

		
		//다음 버튼
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon++;
				if (mon > 12) {
					mon = 1;
					year++;
				}
				fillDate(year, mon);
				fillDayList(year, mon);
			}
		});
		
		copyBTN.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					Intent intent = getIntent();
					final String sday = intent.getStringExtra("ddate");  //복사한 곳 포함해서
					SQLiteDatabase db = openOrCreateDatabase("memoalbum.db" ,Activity.MODE_PRIVATE, null);
					
					String year_mon = "";
					// Zero-pads the month so the date matches the "yyyy.MM.dd" form Cal_create
					// stores: year 2024, mon 3 gives "2024.03".
					if(mon < 10){
						year_mon = Integer.toString(year) + ".0" + Integer.toString(mon);
					}else{
						year_mon = year + "." + mon ;
					}
					SparseBooleanArray booleans = listView.getCheckedItemPositions();  //리스트에서 체크된것만
				    
					// Positions missing from the sparse array read as false, so only checked days
					// get copies.
					for(int i = 0; i < data.size(); i++) {
				        
				        
				        if (booleans.get(i) == true) {      //체크된 것이
				            String dday = data.get(i);      
				            String dddate = "";
				            // E.g. "2024.03" plus day "07" gives "2024.03.07".
				            dddate =  year_mon + "."
									+ dday;					
				        	String query2 = "SELECT * FROM memo_info where ddate=?";   
							// The source rows are read again for each checked day, so every target
							// day receives one copy of every memo on the source date.
							Cursor c = db.rawQuery(query2, new String[] { String.valueOf(sday) });
							ContentValues values1 = new ContentValues();
							while (c.moveToNext()) {
								int time0_idx = c.getColumnIndex("time0");
								String time0 = c.getString(time0_idx);

								int time1_idx = c.getColumnIndex("time1");
								String time1 = c.getString(time1_idx);

								int time2_idx = c.getColumnIndex("time2");
								String time2 = c.getString(time2_idx);
								
								int ttime_idx = c.getColumnIndex("ttime");
								String ttime = c.getString(ttime_idx);
								
								int title_idx = c.getColumnIndex("title");
								String title = c.getString(title_idx);
								
								int memo_idx = c.getColumnIndex("memo");
								String memo = c.getString(memo_idx);
								
								// values1 is reused across rows, but all seven keys are
								// overwritten on each pass, so no value carries over from the
								// previous row.
								values1.put("ddate", dddate);
								values1.put("time0", time0);
								values1.put("time1", time1);
								values1.put("time2", time2);
								values1.put("ttime", ttime);
								values1.put("title", title);
								values1.put("memo", memo);
								if (db.insert(TABLE, null, values1) == -1) {
									Log.e(Cal_copy.this.getLocalClassName(),
											"db insert - error occurred");
								}
							}
							c.close();
				    	}
					}
					// Failed inserts are only logged; the database is closed and the activity
					// finishes either way.
					db.close();
				    Cal_copy.this.finish();
				    Toast.makeText(Cal_copy.this, R.string.data_reg, Toast.LENGTH_LONG).show();
				}
		});
	}
	/**
	 * Header reads year, "년", month, "월", e.g. "2024년 3월".
	 */
	private void fillDate(int year, int mon) {
		today.setText(year + "년 " + mon + "월");
	}

	private void fillDayList(int year, int mon) {
		data.clear();

		// 해당 월의 일자 목록 생성
		Calendar cal = Calendar.getInstance();
		// clear() drops the current day and time fields so getActualMaximum sees only the chosen
		// year and month: February 2024 yields 29, February 2023 yields 28.
		cal.clear();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, mon - 1);
		int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < days; i++) {
			String aa = null;
			if (i + 1 < 10) {
				aa = "0" + Integer.toString(i + 1);
			} else {
				aa = Integer.toString(i + 1);
			}
			data.add(aa);
		}
		adapter.notifyDataSetChanged();
		// Adapter, divider and multiple-choice mode are applied again on every month change.
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
		listView.setDividerHeight(0);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);  //체크 가능하게
	}

}
