/*
 * Opens the system chooser to share a plain-text invitation with the store link, then finishes at
 * once, so the activity shows no screen of its own.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class App_share extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		shareApp();
	}
	private void shareApp() {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String text = "메모일정 앱을 한번 이용해 보세요. https://play.google.com/store/apps/details?id=com.lee.memoalbum";
		intent.putExtra(Intent.EXTRA_TEXT, text);
		
		Intent chooser = Intent.createChooser(intent, "친구에게 공유하기");
		startActivity(chooser);
		finish();
	}	
}
