/*
 * Robolectric tests for the first tab's channel pages against the test server. A page shows a
 * carousel row above its feed, pages on pull-up and reloads on pull-down. Each kind of feed row
 * opens its own screen: video, activity, download or article. Other tests check the server hits
 * naming the clicked object, the category list and detail, and the carousel's page count and
 * auto-scroll stop. The last ones cover loading after being offline and closing while loading.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.ActivitiesActivity;
import com.rentenia.baomihuawang.ui.ClassificationActivity;
import com.rentenia.baomihuawang.ui.ClassificationDetailActivity;
import com.rentenia.baomihuawang.ui.EntertainmentActivity;
import com.rentenia.baomihuawang.ui.GoddessActivity;
import com.rentenia.baomihuawang.ui.GraphicActivity;
import com.rentenia.baomihuawang.ui.InformationActivity;
import com.rentenia.baomihuawang.ui.LaughActivity;
import com.rentenia.baomihuawang.ui.LifeActivity;
import com.rentenia.baomihuawang.ui.MicroFilmActivity;
import com.rentenia.baomihuawang.ui.NetPlayActivity;
import com.rentenia.baomihuawang.ui.RecommendActivity;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.refresh.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

/** Tab 1: the channel feeds, opening their items, and the category page. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppTest {
	/** The eight channel pages of tab 1 and the first id of each one's feed. */
	static final Class<?>[] CHANNELS = { RecommendActivity.class, LaughActivity.class, LifeActivity.class,
			EntertainmentActivity.class, InformationActivity.class, MicroFilmActivity.class, NetPlayActivity.class,
			GoddessActivity.class };
	/**
	 * Ids step by 20 per channel, e.g. Recommend's offline article is 100 + 6 = 106.
	 */
	static final int[] FIRST_IDS = { 100, 120, 140, 160, 180, 200, 220, 240 };

	/**
	 * Waits until the feed holds more than the carousel row alone.
	 */
	static <T extends Activity> T channel(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		ListView feed = activity.findViewById(R.id.gv_recommend1);
		waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1);
		return activity;
	}

	static ListView feed(Activity activity) {
		return activity.findViewById(R.id.gv_recommend1);
	}

	/**
	 * The first page is the carousel row plus 10 items; a pull-up fetches more, giving 1 + 12
	 * rows.
	 */
	@Test
	public void channelShowsCarouselAndFeedAndPagesOnPullUp() {
		RecommendActivity activity = channel(RecommendActivity.class);
		ListView feed = feed(activity);
		waitUntil(() -> "推荐精选 第1集".equals(((TextView) activity.findViewById(R.id.tv_title)).getText().toString()));
		assertEquals(1 + 10, feed.getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.loadprogress2).getVisibility());
		activity.onFooterRefresh(activity.findViewById(R.id.refresh_root));
		advance(2000);
		waitUntil(() -> feed.getAdapter().getCount() == 1 + 12);
		// the carousel's first picture opens its video
		View page = ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getChildAt(1);
		// Pager child 1 is the first real picture after a wrap page; it opens video 100,
		// Recommend's first id.
		page.performClick();
		assertEquals(100, opened(VideoPlayActivity.class).getInt("videoid"));
	}

	/**
	 * Position 0 is the carousel, so the items run from 111 at row 1 down to 106 at row 6.
	 */
	@Test
	public void eachKindOfItemOpensItsScreen() {
		RecommendActivity activity = channel(RecommendActivity.class);
		ListView feed = feed(activity);
		// newest first: 111 video, 108 app, 107 activity, 106 article
		click(feed, 1);
		assertEquals(111, opened(VideoPlayActivity.class).getInt("videoid"));
		click(feed, 5);
		Bundle act = opened(ActivitiesActivity.class);
		assertEquals(107, act.getInt("ObjId"));
		assertEquals("推荐活动", act.getString("Name"));
		assertEquals("http://m.video.example/huodong/8.html", act.getString("LinkUrl"));
		click(feed, 4);
		Intent service = shadowOf(app()).getNextStartedService();
		assertEquals(DownloadAppService.class.getName(), service.getComponent().getClassName());
		assertEquals("推荐推荐应用", service.getStringExtra("app_name"));
		assertTrue(service.getStringExtra("download_url").endsWith(".apk"));
		// arg2 is 3: row 4 less the carousel row at position 0.
		assertEquals(3, service.getIntExtra("arg2", -1));
		// after a pull-down reload the article still gets its title and image
		activity.onHeaderRefresh(activity.findViewById(R.id.refresh_root));
		advance(2000);
		// Back to 11 rows after the reload, so it replaced the feed rather than appending.
		waitUntil(() -> feed.getAdapter().getCount() == 11);
		click(feed, 6);
		Bundle article = opened(GraphicActivity.class);
		assertEquals(106, article.getInt("videoid"));
		assertEquals("推荐图文 6", article.getString("videoname"));
		assertEquals("http://img.videosite.example/v/106_0.png", article.getString("videoimgurl"));
	}

	@Test
	public void countsNameTheObjectTheyCount() {
		// Cleared first so only this test's requests are counted.
		server.hits.clear();
		LaughActivity laugh = channel(LaughActivity.class);
		// appid 3 newest first: 131 video, 128 app, 127 activity
		click(feed(laugh), 1);
		click(feed(laugh), 5);
		waitUntil(() -> server.hits.size() >= 2);
		assertTrue(server.hits.toString(), server.hits.contains("videoplay 0_131_0_0_0_0_ gaoxiaoindex"));
		// Activities are reported by 127 % 25 + 1 = 3, not by their feed id.
		assertTrue(server.hits.toString(), server.hits.contains("huodonginfo 0_" + (127 % 25 + 1) + "_0_0_0_0_ gaoxiaoindex"));
		InformationActivity info = channel(InformationActivity.class);
		info.onHeaderRefresh(info.findViewById(R.id.refresh_root));
		advance(2000);
		waitUntil(() -> feed(info).getAdapter().getCount() == 11);
		// appid 8: 187 activity at row 5
		click(feed(info), 5);
		// For the information page's activity, 187 % 25 + 1 = 13.
		waitUntil(() -> server.hits.contains("huodonginfo 0_" + (187 % 25 + 1) + "_0_0_0_0_ zixunindex"));
	}

	/**
	 * Row 1 is category 2002, 音乐. The detail grid's first video must satisfy id % 4 + 2001 ==
	 * 2002, e.g. 2005, since 2005 % 4 = 1.
	 */
	@Test
	public void categoryOpensItsVideos() {
		ClassificationActivity categories = Robolectric.buildActivity(ClassificationActivity.class).setup().get();
		ListView list = categories.findViewById(R.id.lv_classification_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		click(list, 1);
		Intent intent = nextStarted();
		assertEquals(ClassificationDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2002, intent.getIntExtra("classid", 0));
		ClassificationDetailActivity detail = Robolectric.buildActivity(ClassificationDetailActivity.class, intent).setup().get();
		assertEquals("音乐", ((TextView) detail.findViewById(R.id.tv_classification_detail)).getText().toString());
		GridView grid = detail.findViewById(R.id.gv_classification_detail);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		int first = ((com.rentenia.baomihuawang.utils.JsonProxy.FocusPicture) grid.getAdapter().getItem(0)).getVideoid();
		assertEquals(2002, first % 4 + 2001);
		click(grid, 0);
		assertEquals(first, opened(VideoPlayActivity.class).getInt("videoid"));
	}

	/**
	 * With 2 pictures the pager has 4 pages, the pictures between two wrap pages. After 21 s of
	 * auto-scroll and destroying the page, taggletHandler must hold no what=0 message.
	 */
	@Test
	public void carouselHasAPageForEachPictureAndStopsWithItsScreen() {
		server.focusPictures = 2;
		try {
			for (Class<?> type : CHANNELS) {
				ActivityController<? extends Activity> page = Robolectric.buildActivity(type.asSubclass(Activity.class)).setup();
				ViewPager pager = ReflectionHelpers.<View>getField(page.get(), "mHeader").findViewById(R.id.viewPager);
				waitUntil(() -> pager.getAdapter() != null);
				// two pictures between the two wrap pages
				assertEquals(type.getSimpleName(), 4, pager.getAdapter().getCount());
				// the auto-scroll goes round them
				advance(21000);
				page.pause().stop().destroy();
				assertFalse(type.getSimpleName(), ReflectionHelpers.<Handler>getField(page.get(), "taggletHandler").hasMessages(0));
			}
		} finally {
			// Restored even when an assertion fails, so later tests see 3 pictures.
			server.focusPictures = 3;
		}
	}

	/**
	 * A channel opened offline ignores a pull-up. Once online, a pull-down loads 10 rows with no
	 * carousel row, so row 5 is item 6.
	 */
	@Test
	public void pageOpenedOfflineLoadsOnPullDownOnceOnline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		for (int i = 0; i < CHANNELS.length; i++) {
			// Set on every pass because the previous pass left the network online.
			shadowOf(cm).setActiveNetworkInfo(null);
			Activity page = Robolectric.buildActivity(CHANNELS[i].asSubclass(Activity.class)).setup().get();
			// pulling up before anything loaded asks nothing
			((PullToRefreshView.OnFooterRefreshListener) page).onFooterRefresh(null);
			advance(2000);
			shadowOf(cm).setActiveNetworkInfo(online);
			((PullToRefreshView.OnHeaderRefreshListener) page).onHeaderRefresh(null);
			advance(2000);
			ListView feed = feed(page);
			waitUntil(() -> feed.getAdapter() != null && feed.getAdapter().getCount() == 10);
			// no carousel above the rows: row 5 is the article it shows
			click(feed, 5);
			Bundle article = opened(GraphicActivity.class);
			assertEquals(FIRST_IDS[i] + 6, article.getInt("videoid"));
			assertTrue(article.getString("videoname").endsWith("图文 6"));
		}
	}

	/**
	 * The detail screen gets a classid and classname, as a category tap would give it.
	 */
	@Test
	public void categoryPagesClosedWhileLoadingCloseTheirDialog() {
		closedWhileLoading(ClassificationActivity.class, null);
		closedWhileLoading(ClassificationDetailActivity.class, new Intent(app(), ClassificationDetailActivity.class)
				.putExtra("classid", 2002).putExtra("classname", "音乐"));
	}

	/**
	 * With no active network the page shows its offline notice and hides the progress bar. It
	 * never sets a feed adapter, even after 500 ms of looper time.
	 */
	@Test
	public void offlineShowsTheNoticeAndAsksNothing() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		RecommendActivity activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relativeLayout4).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.loadprogress2).getVisibility());
		advance(500);
		assertEquals(null, feed(activity).getAdapter());
	}
}
