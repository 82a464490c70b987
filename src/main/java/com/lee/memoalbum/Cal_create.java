/*
 * Creates a schedule memo running from the date passed in the "ddate" extra to a chosen end date,
 * writing one memo_info row per day. Three spinners set time0 (am/pm), time1 (hour) and time2
 * (minute) through their selection listeners. A title can be picked from title_info rows, and the
 * end date from a month-grid dialog whose fillDate lays out leading blanks and day numbers. Save
 * joins the time parts, inserts the rows, broadcasts an app-widget update to WidgetListview and
 * finishes. One database handle, opened in onCreate, serves all handlers and is closed in
 * onDestroy.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cal_create extends Activity {
	
	private static final String TABLE = "memo_info";

	Spinner ampmSpinner, hourSpinner, minuteSpinner;
	ArrayAdapter<String> ampmAdapter, hourAdapter, adapter2, minuteAdapter;
	ArrayList<String> ampmItems, hourItems, data2, minuteItems, mItems2;
	int year, mon;
	TextView today;
	/**
	 * Set only by the spinner listeners below, so each stays null until its listener first fires.
	 */
	String time0 = null;
	String time1 = null;
	String time2 = null;
	Dialog dlg1;
	GridView grid1;
	Button selectTitleBtn = null;
	Button btnSave = null;
	Button btnCancel = null;
	Button choiceEdateBtn = null;
	TextView textSdate = null;
	TextView textEdate = null;
	EditText editTitle = null;
	EditText editMemo = null;
	/**
	 * Opened once in onCreate, used by the save handler and the title dialog, closed in onDestroy.
	 */
	SQLiteDatabase db = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_create);

		selectTitleBtn = (Button) findViewById(R.id.selectTitleBtn);
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		choiceEdateBtn = (Button) findViewById(R.id.choiceEdateBtn);
		textSdate = (TextView) findViewById(R.id.textSdate);
		textEdate = (TextView) findViewById(R.id.textEdate);
		editTitle = (EditText) findViewById(R.id.editTitle);
		editMemo = (EditText) findViewById(R.id.editMemo);
		

		data2 = new ArrayList<String>();

		// Calendar의 getIntent로 날짜 넘어오기
		Intent intent = getIntent();
		String ddate = intent.getStringExtra("ddate");
		// Start and end both begin at the passed date, so saving without choosing an end date
		// writes a single row.
		textSdate.setText(ddate);
		textEdate.setText(ddate);

		// DB Open
		db = openOrCreateDatabase("memoalbum.db", Activity.MODE_PRIVATE, null);

		// Time0 array
		ampmItems = new ArrayList<String>();
		ampmAdapter = new ArrayAdapter<String>(this, R.layout.time_spinner,
				ampmItems);
		ampmSpinner = (Spinner) findViewById(R.id.editTime0);
		getTime0();
		ampmSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {
				time0 = (String) ampmSpinner.getSelectedItem();
			}

			public void onNothingSelected(AdapterView<?> av) {
			}
		});

		// time1 array
		hourItems = new ArrayList<String>();
		hourAdapter = new ArrayAdapter<String>(this, R.layout.time_spinner,
				hourItems);
		hourSpinner = (Spinner) findViewById(R.id.editTime1);
		getTime1();
		hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {
				time1 = (String) hourSpinner.getSelectedItem();
			}

			public void onNothingSelected(AdapterView<?> av) {
			}
		});

		// time2 array
		minuteItems = new ArrayList<String>();
		minuteAdapter = new ArrayAdapter<String>(this, R.layout.time_spinner,
				minuteItems);
		minuteSpinner = (Spinner) findViewById(R.id.editTime2);
		getTime2();
		minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {
				time2 = (String) minuteSpinner.getSelectedItem();
			}

			public void onNothingSelected(AdapterView<?> av) {
			}
		});

		/**
		 * 저장
		 */
		btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// An unset minute becomes "00", and that "00" is also what gets stored in time2,
				// so a choice of 오전, 09 and "-" reads "오전 09:00".
				if (time2.equals("-")) {
					time2 = "00";
				}
				String tttime = time0 + " " 
							+ time1 + ":"
							+ time2;
				
				String ttime ;
				// Only when all three spinners are left at "-" is the joined text exactly "-
				// -:00", which is stored as "-"; a partial choice such as "오후 -:30" is stored as
				// joined.
				if(tttime.equals("- -:00")){				
					ttime = "-";	
				}else{
					ttime = tttime;
				}
				
				String title = editTitle.getText().toString();
				String memo = editMemo.getText().toString();

				// 같은 일정 해당 만큼 추가
				// 날짜차이 계산
				Date ssdate = null;
				String sdate = textSdate.getText().toString();
				String edate = textEdate.getText().toString();
				// Both dates are parsed from the "yyyy.MM.dd" text of the two labels, at local
				// midnight.
				SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
				long diffTime = 0;
				int days = 0;

				try {
					ssdate = format.parse(sdate);
					// The difference is taken in minutes, then divided by 1440 minutes per day and
					// rounded, so a daylight-saving hour in between costs no day; e.g. 2024.03.01 to
					// 2024.03.04 gives 4320 minutes, so days is 3 and four rows are written.
					diffTime = (format.parse(edate).getTime() - ssdate.getTime()) /60000;   //분
					// An end date equal to or before the start gives days 0, so only the start
					// date is written.
					if (diffTime > 0) {
						days = (int) Math.round(diffTime / 1440.0);
					} else {
						days = 0;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// **종료일 - 시작일 + 1만큼 dB 추가(for), ddaate만 추가
				Calendar cal = Calendar.getInstance();
				cal.setTime(ssdate);
				// Stepping back one day first lets the loop add a day before formatting, so the
				// first row gets the start date itself and the last gets start plus days.
				cal.add(Calendar.DATE, -1);
				for (int i = 0; i < (days + 1); i++) {
					cal.add(Calendar.DATE, 1);
					String ssday = format.format(cal.getTime());

					ContentValues values2 = new ContentValues();
					// Only ddate differs between rows; time parts, ttime, title and memo are the
					// same in each.
					values2.put("ddate", ssday);
					values2.put("time0", time0);
					values2.put("time1", time1);
					values2.put("time2", time2);
					values2.put("ttime", ttime);
					values2.put("title", title);
					values2.put("memo", memo);
					if (db.insert(TABLE, null, values2) == -1) {
						Log.e(Cal_create.this.getLocalClassName(),
								"db insert - error occurred");
					}
				}
				
				// An explicit APPWIDGET_UPDATE broadcast to WidgetListview so the widget can
				// reload after the new rows are written.
				Intent intent = new Intent(Cal_create.this, WidgetListview.class); 
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE); 
				sendBroadcast(intent);
				
				Cal_create.this.finish();
			}
		});

		/**
		 * 취소
		 */
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Cal_create.this.finish();
			}
		});

		/**
		 * 선택
		 */
		selectTitleBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				DialogSelectOption();
			}
		});

		/**
		 * 날짜 선택
		 */
		choiceEdateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dlg for choice date
				dlg1 = new Dialog(Cal_create.this);
				dlg1.setContentView(R.layout.diary_cal_main);
				dlg1.setTitle("날짜 선택");
				dlg1.show();

				// today is rebound to the dialog's header view, so fillDate writes into the
				// dialog.
				today = (TextView) dlg1.findViewById(R.id.today);

				mItems2 = new ArrayList<String>();
				adapter2 = new ArrayAdapter<String>(Cal_create.this,
						R.layout.simple_list_item_1, mItems2);
				grid1 = (GridView) dlg1.findViewById(R.id.grid1);
				grid1.setAdapter(adapter2);

				Calendar cal = Calendar.getInstance();
				// The activity-level year and mon fields hold the month the dialog is showing.
				year = cal.get(Calendar.YEAR);
				mon = cal.get(Calendar.MONTH) + 1; // 0 base
				fillDate(year, mon);

				Button btnPre = (Button) dlg1.findViewById(R.id.pre);
				btnPre.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						mon--;
						if (mon <= 0) {
							year--;
							mon = 12;
						}
						fillDate(year, mon);
					}
				});
				Button btnNext = (Button) dlg1.findViewById(R.id.next);
				btnNext.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mon++;
						if (mon > 12) {
							mon = 1;
							year++;
						}
						fillDate(year, mon);
					}
				});

			}


			/**
			 * 날짜 재생성
			 * @param y
			 * @param m
			 */
			public void fillDate(int y, int m) {
				mItems2.clear();

				today.setText(y + "." + m);

				// Calendar에 Month, year를 지정
				Date current = new Date(y - 1900, m - 1, 1);
				int day = current.getDay();
				for (int i = 0; i < day; i++) {
					mItems2.add("");
				}
				// next month first day. 12월이면 다음년도 1월로
				current.setDate(32);
				int last = 32 - current.getDate();
				for (int i = 1; i <= last; i++) {
					mItems2.add(i + "");
				}

				adapter2.notifyDataSetChanged();

				// choice day from calendar
		 		final int yyear=y;
		 		final int mmon=m;

				grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						String edd = mItems2.get(position);

						// Leading blank cells are rejected with a toast and the dialog stays open.
						if (edd.equals("")){
							Toast.makeText(Cal_create.this, R.string.day_no,
									Toast.LENGTH_SHORT).show();
						}else{
 						int eday = Integer.parseInt(edd);
							//두자리수 일자
						if (mmon < 10 ){
							if(eday < 10 ){
								textEdate.setText(yyear + ".0" + mmon + ".0"+ eday);
							}else{
								textEdate.setText(yyear + ".0" + mmon + "."+ eday);
							}
						}else if(mmon >= 10 ){
							if(eday < 10 ){
								textEdate.setText(yyear + "."  + mmon + ".0"+ eday);
							}else{
								textEdate.setText(yyear + "." + mmon + "."+ eday);
							}
						}
						dlg1.dismiss();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	/**
	 * Title List
	 */
	private void DialogSelectOption() {
		// Clearing first keeps titles from piling up when the dialog is opened more than once.
		data2.clear();

		// DB select to data array
		String Q_GET_LIST2 = "SELECT * from title_info order by title_name";
		// Titles arrive sorted by title_name; with no rows the dialog shows an empty list.
		Cursor mCursor2 = db.rawQuery(Q_GET_LIST2, null);
		for (mCursor2.moveToFirst(); !mCursor2.isAfterLast(); mCursor2
				.moveToNext()) {
			data2.add(mCursor2.getString(mCursor2
					.getColumnIndex("title_name")));
		}
		mCursor2.close();

		// The click handler captures items, so whichButton indexes straight into the chosen title.
		final String[] items = data2.toArray(new String[data2.size()]);

		AlertDialog.Builder ab = new AlertDialog.Builder(this);

		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
				editTitle.setText(items[whichButton]);
				dialog.cancel();
			}
		});
		ab.show();
	}

	/**
	 * time0
	 */
	private void getTime0() {
		ampmItems.clear();

		// "-" is the no-choice entry the save handler looks for in the joined time text.
		ampmItems.add("-");
		ampmItems.add("오전");
		ampmItems.add("오후");
		ampmAdapter.notifyDataSetChanged();
		ampmSpinner.setAdapter(ampmAdapter);
	}

	/**
	 * time1
	 */
	private void getTime1() {
		hourItems.clear();

		hourItems.add("-");
		// Hours 01 to 12 follow "-", zero-padded to two digits.
		for (int i = 1; i < 13; i++) {
			String ii = null;
			if (i < 10) {
				ii = "0" + Integer.toString(i);
			} else {
				ii = Integer.toString(i);
			}
			hourItems.add(ii);
		}
		hourAdapter.notifyDataSetChanged();
		hourSpinner.setAdapter(hourAdapter);
	}

	/**
	 * time2
	 */
	private void getTime2() {
		minuteItems.clear();

		// Minutes step by ten; "-" is turned into "00" on save.
		minuteItems.add("-");
		minuteItems.add("00");
		minuteItems.add("10");
		minuteItems.add("20");
		minuteItems.add("30");
		minuteItems.add("40");
		minuteItems.add("50");
		minuteAdapter.notifyDataSetChanged();
		minuteSpinner.setAdapter(minuteAdapter);
	}

}
