/*
 * Checks how memos get and lose pictures from the media store, under Robolectric with native
 * graphics so real PNGs decode. Before each test a MediaStoreProvider serves the media authority;
 * picture writes an 8x8 PNG and inserts it there, while memo and link write memo_info and
 * photo_info rows directly. Tests walk Cal_main to today's Cal_list, then Cal_view, the month
 * picker and the picture picker, waiting on background listing with loaded and on image loading
 * with drawn. hold swaps the AsyncTask executor for a list, so a test can act before a listing
 * finishes.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	@Before
	public void media() {
		// Runs before every test, since picture inserts through the content resolver and the
		// screens list from it.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	@Test
	public void pickLinksTickedPicturesOfTheMonth() {
		Cal_main main = start();
		long memo = memo("여행");
		// DATE_ADDED is in seconds, so the millis are divided by 1000; a is a minute older than b.
		long now = System.currentTimeMillis() / 1000;
		String a = picture(now - 60, Color.RED), b = picture(now, Color.BLUE);
		Activity view = openMemo(main);
		Activity months = open(view, R.id.btnCreate);
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The month picker opens on the current year, and pre and next move it by one year.
		assertEquals(year + "년", text(months, R.id.today));
		click(months, R.id.pre);
		assertEquals((year - 1) + "년", text(months, R.id.today));
		click(months, R.id.next);
		assertEquals(12, ((GridView) months.findViewById(R.id.mon_list)).getAdapter().getCount());
		// Grid positions 0 to 11 are the months, so Calendar.MONTH picks the current one.
		clickItem(months, R.id.mon_list, Calendar.getInstance().get(Calendar.MONTH));
		Activity pick = follow(months);
		GridView grid = loaded(pick);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getChildAt(1).performClick(); // newest first: b, then a
		idle();
		Activity preview = follow(pick);
		// Tapping a picture both ticks it and opens a preview showing it.
		assertTrue(drawn(preview.getWindow().getDecorView(), R.id.imageView));
		// After one second of looper time the preview has closed itself.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(preview.isFinishing());
		click(pick, R.id.btnSave);
		assertEquals(pick.getString(R.string.data_reg), ShadowToast.getTextOfLatestToast());
		// Only the tapped picture a is linked to the memo, by its media-store _id.
		assertEquals(a, queryOne("select photo_id from photo_info where cal_id=?", "" + memo));
		assertEquals("1", queryOne("select count(*) from photo_info"));
	}

	@Test
	public void monthWindowLeavesOutEdgesAndLinkedPictures() {
		Cal_main main = start();
		Calendar mid = Calendar.getInstance();
		// mid is midnight of the 15th with milliseconds cleared, so from and to are whole seconds.
		mid.set(mid.get(Calendar.YEAR), mid.get(Calendar.MONTH), 15, 0, 0, 0);
		mid.set(Calendar.MILLISECOND, 0);
		// The window runs from 15 days before to 17 days after that midnight; e.g. from is mid
		// minus 15 × 86400 = 1,296,000 s.
		long from = mid.getTimeInMillis() / 1000 - 15 * 86400, to = mid.getTimeInMillis() / 1000 + 17 * 86400;
		// Pictures exactly at from and to must be left out while from + 1 and to - 1 stay in, so
		// both ends are exclusive.
		picture(from, Color.GRAY);
		String first = picture(from + 1, Color.RED), last = picture(to - 1, Color.GREEN);
		picture(to, Color.GRAY);
		String linked = picture(from + 100, Color.BLUE);
		// This picture lies inside the window but is already linked to memo id 99, so the picker
		// leaves it out.
		db().execSQL("insert into photo_info(photo_id,cal_id) values(?,99)", new Object[] { linked });
		memo("여행");
		Activity view = openMemo(main);
		Activity months = open(view, R.id.btnCreate);
		clickItem(months, R.id.mon_list, mid.get(Calendar.MONTH));
		GridView grid = loaded(follow(months));
		assertEquals(2, grid.getAdapter().getCount());
		// Newest first: last comes before first.
		assertEquals(last, ((GalleryItem) grid.getAdapter().getItem(0)).getId());
		assertEquals(first, ((GalleryItem) grid.getAdapter().getItem(1)).getId());
	}

	@Test
	public void linkedPicturesShowOnTheMemoAndMarkIt() {
		Cal_main main = start();
		long memo = memo("여행");
		// dateAdded 100 puts the picture long before the current month; it is linked directly, not
		// picked.
		link(memo, picture(100, Color.RED));
		main = start();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// A memo with a linked picture shows * before its title in the day cell.
		assertTrue(cell(main, today).contains("*여행"));
		Activity list = openDay(main, today);
		ListView rows = (ListView) list.findViewById(R.id.listView);
		// The Cal_list row carries the photo_image drawable.
		assertEquals(R.drawable.photo_image, ((CalListDTO) rows.getAdapter().getItem(0)).getPicture());
		clickItem(list, R.id.listView, 0);
		Activity view = follow(list);
		GridView grid = loaded(view);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(drawn(grid.getChildAt(0), R.id.ivImage));
	}

	@Test
	public void tapOnMemoPictureOpensFullView() {
		Cal_main main = start();
		link(memo("여행"), picture(100, Color.RED));
		Activity view = openMemo(main);
		// Tapping a picture on the memo screen starts Pic_view2, where Glide fills the image view.
		loaded(view).getChildAt(0).performClick();
		idle();
		Activity full = follow(view);
		assertTrue(full instanceof Pic_view2);
		assertTrue(drawn(full.getWindow().getDecorView(), R.id.imageView));
	}

	@Test
	public void tickedPicturesAreUnlinked() {
		Cal_main main = start();
		long memo = memo("여행");
		String a = picture(100, Color.RED), b = picture(200, Color.BLUE);
		link(memo, a);
		link(memo, b);
		Activity view = openMemo(main);
		// Tapping the second cell ticks b, as the remaining row shows; delete then unlinks it and
		// closes the screen.
		loaded(view).getChildAt(1).performClick();
		click(view, R.id.btnDel2);
		assertTrue(view.isFinishing());
		assertEquals(a, queryOne("select group_concat(photo_id) from photo_info"));
	}

	@Test
	public void pickerDropsLinksToPicturesGoneFromTheStore() {
		Cal_main main = start();
		long memo = memo("여행");
		String a = picture(100, Color.RED), b = picture(200, Color.BLUE);
		link(memo, a);
		link(memo, b);
		// Removes b from the media store while its photo_info row stays.
		RuntimeEnvironment.getApplication().getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[] { b });
		Activity view = openMemo(main);
		// Once btnCreate and the month picker it starts have run, the link to the missing picture
		// is gone.
		click(view, R.id.btnCreate);
		follow(view);
		assertEquals(a, queryOne("select group_concat(photo_id) from photo_info"));
	}

	@Test
	public void deleteTickedBeforeTheMemoPicturesLoadKeepsTheScreen() {
		Cal_main main = start();
		link(memo("여행"), picture(100, Color.RED));
		// Held before the memo screen opens, so its picture listing has not run yet.
		List<Runnable> loading = hold();
		Activity view = openMemo(main);
		// With nothing listed, delete neither finishes the screen nor touches photo_info.
		click(view, R.id.btnDel2);
		assertFalse(view.isFinishing());
		// Running the held tasks lets the listing finish, and the link is still there.
		loading.forEach(Runnable::run);
		assertEquals(1, loaded(view).getAdapter().getCount());
		assertEquals("1", queryOne("select count(*) from photo_info"));
	}

	@Test
	public void saveBeforeThePickerListLoadsKeepsThePicker() {
		Cal_main main = start();
		memo("여행");
		picture(System.currentTimeMillis() / 1000, Color.RED);
		List<Runnable> loading = hold();
		Activity months = open(openMemo(main), R.id.btnCreate);
		clickItem(months, R.id.mon_list, Calendar.getInstance().get(Calendar.MONTH));
		Activity pick = follow(months);
		// Saving before the listing loads keeps the picker open and links nothing, and the listing
		// still loads afterwards.
		click(pick, R.id.btnSave);
		assertFalse(pick.isFinishing());
		loading.forEach(Runnable::run);
		assertEquals(1, loaded(pick).getAdapter().getCount());
		assertEquals("0", queryOne("select count(*) from photo_info"));
	}

	/** Holds the screens' background loading until the returned tasks are run. */
	private static List<Runnable> hold() {
		List<Runnable> loading = new ArrayList<Runnable>();
		// Robolectric's paused AsyncTask sends tasks through this executor, so each one is only
		// added to the list.
		ShadowPausedAsyncTask.overrideExecutor(loading::add);
		return loading;
	}

	/** A memo for today; returns its _id. */
	private static long memo(String title) {
		db().execSQL("insert into memo_info(ddate,ttime,title,memo) values(?,'-',?,'')", new Object[] { today(), title });
		// The new row is taken to be the one with the largest _id.
		return Long.parseLong(queryOne("select max(_id) from memo_info"));
	}

	private static void link(long memo, String photo) {
		db().execSQL("insert into photo_info(photo_id,cal_id) values(?,?)", new Object[] { photo, memo });
	}

	/** Writes a small PNG and adds it to the media store; returns its _id. Also used by AlbumTest. */
	static String picture(long dateAdded, int color) {
		try {
			File file = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
			// Each picture is an 8x8 bitmap filled with one colour.
			Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(color);
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
			values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
			Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// The inserted row's URI ends in its _id.
			return uri.getLastPathSegment();
		} catch (java.io.IOException e) {
			// IOException becomes an AssertionError so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Cal_main -> today's Cal_list -> the first memo's Cal_view. */
	private static Activity openMemo(Cal_main main) {
		// Opens the first row of today's list.
		Activity list = openDay(main, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		clickItem(list, R.id.listView, 0);
		return follow(list);
	}

	/** Waits for the screen's background listing and returns its laid-out picture grid. */
	static GridView loaded(Activity activity) {
		GridView grid = (GridView) activity.findViewById(R.id.gvImageList);
		// Done once the adapter is set and the grid has a child for every item, which needs the
		// layout run by idle.
		until(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getCount());
		return grid;
	}

	/** Whether Glide put a picture into the image view (waits for its thread). */
	static boolean drawn(View parent, int id) {
		ImageView image = (ImageView) parent.findViewById(id);
		until(() -> image.getDrawable() != null);
		// Rechecks after waiting, so a timeout gives false.
		return image.getDrawable() != null;
	}

	static void until(BooleanSupplier done) {
		// Polls up to 200 times, 20 ms apart (about four seconds), running the main looper after
		// each sleep; it returns quietly on timeout and leaves the failure to the caller's
		// assertion.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}
}
