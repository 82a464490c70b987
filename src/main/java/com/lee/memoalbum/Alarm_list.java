/*
 * Lists stored alarms from the database in a ListView and lets the user delete one or open it for
 * editing. onCreate makes sure the alarm table exists. It then deletes alarms dated more than an
 * hour ago, together with their scheduled broadcasts, and binds a cursor of all alarms to a custom
 * adapter. A touch listener records the last touch x position and action in static fields. The
 * item click handler reads them to tell a tap on a row's delete icon from a tap elsewhere. The
 * cursor field is replaced on resume and after each delete, and the adapter reads rows only
 * through that field.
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
import android.database.sqlite.SQLiteDatabase;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//3.알람 리스트 : 알람 리스트 출력 및 알람 세부설정 or 삭제 페이지로 넘어가는 액티비티

public class Alarm_list extends Activity {
    /**
     * Column names of the alarm_info table; CREATE_ALARM builds the schema from them, and the
     * cursor column indices are looked up by them.
     */
    public static final String ALARM_ON = "onoff"; // 알람 살아 있는 상태
    public static final String ALARM_DATE = "ddate"; // 알람 날짜
    public static final String ALARM_APDAY = "apday"; // 알람 날짜
    public static final String ALARM_HOUR = "hour"; // 알람 시간
    public static final String ALARM_MINUTE = "minute"; // 알람 분
    public static final String ALARM_RINGTONE = "ring"; // 알람 벨소리
    public static final String ALARM_VIBRATE = "vibrate"; // 알람 진동
    public static final String ALARM_AIM = "aim"; // 알람 요일
    public static final String ALARM_NOTE = "note"; // 알람 메모

    /**
     * Alarm service and the broadcast intent aimed at AlarmReceiver, both built in onCreate; they
     * are reused to rebuild and cancel the PendingIntent of an alarm being removed.
     */
    AlarmManager alarmManager = null;
    Intent alarmIntent = null;

    Button btnCreate = null;

    static final String TABLE_ALARM = "alarm_info";
    /**
     * In this schema, onoff is treated as 1 for an active alarm and ddate is parsed in dataClean
     * as yyyy.MM.dd HH:mm. apday holds the request code used for the alarm's PendingIntent, and
     * hour is read as a 24-hour value.
     */
    static final String CREATE_ALARM = "create table " + TABLE_ALARM
            + " (_id integer primary key autoincrement, " + ALARM_ON + " integer, "
            + ALARM_DATE + " text, " + ALARM_APDAY + " integer, " + ALARM_HOUR + " integer, " + ALARM_MINUTE + " integer, "
            + ALARM_RINGTONE + " text, " + ALARM_VIBRATE + " integer, " + ALARM_AIM + " text, " + ALARM_NOTE + " text);";

    /**
     * Last touch x position and MotionEvent action seen on the list, written by TouchListener and
     * read by onItemClick; being static, they are shared by every instance of this activity.
     */
    private static float CheckedColumn_x = 0;
    private static int QuickMenuEvent = 0;
    /**
     * Cursor over all alarms that the adapter and the click handler read from; it is closed and
     * reassigned in onResume and after a delete, so other code should not keep its own reference
     * to it.
     */
    private Cursor currentCursor;
    private ListView list;
    private MyCursorAdapter adapter;
    private DBAdapter db;
    /**
     * Direct handle on memoalbum.db, used only to check for and create the alarm table, and closed
     * in onDestroy.
     */
    SQLiteDatabase db2;

    /**
     * Column indices filled once in onCreate and reused for every replacement cursor, so
     * fetchAllAlarm must keep returning the same column layout; a missing column gives -1.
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

        alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(Alarm_list.this, AlarmReceiver.class);

        db = new DBAdapter(this);
        db.open();

        // The table check runs before dataClean and the first fetchAllAlarm, so it happens before
        // any alarm row is read here.
        db2 = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
        checkTableIsCreated_alarm(db2);

        //시간 지난 알람 모두 삭제
        dataClean();

        currentCursor = db.fetchAllAlarm();
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(itemClickListener);
        list.setOnTouchListener(TouchListener);

        // Only hour and minute are passed to SimpleCursorAdapter; the overridden getView fills in
        // the time, aim text and icon itself.
        String[] from = new String[]{ALARM_HOUR, ALARM_MINUTE};
        adapter = new MyCursorAdapter(list.getContext(),
                R.layout.alarm_row, currentCursor, from,
                new int[]{R.id.alarm_row_time, R.id.alarm_row_day,});
        list.setAdapter(adapter);

        //COLUMN_NUM 값 알아오기 -> onItemClick에서 사용
        colID = currentCursor.getColumnIndex("_id");
        colONOFF = currentCursor.getColumnIndex(ALARM_ON);
        colAPDAY = currentCursor.getColumnIndex(ALARM_APDAY);
        colAIM = currentCursor.getColumnIndex(ALARM_AIM);
        colHOUR = currentCursor.getColumnIndex(ALARM_HOUR);
        colMINUTE = currentCursor.getColumnIndex(ALARM_MINUTE);

        //알람 생성 버튼 -> 알람 생성 화면으로 이동
        btnCreate = (Button) findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Alarm_list.this, AlarmSet.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the first one after onCreate, so rows added or
        // edited elsewhere appear; notifyDataSetChanged redraws the list through getCount and
        // getView from the new cursor.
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
        // Releases the cursor and both database handles opened in onCreate.
        currentCursor.close();
        db.close();
        db2.close();
    }

    // 터치 위치(x)와 동작을 기록 -> onItemClick에서 삭제버튼 여부 판단에 사용
    View.OnTouchListener TouchListener = new View.OnTouchListener() {
        // Sees each touch on the list before the ListView handles it; returning false lets the
        // list go on to process the touch and fire onItemClick, which depends on these stored
        // values.
        public boolean onTouch(View v, MotionEvent event) {
            CheckedColumn_x = event.getX();
            QuickMenuEvent = event.getAction();
            return false;
        }
    };

    // 퀵메뉴 삭제버튼 -> 삭제 다이얼로그 띄우기 & 아니면 수정하기 페이지로 이동
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> list, View view, int position, final long id) {

            //해당 포지션에서 삭제버튼이 선택된 것인지 확인 필요
            currentCursor.moveToPosition(position);

            // The row's delete icon; its left and right edges bound the x range counted as a
            // delete tap.
            ImageView delete_view = (ImageView) view.findViewById(R.id.alarm_delete);

            // The stored position is the point where the finger lifted.
            if (QuickMenuEvent == MotionEvent.ACTION_UP) { //ACTION_UP(1)일 때만 처리
                // A click counts as a delete only when the last recorded action was ACTION_UP and
                // x lies strictly between the icon's edges. With edges at 400 and 480, x 450 opens
                // the dialog and x 480 opens the editor. If the last recorded action is anything
                // other than ACTION_UP, the click does nothing.
                if (delete_view.getLeft() < CheckedColumn_x && CheckedColumn_x < delete_view.getRight()) {
                    // Back and outside taps cannot dismiss the dialog; the negative button has no
                    // listener and only closes it.
                    new AlertDialog.Builder(Alarm_list.this)
                            .setMessage("\uc0ad\uc81c\ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c?").setCancelable(false)
                            .setPositiveButton("\uc608", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Id and apday request code come from currentCursor, which
                                    // onItemClick moved onto the tapped row.
                                    long db_id = currentCursor.getLong(colID);
                                    int apday = currentCursor.getInt(colAPDAY);

                                    //알람 및 리마인더 삭제
                                    PendingIntent alarmCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                                            apday, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                                    // AlarmManager.cancel removes alarms whose PendingIntent
                                    // matches this intent and request code, and cancelling the
                                    // PendingIntent as well discards the one just created.
                                    alarmManager.cancel(alarmCallPendingIntent);
                                    alarmCallPendingIntent.cancel();

                                    // The row is deleted only after its system alarm is cancelled;
                                    // the cursor is then replaced and the list refreshed so the
                                    // row disappears.
                                    db.delAlarm("" + db_id);
                                    currentCursor.close();
                                    currentCursor = db.fetchAllAlarm();
                                    adapter.notifyDataSetChanged();
                                }
                            }).setNegativeButton("\uc544\ub2c8\uc694", null).show();
                } //알람 삭제 다이얼로그 끝

                else { //삭제버튼 아니면 알람설정페이지로 이동(수정)
                    //이미 생성된 알람에 대해서 수정하는 경우
                    long db_id = currentCursor.getLong(colID);

                    // Opens the edit screen with the row id passed as a long extra named idd.
                    Intent intent = new Intent(Alarm_list.this, AlarmSet_edit.class);
                    intent.putExtra("idd", db_id);
                    startActivity(intent);
                }
            }
        }
    };

    //ListView에 붙을 어댑터 -> DB값에 따라 알람시간 text/img 바꿈
    private class MyCursorAdapter extends SimpleCursorAdapter {
        Context my_context;
        private int mRowLayout;

        MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to) {
            super(context, layout, c, from, to);
            my_context = context;
            mRowLayout = layout;

        }

        @Override
        public int getCount() {

            // Counts the currentCursor field rather than the cursor given to the constructor, so
            // the list size follows each replacement cursor.
            return currentCursor.getCount();
        }

        // ListView의 각각의 Row를 그릴 때마다 호출되며,
        // 각각의 row에 대한 내용을 해당 position 에 맞게 설정합니다.

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            currentCursor.moveToPosition(position);

            ViewHolder viewHolder = null;
            // A row is inflated and its child views are cached in a ViewHolder tag only when no
            // recycled view is given; recycled views reuse that tag.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) my_context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(mRowLayout, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.toggleButton1);
                viewHolder.time = (TextView) convertView.findViewById(R.id.alarm_row_time);
                viewHolder.aim = (TextView) convertView.findViewById(R.id.alarm_row_day);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The hour is kept in hhh for the style choice below, while getTimeString builds the
            // displayed text.
            int hhh = currentCursor.getInt(colHOUR);
            viewHolder.time.setText(getTimeString(currentCursor.getInt(colHOUR), currentCursor.getInt(colMINUTE)));

            String aim = currentCursor.getString(colAIM);
            viewHolder.aim.setText(aim);

            // An onoff of 1 with an hour below 12 gets the first active icon and blue text, and 1
            // with an hour of 12 or later gets the second icon and red text. Any other onoff value
            // gets the off icon and grey text; for example, onoff 1 with hour 12 picks the red
            // style.
            int on = currentCursor.getInt(colONOFF);
            if (on == 1 && hhh < 12) { //설정된 알람, 오전
                viewHolder.icon.setImageResource(R.drawable.clock_on1);
                viewHolder.time.setTextColor(Color.parseColor("#36589C"));
            } else if (on == 1 && hhh >= 12) { //설정된 알람, 오후
                viewHolder.icon.setImageResource(R.drawable.clock_on2);
                viewHolder.time.setTextColor(Color.parseColor("#BC2424"));
            } else if (on == 0 && hhh < 12) {
                viewHolder.icon.setImageResource(R.drawable.clock_off);
                viewHolder.time.setTextColor(Color.parseColor("#B8B8B8"));
            } else {
                viewHolder.icon.setImageResource(R.drawable.clock_off);
                viewHolder.time.setTextColor(Color.parseColor("#B8B8B8"));
            }

            return convertView;
        }

        // 재사용되는 row 뷰의 하위 뷰를 보관하는 ViewHolder
        private class ViewHolder {
            ImageView icon;
            TextView time;
            TextView aim;
        }
    }

    //시간 출력 포맷 변경
    public String getTimeString(int h, int m) {

        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, h);
        cal.set(Calendar.MINUTE, m);

        SimpleDateFormat dayformat = new SimpleDateFormat("HH:mm");
        dayformat.setCalendar(cal);

        String ttime;
        // The label comes straight from h and m. Hours above 12 lose 12, hours from 12 up get the
        // second prefix and others the first, and minutes are not zero-padded. For example, h 13
        // with m 5 shows 1 and 5 with the second prefix, while h 0 shows 0 with the first.
        if (h > 12) {
            ttime = "\uc624\ud6c4 " + Integer.toString(h - 12) + "\uc2dc " + Integer.toString(m) + "\ubd84";
        } else if (h == 12) {
            ttime = "\uc624\ud6c4 " + Integer.toString(h) + "\uc2dc " + Integer.toString(m) + "\ubd84";
        } else {
            ttime = "\uc624\uc804 " + Integer.toString(h) + "\uc2dc " + Integer.toString(m) + "\ubd84";
        }

        return ttime;
    }

    /**
     * Counts sqlite_master entries named alarm_info and runs CREATE_ALARM only when that count is
     * zero, so an existing table and its rows are left untouched.
     */
    private void checkTableIsCreated_alarm(SQLiteDatabase db) {
        Cursor kc = db.query(
                "sqlite_master",
                new String[]{"count(*)"},
                "name=?",
                new String[]{TABLE_ALARM},
                null,
                null,
                null
        );

        int cnt = 0;
        // The count query yields one row; cnt ends as its value, or stays 0 if no row comes back.
        for (kc.moveToFirst(); !kc.isAfterLast(); kc.moveToNext()) {
            cnt = kc.getInt(0);
        }
        kc.close();

        // create table
        if (cnt == 0) {
            db.execSQL(CREATE_ALARM);
        }
    }

    /**
     * Deletes each alarm whose ddate is more than one hour before now and cancels its broadcast
     * using the apday request code.
     */
    private void dataClean() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        Date pdate = new Date();
        // The cutoff is now minus 3,600,000 ms. At 10:30 the cutoff is 9:30 the same day, so an
        // alarm dated 9:00 is removed and one dated 9:45 is kept.
        long diffTime = (1 * 60 * 60 * 1000); //1시간 전
        long hhh = pdate.getTime() - diffTime;
        Date cdate = new Date(hhh);

        Cursor m_cursor = db.fetchAllAlarm();
        while (m_cursor.moveToNext()) {
            String ddate = m_cursor.getString(m_cursor.getColumnIndex("ddate"));
            String del_id = m_cursor.getString(m_cursor.getColumnIndex("_id"));
            int request_code = m_cursor.getInt(m_cursor.getColumnIndex("apday"));
            try {
                Date fdate = sdf.parse(ddate);
                int compare = cdate.compareTo(fdate);
                // compareTo is positive only when the cutoff is strictly later than the alarm
                // date, so a date equal to the cutoff is kept.
                if (compare > 0) { //1시간 이상 지난 알람 삭제
                    db.delAlarm(del_id);

                    //알람 및 리마인더 삭제
                    PendingIntent alarmCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                            request_code, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                    alarmManager.cancel(alarmCallPendingIntent);
                    alarmCallPendingIntent.cancel();
                }
            } catch (ParseException e) {
                // A ddate that does not parse as yyyy.MM.dd HH:mm is logged, and that row is left
                // in place.
                e.printStackTrace();
            }
        }
        m_cursor.close();
    }
}
