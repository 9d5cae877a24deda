/*
 * Shows an article page by loading a web page for the item id from the launching intent into a
 * WebView, with its comments listed below and paged by pull-to-refresh. onCreate reads the id,
 * title and image URL from the intent extras and builds MD5 signatures from the id, the stored
 * user id and a fixed string. It then calls init for the first comment page and, when online,
 * count for the like and comment badges. A like is limited to one per calendar day through a row
 * in the local "zan" table keyed by title. Sending a comment or a like reports to the server, and
 * the callback refreshes what is shown. Touching outside a focused EditText hides the soft
 * keyboard.
 */
package com.rentenia.baomihuawang.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentenia.adapter.ContentListAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.APIResult.CallBackResult;
import com.rentenia.baomihuawang.utils.APIResult.CallbackHandler;
import com.rentenia.baomihuawang.utils.BadgeView;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.JsonProxy.ContentList;
import com.rentenia.baomihuawang.utils.MyListView;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.rentenia.entity.download;
import com.rentenia.refresh.PullToRefreshView;
import com.rentenia.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.rentenia.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.com.baomihuawang.androidclient.R;

import java.util.Calendar;
import java.util.List;

/**
 * 图文页面
 */
public class GraphicActivity extends SquareDanceActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	WebView wv_graphic;
	RelativeLayout relativeLayout2, relativeLayout3, relativeLayout4,
			rl_ll, rl_write_content, rl_loading;
	Button btn_graphic_back, btn_graphic_send, btn_graphic_share,
			btn_graphic_dianzan, btn_graphic_content, btn_content;
	EditText et_graphic_content;
	ScrollView scrollView;
	MyListView lv_graphic_content;
	/**
	 * list holds the parsed count response, list1 the comments on screen that footer refresh
	 * appends to, and list2 the most recently fetched extra page.
	 */
	List<ContentList> list = null;
	List<ContentList> list1 = null;
	List<ContentList> list2 = null;
	Context context;
	/**
	 * objectid comes from the "videoid" extra and uid from preferences (0 when none is stored);
	 * reviewCount and zanCount persist between count() calls, so a failed parse leaves the
	 * previous values.
	 */
	int objectid, uid, reviewCount, zanCount;
	/**
	 * android_id signs like requests and android_id2 signs comment requests; each click handler
	 * recomputes its signature with the current time just before sending.
	 */
	String title, imgurl, android_id, android_id2;
	SharedPreferences sharedPreferences;
	TextView tv_graphic_reviewCount, tv_write_content;
	SQLiteDatabase db;
	PullToRefreshView mPullToRefreshView;
	ViewRecycler mViewRecycler = new ViewRecycler();
	InputMethodManager imm;// 输入法管理
	/**
	 * Tracks whether the comment input panel relativeLayout3 is visible; both toggle handlers and
	 * a sent comment update it together with the visibility.
	 */
	boolean flag = false;// 控制输入评论框
	Bundle bundle;
	Intent intent;
	ProgressBar loadprogress3;// 进度条
	BadgeView badge, badge2;
	/**
	 * Next page for footer refresh; init loads page 1 itself, so the counter restarts at 2.
	 */
	int page=2;// 控制图文刷新页码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.graphic);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		btn_graphic_back = (Button) findViewById(R.id.btn_graphic_back);
		wv_graphic = (WebView) findViewById(R.id.wv_graphic);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		et_graphic_content = (EditText) findViewById(R.id.et_graphic_content);
		btn_graphic_send = (Button) findViewById(R.id.btn_graphic_send);
		btn_graphic_share = (Button) findViewById(R.id.btn_graphic_share);
		btn_graphic_dianzan = (Button) findViewById(R.id.btn_graphic_dianzan);
		btn_graphic_content = (Button) findViewById(R.id.btn_graphic_content);
		lv_graphic_content = (MyListView) findViewById(R.id.lv_graphic_content);
		tv_graphic_reviewCount = (TextView) findViewById(R.id.tv_graphic_reviewCount);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		btn_content = (Button) findViewById(R.id.btn_content);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root3);
		rl_ll = (RelativeLayout) findViewById(R.id.rl_ll);
		rl_write_content = (RelativeLayout) findViewById(R.id.rl_write_content);
		tv_write_content = (TextView) findViewById(R.id.tv_write_content);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
		loadprogress3 = (ProgressBar) findViewById(R.id.loadprogress3);
		context = this;
		// Screen height in pixels, used to size the loading overlay; the width read below is
		// discarded.
		int c = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		ViewGroup.LayoutParams layoutParams = rl_loading.getLayoutParams();
		// The loading overlay is made 144 pixels shorter than the screen, e.g. 1776 px tall on a
		// 1920 px screen.
		layoutParams.height = c - 144;
		rl_loading.setLayoutParams(layoutParams);

		// 打开数据库
		db = DBHelper.getDB(context);

		intent = getIntent();
		// The intent must carry extras; getInt yields 0 if "videoid" is absent.
		bundle = intent.getExtras();
		objectid = bundle.getInt("videoid");
		title = bundle.getString("videoname");
		imgurl = bundle.getString("videoimgurl");
		badge = new BadgeView(this, btn_graphic_dianzan);
		badge2 = new BadgeView(this, btn_graphic_content);

		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		uid = sharedPreferences.getInt("uid", 0);
		// 进行签名
		android_id = Util.md5(String.valueOf(objectid) + uid + "SIGN_SALT" + "1");
		android_id2 = Util.md5(String.valueOf(objectid) + uid + "SIGN_SALT" + "5");
		init();// 加载评论list

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Offline, only the offline layout relativeLayout4 is shown; no page, comments count or
		// action buttons except back are wired up.
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			if (wv_graphic != null) {
				// The loading overlay stays until the page finishes loading, then the content area
				// rl_ll replaces it.
				wv_graphic.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {

						rl_loading.setVisibility(View.GONE);
						rl_ll.setVisibility(View.VISIBLE);

					}
				});
				
				wv_graphic.loadUrl("http://m.video.example/blog/"+objectid);
				
				WebSettings Webs = wv_graphic.getSettings();// 获取webview设置属性
				Webs.setJavaScriptEnabled(true);// 允许执行js代码
			}
			
			// Badge counts are requested only when the network is available.
			count();

			// 点赞
			btn_graphic_dianzan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Builds a date string year/month/day for the once-a-day check; Calendar
					// months start at 0, hence month + 1.
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR); // 获取年
					int month = c.get(Calendar.MONTH); // 获取月(月份是从0开始)
					int day = c.get(Calendar.DAY_OF_MONTH); // 获取日
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					String systemtime = year + "/" + Util.format(month + 1)
							+ "/" + Util.format(day);
					String stime = Util.format(hour) + ":"
							+ Util.format(minute);
					// 进行签名
					android_id = Util.md5(String.valueOf(objectid) + uid + "SIGN_SALT" + "1"
							+ stime);
					// Without a title nothing happens, because the local like record is keyed by
					// title.
					if (title != null && !"".equals(title)) {
						// An existing row allows a new like only when its stored updatetime
						// differs from today's date string; the row then gets today's date.
						if (getzan(title) != null
								&& !"".equals(getzan(title))) {
							// 已有记录，每天只能点赞一次
							if (getzan(title) != null
									&& !"".equals(getzan(title))
									&& getzan(title).getUpdatetime() != systemtime
									&& !systemtime.equals(getzan(title)
											.getUpdatetime())) {
								// The success toast appears before the server replies, and the
								// local record is updated regardless of the server result.
								Toast.makeText(context, "点赞成功！",
										Toast.LENGTH_SHORT).show();
								ContentValues values = new ContentValues();
								values.put("updatetime", systemtime);
								db.update("zan", values, "videoname=?",
										new String[] { title });
								APIResult.AResult.addZanCount(objectid, uid, 1,
										android_id, new CallbackHandler() {

											@Override
											public void getResult(
													CallBackResult result) {
												// Badges are reloaded after the server answers,
												// whatever the answer.
												count();

											}
										});

							} else {
								Toast.makeText(context, "您今天已点过赞，请明天再赞！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// First like for this title: a row with id, title and today's date is
							// inserted, then the server is told.
							Toast.makeText(context, "点赞成功！",
									Toast.LENGTH_SHORT).show();
							ContentValues values = new ContentValues();
							values.put("videoid", objectid);
							values.put("videoname", title);
							values.put("updatetime", systemtime);
							db.insert("zan", null, values);
							APIResult.AResult.addZanCount(objectid, uid, 1,
									android_id, new CallbackHandler() {

										@Override
										public void getResult(
												CallBackResult result) {
											count();

										}
									});
						}
					}

				}

			});

			// 评论
			btn_graphic_send.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Calendar c = Calendar.getInstance();
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					String stime = Util.format(hour) + ":"
							+ Util.format(minute);
					android_id2 = Util.md5(String.valueOf(objectid) + uid + "SIGN_SALT" + "5"
							+ stime);
					// An empty input only hides the keyboard and shows a warning; no request is
					// sent.
					if (et_graphic_content.getText().toString() != null
							&& !"".equals(et_graphic_content.getText()
									.toString())) {
						// 输入框隐藏
						imm.hideSoftInputFromWindow(
								et_graphic_content.getWindowToken(), 0);
						// The panel is closed and flag cleared before sending, keeping the toggle
						// state consistent.
						relativeLayout3.setVisibility(View.GONE);
						flag = false;
						APIResult.AResult.addContent(objectid, uid, 1,
								android_id2, et_graphic_content.getText()
										.toString(), new CallbackHandler() {

									@Override
									public void getResult(CallBackResult result) {
										// Success is judged only by errmsg equal to "成功"; then the
										// input is cleared, the first comment page reloaded
										// (resetting page) and the badges refreshed.
										String errmsg = JsonProxy
												.JsongetContentResult(
														result.value)
												.getErrmsg();
										if (errmsg == "成功"
												|| "成功".equals(errmsg)) {
											Toast.makeText(context, "评论成功！",
													Toast.LENGTH_LONG).show();
											et_graphic_content.setText("");
											init();
											count();
										} else {
											Toast.makeText(context, "评论失败！",
													Toast.LENGTH_LONG).show();
										}

									}
								});
					} else {
						imm.hideSoftInputFromWindow(
								et_graphic_content.getWindowToken(), 0);
						Toast.makeText(context, "评论内容不能为空！",
								Toast.LENGTH_LONG).show();
					}

				}

			});

			// 点击显示评论列表
			btn_graphic_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Scrolls down by relativeLayout2's measured height, bringing the content
					// after it to the top.
					scrollView.scrollTo(0, relativeLayout2.getMeasuredHeight());
				}
			});

			// 分享
			btn_graphic_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					showShare();
				}
			});

			// 唤出评论框
			// 点击btn_content显示评论框
			btn_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same toggle as the tv_write_content handler; both share flag, so either one
					// closes a panel the other opened.
					if (!flag) {
						relativeLayout3.setVisibility(View.VISIBLE);
						flag = true;
					} else {
						relativeLayout3.setVisibility(View.GONE);
						flag = false;
					}
				}
			});
			// 点击tv_write_content显示评论框
			tv_write_content.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!flag) {
						relativeLayout3.setVisibility(View.VISIBLE);
						flag = true;
					} else {
						relativeLayout3.setVisibility(View.GONE);
						flag = false;
					}
				}
			});
		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
		}
		// 点击返回键，实现返回操作

		btn_graphic_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back is wired in both the online and offline branches.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the views held by mViewRecycler when the activity is destroyed.
		mViewRecycler.recycleAllActiveViews();
	}

	public void init() {
		// Runs whenever the list is rebuilt from the start, i.e. on create, after a sent comment
		// and on header refresh.
		page = 2; // 重新加载第一页，下一次上拉从第二页开始
		// Requests page 1 with minid 0 and replaces list1 with a new list and adapter, so earlier
		// appended pages are dropped; the header text shows the review count from the same
		// response.
		APIResult.AResult.getContentList(objectid, 1, 1, 0,
				new CallbackHandler() {
					@Override
					public void getResult(CallBackResult result) {
						list1 = JsonProxy.JsongetContentList(result.value);
						ContentListAdapter adapter = new ContentListAdapter(
								context, 0, list1);
						lv_graphic_content.setAdapter(adapter);
						lv_graphic_content.setFocusable(false);
						tv_graphic_reviewCount.setText("共有"
								+ JsonProxy.JsongetreviewCount(result.value)
										.getReviewCount() + "条评论");
					}
				}

		);
	}

	/**
	 * 数字徽章
	 */
	public void count() {
		APIResult.AResult.getZanContentCount(objectid, 1,
				new CallbackHandler() {

					@Override
					public void getResult(CallBackResult result) {
						try {
							// Parse errors are swallowed; zanCount and reviewCount then keep their
							// previous values.
							list = JsonProxy.JsongetZanContentCount(result.value);
							if(list.size()>0){
								zanCount = list.get(0).getZanCount();
								reviewCount = list.get(0).getReviewCount();
							}

						} catch (Exception e) {

						}
						// Badges are shown only for nonzero counts, capped as text: 1200 shows
						// "999+", 42 shows "42"; a count back at 0 leaves the old badge as it was.
						if (zanCount != 0) {
							if (zanCount > 999) {
								badge.setText("999+");
								badge.show();
							} else {
								badge.setText(String.valueOf(zanCount));
								badge.show();
							}
						}

						if (reviewCount != 0) {
							if (reviewCount > 999) {
								badge2.setText("999+");
								badge2.show();
							} else {
								badge2.setText(String.valueOf(reviewCount));
								badge2.show();
							}
						}

					}
				}

		);
	}

	private void showShare() {

		// ShareSDK is initialised on every share tap before building the share dialog.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题
		oks.setTitle(getString(R.string.share));
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl("http://m.video.example/blog/"+objectid+"_ly=appshare");
		// text是分享文本
		oks.setText(title+"http://m.video.example/blog/"+objectid+"_ly=appshare");
		// imageUrl是图片的网络路径
		oks.setImageUrl(imgurl);
		// url是分享链接
		oks.setUrl("http://m.video.example/blog/"+objectid+"_ly=appshare");
		// comment是对这条分享的评论
		oks.setComment(title);
		// site是分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://m.video.example/blog/"+objectid+"_ly=appshare");
		// 启动分享GUI
		oks.show(this);
	}

	/**
	 * 获取点赞信息
	 */
	public download getzan(String videoname) {
		// Returns null when no row matches videoname, otherwise only the first row's image URL and
		// updatetime; the cursor is closed in both cases.
		download dl = null;
		Cursor cursor = db.query("zan", null, "videoname=?",
				new String[] { videoname }, null, null, null);
		if (cursor.moveToNext()) {
			dl = new download();
			dl.setVideoimgurl(cursor.getString(cursor
					.getColumnIndex("videoimgurl")));
			dl.setUpdatetime(cursor.getString(cursor
					.getColumnIndex("updatetime")));
		}
		cursor.close();
		return dl;
	}

	/**
	 * 点击空白处隐藏软件盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// True only for an EditText with the touch strictly outside its window rectangle, e.g. a
		// 300x50 field at (10,200) gives true for a touch at (5,220); any other view, or null,
		// gives false.
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {

				return false;
			} else {

				return true;
			}
		}

		return false;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_DOWN may hide the keyboard and then goes through normal dispatch; other actions
		// go to the window first and fall back to onTouchEvent.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {

			View v = getCurrentFocus();
			// getCurrentFocus may return null, but isShouldHideInput is then false, so v is
			// non-null whenever its window token is read.
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			String str = "http://wap.example";
			return (url.length() == url.replace(str, "").length());
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Loading starts after a 1000 ms delay, and the footer indicator is completed before the
		// request is sent.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 在此设置加载更多
				mPullToRefreshView.onFooterRefreshComplete();	
				// minid is the review ID of the last comment shown, or 0 when none are loaded, and
				// is sent with the page number.
				int minid = 0;
				if(list1!=null&&list1.size()!=0){
					minid = list1.get(list1.size()-1).getReviewID();
				}
				APIResult.AResult.getContentList(objectid, 1, page, minid, new CallbackHandler() {
					@Override
					public void getResult(CallBackResult result) {
						list2 = JsonProxy.JsongetContentList(result.value);
						// Only a non-empty page is appended and the adapter rebuilt; an empty
						// reply leaves the list unchanged.
						if(list2.size()>0){
							list1.addAll(list2);
							ContentListAdapter adapter = new ContentListAdapter(
										context, 0, list1);
								lv_graphic_content.setAdapter(adapter);
						}
						// page advances after every reply, including an empty one.
						page++;
					}
					
				});
			}

		}, 1000);

	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the indicator is completed and init reloads page 1, which also
		// resets page to 2.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 在此设置下拉刷新
				mPullToRefreshView.onHeaderRefreshComplete();

				init();

			}

		}, 1000);

	}
}
