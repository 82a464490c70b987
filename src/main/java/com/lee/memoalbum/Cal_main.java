/*
 * Builds a month calendar grid from the local SQLite database. For each day it collects
 * anniversaries matched by solar month-day or by lunar month-day from ICU's ChineseCalendar. It
 * also collects that day's memos, with their photo count and check state, and a holiday name, then
 * hands the resulting DayVo cells to the inner adapter. The shared calendar field holds the shown
 * month: currentAdapter shifts it and rebuilds the list, and the adapter reads it back to spot
 * today's cell. On creation the screen also shows today's memo count and opens a dialog for each
 * D-day memo dated today or later, clearing the mark on past ones.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ibm.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Cal_main extends Activity implements View.OnClickListener {
	private GridView gridView;
	private ArrayList<DayVo> dayList;
	private ScheduleCalendarAdapter adapter;
	/**
	 * Shared month cursor. currentAdapter moves it and leaves it on the last day of the shown
	 * month, and both the header text and getItemViewType read its year and month afterwards.
	 */
	private Calendar calendar;
	private TextView currentDate;
	private ChineseCalendar chinaCal;
	/**
	 * Set once in onCreate, so onResume does not refresh it if the screen stays alive past
	 * midnight.
	 */
	private String today;
	
	/**
	 * Ordinals 0 to 6 line up with grid columns because the month's first row is padded so that
	 * column 0 is Sunday.
	 */
	private enum DayOfTheWeek {
		SUN, 
		MON, 
		TUE, 
		WED, 
		THU, 
		FRI, 
		SAT
	};
    public Activity context;
 
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 makes the first press
	 * always show the toast.
	 */
	private long backPressedTime = 0;

	TextView textCnt = null;	//오늘일정 tv
	
	/**
	 * Background of the "+N" overflow row, while ANNI_COLOR backs anniversary rows.
	 */
	private final String MORE_COLOR = "#FFFFff";
	private final String ANNI_COLOR = "#FF5A5A";
	SQLiteDatabase db = null;	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cal_cal);
        
        AdView ad = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
	    ad.loadAd(adRequest);
	    
	    textCnt = (TextView) findViewById(R.id.textCnt);
	    
	    TextView btnMemo = (TextView) findViewById(R.id.btnMemo);
	    TextView btnDiary = (TextView) findViewById(R.id.btnDiary);
	    TextView btnCheck = (TextView) findViewById(R.id.btnCheck);
	    TextView btnAlarm = (TextView) findViewById(R.id.btnAlarm);
	    ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
	    
	    Button btnYear = (Button) findViewById(R.id.btnYear);
	    Button btnSearch = (Button) findViewById(R.id.btnSearch);
	    Button btnDay = (Button) findViewById(R.id.btnDay);
	    currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
	    
	    
    	calendar = Calendar.getInstance();
    	chinaCal = new ChineseCalendar();
		gridView = (GridView) findViewById(R.id.sCal_calGrid);
		
		Button preMButton = (Button) findViewById(R.id.sCal_preMButton);
		Button preYButton = (Button) findViewById(R.id.sCal_preYButton);
		Button nextYButton = (Button) findViewById(R.id.sCal_nextYButton);
		Button nextMButton = (Button) findViewById(R.id.sCal_nextMButton);

		preMButton.setOnClickListener(this);
		preYButton.setOnClickListener(this);
		nextYButton.setOnClickListener(this);
		nextMButton.setOnClickListener(this);
		
		today = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH);
		
		// Opened before currentAdapter, getCnt and checkDay, which all query it through rawQuery.
		db = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

		// A shift of (0, 0) keeps the current month; checkDay runs only here and not in onResume,
		// so its dialogs appear once per creation.
		currentAdapter(0, 0);
		getCnt();
		checkDay();
		
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Menu2.class);
				startActivity(intent);
			}
		});
		
		btnMemo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Image_title_list.class);
				startActivity(intent);
			}
		});

		btnDiary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Diary_list.class);
				startActivity(intent);
			}
		});
		
		btnCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, CheckList.class);
				startActivity(intent);
			}
		});
		
		btnAlarm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Alarm_list.class);
				startActivity(intent);
			}
		});

		btnYear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Year_list.class);
				startActivity(intent);
			}
		});
		
		btnSearch.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Memo_search.class);
				startActivity(intent);
			}
		});
		
		btnDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Cal_main.this, Count_day.class);
				startActivity(intent);
			}
		});

		
    }

    @Override
    public void onClick(View v) {
		// Each navigation button shifts the shown month by one year or one month and rebuilds the
		// whole grid.
		switch (v.getId()) {
		case R.id.sCal_nextYButton:
			currentAdapter(1, 0);
			break;
		case R.id.sCal_nextMButton:
			currentAdapter(0, 1);
			break;
		case R.id.sCal_preMButton:
			currentAdapter(0, -1);
			break;
		case R.id.sCal_preYButton:
			currentAdapter(-1, 0);
			break;
		default:
			break;
		}
    }

    @Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on resume picks up memos edited in the screens opened from here; after
		// onCreate this means the grid is built twice.
		currentAdapter(0, 0);
		getCnt();
	}
	
	public void currentAdapter(int y_value, int m_value) {
		dayList = new ArrayList<DayVo>();
		
		// Moving to the 1st first makes DAY_OF_WEEK below give the weekday of the 1st, and keeps
		// month arithmetic from clamping a late day such as the 31st.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		calendar.add(Calendar.YEAR, y_value);
		calendar.add(Calendar.MONTH, m_value);
		

		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();
		
		String ddate;
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		String mmdd;
		int mm = calendar.get(Calendar.MONTH) + 1;
		int dd;
		// 1 is Sunday and 7 is Saturday; a month starting on Wednesday (4) gets three blank
		// leading cells.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		String Q_GET_LIST;
		String Q_GET_LIST_HOLIDAY1;		//양력 받아서 넣음
		String Q_GET_LIST_HOLIDAY2;		//음력 받아서 넣음
		String Q_GET_LIST0;				//날짜받아서 보냄	- 양력 생일
		String Q_GET_LIST1;				//날짜받아서 보냄	- 음력 생일
		int chinaMM;
		int chinaDD;

		// Blank cells carry day "" so the click handler and the adapter can tell them apart from
		// real days.
		for (int i = 1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}

		// One cell per day of the shown month, for example 29 iterations for February 2024.
		for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			DayVo vo = new DayVo();
			dd = i + 1;

			// Zero padding yields the yyyy.MM.dd form (2024.03.07), the same form getCnt builds
			// with SimpleDateFormat for memo_info.ddate.
			if(mm < 10 && dd < 10){
				ddate = yyyy + ".0" + mm + ".0" + dd; 
			}else if(mm < 10 && dd >= 10){
				ddate = yyyy + ".0" + mm + "." + dd; 	
			}else if(mm >= 10 && dd < 10){
				ddate = yyyy + "." + mm + ".0" + dd; 	
			}else if(mm >= 10 && dd >= 10){
				ddate = yyyy + "." + mm + "." + dd; 	
			}else{
				ddate = yyyy + "." + mm + "." + dd; 
			}

			
			// The fixed substring offsets rely on a four-digit year and the padding above; the
			// calendar is moved to this day so its millis can be handed to the lunar calendar.
			calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0,4)));
			calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5,7))-1);
			calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ddate.substring(8,10)));

			// ChineseCalendar months are zero-based like Calendar, hence the +1 on the lunar
			// month.
			chinaCal.setTimeInMillis(calendar.getTimeInMillis());
			// Month and day part only, for example "03.07", so yearly anniversaries and holidays
			// match in any year.
			mmdd = ddate.substring(5,10);
			chinaMM = (chinaCal.get(ChineseCalendar.MONTH)+1);
			chinaDD = chinaCal.get(ChineseCalendar.DAY_OF_MONTH);
			String chinaDate = "";
			
			// Padded to the same "MM.dd" shape as mmdd so lunar rows in the tables compare by
			// plain string equality.
			if(chinaMM < 10){
				chinaDate += "0" + chinaMM;
			}else{
				chinaDate += chinaMM;
			}
			
			chinaDate += ".";
			
			if(chinaDD < 10){
				chinaDate += "0" + chinaDD;
			}else{
				chinaDate += chinaDD;
			}

			//생일
			Q_GET_LIST0 = "SELECT * FROM anni_info where ddate='" + mmdd + "' and cate='양력'";
			Q_GET_LIST1 = "SELECT * FROM anni_info where ddate='" + chinaDate + "' and cate='음력'";
			
			
			
			// The left join attaches each memo's photo count from photo_info, so cnt is null when
			// a memo has no photos; note2 is returned as yesno, and rows are ordered by ttime.
			Q_GET_LIST = "select aa._id as _id,aa.title as title," +
						"aa.ttime as ttime,aa.note2 as yesno," +
						"bb.cnt as cnt from memo_info aa  LEFT OUTER JOIN (select cal_id as cal_id,count(cal_id) as cnt from photo_info group by cal_id) bb on aa._id=bb.cal_id where aa.ddate='" + ddate + "' order by ttime";
			
			
			// Solar holidays match rows with a null note, which apply every year, or a note equal
			// to this year; lunar holidays have no year filter.
			Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='" + mmdd + "' and cate='양력' and (note is null or note='"+yyyy+"')";
			Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='" + chinaDate + "' and cate='음력'";

			String title = "";
			String cnt = "";
			String yesno = "";
			String holiday = "";
			

			//생일처리
			Cursor c0 = db.rawQuery(Q_GET_LIST0, null);
			// On an empty result, isAfterLast is already true, so the loop adds nothing.
			c0.moveToFirst();
			
			// Entries are added in this order: solar anniversaries, then lunar ones, then memos;
			// the adapter draws them in this order and shows at most four.
			ArrayList<ScheduleVo> sList = new ArrayList<ScheduleVo>();
			while(!c0.isAfterLast())
			{
				title = c0.getString(c0.getColumnIndex("title"));     
				ScheduleVo entry = new ScheduleVo();
				// Category 1 marks an anniversary, drawn white on ANNI_COLOR, while memos use
				// category 0.
				entry.setCate(1);
				entry.setNote(title);
				sList.add(entry);
				c0.moveToNext();
			}
			c0.close();

			//생일(음력)처리
			Cursor c1 = db.rawQuery(Q_GET_LIST1, null);
			c1.moveToFirst();
			
			while(!c1.isAfterLast())
			{
				title = c1.getString(c1.getColumnIndex("title"));		    
				ScheduleVo entry = new ScheduleVo();
				entry.setCate(1);
				entry.setNote(title);
				sList.add(entry);
				c1.moveToNext();
			}
			c1.close();

			//메모처리
			Cursor c = db.rawQuery(Q_GET_LIST, null);

			c.moveToFirst();
			
			while(!c.isAfterLast())
			{
				title = c.getString(c.getColumnIndex("title"));
				cnt = c.getString(c.getColumnIndex("cnt"));
				yesno = c.getString(c.getColumnIndex("yesno"));
				ScheduleVo entry = new ScheduleVo();
				
				// A non-null cnt means at least one photo, marked by a "*" prefix on the title,
				// and a non-null yesno makes setYes("yes"), which the adapter draws struck
				// through.
				if(cnt != null && yesno != null)		//체크 O + 사진 O
				{
					entry.setCate(0);
					entry.setYes("yes");
					title = "*"+title;
					entry.setNote(title);
				}
				else if(cnt != null && yesno == null)		//체크 X + 사진 O
				{
					entry.setCate(0);
					entry.setYes("no");
					title = "*"+title;
					entry.setNote(title);
				}
				else if(cnt == null && yesno != null)		//체크 O + 사진 X
				{
					entry.setCate(0);
					entry.setYes("yes");
					entry.setNote(title);
				}
				else
				{
					entry.setCate(0);
					entry.setYes("no");
					entry.setNote(title);
				}
				
				sList.add(entry);
				c.moveToNext();
			}
			
			
			// The list is set even when empty; the adapter then adds no rows under the day label.
			vo.setScheduleList(sList);
			c.close();
			
			
			
			//양력공휴일
			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);
			cc1.moveToFirst();
			
			// Only the first matching holiday title is used.
			if(cc1.getCount()>0){
				holiday = cc1.getString(cc1.getColumnIndex("title"));
				
				vo.setHoliday(holiday);
			}
			cc1.close();
			
			
			//음력공휴일
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);
			cc2.moveToFirst();
			
			// Set after the solar lookup, so a lunar holiday replaces a solar one falling on the
			// same day.
			if(cc2.getCount()>0){
				holiday = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(holiday);
			}
			cc2.close();
			
			// Real days are labelled "1" to "31", which both the click handler and getItemViewType
			// parse or concatenate.
			vo.setDay(String.valueOf(i + 1));		
			dayList.add(vo);	
		}

		
		ArrayList<DayVo> scheduleList = getSchedule();
		for (DayVo schedule : scheduleList) {
			int sDay = Integer.parseInt(schedule.getDay());

			for (DayVo vo : dayList) {
				int day = 0;

				try {
					day = Integer.parseInt(vo.getDay());

					if (sDay == day) {

						vo.setScheduleList(new ArrayList<ScheduleVo>());
						for (int i = 0; i < schedule.getScheduleList().size(); i++) {
							ScheduleVo svv = schedule.getScheduleList().get(i);
							ssList.add(svv);
							vo.setScheduleList(ssList);
						}
					}
				} catch (NumberFormatException nfe) {
				}
			}
		}
		
		
		

		// The calendar is still inside the shown month after the loop, so the header shows that
		// year and month.
		currentDate.setText(calendar.get(Calendar.YEAR) + "년 "	+ (calendar.get(Calendar.MONTH) + 1) + "월");
		adapter = new ScheduleCalendarAdapter();
		gridView.setAdapter(adapter);
		// The listener is replaced on every rebuild; it captures this call's yyyy and mm but reads
		// the dayList field when clicked.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
		    	DayVo vo = dayList.get(position);
		    	String ddd = vo.getDay();

		    	
		    	// Leading blank cells have day "" and only show a toast.
		    	if(!ddd.equals("")){
		    		int dd = Integer.parseInt(ddd);
					String dday = "";

					// Same padding as ddate, so Cal_list receives a date such as "2024.03.07" in
					// the "dday" extra.
					if(mm < 10 && dd < 10){
						dday = yyyy + ".0" + mm + ".0" + dd; 
					}else if(mm < 10 && dd >= 10){
						dday = yyyy + ".0" + mm + "." + dd; 	
					}else if(mm >= 10 && dd < 10){
						dday = yyyy + "." + mm + ".0" + dd; 	
					}else if(mm >= 10 && dd >= 10){
						dday = yyyy + "." + mm + "." + dd; 	
					}

		    		
		    		
					Intent intent = new Intent(Cal_main.this, Cal_list.class);
					intent.putExtra("dday", dday);
					startActivity(intent);
		    	}else{
		    		Toast toast = Toast.makeText(Cal_main.this, R.string.day_no, Toast.LENGTH_SHORT);
		    		toast.show();
		    	}

			}
		});

	}

	private ArrayList<DayVo> getSchedule() {
		ArrayList<DayVo> list = new ArrayList<DayVo>();

		return list;
	}

	/**
	 * Reads the outer dayList, calendar and today fields directly; a new instance is created on
	 * each rebuild.
	 */
	public class ScheduleCalendarAdapter extends BaseAdapter implements
	View.OnClickListener {
		private LayoutInflater inflater;

		public ScheduleCalendarAdapter() {
			inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return dayList.size();
		}

		public Object getItem(int i) {
			return dayList.get(i);
		}

		public long getItemId(int i) {
			return i;
		}

		@Override
		public int getViewTypeCount() {
			// Two layouts are used: schedule_layout2 for today's cell and schedule_layout for
			// every other cell.
			return 2;
		}

		// today is unpadded ("2024.3.7"), so it's compared with an unpadded key built the same
		// way; as its own view type, today's cell is recycled only into a view of its layout.
		@Override
		public int getItemViewType(int position) {
			return today.equals(calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + dayList.get(position).getDay()) ? 1 : 0;
		}
		
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			
			DayVo vo = dayList.get(position);
			
			// getChildAt(1) in the recycle branch and below expects the ScalableLayout added here
			// to be the second child, so the inflated root must be a LinearLayout already holding
			// one view.
			if (convertView == null) {
				if (getItemViewType(position) == 1) {
					convertView = inflater.inflate(R.layout.schedule_layout2, viewGroup, false);
				} else {
					convertView = inflater.inflate(R.layout.schedule_layout, viewGroup, false);
				}
				
				Context ctx = convertView.getContext();

				// The 168-unit height is six 28-unit rows: the day label, up to four entries, and
				// the "+N" row at 140.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 110.0f, 168.0f);
				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				scalableLayout.addView(dayTv, 0, 0, 110, 28);
				scalableLayout.setScale_TextSize(dayTv, 23.0f);
				((LinearLayout)convertView).addView(scalableLayout);
				
				holder = new ViewHolder();
				holder.day = dayTv;

				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder) convertView.getTag();
				// A reused cell still holds the schedule rows of the day it showed last; only the
				// day label (child 0) stays.
				ScalableLayout oldRows = (ScalableLayout)((LinearLayout)convertView).getChildAt(1);
				oldRows.removeViews(1, oldRows.getChildCount() - 1);
			}

			// Text and color are reset on every bind because recycled cells keep the previous
			// day's styling.
			holder.day.setText(vo.getDay());
			holder.day.setTextColor(Color.BLACK);
			
			if (vo.getDay().equals("")) {
				convertView.setClickable(false);
			}
			
			// Saturday is drawn blue and Sunday red, with the column taken from the position.
			if (position % 7 == DayOfTheWeek.SAT.ordinal()) {
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			} else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				holder.day.setTextColor(Color.RED);
			}
			
			// A holiday overrides the weekday color and appends its name, as in "1(name)".
			if (vo.getHoliday() != null) {
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "(" + vo.getHoliday() + ")");
			}

			if (vo.getScheduleList() != null) {
				ScalableLayout scalableLayout = (ScalableLayout)((LinearLayout)convertView).getChildAt(1);
				int scheduleCnt = vo.getScheduleList().size();
				
				for (int i = 0; i < scheduleCnt; i++) {
					ScheduleVo sv = vo.getScheduleList().get(i);
					TextView scheduleTv = new TextView(convertView.getContext());
					scheduleTv.setGravity(Gravity.CENTER_VERTICAL);
					
					// 다섯 번째 칸에는 남은 일정 수만 표시
					if (i == 4) {
						scalableLayout.addView(scheduleTv, 0, 140, 110, 28);
						scalableLayout.setScale_TextSize(scheduleTv, 20.0f);
						scheduleTv.setBackgroundColor(Color.parseColor(MORE_COLOR));
						scheduleTv.setTextColor(Color.RED);
						scheduleTv.setText("+" + String.valueOf(scheduleCnt - 4));
						break;
					}
					
					scheduleTv.setSingleLine();
					// Row i sits at 28 + i*28; with six entries, rows land at 28, 56, 84 and 112,
					// and "+2" goes at 140.
					scalableLayout.addView(scheduleTv, 0, (i * 28) + 28, 110, 28);
					scalableLayout.setScale_TextSize(scheduleTv, 21.0f);
					
					if (sv.getCate() == 1) {
						scheduleTv.setTextColor(Color.WHITE);
						scheduleTv.setBackgroundColor(Color.parseColor(ANNI_COLOR));
					} else if (sv.getCate() == 0) {
						if (sv.getYes().equals("yes")) 
						{
							// Checked memos are struck through and italic, while unchecked ones
							// clear both, since the flags may carry over on the TextView.
							scheduleTv.setPaintFlags(scheduleTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
							// The shade shifts per row: i=0 gives rgb(240,255,150) and i=3 gives
							// rgb(255,204,210); i never passes 3 here, so each channel stays
							// within 0 to 255.
							scheduleTv.setBackgroundColor(Color.rgb(240+(i*5), 255-(i*17), 150+(i*20)));
							scheduleTv.setTextColor(Color.DKGRAY);
							scheduleTv.setTypeface(null, Typeface.ITALIC);
						} 
						else if (sv.getYes().equals("no")) 
						{
							scheduleTv.setPaintFlags(scheduleTv.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
							scheduleTv.setBackgroundColor(Color.rgb(240+(i*5), 255-(i*17), 150+(i*20)));
							scheduleTv.setTextColor(Color.DKGRAY);
							scheduleTv.setTypeface(null, Typeface.NORMAL);
						}
					}

					scheduleTv.setText(sv.getNote());
				}
			}
			
			return convertView;
		}
		
		public void onClick(View arg0) {
			//nothing to do
		}

		private class ViewHolder {
			public TextView day;
		}
	}
	
	//일정 체크
	private void getCnt() {
		// Counts memo_info rows dated today and writes either the "none" text or the count into
		// textCnt.
		Date from = new Date();
		int cnt = 0;
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		// This local shadows the field and is zero-padded (2024.03.07), matching stored ddate
		// values, unlike the unpadded field.
		String today = sdf.format(from);		
	
		
		//전체갯수(카운트)
		String cnt_Query = "select count(*) as cnt from memo_info where ddate='" + today + "'";
		Cursor ccc = db.rawQuery(cnt_Query, null);
		
		// count(*) always yields exactly one row, so cnt is set whenever the query succeeds.
		if(ccc.moveToNext())
		{
	        int insum_idx = ccc.getColumnIndex("cnt");
	        cnt = ccc.getInt(insum_idx);
	   	}

		if(cnt==0)
		{
			textCnt.setText("√ 오늘 일정 : 없음");
		}
		else
		{
			textCnt.setText("√ 오늘 일정 : " + cnt+" 건");
		}

		ccc.close();
		
	}

	//디데이 카운팅
    private void checkDay()
    {
		// Scans memos marked with note 'dd', latest date first, and raises one dialog per date
		// that is not yet past.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String Q_GET_DAY = "SELECT * FROM memo_info where note='dd' order by ddate desc";
		Cursor mCursor3 = db.rawQuery(Q_GET_DAY, null);

		Date now = new Date();
		String now_date = sdf.format(now);
		
		if(mCursor3.getCount()>0)
		{
			mCursor3.moveToFirst();
			while(!mCursor3.isAfterLast()) {    
		        int idd = mCursor3.getInt(mCursor3.getColumnIndex("_id"));
		        String ddate = mCursor3.getString(mCursor3.getColumnIndex("ddate"));
		        String title = mCursor3.getString(mCursor3.getColumnIndex("title"));


		        
		        Date date2;
				try {
					date2 = sdf.parse(ddate);
					Date date1 = sdf.parse(now_date);
					// Both dates are parsed from day-only strings, so both are midnights; for
					// example, 2024.03.10 against 2024.03.07 gives 3 and shows "D-3일", while today
					// gives 0 and still passes the check below.
					long diffDays = (date2.getTime() - date1.getTime()) / 1000 / 86400;
					
					if(diffDays>-1)
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						View view = getLayoutInflater().inflate(R.layout.dlg_view, null);
						builder.setView(view);
				
				
						TextView txtTitle = (TextView)view.findViewById(R.id.title);
						txtTitle.setText("D-"+ diffDays + "일");
				
						TextView message = (TextView)view.findViewById(R.id.message);
						String message_txt = ddate + " (" + title + ")";
						message.setText(message_txt);

						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						});	
				
						builder.show();
					}
					else
					{
						// Past D-days lose their mark, so later scans skip them.
						String up2 = "UPDATE memo_info SET note = NULL WHERE _id = " + idd + "";
					    db.execSQL(up2);
					}
				} 
				catch (ParseException e) {
					// A ddate that does not parse is skipped, and the loop moves on to the next
					// row.
					e.printStackTrace();
				} 
		        mCursor3.moveToNext();

			}
		}
		mCursor3.close();
    }

    //두 번 누르면 종료
    @Override
	public void onBackPressed() 
	{               
    	// The first press, or any press more than two seconds after the last toast, only shows the
    	// toast; a second press within two seconds finishes the activity and ends the process.
    	if(System.currentTimeMillis()-backPressedTime>=2000)
		{
    		backPressedTime =System.currentTimeMillis();
    		Toast.makeText(this, R.string.toast_exit, Toast.LENGTH_SHORT).show();
    	} 
    	else if(System.currentTimeMillis()-backPressedTime<2000)
		{
    		finish();
    	    System.exit(0);
    	    android.os.Process.killProcess(android.os.Process.myPid());
		}	 
    }
}
