/*
 * Drives the app from the splash screen into the tab host, waits until the first tab's
 * recommendation list has more than one entry, then draws the whole window into a PNG under
 * target. The intent the splash starts is handed to a new MyTabActivity controller, so the tab
 * screen is built only after the splash has asked for it. The one-element array lets the polling
 * lambda pass the found list back out, because a lambda can only capture effectively final locals.
 */
package com.rentenia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.MainActivity;
import com.rentenia.baomihuawang.ui.MyTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the splash opens the tabs, tab 1 shows its first channel loaded from
 * the replacement server; prints the screen and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTest {

	@Test
	public void start() throws Exception {
		// setup() takes the splash through create, start and resume; the intent it starts is what
		// nextStarted returns.
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent next = nextStarted();
		MyTabActivity tabs = Robolectric.buildActivity(MyTabActivity.class, next).setup().get();
		View decor = tabs.getWindow().getDecorView();
		ListView[] found = new ListView[1];
		// The conditions are checked in order: the current tab activity, the list on its first
		// page, its adapter, then a count above one. That order keeps any step from dereferencing
		// null before the data arrives.
		waitUntil(() -> tabs.getCurrentActivity() != null
				&& (found[0] = page(tabs.getCurrentActivity(), 0).findViewById(R.id.gv_recommend1)) != null
				&& found[0].getAdapter() != null && found[0].getAdapter().getCount() > 1);
		ListView feed = found[0];
		advance(100);
		assertTrue(tabs.getCurrentActivity().getClass().getSimpleName().equals("RecommendTabActivity"));
		// The printed count leaves out one adapter entry as not coming from the server, so 11
		// entries are reported as 10 items.
		System.out.println("Showing " + tabs.getClass().getSimpleName() + ", tab 1 "
				+ tabs.getCurrentActivity().getClass().getSimpleName() + ", channel 推荐 with "
				+ (feed.getAdapter().getCount() - 1) + " items from the server");
		// The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
		// produce real pixels.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value of 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}
}
