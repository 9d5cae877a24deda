/*
 * Drives the downloads tab through Robolectric. A video queued from the player must end downloaded
 * with a complete file. A download started from a screen opened over the tabs must still be
 * listed. Pause and resume, and removal while under way or after, must keep rows, states and files
 * in step, with or without external storage, and the offline player must play the file and list
 * related videos. Helpers seed the download table and the file under baomihuawang, and the static
 * server fields hold and holdRanges, set to a latch, stall answers until a test counts down and
 * resets them to null.
 */
package com.rentenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.DownloadTabActivity;
import com.rentenia.baomihuawang.ui.DownloadVideoPlayActivity;
import com.rentenia.baomihuawang.ui.LoadingActivity;
import com.rentenia.baomihuawang.ui.MainActivity;
import com.rentenia.baomihuawang.ui.MyTabActivity;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.Player;
import com.rentenia.db.DBHelper;
import com.rentenia.multithreading.Downloader;
import com.rentenia.multithreading.InfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.VideoSiteServer;

/** Tab 3: downloads under way, downloaded videos, the offline player. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest extends AppTest {
	/**
	 * Video 104 and the name under which its download row is stored; state() and file() find the
	 * row and the file by that name.
	 */
	static final String URL = "http://vod.videosite.example/pomoho_video/v104.mp4";
	static final String NAME = "推荐精选 第5集";

	/**
	 * Returns the state of the first download row with this name, or null when there is none,
	 * which is how tests check that a row was removed.
	 */
	static String state(String name) {
		Cursor c = DBHelper.getDB(app()).query("download", new String[] { "state" }, "videoname=?", new String[] { name }, null, null, null);
		String state = c.moveToNext() ? c.getString(0) : null;
		c.close();
		return state;
	}

	/**
	 * The path a download of this name is written to: baomihuawang/<name>.mp4 under external
	 * storage, the same as DownloadTest.target.
	 */
	static File file(String name) {
		return new File(android.os.Environment.getExternalStorageDirectory(), "baomihuawang/" + name + ".mp4");
	}

	/**
	 * Seeds a finished download: a row with state downloaded and URLs built from the id, e.g. 101
	 * gives .../v/101.png and .../v101.mp4. It also writes a 100-byte file, so listing, playing
	 * and removing find a real file.
	 */
	static void downloaded(int videoid, String name) throws Exception {
		ContentValues v = new ContentValues();
		v.put("videoid", videoid);
		v.put("videoname", name);
		v.put("videoimgurl", "http://img.videosite.example/v/" + videoid + ".png");
		v.put("videourl", "http://vod.videosite.example/pomoho_video/v" + videoid + ".mp4");
		v.put("updatetime", "2026/01/02 03:04:05");
		v.put("state", "downloaded");
		DBHelper.getDB(app()).insert("download", null, v);
		file(name).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file(name))) {
			out.write(new byte[100]);
		}
	}

	/** The downloads page with an interrupted download, the server's answers held. */
	static LoadingActivity interrupted(String name) {
		// A Loading row plus progress 0 for thread 0 makes the URL an unfinished download. The
		// hold latch is set before the page starts, so the resumed download's requests wait until
		// the test releases them.
		DownloadTest.queue(URL, name);
		new InfoDao(app()).save(URL, 0, 0);
		server.hold = new CountDownLatch(1);
		// setup() runs create, start and resume, so the page has built one row per unfinished
		// download when it is returned.
		return Robolectric.buildActivity(LoadingActivity.class).setup().get();
	}

	@Test
	public void videoQueuedInThePlayerEndsDownloaded() {
		Intent intent = new Intent(app(), VideoPlayActivity.class).putExtra("videoid", 104);
		VideoPlayActivity player = launch(VideoPlayActivity.class, intent).get();
		// The title fills in once the video details have loaded; only then is the download button
		// clicked.
		waitUntil(() -> ((TextView) player.findViewById(R.id.tv_title)).getText().length() > 0);
		player.findViewById(R.id.btn_download).performClick();
		waitUntil(() -> "downloaded".equals(state(NAME)));
		// A length equal to VIDEO_SIZE shows the whole video was written.
		assertEquals(VideoSiteServer.VIDEO_SIZE, file(NAME).length());
		// the downloads tab: nothing under way, the video among the downloaded ones
		DownloadTabActivity tab = launch(DownloadTabActivity.class, null).get();
		// Page 0 of the tab is the downloaded list and page 1 the under-way page, which must have
		// no rows.
		Activity downloadedPage = page(tab, 0);
		ListView list = downloadedPage.findViewById(R.id.lv_downloaded);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		LinearLayout loading = page(tab, 1).findViewById(R.id.root);
		assertEquals(0, loading.getChildCount());
		assertEquals(NAME, ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_downloaded_list)).getText().toString());
		// The adapter's items are maps keyed by the download table's column names.
		assertEquals("http://img.videosite.example/v/104.png", ((Map<?, ?>) list.getAdapter().getItem(0)).get("videoimgurl"));
	}

	@Test
	public void downloadStartedOverTheTabsIsListedWhenTheUserComesBack() {
		// MainActivity starts the tabs host; nextStarted() hands back the intent it started, which
		// launches it.
		Robolectric.buildActivity(MainActivity.class).setup();
		ActivityController<MyTabActivity> tabs = launch(MyTabActivity.class, nextStarted());
		MyTabActivity host = tabs.get();
		// tab 1's category page shows its dialog in the real window, the shown channel page is the live one
		assertSame(ReflectionHelpers.getField(host, "mToken"), ShadowDialog.getLatestDialog().getWindow().getAttributes().token);
		Activity channels = host.getCurrentActivity();
		assertSame(page(channels, 0), ReflectionHelpers.<LocalActivityManager>getField(channels, "manager").getCurrentActivity());
		// Showing tab 3 once creates the downloads activity, and a reference is kept before
		// returning to tab 1's feed.
		host.findViewById(R.id.tab_item_3).performClick();
		Activity downloads = host.getCurrentActivity();
		host.findViewById(R.id.tab_item_1).performClick();
		ListView feed = page(channels, 0).findViewById(R.id.gv_recommend1);
		waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1);
		// Clicking a feed row starts the video screen; its intent is taken for a manual launch.
		click(feed, 1);
		Intent intent = nextStarted();
		// the video screen opens over the tabs; its download goes on slowly
		server.holdRanges = new CountDownLatch(1);
		// Pause, launch and then stop follows the order Android uses when one activity opens over
		// another.
		tabs.pause();
		ActivityController<VideoPlayActivity> video = launch(VideoPlayActivity.class, intent);
		tabs.stop();
		TextView title = video.get().findViewById(R.id.tv_title);
		waitUntil(() -> title.getText().length() > 0);
		video.get().findViewById(R.id.btn_download).performClick();
		// Waits until InfoDao lists the URL as undone, i.e. progress has been saved, before
		// leaving the video screen.
		waitUntil(() -> !new InfoDao(app()).queryUndone().isEmpty());
		video.pause();
		// The tabs come back with restart and resume before the video screen is destroyed, as on
		// back navigation.
		tabs.restart().resume();
		video.stop().destroy();
		host.findViewById(R.id.tab_item_3).performClick();
		downloads.findViewById(R.id.tab_loading).performClick();
		LinearLayout loading = page(downloads, 1).findViewById(R.id.root);
		// With the download still stalled, the under-way page must show exactly the one new row.
		assertEquals(1, loading.getChildCount());
		// Releasing and clearing the latch lets the remaining requests through; the row leaves the
		// page when the download ends.
		server.holdRanges.countDown();
		server.holdRanges = null;
		waitUntil(() -> loading.getChildCount() == 0);
		downloads.findViewById(R.id.tab_download).performClick();
		ListView list = page(downloads, 0).findViewById(R.id.lv_downloaded);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(title.getText().toString(), ((Map<?, ?>) list.getAdapter().getItem(0)).get("videoname"));
	}

	@Test
	public void pauseStopsTheDownloadAndResumeFinishesIt() throws Exception {
		// in a locale that writes a decimal comma
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			pauseAndResume();
		} finally {
			Locale.setDefault(before);
		}
	}

	void pauseAndResume() throws Exception {
		LoadingActivity activity = interrupted(NAME);
		LinearLayout root = activity.findViewById(R.id.root);
		assertEquals(1, root.getChildCount());
		// Row layout: child 1 holds the name (0) and progress text (1), child 2 is the pause
		// button and child 3 the delete button.
		LinearLayout row = (LinearLayout) root.getChildAt(0);
		Button pause = (Button) row.getChildAt(2);
		TextView progress = (TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(1);
		// Pausing happens while the server still holds its answers, so nothing is fetched before
		// the pause.
		pause.performClick();
		assertEquals("下载", pause.getText().toString());
		server.hold.countDown();
		server.hold = null;
		// After the release, half a second of wall time passes. The row must stay, the state stays
		// Loading and saved progress still sums to 0, showing the paused download fetched nothing.
		long until = System.currentTimeMillis() + 500;
		waitUntil(() -> System.currentTimeMillis() > until);
		assertEquals(1, root.getChildCount());
		assertEquals("Loading", state(NAME));
		assertEquals(0, (int) new InfoDao(app()).query(URL).values().stream().mapToInt(Integer::intValue).sum());
		// The second click resumes; the row is removed once the file is complete.
		pause.performClick();
		assertEquals("暂停", pause.getText().toString());
		waitUntil(() -> root.getChildCount() == 0);
		assertEquals("downloaded", state(NAME));
		assertEquals(NAME, ((TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0)).getText().toString());
		// Progress reads fetched/total in megabytes with two decimals.
		assertEquals("0.26M/0.26M", progress.getText().toString());
		assertEquals(VideoSiteServer.VIDEO_SIZE, file(NAME).length());
	}

	@Test
	public void removedDownloadIsDownloadedAgainWhole() throws Exception {
		LoadingActivity loading = interrupted(NAME);
		LinearLayout row = (LinearLayout) ((LinearLayout) loading.findViewById(R.id.root)).getChildAt(0);
		row.getChildAt(2).performClick();
		// paused, a part fetched before: its file and its saved progress
		new InfoDao(app()).save(URL, 0, 1000);
		file(NAME).getParentFile().mkdirs();
		file(NAME).createNewFile();
		server.hold.countDown();
		server.hold = null;
		// Waits until the paused task has progress entries for all three threads.
		waitUntil(() -> new InfoDao(app()).query(URL).size() == 3);
		// The delete button must remove the partly fetched file at once.
		row.getChildAt(3).performClick();
		assertFalse(file(NAME).exists());
		// the paused download ends with its removal
		Map<?, ?> tasks = ReflectionHelpers.getStaticField(Downloader.class, "tasks");
		// The downloader's static task map is keyed by URL and read here under the map's own
		// monitor; the test waits until the removed download's entry is gone.
		waitUntil(() -> {
			synchronized (tasks) {
				return !tasks.containsKey(URL);
			}
		});
		Intent intent = new Intent(app(), VideoPlayActivity.class).putExtra("videoid", 104);
		VideoPlayActivity player = launch(VideoPlayActivity.class, intent).get();
		waitUntil(() -> ((TextView) player.findViewById(R.id.tv_title)).getText().length() > 0);
		player.findViewById(R.id.btn_download).performClick();
		waitUntil(() -> "downloaded".equals(state(NAME)));
		// The new download starts from nothing: the file equals the full expected bytes, so the
		// 1000 bytes of saved progress were discarded with the removal.
		assertArrayEquals(DownloadTest.expected(URL), Files.readAllBytes(file(NAME).toPath()));
	}

	@Test
	public void removeDeletesRowAndFile() throws Exception {
		// under way: the row's delete button
		LoadingActivity loading = interrupted("a");
		LinearLayout root = loading.findViewById(R.id.root);
		((LinearLayout) root.getChildAt(0)).getChildAt(3).performClick();
		// The server's answers are released only after the click, so the row count of 0 and the
		// null state show the removal took effect at once.
		server.hold.countDown();
		server.hold = null;
		assertEquals(0, root.getChildCount());
		assertEquals(null, state("a"));
		// downloaded: swipe left shows remove
		downloaded(101, "b");
		DownloadTabActivity tab = launch(DownloadTabActivity.class, null).get();
		ListView list = page(tab, 0).findViewById(R.id.lv_downloaded);
		waitUntil(() -> list.getChildCount() == 1);
		View rowView = list.getChildAt(0);
		// Swipe left across the row's middle: down at x 250, moves at 230, 200 … 50 (seven steps,
		// timestamps t+20 to t+200), up at 50 after 300 ms. The row must end scrolled by exactly
		// the remove button's width.
		int y = rowView.getTop() + rowView.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, y, 0));
		for (int x = 230; x >= 50; x -= 30) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 250 - x, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, y, 0));
		View remove = rowView.findViewById(R.id.bt_remove);
		assertTrue(rowView.getScrollX() > 0);
		assertEquals(remove.getWidth(), rowView.getScrollX());
		remove.performClick();
		assertEquals(null, state("b"));
		assertFalse(file("b").exists());
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void downloadedListShowsAndRemovesWithoutStorage() throws Exception {
		downloaded(101, "b");
		// With storage unmounted the downloaded list must still show the row, and remove must
		// still delete it from the table.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		DownloadTabActivity tab = launch(DownloadTabActivity.class, null).get();
		ListView list = page(tab, 0).findViewById(R.id.lv_downloaded);
		waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).findViewById(R.id.bt_remove).performClick();
		assertEquals(null, state("b"));
		waitUntil(() -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void offlinePlayerPlaysTheFileAndKeepsAllRelatedVideos() throws Exception {
		downloaded(101, NAME);
		String path = file(NAME).getPath();
		// ShadowMediaPlayer needs media info registered for the file's data source (60000 ms long)
		// before the player can prepare and start.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
		DownloadTabActivity tab = launch(DownloadTabActivity.class, null).get();
		ListView list = page(tab, 0).findViewById(R.id.lv_downloaded);
		waitUntil(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		Intent intent = nextStarted();
		assertEquals(DownloadVideoPlayActivity.class.getName(), intent.getComponent().getClassName());
		// The offline player gets the local file path as videourl.
		assertEquals(path, intent.getStringExtra("videourl"));
		DownloadVideoPlayActivity activity = launch(DownloadVideoPlayActivity.class, intent).get();
		Player player = ReflectionHelpers.getField(activity, "player");
		waitUntil(() -> player.mediaPlayer.isPlaying());
		assertEquals(NAME, ((TextView) activity.findViewById(R.id.tv_title2)).getText().toString());
		ListView related = ReflectionHelpers.getField(activity, "lv_related_video");
		// seven other videos of the channel, plus the banner slot at row 6
		waitUntil(() -> related.getAdapter() != null && related.getAdapter().getCount() == 8);
		// Clicking this row must open the player for video 110 and finish the offline player.
		click(related, 6);
		Bundle next = opened(VideoPlayActivity.class);
		assertEquals(110, next.getInt("videoid"));
		assertTrue(activity.isFinishing());
	}
}
