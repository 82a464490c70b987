/*
 * Lets the user create an alarm. A toggle picks AM or PM, two spinners pick the hour and a
 * five-minute step, and the aim text is typed or chosen from the title_info names. The listeners
 * keep noon, mAlarmHour and mAlarmMinute current, and setAlarm reads them when Set is pressed. It
 * converts the pick to 24-hour time, saves a row through DBAdapter, schedules a one-shot
 * RTC_WAKEUP broadcast to AlarmReceiver for that time today, and closes the screen.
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

public class AlarmSet extends Activity {

	AlarmManager alarm_manager = null;
	Intent alarmIntent = null;
	Context context;
	/**
	 * AM/PM marker, either "오전" or "오후"; setAlarm and fillHours compare against these exact
	 * strings.
	 */
	String noon = "오전";
	Spinner hourSpinner, minuteSpinner;
	Button choiceItemBtn = null;
	ArrayAdapter<String> hourAdapter, minuteAdapter;
	private int mVibrate = 1;
	private int mAlarmHour = 12;
	private int mAlarmMinute = 0;
	ArrayList<String> hourItems, minuteItems, titleNames;
	/**
	 * Row id to modify; -1 makes setAlarm add a new row instead.
	 */
	long db_id = -1;
	EditText editAim = null;
	int hour = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarmset);

		context = this;

		alarm_manager = (AlarmManager)
				getApplicationContext().getSystemService(Context.ALARM_SERVICE);
		alarmIntent = new Intent(this, AlarmReceiver.class);


		editAim = (EditText) findViewById(R.id.editAim);
		choiceItemBtn = (Button) findViewById(R.id.choiceItemBtn);
		titleNames = new ArrayList<String>();
		final ToggleButton tb = (ToggleButton) findViewById(R.id.toggleButton1);
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Presets the toggle and noon from the current hour so the hour list starts from now; for
		// example, 15 checks the toggle and sets noon to 오후.
		if (hour >= 12) {
			tb.setChecked(true);
			noon = "오후";
		} else {
			tb.setChecked(false);
			noon = "오전";
		}
		tb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebuilds the hour list for the new half-day; hour stays the hour at which the
				// screen opened.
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

				String hh = (String) hourSpinner.getSelectedItem();
				// Spinner items are plain numbers, so this parse gives the 12-hour value that
				// setAlarm converts later.
				mAlarmHour = Integer.parseInt(hh);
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


	private void setAlarm() {

		mVibrate = 1;
		Date cdate = new Date();
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		String ddd = sdf.format(cdate);

		int hhhh;

		// Converts the 12-hour pick to 24-hour time: PM 12 stays 12, PM 3 becomes 15, AM 12
		// becomes 0 and AM 9 stays 9.
		if (noon.equals("오후") && mAlarmHour == 12) {
			hhhh = mAlarmHour;
		} else if (noon.equals("오후") && mAlarmHour < 12) {
			hhhh = mAlarmHour + 12;
		} else if (noon.equals("오전") && mAlarmHour == 12) {
			hhhh = 0;
		} else
			hhhh = mAlarmHour;

		String hm;

		// Zero-pads hour and minute to two digits, so 7 and 5 give "07:05" and alarmDate reads as
		// "yyyy.MM.dd HH:mm" for today.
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

		// The request code is the hour followed by the two-digit minute, e.g. 7:05 → 705 and
		// 17:30 → 1730, so each time of day has its own code. It is used as the PendingIntent
		// request code and the stored apday.
		int apday = hhhh * 100 + mAlarmMinute;

		DBAdapter db = new DBAdapter(this);
		db.open();

		if (db_id == -1) {
			db.addAlarm(1, alarmDate, apday, hhhh, mAlarmMinute,
					mVibrate, strAim, strNote);
		} else {
			db.modifyAlarm(db_id, 1, alarmDate, apday, hhhh, mAlarmMinute,
					mVibrate, strAim, strNote);
		}
		db.close();

		// Today's date with the hour and minute replaced; seconds and milliseconds stay as they
		// are now. If that moment has already passed, AlarmManager delivers the broadcast right
		// away.
		Calendar alarmCalendar = Calendar.getInstance();
		alarmCalendar.setTimeInMillis(System.currentTimeMillis());
		alarmCalendar.set(Calendar.HOUR_OF_DAY, hhhh);
		alarmCalendar.set(Calendar.MINUTE, mAlarmMinute);

		// Uses the 12-hour value and the unpadded minute with the noon marker, so PM 3:05 shows 3
		// and 5.
		String noti_time = noon + "  " + mAlarmHour + "시  " + mAlarmMinute + "분";
		String noti_title = strAim;
		// alarmIntent is reused across calls, so these puts overwrite any earlier extras.
		alarmIntent.putExtra("noti_time", noti_time);
		alarmIntent.putExtra("noti_title", noti_title);
		alarmIntent.putExtra("request_code", apday);


		// PendingIntent matching ignores extras, so a second alarm at the same time gets the same
		// PendingIntent with replaced extras, and set replaces the earlier alarm rather than
		// adding another.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				apday, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

		alarm_manager.set(AlarmManager.RTC_WAKEUP,
				alarmCalendar.getTimeInMillis(), pendingIntent);


		finish();

	}

	/**
	 * Fills titleNames with every title_name in title_info, clearing it first so repeated opens
	 * don't duplicate names, and shows them in a list dialog; a tap copies the chosen name into
	 * editAim. An empty table skips the loop and leaves the dialog empty.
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
		AlertDialog.Builder ab = new AlertDialog.Builder(AlarmSet.this);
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
	 * Builds the hour choices from the hour the screen opened. Before noon with AM it lists that
	 * hour up to 12 (9 gives 9..12), and before noon with PM it lists 1..12. From noon on it lists
	 * hour-12 up to 12 whichever noon is set (15 gives 3..12, 12 gives 0..12). Setting the adapter
	 * again makes the spinner select the first item.
	 */
	private void fillHours(int hour) {

		hourItems.clear();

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
	 * Appends the twelve five-minute steps 0 to 55 without clearing, so a second call would list
	 * them twice; onCreate calls it once.
	 */
	private void fillMinutes() {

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
