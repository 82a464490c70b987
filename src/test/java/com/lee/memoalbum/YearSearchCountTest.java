/*
 * Exercises the year list, search and day-counter screens opened from Cal_main. Memos are written
 * straight into memo_info, and results are read from list adapters, toasts and the intents each
 * screen starts. The helpers build on TestSupport: memo inserts a row and returns its _id, and
 * rows renders each adapter row as date, title and memo. pickStart pages the start-date dialog to
 * a month and picks a day, and counted reads the target date a count button hands on. Dates are
 * built relative to the current year, so the tests pass in any year.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YearSearchCountTest {

	/**
	 * Read once when the class loads; every year-relative date and expected heading uses it.
	 */
	static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@Test
	public void yearListStrikesDoneDeletesTickedWithPhotosAndOpensMemo() {
		start();
		long done = memo(YEAR + ".03.02", "치과", "검진", "완료");
		long other = memo(YEAR + ".05.01", "회의", "안건", null);
		// A photo row tied to the done memo, so the delete below can be checked to remove the
		// memo's photos too.
		db().execSQL("insert into photo_info(photo_id,cal_id) values('7',?)", new Object[] { done });
		Activity year = open(start(), R.id.btnYear);
		assertEquals(YEAR + "년", text(year, R.id.today));
		assertEquals("[" + YEAR + ".03.02 치과 검진, " + YEAR + ".05.01 회의 안건]", rows(year, R.id.year_list).toString());
		View row = row(year, R.id.year_list, 0);
		// Row 0 is the earlier, done memo, and its title must carry the strike-through flag.
		assertTrue((((TextView) row.findViewById(R.id.title)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

		// Ticks the done memo, presses delete and confirms with the negative button, which the
		// next checks show is the one that deletes.
		row.findViewById(R.id.checkstate).performClick();
		click(year, R.id.btnDel);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", queryOne("select count(*) from memo_info where _id=" + done));
		assertEquals("0", queryOne("select count(*) from photo_info"));
		assertEquals("[" + YEAR + ".05.01 회의 안건]", rows(year, R.id.year_list).toString());

		clickItem(year, R.id.year_list, 0);
		Intent view = shadowOf(year).getNextStartedActivity();
		assertEquals(Cal_view.class.getName(), view.getComponent().getClassName());
		// The memo's _id travels as a String extra.
		assertEquals(String.valueOf(other), view.getStringExtra("id"));
	}

	@Test
	public void yearListFiltersByYearAndSortsThreeWays() {
		start();
		memo(YEAR + ".02.10", "가", "", null);
		memo(YEAR + ".01.05", "나", "", null);
		memo(YEAR + ".12.31", "다", "", null);
		memo((YEAR - 1) + ".12.31", "작년", "", null);
		Activity year = open(start(), R.id.btnYear);
		// The default order ascends by date, and last year's memo is left out; each entry ends in
		// a space because the memo text is empty.
		assertEquals("[" + YEAR + ".01.05 나 , " + YEAR + ".02.10 가 , " + YEAR + ".12.31 다 ]", rows(year, R.id.year_list).toString());
		click(year, R.id.radio2);
		// radio2 reverses to descending dates.
		assertEquals("[" + YEAR + ".12.31 다 , " + YEAR + ".02.10 가 , " + YEAR + ".01.05 나 ]", rows(year, R.id.year_list).toString());
		click(year, R.id.radio3);
		// radio3 gives insertion order: 02.10, 01.05, 12.31.
		assertEquals("[" + YEAR + ".02.10 가 , " + YEAR + ".01.05 나 , " + YEAR + ".12.31 다 ]", rows(year, R.id.year_list).toString());
		click(year, R.id.radio1);
		click(year, R.id.pre);
		assertEquals((YEAR - 1) + "년", text(year, R.id.today));
		assertEquals("[" + (YEAR - 1) + ".12.31 작년 ]", rows(year, R.id.year_list).toString());
		// Two years back there are no memos, so the list is left without an adapter and a data_no
		// toast is shown.
		click(year, R.id.pre);
		assertNull(((ListView) year.findViewById(R.id.year_list)).getAdapter());
		assertEquals(year.getString(R.string.data_no), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsTitleOrMemoDeletesTickedAndOpensMemo() {
		start();
		memo("2020.01.01", "우유 사기", "", null);
		long inMemo = memo(YEAR + ".06.01", "장보기", "우유", null);
		memo(YEAR + ".06.02", "운동", "", null);
		Activity search = open(start(), R.id.btnSearch);
		click(search, R.id.searchDataBTN);
		// Searching with an empty field only shows the search_no toast.
		assertEquals(search.getString(R.string.search_no), ShadowToast.getTextOfLatestToast());

		type(search, R.id.searchData, "우유");
		click(search, R.id.searchDataBTN);
		// Matches come from the title or the memo text and span years, so search is not limited to
		// YEAR; the 운동 memo matches neither field.
		assertEquals("[2020.01.01 우유 사기 , " + YEAR + ".06.01 장보기 우유]", rows(search, R.id.memo_list).toString());

		row(search, R.id.memo_list, 0).findViewById(R.id.checkstate).performClick();
		click(search, R.id.btnDel);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", queryOne("select count(*) from memo_info where title='우유 사기'"));
		assertEquals("[" + YEAR + ".06.01 장보기 우유]", rows(search, R.id.memo_list).toString());
		clickItem(search, R.id.memo_list, 0);
		assertEquals(String.valueOf(inMemo), shadowOf(search).getNextStartedActivity().getStringExtra("id"));
	}

	@Test
	public void searchRowsScrolledIntoViewStrikeOnlyDoneMemos() {
		start();
		memo(YEAR + ".01.01", "우유 끝", "", "완료");
		// Days 10 to 29 add twenty matches with two-digit days, so no zero padding is needed; of
		// the 21 matches only the first is done.
		for (int d = 10; d < 30; d++) {
			memo(YEAR + ".01." + d, "우유 " + d, "", null);
		}
		Activity search = open(start(), R.id.btnSearch);
		type(search, R.id.searchData, "우유");
		click(search, R.id.searchDataBTN);
		ListView list = (ListView) search.findViewById(R.id.memo_list);
		list.scrollListBy(10000);
		idle();
		// The done row has scrolled off, so the rows now shown may reuse its view, and the loop
		// checks that none kept its strike.
		assertTrue(list.getFirstVisiblePosition() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			assertFalse(title.getText() + " struck", (title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		}
	}

	@Test
	public void dayCounterMarksTargetWithHolidayAndOpensItsDay() {
		start();
		Activity count = open(start(), R.id.btnDay);
		assertEquals(today(), text(count, R.id.textSdate));
		// The start date defaults to today with a note that clears once another date is picked.
		assertEquals("(오늘)", text(count, R.id.textNote));
		pickStart(count, YEAR, 12, 1);
		assertEquals(YEAR + ".12.01", text(count, R.id.textSdate));
		assertEquals("", text(count, R.id.textNote));
		type(count, R.id.editDay, "24");
		// 24 days counted from 12.01 lands on 12.25.
		Activity result = open(count, R.id.btnCount1);
		assertEquals(YEAR + "년 12월", text(result, R.id.sCal_dateTextView));
		GridView grid = (GridView) result.findViewById(R.id.sCal_calGrid);
		// With seven columns, count - 7 is the first cell of the last row, where the test expects
		// the 25th.
		int pos = grid.getAdapter().getCount() - 7;
		View cell = grid.getAdapter().getView(pos, null, grid);
		assertEquals("25(성탄절)", cellText(cell));
		int marked = 0xFFFFF59D;
		assertEquals(marked, ((ColorDrawable) cell.getBackground()).getColor());
		// Only the target cell gets the marked colour; the day before it must differ.
		assertNotEquals(marked, ((ColorDrawable) grid.getAdapter().getView(pos - 1, null, grid).getBackground()).getColor());

		clickItem(result, R.id.sCal_calGrid, pos);
		Intent list = shadowOf(result).getNextStartedActivity();
		assertEquals(Cal_list.class.getName(), list.getComponent().getClassName());
		// Tapping the target opens Cal_list for that day through the dday extra.
		assertEquals(YEAR + ".12.25", list.getStringExtra("dday"));
	}

	@Test
	public void daysAndWeeksCountAcrossMonthAndYearEnds() {
		start();
		Activity count = open(start(), R.id.btnDay);
		pickStart(count, YEAR, 12, 28);
		// From 12.28: +5 days crosses the year to 01.02, +1 week gives 01.04, -30 days gives 11.28
		// and -4 weeks (28 days) gives 11.30.
		assertEquals((YEAR + 1) + ".01.02", counted(count, R.id.editDay, R.id.btnCount1, "5"));
		assertEquals((YEAR + 1) + ".01.04", counted(count, R.id.editWeek, R.id.btnCount2, "1"));
		assertEquals(YEAR + ".11.28", counted(count, R.id.editDay2, R.id.btnCount3, "30"));
		assertEquals(YEAR + ".11.30", counted(count, R.id.editWeek2, R.id.btnCount4, "4"));
		pickStart(count, YEAR + 1, 1, 3);
		// From 01.03: -7 days gives 12.27 and -2 weeks gives 12.20 of the year before.
		assertEquals(YEAR + ".12.27", counted(count, R.id.editDay2, R.id.btnCount3, "7"));
		assertEquals(YEAR + ".12.20", counted(count, R.id.editWeek2, R.id.btnCount4, "2"));
	}

	/** A count button pressed with its field empty opens nothing and the counter keeps working. */
	@Test
	public void countButtonsWithEmptyFieldOpenNothing() {
		start();
		Activity count = open(start(), R.id.btnDay);
		for (int button : new int[] { R.id.btnCount1, R.id.btnCount2, R.id.btnCount3, R.id.btnCount4 }) {
			click(count, button);
			// No field has been filled, so each button must start nothing.
			assertNull(shadowOf(count).getNextStartedActivity());
		}
		// The counter must still work after the empty presses.
		pickStart(count, YEAR, 12, 28);
		assertEquals((YEAR + 1) + ".01.02", counted(count, R.id.editDay, R.id.btnCount1, "5"));
	}

	/** Inserts a memo row as Cal_create stores it and returns its _id. */
	static long memo(String ddate, String title, String memo, String done) {
		// time0 to time2 are stored empty and ttime '-'; done fills note2, and null stores NULL
		// there.
		db().execSQL("insert into memo_info(ddate,time0,time1,time2,ttime,title,memo,note2) values(?,'','','','-',?,?,?)",
				new Object[] { ddate, title, memo, done });
		// Relies on the row just inserted holding the largest _id.
		return Long.parseLong(queryOne("select max(_id) from memo_info"));
	}

	static View row(Activity activity, int list, int position) {
		ListView view = (ListView) activity.findViewById(list);
		// A null convertView makes the adapter build a fresh row, independent of what the ListView
		// has on screen.
		return view.getAdapter().getView(position, null, view);
	}

	/** Each row as "ddate title memo". */
	static List<String> rows(Activity activity, int list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ListView) activity.findViewById(list)).getAdapter().getCount(); i++) {
			View row = row(activity, list, i);
			rows.add(((TextView) row.findViewById(R.id.ddate)).getText() + " " + ((TextView) row.findViewById(R.id.title)).getText()
					+ " " + ((TextView) row.findViewById(R.id.memo)).getText());
		}
		return rows;
	}

	/** Picks a start date in Count_day's diary_cal_main dialog, paging from the current month. */
	static void pickStart(Activity count, int year, int month, int day) {
		click(count, R.id.choiceSdateBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Calendar now = Calendar.getInstance();
		// Months between now and the target; Calendar.MONTH counts from 0, hence month - 1. From
		// March (MONTH 2) to December of the same year: 0*12 + 12 - 1 - 2 = 9 presses of next,
		// while a negative count presses pre.
		int steps = (year - now.get(Calendar.YEAR)) * 12 + month - 1 - now.get(Calendar.MONTH);
		for (int i = 0; i < Math.abs(steps); i++) {
			dialog.findViewById(steps > 0 ? R.id.next : R.id.pre).performClick();
		}
		// The dialog heading is year and unpadded month, e.g. YEAR + ".12".
		assertEquals(year + "." + month, ((TextView) dialog.findViewById(R.id.today)).getText().toString());
		pickDay(dialog, day);
		// Picking a day must close the dialog.
		assertFalse(dialog.isShowing());
	}

	/** Enters n in a count field, presses its button and returns the target date handed on. */
	static String counted(Activity count, int field, int button, String n) {
		type(count, field, n);
		click(count, button);
		Intent result = shadowOf(count).getNextStartedActivity();
		// The expected strings such as 01.02 show that mm and dd arrive zero-padded.
		return result.getStringExtra("yyyy") + "." + result.getStringExtra("mm") + "." + result.getStringExtra("dd");
	}
}
