package com.lee.memoalbum;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that runs outside an Activity (alarms, Glide).
 */
public class MyApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	/**
	 * Null until this class's onCreate has run; earlier callers get null.
	 */
	public static Context ApplicationContext() {
		return context;
	}
}
