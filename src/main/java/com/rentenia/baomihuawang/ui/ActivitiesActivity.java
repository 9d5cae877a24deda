/*
 * Shows one activity's web page in a WebView and lets the user share a link to it. onCreate reads
 * the activity id, name, image URL and page URL from the launching Intent's extras and the user id
 * from the "user" preferences, then derives an access token from them, a constant salt and the
 * current hour and minute. The same query string of app type, user id, object id and token is
 * appended to the page URL for loading and, with FromShare=1 added, to each link given to the
 * share dialog. Loading and the share button are set up only when the network check passes; the
 * back button closes the screen in either case.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentenia.baomihuawang.utils.Util;
import com.com.baomihuawang.androidclient.R;

import java.util.Calendar;

public class ActivitiesActivity extends SquareDanceActivity {

	Button btn_activities_share;
	Button btn_activities_back;
	WebView wv_activities;
	Context context;
	Intent intent;

	int ObjId;
	String Name;
	String ImgUrl;
	String LinkUrl;
	String android_id;
	Bundle bundle;
	SharedPreferences sharedPreferences;
	int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities);
		btn_activities_share = (Button) findViewById(R.id.btn_activities_share); // 设置事件按钮
		btn_activities_back = (Button) findViewById(R.id.btn_activities_back); // 设置事件按钮
		wv_activities = (WebView) findViewById(R.id.wv_activities);
		context = this;
		// 获取传来的值
		intent = getIntent();
		bundle = intent.getExtras();
		// getExtras returns null when the caller set no extras, so callers must pass a Bundle;
		// absent keys yield 0 for ObjId and null for the strings.
		ObjId = bundle.getInt("ObjId");
		Name = bundle.getString("Name");
		ImgUrl = bundle.getString("ImgUrl");
		LinkUrl = bundle.getString("LinkUrl");
		// 获取目前登录用户的ID
		sharedPreferences = getSharedPreferences("user",// 数据存储文件的名称
				Context.MODE_PRIVATE);
		// 0 is used as the user id when none has been saved.
		uid = sharedPreferences.getInt("uid", 0);
		// 获取现在时间
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The token input includes this hour:minute text, so a page opened in a different minute
		// gets a different access_token.
		String stime = Util.format(hour) + ":" + Util.format(minute);
		// 生成私钥 access_token
		android_id = Util.md5(String.valueOf(ObjId) + uid + "YOUR_ACCESS_TOKEN_SALT" + stime);
		// 检测网络状态
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			if (wv_activities != null) {
				// 设置Web视图
				wv_activities.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {

					}
				});
				// With ObjId 12 and uid 3 the request is LinkUrl followed by
				// ?apptype=4&userid=3&objid=12&access_token= and the md5 result.
				wv_activities.loadUrl(LinkUrl + "?apptype=4&userid=" + uid
						+ "&objid=" + ObjId + "&access_token=" + android_id);
				wv_activities.getSettings().setJavaScriptEnabled(true); // 设置可以支持Javascript
			}
			// 设置事件按钮的单击事件,分享
			btn_activities_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare(); // 分享
				}
			});
		}
		// 返回
		btn_activities_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 分享
	private void showShare() {
		// The SDK is initialised on each share tap, just before the dialog is built and shown.
		ShareSDK.initSDK(this); // 初始化SDK
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); // 相当于关闭SSO授权

		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));

		oks.setTitle(getString(R.string.share)); // 设置标题
		// This second setTitle replaces the one before it, so the shared title is the activity
		// name.
		oks.setTitle(Name);
		// Every link field repeats the loaded page URL with FromShare=1 appended.
		oks.setTitleUrl(LinkUrl + "?apptype=4&userid=" + uid + "&objid="
				+ ObjId + "&access_token=" + android_id + "&FromShare=1"); // 设置标题链接

		// setText是分享文本
		oks.setText(LinkUrl + "?apptype=4&userid=" + uid + "&objid=" + ObjId
				+ "&access_token=" + android_id + "&FromShare=1"); // 设置文字内容
		oks.setImageUrl(ImgUrl); // 设置分享图片的URL
		oks.setUrl(LinkUrl + "?apptype=4&userid=" + uid + "&objid=" + ObjId
				+ "&access_token=" + android_id + "&FromShare=1"); // 设置网址

		oks.setComment(Name); // 设置我对此分享的评论
		oks.setSite(getString(R.string.app_name));
		oks.setSiteUrl(LinkUrl + "?apptype=4&userid=" + uid + "&objid="
				+ ObjId + "&access_token=" + android_id + "&FromShare=1");
		oks.show(this);
	}

}
