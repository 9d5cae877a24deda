/*
 * Tests Downloader and InfoDao against the stub server. A three-thread download must write the
 * exact bytes and report its progress through a main-looper handler. A download with saved
 * per-thread progress must leave the saved parts untouched. queryUndone must list only URLs that
 * have saved progress and are still queued. The handler records every message as a pair of what
 * and its value, and finished() looks only at the last pair.
 */
package com.rentenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.rentenia.db.DBHelper;
import com.rentenia.multithreading.Downloader;
import com.rentenia.multithreading.InfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends AppTest {
	static final String URL = "http://vod.videosite.example/pomoho_video/v101.mp4";
	final List<int[]> messages = new ArrayList<>();
	/**
	 * A message with what 0 carries the file length under fileLen; any other carries the bytes
	 * done so far under done.
	 */
	final Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			messages.add(new int[] { msg.what, msg.getData().getInt(msg.what == 0 ? "fileLen" : "done") });
		}
	};

	/**
	 * A download row with state Loading, the form queryUndone requires before it lists a URL.
	 */
	static void queue(String url, String name) {
		ContentValues v = new ContentValues();
		v.put("videoname", name);
		v.put("videourl", url);
		v.put("state", "Loading");
		DBHelper.getDB(app()).insert("download", null, v);
	}

	/**
	 * Rebuilds the served content byte by byte from VideoSiteServer.videoByte, seeded with the
	 * hash of the URL's path, e.g. "/pomoho_video/v101.mp4".
	 */
	static byte[] expected(String url) {
		byte[] bytes = new byte[VideoSiteServer.VIDEO_SIZE];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = VideoSiteServer.videoByte(java.net.URI.create(url).getPath().hashCode(), i);
		}
		return bytes;
	}

	static File target(String name) {
		return new File(Environment.getExternalStorageDirectory(), "baomihuawang/" + name + ".mp4");
	}

	/**
	 * Done only when the last message is a progress message (what 1) reporting all VIDEO_SIZE
	 * bytes.
	 */
	boolean finished() {
		return !messages.isEmpty() && messages.get(messages.size() - 1)[1] == VideoSiteServer.VIDEO_SIZE
				&& messages.get(messages.size() - 1)[0] == 1;
	}

	@Test
	public void threeThreadsFetchTheExactFile() throws Exception {
		queue(URL, "推荐精选 第2集");
		new Downloader(app(), handler).download(URL, 3);
		waitUntil(this::finished);
		// The first message announces the length; from then on the reported bytes done never
		// decrease.
		assertArrayEquals(new int[] { 0, VideoSiteServer.VIDEO_SIZE }, messages.get(0));
		for (int i = 2; i < messages.size(); i++) {
			assertEquals(1, messages.get(i)[0]);
			assertEquals(true, messages.get(i)[1] >= messages.get(i - 1)[1]);
		}
		assertArrayEquals(expected(URL), Files.readAllBytes(target("推荐精选 第2集").toPath()));
		// A finished download keeps no unfinished progress.
		assertEquals(List.of(), new InfoDao(app()).queryUndone());
	}

	@Test
	public void interruptedDownloadResumesFromItsSavedProgress() throws Exception {
		queue(URL, "v");
		// Each thread's span: a third of the size plus one, so thread 2 starts at 2 * part. For a
		// size of 300 that is 101, and thread 2 starts at 202.
		int part = VideoSiteServer.VIDEO_SIZE / 3 + 1;
		InfoDao dao = new InfoDao(app());
		dao.save(URL, 0, 1000);
		dao.save(URL, 1, 0);
		dao.save(URL, 2, 500);
		target("v").getParentFile().mkdirs();
		// the saved parts hold zeros, so a new fetch of them would show
		try (RandomAccessFile f = new RandomAccessFile(target("v"), "rw")) {
			f.setLength(VideoSiteServer.VIDEO_SIZE);
		}
		// The queued row plus saved progress makes this URL undone before the download starts.
		assertEquals(List.of(URL), dao.queryUndone());
		new Downloader(app(), handler).download(URL, 3);
		waitUntil(this::finished);
		byte[] bytes = Files.readAllBytes(target("v").toPath());
		byte[] want = expected(URL);
		// The first 1000 bytes of thread 0 and the first 500 of thread 2 were counted as saved, so
		// they stay zero; thread 1 saved 0 and is fetched whole.
		for (int i = 0; i < 1000; i++) {
			want[i] = 0;
		}
		for (int i = 2 * part; i < 2 * part + 500; i++) {
			want[i] = 0;
		}
		assertArrayEquals(want, bytes);
	}

	@Test
	public void onlyUnfinishedQueuedDownloadsAreUndone() {
		InfoDao dao = new InfoDao(app());
		queue("http://a/1.mp4", "one");
		dao.save("http://a/1.mp4", 0, 10);
		dao.save("http://a/1.mp4", 1, 10);
		// removed from the download list while under way
		dao.save("http://a/2.mp4", 0, 10);
		queue("http://a/3.mp4", "three");
		dao.save("http://a/3.mp4", 0, 10);
		// URL 3 is queued but its progress is deleted, URL 2 has progress but no queued row, so
		// only URL 1 remains.
		dao.delete("http://a/3.mp4");
		assertEquals(List.of("http://a/1.mp4"), dao.queryUndone());
	}
}
