/*
 * Edits one memo_info row chosen by the "id" extra. loadUserData reads the row into the date,
 * title and memo views and into time0/time1/time2, and the three spinners then show those values
 * as their first entry. Spinner picks overwrite the time fields, a month-grid dialog writes a
 * yyyy.MM.dd string into textDate, and a title dialog fills editTitle from title_info. Save writes
 * every value back with one UPDATE, closes the database, broadcasts a widget update and finishes.
 * The database opened in onCreate is shared by all steps, so loadUserData must run after opening
 * it and before the spinners are filled.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cal_edit extends Activity {

	/**
	 * Primary key of the edited row, parsed from the "id" extra and used by both the SELECT and
	 * the UPDATE.
	 */
	private int _id = 0;
	
	/**
	 * Time parts as the spinners show them (AM/PM label, two-digit hour, minute), each possibly
	 * "-" for no time; loaded from the row, then replaced by spinner selections.
	 */
	String time0=null;
	String time1=null;
	String time2=null;
	Button selectTitleBtn=null;
	Button btnChoiceDate=null;
	Button btnSave=null;
	Button btnCancel=null;
	TextView textDate=null;
	EditText editTitle=null;
	EditText editMemo=null;
	
	SQLiteDatabase db = null;

	/**
	 * Title names from title_info, cleared and refilled each time the title dialog opens.
	 */
	ArrayList<String> data2;
	
	//달력 
	TextView today1;	// header에 출력되는 날짜
	Dialog dlg1;
	GridView grid1;
	ArrayList<String> mItems1;  // Data Source
	ArrayAdapter<String> adapter1;	// Data Source -> Cell
	
	/**
	 * Year and 1-based month currently shown in the date dialog, changed by its previous and next
	 * buttons.
	 */
	int year;
	int mon; 
	
	//시간 요소 
	Spinner ampmSpinner;
	Spinner hourSpinner;
	Spinner minuteSpinner;
	ArrayList<String> ampmItems;
	ArrayList<String> hourItems;
	ArrayList<String> minuteItems;
	ArrayAdapter<String> ampmAdapter;
	ArrayAdapter<String> hourAdapter;
	ArrayAdapter<String> minuteAdapter;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_edit);
		
		selectTitleBtn=(Button)findViewById(R.id.selectTitleBtn);
		btnChoiceDate=(Button)findViewById(R.id.choiceDateBtn);
		btnSave=(Button)findViewById(R.id.btnSave);
		btnCancel=(Button)findViewById(R.id.btnCancel);
		textDate=(TextView)findViewById(R.id.textDate);
		editTitle=(EditText)findViewById(R.id.editTitle);
		editMemo=(EditText)findViewById(R.id.editMemo);
		
		data2 = new ArrayList<String>(); 

		db = openOrCreateDatabase("memoalbum.db",Context.MODE_PRIVATE,null);

		//db 값 가져오기-------------------------------------------
		loadUserData(); 
		
		//시간 spinner---------------------------------
		ampmItems = new ArrayList<String>(); 
		ampmAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,ampmItems);
		ampmSpinner = (Spinner)findViewById(R.id.editTime0);
		// getTime0 needs time0 already loaded: it puts the stored value at position 0, so the
		// spinner starts on it and time0 keeps it unless the user picks another entry.
		getTime0();
		//spinner onClick - listner 등록하기 
	    ampmSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
	    	   time0 = (String)ampmSpinner.getSelectedItem();
	        }
	        public void onNothingSelected(AdapterView<?> av) {
	            
	        }
	    });
	    
		hourItems = new ArrayList<String>(); 
		hourAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,hourItems);
		hourSpinner = (Spinner)findViewById(R.id.editTime1);
		getTime1();
		//spinner onClick - listner 등록하기 
	    hourSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
	    	   time1 = (String)hourSpinner.getSelectedItem();
	        }
	        public void onNothingSelected(AdapterView<?> av) {       
	        }
	    });
		
		minuteItems = new ArrayList<String>(); 
		minuteAdapter = new ArrayAdapter<String>(this,R.layout.time_spinner,minuteItems);
		minuteSpinner = (Spinner)findViewById(R.id.editTime2);
		getTime2();
		//spinner onClick - listner 등록하기 
	    minuteSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
	        public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {
	    	   time2 = (String)minuteSpinner.getSelectedItem();
	        }
	        public void onNothingSelected(AdapterView<?> av) {
	        }
	    });
	    
	    //btnSave-----------------------------------------------------------------
	    btnSave.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ddate = textDate.getText().toString();
				// A missing minute is stored as "00". With no AM/PM and no hour this gives "-
				// -:00", which is saved in ttime as "-", meaning no time. For example, 오후, 03 and
				// 30 give ttime "오후 03:30".
				if(time2.equals("-")) { time2="00"; }
				String tttime=time0+" "+time1+":"+time2;
				String ttime;
				if(tttime.equals("- -:00")) { ttime="-"; }else { ttime=tttime; }
				String title = editTitle.getText().toString();
				String memo = editMemo.getText().toString();
				// _id is an int joined into the SQL text, while the seven edited values are bound
				// as parameters in column order.
				String query="UPDATE memo_info SET ddate = ?,time0 = ?,time1 = ?,time2 = ?,ttime = ?,title = ?,memo = ? WHERE _id = "+_id;
				db.execSQL(query, new Object[]{ddate,time0,time1,time2,ttime,title,memo});   
				db.close();
				
				//위젯 업데이트------------------------------
				Intent intent = new Intent(Cal_edit.this,WidgetListview.class);
				intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);  
				sendBroadcast(intent); 
				finish(); 
			}
		});
	    
	    //btnCancel------------------------------
	    btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish(); 	
			}
		});

	    //날짜 선택 버튼 -------------------------------
	    btnChoiceDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectDate();
			}
		});

	    //title 선택----------------------------------
	    selectTitleBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				DialogSelectOption();
			}
		});		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		db.close();
	}

	private void loadUserData() {
		Bundle extras = getIntent().getExtras();
		// The caller must pass the key as a decimal string under "id"; Integer.parseInt throws
		// NumberFormatException otherwise.
		String id=extras.getString("id");	//리스트뷰에서 접속하면 id값이 있다
		_id = Integer.parseInt(id);

		String query = "SELECT * FROM memo_info WHERE _id = "+_id;          
		Cursor c  = db.rawQuery(query, null);
		String ddate = "";
		String title = "";
		String memo = ""; 
		// If no row matches, date, title and memo stay empty and the three time fields stay null.
		if(c.moveToNext()){		
			int ddate_idx = c.getColumnIndex("ddate");
			ddate = c.getString(ddate_idx);
			
			int time0_idx = c.getColumnIndex("time0");
			time0 = c.getString(time0_idx);
			
			int time1_idx = c.getColumnIndex("time1");
			time1 = c.getString(time1_idx);
			
			int time22_idx = c.getColumnIndex("time2");
			String time22 = c.getString(time22_idx);
			// This reverses the save rule: a row saved without a time has time2 "00" and "-" in
			// the other two, so the minute spinner shows "-" again.
			if(time22.equals("00") & time0.equals("-") & time1.equals("-")) { time2="-"; }else { time2=time22; }
			
			int title_idx = c.getColumnIndex("title");
			title = c.getString(title_idx);
			
			int memo_idx = c.getColumnIndex("memo");
			memo = c.getString(memo_idx);		
		} 
		c.close();
		
		textDate.setText(ddate);
		editTitle.setText(title);	
		editMemo.setText(memo);
	}
	
	//Dialog : 옵션 선택--------
	private void DialogSelectOption(){

		//동적으로 title 이름 읽어오기
		data2.clear();
		// Rows are read in title_name order, which is the order the dialog lists them.
		String Q_GET_LIST2 = "SELECT * from title_info order by title_name";
		Cursor mCursor2 = db.rawQuery(Q_GET_LIST2, null);
		mCursor2.moveToFirst();
		while(!mCursor2.isAfterLast()){
			data2.add(mCursor2.getString(mCursor2.getColumnIndex("title_name")));
			mCursor2.moveToNext();
		}
		mCursor2.close();

		final String items[] = new String[data2.size()];   //AlertDialog에 넣을 수 있는 형태로 바꾸기
		data2.toArray(items);					   

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// whichButton is the index of the tapped entry in items, which has the same order
				// as data2.
				editTitle.setText(items[whichButton]);
				dialog.cancel();
			}
		});
		ab.show();
	}

	//Dialog : 날짜 선택--------------------
	public void DialogSelectDate() {
		// A new dialog, list and adapter are built on every open, and the grid starts on the
		// current month, not on the date already in textDate.
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1 = (TextView)dlg1.findViewById(R.id.today);		
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);

		grid1 = (GridView)dlg1.findViewById(R.id.grid1);
		grid1.setAdapter(adapter1);

		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mon = cal.get(Calendar.MONTH) + 1;

		fillDate1(year, mon);

		Button btnPre =(Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The month wraps across years: going back from January gives December of the
				// previous year, and going forward from December gives January of the next year.
				mon--;
				if (mon <= 0){
					year--;
					mon = 12;
				}
				fillDate1(year, mon);
			}
		});

		Button btnNext =(Button)dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mon++;
				if (mon > 12){
					mon = 1;
					year++;
				}
				fillDate1(year, mon);
			}
		});
	}

	public void fillDate1(int year, int mon) {
		// This relies on mItems1, adapter1, today1 and grid1 having been created in
		// DialogSelectDate.
		mItems1.clear();
		today1.setText(String.valueOf(year) + "." + mon);

		// The deprecated Date constructor takes the year minus 1900 and a 0-based month. getDay
		// returns 0 for Sunday, so that many blank cells push day 1 under its weekday; a month
		// starting on Wednesday gets 3 blanks.
		Date current = new Date(year-1900, mon-1, 1); 
			//해당 월 1일로 날짜 지정-----------
		int day = current.getDay(); //해당 월 1일의 해당 주 요일 값을 가져옴
		for(int i=0; i<day; i++) {
			mItems1.add("");  //해당 주 1일까지 공백 채우기
		}

		// Day 32 rolls over into the next month, and 32 minus the resulting day is this month's
		// length. A 31-day month lands on the 1st (32-1=31), a 30-day month on the 2nd (30), and a
		// 29-day February on the 3rd (29).
		current.setDate(32);
		int last = 32 - current.getDate(); //이달 마지막 날짜 파악

		for(int i=1; i<=last; i++) {
			mItems1.add(""+i); //1~마지막 날짜 채우기
		}
		
		adapter1.notifyDataSetChanged();

		//Cell 선택이 수행되면-------------------
		final int yyear = year;
		final int mmon = mon;
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String sdd = mItems1.get(position);  
				// Leading blank cells are not dates, so tapping one shows a toast and keeps the
				// dialog open.
				if(!sdd.equals("")){
					
					//ddate 결정 
					int sday=Integer.parseInt(sdd);
					// Builds a zero-padded yyyy.MM.dd string; year 2024, month 3, day 7 gives
					// "2024.03.07".
					if(mmon<10 && sday<10){
						textDate.setText(yyear+".0"+mmon+".0"+sday);
					}else if(mmon<10 && sday>=10){
						textDate.setText(yyear+".0"+mmon+"."+sday);
					}else if(mmon>=10 && sday<10){
						textDate.setText(yyear+"."+mmon+".0"+sday);
					}else if(mmon>=10 && sday>=10){
						textDate.setText(yyear+"."+mmon+"."+sday);
					}
					
					dlg1.dismiss();
				} else {
					Toast toast = Toast.makeText(Cal_edit.this,R.string.day_no,Toast.LENGTH_SHORT);
					toast.show();
				}	
			}
		});
	}

	private void getTime0() {
		// The stored value comes first and is preselected, then "-" for no time and the fixed
		// choices, so the stored value also appears twice in the list.
		ampmItems.add(time0); 
		ampmItems.add("-");
		ampmItems.add("오전"); 
		ampmItems.add("오후");
		ampmAdapter.notifyDataSetChanged();
		ampmSpinner.setAdapter(ampmAdapter);
	}
	private void getTime1() {
		hourItems.add(time1); 
		hourItems.add("-");
		// Hours 01 to 12, padded to two digits to match the stored time1 values.
		for(int i=1;i<13;i++){
			String ii;
			if(i<10) { ii="0"+Integer.toString(i);} else {ii=Integer.toString(i);}
			hourItems.add(ii);
		}
		hourAdapter.notifyDataSetChanged();
		hourSpinner.setAdapter(hourAdapter);
	}
	private void getTime2() {
		// Minutes are offered only in ten-minute steps, after the stored value and "-".
		minuteItems.add(time2); 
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
