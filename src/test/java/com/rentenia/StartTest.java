package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.rentenia.baomihuawang.ui.MainActivity;
import com.rentenia.baomihuawang.ui.MyTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheUserAndOpensTheTabs() {
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> app().getSharedPreferences("user", 0).getInt("uid", 0) != 0);
		assertNotEquals(0, app().getSharedPreferences("user", 0).getInt("uid", 0));
		Intent next = nextStarted();
		assertEquals(MyTabActivity.class.getName(), next.getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerServerVersionOffersTheUpdate() {
		server.version = 2;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
	}
}
