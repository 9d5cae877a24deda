/*
 * Shows the page given by the "LinkUrl" extra in a WebView and hands any download it starts to
 * whatever app handles ACTION_VIEW for that URL. A share button opens the OnekeyShare dialog with
 * the link, the "Name" text and the "ImgUrl" image, and a back button finishes the screen. When
 * the network check fails, the page is not loaded and the share button gets no listener, so only
 * back responds.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentenia.baomihuawang.utils.Util;
import com.com.baomihuawang.androidclient.R;

public class ExtensionActivity extends SquareDanceActivity {

	Button btn_extension_share,btn_extension_back;
	WebView wv_extension;
	Context context;
	String LinkUrl, Name, ImgUrl;
	Intent intent;
	Bundle bundle;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extension);
		btn_extension_share = (Button)findViewById(R.id.btn_extension_share);
		btn_extension_back = (Button)findViewById(R.id.btn_extension_back);
		wv_extension = (WebView)findViewById(R.id.wv_extension);
		context=this;
		
		intent = getIntent();
		bundle = intent.getExtras();
		// The extras must be present; any missing key reads as null and is passed on as is.
		LinkUrl = bundle.getString("LinkUrl");
		Name = bundle.getString("Name");
		ImgUrl = bundle.getString("ImgUrl");
		
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			if (wv_extension != null) {

				// The file is not fetched by the WebView; the URL is opened with an ACTION_VIEW
				// intent instead.
				wv_extension.setDownloadListener(new DownloadListener() {
					public void onDownloadStart(String url, String userAgent,
							String contentDisposition, String mimetype,
							long contentLength) {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
				});
				wv_extension.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
					}
				});
				wv_extension.loadUrl(LinkUrl);
				wv_extension.getSettings().setJavaScriptEnabled(true);				
			}
			btn_extension_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					 showShare();
				}
			});
		
		}
		
		btn_extension_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				ExtensionActivity.this.finish();
			}
		});
	}
	private void showShare() 
	{
			// The SDK is initialised on every share, before the dialog is built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			//关闭sso授权
			oks.disableSSOWhenAuthorize();
			
			// 分享时Notification的图标和文字
			oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
			// title标题
			oks.setTitle(getString(R.string.share));
			oks.setTitle(Name);
			// titleUrl是标题的网络链接
			oks.setTitleUrl(LinkUrl);
			// text是分享文本
			oks.setText(LinkUrl);
			// imageUrl网络图片地址
			oks.setImageUrl(ImgUrl);
			// url
			oks.setUrl(LinkUrl);
			// comment是我对这条分享的评论
			oks.setComment(Name);
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl(LinkUrl);
			// 启动分享GUI
			oks.show(this);
	}
}
