/*
 * Shows the user's personal page. The id comes from the "user" preferences, and the nickname comes
 * from a GetUser request sent in onCreate and again in onStart, so the name is read again whenever
 * the screen becomes visible, such as after returning from the nickname editor. Four rows start
 * other screens through one shared Intent. The three record rows also send a CountCode report
 * whose reply is ignored. The nickname field is written only by the GetUser callback, so it stays
 * null until the first reply arrives.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;

/**
 * 个人主页
 */
public class PersonalActivity extends SquareDanceActivity {
	/**
	 * One Intent serves every click: setClass replaces its target, but extras added by the
	 * nickname row stay on it for later targets.
	 */
	Intent intent;
	Context context;
	TextView tv_nickname, tv_userid;
	SharedPreferences sharedPreferences;
	String nickname;
	private LinearLayout ll_play_recode, ll_share_recode, ll_activities_recode;
	RelativeLayout rl_userinfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal);
		context = this;
		intent = new Intent();
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		ll_play_recode = (LinearLayout) findViewById(R.id.ll_play_recode);
		ll_share_recode = (LinearLayout) findViewById(R.id.ll_share_recode);
		ll_activities_recode = (LinearLayout) findViewById(R.id.ll_activities_recode);
		rl_userinfo = (RelativeLayout) findViewById(R.id.rl_userinfo);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_userid = (TextView) findViewById(R.id.tv_userid);

		// A missing "uid" reads as 0, which is shown as "0" and sent as the user id in every
		// request below.
		tv_userid.setText(sharedPreferences.getInt("uid", 0) + "");
		APIResult.AResult.GetUser(sharedPreferences.getInt("uid", 0),
				new APIResult.CallbackHandler() {

					public void getResult(APIResult.CallBackResult result) {
						nickname = JsonProxy.JsongetUser(result.value).getNickName();
						tv_nickname.setText(nickname);

					}
				});
		/**
		 * 修改昵称
		 */
		rl_userinfo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent.setClass(context, ModifyNicknameActivity.class);
				Bundle bundle = new Bundle();
				// Passes the nickname last received; if the row is tapped before GetUser replies,
				// this is null.
				bundle.putString("nickname", nickname);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		/**
		 * 播放记录
		 */
		ll_play_recode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent.setClass(context, PlayRecordActivity.class);
				startActivity(intent);
				// The report is sent after startActivity, and its reply is dropped by the empty
				// callback.
				APIResult.AResult.CountCode(5, "playhistory", 0,
						sharedPreferences.getInt("uid", 0), "me",
						new APIResult.CallbackHandler() {

							public void getResult(APIResult.CallBackResult result) {

							}
						});

			}
		});
		/**
		 * 活动记录
		 */
		ll_activities_recode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent.setClass(context, ActivitiesRecordActivity.class);
				startActivity(intent);
				APIResult.AResult.CountCode(5, "huodongindex", 0,
						sharedPreferences.getInt("uid", 0), "me",
						new APIResult.CallbackHandler() {

							public void getResult(APIResult.CallBackResult result) {

							}
						});

			}
		});

		/**
		 * 分享记录
		 */
		ll_share_recode.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intent.setClass(context, ShareRecordActivity.class);
				startActivity(intent);
				APIResult.AResult.CountCode(5, "sharehistory", 0,
						sharedPreferences.getInt("uid", 0), "me",
						new APIResult.CallbackHandler() {

							public void getResult(APIResult.CallBackResult result) {

							}
						});

			}
		});
	}

	protected void onStart() {
		super.onStart();
		// Also runs on the first start, so the first launch sends GetUser twice; whichever reply
		// arrives last sets the shown name.
		APIResult.AResult.GetUser(sharedPreferences.getInt("uid", 0),
				new APIResult.CallbackHandler() {
					public void getResult(APIResult.CallBackResult result) {
						nickname = JsonProxy.JsongetUser(result.value).getNickName();
						tv_nickname.setText(nickname);

					}
				});
	}

}
