/*
 * Shows the stored alarms with the same delete-icon and edit behaviour as Alarm_list, after first
 * cancelling one scheduled alarm broadcast. onCreate reads a request code from the launching
 * intent, cancels the matching AlarmReceiver PendingIntent, then binds a cursor of all alarms to a
 * custom adapter. It neither checks for the alarm table nor removes past alarms, and the initial
 * cancel leaves database rows in place. The cursor field is replaced on resume and after each
 * delete, and the adapter reads rows only through it.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

//알람 셋팅해놓은 리스트를 나열하기 위한 액티비티

public class Alarm_list2 extends Activity {
    static final String TABLE_ALARM = "alarm_info";

    AlarmManager alarmManager         =  null;
    Intent       alarmIntent          =  null;

    Button btnCreate = null;

    /**
     * Last touch x and action, static and read by onItemClick to detect a tap on the delete icon;
     * they are separate fields from those in Alarm_list.
     */
    private static float CheckedColumn_x = 0;
    private static int QuickMenuEvent = 0;

    private Cursor currentCursor;
    private ListView list;
    private MyCursorAdapter adapter;
    private DBAdapter db;

    /**
     * Column indices filled once in onCreate and reused for every replacement cursor; a missing
     * column gives -1.
     */
    private static int colID;
    private static int colONOFF;
    private static int colAPDAY;
    private static int colAIM;
    private static int colHOUR;
    private static int colMINUTE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list);

        alarmManager    = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(Alarm_list2.this, AlarmReceiver.class);

        db = new DBAdapter(this);
        db.open();

        //전달받은 request_code의 알람을 취소한다.
        int get_request_code=getIntent().getExtras().getInt("request_code");
        // getExtras() must be non-null when this activity starts, and a missing request_code reads
        // as 0. The PendingIntent rebuilt with that code removes the matching alarm from
        // AlarmManager and is then cancelled itself.
        PendingIntent alarmCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                get_request_code, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        alarmManager.cancel(alarmCallPendingIntent);
        alarmCallPendingIntent.cancel();

        // 모두 보기
        currentCursor = db.fetchAllAlarm();
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(itemClickListener);
        list.setOnTouchListener(TouchListener);

        // These literal column names equal Alarm_list's constants for hour and minute and must
        // match the alarm_info schema.
        String[] from = new String[] {
                "hour", "minute"
        };
        adapter = new MyCursorAdapter(
            list.getContext(),
            R.layout.alarm_row,
            currentCursor,
            from,
            new int[] {
                R.id.alarm_row_time,
                R.id.alarm_row_day,
            });
        list.setAdapter(adapter);

        //COLUMN_NUM 값 알아오기 -> onItemClick에서 사용
        colID = currentCursor.getColumnIndex("_id");
        colONOFF = currentCursor.getColumnIndex("onoff");
        colAPDAY = currentCursor.getColumnIndex("apday");
        colAIM = currentCursor.getColumnIndex("aim");
        colHOUR = currentCursor.getColumnIndex("hour");
        colMINUTE = currentCursor.getColumnIndex("minute");

        //알람 생성 버튼 -> 알람 설정 화면으로 이동
        btnCreate =(Button)findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Alarm_list2.this, AlarmSet.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume so changes made on the setup screens appear, closing the old
        // cursor first.
        currentCursor.close();
        currentCursor = db.fetchAllAlarm();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only DBAdapter is opened in this activity, so only it and the cursor are closed.
        currentCursor.close();
        db.close();
    }

    View.OnTouchListener TouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false lets the ListView keep handling the touch and fire onItemClick,
            // which reads these stored values.
            CheckedColumn_x= event.getX();
            QuickMenuEvent = event.getAction();
            return false;
        }
    };

    // 퀵메뉴가 삭제이면 DB삭제, 아니면 수정하기 페이지로 이동
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> list, View view, int position, final long id) {

            //해당 포지션에서 삭제가 눌려졌는지 확인하는 부분
            currentCursor.moveToPosition(position);

            ImageView delete_view = (ImageView)view.findViewById(R.id.alarm_delete);

            // The stored position is the point where the finger lifted.
            if(QuickMenuEvent == MotionEvent.ACTION_UP){ //ACTION_UP(1)일 때만 처리
                // A delete needs ACTION_UP as the last recorded action and x strictly between the
                // icon's edges. With edges at 400 and 480, x 450 shows the dialog and x 400 opens
                // the editor.
                if(delete_view.getLeft() < CheckedColumn_x && CheckedColumn_x < delete_view.getRight()){
                    new AlertDialog.Builder(Alarm_list2.this)
                            .setMessage("\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?").setCancelable(false )
                            .setPositiveButton("\uc608", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(
                                        DialogInterface dialog, int which) {
                                    // The tapped row's id and request code are read from the
                                    // cursor positioned in onItemClick. The alarm is cancelled
                                    // before the row is deleted, and then the cursor is replaced
                                    // and the list refreshed.
                                    long db_id = currentCursor.getLong(colID);
                                    int apday = currentCursor.getInt(colAPDAY);

                                    //알람 및 리마인더 삭제
                                    PendingIntent alarmCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                                            apday, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                                    alarmManager.cancel(alarmCallPendingIntent);
                                    alarmCallPendingIntent.cancel();

                                    db.delAlarm(""+db_id);
                                    currentCursor.close();
                                    currentCursor = db.fetchAllAlarm();
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("\uc544\ub2c8\uc694", null).show();
                } //알람 삭제 다이얼로그 끝

                else{
                    //이미 생성된 알람에 대해서 수정하는 경우
                    long db_id = currentCursor.getLong(colID);

                    // Passes the row id to the edit screen as a long extra named idd.
                    Intent intent = new Intent(Alarm_list2.this,AlarmSet_edit.class);
                    intent.putExtra("idd", db_id);
                    startActivity(intent);
                }
            }
        }
    };

    private class MyCursorAdapter extends SimpleCursorAdapter {
        Context my_context;
        private int mRowLayout;

        MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            my_context=context;
            mRowLayout=layout;

        }

        @Override
        public int getCount() {

            // Counts the current cursor field so the list length follows each replacement cursor.
            return currentCursor.getCount();
        }

        // ListView의 각각의 Row를 그릴 때마다 호출되며,
        // 각각의 row에 대한 내용을 해당 position 에 맞게 설정합니다.

        @Override
        public View getView(int position, View convertView,ViewGroup parent)
        {

            currentCursor.moveToPosition(position);

            ViewHolder viewHolder = null;
            // Inflates and tags a ViewHolder only for new rows; recycled rows reuse their tag.
            if(convertView == null){

                LayoutInflater inflater = (LayoutInflater)my_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate( mRowLayout, parent,false);

                viewHolder =new ViewHolder();
                viewHolder.icon = (ImageView)convertView.findViewById(R.id.toggleButton1);
                viewHolder.time = (TextView)convertView.findViewById(R.id.alarm_row_time);
                viewHolder.aim = (TextView)convertView.findViewById(R.id.alarm_row_day);

                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder)convertView.getTag();
            }
            int hhh = currentCursor.getInt(colHOUR);
            viewHolder.time.setText(getTimeString(currentCursor.getInt(colHOUR), currentCursor.getInt(colMINUTE)));

            String aim = currentCursor.getString(colAIM);
            viewHolder.aim.setText(aim);

            // Active alarms use the first or the second icon style depending on whether the hour
            // is below 12; any other onoff value gets the grey off style.
            int on = currentCursor.getInt(colONOFF);
            if (on == 1 && hhh<12){ //설정된 알람, 오전
                viewHolder.icon.setImageResource(R.drawable.clock_on1);
                viewHolder.time.setTextColor(Color.parseColor("#36589C"));
            }
            else if(on == 1 && hhh>=12){ //설정된 알람, 오후
                viewHolder.icon.setImageResource(R.drawable.clock_on2);
                viewHolder.time.setTextColor(Color.parseColor("#BC2424"));
            }
            else if(on == 0 && hhh<12){
                viewHolder.icon.setImageResource(R.drawable.clock_off);
                viewHolder.time.setTextColor(Color.parseColor("#B8B8B8"));
            }
            else{
                viewHolder.icon.setImageResource(R.drawable.clock_off);
                viewHolder.time.setTextColor(Color.parseColor("#B8B8B8"));
            }


            return convertView;
        }

        // 재사용되는 row 뷰의 하위 뷰를 보관하는 ViewHolder
        private class ViewHolder{
            ImageView icon;
            TextView time;
            TextView aim;
        }
    }

    //시간 출력 포맷 변경
    public String getTimeString(int h, int m){

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);

        SimpleDateFormat dayformat = new SimpleDateFormat("HH:mm");
        dayformat.setCalendar(cal);

        String ttime;
        // Hours above 12 lose 12 and hours from 12 up take the second prefix. For example, h 15
        // with m 0 shows 3 and 0, and minutes are not zero-padded.
        if(h > 12){
            ttime = "\uc624\ud6c4 "+Integer.toString(h-12)+"\uc2dc "+Integer.toString(m)+"\ubd84";
        }
        else if(h==12){
            ttime = "\uc624\ud6c4 "+Integer.toString(h)+"\uc2dc "+Integer.toString(m)+"\ubd84";
        }
        else {
            ttime = "\uc624\uc804 "+Integer.toString(h)+"\uc2dc "+Integer.toString(m)+"\ubd84";
        }

        return ttime;
    }
}
