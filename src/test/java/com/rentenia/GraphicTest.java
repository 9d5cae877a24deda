/*
 * Tests the article screen and the comments screen against the stub server. The article must load
 * its page in a web view and title its share dialog with its name. A like must count at most once
 * a day, going by the updatetime of its zan row. A new comment must come first with the count
 * updated, and the comments screen must page ten at a time. likes() reads the server's like count
 * for article 105 under a given object type.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.ContentActivity;
import com.rentenia.baomihuawang.ui.GraphicActivity;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Articles: the page, likes and comments; the comments screen. */
@RunWith(RobolectricTestRunner.class)
public class GraphicTest extends AppTest {

	/**
	 * Opens the article screen for id 105 with the name and image extras the screen reads.
	 */
	static GraphicActivity article() {
		Intent intent = new Intent(app(), GraphicActivity.class).putExtra("videoid", 105).putExtra("videoname", "推荐图文 5")
				.putExtra("videoimgurl", "http://img.videosite.example/v/105_0.png");
		return launch(GraphicActivity.class, intent).get();
	}

	static int likes(int objtype) {
		// Fetches and parses the like count for article 105; the test expects likes under type 1
		// and none under type 2.
		return JsonProxy.JsongetZanContentCount(call(h -> APIResult.AResult.getZanContentCount(105, objtype, h))).get(0).getZanCount();
	}

	@Test
	public void articleOpensWithItsPageAndTitle() {
		GraphicActivity activity = article();
		assertEquals("http://m.video.example/blog/105", shadowOf((WebView) activity.findViewById(R.id.wv_graphic)).getLastLoadedUrl());
		activity.findViewById(R.id.btn_graphic_share).performClick();
		assertEquals("推荐图文 5", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void likeCountsOnceADayForTheArticle() {
		GraphicActivity activity = article();
		activity.findViewById(R.id.btn_graphic_dianzan).performClick();
		assertEquals("点赞成功！", ShadowToast.getTextOfLatestToast());
		waitUntil(() -> likes(1) == 1);
		activity.findViewById(R.id.btn_graphic_dianzan).performClick();
		// A second like on the same day is refused by toast and not sent, so the count stays at 1.
		assertEquals("您今天已点过赞，请明天再赞！", ShadowToast.getTextOfLatestToast());
		// the next day the like is booked to the article again
		ContentValues yesterday = new ContentValues();
		yesterday.put("updatetime", "2000/01/01");
		// The zan row is found by the article's name, and moving its date back lets the next click
		// count.
		DBHelper.getDB(app()).update("zan", yesterday, "videoname=?", new String[] { "推荐图文 5" });
		activity.findViewById(R.id.btn_graphic_dianzan).performClick();
		waitUntil(() -> likes(1) == 2);
		assertEquals(0, likes(2));
	}

	@Test
	public void commentAppearsFirst() {
		// One existing comment means the new one must sort ahead of it and the total becomes 2.
		call(h -> APIResult.AResult.addContent(105, 1001, 1, "nat", "沙发", h));
		GraphicActivity activity = article();
		EditText box = activity.findViewById(R.id.et_graphic_content);
		activity.findViewById(R.id.btn_graphic_send).performClick();
		// An empty box is refused with a toast before any request.
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		box.setText("写得好");
		activity.findViewById(R.id.btn_graphic_send).performClick();
		waitUntil(() -> "评论成功！".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = activity.findViewById(R.id.lv_graphic_content);
		waitUntil(() -> list.getAdapter().getCount() == 2
				&& "写得好".equals(((JsonProxy.ContentList) list.getAdapter().getItem(0)).getContent()));
		waitUntil(() -> ((TextView) activity.findViewById(R.id.tv_graphic_reviewCount)).getText().toString().contains("2"));
	}

	@Test
	public void commentsScreenListsSendsAndPages() {
		// Ten comments on video 101 fill exactly the first page of ten.
		for (int i = 1; i <= 10; i++) {
			String n = "评论" + i;
			call(h -> APIResult.AResult.addContent(101, 1001, 2, "nat", n, h));
		}
		ContentActivity activity = launch(ContentActivity.class, new Intent(app(), ContentActivity.class).putExtra("videoid", 101)).get();
		ListView list = activity.findViewById(R.id.lv_content);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		((EditText) activity.findViewById(R.id.et_content)).setText("第十一");
		// Sending an eleventh comment updates the count text and puts it at the top of the list.
		activity.findViewById(R.id.btn_send).performClick();
		waitUntil(() -> "共有11条评论".equals(((TextView) activity.findViewById(R.id.tv_reviewCount)).getText().toString()));
		waitUntil(() -> "第十一".equals(((JsonProxy.ContentList) list.getAdapter().getItem(0)).getContent()));
		// onFooterRefresh loads the next page, and advance(2000) lets that much scheduled time
		// pass. The first page holds the newest ten, so page two adds only the oldest, which ends
		// at index 10.
		activity.onFooterRefresh(null);
		advance(2000);
		waitUntil(() -> list.getAdapter().getCount() == 11);
		assertTrue(((JsonProxy.ContentList) list.getAdapter().getItem(10)).getContent().equals("评论1"));
	}
}
