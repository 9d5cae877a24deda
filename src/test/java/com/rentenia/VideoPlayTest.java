/*
 * Tests the video player screen against the replacement server, with Robolectric's media player
 * shadow in place of real playback. Before each test a 60 s media entry is registered for every
 * video URL from 100 to 259, so the player can prepare any of them. open launches the screen for a
 * video id and waits for its title, tap clicks a view by id, and rows counts a table's rows in the
 * app database; PersonalTest also uses open. The tests cover playback control, likes, comment
 * paging, related videos, sharing, the download queue and the app's own banner.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.BadgeView;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.Player;
import com.rentenia.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Watching a video: play, like, comment, related videos, share, download, banners. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest extends AppTest {
	/**
	 * The title of video 101, checked both as the screen title and as the share dialog title.
	 */
	static final String TITLE = "推荐精选 第2集";

	@Before
	public void media() {
		// MediaInfo(60000, 0) gives each URL a duration of 60 000 ms and no preparation delay.
		for (int id = 100; id < 260; id++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://vod.videosite.example/pomoho_video/v" + id + ".mp4"),
					new ShadowMediaPlayer.MediaInfo(60000, 0));
		}
	}

	/**
	 * Launches the player for the video id and waits until the title text is non-empty, so the
	 * video's details have loaded before it returns.
	 */
	static ActivityController<VideoPlayActivity> open(int videoid) {
		Intent intent = new Intent(app(), VideoPlayActivity.class).putExtra("videoid", videoid);
		ActivityController<VideoPlayActivity> controller = launch(VideoPlayActivity.class, intent);
		waitUntil(() -> ((TextView) controller.get().findViewById(R.id.tv_title)).getText().length() > 0);
		return controller;
	}

	/**
	 * Queries every row and column of the table, counts the rows and closes the cursor before
	 * returning.
	 */
	static int rows(String table) {
		Cursor c = DBHelper.getDB(app()).query(table, null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	static void tap(VideoPlayActivity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void playsPausesGoesFullScreenAndResumesWhereItLeft() {
		ActivityController<VideoPlayActivity> controller = open(101);
		VideoPlayActivity activity = controller.get();
		assertEquals(TITLE, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
		// The screen's Player is read through reflection from the field named player.
		Player player = ReflectionHelpers.getField(activity, "player");
		waitUntil(() -> player.mediaPlayer.isPlaying());
		assertEquals(View.GONE, activity.findViewById(R.id.loadprogress).getVisibility());
		// Starting playback has already written one play record.
		assertEquals(1, rows("playrecord"));
		tap(activity, R.id.btnPause);
		assertFalse(player.mediaPlayer.isPlaying());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnPlay).getVisibility());
		tap(activity, R.id.btnPlay);
		assertTrue(player.mediaPlayer.isPlaying());
		tap(activity, R.id.btnScreenFull);
		// Full screen asks for landscape and hides relativeLayout3; the second tap asks for
		// portrait again.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertEquals(View.GONE, activity.findViewById(R.id.relativeLayout3).getVisibility());
		tap(activity, R.id.btnScreenFull);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		advance(4000);
		// After 4 s of advanced time the position must be at least 4000 ms.
		int at = player.getCurrentDuration();
		assertTrue(at >= 4000);
		// 3 s pass while the screen is stopped. After resume the position must be within 100 ms of
		// where it stopped, so the stopped time does not count.
		controller.pause().stop();
		advance(3000);
		controller.restart().start().resume();
		waitUntil(() -> player.mediaPlayer.isPlaying());
		assertEquals(at, player.getCurrentDuration(), 100);
		tap(activity, R.id.btn_video_back);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void likeOnceADay() {
		VideoPlayActivity activity = open(102).get();
		tap(activity, R.id.btn_dianzan);
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		BadgeView badge = ReflectionHelpers.getField(activity, "badge");
		// The like badge, read from the field badge, must show 1 and be visible.
		waitUntil(() -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);
		tap(activity, R.id.btn_dianzan);
		// A second like on the same day is refused with a toast.
		assertEquals("您今天已点过赞，请明天再赞！", ShadowToast.getTextOfLatestToast());
		advance(500);
		// The server's raw answer for video 102 still holds zanCount 1, so the refused tap sent
		// nothing.
		assertEquals("{\"result\":{\"item\":[{\"zanCount\":1,\"reviewCount\":0,\"collectCount\":0,\"lookCount\":0,\"shareCount\":0}]}}",
				call(h -> APIResult.AResult.getZanContentCount(102, 2, h)));
	}

	@Test
	public void commentsSendListAndPage() {
		VideoPlayActivity activity = open(103).get();
		// no comments yet: pulling up asks nothing and does not fail
		activity.onFooterRefresh(null);
		advance(1500);
		EditText text = activity.findViewById(R.id.et_content);
		tap(activity, R.id.btn_send);
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		// Eleven comments go straight to the server, then one more from the screen, making 12. The
		// list shows 10 per page, with the screen's own comment, including its "&" and "#", first.
		for (int i = 1; i <= 11; i++) {
			String n = "评论" + i;
			call(h -> APIResult.AResult.addContent(103, 1001, 2, "nat", n, h));
		}
		text.setText("好看&再看 #1");
		tap(activity, R.id.btn_send);
		waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = activity.findViewById(R.id.lv_content);
		waitUntil(() -> list.getAdapter().getCount() == 10
				&& "好看&再看 #1".equals(((com.rentenia.baomihuawang.utils.JsonProxy.ContentList) list.getAdapter().getItem(0)).getContent()));
		// The input box is emptied after a successful send.
		assertEquals("", text.getText().toString());
		BadgeView badge = ReflectionHelpers.getField(activity, "badge2");
		// badge2 shows the comment count, all 12.
		waitUntil(() -> "12".equals(badge.getText().toString()));
		activity.onFooterRefresh(null);
		advance(1500);
		// One pull-up loads the remaining 2 comments.
		waitUntil(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void relatedVideoOpensThatVideo() {
		VideoPlayActivity activity = open(101).get();
		ListView related = ReflectionHelpers.getField(activity, "lv_related_video");
		waitUntil(() -> related.getAdapter() != null && related.getAdapter().getCount() > 0);
		click(related, 0);
		assertEquals(100, opened(VideoPlayActivity.class).getInt("videoid"));
		// Opening a related video also finishes the current player.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareShowsTheLinkAndIsRecorded() {
		VideoPlayActivity activity = open(101).get();
		tap(activity, R.id.btn_share);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(TITLE, shadowOf(dialog).getTitle().toString());
		// The share message must contain the video's share link, and one sharerecord row is
		// written.
		assertTrue(shadowOf(dialog).getMessage().toString().contains("http://m.share.example/m/101_ly=appshare"));
		assertEquals(1, rows("sharerecord"));
	}

	@Test
	public void downloadQueuesOnce() {
		VideoPlayActivity activity = open(104).get();
		tap(activity, R.id.btn_download);
		waitUntil(() -> "已加入下载列表".equals(ShadowToast.getTextOfLatestToast()));
		// The download row holds the title of video 104 and its video URL.
		Cursor c = DBHelper.getDB(app()).query("download", new String[] { "videoname", "videourl", "state" }, null, null, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("推荐精选 第5集", c.getString(0));
		assertEquals("http://vod.videosite.example/pomoho_video/v104.mp4", c.getString(1));
		c.close();
		// A second tap is refused while the first download exists, so the table keeps one row.
		tap(activity, R.id.btn_download);
		assertEquals("此视频已下载或者正在下载中...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows("download"));
		// The queued download must reach the state "downloaded".
		waitUntil(() -> DownloadTabTest.state("推荐精选 第5集").equals("downloaded"));
	}

	@Test
	public void ownBannerStartsTheAppDownload() {
		// Slot 1 is marked with cbExt0 "bmh" and given an image and a download URL; slot 4 gets
		// the same mark with no URLs.
		app().getSharedPreferences("advert1", 0).edit().putInt("status", 1).putString("cbExt0", "bmh")
				.putString("m_url", "http://img.videosite.example/ad.png")
				.putString("c_url", "http://dl.videosite.example/apk/ad.apk").commit();
		app().getSharedPreferences("advert4", 0).edit().putInt("status", 1).putString("cbExt0", "bmh").commit();
		VideoPlayActivity activity = open(101).get();
		ListView related = ReflectionHelpers.getField(activity, "lv_related_video");
		waitUntil(() -> related.getAdapter() != null && related.getAdapter().getCount() > 1);
		// The banner is added as one header view of the related list.
		assertEquals(1, related.getHeaderViewsCount());
		// the fourth slot wants the same banner: it stays at the top only
		assertEquals(0, related.getFooterViewsCount());
		// the first video is below the banner
		click(related, 1);
		assertEquals(100, opened(VideoPlayActivity.class).getInt("videoid"));
		// Clicking the banner starts DownloadAppService with slot 1's c_url as download_url.
		ReflectionHelpers.<View>getField(activity, "iv_bmhbanner").performClick();
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadAppService.class.getName(), service.getComponent().getClassName());
		assertEquals("http://dl.videosite.example/apk/ad.apk", service.getStringExtra("download_url"));
	}
}
