/*
 * Tests the profile tab against the replacement server with a newly registered user. Before each
 * test a user is registered through the API, and its uid is stored under "uid" in the "user"
 * preferences; the profile then shows that uid. The tests cover the profile's text and entry links
 * and the nickname round trip through ModifyNicknameActivity. They also cover the play and share
 * records written by VideoPlayTest.open, and the paging of both activity lists. Several tests
 * restart a screen through its controller so that it reloads and shows what the server now holds.
 */
package com.rentenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.com.baomihuawang.androidclient.R;
import com.rentenia.baomihuawang.ui.ActivitiesActivity;
import com.rentenia.baomihuawang.ui.ActivitiesRecordActivity;
import com.rentenia.baomihuawang.ui.AllActivitiesActivity;
import com.rentenia.baomihuawang.ui.ModifyNicknameActivity;
import com.rentenia.baomihuawang.ui.PersonalActivity;
import com.rentenia.baomihuawang.ui.PlayRecordActivity;
import com.rentenia.baomihuawang.ui.ShareRecordActivity;
import com.rentenia.baomihuawang.ui.UserActivitiesActivity;
import com.rentenia.baomihuawang.ui.VideoPlayActivity;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

/** Tab 5: profile, nickname, play and share history, activities. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTest extends AppTest {
	/**
	 * The uid returned by register(); the expected nicknames and page URLs are built from it.
	 */
	int uid;

	@Before
	public void register() {
		// call sends the request with the handler h and returns the answer string, which JsonProxy
		// parses into the register result.
		uid = JsonProxy.JsongetRegisterResult(call(h -> APIResult.AResult.RegisterUser("nat", 0, h))).getUid();
		// commit writes synchronously, so the uid is stored before any screen is launched.
		app().getSharedPreferences("user", 0).edit().putInt("uid", uid).commit();
	}

	@Test
	public void profileShowsTheUserAndOpensItsEntries() {
		PersonalActivity personal = launch(PersonalActivity.class, null).get();
		TextView nickname = personal.findViewById(R.id.tv_nickname);
		// A new user's nickname is "匿名" followed by its uid, as ServerTest also expects.
		waitUntil(() -> ("匿名" + uid).equals(nickname.getText().toString()));
		assertEquals(String.valueOf(uid), ((TextView) personal.findViewById(R.id.tv_userid)).getText().toString());
		personal.findViewById(R.id.ll_play_recode).performClick();
		opened(PlayRecordActivity.class);
		personal.findViewById(R.id.ll_activities_recode).performClick();
		opened(ActivitiesRecordActivity.class);
		personal.findViewById(R.id.ll_share_recode).performClick();
		opened(ShareRecordActivity.class);
	}

	@Test
	public void nicknameIsSavedAndShownBack() {
		// Gives user id 1 the nickname "小红" first, so when this user tries to save it later the
		// server refuses it as taken.
		call(h -> APIResult.AResult.ModifyUser(1, "小红", "nat", h));
		ActivityController<PersonalActivity> personal = launch(PersonalActivity.class, null);
		TextView shown = personal.get().findViewById(R.id.tv_nickname);
		waitUntil(() -> shown.getText().length() > 0);
		personal.get().findViewById(R.id.rl_userinfo).performClick();
		Intent intent = nextStarted();
		assertEquals(ModifyNicknameActivity.class.getName(), intent.getComponent().getClassName());
		ModifyNicknameActivity modify = launch(ModifyNicknameActivity.class, intent).get();
		EditText box = modify.findViewById(R.id.et_content);
		assertEquals("匿名" + uid, box.getText().toString());
		// Three saves in turn. An empty name is rejected at once, since it is asserted without
		// waiting. A taken name is rejected by the server's answer. A name containing "&" is
		// accepted and shown back whole.
		box.setText("");
		modify.findViewById(R.id.btn_modifynickname_baocun).performClick();
		assertEquals("用户昵称不能为空！", ShadowToast.getTextOfLatestToast());
		box.setText("小红");
		modify.findViewById(R.id.btn_modifynickname_baocun).performClick();
		waitUntil(() -> "该昵称已存在！".equals(ShadowToast.getTextOfLatestToast()));
		box.setText("小明&小红");
		modify.findViewById(R.id.btn_modifynickname_baocun).performClick();
		waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(modify.isFinishing());
		// Taking the profile from pause back to resume makes it show the new nickname; the wait
		// checks this.
		personal.pause().stop().restart().start().resume();
		waitUntil(() -> "小明&小红".equals(shown.getText().toString()));
	}

	@Test
	public void playedAndSharedVideosAreListedAndOpen() {
		VideoPlayActivity first = VideoPlayTest.open(101).get();
		// the records are ordered by their time, to the second
		long next = System.currentTimeMillis() + 1100;
		// Waiting 1100 ms rather than 1000 keeps the two plays' second-precision times different
		// even if the first play came late in its second, so 102 sorts first.
		waitUntil(() -> System.currentTimeMillis() > next);
		VideoPlayActivity second = VideoPlayTest.open(102).get();
		// Only the second video is shared, so the share list must hold exactly one row, for video
		// 102.
		second.findViewById(R.id.btn_share).performClick();
		ListView plays = launch(PlayRecordActivity.class, null).get().findViewById(R.id.lv_play_record);
		assertEquals(2, plays.getAdapter().getCount());
		// Row 0 is the newest play, video 102; the player it opens also receives that video's
		// image URL as an extra.
		click(plays, 0);
		Bundle played = opened(VideoPlayActivity.class);
		assertEquals(102, played.getInt("videoid"));
		assertEquals("http://img.videosite.example/v/102.png", played.getString("videoimgurl"));
		ListView shares = launch(ShareRecordActivity.class, null).get().findViewById(R.id.lv_share_record);
		assertEquals(1, shares.getAdapter().getCount());
		click(shares, 0);
		assertEquals(102, opened(VideoPlayActivity.class).getInt("videoid"));
		assertTrue(first != null);
	}

	@Test
	public void activityPagesLoadPageAndOpen() throws Exception {
		ActivityController<ActivitiesRecordActivity> recordScreen = launch(ActivitiesRecordActivity.class, null);
		ActivitiesRecordActivity record = recordScreen.get();
		// The all-activities page is hosted in the record screen's LocalActivityManager under the
		// id "B"; the manager is read through reflection from the field named manager.
		AllActivitiesActivity all = (AllActivitiesActivity) org.robolectric.util.ReflectionHelpers.<android.app.LocalActivityManager>getField(record, "manager").getActivity("B");
		ListView allList = all.findViewById(R.id.lv_allactivities);
		// The first page holds 20 activities. One pull-up brings the total to 25.
		waitUntil(() -> allList.getAdapter() != null && allList.getAdapter().getCount() == 20);
		// the dates without their time, one- and two-digit days alike (activity 23)
		TextView time = allList.getAdapter().getView(2, null, allList).findViewById(R.id.tv_activities_createtime);
		assertEquals("时间：2026/12/1至2026/12/28", time.getText().toString());
		// onFooterRefresh(null) does what a pull-up would; 2 s are then advanced before waiting
		// for the longer list.
		all.onFooterRefresh(null);
		advance(2000);
		waitUntil(() -> allList.getAdapter().getCount() == 25);
		click(allList, 0);
		Intent intent = nextStarted();
		assertEquals(ActivitiesActivity.class.getName(), intent.getComponent().getClassName());
		// Row 0 carries ObjId 25, the highest id, so the list runs from the highest activity id
		// down.
		assertEquals(25, intent.getIntExtra("ObjId", 0));
		ActivitiesActivity activity = launch(ActivitiesActivity.class, intent).get();
		WebView web = activity.findViewById(R.id.wv_activities);
		String page = shadowOf(web).getLastLoadedUrl();
		// Only the prefix is fixed because the access token at the end varies. The URL carries
		// apptype 4, the user's id and the object id.
		assertTrue(page, page.startsWith("http://m.video.example/huodong/25.html?apptype=4&userid=" + uid + "&objid=25&access_token="));
		activity.findViewById(R.id.btn_activities_share).performClick();
		// The share dialog's message must carry FromShare=1 in its link.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("FromShare=1"));
		// joining happens in the pages: 21 of them joined, the user's list pages after 20
		for (int id = 1; id <= 21; id++) {
			// Each page's stream is opened and closed without reading; the request reaching the
			// server is enough. Ids 1 to 21 give 21 joined activities.
			new URL("http://m.video.example/huodong/" + id + ".html?apptype=4&userid=" + uid + "&objid=" + id).openStream().close();
		}
		UserActivitiesActivity mine = launch(UserActivitiesActivity.class, null).get();
		ListView mineList = mine.findViewById(R.id.lv_useractivities);
		// The user's own list shows 20 on its first page, and the 21st appears after one pull-up.
		waitUntil(() -> mineList.getAdapter() != null && mineList.getAdapter().getCount() == 20);
		time = mineList.getAdapter().getView(0, null, mineList).findViewById(R.id.tv_activities_createtime);
		assertEquals("时间：2026/10/1至2026/10/28", time.getText().toString());
		mine.onFooterRefresh(null);
		advance(2000);
		waitUntil(() -> mineList.getAdapter().getCount() == 21);
		JsonProxy.GetActivities last = (JsonProxy.GetActivities) mineList.getAdapter().getItem(20);
		// The last entry is activity 1, the first one joined, so this list also runs newest first.
		// Its join date must start with "20".
		assertEquals(1, last.getActivityID());
		assertTrue(last.getCanyuDate().startsWith("20"));
		// the record screen's pages close with it
		recordScreen.pause().stop().destroy();
		assertTrue(all.isDestroyed());
	}
}
