package com.lee.memoalbum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

/** Steps a user takes through the screens, shared by the tests. */
final class TestSupport {

	private TestSupport() {
	}

	/** Starts Login_main as the launcher does (creating the tables) and follows it to Cal_main. */
	static Cal_main start() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.lee.memoalbum", "com.lee.memoalbum.Login_main");
		Activity login = Robolectric.buildActivity(Login_main.class, launcher).setup().get();
		return (Cal_main) follow(login);
	}

	/** Opens, as the system would, the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps item position of a list or grid. */
	static void clickItem(Activity activity, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		idle();
	}

	/** Picks the first item with that text in a spinner. */
	static void pick(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SQLiteDatabase db() {
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
	}

	/** The first column of the first row of a query, or null. */
	static String queryOne(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Today as the app stores dates, e.g. 2026.12.12. */
	static String today() {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date());
	}
}
