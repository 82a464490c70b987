package com.lee.memoalbum;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Home-screen widget listing today's memos through MyRemoteViewsService. The app's screens send
 * it APPWIDGET_UPDATE with no widget ids after a change; it then refreshes the list data of every
 * widget of its own.
 */
public class WidgetListview extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Every widget gets the same service intent, so all of them show one shared list.
		for (int appWidgetId : appWidgetIds) {
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_listview);
			Intent serviceIntent = new Intent(context, MyRemoteViewsService.class);
			views.setRemoteAdapter(R.id.widget_listview, serviceIntent);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Ids are looked up because the app's own broadcasts carry none; super skips onUpdate
			// then, and with no widget placed the array is empty.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, WidgetListview.class));
			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.widget_listview);
		}
	}
}
