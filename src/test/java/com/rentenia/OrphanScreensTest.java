/*
 * Tests three screens that are opened directly by an intent rather than from another screen. The
 * found screen is checked only for where its two entries lead. The rank test first sends one like
 * through the API so its list has a known leader. It then checks the first row's text, colour and
 * number, a later row's hidden number, and the extras each click passes. The extension test fires
 * the WebView's download listener and presses the share and back buttons through Robolectric
 * shadows.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.ExtensionActivity;
import com.rentenia.baomihuawang.ui.FoundActivity;
import com.rentenia.baomihuawang.ui.GraphicActivity;
import com.rentenia.baomihuawang.ui.RankActivity;
import com.rentenia.baomihuawang.ui.RenteniaAppActivity;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.APIResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Bundle;

/** The screens nothing opens, started by an intent: found, rank, extension. */
@RunWith(RobolectricTestRunner.class)
public class OrphanScreensTest extends AppTest {

	@Test
	public void foundOpensRankAndApps() {
		FoundActivity found = launch(FoundActivity.class, null).get();
		found.findViewById(R.id.ll_rank_list).performClick();
		opened(RankActivity.class);
		found.findViewById(R.id.ll_rentenia_app).performClick();
		opened(RenteniaAppActivity.class);
	}

	@Test
	public void rankListsByLikesAndOpensItsItems() {
		// One like on item 105 puts it first in the ranking, which is why row 0 shows "推荐图文 5" and
		// opens with videoid 105.
		call(h -> APIResult.AResult.addZanCount(105, 1001, 1, "nat", h));
		RankActivity rank = launch(RankActivity.class, null).get();
		ListView list = rank.findViewById(R.id.lv_rank);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("推荐图文 5", ((TextView) first.findViewById(R.id.tv_rank)).getText().toString());
		// The first row's number background must be the rank1 colour resource, read back as a
		// ColorDrawable.
		assertEquals(app().getResources().getColor(R.color.rank1),
				((ColorDrawable) first.findViewById(R.id.rl_rank_number).getBackground()).getColor());
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
		// The row at position 3 has its number view GONE, unlike the first row, which shows "1".
		assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.tv_number).getVisibility());
		click(list, 0);
		Bundle article = opened(GraphicActivity.class);
		assertEquals(105, article.getInt("videoid"));
		assertEquals("推荐图文 5", article.getString("videoname"));
		// The second ranked item opens the video player rather than the article screen, with
		// videoid 100.
		click(list, 1);
		assertEquals(100, opened(VideoPlayActivity.class).getInt("videoid"));
	}

	@Test
	public void extensionShowsItsPageDownloadsAndShares() {
		Intent intent = new Intent(app(), ExtensionActivity.class).putExtra("LinkUrl", "http://m.video.example/promo.html")
				.putExtra("Name", "推广").putExtra("ImgUrl", "http://img.videosite.example/p.png");
		ExtensionActivity activity = launch(ExtensionActivity.class, intent).get();
		WebView web = activity.findViewById(R.id.wv_extension);
		assertEquals("http://m.video.example/promo.html", shadowOf(web).getLastLoadedUrl());
		// The listener is fired by hand with an empty user agent, disposition and MIME type and a
		// length of 1. The screen must answer with an ACTION_VIEW intent on the same URL.
		shadowOf(web).getDownloadListener().onDownloadStart("http://dl.videosite.example/apk/a.apk", "", "", "", 1);
		Intent view = nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.videosite.example/apk/a.apk", view.getDataString());
		activity.findViewById(R.id.btn_extension_share).performClick();
		// Share opens an alert dialog whose title is the Name extra.
		assertEquals("推广", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		activity.findViewById(R.id.btn_extension_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
