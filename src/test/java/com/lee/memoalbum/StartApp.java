/*
 * Starts the app under Robolectric with native graphics and reports the first calendar screen
 * instead of asserting on it. It registers the media provider, starts through TestSupport.start,
 * prints the app name, activity class, month header and today's count, then prints the month grid
 * seven cells per line and draws the window into a PNG under target.
 */
package com.lee.memoalbum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.lee.memoalbum.TestSupport.cellText;

/**
 * The host's part of starting the app: launches Login_main as the launcher intent would, follows
 * it to Cal_main, prints what that screen shows and saves a picture of its window.
 * Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Registered first so any media-store query made while the screens open has a provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Cal_main main = TestSupport.start();

		System.out.println("== " + main.getString(R.string.app_name) + " : " + main.getComponentName().getShortClassName());
		System.out.println(((TextView) main.findViewById(R.id.sCal_dateTextView)).getText());
		System.out.println(((TextView) main.findViewById(R.id.textCnt)).getText());
		GridView grid = (GridView) main.findViewById(R.id.sCal_calGrid);
		StringBuilder week = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Each cell text is left aligned and padded to 14 characters.
			week.append(String.format("| %-14s", cellText(grid.getAdapter().getView(i, null, grid))));
			// i % 7 == 6 closes a week, e.g. cells 0 to 6 print as the first line.
			if (i % 7 == 6) {
				System.out.println(week);
				week.setLength(0);
			}
		}
		// Prints a last week shorter than seven cells.
		if (week.length() > 0) {
			System.out.println(week);
		}

		View decor = main.getWindow().getDecorView();
		// The bitmap takes the laid-out size of the decor view.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/cal_main.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}
}
