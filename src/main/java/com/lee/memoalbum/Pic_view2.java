package com.lee.memoalbum;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Full view of one picture, kept until Back.
 */
public class Pic_view2 extends Activity {

	private ImageView image;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view2);

		image = (ImageView)findViewById(R.id.imageView);

		// Expects a "path_filename" extra holding a file path.
		String path_filename = getIntent().getExtras().getString("path_filename");

		// With the application context, Glide ties this load to the app's lifetime rather than to
		// this screen's.
		Glide.with(MyApplication.ApplicationContext()).load(path_filename).into(image);
	}
}
