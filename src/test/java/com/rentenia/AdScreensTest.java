/*
 * Robolectric tests for the ad SDK screens. A reward video page is launched from a plain activity,
 * as its SDK does, and fed a fixed ad. It is checked for its texts, timed end card, countdown and
 * two-step close, and for the callbacks it records into events. The other tests cover the close
 * broadcast, a launch without ad data, and the offer wall's back key.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixlaren.bmhad.ui.BadRewardActivity;
import com.ixlaren.bmhad.weight.BadVideoView;
import com.telnenor.mobile.sdk.shell.TelnenorWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import callback.AdCallbackHolder;
import model.AdData;
import sdk.IdRes;
import sdk.SdkManager;

/** The ad SDKs' own screens, started the way their SDKs start them. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest extends AppTest {
	/**
	 * Callback names in the order reported; JUnit creates a new instance per test, so each test
	 * starts with an empty list.
	 */
	final List<String> events = new ArrayList<>();

	/**
	 * Each callback appends one entry; errors carry their message after "error ".
	 */
	AdCallbackHolder.AdEventListener listener() {
		return new AdCallbackHolder.AdEventListener() {
			public void onError(String message) {
				events.add("error " + message);
			}

			public void onAdVideoBarClick() {
				events.add("click");
			}

			public void onVideoError() {
				events.add("video error");
			}

			public void onVideoComplete() {
				events.add("complete");
			}

			public void onAdClose() {
				events.add("close");
			}

			public void onAdShow() {
				events.add("show");
			}
		};
	}

	/**
	 * An install-reward ad whose app info supplies the texts asserted below, e.g. reward 50 with
	 * unit 金币 shows as 可获得+50金币.
	 */
	static AdData ad() {
		AdData ad = new AdData();
		ad.adId = "ad-1";
		ad.installReward = true;
		ad.packageName = "com.example.game";
		ad.downloadUrl = "http://dl.videosite.example/apk/game.apk";
		ad.appInfo = new AdData.AppInfo();
		ad.appInfo.name = "示例游戏";
		ad.appInfo.description = "好玩的游戏";
		ad.appInfo.icon = new AdData.Image();
		ad.appInfo.icon.url = "http://img.videosite.example/game.png";
		ad.appInfo.rewardAmount = 50;
		ad.appInfo.rewardUnit = "金币";
		ad.material.video = new AdData.Image();
		ad.material.video.url = "http://vod.videosite.example/pomoho_video/v101.mp4";
		return ad;
	}

	static String text(BadRewardActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Registers the recording listener and lets the SDK start the reward screen from a plain
	 * activity. It then builds that screen from the intent the start produced.
	 */
	ActivityController<BadRewardActivity> open(AdData ad) {
		SdkManager.getInstance().init(app());
		BadRewardActivity.setAdCallback(listener());
		// the SDK starts it from the app's screen
		BadRewardActivity.launch(Robolectric.buildActivity(android.app.Activity.class).setup().get(), ad);
		return Robolectric.buildActivity(BadRewardActivity.class, nextStarted()).setup();
	}

	/**
	 * The end card appears by 1.5 s. The first close tap returns to the video container, and only
	 * the second finishes the screen.
	 */
	@Test
	public void rewardAdShowsCountsDownAndClosesInTwoSteps() {
		BadRewardActivity activity = open(ad()).get();
		assertEquals("示例游戏", text(activity, IdRes.infoBarAppTitle));
		assertEquals("示例游戏", text(activity, IdRes.endCardAppTitle));
		assertEquals("好玩的游戏", text(activity, IdRes.infoBarAppDesc));
		assertEquals("可获得+50金币", text(activity, IdRes.infoBarReward));
		assertEquals("安装后领+50金币", text(activity, IdRes.endCardAppDetail));
		assertEquals(View.VISIBLE, activity.findViewById(IdRes.borderedInfoLayout1).getVisibility());
		assertEquals(List.of("show"), events);
		assertEquals(View.GONE, activity.findViewById(IdRes.endCardLayout).getVisibility());
		advance(1500);
		assertEquals(View.VISIBLE, activity.findViewById(IdRes.endCardLayout).getVisibility());
		assertTrue(text(activity, IdRes.endCardCloseWait).matches("奖励于\\d+秒后发放"));
		assertEquals(View.GONE, activity.findViewById(IdRes.fullscreenAdClose).getVisibility());
		BadVideoView video = activity.findViewById(IdRes.videoView);
		// the page starts the video with sound, which a phone allows only when no touch is required
		assertTrue(!video.webView.getSettings().getMediaPlaybackRequiresUserGesture());
		// the page's player reports progress through its bridge
		video.new JsBridge().playProgress(12500, 30000);
		advance(10);
		// Progress 12500 of 30000 ms leaves 17500 ms, shown as 17 whole seconds.
		assertEquals("17", text(activity, IdRes.startCountDown));
		advance(15000);
		View close = activity.findViewById(IdRes.fullscreenAdClose);
		assertEquals(View.VISIBLE, close.getVisibility());
		close.performClick();
		assertEquals(View.VISIBLE, activity.findViewById(IdRes.videoContainer).getVisibility());
		assertTrue(!activity.isFinishing());
		close.performClick();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Only a close broadcast whose ADId matches the shown ad, ad-1, finishes the screen; another
	 * id is ignored.
	 */
	@Test
	public void closeBroadcastForThisAdFinishesIt() {
		BadRewardActivity activity = open(ad()).get();
		app().sendBroadcast(new Intent("com.ixlaren.bmhad.close.adpage").putExtra("ADId", "other"));
		advance(10);
		assertTrue(!activity.isFinishing());
		app().sendBroadcast(new Intent("com.ixlaren.bmhad.close.adpage").putExtra("ADId", "ad-1"));
		advance(10);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Built with no launch intent, the screen reports the error through the callback and finishes
	 * at once.
	 */
	@Test
	public void withoutAdDataItReportsTheError() {
		BadRewardActivity.setAdCallback(listener());
		BadRewardActivity activity = Robolectric.buildActivity(BadRewardActivity.class).setup().get();
		assertEquals(List.of("error 渲染异常"), events);
		assertTrue(activity.isFinishing());
	}

	/**
	 * The wall puts its fragment in android.R.id.primary, and a full back press, down then up,
	 * finishes it once the looper runs.
	 */
	@Test
	public void wallHostsItsFragmentAndFallsBackForKeys() {
		TelnenorWall wall = Robolectric.buildActivity(TelnenorWall.class).setup().get();
		assertNotNull(wall.getSupportFragmentManager().findFragmentById(android.R.id.primary));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		wall.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		advance(10);
		assertTrue(wall.isFinishing());
	}
}
