/*
 * Shows the image at the file path passed in the "ppath" extra, loaded with Glide, as a brief
 * preview.
 */
package com.lee.memoalbum;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class Pic_view extends Activity {

	private ImageView image;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view);

		image = (ImageView)findViewById(R.id.imageView);
		
		String ppath = getIntent().getExtras().getString("ppath");
		
		Glide.with(MyApplication.ApplicationContext()).load(ppath).into(image);
				
		Handler hand = new Handler();
				
		// The activity finishes itself 1000 ms after it is created, which returns the user to the
		// grid.
		hand.postDelayed(
				new Runnable() {

					public void run() {
						finish();
					}
				}, 1000);
		
		
	}
	
	
	
}
