/*
 * Shows a month calendar in a window widened to at least 80% of the screen width and 60% of its
 * height, and opens Diary_create2 for the day the user taps. currentAdapter rebuilds dayList from
 * the shared calendar field: one blank cell for each weekday before the 1st, then one DayVo per
 * day. Each day gets a holiday title looked up in holiday2_info in memoalbum.db, by its solar
 * month and day and by its lunar month and day from ICU's ChineseCalendar. The adapter reads
 * dayList and the same calendar field, so calendar must stay on the displayed month until the grid
 * has been drawn.
 */
package com.lee.memoalbum;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class Diary_create1 extends Activity implements View.OnClickListener
{
	/**
	 * Moved a month at a time by currentAdapter and left on the displayed month; the adapter's
	 * getItemViewType reads its year and month.
	 */
	private Calendar calendar;					// 기본 캘린더
	private ChineseCalendar chinaCal;			// 음력 캘린더
	private TextView currentDate;				// 년.월 보여주는 텍스트
	private GridView gridView;					// 캘린더 표시하는 그리드뷰
	private ArrayList<DayVo> dayList;			// 날짜단위 항목들이 모여있는 리스트 --> adapter가 이걸 가져가서 보여준다.
	private ScheduleCalendarAdapter adapter;	// 어댑터
	/**
	 * Unpadded year.month.day, built once before calendar is moved, so that getItemViewType can
	 * compare it with the same unpadded form.
	 */
	private String today;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar_format);
		
		// 창 크기를 화면의 80%, 60%로 변경
		int screen_width = getResources().getDisplayMetrics().widthPixels;
		int screen_height = getResources().getDisplayMetrics().heightPixels;
		// Math.max keeps the current size when it is larger, while negative layout constants such
		// as MATCH_PARENT lose to the computed size; a 1080-pixel-wide screen gives 864.
		int new_window_width = (screen_width * 80) / 100;
		int new_window_height = (screen_height * 60) / 100;
		WindowManager.LayoutParams layout = this.getWindow().getAttributes();
		layout.width = Math.max(layout.width, new_window_width);
		layout.height = Math.max(layout.height, new_window_height);
		this.getWindow().setAttributes(layout);
		
		currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
		calendar = Calendar.getInstance();	// 기본캘린더
		chinaCal = new ChineseCalendar();	// 음력.
		
		gridView = (GridView) findViewById(R.id.sCal_calGrid);
		Button prevButton = (Button) findViewById(R.id.sCal_prevButton);
		Button nextButton = (Button) findViewById(R.id.sCal_nextButton);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// 현재날짜 (yyyy.m.d)
		today = calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DATE);
		// 달력 DayVo에 날짜(요일)값들 넣기
		currentAdapter(0);
	}
	
	// 이전/다음 달 버튼
	@Override
	public void onClick(View v)
	{
		// Only the previous and next buttons are registered with this listener; -1 and 1 move the
		// shown month one step back or forward.
		int value = 0;
		switch (v.getId()) {
			case R.id.sCal_prevButton :
				value = -1;
				currentAdapter(value);
				break;
			case R.id.sCal_nextButton :
				value = 1;
				currentAdapter(value);
				break;
		}	
	}
	
	// 시작할 때
	protected void onResume()
	{
		super.onResume();
		// 달력 DayVo에 날짜(요일)값들 넣기
		currentAdapter(0);
	}
		
	// 달력 DayVo에 날짜(요일)값들 넣기
	public void currentAdapter(int value) 
	{
		// One handle serves all the per-day holiday queries and is closed once the day loop ends.
		SQLiteDatabase db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
		// 여기에 날짜단위 항목들이 모여있는 ArrayList
		dayList = new ArrayList<DayVo>();
		
		// 현재년/월 구하기
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
		// Because the day was set to 1 just above, add cannot clamp the day, year ends roll over
		// (month 12 plus 1 gives January of the next year), and DAY_OF_WEEK below is the weekday
		// of the 1st.
		calendar.add(Calendar.MONTH, value);
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		int mm = calendar.get(Calendar.MONTH) + 1;
		
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so dayNum - 1 blanks come first; a
		// month starting on Wednesday (4) gets 3 blanks and day 1 lands at position 3.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();
		for (int i = 1; i < dayNum; i++) {
			DayVo vo = new DayVo();
			vo.setDay("");
			dayList.add(vo);
		}
		// The loop sets only dates inside the current month, so the calendar stays in that month
		// and the bound stays between 28 and 31.
		for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
			DayVo vo = new DayVo();
			String ddate = null;
			// The branches below zero-pad month and day, so a four-digit year gives a fixed-width
			// yyyy.MM.dd string whose substrings at 0-4, 5-7 and 8-10 parse back to year, month
			// and day; month 3, day 7 gives .03.07.
			int day = i + 1;
			// ddate 양식을 맞춘다.
			if(mm < 10 && day < 10) {
				ddate = yyyy + ".0" + mm + ".0" + day;
			} else if (mm < 10 && day >= 10) {
				ddate = yyyy + ".0" + mm + "." + day;
			} else if (mm >= 10 && day < 10) {
				ddate = yyyy + "." + mm + ".0" + day;
			} else if (mm >= 10 && day >= 10) {
				ddate = yyyy + "." + mm + "." + day;
			}
			
			// 음력 불러오는 변환기
			calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0, 4)));
			// MONTH is zero-based, hence the minus 1; calendar now sits on this day, which the
			// lunar conversion reads.
			calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5, 7)) - 1);
			calendar.set(Calendar.DATE, Integer.parseInt(ddate.substring(8, 10)));
			
			// 초반 설정.
			chinaCal.setTimeInMillis(calendar.getTimeInMillis());
			// ddate에서 월.일만 따오자.
			String mmdd = ddate.substring(5, 10);
			// The lunar month and day of the same instant are padded to MM.dd, the form stored in
			// rows whose cate is 음력.
			int chinaMM = chinaCal.get(Calendar.MONTH) + 1;
			int chinaDD = chinaCal.get(Calendar.DATE);
			String chinaDate = "";
			// mm.dd양식을 맞춘다.
			if (chinaMM < 10) {
				chinaDate += "0" + chinaMM;			
			} else {
				chinaDate += chinaMM;
			}
			chinaDate += ".";
			if (chinaDD < 10) {
				chinaDate += "0" + chinaDD;			
			} else {
				chinaDate += Integer.toString(chinaDD);
			}
			
			// 양력 공휴일 holiday2_info DB 질의문
			String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='" + mmdd + "' and cate='양력' and (note is null or note='" + yyyy + "')";
			// 음력 공휴일 질의문
			String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='" + chinaDate + "' and cate='음력'";
			
			// 양력 공휴일이면
			Cursor cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1,null);
			// Only the first matching row's title is used; a solar row matches when its note is
			// null or equals this year.
			cc1.moveToFirst();
			if (cc1.getCount() > 0) {
				String hhh = cc1.getString(cc1.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc1.close();
			
			// 음력 공휴일이면
			Cursor cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2,null);
			cc2.moveToFirst();
			// The lunar lookup runs second, so when both queries match, the lunar title replaces
			// the solar one.
			if (cc2.getCount() > 0) {
				String hhh = cc2.getString(cc2.getColumnIndex("title"));
				vo.setHoliday(hhh);
			}
			cc2.close();
			
			// Blank padding cells keep an empty day and no holiday; only real days get a number.
			vo.setDay(String.valueOf(day));
			dayList.add(vo);
		}
		db.close();
		
		// 일정을 해당 날짜에 넣기
		ArrayList<DayVo> scheduleList = getSchedule();
		for (DayVo schedule : scheduleList) {
			// Each schedule entry goes to the cell with the same day number; blank cells throw
			// NumberFormatException on the empty string and are skipped.
			int sDay = Integer.parseInt(schedule.getDay());
			for (DayVo vo : dayList) {
				try {
					int day = Integer.parseInt(vo.getDay());
					if (sDay != day) {
						continue;
					}
				} catch (NumberFormatException e) {
					continue;
				}
				vo.setScheduleList(new ArrayList<>());
				for (int i = 0; i < schedule.getScheduleList().size(); i++) {
					ScheduleVo svv = schedule.getScheduleList().get(i);
					ssList.add(svv);
					vo.setScheduleList(ssList);
				}
			}
		}
		
		// 상단에 표시되는 년. 월
		currentDate.setText(String.valueOf(calendar.get(Calendar.YEAR)) + ". " + (calendar.get(Calendar.MONTH) + 1));
		
		// 달력 어댑터 구성
		adapter = new ScheduleCalendarAdapter();
		// Each rebuild creates a new adapter over the fresh dayList, so the grid always shows the
		// latest list.
		gridView.setAdapter(adapter);
		
		// The listener captures this call's yyyy and mm, so a tap uses the month that was shown
		// when the grid was last built.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// A tap on a real day builds the same padded date as ddate and sends it as dday.
				// finish() keeps Back from returning to this calendar. A blank cell only shows a
				// toast.
				DayVo vo = dayList.get(position);
				String ddd = vo.getDay();
				if(!ddd.equals("")) {
					int dd = Integer.parseInt(ddd);
					String dday = "";
					if (mm < 10 && dd < 10) {
						dday = yyyy + ".0" + mm + ".0" + dd;			
					} else if (mm < 10 && dd >= 10) {
						dday = yyyy + ".0" + mm + "." + dd;
					} else if (mm >= 10 && dd < 10) {
						dday = yyyy + "." + mm + ".0" + dd;			
					} else if (mm >= 10 && dd >= 10) {
						dday = yyyy + "." + mm + "." + dd;
					}
					
					Intent intent = new Intent(Diary_create1.this, Diary_create2.class);
					intent.putExtra("dday",dday);
					startActivity(intent);
					finish(); // 현재 액티비티는 종료한다.	
				}
				else
				{
					Toast.makeText(Diary_create1.this, R.string.day_no, Toast.LENGTH_SHORT).show();
				}		}
		});

	}
	
	// 일정데이터 가져오기
	private ArrayList<DayVo> getSchedule()
	{
	ArrayList<DayVo> list = new ArrayList<DayVo>();
	return list;
	}
		
	/** 월 달력 GridView 어댑터 */
	public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener
	{
		// xml 레이아웃을 View로 만드는 인플레이터
		private LayoutInflater inflater;

		public ScheduleCalendarAdapter()
		{
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		private class ViewHolder
		{
			public TextView day;
		}
		
		@Override
		public int getCount() {
			return dayList.size();
		}
		
		@Override
		public Object getItem(int i)
		{
			return dayList.get(i);
		}
		
		@Override
		public long getItemId(int i)
		{			
			return i;
		}
		
		@Override
		public int getViewTypeCount()
		{
			// Today's cell uses a different layout, so two view types keep the grid from reusing
			// it for other cells.
			return 2;
		}
		
		// 오늘 칸은 다른 레이아웃이므로 다른 칸의 뷰로 재사용되지 않게 한다.
		@Override
		public int getItemViewType(int position)
		{
			// Matches only when the displayed year and month are the current ones and the cell's
			// day equals today; a blank cell gives a string ending in a bare dot, which never
			// matches.
			return today.equals((calendar.get(Calendar.YEAR)) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + dayList.get(position).getDay()) ? 1 : 0;
		}
		
		@SuppressLint("RtlHardcoded")
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			DayVo vo = dayList.get(position);
			
			if (convertView == null) {
				// 오늘이면 schedule_layout22, 아니면 schedule_layout00을 inflate한다.
				if(getItemViewType(position) == 1) {
					convertView = inflater.inflate(R.layout.schedule_layout22, parent,false);
				} else {
					convertView = inflater.inflate(R.layout.schedule_layout00, parent,false);
				}
				
				// Scalable layout
				Context ctx = convertView.getContext();
				// The day text takes the top 80 by 25 of an 80 by 80 design area; the holder
				// caches it through the view's tag for reuse.
				ScalableLayout scalableLayout = new ScalableLayout(ctx, 80, 80);
				// 날짜 표시 텍스트
				TextView dayTv = new TextView(ctx);
				dayTv.setGravity(Gravity.LEFT | Gravity.CENTER);
				scalableLayout.addView(dayTv, 0, 0, 80, 25);
				scalableLayout.setScale_TextSize(dayTv, 21);
				((LinearLayout) convertView).addView(scalableLayout);
				
				holder = new ViewHolder();
				holder.day = dayTv;
				holder.day.setTextColor(Color.BLACK);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.day.setText(vo.getDay());
			
			// A reused view may still carry blue or red from an earlier position, so the color is
			// reset before the column and holiday checks.
			holder.day.setTextColor(Color.BLACK);
			
			// 해당 position값이 나타내는 날짜가 없으면 clickable을 false로 해준다.
			if (vo.getDay().equals("")) {
				convertView.setClickable(false);
			}
			
			// Rows are seven cells wide and begin on Sunday, so position % 7 is the weekday
			// column; position 13 falls in column 6.
			if(position % 7 == DayOfTheWeek.SAT.ordinal()) {
				// SAT = 6
				holder.day.setTextColor(Color.parseColor("#2E64FE"));
			}
			else if (position % 7 == DayOfTheWeek.SUN.ordinal()) {
				// SUN = 0
				holder.day.setTextColor(Color.RED);
			}
			
			// A holiday makes the text red whatever its column and adds the title in parentheses
			// after the day number.
			if(vo.getHoliday() != null) {
				holder.day.setTextColor(Color.RED);
				holder.day.setText(vo.getDay() + "(" + vo.getHoliday() + ")");
			}
			
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
		}
	}
	
	// 요일
	private enum DayOfTheWeek
	{
		/**
		 * The ordinals 0 to 6 match the grid columns, which run from Sunday to Saturday.
		 */
		SUN, MON, TUE, WED, THU, FRI, SAT
	}
}
