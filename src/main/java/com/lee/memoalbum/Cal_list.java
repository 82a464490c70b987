/*
 * Lists the memos of one day, passed as a yyyy.MM.dd string in the "dday" extra, in a window sized
 * to part of the screen. The header shows the solar date, its lunar date from ICU's
 * ChineseCalendar, and the weekday name. getDbData reads that day's memo_info rows with per-memo
 * photo counts into the shared data list, rebuilds the list and opens Cal_view for a tapped row.
 * It runs on creation and on every resume, so memos added in Cal_create appear on return.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cal_list extends Activity {

	TextView textDate=null;
	Button btnCreate=null;
	Button btnClose=null;
	Button btnCopy=null;
	CalListAdapter adapter;
	/**
	 * Rows of the shown day, refilled by getDbData and indexed by the list's click listener
	 * through the tapped position.
	 */
	ArrayList<CalListDTO> data=new ArrayList<CalListDTO>();;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cal_list_main);

		//setting in code --------------
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// The window gets at least 80% of the screen width and 70% of its height. Math.max keeps
		// any larger explicit size, and the negative MATCH_PARENT and WRAP_CONTENT constants
		// always lose to the computed size.
		int new_window_width = screen_width * 80 / 100;
		int new_window_height = screen_height * 70 / 100;
		WindowManager.LayoutParams layout = getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		getWindow().setAttributes(layout);

		textDate=(TextView)findViewById(R.id.textDate); 
		TextView textDate2 = (TextView)findViewById(R.id.textDate2);
		TextView textDate3 = (TextView)findViewById(R.id.textDate3);
		Bundle extras = getIntent().getExtras();
		String ddate = extras.getString("dday");
		textDate.setText(ddate);

		//음력처리----------------------------------------------
		//string을 날짜 형태로 변경
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
		Date nDate = null;
		// The extra must match yyyy.MM.dd, the same format the date dialog in Cal_edit writes.
		try {
			nDate = dateFormat.parse(ddate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//양력 -> 음력 변환
		ChineseCalendar cc = new ChineseCalendar();
		Calendar cal = Calendar.getInstance();
		cal.setTime(nDate);
		// Sets the same instant on the lunar calendar, so its fields then give the lunar year,
		// month and day.
		cc.setTimeInMillis(cal.getTimeInMillis());

		//음력 출력------------
		int ccyear = 2637;  //확장 연도를 서기 연도로 맞추기 위한 차이
		int yyyy = cc.get(ChineseCalendar.EXTENDED_YEAR) - ccyear;

		// MONTH is 0-based, so 1 is added, while DATE is already 1-based.
		int mm = cc.get(ChineseCalendar.MONTH) + 1;
		int dd = cc.get(ChineseCalendar.DATE);
		String ccdate=null;
		// Zero-pads month and day like the solar date; lunar month 1, day 5 gives yyyy.01.05.
		if(mm<10 && dd<10){
			ccdate=yyyy+".0"+mm+".0"+dd;
		}else if(mm<10 && dd>=10){
			ccdate=yyyy+".0"+mm+"."+dd;
		}else if(mm>=10 && dd<10){
			ccdate=yyyy+"."+mm+".0"+dd;
		}else if(mm>=10 && dd>=10){
			ccdate=yyyy+"."+mm+"."+dd;
		}
		textDate3.setText(ccdate);

		//요일 출력---------------------
		int day_num = cal.get(Calendar.DAY_OF_WEEK);
		String dday = null;
		// Maps each Calendar weekday constant, from SUNDAY to SATURDAY, to a one-character Korean
		// name that is shown in brackets.
		switch(day_num){
		case Calendar.SUNDAY : dday = "일"; break;
		case Calendar.MONDAY : dday = "월"; break;
		case Calendar.TUESDAY : dday = "화"; break;
		case Calendar.WEDNESDAY : dday = "수"; break;
		case Calendar.THURSDAY : dday = "목"; break;
		case Calendar.FRIDAY : dday = "금"; break;
		case Calendar.SATURDAY : dday = "토"; break;
		}
		String ddd = " ["+dday+"]";
		textDate2.setText(ddd);

		getDbData();

		btnCreate=(Button)findViewById(R.id.btnCreate);
		btnClose=(Button)findViewById(R.id.btnClose);
		btnCopy=(Button)findViewById(R.id.btnCopy);
		
		//btnCreate Listner----------------------
		btnCreate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String ddd = textDate.getText().toString();
				Intent intent = new Intent(Cal_list.this, Cal_create.class);
				intent.putExtra("ddate",ddd);
				startActivity(intent);
			}
		});

		//btnClose Listner----------------------
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		//btnCopy Listner----------------------
		btnCopy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_list.this, Cal_copy.class);
				String ddd = textDate.getText().toString();
				intent.putExtra("ddate",ddd);
				startActivity(intent);    
				// Copy closes this list, unlike create, which comes back here and relies on
				// onResume to refresh.
				finish();
			}
		}); //---copy-----------------------------
	}
	
	//액티비티가 다시 보일 때 목록 갱신
	protected void onResume() {
		super.onResume();
		getDbData();
	}

	private void getDbData() {
		//SQLite connection--------------------------
		SQLiteDatabase db = null;
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

		String ddate = textDate.getText().toString();

		//select---------
		String Q_GET_LIST =  
				"select aa._id as _id,aa.title as title,aa.ttime as ttime,aa.memo as memo,aa.note2 as yesno,bb.cnt as cnt from memo_info aa " +
						" LEFT OUTER JOIN (select cal_id as cal_id,count(cal_id) as cnt from photo_info group by cal_id) bb on aa._id=bb.cal_id where aa.ddate=? order by ttime";

		Cursor mCursor = db.rawQuery(Q_GET_LIST, new String[]{ddate});

		mCursor.moveToFirst();
		data.clear();

		while(!mCursor.isAfterLast()){
			//_id------------ 
			int idd=Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("_id")));

			//title-----------------------
			String title = mCursor.getString(mCursor.getColumnIndex("title"));

			//time-----------------
			String ttime = mCursor.getString(mCursor.getColumnIndex("ttime"));

			//memo-----------------
			String memo = mCursor.getString(mCursor.getColumnIndex("memo"));

			//note2(yesno)--------------
			String yesno = mCursor.getString(mCursor.getColumnIndex("yesno"));

			//cnt(photo)-----------------
			String cnt = mCursor.getString(mCursor.getColumnIndex("cnt"));

			// ttime이 없고 photo가 있으면
			CalListDTO md;
			// A ttime of "-" means no time was set, so only timed memos get it appended, e.g.
			// "title(오후 03:30)". Any non-null photo count selects the photo icon.
			if(ttime.equals("-") && cnt != null){
				md=new CalListDTO(R.drawable.photo_image,idd,title,memo,yesno);
			  // ttime이 없고 photo가 없으면
			}else if(ttime.equals("-") && cnt == null){
				md=new CalListDTO(R.drawable.photo_no_image,idd,title,memo,yesno);
				// ttime이 있고 photo가 있으면
			}else if(!ttime.equals("-") && cnt != null){
				md=new CalListDTO(R.drawable.photo_image,idd,title+"("+ttime+")",memo,yesno);
				// ttime이 있고 photo가 없으면
			}else{
				md=new CalListDTO(R.drawable.photo_no_image,idd,title+"("+ttime+")",memo,yesno);
			}
			data.add(md);	
			mCursor.moveToNext();
		}
		mCursor.close();
		db.close();

		// A new adapter and listener are set on every refresh. The listener reads data, which was
		// just refilled, so positions match the rows shown.
		adapter = new CalListAdapter(this, R.layout.cal_list, data);
		final ListView listView = (ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.rgb(149, 145, 145)));
		listView.setDividerHeight(1); 

		//refresh list 클릭시-----------------------------------------
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CalListDTO dd = data.get(position);
				// The key goes to Cal_view as a string extra named "id".
				String idd = Integer.toString(dd.getId());
				Intent intent = new Intent(Cal_list.this, Cal_view.class);
				intent.putExtra("id",idd);
				startActivity(intent);
			}
		});
	}
}
