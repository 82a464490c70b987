package com.lee.memoalbum;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class App_page extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		appLink();
	}
	/**
	 * Opens the developer page in a viewer and closes at once; if no app can open it, it only
	 * closes.
	 */
	private void appLink() {		
		Intent i = new Intent(Intent.ACTION_VIEW);
		try {  
			i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));  
			startActivity(i);  
			finish();
		} catch (ActivityNotFoundException e) {
			finish();
		}
	}
}
