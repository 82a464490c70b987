/*
 * Drives the screens reached from Cal_main's menu button under Robolectric and checks both what
 * they show and what they write to memoalbum.db: preset titles, solar and lunar anniversaries,
 * holidays, deleting memos by date range, backup and restore, and the share and store links. Each
 * test starts from TestSupport.start(), which runs Login_main and follows it to a fresh Cal_main.
 * Screens are reached with open and follow, so a screen is rebuilt, and rereads the database, each
 * time it is reopened. Yes-or-no dialogs are answered through confirm.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.ibm.icu.util.ChineseCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void presetTitlesAreListedAddedAndDeleted() {
		Activity menu = menu(start());
		// The memo title inserted here is not a preset title, so the list opened next still holds
		// only the three seeded titles. It is what the create screen's title dialog returns at
		// position 0.
		db().execSQL("insert into memo_info(ddate,ttime,title) values(?,'-','동창회')", new Object[] { today() });
		Activity list = open(menu, R.id.btnTitle);
		// Rows come back in ascending text order, as the four-row list after saving also shows.
		assertEquals(List.of("결혼식", "모임약속", "업체방문"), rows(list, R.id.title_name));
		Activity create = open(list, R.id.btnCreate);
		click(create, R.id.selectTitleBtn);
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		assertEquals("동창회", text(create, R.id.editTitle));
		// Saving makes the picked title a preset title, so reopening the list shows four rows.
		click(create, R.id.btnSave);
		list = open(menu, R.id.btnTitle);
		assertEquals(List.of("결혼식", "동창회", "모임약속", "업체방문"), rows(list, R.id.title_name));
		// The toggle ticks every row, checked here on the last row (index 3), and a second press
		// unticks them again.
		click(list, R.id.toggleButton1);
		assertTrue(checkBox(list, 3).isChecked());
		click(list, R.id.toggleButton1);
		assertFalse(checkBox(list, 3).isChecked());
		// Ticking row 0 and deleting removes the first title, leaving three.
		checkBox(list, 0).performClick();
		click(list, R.id.btnDel);
		confirm();
		assertEquals(List.of("동창회", "모임약속", "업체방문"), rows(list, R.id.title_name));
		// The preset titles are the ones Check_create offers.
		Activity check = open(open(start(), R.id.btnCheck), R.id.btnCreate);
		click(check, R.id.selectTitleBtn);
		ListView offered = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Three entries match the titles left after the deletion above, with the memo's title
		// first.
		assertEquals(3, offered.getAdapter().getCount());
		assertEquals("동창회", offered.getAdapter().getItem(0));
	}

	@Test
	public void anniversariesAreAddedEditedShownAndDeleted() {
		Calendar now = Calendar.getInstance();
		// Uses the 20th unless today is the 20th, then the 21st, so the anniversary never falls on
		// today.
		int day = now.get(Calendar.DAY_OF_MONTH) == 20 ? 21 : 20;
		Activity create = open(open(menu(start()), R.id.btnDays), R.id.btnCreate);
		// Spinner positions are zero based: the month position is Calendar.MONTH as is, and the
		// day position is day - 1, so day 20 is position 19.
		pick(create, R.id.editMon, now.get(Calendar.MONTH));
		pick(create, R.id.editDay, day - 1);
		type(create, R.id.editNote, "결혼기념일");
		click(create, R.id.btnSave);
		// Without touching the radio buttons the anniversary is stored as solar, with ddate as
		// MM.dd; e.g. month index 2 and day 21 give "03.21".
		assertEquals("양력", queryOne("select cate from anni_info where ddate=?", String.format("%02d.%02d", now.get(Calendar.MONTH) + 1, day)));
		Activity list = open(menu(start()), R.id.btnDays);
		assertEquals(List.of("결혼기념일"), rows(list, R.id.title));
		// Tapping the row starts the edit screen, which follow then builds from the intent.
		clickItem(list, R.id.listView, 0);
		Activity edit = follow(list);
		type(edit, R.id.editNote, "엄마 생일");
		click(edit, R.id.btnSave);
		Cal_main main = start();
		assertTrue(cell(main, day).contains("엄마 생일"));
		// The same month a year ahead still shows the note, so an anniversary repeats yearly.
		click(main, R.id.sCal_nextYButton);
		assertTrue(cell(main, day).contains("엄마 생일"));
		list = open(menu(start()), R.id.btnDays);
		checkBox(list, 0).performClick();
		click(list, R.id.btnDel);
		confirm();
		// Deleting the ticked row empties anni_info and takes the note off the calendar.
		assertEquals("0", queryOne("select count(*) from anni_info"));
		assertFalse(cell(start(), day).contains("엄마 생일"));
	}

	@Test
	public void lunarAnniversaryLandsOnTheSolarDayOfItsLunarDate() {
		Activity create = open(open(menu(start()), R.id.btnDays), R.id.btnCreate);
		// radio2 makes the anniversary lunar; month and day positions 0 mean lunar month 1, day 1.
		click(create, R.id.radio2);
		pick(create, R.id.editMon, 0);
		pick(create, R.id.editDay, 0);
		type(create, R.id.editNote, "할머니 생신");
		click(create, R.id.btnSave);
		// Lunar 1.1 of next year, turned into a solar date by ICU.
		Calendar next = Calendar.getInstance();
		Calendar july = (Calendar) next.clone();
		// An instant in mid-year lies inside the lunar year that begins early in that same solar
		// year, so setting month 0, day 1 and no leap month on it gives the first day of that
		// lunar year.
		july.set(next.get(Calendar.YEAR) + 1, Calendar.JULY, 1);
		ChineseCalendar lunar = new ChineseCalendar();
		lunar.setTimeInMillis(july.getTimeInMillis());
		lunar.set(ChineseCalendar.MONTH, 0);
		lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
		lunar.set(ChineseCalendar.DAY_OF_MONTH, 1);
		Calendar solar = Calendar.getInstance();
		solar.setTimeInMillis(lunar.getTimeInMillis());
		Cal_main main = start();
		// Steps the calendar one month at a time, keeping next in step, until the shown month is
		// the solar month of that lunar day.
		while (next.get(Calendar.YEAR) != solar.get(Calendar.YEAR) || next.get(Calendar.MONTH) != solar.get(Calendar.MONTH)) {
			click(main, R.id.sCal_nextMButton);
			next.add(Calendar.MONTH, 1);
		}
		String cell = cell(main, solar.get(Calendar.DAY_OF_MONTH));
		// The cell carries both the seeded lunar holiday label and the anniversary; the assertion
		// message shows the cell text on failure.
		assertTrue(cell, cell.contains("(설날)") && cell.contains("할머니 생신"));
		// The anniversary appears in exactly one cell of that month.
		assertEquals(1, cells(main).stream().filter(t -> t.contains("할머니 생신")).count());
	}

	@Test
	public void holidaysAreListedAddedEditedAndDeleted() {
		Activity list = open(menu(start()), R.id.btnHoliday);
		// Fifteen holidays are seeded at first start, as StartTest also checks.
		assertEquals(15, ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
		Activity create = open(list, R.id.btnCreate);
		// Month position 4 is May and day position 0 is the 1st, stored as "05.01".
		pick(create, R.id.editMon, 4);
		pick(create, R.id.editDay, 0);
		type(create, R.id.editTitle, "근로자의 날");
		click(create, R.id.btnSave);
		list = open(menu(start()), R.id.btnHoliday);
		// The row is found by its title rather than assumed to be last.
		int row = rows(list, R.id.title).indexOf("근로자의 날");
		assertEquals("05.01", rows(list, R.id.ddate).get(row));
		clickItem(list, R.id.listView, row);
		Activity edit = follow(list);
		pick(edit, R.id.editDay, 2);
		click(edit, R.id.btnSave);
		assertEquals("05.02", queryOne("select ddate from holiday2_info where title='근로자의 날'"));
		list = open(menu(start()), R.id.btnHoliday);
		checkBox(list, rows(list, R.id.title).indexOf("근로자의 날")).performClick();
		click(list, R.id.btnDel);
		confirm();
		// Back to the fifteen seeded rows, so only the added holiday was removed.
		assertEquals("15", queryOne("select count(*) from holiday2_info"));
	}

	@Test
	public void thisYearOnlyHolidayShowsThisYearAndNotTheNext() {
		Calendar now = Calendar.getInstance();
		Cal_main main = start();
		int day = 1;
		// Finds the first day whose cell shows only its number, a day with no holiday or memo
		// label; position throws if the days run out first.
		while (!cell(main, day).equals(String.valueOf(day))) {
			day++;
		}
		Activity create = open(open(menu(main), R.id.btnHoliday), R.id.btnCreate);
		pick(create, R.id.editMon, now.get(Calendar.MONTH));
		pick(create, R.id.editDay, day - 1);
		type(create, R.id.editTitle, "임시공휴일");
		// Ticking checkstate limits the holiday to the current year, which is stored in note.
		click(create, R.id.checkstate);
		click(create, R.id.btnSave);
		assertEquals(String.valueOf(now.get(Calendar.YEAR)), queryOne("select note from holiday2_info where title='임시공휴일'"));
		main = start();
		// dayCell keeps the part before the first " / ", the day label.
		assertEquals(day + "(임시공휴일)", StartTest.dayCell(main, day));
		click(main, R.id.sCal_nextYButton);
		// A year later the same day is back to its bare number.
		assertEquals(String.valueOf(day), StartTest.dayCell(main, day));
	}

	@Test
	public void dataDeleteRemovesOnlyMemosBetweenPickedDates() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		// Builds yyyy.MM. prefixes from the 1st of this month and of last month, then steps back
		// one more day to the last day of the month before; e.g. with this month as month 5, these
		// cover months 5 and 4 and the last day of month 3.
		String thisMonth = String.format("%1$tY.%1$tm.", c);
		c.add(Calendar.MONTH, -1);
		String lastMonth = String.format("%1$tY.%1$tm.", c);
		c.add(Calendar.DAY_OF_MONTH, -1);
		String lastDayBefore = String.format("%1$tY.%1$tm.%1$td", c);
		start();
		// Four memos: one just before the range, the range's first and last days, and one just
		// after it.
		for (String d : new String[] { lastDayBefore, lastMonth + "01", thisMonth + "10", thisMonth + "11" }) {
			db().execSQL("insert into memo_info(ddate,ttime,title) values(?,'-','일정')", new Object[] { d });
		}
		Activity delete = open(menu(start()), R.id.btnDelete);
		click(delete, R.id.choiceSdateBtn);
		Dialog picker = ShadowDialog.getLatestDialog();
		// pre moves the start-date dialog back one month, so day 1 picks the 1st of last month;
		// the end dialog stays on this month, where day 10 picks the 10th.
		picker.findViewById(R.id.pre).performClick();
		pickDay(picker, 1);
		click(delete, R.id.choiceEdateBtn);
		pickDay(ShadowDialog.getLatestDialog(), 10);
		click(delete, R.id.deleteBTN);
		confirm();
		// Both ends are inclusive: only the two rows outside the range remain.
		assertEquals(lastDayBefore + "," + thisMonth + "11", queryOne("select group_concat(ddate) from memo_info"));
		// The delete screen's backup button leads to a screen that shows the same backup toast as
		// the menu's backup.
		open(open(menu(start()), R.id.btnDelete), R.id.backUpBTN);
		assertEquals(delete.getString(R.string.toast_backup_1), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backupThenRestoreBringsTheBackedUpRowsBack() {
		start();
		// The first start above creates the tables so this insert can run; the next start reads
		// the memo.
		db().execSQL("insert into memo_info(ddate,ttime,title) values(?,'-','회의')", new Object[] { today() });
		Cal_main main = start();
		Activity menu = menu(main);
		click(menu, R.id.btnBackup);
		confirm();
		// After confirming, the menu has started the backup screen, and follow builds it so it
		// runs and shows its toast.
		follow(menu);
		assertEquals(menu.getString(R.string.toast_backup_1), ShadowToast.getTextOfLatestToast());
		// The backup is a non-empty file in the app's external files directory.
		assertTrue(new File(menu.getExternalFilesDir(null), "MemoAlbum_backup.db").length() > 0);
		// With memo_info emptied, the count below can only reach 1 through the restore.
		db().execSQL("delete from memo_info");
		click(menu, R.id.btnRestore);
		confirm();
		follow(menu);
		assertEquals(menu.getString(R.string.toast_restore_1), ShadowToast.getTextOfLatestToast());
		assertEquals("1", queryOne("select count(*) from memo_info where title='회의'"));
		// The calendar opened before the restore shows the restored memo when it redraws.
		click(main, R.id.sCal_nextMButton);
		click(main, R.id.sCal_preMButton);
		assertTrue(cell(main, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)).contains("회의"));
	}

	@Test
	public void shareAndStoreLinksAreSent() {
		Activity menu = menu(start());
		// Each link screen must finish itself after starting its intent, which sent checks.
		Intent chooser = sent(open(menu, R.id.btnAppShare));
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.lee.memoalbum"));
		Intent page = sent(open(menu, R.id.btnAppPage));
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("play.google.com", page.getData().getHost());
		Intent test = sent(open(menu, R.id.btnAppTest));
		assertEquals(Intent.ACTION_VIEW, test.getAction());
		assertEquals("https://play.google.com/apps/testing/com.lee.memoalbum", test.getDataString());
	}

	/**
	 * The menu screen opened from the calendar's menu button.
	 */
	private static Activity menu(Cal_main main) {
		return open(main, R.id.btnMenu);
	}

	/**
	 * Returns the intent an activity started, after checking that it has already finished.
	 */
	private static Intent sent(Activity activity) {
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Presses 확인, which the app puts on the negative button. */
	private static void confirm() {
		answer(AlertDialog.BUTTON_NEGATIVE);
	}

	/**
	 * Selects a spinner position, unlike TestSupport's pick which looks an item up by text, and
	 * lets the main looper run what the selection posted.
	 */
	private static void pick(Activity activity, int spinner, int position) {
		((Spinner) activity.findViewById(spinner)).setSelection(position);
		idle();
	}

	/** The texts shown by one view id in each row of the activity's listView. */
	private static List<String> rows(Activity activity, int id) {
		// Each row view is made by getView with no recycled view, so rows can be read whether or
		// not the ListView has laid out its children; an unset adapter gives an empty list.
		ListView list = (ListView) activity.findViewById(R.id.listView);
		List<String> texts = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	private static CheckBox checkBox(Activity activity, int row) {
		// Like rows, the row view is made afresh by the adapter, so the box shows the checked
		// state the adapter gives that row.
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.listView);
		return (CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.checkstate);
	}

	/** The texts of each cell of the shown month. */
	private static List<String> cells(Cal_main main) {
		// Covers every item of the grid's adapter, including any that are not days of the month.
		GridView grid = (GridView) main.findViewById(R.id.sCal_calGrid);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			texts.add(cellText(grid.getAdapter().getView(i, null, grid)));
		}
		return texts;
	}
}
