/*
 * Drives the checklist screens under Robolectric: the list screen (CheckList), its create and edit
 * screens, and the item screen (CheckList2), which is reached from a row's chk view. The tests
 * start from data holding one list, 장보기, with two undone items. Screens are checked through rows
 * rebuilt from the adapters, and the database through SQL on check_info and check2_info. A row
 * string has the form name|date|done/total|picture, and the picture is complete only for a
 * non-empty list whose items are all ticked.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Checklists with a done tally, their items, tick and save. */
@RunWith(RobolectricTestRunner.class)
public class CheckListTest {

	@Test
	public void listShowsTallyAndCreateAddsListOfToday() {
		CheckList list = openLists();
		assertEquals("장보기|2020.09.01|0/2|" + R.drawable.complete_no, row(list, 0));

		Activity create = open(list, R.id.btnCreate);
		click(create, R.id.selectTitleBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // sorted: 결혼식, 모임약속, 업체방문
		assertEquals("모임약속", text(create, R.id.editTitle));
		click(create, R.id.btnSave);
		assertTrue(create.isFinishing());
		back(list);
		// The new list lands in row 1 with today's date, and 0/0 still gives complete_no because
		// an empty list does not count as complete.
		assertEquals("모임약속|" + today() + "|0/0|" + R.drawable.complete_no, row(list, 1));
	}

	@Test
	public void editRenamesAndDeleteRemovesListWithItems() {
		CheckList list = openLists();
		// Tapping the row itself opens the edit screen; the item screen is reached through the
		// row's chk view instead (see openItems).
		clickItem(list, R.id.check_list, 0);
		Activity edit = follow(list);
		assertEquals("장보기", text(edit, R.id.editTitle));
		type(edit, R.id.editTitle, "마트");
		click(edit, R.id.btnSave);
		back(list);
		assertEquals("마트|2020.09.01|0/2|" + R.drawable.complete_no, row(list, 0));

		clickItem(list, R.id.check_list, 0);
		edit = follow(list);
		click(edit, R.id.btnDel);
		confirm(DialogInterface.BUTTON_NEGATIVE); // "확인"
		back(list);
		assertEquals(0, list(list).getAdapter().getCount());
		// Deleting list 1 also removes its items from check2_info, not just the list row.
		assertEquals("0", queryOne("select count(*) from check2_info where check_id=1"));
	}

	@Test
	public void itemsAddTickAndSaveUpdateTheTally() {
		CheckList list = openLists();
		CheckList2 items = openItems(list);
		assertEquals("장보기", text(items, R.id.textTitle));
		Activity create = open(items, R.id.btnCreate);
		type(create, R.id.editTitle, "우유");
		click(create, R.id.btnSave);
		back(items);
		assertEquals(3, list(items).getAdapter().getCount());
		// The new item joins list 1 as _id 3, undone.
		assertEquals("우유", queryOne("select check_name from check2_info where check_id=1 and yesno=0 and _id=3"));

		tick(items, 0);
		tick(items, 2);
		click(items, R.id.btnSave);
		assertTrue(items.isFinishing());
		// After save, positions 0 and 2 are done in _id order, which gives the tally 2/3 and still
		// complete_no.
		assertEquals("1,0,1", queryOne("select group_concat(yesno) from check2_info where check_id=1 order by _id"));
		back(list);
		assertEquals("장보기|2020.09.01|2/3|" + R.drawable.complete_no, row(list, 0));

		items = openItems(list);
		// The earlier ticks survive reopening, so ticking the last undone item makes 3/3 and swaps
		// the picture to complete.
		tick(items, 1);
		click(items, R.id.btnSave);
		back(list);
		assertEquals("장보기|2020.09.01|3/3|" + R.drawable.complete, row(list, 0));
	}

	@Test
	public void itemEditRenamesAndDeletes() {
		CheckList list = openLists();
		CheckList2 items = openItems(list);
		// Position 1 is the second seed item, 양파.
		clickItem(items, R.id.check_list, 1);
		Activity edit = follow(items);
		assertEquals("양파", text(edit, R.id.editTitle));
		type(edit, R.id.editTitle, "대파");
		click(edit, R.id.btnSave);
		back(items);
		assertEquals("대파", itemName(items, 1));

		clickItem(items, R.id.check_list, 0);
		edit = follow(items);
		click(edit, R.id.btnDel);
		confirm(DialogInterface.BUTTON_NEGATIVE);
		back(items);
		assertEquals(1, list(items).getAdapter().getCount());
		// With item 0 gone, the renamed item moves up to position 0 and is the only name left in
		// list 1.
		assertEquals("대파", itemName(items, 0));
		assertEquals("대파", queryOne("select group_concat(check_name) from check2_info where check_id=1"));
	}

	/** The tally rule: done/total per list; complete only when every item of a non-empty list is done. */
	@Test
	public void tallyCountsPerListAndCompleteOnlyWhenAllDone() {
		start();
		db().execSQL("insert into check_info(check_name,ddate) values('빈목록','2020.09.02')");
		db().execSQL("insert into check_info(check_name,ddate) values('여행','2020.09.03')");
		// check_id 3 refers to 여행, the third list after the seed list 1 and 빈목록 2.
		db().execSQL("insert into check2_info(check_name,yesno,check_id) values('여권',1,3)");
		// Marking seed item 1 done gives 장보기 1/2.
		db().execSQL("update check2_info set yesno=1 where _id=1");
		CheckList list = openLists();
		assertEquals("장보기|2020.09.01|1/2|" + R.drawable.complete_no, row(list, 0));
		assertEquals("빈목록|2020.09.02|0/0|" + R.drawable.complete_no, row(list, 1));
		assertEquals("여행|2020.09.03|1/1|" + R.drawable.complete, row(list, 2));
	}

	private static CheckList openLists() {
		Cal_main main = start();
		return (CheckList) open(main, R.id.btnCheck);
	}

	private static CheckList2 openItems(CheckList list) {
		ListView view = list(list);
		// Builds row 0 through the adapter and taps its chk view, which leads to CheckList2 rather
		// than to the edit screen.
		view.getAdapter().getView(0, null, view).findViewById(R.id.chk).performClick();
		return (CheckList2) follow(list);
	}

	private static void confirm(int button) {
		// Both deletes answer this same confirmation, and the message is checked before the button
		// is pressed.
		assertEquals("삭제 하시겠습니까?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(button);
	}

	private static void tick(CheckList2 items, int position) {
		ListView view = list(items);
		view.getAdapter().getView(position, null, view).findViewById(R.id.checkstate).performClick();
	}

	private static String itemName(CheckList2 items, int position) {
		ListView view = list(items);
		return text(view.getAdapter().getView(position, null, view), R.id.check_name);
	}

	/** name|date|tally|picture of a row of CheckList. */
	private static String row(CheckList list, int position) {
		ListView view = list(list);
		View row = view.getAdapter().getView(position, null, view);
		ImageView picture = (ImageView) row.findViewById(R.id.imageView1);
		// The picture part is the resource id that the ImageView's drawable was created from, so
		// it can be compared with R.drawable values.
		return ((TextView) row.findViewById(R.id.check_name)).getText() + "|" + ((TextView) row.findViewById(R.id.ddate)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.yesno)).getText() + "|" + shadowOf(picture.getDrawable()).getCreatedFromResId();
	}

	private static ListView list(Activity activity) {
		return (ListView) activity.findViewById(R.id.check_list);
	}
}
