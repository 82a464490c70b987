package com.lee.memoalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_test extends Activity {

	/**
	 * Opens this app's test-version page in a viewer and closes at once, as App_page does; if no
	 * app can open it, it only closes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.lee.memoalbum")));
		} catch (ActivityNotFoundException e) {
		}
		// finish() runs whether or not a viewer was found, so this screen never stays open.
		finish();
	}
}
