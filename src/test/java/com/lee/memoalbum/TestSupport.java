package com.lee.memoalbum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

/** Steps a user takes through the screens, shared by the tests. */
final class TestSupport {

	private TestSupport() {
	}

	/** Starts Login_main as the launcher does (creating the tables) and follows it to Cal_main. */
	static Cal_main start() {
		// The launcher's action and category, with an explicit class name.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.lee.memoalbum", "com.lee.memoalbum.Login_main");
		Activity login = Robolectric.buildActivity(Login_main.class, launcher).setup().get();
		// Login_main's last started activity must be Cal_main, or the cast fails.
		return (Cal_main) follow(login);
	}

	/** Opens, as the system would, the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) {
		// This takes the intent off the queue; it is null, and the next line throws, when nothing
		// was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// Only explicit intents can be followed, since the class comes from the component.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Taps a button and opens, as the system would, the activity that it started. */
	static Activity open(Activity from, int button) {
		click(from, button);
		return follow(from);
	}

	/** Back on a screen after the one it opened has finished. */
	static void back(Activity activity) {
		// Only resumes the screen; no activity result is delivered.
		getInstrumentation().callActivityOnResume(activity);
		idle();
	}

	/** Presses a button of the latest alert dialog. */
	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Taps a view and lets the main looper run what the tap posted. */
	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps item position of a list or grid. */
	static void clickItem(Activity activity, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) activity.findViewById(id);
		// A new view is built for the item and passed as the clicked view.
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

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Taps the given day of the month Cal_main shows and opens the Cal_list it starts. */
	static Activity openDay(Cal_main main, int day) {
		clickItem(main, R.id.sCal_calGrid, position(main, day));
		return follow(main);
	}

	static View cellView(Cal_main main, int day) {
		GridView grid = (GridView) main.findViewById(R.id.sCal_calGrid);
		return grid.getAdapter().getView(position(main, day), null, grid);
	}

	/** All texts of the cell of the given day on Cal_main. */
	static String cell(Cal_main main, int day) {
		return cellText(cellView(main, day));
	}

	private static int position(Cal_main main, int day) {
		GridView grid = (GridView) main.findViewById(R.id.sCal_calGrid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// The first cell whose day text equals the number.
			if (((DayVo) grid.getAdapter().getItem(i)).getDay().equals(String.valueOf(day))) {
				return i;
			}
		}
		throw new AssertionError("no day " + day);
	}

	/** The texts of a day cell, joined by " / ". */
	static String cellText(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder text = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String child = cellText(((ViewGroup) view).getChildAt(i));
				if (!child.isEmpty()) {
					// Empty child texts are skipped so no separator is doubled.
					text.append(text.length() > 0 ? " / " : "").append(child);
				}
			}
		}
		return text.toString();
	}

	/** Taps a day in a diary_cal_main date dialog. */
	static void pickDay(Dialog dialog, int day) {
		GridView grid = (GridView) dialog.findViewById(R.id.grid1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i).equals(String.valueOf(day))) {
				// The position is passed as the id as well.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no day " + day);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SQLiteDatabase db() {
		// The same file the app uses; each call opens another handle.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("memoalbum.db", Context.MODE_PRIVATE, null);
	}

	/** The first column of the first row of a query, or null. */
	static String queryOne(String sql, String... args) {
		Cursor c = db().rawQuery(sql, args);
		try {
			// Null when there are no rows, and also when the value is SQL NULL.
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
