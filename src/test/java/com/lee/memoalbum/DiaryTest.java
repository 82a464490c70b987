/*
 * Exercises the diary: a list screen paged by year with a search over all years, a month calendar
 * for picking the day of a new entry, an edit screen with its own date dialog, and a holiday label
 * on the calendar. Rows go straight into diary_info through diary() and are read back by SQL or
 * through rows(), which rebuilds every list row with the adapter. The calendar grid runs Sunday
 * first, so firstDay() gives the offset that turns a day of the month into a grid position.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Test
	public void listShowsYearPagesAndSearchesNotesOfAllYears() {
		start();
		open(start(), R.id.btnDiary);
		// The screen has been opened once, and diary_info must exist before diary() can insert
		// into it.
		assertEquals("1", queryOne("select count(*) from sqlite_master where name='diary_info'"));
		diary(YEAR + ".05.02", "비 오는 날");
		diary(YEAR + ".01.09", "눈");
		diary((YEAR - 1) + ".07.07", "비 그친 날");
		Activity list = open(start(), R.id.btnDiary);
		assertEquals(YEAR + "년", text(list, R.id.today));
		// Only this year's notes show, ordered by date, so 01.09 comes before 05.02 even though it
		// was inserted after it.
		assertEquals("[" + YEAR + ".01.09 눈, " + YEAR + ".05.02 비 오는 날]", rows(list).toString());
		click(list, R.id.pre);
		assertEquals((YEAR - 1) + "년", text(list, R.id.today));
		assertEquals("[" + (YEAR - 1) + ".07.07 비 그친 날]", rows(list).toString());
		click(list, R.id.next);
		click(list, R.id.next);
		// Two steps forward from last year reach next year, which has no notes; its list then has
		// no adapter at all rather than an empty one.
		assertNull(((ListView) list.findViewById(R.id.diary_list)).getAdapter());

		click(list, R.id.searchDataBTN);
		// An empty search box only shows the search_no toast.
		assertEquals(list.getString(R.string.search_no), ShadowToast.getTextOfLatestToast());
		type(list, R.id.searchData, "비");
		click(list, R.id.searchDataBTN);
		// Search spans every year and keeps date order; 눈 has no 비 and drops out.
		assertEquals("[" + (YEAR - 1) + ".07.07 비 그친 날, " + YEAR + ".05.02 비 오는 날]", rows(list).toString());
	}

	@Test
	public void writeOnPickedDayOfMonthCalendar() {
		Calendar now = Calendar.getInstance();
		start();
		Activity list = open(start(), R.id.btnDiary);
		Activity cal = open(list, R.id.btnCreate);
		assertEquals(YEAR + ". " + (now.get(Calendar.MONTH) + 1), text(cal, R.id.sCal_dateTextView));
		GridView grid = (GridView) cal.findViewById(R.id.sCal_calGrid);
		int first = firstDay(grid);
		// Example: with day 1 at position 3 and today the 10th, the position is 3 + 10 - 1 = 12.
		int todayPos = first + now.get(Calendar.DATE) - 1;
		assertEquals(0xFFFFF59D, background(grid, todayPos));
		assertNotEquals(0xFFFFF59D, background(grid, todayPos == first ? first + 1 : first));
		// Records whether this month had a leading blank cell to tap; the check is repeated on the
		// previous month below, and the test passes if either month had one.
		boolean blankTapped = blankCellSaysNoDay(cal, first);

		click(cal, R.id.sCal_nextButton);
		now.add(Calendar.MONTH, 1);
		assertEquals(now.get(Calendar.YEAR) + ". " + (now.get(Calendar.MONTH) + 1), text(cal, R.id.sCal_dateTextView));
		click(cal, R.id.sCal_prevButton);
		click(cal, R.id.sCal_prevButton);
		// now follows the grid: one month forward, then two back, ending one month before the
		// current one.
		now.add(Calendar.MONTH, -2);
		first = firstDay(grid);
		assertTrue(blankCellSaysNoDay(cal, first) || blankTapped);
		// first + 14 is day 15 of that month.
		clickItem(cal, R.id.sCal_calGrid, first + 14);
		assertTrue(cal.isFinishing());
		Activity write = follow(cal);
		String day = String.format("%d.%02d.15", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		// Tapping a day finishes the calendar and opens the write screen on that date, formatted
		// yyyy.MM.dd.
		assertEquals(day, text(write, R.id.viewDate));
		type(write, R.id.editNote, "소풍");
		click(write, R.id.btnSave);
		assertTrue(write.isFinishing());
		assertEquals("소풍", queryOne("select note from diary_info where ddate=?", day));
		// The diary list opens on the current year, so the row is only looked for when the
		// previous month is still in it, which is not so in January.
		if (now.get(Calendar.YEAR) == YEAR) {
			assertEquals("[" + day + " 소풍]", rows(open(start(), R.id.btnDiary)).toString());
		}
	}

	@Test
	public void editChangesNoteAndPickedDateThenDeletes() {
		start();
		open(start(), R.id.btnDiary);
		diary(YEAR + ".03.03", "처음");
		Activity list = open(start(), R.id.btnDiary);
		clickItem(list, R.id.diary_list, 0);
		Activity edit = follow(list);
		assertEquals(YEAR + ".03.03", text(edit, R.id.viewDate));
		assertEquals("처음", text(edit, R.id.editNote));
		type(edit, R.id.editNote, "고침");
		click(edit, R.id.choiceDateBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.next).performClick();
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "." + (next.get(Calendar.MONTH) + 1), ((TextView) dialog.findViewById(R.id.today)).getText().toString());
		GridView grid = (GridView) dialog.findViewById(R.id.grid1);
		// The last grid position is expected to be the last day of the next month, as the date
		// check below shows.
		int pos = grid.getAdapter().getCount() - 1;
		grid.performItemClick(null, pos, pos);
		next.set(Calendar.DATE, next.getActualMaximum(Calendar.DATE));
		String date = String.format("%d.%02d.%02d", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE));
		assertEquals(date, text(edit, R.id.viewDate));
		click(edit, R.id.btnSave);
		assertTrue(edit.isFinishing());
		assertEquals(date + " 고침", queryOne("select ddate||' '||note from diary_info"));

		// The new date can fall in next year, off the current year page, so the entry is found by
		// search, which covers every year.
		type(list, R.id.searchData, "고침");
		click(list, R.id.searchDataBTN);
		clickItem(list, R.id.diary_list, 0);
		edit = follow(list);
		click(edit, R.id.btnDel);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", queryOne("select count(*) from diary_info"));
	}

	@Test
	public void lunarNewYearShownOnItsSolarDay() {
		start();
		Activity list = open(start(), R.id.btnDiary);
		Activity cal = open(list, R.id.btnCreate);
		// Lunar 1.1 of 2026 (설날) fell on 17 February 2026.
		Calendar now = Calendar.getInstance();
		// This counts the months from February 2026 to now. For example, one year and three months
		// later gives 12 + 3 = 15 presses of prev, while a date before February 2026 gives a
		// negative count and presses next.
		int steps = (now.get(Calendar.YEAR) - 2026) * 12 + now.get(Calendar.MONTH) - Calendar.FEBRUARY;
		for (int i = 0; i < Math.abs(steps); i++) {
			click(cal, steps > 0 ? R.id.sCal_prevButton : R.id.sCal_nextButton);
		}
		assertEquals("2026. 2", text(cal, R.id.sCal_dateTextView));
		GridView grid = (GridView) cal.findViewById(R.id.sCal_calGrid);
		assertEquals("17(설날)", cellText(grid.getAdapter().getView(firstDay(grid) + 16, null, grid)));
		assertEquals("18(대체)", cellText(grid.getAdapter().getView(firstDay(grid) + 17, null, grid)));
	}

	/** Taps the first cell when it is blank (the month starts after Sunday): it answers day_no and stays. */
	static boolean blankCellSaysNoDay(Activity cal, int first) {
		if (first == 0) {
			return false;
		}
		clickItem(cal, R.id.sCal_calGrid, 0);
		assertEquals(cal.getString(R.string.day_no), ShadowToast.getTextOfLatestToast());
		assertFalse(cal.isFinishing());
		return true;
	}

	static void diary(String ddate, String note) {
		// The values are bound as parameters, so notes with quotes need no escaping.
		db().execSQL("insert into diary_info(ddate,note) values(?,?)", new Object[] { ddate, note });
	}

	/** Each row as "ddate note". */
	static List<String> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.diary_list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			rows.add(((TextView) row.findViewById(R.id.ddate)).getText() + " " + ((TextView) row.findViewById(R.id.note)).getText());
		}
		return rows;
	}

	/** Grid position of day 1. */
	static int firstDay(GridView grid) {
		int i = 0;
		// Leading blank cells have empty text; for example, a month starting on Wednesday has
		// three of them, so day 1 is at position 3.
		while (cellText(grid.getAdapter().getView(i, null, grid)).isEmpty()) {
			i++;
		}
		return i;
	}

	static int background(GridView grid, int position) {
		// Cells are expected to carry a plain ColorDrawable background; any other background makes
		// the cast fail.
		return ((ColorDrawable) grid.getAdapter().getView(position, null, grid).getBackground()).getColor();
	}
}
