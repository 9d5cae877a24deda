/*
 * Robolectric tests for the app center list. A row whose app is not on disk starts the download
 * service, which is run in place until it offers the install. A row whose package is installed
 * offers to open it. Back on the app center or the tab host asks before exiting, and the exit is
 * caught by a temporary SecurityManager.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.MyTabActivity;
import com.rentenia.baomihuawang.ui.RenteniaAppActivity;
import com.rentenia.baomihuawang.utils.DownloadAppService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;

/** Tab 4: the app center, its downloads and installs, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class AppCenterTest extends AppTest {

	/**
	 * Builds a fresh row view with nothing to reuse, so it shows the adapter's current state, e.g.
	 * after a download finished.
	 */
	static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/**
	 * Launches with the server's answers held until the screen is laid out, then waits for three
	 * rows.
	 */
	static ListView apps() {
		RenteniaAppActivity activity = launch(RenteniaAppActivity.class, null).get();
		ListView list = activity.findViewById(R.id.lv_baomihuaapp);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		return list;
	}

	/** Runs the service the app started, and waits for the install it offers. */
	static Intent runService(Intent started) {
		// Runs the service's start with flags 0 and start id 1; nextStarted then waits for the
		// activity it starts.
		Robolectric.buildService(DownloadAppService.class, started).create().startCommand(0, 1);
		return nextStarted();
	}

	@Test
	public void appNotOnDiskDownloadsThenOffersTheInstall() {
		ListView list = apps();
		View row = row(list, 0);
		assertEquals("示例浏览器", ((TextView) row.findViewById(R.id.tv_rentenia_list)).getText().toString());
		assertEquals("大小：2.1M", ((TextView) row.findViewById(R.id.tv_apksize)).getText().toString());
		row.findViewById(R.id.iv_download).performClick();
		// The download runs as a started service, not an activity.
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadAppService.class.getName(), service.getComponent().getClassName());
		Intent install = runService(service);
		File apk = new File(Environment.getExternalStorageDirectory(), "rentenia_apk/示例浏览器.apk");
		// The whole file was written: 64 × 1024 = 65536 bytes.
		assertEquals(64 * 1024, apk.length());
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// the row now offers the install
		row(list, 0).findViewById(R.id.iv_download).performClick();
		// With the file on disk, the same button asks to install instead of downloading, and
		// confirming starts the install for the same path.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安装应用程序", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(apk.getPath(), nextStarted().getData().getPath());
	}

	/**
	 * With the package known to the package manager, row 1's button offers to open it instead.
	 */
	@Test
	public void installedAppIsOpened() {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.camera";
		shadowOf(app().getPackageManager()).installPackage(info);
		ListView list = apps();
		row(list, 1).findViewById(R.id.iv_download).performClick();
		assertEquals("打开应用程序", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	/**
	 * Cancelling the first question keeps the screen; confirming the second exits the process, and
	 * the tab host asks the same on a back key.
	 */
	@Test
	public void backAsksBeforeLeaving() {
		RenteniaAppActivity activity = launch(RenteniaAppActivity.class, null).get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		advance(10);
		assertTrue(!activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertExits(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(activity.isFinishing());
		MyTabActivity tabs = launch(MyTabActivity.class, null).get();
		tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("是否退出示例应用？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertExits(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(tabs.isFinishing());
	}

	/** The exit answer ends the process: caught here so the tests go on. */
	@SuppressWarnings("removal")
	static void assertExits(AlertDialog dialog) {
		// The app's System.exit reaches checkExit, which throws here so the test thread survives;
		// the message carries the status.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			// Left empty so every other check passes, including the one that lets the finally
			// block remove this manager.
			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			advance(10);
			// fail throws AssertionError, not SecurityException, so it escapes the catch when the
			// click did not exit.
			fail("no exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Always removed, so later tests run without it.
			System.setSecurityManager(null);
		}
	}
}
