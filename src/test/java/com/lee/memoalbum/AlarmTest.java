/*
 * Runs the alarm screens under Robolectric, entering mostly through Cal_main's alarm button, and
 * checks three results together: the alarm_info row, the alarms held by the shadow AlarmManager,
 * and the text and icon of list rows. Helpers drive the UI as a user would. setAlarm flips the
 * 오전/오후 toggle and then picks the hour and minute spinners, and tap sends a touch down and up on a
 * list row. layout idles the main looper between steps so posted work and redraws happen before
 * the next assertion.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarms set, listed, rung as a notification, edited and deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	@Test
	public void setStoresAlarmOfTodaySchedulesItAndListsIt() {
		Alarm_list list = openAlarms();
		// The list starts empty, so the row and the single scheduled alarm checked below come from
		// this test.
		assertEquals(0, rows(list).getAdapter().getCount());
		Activity set = open(list, R.id.btnCreate);
		click(set, R.id.choiceItemBtn);
		// Item 1 of the choice dialog fills the aim with 결혼식 instead of typing it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // title_info: 모임약속, 결혼식, 업체방문
		setAlarm(set, true, "12", "30");
		assertTrue(set.isFinishing());

		// One concatenated query checks onoff 1, the dated time, hour 12 for 12 PM, minute 30 and
		// the aim as a single string.
		assertEquals("1|" + today() + " 12:30|12|30|결혼식", queryOne(
				"select onoff||'|'||ddate||'|'||hour||'|'||minute||'|'||aim from alarm_info"));
		List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled();
		assertEquals(1, alarms.size());
		assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).type);
		// Both the clock time and the date of the trigger are checked in local time, so the alarm
		// must be set for today and not merely for 12:30.
		assertEquals("12:30", new SimpleDateFormat("HH:mm").format(new Date(alarms.get(0).triggerAtTime)));
		assertEquals(today(), new SimpleDateFormat("yyyy.MM.dd").format(new Date(alarms.get(0).triggerAtTime)));
		Intent broadcast = shadowOf(alarms.get(0).operation).getSavedIntent();
		assertEquals(AlarmReceiver.class.getName(), broadcast.getComponent().getClassName());
		// The notification texts keep two spaces around the hour, unlike the single spaces of the
		// list row asserted below.
		assertEquals("오후  12시  30분|결혼식", broadcast.getStringExtra("noti_time") + "|" + broadcast.getStringExtra("noti_title"));

		back(list);
		// clock_on2 marks a PM alarm; the AM case in twelveAmIsHourZeroAndTwelvePmIsNoon expects
		// clock_on1.
		assertEquals("오후 12시 30분|결혼식|" + R.drawable.clock_on2, row(list, 0));
	}

	@Test
	public void firedAlarmPostsNotificationThatOpensAlarmList2() {
		Alarm_list list = openAlarms();
		createAlarm(list, "약 먹기", true, "12", "30");
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
		// Firing delivers the saved broadcast to AlarmReceiver; idle lets it post the notification
		// before the notification is read.
		shadowOf(alarmManager()).fireAlarm(alarm);
		idle();

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("오후  12시  30분", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("약 먹기", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.alarm_icon, n.getSmallIcon().getResId());

		// The content intent carries several intents, and the last one is the screen a tap shows.
		Intent[] tapped = shadowOf(n.contentIntent).getSavedIntents();
		Intent open = tapped[tapped.length - 1];
		assertEquals(Cal_main.class.getName(), tapped[0].getComponent().getClassName()); // parent for Back
		// Showing Alarm_list2 cancels the pending alarm, so the state is checked both before and
		// after building it.
		assertFalse(shadowOf(alarm.operation).isCanceled());
		Alarm_list2 list2 = Robolectric.buildActivity(Alarm_list2.class, open).setup().get();
		assertTrue(shadowOf(alarm.operation).isCanceled());
		assertEquals("오후 12시 30분|약 먹기|" + R.drawable.clock_on2, row(list2, 0));
	}

	@Test
	public void editShowsAlarmAndReschedulesIt() {
		Alarm_list list = openAlarms();
		createAlarm(list, "회의", true, "12", "30");
		ShadowAlarmManager.ScheduledAlarm old = scheduled().get(0);
		// A tap away from the delete image opens the edit screen for that alarm.
		tap(list, 0, false);
		Activity edit = follow(list);
		assertEquals("회의", text(edit, R.id.editAim));
		assertTrue(((ToggleButton) edit.findViewById(R.id.toggleButton1)).isChecked());
		assertEquals("12:30", ((Spinner) edit.findViewById(R.id.hour)).getSelectedItem() + ":"
				+ ((Spinner) edit.findViewById(R.id.min)).getSelectedItem());

		type(edit, R.id.editAim, "회의 준비");
		setAlarm(edit, true, "12", "45");
		// A count of 1 shows that the edit updated the row and did not add another.
		assertEquals("1|12|45|회의 준비", queryOne("select count(*)||'|'||hour||'|'||minute||'|'||aim from alarm_info"));
		// The old PendingIntent is canceled and a single new alarm at 12:45 replaces it.
		assertTrue(shadowOf(old.operation).isCanceled());
		List<ShadowAlarmManager.ScheduledAlarm> alarms = scheduled();
		assertEquals(1, alarms.size());
		assertEquals("12:45", new SimpleDateFormat("HH:mm").format(new Date(alarms.get(0).triggerAtTime)));
		back(list);
		assertEquals("오후 12시 45분|회의 준비|" + R.drawable.clock_on2, row(list, 0));
	}

	@Test
	public void deleteAsksThenCancelsAndRemovesTheAlarm() {
		Alarm_list list = openAlarms();
		createAlarm(list, "운동", true, "12", "30");
		ShadowAlarmManager.ScheduledAlarm alarm = scheduled().get(0);
		// Tapping on the delete image asks first; BUTTON_POSITIVE is the confirming answer here.
		tap(list, 0, true);
		assertEquals("삭제하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", queryOne("select count(*) from alarm_info"));
		assertEquals(0, rows(list).getAdapter().getCount());
		assertTrue(shadowOf(alarm.operation).isCanceled());
		assertEquals(0, scheduled().size());
	}

	/** Opened without an alarm id, the edit screen starts empty and set adds the alarm as a new row. */
	@Test
	public void editOpenedWithoutAlarmIdAddsANewAlarm() {
		openAlarms();
		// Built directly with a bare intent, so the screen gets no alarm id extra.
		Activity edit = Robolectric.buildActivity(AlarmSet_edit.class,
				new Intent(RuntimeEnvironment.getApplication(), AlarmSet_edit.class)).setup().get();
		layout();
		assertEquals("", text(edit, R.id.editAim));
		type(edit, R.id.editAim, "산책");
		setAlarm(edit, true, "12", "30");
		assertTrue(edit.isFinishing());
		assertEquals("1|12|30|산책", queryOne("select count(*)||'|'||hour||'|'||minute||'|'||aim from alarm_info"));
		assertEquals(1, scheduled().size());
	}

	/** 오전/오후 with the 12-hour spinner gives 0-23: 12 AM is 0, 12 PM is 12. */
	@Test
	public void twelveAmIsHourZeroAndTwelvePmIsNoon() {
		Alarm_list list = openAlarms();
		createAlarm(list, "자정", false, "12", "5");
		createAlarm(list, "정오", true, "12", "5");
		// With pm false, hour 12 is stored as 0; ordering by hour puts 자정 first in the
		// concatenation.
		assertEquals("0:5:자정,12:5:정오", queryOne("select group_concat(hour||':'||minute||':'||aim) from (select * from alarm_info order by hour)"));
		List<String> times = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled()) {
			times.add(new SimpleDateFormat("HH:mm").format(new Date(a.triggerAtTime)));
		}
		assertTrue(times.toString(), times.contains("00:05") && times.contains("12:05") && times.size() == 2);
		// Row 0 of the list is the 0:05 alarm here, shown with the AM icon.
		assertEquals("오전 0시 5분|자정|" + R.drawable.clock_on1, row(list, 0));
	}

	/** Alarms of one day keep their own request codes: 11:05 and 1:15 both stay scheduled. */
	@Test
	public void alarmsAtElevenOhFiveAndOneFifteenBothStayScheduled() {
		openAlarms();
		// Two alarms kept from an earlier day (the clean-up keeps rows dated ahead), set again today.
		db().execSQL("insert into alarm_info(onoff,ddate,apday,hour,minute,vibrate,aim,note) values(1,'2999.01.01 01:15',1,1,15,1,'a','aa')");
		db().execSQL("insert into alarm_info(onoff,ddate,apday,hour,minute,vibrate,aim,note) values(1,'2999.01.01 11:05',2,11,5,1,'b','aa')");
		Alarm_list list = openAlarms();
		// Each row is opened and set again without changes, and the list is shown again before the
		// next tap.
		for (int i = 0; i < 2; i++) {
			tap(list, i, false);
			Activity edit = follow(list);
			click(edit, R.id.set);
			back(list);
		}
		List<String> times = new ArrayList<String>();
		for (ShadowAlarmManager.ScheduledAlarm a : scheduled()) {
			times.add(new SimpleDateFormat("HH:mm").format(new Date(a.triggerAtTime)));
		}
		assertEquals(2, times.size());
		assertTrue(times.toString(), times.contains("01:15") && times.contains("11:05"));
	}

	/** Opening the list drops alarms more than an hour past and keeps the others. */
	@Test
	public void listDropsAlarmsPastByMoreThanAnHour() {
		openAlarms();
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		long now = System.currentTimeMillis();
		// 62 minutes back is past the one-hour limit and is deleted; 50 minutes back is within it
		// and stays.
		db().execSQL("insert into alarm_info(onoff,ddate,apday,hour,minute,vibrate,aim,note) values(1,?,1,1,1,1,'old','aa')",
				new Object[] { f.format(new Date(now - 62 * 60 * 1000)) });
		db().execSQL("insert into alarm_info(onoff,ddate,apday,hour,minute,vibrate,aim,note) values(1,?,2,2,2,1,'recent','aa')",
				new Object[] { f.format(new Date(now - 50 * 60 * 1000)) });
		// The clean-up runs when the list opens, so reopening the list is what triggers the
		// deletion.
		Alarm_list list = openAlarms();
		assertEquals("recent", queryOne("select group_concat(aim) from alarm_info"));
		assertEquals(1, rows(list).getAdapter().getCount());
	}

	private static Alarm_list openAlarms() {
		Cal_main main = start();
		return (Alarm_list) open(main, R.id.btnAlarm);
	}

	/** btnCreate, then AlarmSet with the aim typed and the time picked. */
	private static void createAlarm(Alarm_list list, String aim, boolean pm, String hour, String minute) {
		Activity set = open(list, R.id.btnCreate);
		type(set, R.id.editAim, aim);
		setAlarm(set, pm, hour, minute);
		back(list);
	}

	/** Picks 오전/오후, hour and minute on an AlarmSet screen and presses set. */
	private static void setAlarm(Activity set, boolean pm, String hour, String minute) {
		ToggleButton noon = (ToggleButton) set.findViewById(R.id.toggleButton1);
		// A checked toggle means 오후, so it is clicked only when it disagrees with pm.
		if (noon.isChecked() != pm) {
			noon.performClick();
			// Lets the toggle's change settle before the spinners are set.
			layout();
		}
		pick(set, R.id.hour, hour);
		pick(set, R.id.min, minute);
		click(set, R.id.set);
	}

	/** Selects the last item with that text, as a finger would. */
	private static void pick(Activity activity, int id, String value) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		// Scans from the last position, so when the same text appears more than once the highest
		// position is chosen.
		for (int i = spinner.getAdapter().getCount() - 1; i >= 0; i--) {
			if (value.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				layout();
				return;
			}
		}
		// A value missing from the spinner fails the test instead of leaving the old selection in
		// place.
		fail("no " + value + " in spinner");
	}

	/** Lifts a finger on row position of the alarm list, on its delete image or in the middle. */
	private static void tap(Activity activity, int position, boolean onDelete) {
		layout();
		ListView list = rows(activity);
		// ListView children are only the rows on screen, so the adapter position is shifted by the
		// first visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		View delete = row.findViewById(R.id.alarm_delete);
		// The horizontal centre of the delete image hits that image; a third of the row width is
		// used as a point clear of it.
		float x = onDelete ? (delete.getLeft() + delete.getRight()) / 2f : row.getWidth() / 3f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// DOWN and UP at the same point 10 ms apart read as a tap, not as a scroll or a long
		// press.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
		layout();
	}

	/** Lets the main looper run frames and posted work. */
	private static void layout() {
		// 500 ms of looper time lets queued frames, posted runnables and delayed messages within
		// that span run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	private static List<ShadowAlarmManager.ScheduledAlarm> scheduled() {
		return shadowOf(alarmManager()).getScheduledAlarms();
	}

	private static ListView rows(Activity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	/** time|aim|icon of a row of the alarm list. */
	private static String row(Activity activity, int position) {
		ListView list = rows(activity);
		// A fresh row view is built from the adapter, so the row need not be on screen or laid
		// out.
		View row = list.getAdapter().getView(position, null, list);
		// The row's icon carries the id toggleButton1, and the resource id its drawable was
		// created from is reported so the AM and PM icons can be compared.
		ImageView icon = (ImageView) row.findViewById(R.id.toggleButton1);
		return ((TextView) row.findViewById(R.id.alarm_row_time)).getText() + "|" + ((TextView) row.findViewById(R.id.alarm_row_day)).getText()
				+ "|" + shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
