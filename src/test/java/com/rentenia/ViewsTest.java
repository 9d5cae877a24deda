/*
 * Robolectric tests that drive a pull-to-refresh view with synthetic touch drags and a Player
 * backed by ShadowMediaPlayer. The refresh test inflates the allactivities layout and records
 * which listeners fire. It also checks the header's top margin before a refresh, during it and
 * after onHeaderRefreshComplete. The player test registers a 10-second clip and checks the
 * reported position and seek bar progress across play, pause, a seek requested before the player
 * is ready, and stop.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.utils.Player;
import com.rentenia.refresh.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest extends AppTest {

	/**
	 * Sends DOWN at fromY, five MOVE events at evenly spaced steps, then UP at toY, all at x 100
	 * and 10 ms apart. For example, 100 to 500 moves through 180, 260, 340, 420, 500. The multiply
	 * comes before the divide, so the last step lands exactly on toY.
	 */
	static void drag(View view, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 5; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 5, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullPastTheHeaderRefreshesAndCompletionResets() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View root = LayoutInflater.from(activity).inflate(R.layout.allactivities, null);
		activity.setContentView(root);
		PullToRefreshView refresh = root.findViewById(R.id.refresh_allactivities);
		List<String> calls = new ArrayList<>();
		refresh.setOnHeaderRefreshListener(v -> calls.add("header"));
		refresh.setOnFooterRefreshListener(v -> calls.add("footer"));
		advance(10);
		View header = refresh.getChildAt(0);
		// The hidden header sits above the view through a negative top margin. This value is kept
		// to check that completion restores it.
		int hidden = ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin;
		assertTrue(hidden < 0);
		// A 20 px pull is too short to start a refresh.
		drag(refresh, 100, 120);
		assertTrue(calls.isEmpty());
		// A 400 px pull passes the header and must fire only the header listener, leaving the
		// header fully shown at margin 0.
		drag(refresh, 100, 500);
		assertEquals(List.of("header"), calls);
		assertEquals(0, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
		refresh.onHeaderRefreshComplete();
		assertEquals(hidden, ((LinearLayout.LayoutParams) header.getLayoutParams()).topMargin);
		// An upward drag over the same span fires the footer listener, appended after the earlier
		// header call.
		drag(refresh, 500, 100);
		assertEquals(List.of("header", "footer"), calls);
	}

	@Test
	public void playerPreparesAndReportsItsPosition() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SeekBar seekBar = new SeekBar(activity);
		seekBar.setMax(100);
		Player player = new Player(new SurfaceView(activity), seekBar);
		String url = "http://vod.videosite.example/pomoho_video/v101.mp4";
		// MediaInfo gives a 10000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(10000, 0));
		// With no source set, the position is 0, and pause must not fail.
		assertEquals(0, player.getCurrentDuration());
		player.pause();
		player.playUrl(url);
		advance(5000);
		assertTrue(player.mediaPlayer.isPlaying());
		assertEquals(5000, player.getCurrentDuration(), 100);
		// 5000 of 10000 ms on a seek bar whose max is 100 gives progress 50.
		assertEquals(50, seekBar.getProgress(), 1);
		player.pause();
		advance(2000);
		// While paused, the position stays where playback stopped.
		assertEquals(5000, player.getCurrentDuration(), 100);
		// a seek asked for before the player is ready is applied once it is
		player.playVideoUrl(url);
		player.seekTo(3000);
		advance(10);
		assertEquals(3000, player.getCurrentDuration(), 100);
		player.stop();
		// stop must release the player and clear the mediaPlayer field.
		assertFalse(player.mediaPlayer != null);
	}
}
