/*
 * Drives the memo app's home-screen list widget under Robolectric and checks which rows it shows.
 * place() creates a widget from WidgetListview with the widget_listview layout, builds a factory
 * from MyRemoteViewsService, and stores both in HomeScreen's static fields. rows() renders every
 * factory row and reads its title. HomeScreen stands in for AppWidgetManager so that a data-change
 * notice for the placed widget's list reruns the factory. That lets the second test see a memo
 * saved through the app's screens without placing the widget again.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.ListView;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.lee.memoalbum.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.HomeScreen.class)
public class WidgetTest {

	/** The home screen's part: a data change named for its placed widget's list makes it ask that list's factory again. */
	@Implements(AppWidgetManager.class)
	public static class HomeScreen extends ShadowAppWidgetManager {
		/**
		 * Id returned by createWidget in place(); notices for any other widget id are ignored.
		 */
		static int placed;
		/**
		 * Factory of the placed widget's list; null until place() runs, so notices arriving
		 * earlier do nothing.
		 */
		static RemoteViewsFactory factory;

		@Implementation
		protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
			for (int id : appWidgetIds) {
				// All three checks must hold, so a notice for another widget, for another view or
				// from before place() leaves the factory untouched.
				if (id == placed && viewId == R.id.widget_listview && factory != null) {
					factory.onDataSetChanged();
				}
			}
		}
	}

	@Test
	public void placedWidgetListsTodaysMemos() {
		start();
		place();
		// With no memos the list still holds one placeholder row.
		assertEquals(Arrays.asList("없음"), rows());
		db().execSQL("insert into memo_info(ddate,ttime,title,memo) values(?,'오후 03:00','병원','검진')", new Object[] { today() });
		db().execSQL("insert into memo_info(ddate,ttime,title,memo,note2) values(?,'-','장보기','우유','완료')", new Object[] { today() });
		db().execSQL("insert into memo_info(ddate,ttime,title,memo) values('2000.01.01','-','옛날','')");
		// Placing again builds a fresh factory that reads the rows just inserted; the 2000.01.01
		// memo is not today's and must not appear.
		place();
		// The note2 value strikes the shopping memo's title. A ttime of '-' shows the bare title,
		// while a real time is appended in parentheses.
		assertEquals(Arrays.asList("장보기 (struck)", "병원(오후 03:00)"), rows());
	}

	@Test
	public void memoSavedInCalCreateRefreshesThePlacedWidget() {
		Cal_main main = start();
		place();
		Activity list = openDay(main, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		Cal_create create = (Cal_create) open(list, R.id.btnCreate);
		type(create, R.id.editTitle, "회의");
		click(create, R.id.btnSave);
		// rows() is read without calling place() again, so the saved memo shows only if saving
		// sends a data-change notice that HomeScreen forwards to the factory.
		assertEquals(Arrays.asList("회의"), rows());
	}

	/** Places a widget on the home screen and binds its list to the app's RemoteViewsService. */
	private static void place() {
		AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		HomeScreen.placed = shadowOf(manager).createWidget(WidgetListview.class, R.layout.widget_listview);
		assertTrue(shadowOf(manager).getViewFor(HomeScreen.placed).findViewById(R.id.widget_listview) instanceof ListView);
		// The factory is taken straight from the service and onCreate is called by hand, as a
		// widget host would do before asking for rows.
		HomeScreen.factory = Robolectric.setupService(MyRemoteViewsService.class).onGetViewFactory(new Intent());
		HomeScreen.factory.onCreate();
	}

	/** The rows the widget's list shows, "(struck)" added to struck-through ones. */
	private static List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// A throwaway ListView serves as the parent that each row's RemoteViews is applied into.
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		for (int i = 0; i < HomeScreen.factory.getCount(); i++) {
			TextView title = (TextView) HomeScreen.factory.getViewAt(i).apply(RuntimeEnvironment.getApplication(), list).findViewById(R.id.title);
			rows.add(title.getText() + ((title.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 ? " (struck)" : ""));
		}
		return rows;
	}
}
