package com.lee.memoalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_test extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appLink();
	}
	/**
	 * Opens this app's test-version page in a viewer and closes at once, as App_page does.
	 */
	private void appLink() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {
			i.setData(Uri.parse("https://play.google.com/apps/testing/com.lee.memoalbum"));
			startActivity(i);
			finish();
		} catch (ActivityNotFoundException e) {
			i.setData(Uri.parse("https://play.google.com/apps/testing/com.lee.memoalbum"));
			startActivity(i);
			finish();
		}
	}
}
