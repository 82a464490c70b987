/*
 * Checks the first start from the launcher: the seeded holiday, title and check-list tables, the
 * calendar header and today's memo count. It also checks that the month buttons reach a seeded
 * solar holiday and that a memo for today with note dd raises a D-day dialog. dayCell, also used
 * by MenuTest, reads a day's label from its cell.
 */
package com.lee.memoalbum;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherSeedsTablesAndOpensTheCalendar() {
		Cal_main main = start();
		assertEquals("15", queryOne("select count(*) from holiday2_info"));
		assertEquals("3", queryOne("select count(*) from title_info"));
		assertEquals("장보기", queryOne("select check_name from check_info where _id=1"));
		assertEquals("2", queryOne("select count(*) from check2_info where check_id=1"));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "년 " + (now.get(Calendar.MONTH) + 1) + "월",
				text(main, R.id.sCal_dateTextView));
		assertEquals("√ 오늘 일정 : 없음", text(main, R.id.textCnt));
	}

	@Test
	public void monthButtonsReachSeededHolidays() {
		Cal_main main = start();
		Calendar month = Calendar.getInstance();
		// Forward to the next March, whose 1st is the solar holiday 3.1절.
		do {
			// do-while always moves at least one month, so a current March leads to the next
			// year's March.
			click(main, R.id.sCal_nextMButton);
			month.add(Calendar.MONTH, 1);
		} while (month.get(Calendar.MONTH) != Calendar.MARCH);
		assertEquals("1(3.1절)", dayCell(main, 1));
		// A year back the holiday is still on the 1st, so it repeats yearly.
		click(main, R.id.sCal_preYButton);
		assertEquals("1(3.1절)", dayCell(main, 1));
	}

	@Test
	public void todayMemoIsCountedAndDdayRaisesDialog() {
		// The first start creates the tables; the second reads the inserted memo.
		start();
		db().execSQL("insert into memo_info(ddate,ttime,title,memo,note) values(?,'-','회의','',?)",
				new Object[] { today(), "dd" });
		Cal_main main = start();
		assertEquals("√ 오늘 일정 : 1 건", text(main, R.id.textCnt));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// A dd memo dated today gives a D-0 title, and the message holds the date with the memo
		// title in brackets.
		assertEquals("D-0일", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals(today() + " (회의)", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
	}

	/** The day label of the given day of the shown month. */
	static String dayCell(Cal_main main, int day) {
		// Cell texts are joined by " / ", so the first part is the day label, e.g. "1(3.1절)".
		return cell(main, day).split(" / ")[0];
	}
}
