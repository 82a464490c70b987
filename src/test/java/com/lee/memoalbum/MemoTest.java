/*
 * Covers memos on the main month calendar: tapping a day opens that day's list, and from there
 * memos are created over a date range, viewed, marked done, given a D-day mark, edited, copied to
 * other days and deleted. Data is seeded straight into memo_info and photo_info, where
 * photo_info.cal_id points at a memo's _id. Results are read back by SQL or from freshly built
 * calendar cells and list rows. Calendar labels star memos that have a photo and strike through
 * done ones, whose note2 holds 완료, while a note of dd marks a D-day that is shown in an alert.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ibm.icu.util.ChineseCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MemoTest {

	@Test
	public void dayTapListsTheDaysMemosWithLunarDateAndMarks() {
		start();
		memo(today(), "오후 03:00", "병원", "검진", null);
		memo(today(), "-", "장보기", "우유", "완료");
		// cal_id 2 ties the photo to the second memo, the done 장보기.
		db().execSQL("insert into photo_info(photo_id,cal_id) values('7',2)");
		Cal_main main = start();
		Calendar now = Calendar.getInstance();
		Cal_list list = (Cal_list) openDay(main, now.get(Calendar.DAY_OF_MONTH));
		assertEquals(today(), text(list, R.id.textDate));
		// DAY_OF_WEEK counts from Sunday = 1, so Sunday picks index 0, 일.
		assertEquals(" [" + "일월화수목금토".charAt(now.get(Calendar.DAY_OF_WEEK) - 1) + "]", text(list, R.id.textDate2));
		// The lunar year is the solar one, less one while the lunar month is still last year's 11th or 12th.
		ChineseCalendar lunar = new ChineseCalendar(now.getTime());
		int month = lunar.get(ChineseCalendar.MONTH) + 1;
		// Example: a solar January date in lunar month 12 has 12 > 1, so one is taken off the
		// year; ChineseCalendar months are 0-based, hence the + 1.
		assertEquals(String.format("%d.%02d.%02d", now.get(Calendar.YEAR) - (month > now.get(Calendar.MONTH) + 1 ? 1 : 0),
				month, lunar.get(ChineseCalendar.DATE)), text(list, R.id.textDate3));
		ListView rows = (ListView) list.findViewById(R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		// Ordered by ttime: "-" (no time) sorts first.
		View done = rows.getAdapter().getView(0, null, rows), timed = rows.getAdapter().getView(1, null, rows);
		assertEquals("장보기", text(done, R.id.title));
		assertEquals("우유", text(done, R.id.memo));
		// The done row with a photo gets photo_image and a struck title; the timed row shows its
		// time in parentheses after the title.
		assertEquals(R.drawable.photo_image, picture(done));
		assertTrue(struck(done, R.id.title));
		assertEquals("병원(오후 03:00)", text(timed, R.id.title));
		assertEquals(R.drawable.photo_no_image, picture(timed));
		assertFalse(struck(timed, R.id.title));

		// A leading blank cell of a month that does not start on Sunday only shows day_no.
		now.set(Calendar.DAY_OF_MONTH, 1);
		// A month starting on Sunday has no blank cell, so the calendar moves forward until one
		// does not, and now follows it month by month.
		while (now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			click(main, R.id.sCal_nextMButton);
			now.add(Calendar.MONTH, 1);
		}
		clickItem(main, R.id.sCal_calGrid, 0);
		assertEquals(main.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void newMemoSavesOneRowPerDayUpToTheEndDate() {
		Cal_main main = start();
		Cal_create create = (Cal_create) open(openDay(main, 1), R.id.btnCreate);
		assertEquals(day(1), text(create, R.id.textSdate));
		click(create, R.id.selectTitleBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("모임약속", text(create, R.id.editTitle));
		type(create, R.id.editMemo, "카페");
		pick(create, R.id.editTime0, "오후");
		// editTime2 is left alone, and the stored ttime below shows minutes of 00.
		pick(create, R.id.editTime1, "03");
		click(create, R.id.choiceEdateBtn);
		pickDay(ShadowDialog.getLatestDialog(), 3);
		assertEquals(day(3), text(create, R.id.textEdate));
		click(create, R.id.btnSave);
		assertTrue(create.isFinishing());
		// There is one row per day from the start date to the end date, each with the same title,
		// memo and time.
		assertEquals(day(1) + "," + day(2) + "," + day(3), queryOne("select group_concat(ddate) from memo_info where title='모임약속' and memo='카페' and ttime='오후 03:00'"));
		// The cells are checked after onResume, and by then each of days 1 to 3 ends with the
		// title.
		main.onResume();
		for (int d = 1; d <= 3; d++) {
			assertTrue(cell(main, d).endsWith(" / 모임약속"));
		}
		assertFalse(cell(main, 4).contains("모임약속"));
	}

	@Test
	public void viewMarksDoneSetsDdayAndDeletes() {
		start();
		meeting();
		// This photo belongs to memo 1, the meeting, so its calendar label gains a star.
		db().execSQL("insert into photo_info(photo_id,cal_id) values('7',1)");
		Cal_main main = start();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		Cal_view view = openMemo(main, today);
		assertEquals(today() + " 오후 03:00", text(view, R.id.textDate));
		assertEquals("회의", text(view, R.id.textTitle));
		assertEquals("3층", text(view, R.id.textMemo));

		click(view, R.id.toggleButton1);
		assertTrue(view.isFinishing());
		// toggleButton1 marks the memo done through note2 and closes the view.
		assertEquals("완료", queryOne("select note2 from memo_info where _id=1"));
		main.onResume();
		// The label is a star plus the title, struck because the memo is done.
		assertTrue(struck(label(cellView(main, today), "*회의")));

		click(openMemo(main, today), R.id.toggleButton2);
		assertEquals("dd", queryOne("select note from memo_info where _id=1"));
		start();
		// With note set to dd, starting the main screen again shows a D-day alert; the memo is
		// today, hence D-0.
		assertEquals("D-0일", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());

		view = openMemo(main, today);
		click(view, R.id.btnDel);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(view.isFinishing());
		assertEquals("0", queryOne("select count(*) from memo_info"));
		// Deleting the memo also removes its photo_info row.
		assertEquals("0", queryOne("select count(*) from photo_info"));
	}

	@Test
	public void editMovesTheMemoAndChangesItsTimeTitleAndMemo() {
		start();
		meeting();
		Cal_main main = start();
		// other is any day of this month except today: 2 when today is the 1st, otherwise 1.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), other = today == 1 ? 2 : 1;
		Cal_edit edit = (Cal_edit) open(openMemo(main, today), R.id.btnEdit);
		assertEquals(today(), text(edit, R.id.textDate));
		assertEquals("회의", text(edit, R.id.editTitle));
		click(edit, R.id.choiceDateBtn);
		pickDay(ShadowDialog.getLatestDialog(), other);
		assertEquals(day(other), text(edit, R.id.textDate));
		pick(edit, R.id.editTime0, "오전");
		pick(edit, R.id.editTime1, "09");
		pick(edit, R.id.editTime2, "30");
		type(edit, R.id.editTitle, "면접");
		type(edit, R.id.editMemo, "본사");
		click(edit, R.id.btnSave);
		assertTrue(edit.isFinishing());

		main.onResume();
		// The memo moves rather than being copied, since today's cell no longer shows it.
		assertFalse(cell(main, today).contains("면접"));
		assertTrue(cell(main, other).endsWith(" / 면접"));
		ListView rows = (ListView) openDay(main, other).findViewById(R.id.listView);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("면접(오전 09:30)", text(row, R.id.title));
		assertEquals("본사", text(row, R.id.memo));
	}

	@Test
	public void copyPutsTheDaysMemosOnEachTickedDay() {
		start();
		meeting();
		memo(today(), "-", "장보기", "우유", null);
		Cal_main main = start();
		// a and b are two distinct days other than today: today 1 gives 3 and 2, today 2 gives 1
		// and 3, and any other day gives 1 and 2.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH), a = today == 1 ? 3 : 1, b = today == 2 ? 3 : 2;
		Activity list = openDay(main, today);
		Cal_copy copy = (Cal_copy) open(list, R.id.btnCopy);
		assertTrue(list.isFinishing());
		// Copy list row i stands for day i + 1 of the month.
		clickItem(copy, R.id.listView, a - 1);
		clickItem(copy, R.id.listView, b - 1);
		click(copy, R.id.copyBTN);
		assertEquals(copy.getString(R.string.data_reg), ShadowToast.getTextOfLatestToast());
		for (int d : new int[] { a, b }) {
			// Ordering by title descending puts 회의 before 장보기, so each day holds both memos with
			// their time and memo text kept.
			assertEquals("회의|오후 03:00|3층,장보기|-|우유", queryOne(
					"select group_concat(title||'|'||ttime||'|'||memo) from (select * from memo_info where ddate=? order by title desc)", day(d)));
		}
		// Two originals plus two copies on each of the two days make 6.
		assertEquals("6", queryOne("select count(*) from memo_info"));
	}

	@Test
	public void rangeOverTheMonthEndMakesOneRowPerDay() {
		Cal_main main = start();
		Calendar end = Calendar.getInstance();
		int last = end.getActualMaximum(Calendar.DAY_OF_MONTH);
		Cal_create create = (Cal_create) open(openDay(main, last), R.id.btnCreate);
		type(create, R.id.editTitle, "여행");
		click(create, R.id.choiceEdateBtn);
		Dialog dates = ShadowDialog.getLatestDialog();
		// Moving the dialog forward one month means the range crosses the month end.
		dates.findViewById(R.id.next).performClick();
		pickDay(dates, 2);
		click(create, R.id.btnSave);
		end.add(Calendar.MONTH, 1);
		end.set(Calendar.DAY_OF_MONTH, 2);
		// Calendar.add also rolls the year, so a run in December expects January of the next year.
		String next = new SimpleDateFormat("yyyy.MM.").format(end.getTime());
		assertEquals(day(last) + "," + next + "01," + next + "02",
				queryOne("select group_concat(ddate) from (select ddate from memo_info where title='여행' order by _id)"));
	}

	@Test
	public void calendarStarsMemosWithPhotosAndStrikesDoneOnes() {
		start();
		memo(day(1), "-", "사진", "", null);
		memo(day(1), "-", "끝남", "", "완료");
		db().execSQL("insert into photo_info(photo_id,cal_id) values('7',1)");
		View cell = cellView(start(), 1);
		assertFalse(struck(label(cell, "*사진")));
		// The photo belongs to memo 1, 사진, which gains a star; 끝남 is done and struck, with no
		// star.
		assertTrue(struck(label(cell, "끝남")));
	}

	@Test
	public void scrolledCalendarCellsShowOnlyTheirOwnDay() {
		start();
		memo(day(1), "-", "회의", "", null);
		Cal_main main = start();
		GridView grid = (GridView) main.findViewById(R.id.sCal_calGrid);
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		for (int dy : new int[] { 10000, -10000, 10000 }) {
			// Scrolling down, up and down again makes the grid reuse cell views for other
			// positions, so each visible cell is checked against its own adapter item.
			grid.scrollListBy(dy);
			idle();
			for (int i = 0; i < grid.getChildCount(); i++) {
				View cell = grid.getChildAt(i);
				String day = ((DayVo) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + i)).getDay();
				// Parenthesised labels are stripped before comparing, and only day 1 may show the
				// memo title.
				assertEquals(day.equals("1") ? "1 / 회의" : day, cellText(cell).replaceAll("\\(.*\\)", ""));
				assertEquals(day.equals(today), ((ColorDrawable) cell.getBackground()).getColor() == 0xFFFFF59D);
			}
		}
	}

	@Test
	public void pastDdayLosesItsMark() {
		start();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
		db().execSQL("insert into memo_info(ddate,ttime,title,note) values(?,'-','지난날','dd')", new Object[] { f.format(day.getTime()) });
		day.add(Calendar.DATE, 2);
		db().execSQL("insert into memo_info(ddate,ttime,title,note) values(?,'-','내일','dd')", new Object[] { f.format(day.getTime()) });
		start();
		// The past D-day loses its dd note, while tomorrow's keeps it.
		assertNull(queryOne("select note from memo_info where title='지난날'"));
		assertEquals("dd", queryOne("select note from memo_info where title='내일'"));
		// Only the future D-day raises an alert, reading D-1 for tomorrow.
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		assertEquals("D-1일", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title)).getText().toString());
	}

	private static void memo(String ddate, String ttime, String title, String memo, String done) {
		// A null done stores no 완료 in note2, so the memo counts as not done.
		db().execSQL("insert into memo_info(ddate,ttime,title,memo,note2) values(?,?,?,?,?)", new Object[] { ddate, ttime, title, memo, done });
	}

	/** Today's 회의 at 오후 03:00, as Cal_create stores it. */
	private static void meeting() {
		db().execSQL("insert into memo_info(ddate,time0,time1,time2,ttime,title,memo) values(?,'오후','03','00','오후 03:00','회의','3층')", new Object[] { today() });
	}

	/** Opens the first memo of the given day from its Cal_list. */
	private static Cal_view openMemo(Cal_main main, int day) {
		Activity list = openDay(main, day);
		clickItem(list, R.id.listView, 0);
		return (Cal_view) follow(list);
	}

	/** yyyy.MM.dd of the given day of this month. */
	private static String day(int d) {
		// Keeps the first eight characters of today's yyyy.MM.dd; for example, a today of
		// yyyy.MM.15 with d = 3 gives yyyy.MM.03.
		return today().substring(0, 8) + String.format("%02d", d);
	}

	/** The text view in a cell showing exactly the given text. */
	private static TextView label(View cell, String text) {
		ArrayList<View> found = new ArrayList<View>();
		cell.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first view found; if none is found, get(0) throws and the test fails.
		return (TextView) found.get(0);
	}

	private static int picture(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
	}

	private static boolean struck(View v, int id) {
		return struck((TextView) v.findViewById(id));
	}

	private static boolean struck(TextView t) {
		return (t.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
	}
}
