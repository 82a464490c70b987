package com.lee.memoalbum;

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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ibm.icu.util.ChineseCalendar;

import java.util.ArrayList;
import java.util.Calendar;

public class Count_day_result extends Activity {

    //한국 양력
    private GridView gridView;
    private Calendar calendar;
    private TextView currentDate;
    public Activity context;

    private ArrayList<DayVo> dayList;

    private ChineseCalendar chinaCal;

    SQLiteDatabase db = null;

    private String dd_day;

    private enum DayOfTheWeek {
        SUN,MON,TUE,WED,THU,FRI,SAT
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_day_result);  

        // 창의 사이즈를 가로 80%, 세로 60%로 
     		int screen_width = getResources().getDisplayMetrics().widthPixels;
     		int screen_height = getResources().getDisplayMetrics().heightPixels;

     		int new_window_width = (screen_width * 80) / 100;
     		int new_window_height = (screen_height * 60) / 100;
     	     
     		WindowManager.LayoutParams layout = getWindow().getAttributes();
     		layout.width = Math.max(layout.width, new_window_width);
     		layout.height = Math.max(layout.height, new_window_height);
     		
     		getWindow().setAttributes(layout);

     	  // 데이터 베이스와 연결
        db = openOrCreateDatabase("memoalbum.db", MODE_PRIVATE, null);
        
        currentDate = (TextView) findViewById(R.id.sCal_dateTextView);
        calendar = Calendar.getInstance();
        chinaCal = new ChineseCalendar();
        gridView = (GridView) findViewById(R.id.sCal_calGrid);

        Intent intent = getIntent();
        
        String yyyyy = intent.getStringExtra("yyyy");
        String mmm = intent.getStringExtra("mm");
        String ddd = intent.getStringExtra("dd");
        
        int yyyy = Integer.parseInt(yyyyy);
        // Calendar months are zero-based, so "03" becomes 2.
        int mm = (Integer.parseInt(mmm))-1;  // 알고리즘에 의해 월은 -1해야 함
        int dd = Integer.parseInt(ddd);
        
        // dd_day uses unpadded numbers, e.g. "2024.3.7", to match the string getView builds for
        // highlighting the target day.
        dd_day = yyyy+"."+(mm+1)+"."+dd;  // 클릭이벤트를 위해 다시 +1 해줘야함.
        
        //매월 첫번째 날짜를 구하기 위해서 1로 지정하여 setting 
        calendar.set(yyyy, mm, 1);
        currentAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        db.close();
    }

    public void currentAdapter() {

        dayList = new ArrayList<DayVo>();
        
        //연도와 월을 세팅
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),1);
		
		ArrayList<ScheduleVo> ssList = new ArrayList<ScheduleVo>();
		
		String yyyy = String.valueOf(calendar.get(Calendar.YEAR));
		int mm = (calendar.get(Calendar.MONTH)+1);
		
	    //해당월의 시작요일 가져오기
		int dayNum = 0;
		// DAY_OF_WEEK is 1 for Sunday, so dayNum - 1 blanks put day 1 under its weekday column.
		dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		
	    //해당월의 시작요일을 가져와서 일~토까지 blank 넣기
	    for(int i=1; i<dayNum;i++){
	        DayVo dayVo = new DayVo();
	        dayVo.setDay("");
	        dayList.add(dayVo);
	    }
	    
	
	    // 날짜 넣기  
	    for(int i=0; i<calendar.getActualMaximum(Calendar.DATE);i++){
	        DayVo dayVo = new DayVo();  //달력을 넣기 위함
	        
	        int day = i+1;
	        
	        String ddate = null;
	        /**
	         * 날짜를 LIST에 담는 부분
	         * 양력에서의 날짜를 구함.
	         */
	        if (mm<10 && day<10) {
	        	 ddate=yyyy+".0"+mm+".0"+day;
	        }
			else if (mm<10 && day>=10) {
				ddate=yyyy+".0"+mm+"."+day;
			}
			else if (mm>=10 && day<10) {
				ddate=yyyy+"."+mm+".0"+day;
			}
			else if (mm>=10 && day>=10) {
				ddate=yyyy+"."+mm+"."+day;
			}
		
	        //양력으로 현재 달의 날짜를 set 한다.   
			calendar.set(Calendar.YEAR, Integer.parseInt(ddate.substring(0,4)));
			calendar.set(Calendar.MONTH, Integer.parseInt(ddate.substring(5,7))-1);  //calendar 초기화
			calendar.set(Calendar.DATE, Integer.parseInt(ddate.substring(8,10)));
			
			chinaCal.setTimeInMillis(calendar.getTimeInMillis());

			/**
			 *  양력
			 * 	연도가 다르므로 yyyy.MM.dd에서 MM.dd만 추출한다.
			 */		
			String mmdd = "";
			mmdd = ddate.substring(5,10);
			
			/**
			 * 음력
			 * 	chinaMM(음력달), chinaDD(음력일)을 가져와서 MM.dd형식으로 만듬.
			 * 	-> 00.00형식으로 별도로 만드는 이유는 1,3 08,10 이 DB조회할 때 다르게 인식 될 수 있기 때문.
			 */
			int chinaMM = (chinaCal.get(ChineseCalendar.MONTH)+1);  //음력
			int chinaDD = chinaCal.get(ChineseCalendar.DAY_OF_MONTH);
			String chinaDate = "";
			if (chinaMM<10) {
				chinaDate+= "0"+chinaMM;
			} else chinaDate+= chinaMM;
			
			chinaDate+= ".";
			
			if (chinaDD<10) {
				 chinaDate+= "0"+chinaDD;
			} else chinaDate+= chinaDD;
			
			
			
			//양력 기준날짜를 가져와서 해당되는 공휴일 가져옴.
			//공휴일 조회 시, 그 해에 해당되는 것만 뿌려야 함.
			String Q_GET_LIST_HOLIDAY1 = "SELECT * FROM holiday2_info where ddate='"+mmdd+"' and cate='양력'"+" and (note is null or note='"+yyyy+"')";

			//음력 기준날짜를 가져와서 해당되는 공휴일을 가져옴.
			String Q_GET_LIST_HOLIDAY2 = "SELECT * FROM holiday2_info where ddate='"+chinaDate+"'"+" and cate='음력'";
			
			Cursor cc1= null;
			Cursor cc2= null;
			cc1 = db.rawQuery(Q_GET_LIST_HOLIDAY1, null);		
			cc1.moveToFirst();
			
			// Only the first row's title is used; when both a solar and a lunar holiday match, the
			// lunar one overwrites it.
			if (cc1.getCount()>0) {
				int title_idx = cc1.getColumnIndex("title");
				String hhh = cc1.getString(title_idx);
				dayVo.setHoliday(hhh);
			}
			cc1.close();
			
			cc2 = db.rawQuery(Q_GET_LIST_HOLIDAY2, null);		
			cc2.moveToFirst();
			
			if (cc2.getCount()>0) {
				int title_idx = cc2.getColumnIndex("title");
				String hhh = cc2.getString(title_idx);
				dayVo.setHoliday(hhh);
			}
			cc2.close();

	        dayVo.setDay((i + 1) + "");
	        dayList.add(dayVo);         
	    }
	    
	    //셋팅된 날짜 순서대로 일정 가져오기
	    ArrayList<DayVo> day = getSchedule();

	    //날짜와 일정이 매치되면 (위에서 설정한 리스트와 일정 리스트가 일치하면) 리스트의 위치값에 일정 삽입
	    for(DayVo sday : day){
	        // Blank cells make parseInt throw, and the catch below skips them.
	        int sDay = Integer.parseInt(sday.getDay());
	        for(DayVo dayVO : dayList){
	            try{
	                int days = Integer.parseInt(dayVO.getDay());
	                if(sDay == days){
	                	dayVO.setScheduleList(new ArrayList<ScheduleVo>());
	                	
	                	// ssList is one list shared by every matched day, so schedules collect
	                	// across days rather than per day.
	                	for (int s = 0; s<sday.getScheduleList().size(); s++){
	                		ScheduleVo svv = sday.getScheduleList().get(s);
	                		ssList.add(svv);	
		                	dayVO.setScheduleList(ssList);
		                	
		                	
	                	}
	                	
	                }
	            }catch(NumberFormatException e){
	            	// 빈 칸은 건너뜀
	            }
	        }
	    }

	    // The month label is read after the loop, which leaves the calendar on the last day of the
	    // same month.
	    currentDate.setText(calendar.get(Calendar.YEAR)+"년 "+(calendar.get(Calendar.MONTH)+1)+"월");   
		
	    //어댑터를 통해 GridView에 반영
	    ScheduleCalendarAdapter adapter = new ScheduleCalendarAdapter();
	    gridView.setAdapter(adapter);
      
	    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {

	            DayVo ddayVo = dayList.get(position);

	            String yyyy = Integer.toString(calendar.get(Calendar.YEAR));
	            int mm = (calendar.get(Calendar.MONTH)+1);
	            String ddd = ddayVo.getDay();
            	int dd = 0;
            	String dday = "";
            	
            	
            	// Blank cells hold "", so only real days open Cal_list; the padded "yyyy.MM.dd"
            	// form matches the date format used elsewhere.
            	if (!ddd.equals("")){
            		dd = Integer.parseInt(ddd);
            		   
					if (mm<10 && dd<10) {
						dday = yyyy+".0"+mm+".0"+dd;
					}
					else if (mm<10 && dd>=10) {
						 dday = yyyy+".0"+mm+"."+dd;
					}
					else if (mm>=10 && dd<10) {
						dday = yyyy+"."+mm+".0"+dd;
					}
					else if (mm>=10 && dd>=10) {
						dday = yyyy+"."+mm+"."+dd;
					}
					
					// 클릭 시, 해당 날짜에 맞는 일정을 조회 하거나 추가할 수 있는 화면으로 이동.
					Intent intent = new Intent(Count_day_result.this, Cal_list.class);
					intent.putExtra("dday", dday);
					startActivity(intent);
					Count_day_result.this.finish();  // 현재의 결과창은 닫아버림
            	}
            	else{
					Toast.makeText(Count_day_result.this,R.string.day_no , Toast.LENGTH_SHORT).show();
            	}
	        }
	    });
	}
    
    /**
     * This always returns an empty list, so the schedule matching loop above does nothing.
     */
    private ArrayList<DayVo> getSchedule(){

        ArrayList<DayVo> list = new ArrayList<DayVo>();

        return list;
    }
    
    public class ScheduleCalendarAdapter extends BaseAdapter implements View.OnClickListener{

        private LayoutInflater inflater;
        public ScheduleCalendarAdapter(){
            inflater = (LayoutInflater) Count_day_result.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
        	return  dayList.size();
        }

        @Override
        public Object getItem(int i) {
            return dayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return dd_day.equals(calendar.get(Calendar.YEAR)+"."+(calendar.get(Calendar.MONTH)+1)+"."+dayList.get(position).getDay()) ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            ViewHolder viewholder = null;

            DayVo dayVO = dayList.get(position);

            if(convertView == null){
            	// The target day is highlighted with its own layout; as its own view type, it is
            	// recycled only into a view of that layout and the other days only into theirs.
            	if (getItemViewType(position) == 1){
            		convertView = inflater.inflate(R.layout.schedule_layout_dial2, viewGroup, false);
            	}
            	else{
            		convertView = inflater.inflate(R.layout.schedule_layout_dial, viewGroup, false);
            	}

                Context ctx = convertView.getContext();
                ScalableLayout scalableLayout = new ScalableLayout(ctx, 100, 100);
                
                //날짜 텍스트뷰를 생성
                TextView dayTv = new TextView(ctx);
                
                dayTv.setGravity(Gravity.LEFT|Gravity.CENTER);
                scalableLayout.addView(dayTv, 0, 0, 100, 30);
                scalableLayout.setScale_TextSize(dayTv, 24);

                ((LinearLayout) convertView).addView(scalableLayout);
                
                viewholder = new ViewHolder();
                viewholder.day = dayTv;
                convertView.setTag(viewholder);
            } else
                viewholder = (ViewHolder) convertView.getTag();

            viewholder.day.setText(dayVO.getDay());
            
         // 1. 글자색 설정 -- 검정색
			viewholder.day.setTextColor(Color.BLACK);
			
			//날짜가 없는 부분은 클릭못하게 막음
			if (dayVO.getDay().equals("")) {
				convertView.setClickable(false);
			}
			
            // 2. 토요일에 해당하면 글자색 파란색
            if(position % 7 == DayOfTheWeek.SAT.ordinal()){
            	viewholder.day.setTextColor(Color.parseColor("#2E64FE"));
            }
            // 3. 일요일에 해당하면 글자색 빨간색
            else if (position % 7 == DayOfTheWeek.SUN.ordinal()){
            	viewholder.day.setTextColor(Color.RED);
            }
            // 4. 공휴일에 해당하면 글자색 빨간색
            if (dayVO.getHoliday()!=null){
            	viewholder.day.setTextColor(Color.RED);
            	viewholder.day.setText(dayVO.getDay()+"("+dayVO.getHoliday()+")");
            }
            
            return convertView;
        }
        
        @Override
        public void onClick(View v){
           
        }
        
        private class ViewHolder{
            public TextView day;
        }
    }
}
