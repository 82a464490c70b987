package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Count_day extends Activity{
	ArrayAdapter<String>	adapter1;
	ArrayList<String> 		mItems1;
	Dialog dlg1;
	TextView today1;
	GridView grid1;
	int year;
	int mon;

	Button btnCount1 = null;
	Button btnCount2 = null;
	Button btnCount3 = null;
	Button btnCount4 = null;
	TextView textSdate = null; // 시작날짜
	TextView textNote = null; //(오늘)
	Button btnChoiceSdate = null;  //시작날짜 선택 버튼
	EditText editDay = null;
	EditText editWeek = null;
	EditText editDay2 = null;
	EditText editWeek2 = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_day);  // 디데이 계산 메인 화면

		textSdate = (TextView)findViewById(R.id.textSdate);
		textNote = (TextView)findViewById(R.id.textNote);
		btnChoiceSdate = (Button) findViewById(R.id.choiceSdateBtn);
		
		editDay = (EditText)findViewById(R.id.editDay);
		editWeek = (EditText)findViewById(R.id.editWeek);
		editDay2 = (EditText)findViewById(R.id.editDay2);
		editWeek2 = (EditText)findViewById(R.id.editWeek2);


		btnCount1 = (Button)findViewById(R.id.btnCount1);
		btnCount2 = (Button)findViewById(R.id.btnCount2);
		btnCount3 = (Button)findViewById(R.id.btnCount3);
		btnCount4 = (Button)findViewById(R.id.btnCount4);
		
		
		// textSdate starts as today in the same "yyyy.MM.dd" form the count buttons expect.
		Date from = new Date();
		SimpleDateFormat sdf2 = new SimpleDateFormat ( "yyyy.MM.dd");
		String ddate = sdf2.format(from);
		
		//화면에 일정 날짜 띄우기
		textSdate.setText(ddate);
		textNote.setText("(오늘)");



		// 디데이 계산 버튼 1
		btnCount1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				String ssdate = textSdate.getText().toString();
				// A fixed 09:00 time is added before parsing, so adding whole days in milliseconds
				// stays on the intended calendar day even if a daylight-saving shift moves the
				// result by an hour.
				String sDay = ssdate+" 09:00";
				
				try{
				  // 일 단위 계산 후, +
				  long qty=(Long.parseLong(editDay.getText().toString()))* 24 * 60 * 60 * 1000L;

				  // sdate를 형식에 맞춰서 Date 객체를 만들어줌 
				  Date day = sdf.parse(sDay);

				  // 기준 날짜에 날짜 및 시간수를 더해서 시간을 밀리샛값으로 만들고 
				  // 다시 더해줌
				  // 시간데이터를 입력하여 다시 SimpleDateFormat의 format 메소드를 이용해 원하는 데이터 폼으로 변환한다!
				  // 결과 데이터 값으로 반환 
				  String target_day = sdf.format( day.getTime() + qty );  //화면에 보여지는 날짜만 계산
				  
				  // 캘린더 화면으로 
				  String aa = target_day.substring(0,10);
				  String yyyy = aa.substring(0,4);
				  String mm = aa.substring(5,7);
				  String dd = aa.substring(8,10);
				  
				  Intent intent = new Intent(Count_day.this, Count_day_result.class);
					intent.putExtra("yyyy", yyyy);
					intent.putExtra("mm", mm);
					intent.putExtra("dd", dd);
					startActivity(intent);
				} catch(ParseException | NumberFormatException e) {
				  e.printStackTrace();
				}
				
					
			}
		});
		
		// 디데이 계산 버튼 2
		btnCount2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				String ssdate = textSdate.getText().toString();
				String sDay = ssdate+" 09:00";
				
				try{
				  // 주 단위 계산 후, +
				  long qty=(Long.parseLong(editWeek.getText().toString()))* 7 * 24 * 60 * 60 * 1000L;

				  // sdate를 형식에 맞춰서 Date 객체를 만들어줌 
				  Date day = sdf.parse(sDay);

				  // 기준 날짜에 날짜 및 시간수를 더해서 시간을 밀리샛값으로 만들고 
				  // 다시 더해줌
				  // 시간데이터를 입력하여 다시 SimpleDateFormat의 format 메소드를 이용해 원하는 데이터 폼으로 변환한다!
				  // 결과 데이터 값으로 반환 
				  String target_day = sdf.format( day.getTime() + qty );  //화면에 보여지는 날짜만 계산
				  
				  // 캘린더 화면으로 
				  String aa = target_day.substring(0,10);
				  String yyyy = aa.substring(0,4);
				  String mm = aa.substring(5,7);
				  String dd = aa.substring(8,10);
				  
				  Intent intent = new Intent(Count_day.this, Count_day_result.class);
					intent.putExtra("yyyy", yyyy);
					intent.putExtra("mm", mm);
					intent.putExtra("dd", dd);
					startActivity(intent);
				} catch(ParseException | NumberFormatException e) {
				  e.printStackTrace();
				}

					
			}
		});
		
		// 디데이 계산 버튼 3
		btnCount3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				String ssdate = textSdate.getText().toString();
				String sDay = ssdate+" 09:00";
				
				try{
				  // 일 단위 계산 후, -
				  long qty=(Long.parseLong(editDay2.getText().toString()))* 24 * 60 * 60 * 1000L;

				  // sdate를 형식에 맞춰서 Date 객체를 만들어줌 
				  Date day = sdf.parse(sDay);

				  // 기준 날짜에서 날짜 및 시간수를 빼서 시간을 밀리샛값으로 만들고 
				  // 시간데이터를 입력하여 다시 SimpleDateFormat의 format 메소드를 이용해 원하는 데이터 폼으로 변환한다!
				  // 결과 데이터 값으로 반환 
				  String target_day = sdf.format( day.getTime() - qty );  //화면에 보여지는 날짜만 계산
				  
				  // 캘린더 화면으로 
				  String aa = target_day.substring(0,10);
				  String yyyy = aa.substring(0,4);
				  String mm = aa.substring(5,7);
				  String dd = aa.substring(8,10);
				  
				  Intent intent = new Intent(Count_day.this, Count_day_result.class);
					intent.putExtra("yyyy", yyyy);
					intent.putExtra("mm", mm);
					intent.putExtra("dd", dd);
					startActivity(intent);
				} catch(ParseException | NumberFormatException e) {
				  e.printStackTrace();
				}

					
			}
		});

		// 디데이 계산 버튼 4
		btnCount4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
				String ssdate = textSdate.getText().toString();
				String sDay = ssdate+" 09:00";
				
				try{
				  // 주 단위 계산 후, -
				  long qty=(Long.parseLong(editWeek2.getText().toString()))* 7 * 24 * 60 * 60 * 1000L;

				  // sdate를 형식에 맞춰서 Date 객체를 만들어줌 
				  Date day = sdf.parse(sDay);

				  // 기준 날짜에서 날짜 및 시간수를 빼서 시간을 밀리샛값으로 만들고 
				  // 시간데이터를 입력하여 다시 SimpleDateFormat의 format 메소드를 이용해 원하는 데이터 폼으로 변환한다!
				  // 결과 데이터 값으로 반환 
				  String target_day = sdf.format( day.getTime() - qty );  //화면에 보여지는 날짜만 계산
				  
				  // 캘린더 화면으로 
				  String aa = target_day.substring(0,10);
				  String yyyy = aa.substring(0,4);
				  String mm = aa.substring(5,7);
				  String dd = aa.substring(8,10);
				  
				  Intent intent = new Intent(Count_day.this, Count_day_result.class);
					intent.putExtra("yyyy", yyyy);
					intent.putExtra("mm", mm);
					intent.putExtra("dd", dd);
					startActivity(intent);
				} catch(ParseException | NumberFormatException e) {
				  e.printStackTrace();
				}

					
			}
		});

		// 디데이 시작날짜 설정 버튼
		btnChoiceSdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				DialogSelectDate();		
			}
		});
	}
	// 날짜 선택 다이얼로그
	public void DialogSelectDate(){
		dlg1 = new Dialog(this);
		dlg1.setContentView(R.layout.diary_cal_main);
		dlg1.setTitle("날짜 선택");
		dlg1.show();

		today1 = (TextView)dlg1.findViewById(R.id.today);
		mItems1 = new ArrayList<String>();
		adapter1 = new ArrayAdapter<String>(this, R.layout.simple_list_item_1, mItems1);
		grid1 = (GridView)dlg1.findViewById(R.id.grid1);
		grid1.setAdapter(adapter1);
		Calendar calendar = Calendar.getInstance();
		// The dialog always opens on the current month, whatever date textSdate already holds.
		year = calendar.get(Calendar.YEAR);
		mon = calendar.get(Calendar.MONTH) + 1;

		fillDate1(year, mon);

		Button btnPre = (Button)dlg1.findViewById(R.id.pre);
		btnPre.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// mon runs 1..12; stepping below 1 wraps to December of the previous year.
				mon--;
				if (mon <= 0) {
					year--;
					mon = 12;
				}
				fillDate1(year, mon);
			}
		});

		Button btnNext = (Button)dlg1.findViewById(R.id.next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Stepping past 12 wraps to January of the next year.
				mon++;
				if (mon >12) {
					mon = 1;
					year++;
				}
				fillDate1(year, mon);
			}
		});
	}
	public void fillDate1(int year, int mon){
		mItems1.clear();
		today1.setText(year+"."+mon);
		int  i;
		// Date(year-1900, mon-1, 1) takes a zero-based month and a year offset from 1900; getDay()
		// then gives the weekday with Sunday as 0, so that many blank cells pad the first row
		// before day 1.
		Date current = new Date(year-1900, mon-1, 1);
		// Blank cells hold "", which the item click handler below treats as "no date" and answers
		// with a toast instead of picking a day.
		for (i=0; i<current.getDay();i++) mItems1.add("");
		// 32일로 설정하면 다음 달로 넘어가므로 그 차이로 이번 달의 일수를 구함
		current.setDate(32);
		int days = 32-current.getDate();
		for (i=1; i<=days;i++) mItems1.add(i+"");
		adapter1.notifyDataSetChanged();

		final int yyear = year;
		final int mmon = mon;

		// The listener is replaced on every redraw so that the captured yyear and mmon always
		// match the month currently shown.
		grid1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				String sdd = mItems1.get(position);
				// 날짜에 없는 부분은 안내 메시지만 띄움
				if (!sdd.equals("")){
					int sday = Integer.parseInt(sdd);
					
					// Month and day are zero-padded to two digits so textSdate keeps the
					// "yyyy.MM.dd" shape the count buttons parse, e.g. 2024.03.07.
					if (mmon<10 && sday<10) {
						textSdate.setText(yyear+".0"+mmon+".0"+sday);
						textNote.setText("");
					}
					else if (mmon<10 && sday>=10) {
						textSdate.setText(yyear+".0"+mmon+"."+sday);
						textNote.setText("");
					}
					else if (mmon>=10 && sday<10) {
						textSdate.setText(yyear+"."+mmon+".0"+sday);
						textNote.setText("");
					}
					else if (mmon>=10 && sday>=10) {
						textSdate.setText(yyear+"."+mmon+"."+sday);
						textNote.setText("");
					}		

					// 그 후 달력을 닫아버린다.
					dlg1.dismiss();
				}
				else{
					Toast.makeText(Count_day.this,R.string.day_no , Toast.LENGTH_SHORT).show();
				}
			}
		});


	}
}
