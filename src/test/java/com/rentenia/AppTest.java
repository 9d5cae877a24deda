package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.Application;
import android.app.TabActivity;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TabHost;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.db.DBHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import stubserver.VideoSiteServer;

/** Test helpers: the replacement server behind the JVM's proxy settings, and waiting for the app's threads. */
public abstract class AppTest {
	protected static VideoSiteServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new VideoSiteServer(new File("stubs/server/data"));
		// Port 0 lets the server pick a free port.
		int port = server.start(0);
		// HttpURLConnection sends every plain http request to this proxy, so the app's requests
		// reach the stub server with their full URLs.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/**
	 * Lets LocalActivityManager (TabActivity, the pagers) start activities in Robolectric: its
	 * ActivityThread needs a system context whose package manager names the SDK sandbox.
	 */
	@Before
	public void hostActivityGroups() throws Exception {
		Object pm = app().getPackageManager();
		Object ipm = ReflectionHelpers.getField(pm, "mPM");
		Class<?> type = Class.forName("android.content.pm.IPackageManager");
		// Only getSdkSandboxPackageName is answered here; every other call goes to the package
		// manager it replaces.
		ReflectionHelpers.setField(pm, "mPM", Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (method.getName().equals("getSdkSandboxPackageName")) {
						return "com.android.sdksandbox";
					}
					try {
						return method.invoke(ipm, args);
					} catch (InvocationTargetException e) {
						// Unwrapped so the caller sees the package manager's own exception, not
						// the reflection wrapper.
						throw e.getCause();
					}
				}));
		// The application's base context becomes the ActivityThread's system context.
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				((ContextWrapper) app()).getBaseContext());
		// Mounted, so code that writes to external storage proceeds.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// each test has its own app data: close the process-wide database of the one before
		SQLiteDatabase db = ReflectionHelpers.getStaticField(DBHelper.class, "db");
		if (db != null) {
			db.close();
		}
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until the condition holds, while worker threads answer; the looper's
	 * clock moves with real time, so layout passes and delayed posts run as on a device.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		// Gives up after 15 s of real time. Each round runs 20 ms of looper time, then sleeps 20
		// ms so worker threads can answer.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	/** Makes one APIResult request from the main thread and returns the answer's body. */
	protected static String call(Consumer<APIResult.CallbackHandler> request) {
		String[] value = new String[1];
		// value stays null until the answer comes, so a null body waits until the timeout.
		request.accept(result -> value[0] = result.value);
		waitUntil(() -> value[0] != null);
		return value[0];
	}

	/** Lets delayed main-looper work (postDelayed) run. */
	protected static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Starts a screen with the server's answers held until it shows, as Android lays a screen out
	 * before any answer reaches it (Robolectric would handle answers that came early first).
	 */
	protected static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
		// Requests made while the screen is set up block on this latch until countDown.
		server.hold = new CountDownLatch(1);
		try {
			return Robolectric.buildActivity(screen, intent).setup();
		} finally {
			// In finally, so a failed setup never leaves later requests held. Null means no hold.
			server.hold.countDown();
			server.hold = null;
		}
	}

	/** Closes a screen while its answers are held: its loading dialog must close with it. */
	protected static void closedWhileLoading(Class<? extends Activity> screen, Intent intent) {
		server.hold = new CountDownLatch(1);
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			// Taken before closing: right after setup, the latest dialog is the loading one.
			Dialog loading = ShadowDialog.getLatestDialog();
			controller.pause().stop().destroy();
			assertFalse(screen.getSimpleName(), loading.isShowing());
		} finally {
			server.hold.countDown();
			server.hold = null;
		}
		// the answers then reach the closed screen without harm
		advance(500);
	}

	/** Taps row n of a list as a user does. */
	protected static void click(AbsListView list, int position) {
		// Uses a fresh row view from the adapter, not the one on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	/** The next activity started, which must be the given screen. */
	protected static Bundle opened(Class<?> screen) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent.getExtras();
	}

	/** Page n of a screen that hosts its pages through a LocalActivityManager (the tab hosts). */
	protected static Activity page(Activity host, int n) {
		// The host must have a field named manager, and its pages must have ids of the form "page"
		// + n.
		LocalActivityManager manager = ReflectionHelpers.getField(host, "manager");
		return manager.getActivity("page" + n);
	}

	/** The next activity the app started, waiting for it. */
	protected static Intent nextStarted() {
		Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return next[0];
	}

	/*
	 * Robolectric fakes TabHost, TabActivity and ActivityGroup; these empty shadows (robolectric.properties)
	 * put Android's own code back, so the tabs start their activities as on a device.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealParentActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends RealParentActivity {
	}

	/** Robolectric's Activity answers getParent() with null; on a device a hosted page has its host. */
	@Implements(Activity.class)
	public static class RealParentActivity extends ShadowActivity {
		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}
}
