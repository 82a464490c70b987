/*
 * Exercises the album screens under Robolectric: the title list with its counts, category filter
 * and search; creating, viewing and editing titles; linking month pictures from a stubbed media
 * store; categories; secret titles; and the password login. Tests reach the screens through
 * Cal_main's album button. Besides what the screens show, they query the stored rows of
 * image_title_info, image_info, cate_info and password_info. Native graphics mode lets the picture
 * grid actually decode and draw images.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

	@Before
	public void media() {
		// Registers MediaStoreProvider under the "media" authority, so the screens' media store
		// queries reach it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Test
	public void listShowsPublicTitlesWithCountsByCategoryAndSearch() {
		album();
		long a = title("영수증", "세탁소", "쇼핑리스트", null);
		title("수학", "12쪽", "숙제", null);
		// The third title is marked secret with note3 "ss" and so stays out of the public list.
		title("일기", "세탁소", "숙제", "ss");
		db().execSQL("insert into image_info(image_id,title_id) values('7',?),('8',?)", new Object[] { a, a });
		Activity list = album();
		// A title with linked image_info rows shows its count after the name; a title with none
		// shows the bare name.
		assertEquals("영수증(2) 수학", rows(list));
		pick(list, R.id.searchCate, "숙제");
		assertEquals("수학", rows(list));
		// An empty search box is refused with the search_no toast.
		click(list, R.id.searchDataBTN);
		assertEquals(list.getString(R.string.search_no), ShadowToast.getTextOfLatestToast());
		type(list, R.id.searchData, "세탁");
		// The memo 세탁소 is matched by its part 세탁, and 영수증 is found even though 숙제 was picked as
		// the category.
		click(list, R.id.searchDataBTN);
		assertEquals("영수증(2)", rows(list));
	}

	@Test
	public void createAddsTitleInChosenCategory() {
		title("수학", "", "숙제", null);
		Activity list = album();
		pick(list, R.id.searchCate, "숙제");
		Activity create = open(list, R.id.btnCreate);
		// The new form takes over the category picked on the list, and its number is one more than
		// the one existing title.
		assertEquals("숙제", ((Spinner) create.findViewById(R.id.editCate)).getSelectedItem());
		assertEquals("2", text(create, R.id.editNum));
		type(create, R.id.editName, "영어");
		type(create, R.id.editMemo, "단어");
		click(create, R.id.btnSave);
		assertEquals("2|영어|단어|숙제|" + today(), queryOne("select num||'|'||title_name||'|'||memo||'|'||cate_name||'|'||reg_date from image_title_info where title_name='영어'"));
	}

	@Test
	public void viewShowsTitleAndEditSavesFields() {
		long id = title("수학", "12쪽", "숙제", null);
		Activity view = openRow(album(), 0);
		assertEquals("1 수학 12쪽 숙제 2024.01.02", text(view, R.id.textNum) + " " + text(view, R.id.textName) + " "
				+ text(view, R.id.textMemo) + " " + text(view, R.id.textCate) + " " + text(view, R.id.textDate));
		Activity edit = open(view, R.id.btnEdit);
		assertEquals("수학", text(edit, R.id.editName));
		type(edit, R.id.editName, "영어");
		pick(edit, R.id.editCate, "할일 리스트");
		click(edit, R.id.choiceDateBtn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView days = (GridView) dialog.findViewById(R.id.grid1);
		int five = 0;
		// The position of day 5 in the day grid depends on the month, so the cell is found by its
		// text.
		while (!"5".equals(days.getAdapter().getItem(five))) {
			five++;
		}
		days.performItemClick(null, five, five);
		Calendar now = Calendar.getInstance();
		// The chosen day lands in the current month with a zero-padded month; for example, month 3
		// gives year.03.05.
		String date = String.format("%d.%02d.05", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
		assertEquals(date, text(edit, R.id.textDate));
		click(edit, R.id.btnSave);
		assertEquals("영어|할일 리스트|" + date, queryOne("select title_name||'|'||cate_name||'|'||reg_date from image_title_info where _id=?", "" + id));
	}

	@Test
	public void deleteRemovesTitleAndItsPictureRows() {
		long id = title("수학", "", "숙제", null);
		db().execSQL("insert into image_info(image_id,title_id) values('7',?)", new Object[] { id });
		Activity view = openRow(album(), 0);
		click(view, R.id.btnDel);
		// BUTTON_NEGATIVE is the confirming answer on these delete dialogs.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("0", queryOne("select count(*) from image_title_info"));
		// Deleting a title also drops its image_info rows.
		assertEquals("0", queryOne("select count(*) from image_info"));
	}

	@Test
	public void picturesOfAMonthAreLinkedShownViewedAndUnlinked() {
		long id = title("수학", "", "숙제", null);
		long now = System.currentTimeMillis() / 1000;
		// Two pictures whose times in seconds lie a minute apart, both in the current month.
		String a = PhotoTest.picture(now - 60, Color.RED), b = PhotoTest.picture(now, Color.BLUE);
		Activity view = openRow(album(), 0);
		Activity months = open(view, R.id.btnCreate);
		// Calendar.MONTH is zero-based like the month list, whose position 0 is January.
		clickItem(months, R.id.mon_list, Calendar.getInstance().get(Calendar.MONTH));
		Activity pick = follow(months);
		GridView grid = PhotoTest.loaded(pick);
		// Clicking the first two cells ticks both pictures for linking.
		grid.getChildAt(0).performClick();
		grid.getChildAt(1).performClick();
		click(pick, R.id.btnSave);
		assertEquals(pick.getString(R.string.data_reg), ShadowToast.getTextOfLatestToast());
		assertEquals("2", queryOne("select count(*) from image_info where title_id=?", "" + id));
		view = openRow(album(), 0);
		grid = PhotoTest.loaded(view);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(PhotoTest.drawn(grid.getChildAt(0), R.id.ivImage));
		// A click on a linked picture opens Pic_view2 once the looper has run.
		grid.getChildAt(1).performClick();
		idle();
		assertTrue(follow(view) instanceof Pic_view2);
		click(view, R.id.btnDel2);
		// After btnDel2 only b stays linked, as the single id left in image_info shows.
		assertEquals(b, queryOne("select group_concat(image_id) from image_info"));
	}

	@Test
	public void categoriesAreAddedRenamedWithTheirTitlesAndDeleted() {
		title("수학", "", "숙제", null);
		Activity list = album();
		Activity cates = open(list, R.id.btnCate);
		Activity create = open(cates, R.id.btnCreate);
		type(create, R.id.editNum, "5");
		type(create, R.id.editName, "여행");
		click(create, R.id.btnSave);
		assertEquals("5", queryOne("select num from cate_info where cate_name='여행'"));
		// Position 1 of the category list is 숙제, the category the title was filed under.
		clickItem(cates, R.id.listView, 1);
		Activity edit = follow(cates);
		assertEquals("숙제", text(edit, R.id.editName));
		type(edit, R.id.editName, "과제");
		click(edit, R.id.btnSave);
		// Renaming a category also renames it on the titles filed under it.
		assertEquals("과제", queryOne("select cate_name from image_title_info"));
		assertEquals("과제", queryOne("select cate_name from cate_info where num=2"));
		ListView rows = (ListView) cates.findViewById(R.id.listView);
		// Ticking row 0's checkbox marks 쇼핑리스트 for the delete button.
		rows.getChildAt(0).findViewById(R.id.checkstate).performClick();
		click(cates, R.id.btnDel);
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertNull(queryOne("select _id from cate_info where cate_name='쇼핑리스트'"));
		// The count of 4 includes 여행 and excludes 쇼핑리스트.
		assertEquals("4", queryOne("select count(*) from cate_info"));
	}

	@Test
	public void categoryNumberThatIsNoNumberIsAskedForAgain() {
		Activity cates = open(album(), R.id.btnCate);
		clickItem(cates, R.id.listView, 1);
		Activity edit = follow(cates);
		// An empty number is refused on the edit screen: the screen stays open, a toast asks for a
		// number, and 숙제 keeps its name.
		type(edit, R.id.editNum, "");
		type(edit, R.id.editName, "과제");
		click(edit, R.id.btnSave);
		assertFalse(edit.isFinishing());
		assertEquals("순서를 숫자로 입력해 주세요", ShadowToast.getTextOfLatestToast());
		assertEquals("숙제", queryOne("select cate_name from cate_info where num=2"));
		Activity create = open(cates, R.id.btnCreate);
		// A number past int range fails to parse in Cate_create too, so nothing is inserted.
		type(create, R.id.editNum, "99999999999");
		type(create, R.id.editName, "여행");
		click(create, R.id.btnSave);
		assertFalse(create.isFinishing());
		assertNull(queryOne("select _id from cate_info where cate_name='여행'"));
	}

	@Test
	public void deleteTickedBeforeThePicturesAreListedKeepsThem() {
		long id = title("수학", "", "숙제", null), secret = title("일기", "", "숙제", "ss");
		db().execSQL("insert into image_info(image_id,title_id) values('7',?),('8',?)", new Object[] { id, secret });
		// A no-op executor means the AsyncTasks never run, so no pictures are listed on the view.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Activity view = openRow(album(), 0);
		click(view, R.id.btnDel2);
		// The same holds on the secret view reached through the password 1234; both image_info
		// rows survive.
		view = openRow(follow(login("1234")), 0);
		click(view, R.id.btnDel2);
		assertEquals("2", queryOne("select count(*) from image_info"));
	}

	@Test
	public void saveWhilePicturesOfAMonthAreStillSearchedLinksNothing() {
		title("수학", "", "숙제", null);
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		Activity months = open(openRow(album(), 0), R.id.btnCreate);
		clickItem(months, R.id.mon_list, Calendar.getInstance().get(Calendar.MONTH));
		Activity pick = follow(months);
		// The latest dialog is dismissed while the search never finishes; saving then links no
		// picture.
		ShadowDialog.getLatestDialog().cancel();
		click(pick, R.id.btnSave);
		assertEquals("0", queryOne("select count(*) from image_info"));
	}

	@Test
	public void secretTitleLeavesPublicListAndShowsBehindPassword() {
		long id = title("일기", "", "숙제", null);
		Activity list = album();
		Activity view = openRow(list, 0);
		click(view, R.id.btnDo);
		// Confirming btnDo's dialog sets note3 to "ss" and hides the title from the public list.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(view.getString(R.string.secret_yes), ShadowToast.getTextOfLatestToast());
		assertEquals("ss", queryOne("select note3 from image_title_info where _id=?", "" + id));
		assertEquals("", rows(album()));
		Activity login = login("1111");
		assertEquals("비밀번호가 맞지 않습니다!!", text(login, R.id.resultLabel));
		// A wrong password shows a message and starts no next screen.
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
		type(login, R.id.pass, "1234");
		click(login, R.id.loginBtn);
		assertEquals("일기", rows(follow(login)));
	}

	@Test
	public void secretListCreatesTitlesAndMakesThemPublicAgain() {
		Activity secret = follow(login("1234"));
		Activity create = open(secret, R.id.btnCreate);
		type(create, R.id.editName, "비밀");
		click(create, R.id.btnSave);
		// Titles created from the secret list are stored as secret.
		assertEquals("ss", queryOne("select note3 from image_title_info where title_name='비밀'"));
		secret = follow(login("1234"));
		assertEquals("비밀", rows(secret));
		Activity view = openRow(secret, 0);
		// Secret titles open in Image_title_view2, where btnDo makes them public without a
		// confirming dialog.
		assertTrue(view instanceof Image_title_view2);
		click(view, R.id.btnDo);
		assertEquals(view.getString(R.string.secret_no), ShadowToast.getTextOfLatestToast());
		assertEquals("비밀", rows(album()));
	}

	@Test
	public void passwordChangeAfterConfirmIsTheOneThatLetsIn() {
		Activity login = album();
		login = open(login, R.id.btnSe);
		// The first login screen states the initial password.
		assertEquals("초기 비밀번호는 1234입니다", text(login, R.id.resultLabel));
		type(login, R.id.pass, "1234");
		Activity secret = open(login, R.id.loginBtn);
		Activity pass = open(secret, R.id.btnPass);
		type(pass, R.id.editPass, "5678");
		click(pass, R.id.btnCreate);
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Once the change is confirmed, the new password is kept in password_info row 1.
		assertEquals("5678", queryOne("select pass_num from password_info where _id=1"));
		login = login("5678");
		// A correct password leaves the result label empty and opens Image_title_list2.
		assertEquals("", text(login, R.id.resultLabel));
		assertTrue(follow(login) instanceof Image_title_list2);
	}

	/** Cal_main's btnMemo: the album list (which creates its tables). */
	private static Activity album() {
		return open(start(), R.id.btnMemo);
	}

	/** Album list -> btnSe -> Login2, where the password is typed and confirmed. */
	private static Activity login(String password) {
		Activity list = album();
		Activity login = open(list, R.id.btnSe);
		type(login, R.id.pass, password);
		click(login, R.id.loginBtn);
		return login;
	}

	/** A title row as the app stores it (tables made by the album list first); returns its _id. */
	private static long title(String name, String memo, String cate, String secret) {
		// Opening and finishing the album list first makes sure its tables exist before the
		// insert.
		album().finish();
		// num is the row count plus one, so titles are numbered 1, 2, 3 in insert order.
		db().execSQL("insert into image_title_info(num,title_name,memo,cate_name,reg_date,note3) values((select count(*)+1 from image_title_info),?,?,?,'2024.01.02',?)",
				new Object[] { name, memo, cate, secret });
		// The largest _id is the row just inserted.
		return Long.parseLong(queryOne("select max(_id) from image_title_info"));
	}

	private static Activity openRow(Activity list, int position) {
		clickItem(list, R.id.listView, position);
		return follow(list);
	}

	/** Titles (with counts) the list shows, space separated. */
	private static String rows(Activity list) {
		AdapterView<?> view = (AdapterView<?>) list.findViewById(R.id.listView);
		StringBuilder s = new StringBuilder();
		// A list that has no adapter yet yields an empty string instead of failing.
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			PhotoDTO row = (PhotoDTO) view.getAdapter().getItem(i);
			// The count text, such as "(2)", follows the name directly; titles without pictures
			// add nothing.
			s.append(i > 0 ? " " : "").append(row.getTitle_name()).append(row.getCnt());
		}
		return s.toString();
	}
}
