package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_test extends Activity {

	/**
	 * Opens this app's test-version page in a viewer and closes at once, as App_page does.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/apps/testing/com.lee.memoalbum")));
		finish();
	}
}
