/*
 * Tests the splash screen: registration storing the uid, and ad slot sizes stored in the
 * preferences advert1 to advert4. It also covers the start of the tab host, and the update dialog
 * when the server reports a newer version. Another test opens screens as the first of a process
 * with world-readable preferences refused. server.version is set before the splash is built so
 * that its check sees the newer version. adWidths, firstOpened and nextStartedService are static
 * so that other test classes can call them.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.ActivitiesActivity;
import com.rentenia.baomihuawang.ui.DownloadVideoPlayActivity;
import com.rentenia.baomihuawang.ui.MainActivity;
import com.rentenia.baomihuawang.ui.MyTabActivity;
import com.rentenia.update.UpdateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The splash: registration, the update check, then the tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

	@Test
	public void splashRegistersTheUserAndOpensTheTabs() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Registration answers asynchronously, so the uid is polled for before it is asserted.
		waitUntil(() -> app().getSharedPreferences("user", 0).getInt("uid", 0) != 0);
		assertNotEquals(0, app().getSharedPreferences("user", 0).getInt("uid", 0));
		// each ad slot keeps the size the ad service gave
		waitUntil(() -> adWidths(640));
		// Slot 1 also keeps the height of 100 given by the ad service.
		assertEquals(100, app().getSharedPreferences("advert1", 0).getInt("Height", 0));
		Intent tabs = nextStarted();
		assertEquals(MyTabActivity.class.getName(), tabs.getComponent().getClassName());
		// With no newer version on the server, no dialog appears.
		assertNull(ShadowDialog.getLatestDialog());
		// the tabs ask again
		for (int slot = 1; slot <= 4; slot++) {
			// Clearing all four slots means the second wait can only pass if the tab host writes
			// them again.
			app().getSharedPreferences("advert" + slot, 0).edit().clear().commit();
		}
		launch(MyTabActivity.class, tabs);
		waitUntil(() -> adWidths(640));
	}

	/**
	 * True only when every slot from advert1 to advert4 holds the given Width; a missing value
	 * reads as 0 and fails the check.
	 */
	static boolean adWidths(int width) {
		for (int slot = 1; slot <= 4; slot++) {
			if (app().getSharedPreferences("advert" + slot, 0).getInt("Width", 0) != width) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void screensOpenWherePreferencesMayNotBeReadableByOthers() throws Exception {
		// from Android 7 on, an app asking for world-readable preferences is refused
		app().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		firstOpened(MainActivity.class, null);
		// Each channel screen in ChannelTest.CHANNELS is opened as the first screen, then two
		// screens that need extras.
		for (Class<?> channel : ChannelTest.CHANNELS) {
			firstOpened(channel.asSubclass(Activity.class), null);
		}
		firstOpened(ActivitiesActivity.class, new Intent().putExtra("ObjId", 1).putExtra("Name", "示例活动1")
				.putExtra("LinkUrl", "http://m.video.example/huodong/1.html"));
		firstOpened(DownloadVideoPlayActivity.class, new Intent().putExtra("videoid", 101)
				.putExtra("videoname", "b").putExtra("videourl", DownloadTabTest.file("b").getPath()));
	}

	/** Opens a screen as the first one of a new process, before any other opened the preferences. */
	static void firstOpened(Class<? extends Activity> screen, Intent intent) throws Exception {
		// Clearing ContextImpl's static sSharedPrefsCache makes the next getSharedPreferences open
		// the file again, as a new process would, so the mode check applies again.
		ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
		launch(screen, intent);
	}

	@Test
	public void updateDownloadsTheNewVersion() {
		// A server version of 2 makes the splash offer the update.
		server.version = 2;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(dialog).getTitle().toString());
		// The positive button starts UpdateService with the app name extra, and the splash still
		// goes on to the tabs.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent service = nextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		assertEquals("示例应用", service.getStringExtra("app_name"));
		opened(MyTabActivity.class);
		// The service is run by hand: create, then startCommand with flags 0 and start id 1. When
		// its download finishes it starts an intent on the apk under external storage.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		Intent install = nextStarted();
		File apk = new File(Environment.getExternalStorageDirectory(), "baomihuawang/示例应用.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The downloaded file must be 64 KiB.
		assertEquals(64 * 1024, apk.length());
		// the first app's download in the app center keeps its own notification beside the update's
		AppCenterTest.row(AppCenterTest.apps(), 0).findViewById(R.id.iv_download).performClick();
		AppCenterTest.runService(shadowOf(app()).getNextStartedService());
		// Both notifications, the update's and the app download's, must be present at once.
		assertEquals(2, shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void cancelledUpdateGoesOn() {
		server.version = 2;
		Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		opened(MyTabActivity.class);
		// Cancelling starts no service at all.
		assertNull(shadowOf(app()).getNextStartedService());
	}

	/**
	 * Polls for the next started service and returns it; the array carries the value out of the
	 * lambda.
	 */
	static Intent nextStartedService() {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedService()) != null);
		return next[0];
	}
}
