/*
 * Deletes every memo_info record whose ddate falls between a chosen start and end date, after the
 * user confirms, and offers a button that opens the backup screen. Both dates start as today in
 * yyyy.MM.dd form. Each choose button opens a month-grid calendar dialog whose previous and next
 * buttons shift the shared year and mon fields and refill the grid. Tapping a day writes a
 * zero-padded yyyy.MM.dd string into the matching TextView. The delete compares those strings as
 * text, and the padding keeps text order the same as date order.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Data_delete extends Activity {

	Button backUpBTN = null;
	Button choiceSdateBtn = null;
	Button choiceEdateBtn = null;
	Button deleteBTN = null;

	TextView textSdate = null;
	TextView textEdate = null;

	String sdate;
	String edate;

	GridView grid1, grid2;
	ArrayList<String> mItems1, mItems2;
	ArrayAdapter<String> adapter1, adapter2;

	TextView today1, today2;
	Dialog dlg1;
	int year, mon;

	// 프로그램이 시작되는 부분

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_delete);

		choiceSdateBtn = (Button) findViewById(R.id.choiceSdateBtn);
		choiceEdateBtn = (Button) findViewById(R.id.choiceEdateBtn);

		textSdate = (TextView) findViewById(R.id.textSdate);
		textEdate = (TextView) findViewById(R.id.textEdate);

		deleteBTN = (Button) findViewById(R.id.deleteBTN);
		
		backUpBTN = (Button)findViewById(R.id.backUpBTN);
		
		backUpBTN.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// DbBackup copies the database file as soon as it is created and then closes, so
				// the user comes back here.
				Intent intent = new Intent (Data_delete.this,DbBackup.class); //화면전환을 위한 인텐트
				startActivity(intent);
			}
		});

		Date date = new Date();
		// The same pattern the day taps build by hand, so stored and picked dates compare alike:
		// month 3, day 5 becomes .03.05.
		SimpleDateFormat simple = new SimpleDateFormat("yyyy.MM.dd");

		String ddate = simple.format(date);

		textSdate.setText(ddate);
		textEdate.setText(ddate);

		choiceSdateBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				DialogSelectDate1();
			}
		});

		choiceEdateBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				DialogSelectDate2();
			}
		});
		deleteBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Data_delete.this);
				builder
						.setMessage("해당기간 모든 메모일정 기록이 삭제됩니다. 삭제하시겠습니까?");

				// The positive button carries the cancel label and only dismisses; the negative
				// button carries the confirm label and runs the delete.
				builder.setPositiveButton("취소",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});
				builder.setNegativeButton("확인",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// DB생성하는 코드
								SQLiteDatabase db = openOrCreateDatabase(
										"memoalbum.db", Context.MODE_PRIVATE,
										null);

								// Read when the user confirms, so the latest picks from either
								// dialog are used.
								sdate = textSdate.getText().toString();
								edate = textEdate.getText().toString();

								String query = "DELETE FROM memo_info where ddate between ? and ?";
								// BETWEEN includes both ends and compares the ddate text, so if
								// the start is later than the end, no row matches and nothing is
								// deleted.
								db.execSQL(query, new Object[] { sdate, edate });

								db.close();
								// Closes the screen once the delete has run.
								finish();
							}
						});
				builder.show();
			}
		});

	}

	/**
	 * Builds a fresh calendar dialog each time and resets year and mon to the current month, so
	 * earlier browsing, including in the end-date dialog that shares these fields, does not carry
	 * over.
	 */
	public void DialogSelectDate1() {
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1 = (TextView) dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();

		adapter1 = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, mItems1);
		grid1 = (GridView) dlg1.findViewById(R.id.grid1);
		grid1.setAdapter(adapter1);

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;
		fillDate1(year, mon);

		Button btnPre = (Button) dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Stepping back from month 1 gives 0, which wraps to month 12 of the previous
				// year.
				mon--;

				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year, mon);
			}
		});
		Button btnNext = (Button) dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Stepping forward from month 12 gives 13, which wraps to month 1 of the next
				// year.
				mon++;
				if (mon > 12) {
					mon = 1;
					year++;
				}
				fillDate1(year, mon);
			}
		});

	}

	/* 날짜 기입 */
	public void fillDate1(int year, int mon) {
		// Rebuilds the cell list for the given month: blank cells first, then the numbers 1 to the
		// month's last day.
		mItems1.clear();
		today1.setText(year + "년 " + mon + "월");
		// The deprecated Date constructor takes the year minus 1900 and a zero-based month; getDay
		// gives the weekday of day 1, with 0 for Sunday, and that many blank cells come before it.
		Date current = new Date(year - 1900, mon - 1, 1);

		int day = current.getDay();

		for (int i = 0; i < day; i++) {
			mItems1.add("");
		}

		// Day 32 rolls past the month's end: a 30-day month lands on day 2 of the next month, so
		// last is 30; a 31-day month lands on day 1, giving 31; a 28-day February lands on day 4,
		// giving 28.
		current.setDate(32);
		int last = 32 - current.getDate();

		for (int i = 1; i <= last; i++) {
			mItems1.add("" + i);
		}

		adapter1.notifyDataSetChanged();

		/* 메인 스크린에 날짜 설정하는 부분 */
		final int yyear = year;
		// Copied into finals so the listener keeps the month that was on screen when it was set;
		// each refill replaces the listener.
		final int mmon = mon;

		grid1.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String sdd = mItems1.get(position);

				// Blank padding cells show a toast and leave the dialog open.
				if (sdd.equals("")) {
					Toast.makeText(Data_delete.this, R.string.day_no,
							Toast.LENGTH_SHORT).show();
				} else {
					int sday = Integer.parseInt(sdd);

					// Pads month and day to two digits: month 3, day 15 gives year.03.15, and
					// month 11, day 4 gives year.11.04.
					if (mmon < 10 && sday < 10) {
						textSdate.setText(yyear + ".0" + mmon + ".0" + sday);
					} else if (mmon < 10 && sday >= 10) {
						textSdate.setText(yyear + ".0" + mmon + "." + sday);
					} else if (mmon >= 10 && sday < 10) {
						textSdate.setText(yyear + "." + mmon + ".0" + sday);
					} else if (mmon >= 10 && sday >= 10) {
						textSdate.setText(yyear + "." + mmon + "." + sday);
					}
					// The dialog closes only after a real day has been picked.
					dlg1.dismiss();
				}
			}
		});

	}

	/**
	 * Same flow as DialogSelectDate1, but it fills the second list and writes the end date; it
	 * reuses the dlg1 field and the shared year and mon.
	 */
	public void DialogSelectDate2() {
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today2 = (TextView) dlg1.findViewById(R.id.today);
		mItems2 = new ArrayList<String>();

		adapter2 = new ArrayAdapter<String>(this,
				R.layout.simple_list_item_1, mItems2);
		grid2 = (GridView) dlg1.findViewById(R.id.grid1);
		grid2.setAdapter(adapter2);

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;
		fillDate2(year, mon);

		Button btnPre = (Button) dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mon--;

				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate2(year, mon);
			}
		});
		Button btnNext = (Button) dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				mon++;
				if (mon > 12) {
					mon = 1;
					year++;
				}
				fillDate2(year, mon);
			}
		});

	}

	/* 날짜 기입 */
	public void fillDate2(int year, int mon) {
		// Mirrors fillDate1, using the same weekday padding and day-32 rollover to find the
		// month's length.
		mItems2.clear();
		today2.setText(year + "년 " + mon + "월");
		Date current = new Date(year - 1900, mon - 1, 1);

		int day = current.getDay();

		for (int i = 0; i < day; i++) {
			mItems2.add("");
		}

		current.setDate(32);
		int last = 32 - current.getDate();

		for (int i = 1; i <= last; i++) {
			mItems2.add("" + i);
		}

		adapter2.notifyDataSetChanged();

		/* 메인 스크린에 날짜 설정하는 부분 */
		final int yyear = year;
		final int mmon = mon;

		grid2.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				String edd = mItems2.get(position);

				if (edd.equals("")) {
					Toast.makeText(Data_delete.this, R.string.day_no,
							Toast.LENGTH_SHORT).show();
				} else {
					int eday = Integer.parseInt(edd);

					// Same two-digit padding as for the start date, written into the end-date
					// text.
					if (mmon < 10 && eday < 10) {
						textEdate.setText(yyear + ".0" + mmon + ".0" + eday);
					} else if (mmon < 10 && eday >= 10) {
						textEdate.setText(yyear + ".0" + mmon + "." + eday);
					} else if (mmon >= 10 && eday < 10) {
						textEdate.setText(yyear + "." + mmon + ".0" + eday);
					} else if (mmon >= 10 && eday >= 10) {
						textEdate.setText(yyear + "." + mmon + "." + eday);
					}
					dlg1.dismiss();
				}
			}
		});

	}

}// end activity
