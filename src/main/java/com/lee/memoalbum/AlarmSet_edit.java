/*
 * Edits an existing alarm on the same layout as AlarmSet. onCreate reads the row id from the "idd"
 * extra. loadUserData then fills noon, the toggle, the aim text, the old apday and the stored hour
 * and minute strings time1 and time2. fillHours and fillMinutes place those strings first so the
 * spinners open on the stored time. On Set, setAlarm saves the row, cancels the broadcast
 * registered under the old apday, schedules a new one under new_apday for that time today, and
 * closes the screen.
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
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmSet_edit extends Activity {

	AlarmManager alarmManager = null;
	Intent alarmIntent = null;
	Context context;
	/**
	 * Row id from the "idd" extra; -1, the default when the extra is missing, makes setAlarm add a
	 * row instead of modifying one.
	 */
	long db_id = -1;
	/**
	 * Request code of the stored alarm, read from its row; it stays 0 when no row was loaded.
	 */
	int apday = 0;
	/**
	 * Hour and minute strings placed first in the spinners; time1 also follows the hour spinner's
	 * selection.
	 */
	String time1 = null;
	String time2 = null;
	String noon = "오전";
	Spinner hourSpinner, minuteSpinner;
	ToggleButton tb;
	Button choiceItemBtn = null;
	ArrayAdapter<String> hourAdapter, minuteAdapter;
	ArrayList<String> titleNames, hourItems, minuteItems;
	private int mAlarmHour = 12;
	private int mAlarmMinute = 0;
	EditText editAim = null;
	int hour = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmset);

		alarmManager = (AlarmManager)
				getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, AlarmReceiver.class);

		context = this;

		// editAim must be looked up before loadUserData, which writes the stored aim into it.
		editAim = (EditText) findViewById(R.id.editAim);
		choiceItemBtn = (Button) findViewById(R.id.choiceItemBtn);
		titleNames = new ArrayList<String>();

		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);

		// Must run before fillHours/fillMinutes, because they put time1/time2 loaded here at the top
		// of the lists. If no row matches, those stay null and the lists start without them.
		loadUserData();

		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tb.isChecked()) {
					noon = "오후";
					fillHours(hour);
				} else {
					noon = "오전";
					fillHours(hour);
				}
			}
		});

		hourItems = new ArrayList<String>();
		hourAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner2, hourItems);
		hourSpinner = (Spinner) findViewById(R.id.hour);
		fillHours(hour);
		hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {

				// Stores the pick in time1 as well, so a rebuild by the toggle keeps this hour at
				// the top of the list.
				time1 = (String) hourSpinner.getSelectedItem();
				mAlarmHour = Integer.parseInt(time1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {

			}
		});

		minuteItems = new ArrayList<String>();
		minuteAdapter = new ArrayAdapter<String>(this, R.layout.item_spinner2, minuteItems);

		minuteSpinner = (Spinner) findViewById(R.id.min);
		fillMinutes();
		minuteSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> av, View v, int pos,
					long id) {

				// This time2 is a local variable, so the field keeps the loaded minute;
				// fillMinutes runs only once in any case.
				String time2 = (String) minuteSpinner.getSelectedItem();
				mAlarmMinute = Integer.parseInt(time2);

			}

			@Override
			public void onNothingSelected(AdapterView<?> av) {

			}
		});

		choiceItemBtn.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View arg0) {

				DialogSelectOption1();
			}
		});

		Button button = (Button) findViewById(R.id.set);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarm();

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Reads the row whose _id matches db_id; with no match, as for -1, nothing changes and time1
	 * and time2 stay null.
	 */
	private void loadUserData() {
		db_id = getIntent().getLongExtra("idd", -1);

        SQLiteDatabase db3;
        db3 = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

		Cursor mCursor1;
		String query1 = "SELECT * FROM alarm_info WHERE _id = " + db_id;

		mCursor1 = db3.rawQuery(query1, null);

		tb = (ToggleButton) findViewById(R.id.toggleButton1);
		if (mCursor1.getCount() > 0) {
			mCursor1.moveToFirst();
			int hhh = mCursor1.getInt(mCursor1.getColumnIndex("hour"));
			int mmm = mCursor1.getInt(mCursor1.getColumnIndex("minute"));
			String aim = mCursor1.getString(mCursor1.getColumnIndex("aim"));
			apday = mCursor1.getInt(mCursor1.getColumnIndex("apday"));

			int hour;
			// Splits the stored 24-hour value into noon and a 12-hour number: 15 gives PM 3, 12
			// gives PM 12, 9 gives AM 9 and 0 gives AM 0. For example, 15:30 then yields the
			// strings "3" and "30".
			if (hhh > 12) {
				noon = "오후";
				hour = hhh - 12;
			} else if (hhh == 12) {
				noon = "오후";
				hour = hhh;
			} else {
				noon = "오전";
				hour = hhh;
			}

			if (noon.equals("오후")) {
				tb.setChecked(true);
			} else if (noon.equals("오전")) {
				tb.setChecked(false);
			}

			time1 = Integer.toString(hour);
			time2 = Integer.toString(mmm);
			editAim.setText(aim);
		}

		mCursor1.close();
	}

	private void setAlarm() {

		int mVibrate = 1;

		Date cdate = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String ddd = sdf.format(cdate);

		int hhhh;

		// Same 12-hour to 24-hour mapping as in AlarmSet: PM 3 becomes 15, AM 12 becomes 0 and PM
		// 12 stays 12.
		if (noon.equals("오후") && mAlarmHour == 12) {
			hhhh = mAlarmHour;
		} else if (noon.equals("오후") && mAlarmHour < 12) {
			hhhh = mAlarmHour + 12;
		} else if (noon.equals("오전") && mAlarmHour == 12) {
			hhhh = 0;
		} else
			hhhh = mAlarmHour;

		String hm;

		// Zero-pads to "HH:mm", so 9 and 5 give "09:05".
		if (hhhh < 10 && mAlarmMinute < 10) {
			hm = "0" + Integer.toString(hhhh) + ":" + "0" + Integer.toString(mAlarmMinute);
		} else if (hhhh < 10 && mAlarmMinute >= 10) {
			hm = "0" + Integer.toString(hhhh) + ":" + Integer.toString(mAlarmMinute);
		} else if (hhhh >= 10 && mAlarmMinute < 10) {
			hm = Integer.toString(hhhh) + ":" + "0" + Integer.toString(mAlarmMinute);
		} else {
			hm = Integer.toString(hhhh) + ":" + Integer.toString(mAlarmMinute);
		}

		String alarmDate = ddd + " " + hm;

		String strAim = editAim.getText().toString();
		String strNote = "aa";

		// Hour followed by the two-digit minute, e.g. 9:05 → 905; it must be computed exactly as in
		// AlarmSet so that later edits can find the broadcast again.
		int new_apday = hhhh * 100 + mAlarmMinute;

		DBAdapter db = new DBAdapter(this);
		db.open();

		// Modifies the loaded row; a new row is added only when no id was passed.
		if (db_id == -1) {
			db.addAlarm(1, alarmDate, new_apday, hhhh, mAlarmMinute,
					mVibrate, strAim, strNote);
		} else {
			db.modifyAlarm(db_id, 1, alarmDate, new_apday, hhhh, mAlarmMinute,
					mVibrate, strAim, strNote);
		}
		db.close();

		// cancel the alarm registered under the previous request code
		PendingIntent alarmCallPendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
				apday, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
		// Matching ignores extras, so this fresh alarmIntent finds the PendingIntent made under
		// the same code. Cancelling before scheduling matters when new_apday equals apday, because
		// cancelling afterwards would remove the new alarm.
		alarmManager.cancel(alarmCallPendingIntent);
		alarmCallPendingIntent.cancel();


		// Today's date with the chosen hour and minute; if that time has already passed today,
		// AlarmManager delivers the broadcast right away.
		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
		alarmCalendar.set(Calendar.HOUR_OF_DAY, hhhh);
		alarmCalendar.set(Calendar.MINUTE, mAlarmMinute);

		String noti_time = noon + "  " + mAlarmHour + "시  " + mAlarmMinute + "분";
		String noti_title = strAim;
		alarmIntent.putExtra("noti_time", noti_time);
		alarmIntent.putExtra("noti_title", noti_title);
		// The notification opened from this alarm receives the new request code, not the old
		// apday.
		alarmIntent.putExtra("request_code", new_apday);


		// FLAG_UPDATE_CURRENT replaces the extras of any PendingIntent already held under
		// new_apday, and set replaces an alarm already scheduled with it.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				new_apday, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		alarmManager.set(AlarmManager.RTC_WAKEUP,
				alarmCalendar.getTimeInMillis(), pendingIntent);

		finish();
	}

	/**
	 * Same title picker as in AlarmSet: every title_name in title_info, cleared first, shown in a
	 * list where a tap copies the name into editAim.
	 */
	private void DialogSelectOption1() {
		titleNames.clear();

        SQLiteDatabase db2;
        db2 = openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);

		Cursor mCursor1;
		String Q_GET_LIST1 = "SELECT * from title_info";

		mCursor1 = db2.rawQuery(Q_GET_LIST1, null);

		mCursor1.moveToFirst();

		for (; !mCursor1.isAfterLast(); mCursor1.moveToNext()) {
			String image_title = mCursor1.getString(mCursor1.
					getColumnIndex("title_name"));
			titleNames.add(image_title);
		}
		mCursor1.close();

		final String[] items = titleNames.toArray(new String[titleNames.size()]);
		AlertDialog.Builder ab = new AlertDialog.Builder(AlarmSet_edit.this);
		ab.setCancelable(true);
		ab.setTitle("선택");
		ab.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				editAim.setText(items[whichButton]);

				dialog.cancel();
			}
		});
		ab.show();
	}

	/**
	 * Puts time1 first, then the same list AlarmSet builds from the opening hour (10 with AM gives
	 * 10..12), so time1 can repeat an item below it. Setting the adapter selects item 0, which is
	 * time1 when it is present.
	 */
	private void fillHours(int hour) {

		hourItems.clear();
		if (time1 != null)
			hourItems.add(time1);

		String aa;
		if (hour < 12 && noon.equals("오전")) {
			int hhh = hour;
			for (int i = hhh; i < 13; i++) {
				aa = Integer.toString(i);
				hourItems.add(aa);
			}
		} else if (hour < 12 && noon.equals("오후")) {

			for (int i = 1; i < 13; i++) {
				aa = Integer.toString(i);
				hourItems.add(aa);

			}
		} else {

			int hhh = hour - 12;

			for (int i = hhh; i < 13; i++) {
				aa = Integer.toString(i);
				hourItems.add(aa);
			}
		}

		hourAdapter.notifyDataSetChanged();
		hourSpinner.setAdapter(hourAdapter);
	}

	/**
	 * Puts the loaded minute first so the spinner opens on it, followed by the twelve five-minute
	 * steps, so a stored minute such as 30 appears twice.
	 */
	private void fillMinutes() {
		if (time2 != null)
			minuteItems.add(time2);
		minuteItems.add("0");
		minuteItems.add("5");
		minuteItems.add("10");
		minuteItems.add("15");
		minuteItems.add("20");
		minuteItems.add("25");
		minuteItems.add("30");
		minuteItems.add("35");
		minuteItems.add("40");
		minuteItems.add("45");
		minuteItems.add("50");
		minuteItems.add("55");


		minuteAdapter.notifyDataSetChanged();
		minuteSpinner.setAdapter(minuteAdapter);
	}
}
