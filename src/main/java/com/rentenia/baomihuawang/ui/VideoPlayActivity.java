/*
 * Plays one video in a SurfaceView through the Player helper, with a two-page ViewPager of
 * comments and related videos beneath it, plus like, download and share buttons and configurable
 * banner slots. onCreate reads the user id and four ad-slot settings from SharedPreferences and
 * sizes the player to 16:9. Only when the network is up does it wire the tabs, call init() to open
 * the database and resolve videoid, and request the stream address, which a background thread then
 * plays. Server calls return through APIResult callbacks, and the shared db handle records plays,
 * shares, downloads and likes in local tables. The playback position survives onPause/onRestart in
 * the static seekto, and three places resize the surface with the same landscape/portrait rule.
 */
package com.rentenia.baomihuawang.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telnenor.mobile.sdk.MmuSDK;
import com.telnenor.mobile.sdk.config.BannerController;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MmuController;
import com.telnenor.mobile.sdk.config.MmuSDKFactory;
import com.rentenia.adapter.ContentListAdapter;
import com.rentenia.adapter.RelatedVideoAdapter;
import com.rentenia.async.AsyncBitmapLoaderIV;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.BadgeView;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Player;
import com.rentenia.baomihuawang.utils.RotateManager;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.rentenia.entity.download;
import com.rentenia.multithreading.Downloader;
import com.rentenia.refresh.PullToRefreshView;
import com.com.baomihuawang.androidclient.R;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends SquareDanceActivity implements PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Message code the playback thread sends once its playUrl attempt ends; handler reacts by
	 * hiding the loading spinner.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private PowerManager powerManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private Button btnPause;
	private Button btnPlay;
	private RelativeLayout rl_title;
	public MediaPlayer mediaPlayer;
	ListView lv_related_video, lv_content;
	List<JsonProxy.FocusPicture> list = null;
	List<JsonProxy.ContentList> listCount = null;
	List<JsonProxy.ContentList> list1 = null;
	List<JsonProxy.ContentList> list2 = null;
	RelatedVideoAdapter adapter;
	ContentListAdapter adapter2;
	private SurfaceView surfaceView;
	private Button btnScreenFull;
	private SeekBar skbProgress;
	private Player player;
	private RelativeLayout relativeLayout1;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout4;
	private RelativeLayout rl_surfaceView;
	private RelativeLayout rl_control;
	ProgressBar loadprogress;
	String videoname;
	String videoimgurl;
	String videourl;
	String url1;
	String m_url1;
	String m_url2;
	String m_url3;
	String m_url4;
	String c_url1;
	String c_url2;
	String c_url3;
	String c_url4;
	String url;
	/**
	 * Read from the "user" preferences with default 0, and mixed into the like and comment
	 * signatures and server calls.
	 */
	int uid;
	Map<String, String> map;
	Map<String, String> map1;
	View view_gdt;
	View view_baidu;
	View view_ali;
	View view_bmh;
	SharedPreferences sharedPreferences3;
	SharedPreferences share1;
	SharedPreferences share2;
	SharedPreferences share3;
	SharedPreferences share4;
	/**
	 * Slot status read from advert1..advert4; 0, the default when the key is missing, disables the
	 * slot. init() only consults slots 1 and 4.
	 */
	int status1;
	int status2;
	int status3;
	int status4;
	/**
	 * Banner type for each slot ("gdt", "baidu", "tanx" or "bmh"); an empty default falls into the
	 * else branches in init().
	 */
	String cbExt1;
	String cbExt2;
	String cbExt3;
	String cbExt4;
	RelativeLayout baidubanner;
	RelativeLayout gdtbanner;
	ViewGroup taobaobanner;
	RelativeLayout bmhbanner;
	private RelativeLayout relativeLayout3;
	ImageView iv_bmhbanner;
	Context context;
	Intent intent;
	Bundle bundle;
	SQLiteDatabase db;
	boolean isNetwork;
	Button btn_video_back, btn_share, btn_download;
	View btn_dianzan;
	BadgeView badge, badge2;
	private TextView t1, t2;
	private ViewPager mPager;// 页卡内容
	private List<View> listViews; // Tab页面列表
	private ImageView cursor;// 动画图片
	private int offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	EditText et_content;
	Button btn_send;
	TextView tv_title;
	/**
	 * Next comment page for footer refresh; loadComments resets it to 2 and each successful footer
	 * load adds one.
	 */
	int page = 2;// 分页
	int videoid;
	PullToRefreshView mPullToRefreshView;
	String path;
	int zanCount;
	int reviewCount;
	/**
	 * Static, so it outlives this instance: onPause stores the player position, onRestart seeks
	 * back to it, and onDestroy zeroes it so the next video starts at 0.
	 */
	public static int seekto = 0;
	String android_id;
	String android_id2;
	/**
	 * True means the controls are hidden; the surface tap listener and handler message 2 keep it
	 * in step with rl_control and rl_title.
	 */
	boolean visibility_Flag = true;
	InputMethodManager imm;
	private BannerProperties properties;
	private BannerController<?> mController;
	private RotateManager mRotateMgr;
	/**
	 * Released in onDestroy through recycleAllActiveViews.
	 */
	ViewRecycler mViewRecycler = new ViewRecycler();

	private AsyncBitmapLoaderIV asyncLoader = new AsyncBitmapLoaderIV();
	private AdView bannerAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplay);
		// Keeps the display on for as long as this window is visible, separately from the wake
		// lock taken in onResume.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		context = this;
		btn_video_back = (Button) findViewById(R.id.btn_video_back);
		btn_share = (Button) findViewById(R.id.btn_share);
		btn_download = (Button) findViewById(R.id.btn_download);
		btn_dianzan = findViewById(R.id.btn_dianzan);
		tv_title = (TextView) findViewById(R.id.tv_title);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		// Missing preference keys yield 0 and "", so a slot that was never configured stays
		// disabled with no image or link URLs.
		sharedPreferences3 = getSharedPreferences("user", MODE_PRIVATE);
		uid = sharedPreferences3.getInt("uid", 0);
		share1 = getSharedPreferences("advert1", MODE_PRIVATE);
		share2 = getSharedPreferences("advert2", MODE_PRIVATE);
		share3 = getSharedPreferences("advert3", MODE_PRIVATE);
		share4 = getSharedPreferences("advert4", MODE_PRIVATE);
		status1 = share1.getInt("status", 0);
		status2 = share2.getInt("status", 0);
		status3 = share3.getInt("status", 0);
		status4 = share4.getInt("status", 0);
		cbExt1 = share1.getString("cbExt0", "");
		cbExt2 = share2.getString("cbExt0", "");
		cbExt3 = share3.getString("cbExt0", "");
		cbExt4 = share4.getString("cbExt0", "");
		m_url1 = share1.getString("m_url", "");
		m_url2 = share2.getString("m_url", "");
		m_url3 = share3.getString("m_url", "");
		m_url4 = share4.getString("m_url", "");
		c_url1 = share1.getString("c_url", "");
		c_url2 = share2.getString("c_url", "");
		c_url3 = share3.getString("c_url", "");
		c_url4 = share4.getString("c_url", "");

		// The thread policy only logs disk and network work on the main thread, but the VM policy
		// kills the process on a leaked SQLite object, so every Cursor opened here must be closed
		// before it is dropped.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
				.build());
		surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
		loadprogress = (ProgressBar) this.findViewById(R.id.loadprogress);
		rl_title = (RelativeLayout) this.findViewById(R.id.rl_title);
		rl_control = (RelativeLayout) this.findViewById(R.id.rl_control);
		rl_surfaceView = (RelativeLayout) this.findViewById(R.id.rl_surfaceView);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		// Three separate inflations of the same gdtbanner layout give three distinct containers,
		// so any one of them can serve as list header while another serves as footer.
		view_gdt = this.getLayoutInflater().inflate(R.layout.gdtbanner, null,
				false);
		view_baidu = this.getLayoutInflater().inflate(R.layout.gdtbanner, null,
				false);
		view_ali = this.getLayoutInflater().inflate(R.layout.gdtbanner, null,
				false);
		view_bmh = this.getLayoutInflater().inflate(R.layout.bmhbanner, null,
				false);
		gdtbanner = (RelativeLayout) view_gdt.findViewById(R.id.gdtbanner);
		baidubanner = (RelativeLayout) view_baidu.findViewById(R.id.gdtbanner);
		taobaobanner = (ViewGroup) view_ali.findViewById(R.id.gdtbanner);
		bmhbanner = (RelativeLayout) view_bmh.findViewById(R.id.bmhbanner);
		iv_bmhbanner = (ImageView) view_bmh.findViewById(R.id.iv_bmhbanner);
		
		// Sizes the portrait player to 16:9 of the display width; for example a width of 1080
		// gives 1080 * 9 / 16 = 607 after integer truncation.
		int displaywidth = getWindowManager().getDefaultDisplay().getWidth();
 		android.view.ViewGroup.LayoutParams lpSurface = surfaceView
 				.getLayoutParams();
		lpSurface.height = displaywidth * 9 / 16;
		lpSurface.width = displaywidth;
		surfaceView.setLayoutParams(lpSurface);
		surfaceView.setBackgroundResource(R.drawable.vedioscreen);
		// Controls and title start gone; the first tap on rl_surfaceView shows them.
		rl_control.setVisibility(View.GONE);
		rl_title.setVisibility(View.GONE);
		android.view.ViewGroup.LayoutParams lpbmh = iv_bmhbanner
				.getLayoutParams();
		// The house banner is one fifth of the width tall, for example 1080 / 5 = 216.
		lpbmh.height = displaywidth / 5;
		lpbmh.width = displaywidth;
		iv_bmhbanner.setLayoutParams(lpbmh);

		btnScreenFull = (Button) findViewById(R.id.btnScreenFull);
		// Each button gets its own ClickEvent, but ClickEvent dispatches on view identity, so a
		// single instance would behave the same.
		btnScreenFull.setOnClickListener(new ClickEvent());

		btnPause = (Button) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(new ClickEvent());

		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(new ClickEvent());
		// Playback starts automatically, so pause is shown first and play stays hidden until
		// paused.
		btnPlay.setVisibility(View.GONE);

		skbProgress = (SeekBar) findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());

		// Player drives both the surface and the seek bar; SeekBarChangeEvent later reaches into
		// player.mediaPlayer directly.
		player = new Player(surfaceView, skbProgress);
		mRotateMgr = new RotateManager(this);
		mRotateMgr.setOnChangeListener(mChangeListener);
		// Tapping the video area alternates between showing and hiding the control and title bars.
		rl_surfaceView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (visibility_Flag) {
					rl_control.setVisibility(View.VISIBLE);
					rl_title.setVisibility(View.VISIBLE);
					visibility_Flag = false;
				} else {
					rl_control.setVisibility(View.INVISIBLE);
					rl_title.setVisibility(View.INVISIBLE);
					visibility_Flag = true;
				}
			}
		});
		// 获取唤醒锁,这样在接了个电源键之后Android系统会休眠,但是我们并不想让它睡眠
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);

		// Acquired in onResume and released in onPause; those calls must stay paired, or release
		// would throw on an unheld lock.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWake");
		isNetwork = Util.checkNetworkStatus(context);

		// Offline, none of the tab, database or video setup runs: videoid stays 0 and db stays
		// null, and only the no-network layout relativeLayout4 is shown.
		if (isNetwork) {
			// Order matters: InitTextView must run before InitViewPager (which colours t2) and
			// init (which attaches badge2 to t1), and init must run before count and the video
			// request because it sets videoid, db and badge.
			InitTextView();
			InitViewPager();
			init();
			count();
			btn_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showShare();
				}
			});
			btn_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A non-null row in the download table for this video name means it is already
					// queued or finished, so nothing new is requested.
					if (videoname != null && !"".equals(videoname)) {
						if (getdownloadurl(videoname) != null
								&& !"".equals(getdownloadurl(videoname))) {
							Toast.makeText(context, "此视频已下载或者正在下载中...",
									Toast.LENGTH_SHORT).show();
						} else {

							APIResult.AResult.getVideoUrl(videoid,
									"phone_down", new APIResult.CallbackHandler() {

										@Override
										public void getResult(APIResult.CallBackResult result) {
											map1 = Util.URLRequest(result.value);
											url1 = "http://" + map1.get("host")
													+ "/pomoho_video/"
													+ map1.get("stream_name")
													+ "."
													+ map1.get("videofiletype");
											// 插入下载列表SQLite
											ContentValues values = new ContentValues();
											Calendar c = Calendar.getInstance();
											int year = c.get(Calendar.YEAR);
											int month = c.get(Calendar.MONTH);
											int day = c.get(Calendar.DAY_OF_MONTH);
											int hour = c
													.get(Calendar.HOUR_OF_DAY);
											int minute = c.get(Calendar.MINUTE);
											int second = c.get(Calendar.SECOND);
											// Calendar.MONTH is zero-based, hence month + 1; the
											// result reads year/month/day hour:minute:second.
											String systemtime = year + "/"
													+ Util.format(month + 1) + "/"
													+ Util.format(day) + " "
													+ Util.format(hour) + ":"
													+ Util.format(minute) + ":"
													+ Util.format(second);
											values.put("videoid", videoid);
											values.put("videoname", videoname);
											values.put("videoimgurl",
													videoimgurl);
											values.put("videourl", url1);
											values.put("updatetime", systemtime);
											values.put("state", "Loading");
											// The row, marked Loading, has to exist before
											// createDownload, because MyListener looks the name up
											// by this URL and later sets state to downloaded
											// against it.
											db.insert("download", null, values);

											path = url1;
											createDownload(path);
											Toast.makeText(context, "已加入下载列表",
													Toast.LENGTH_SHORT).show();
										}
									});
						}
					}
				}
			});
			// Likes are limited to one per video per day by comparing today's date string against
			// the updatetime stored in the zan table.
			btn_dianzan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					String systemdata = year + "/" + Util.format(month + 1)
							+ "/" + Util.format(day);
					String systemtime = Util.format(hour) + ":"
							+ Util.format(minute);
					// Request signature: md5 over video id, uid, a fixed sign string, the action
					// code 1 and the current HH:mm; comments use the same scheme with code 5.
					android_id = Util.md5(String.valueOf(videoid) + uid + "YOUR_SIGN_SALT" + 1
							+ systemtime);
					if (videoname != null && !"".equals(videoname)) {
						if (getzan(videoname) != null
								&& !"".equals(getzan(videoname))) {
							// A stored date that differs from today's, such as yesterday's, allows
							// the like; the row is moved to today before the server call, so a
							// second tap the same day is refused.
							if (getzan(videoname) != null
									&& !"".equals(getzan(videoname))
									&& getzan(videoname).getUpdatetime() != systemdata
									&& !systemdata.equals(getzan(videoname).getUpdatetime())) {
								Toast.makeText(context, "点赞成功！",
										Toast.LENGTH_SHORT).show();
								ContentValues values = new ContentValues();
								values.put("updatetime", systemdata);
								db.update("zan", values, "videoname=?",
										new String[] { videoname });

								APIResult.AResult.addZanCount(videoid, uid, 2,
										android_id,
										new APIResult.CallbackHandler() {

											@Override
											public void getResult(
													APIResult.CallBackResult result) {
												// Re-reading the counts after the server answers
												// refreshes the like and comment badges.
												count();
											}
										});
							} else {
								Toast.makeText(context, "您今天已点过赞，请明天再赞！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							// First like for this video name: a new zan row is inserted with
							// today's date.
							Toast.makeText(context, "点赞成功！",
									Toast.LENGTH_SHORT).show();
							ContentValues values = new ContentValues();
							values.put("videoid", videoid);
							values.put("videoname", videoname);
							values.put("updatetime", systemdata);
							db.insert("zan", null, values);
							APIResult.AResult.addZanCount(videoid, uid, 2,
									android_id, new APIResult.CallbackHandler() {

										@Override
										public void getResult(APIResult.CallBackResult result) {
											count();
										}
									});
						}
					}
				}
			});

			// Asks for the "phone_app" address used for in-app playback; this callback also fills
			// videoname and videoimgurl, which the download, like and share buttons depend on.
			APIResult.AResult.getVideoUrl(videoid, "phone_app", new APIResult.CallbackHandler() {

						@Override
						@SuppressLint("NewApi")
						public void getResult(APIResult.CallBackResult result) {
							// The response is turned into a key/value map; only the title is
							// URL-decoded, and any exception other than an encoding one, for
							// instance a missing title, returns before playback or recording.
							map = Util.URLRequest(result.value);
							try {
								videoname = URLDecoder.decode(map.get("title"),
										"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							videoimgurl = map.get("grabphotourl");
							videourl = "http://" + map.get("host")
									+ "/pomoho_video/" + map.get("stream_name")
									+ "." + map.get("videofiletype");
							// Playback is started off the main thread; stopThread, set in
							// onDestroy, stops a thread that starts after the activity is gone.
							new Thread() {
								@Override
								public void run() {
									if (!stopThread) {
										try {
											url = "http://" + map.get("host")
													+ "/pomoho_video/"
													+ map.get("stream_name")
													+ "."
													+ map.get("videofiletype");
											if (url != null) {
												player.playUrl(url);
											} else {
												Toast.makeText(context,
														"网络存在问题！",
														Toast.LENGTH_SHORT)
														.show();
											}
											tv_title.setText(videoname);
										} catch (Exception e) {
											e.printStackTrace();
										}
										// Sent whether or not playUrl threw, so the loading
										// spinner is always hidden once the attempt ends.
										Message msg = new Message();
										msg.what = MESSAGETYPE_01;
										handler.sendMessage(msg);
									}
								}
							}.start();
							// Clears the placeholder drawable set in onCreate so the video frames
							// are not covered.
							surfaceView.setBackgroundResource(0);

							// 插入数据库
							db.delete("playrecord", "videoname=? and videoimgurl=?",
									new String[] { videoname, videoimgurl });
							ContentValues values = new ContentValues();
							Calendar c = Calendar.getInstance();
							int year = c.get(Calendar.YEAR);
							int month = c.get(Calendar.MONTH);
							int day = c.get(Calendar.DAY_OF_MONTH);
							int hour = c.get(Calendar.HOUR_OF_DAY);
							int minute = c.get(Calendar.MINUTE);
							int second = c.get(Calendar.SECOND);
							String systemtime = year + "/"
									+ Util.format(month + 1) + "/"
									+ Util.format(day) + " "
									+ Util.format(hour) + ":"
									+ Util.format(minute) + ":"
									+ Util.format(second);
							values.put("videoid", videoid);
							values.put("videoname", videoname);
							values.put("videoimgurl", videoimgurl);
							values.put("videourl", videourl);
							values.put("updatetime", systemtime);
							db.insert("playrecord", null, values);
						}
					});
		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
		}

		btn_video_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VideoPlayActivity.this.finish();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		isNetwork = Util.checkNetworkStatus(this);
		if (isNetwork) {
			count();
			APIResult.AResult.getVideoUrl(videoid, "phone_app", new APIResult.CallbackHandler() {

						@Override
						@SuppressLint("NewApi")
						public void getResult(APIResult.CallBackResult result) {
							map = Util.URLRequest(result.value);
							url = "http://" + map.get("host")
									+ "/pomoho_video/" + map.get("stream_name")
									+ "." + map.get("videofiletype");
							player.playVideoUrl(url);
							player.seekTo(seekto);
						}
					});
		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Acquired on every resume to match the release in onPause.
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		// The position is saved and the buttons switched to "play" only when online; offline,
		// seekto keeps its previous value.
		isNetwork = Util.checkNetworkStatus(this);
		if (isNetwork) {
			if (player != null) {
				player.pause();
				seekto = player.getCurrentDuration();
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Set before anything else so a playback thread not yet started skips playUrl; seekto is
		// reset so the next video opened starts from 0.
		stopThread = true;
		super.onDestroy();
		player.stop();
		seekto = 0;
		mViewRecycler.recycleAllActiveViews();
	}

	boolean stopThread = false;

	/**
	 * Button listener that starts a download the moment it is constructed and afterwards toggles
	 * pause/resume from the button's label.
	 */
	private final class MyListener implements View.OnClickListener {

		private String name;
		private Downloader downloader;
		private TextView tv_name, textView;
		private ImageView imageView;
		private int fileLen;

		public MyListener(TextView tv_name, TextView textView,
				ImageView imageView, String path) {
			this.tv_name = tv_name;
			this.textView = textView;
			this.imageView = imageView;
			// Looks up the row by URL, so the download table insert must already have happened; a
			// failed start shows a toast and rethrows, which createDownload catches.
			name = getdownloadname(path).getVideoname();
			// 使用异常捕获处理网络异常、文件写异常
			downloader = new Downloader(getApplicationContext(), handler);
			try {
				downloader.download(path, 3);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "下载过程中出现异常", Toast.LENGTH_SHORT)
						.show();
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onClick(View v) {
			Button pauseButton = (Button) v;
			// 点击后，如果按钮上显示的是“暂停”
			if ("暂停".equals(pauseButton.getText())) {
				// 暂停，将下载线程暂停
				downloader.pause();
				pauseButton.setText("下载");
			}
			// 否则，按钮显示的是“下载”
			else {
				// 点击后，将启动下载线程
				downloader.resume();
				pauseButton.setText("暂停");
			}
		}

		private Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Message 0 carries the total length and message 1 the bytes done; when done
				// equals fileLen, e.g. 5000 of 5000, the row switches to downloaded. fileLen stays
				// 0 until message 0 arrives.
				switch (msg.what) {
				case 0:
					fileLen = msg.getData().getInt("fileLen");
					break;
				case 1:
					int done = msg.getData().getInt("done");
					if (done == fileLen) {
						ContentValues values = new ContentValues();
						values.put("state", "downloaded");
						db.update("download", values, "videoname=?",
								new String[] { name });
					}
					break;
				}

			}
		};
	}

	/**
	 * Opens the shared database and resolves videoid, either from an ACTION_VIEW URI's "id" query
	 * parameter or from the "videoid" extra; only the extras branch loads related videos. A
	 * missing or non-numeric id makes parseInt throw.
	 */
	public void init() {
		db = DBHelper.getDB(context);
		intent = getIntent();
		String action = intent.getAction();
		bundle = intent.getExtras();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = intent.getData();
			if (uri != null) {
				videoid = Integer.parseInt(uri.getQueryParameter("id"));
				uri.getQueryParameter("ly");
			}
		} else {
			videoid = bundle.getInt("videoid");
			APIResult.AResult.getRelatedVideo(videoid, new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					// The raw response is wrapped in a retStr array so JsonProxy can parse it as a
					// list.
					list = JsonProxy.JsongetRelatedVideo("{'retStr':["
							+ result.value + "]}");
					if (list.size() > 0) {
						// Placeholder entries are inserted at index 5 when there are more than 5
						// items, then at index 11 if the list has grown past 11; for example 8
						// items become 9 with one insert, while 12 become 14 with two.
						if (list.size() > 5) {
							List<JsonProxy.FocusPicture> listadd = new ArrayList<JsonProxy.FocusPicture>();
							JsonProxy.FocusPicture focusPicture = new JsonProxy.FocusPicture();
							focusPicture.videoid = 2;
							focusPicture.videoname = "aaa";
							focusPicture.videourl = "aaa";
							focusPicture.videoimgurl = "aaa";
							listadd.add(focusPicture);
							list.addAll(5, listadd);
							if (list.size() > 11) {
								List<JsonProxy.FocusPicture> listadd2 = new ArrayList<JsonProxy.FocusPicture>();
								JsonProxy.FocusPicture focusPicture2 = new JsonProxy.FocusPicture();
								focusPicture2.videoid = 2;
								focusPicture2.videoname = "aaa";
								focusPicture2.videourl = "aaa";
								focusPicture2.videoimgurl = "aaa";
								listadd2.add(focusPicture2);
								list.addAll(11, listadd2);
							}
						}
						adapter = new RelatedVideoAdapter(context, 0, list);
						// 判断第一个广告位是否启用 启用：添加第一个广告位item 未启用：不添加item
						View header = null; // 同一视图不能既做头部又做尾部
						if (status1 != 0 && view_gdt != null
								&& view_baidu != null && view_ali != null
								&& view_bmh != null) {
							// Slot 1 picks the header banner and loads its ad; an unknown type
							// falls back to the gdt container without loading anything.
							if (cbExt1 == "gdt" || "gdt".equals(cbExt1)) {
								// 第一个广告位为腾讯广告
								showBannerAD_GDT();
								lv_related_video.addHeaderView(header = view_gdt);
							} else if (cbExt1 == "baidu"
									|| "baidu".equals(cbExt1)) {
								// 第一个广告位为百度广告
								showBannerAD_Baidu();
								lv_related_video.addHeaderView(header = view_baidu);
							} else if (cbExt1 == "tanx"
									|| "tanx".equals(cbExt1)) {
								// 第一个广告位为阿里妈妈广告
								showBannerAD_Ali();
								lv_related_video.addHeaderView(header = view_ali);
							} else if (cbExt1 == "bmh" || "bmh".equals(cbExt1)) {
								// 第一个广告位为自家广告
								showBannerAD_BMH(m_url1, c_url1);
								lv_related_video.addHeaderView(header = view_bmh);
							} else {
								lv_related_video.addHeaderView(header = view_gdt);
							}
						}
						// Slot 4 picks the footer banner, skipped when it would reuse the header
						// view.
						if (status4 != 0 && view_gdt != null
								&& view_baidu != null && view_ali != null
								&& view_bmh != null) {
							if (cbExt4 == "gdt" || "gdt".equals(cbExt4)) {
								// 第四个广告位为腾讯广告
								if (header != view_gdt) {
									showBannerAD_GDT();
									lv_related_video.addFooterView(view_gdt);
								}
							} else if (cbExt4 == "baidu"
									|| "baidu".equals(cbExt4)) {
								// 第四个广告位为百度广告
								if (header != view_baidu) {
									showBannerAD_Baidu();
									lv_related_video.addFooterView(view_baidu);
								}
							} else if (cbExt4 == "tanx"
									|| "tanx".equals(cbExt4)) {
								// 第四个广告位为阿里妈妈广告
								if (header != view_ali) {
									showBannerAD_Ali();
									lv_related_video.addFooterView(view_ali);
								}
							} else if (cbExt4 == "bmh" || "bmh".equals(cbExt4)) {
								// 第四个广告位为自家广告
								if (header != view_bmh) {
									showBannerAD_BMH(m_url4, c_url4);
									lv_related_video.addFooterView(view_bmh);
								}
							} else {
								if (header != view_gdt) lv_related_video.addFooterView(view_gdt);
							}
						}
						// The header and footer views are added before setAdapter, which older
						// ListView versions require.
						lv_related_video.setAdapter(adapter);
						lv_related_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// 有广告头部时列表位置后移
								position = position + 1 - lv_related_video.getHeaderViewsCount();
								if (position > 0) {
									int videoid = list.get(position - 1)
											.getVideoid();
									String videoname = null;
									try {
										videoname = URLDecoder.decode(list
												.get(position - 1)
												.getVideoname(), "utf-8");
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									String videoimgurl = list
											.get(position - 1).getVideoimgurl();
									String videourl = list.get(position - 1)
											.getVideourl();
									// Reuses this activity's intent and bundle with the new
									// video's extras, starts a fresh VideoPlayActivity and
									// finishes this one.
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putInt("videoid", videoid);
									bundle.putString("videoname", videoname);
									bundle.putString("videoimgurl", videoimgurl);
									bundle.putString("videourl", videourl);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
									APIResult.AResult.CountCode(5, "videoplay", videoid, uid, "videoplay", new APIResult.CallbackHandler() {
												@Override
												public void getResult(APIResult.CallBackResult result) {
												}
											});
								}
							}
						});
					}
				}
			});
		}
		// The badges are created only here, so count() must not run before init().
		badge = new BadgeView(this, btn_dianzan);
		badge2 = new BadgeView(this, t1);
	}

	/**
	 * Fetches the like and comment totals; a parse failure is swallowed and keeps the previous
	 * values, and a badge is shown only when its count is non-zero, with values above 999 (e.g.
	 * 1500) shown as "999+".
	 */
	public void count() {

		APIResult.AResult.getZanContentCount(videoid, 2, new APIResult.CallbackHandler() {

					@Override
					public void getResult(APIResult.CallBackResult result) {
						try {
							listCount = JsonProxy.JsongetZanContentCount(result.value);
							if (listCount.size() > 0) {
								zanCount = listCount.get(0).getZanCount();
								reviewCount = listCount.get(0).getReviewCount();
							} else {
								zanCount = 0;
								reviewCount=0;
							}
						} catch (Exception e) {
						}
						if (zanCount != 0) {
							if (zanCount > 999) {
								badge.setText("999+");
								badge.show();
							} else {
								badge.setText(zanCount + "");
								badge.show();
							}
						}
						if (reviewCount != 0) {
							if (reviewCount > 999) {
								badge2.setText("999+");
								badge2.show();
							} else {
								badge2.setText(reviewCount + "");
								badge2.show();
							}
						}
					}
				});
	}

	/**
	 * Builds a OnekeyShare with the video title, image and a share link built from videoid; the
	 * second setTitle replaces the string resource set just before it.
	 */
	private void showShare() {
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				getString(R.string.app_name));
		// title标题，微信、人人网、QQ空间和QQ微博的调用时间
		oks.setTitle(getString(R.string.share));
		oks.setTitle(videoname);
		// titleUrl QQ和QQ空间跳转链接
		oks.setTitleUrl("http://m.share.example/m/" + videoid
				+ "_ly=appshare");
		// text是分享文本，所有平台都需要这个字段
		oks.setText(videoname + "http://m.share.example/m/" + videoid
				+ "_ly=appshare");
		// imageUrl是图片网络路径。 注 此字段在新浪微博和Linked-In不可用
		oks.setImageUrl(videoimgurl);
		// url在微信、Facebook等平台中使用
		oks.setUrl("http://m.share.example/m/" + videoid + "_ly=appshare");
		// comment是我对这条分享的评论，仅在人人网和QQ空间使用
		oks.setComment(videoname);
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl("http://m.share.example/m/" + videoid
				+ "_ly=appshare");

		oks.show(this);
		// As with playrecord, delete-then-insert keeps a single sharerecord row per video name and
		// image, stamped with the time of the latest share.
		db.delete("sharerecord", "videoname=? and videoimgurl=?", new String[] {
				videoname, videoimgurl });
		ContentValues values = new ContentValues();
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		int second = c.get(Calendar.SECOND);
		String systemtime = year + "/" + Util.format(month + 1) + "/"
				+ Util.format(day) + " " + Util.format(hour) + ":"
				+ Util.format(minute) + ":" + Util.format(second);
		values.put("videoid", videoid);
		values.put("videoname", videoname);
		values.put("videoimgurl", videoimgurl);
		values.put("videourl", videourl);
		values.put("updatetime", systemtime);
		db.insert("sharerecord", null, values);
	}

	/**
	 * Handles pause, play and the full-screen toggle; the toggle reads the requested orientation,
	 * so any of the three landscape values counts as full screen.
	 */
	class ClickEvent implements View.OnClickListener {
		@Override
		public void onClick(View view) {

			if (view == btnPause) {
				player.pause();
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			} else if (view == btnPlay) {
				player.play();
				btnPause.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
			} else if (view == btnScreenFull) {			
				int ori=getRequestedOrientation();
				if (ori == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
						||ori == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
						||ori == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					// Back to portrait: the surface returns to 16:9 of the width and the lower
					// panel relativeLayout3 reappears.
					mRotateMgr.portrait();
					int width = getWindowManager().getDefaultDisplay().getWidth();
					android.view.ViewGroup.LayoutParams lpSurface = surfaceView
							.getLayoutParams();
					lpSurface.height = width * 9 / 16;
					lpSurface.width = width;
					surfaceView.setLayoutParams(lpSurface);
					relativeLayout3.setVisibility(View.VISIBLE);
				} else {
				
					// To landscape: the surface takes the whole display and relativeLayout3 is
					// hidden so the video fills the screen.
					mRotateMgr.landscape();
					int height = getWindowManager().getDefaultDisplay().getHeight();
					int width = getWindowManager().getDefaultDisplay().getWidth();
					android.view.ViewGroup.LayoutParams lpSurface = surfaceView
							.getLayoutParams();
					lpSurface.height = height;
					lpSurface.width = width;
					surfaceView.setLayoutParams(lpSurface);
					relativeLayout3.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Maps seek-bar progress to a media position in milliseconds, e.g. progress 50 of max 100 on a
	 * 200000 ms video gives 100000.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is applied only when the finger lifts, using the last value computed in
			// onProgressChanged.
			player.mediaPlayer.seekTo(progress);
		}
	}

	/**
	 * Message 1 hides the loading spinner after the playback thread finishes; message 2 hides the
	 * controls and resets visibility_Flag to match.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01:
				loadprogress.setVisibility(View.GONE);
				break;
			case 2:
				rl_control.setVisibility(View.INVISIBLE);
				rl_title.setVisibility(View.INVISIBLE);
				visibility_Flag = true;
				break;
			}
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			int height = getWindowManager().getDefaultDisplay().getHeight();
			int width = getWindowManager().getDefaultDisplay().getWidth();
			android.view.ViewGroup.LayoutParams lpSurface = surfaceView
					.getLayoutParams();
			lpSurface.height = height;
			lpSurface.width = width;
			surfaceView.setLayoutParams(lpSurface);
			relativeLayout3.setVisibility(View.GONE);
		} else {
			int width = getWindowManager().getDefaultDisplay().getWidth();
			android.view.ViewGroup.LayoutParams lpSurface = surfaceView
					.getLayoutParams();
			lpSurface.height = width * 9 / 16;
			lpSurface.width = width;
			surfaceView.setLayoutParams(lpSurface);
			relativeLayout3.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns a download holding only the URL of the first row with this video name, or null when
	 * there is none; the cursor is closed on both paths, which the StrictMode VM policy requires.
	 */
	public download getdownloadurl(String videoname) {
		download dl = null;
		Cursor cursor = db.query("download", null, "videoname=?",
				new String[] { videoname }, null, null, null);
		if (cursor.moveToNext()) {
			dl = new download();
			dl.setVideourl(cursor.getString(cursor.getColumnIndex("videourl")));
		}
		cursor.close();
		return dl;
	}

	/**
	 * Reverse lookup by URL, filling the name and image URL; null when no row matches.
	 */
	public download getdownloadname(String videourl) {
		download dl = null;
		Cursor cursor = db.query("download", null, "videourl=?",
				new String[] { videourl }, null, null, null);
		if (cursor.moveToNext()) {
			dl = new download();
			dl.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
			dl.setVideoimgurl(cursor.getString(cursor
					.getColumnIndex("videoimgurl")));
		}
		cursor.close();
		return dl;
	}

	/**
	 * Returns the first zan row for this name with its image URL and last like date, or null if
	 * the video was never liked on this device.
	 */
	public download getzan(String videoname) {
		download dl = null;
		Cursor cursor = db.query("zan", null, "videoname=?",
				new String[] { videoname }, null, null, null);
		if (cursor.moveToNext()) {
			dl = new download();
			dl.setVideoimgurl(cursor.getString(cursor
					.getColumnIndex("videoimgurl")));
			dl.setUpdatetime(cursor.getString(cursor.getColumnIndex("updatetime")));
		}
		cursor.close();
		return dl;
	}

	/**
	 * Inflates a download row and builds its MyListener, whose constructor starts the transfer; an
	 * exception from that start is caught here.
	 */
	private void createDownload(String path) {
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout linearLayout = (LinearLayout) mLayoutInflater.inflate(
				R.layout.download_style, null);
		ImageView imageView = (ImageView) linearLayout.getChildAt(0);
		LinearLayout childLinearLayout = (LinearLayout) linearLayout
				.getChildAt(1);
		TextView tv_name = (TextView) childLinearLayout.getChildAt(1);
		TextView textView = (TextView) childLinearLayout.getChildAt(1);
		Button button = (Button) linearLayout.getChildAt(2);
		try {
			button.setOnClickListener(new MyListener(tv_name, textView,
					imageView, path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Tab labels switch the pager: t1 goes to page 0 (comments), t2 to page 1 (related videos).
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.text1);
		t2 = (TextView) findViewById(R.id.text2);
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * Page 0 is the comment list and page 1 the related videos; the pager opens on page 1, so t2
	 * is coloured as the active tab.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		listViews.add(mInflater.inflate(R.layout.content, null));
		listViews.add(mInflater.inflate(R.layout.relatedvideo, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(1);
		t2.setTextColor(Color.parseColor("#1E90FF"));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * Loads page 1 with minid 0 and replaces the adapter; page returns to 2 so the next footer
	 * load continues from there.
	 */
	public void loadComments() {
		page = 2; // 重新加载第一页，下一次上拉从第二页开始
		APIResult.AResult.getContentList(videoid, 2, 1, 0,
				new APIResult.CallbackHandler() {

					@Override
					public void getResult(APIResult.CallBackResult result) {
						list1 = JsonProxy.JsongetContentList(result.value);
						adapter2 = new ContentListAdapter(context, 0, list1);
						lv_content.setAdapter(adapter2);
						lv_content.setFocusable(false);
					}
				});
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the footer spinner is closed and, unless no comments are
		// loaded, the next page is requested using the last loaded review ID as minid, then
		// appended.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (list1 == null || list1.isEmpty()) {
					return;
				}
				final int minid = list1.get(list1.size() - 1).getReviewID();
				APIResult.AResult.getContentList(videoid, 2, page, minid,
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {
								list2 = JsonProxy.JsongetContentList(result.value);
								list1.addAll(list2);
								adapter2.notifyDataSetChanged();
								page++;
							}
						});
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down waits one second, closes the header spinner and reloads the first comment
		// page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				loadComments();
			}
		}, 1000);
	}

	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Computed once when the listener is created, from offset and bmpW as they are then.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		public void onPageSelected(int position) {
			Animation animation = null;
			switch (position) {
			case 0:
				t1.setTextColor(Color.parseColor("#1E90FF"));
				t2.setTextColor(Color.parseColor("#969696"));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				t1.setTextColor(Color.parseColor("#969696"));
				t2.setTextColor(Color.parseColor("#1E90FF"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// Tracks the current page so the next selection can choose its start offset.
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Holds the two inflated pages and adds or removes them from the pager by position.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// With only two pages, position % 3 equals the position itself.
			if (position < 3) {
				((ViewPager) container).addView(mListViews.get(position % 3),
						0);
			}
			// Page 0's views are found through the activity because the page has just been added
			// to the window; each time this page is instantiated, comments reload and the send
			// listener is re-bound.
			if (position == 0) {

				et_content = (EditText) findViewById(R.id.et_content);
				lv_content = (ListView) findViewById(R.id.lv_content);
				mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root2);
				btn_send = (Button) findViewById(R.id.btn_send);
				mPullToRefreshView.setOnHeaderRefreshListener(VideoPlayActivity.this);
				mPullToRefreshView.setOnFooterRefreshListener(VideoPlayActivity.this);
				loadComments();
				btn_send.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Calendar c = Calendar.getInstance();
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						String systemtime = Util.format(hour) + ":"
								+ Util.format(minute);
						android_id2 = Util.md5(String.valueOf(videoid) + uid + "YOUR_SIGN_SALT" + 5
								+ systemtime);
						// A blank comment only hides the keyboard and warns; otherwise the text is
						// sent with a signature using action code 5.
						if (et_content.getText().toString() != null
								&& !"".equals(et_content.getText().toString())) {
							imm.hideSoftInputFromWindow(
									et_content.getWindowToken(), 0); // 强制隐藏键盘
							APIResult.AResult.addContent(videoid, uid, 2, android_id2,
									et_content.getText().toString(),
									new APIResult.CallbackHandler() {

										@Override
										public void getResult(APIResult.CallBackResult result) {
											String errmsg = JsonProxy
													.JsongetContentResult(
															result.value)
													.getErrmsg();
											// Success is recognised only by the exact server
											// errmsg "成功"; then the box is cleared and both the
											// comments and the counts are reloaded.
											if (errmsg == "成功" || "成功".equals(errmsg)) {
												Toast.makeText(context, "评论成功！",
														1).show();
												et_content.setText("");
												loadComments();
												count();
											} else {
												Toast.makeText(context, "评论失败！",
														1).show();
											}
										}
									});
						} else {
							imm.hideSoftInputFromWindow(
									et_content.getWindowToken(), 0); // 强制隐藏键盘
							Toast.makeText(context, "评论内容不能为空！", Toast.LENGTH_LONG).show();
						}

					}
				});
			} else if (position == 1) {
				// The related list is taken from the page container; init()'s callback uses this
				// field once the response arrives.
				lv_related_video = (ListView) container
						.findViewById(R.id.lv_related_video);
			}
			return mListViews.get(position % 3);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * Returns true only when the focused view is an EditText and the touch falls outside its
	 * window bounds; e.g. a box at left 0, top 800, 500 wide and 100 tall gives true for a touch
	 * at (600, 850).
	 */
	public boolean isShouldHideInput(View v, MotionEvent ev) {
		boolean z = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right && ev.getY() > top
					&& ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				z = false;
			} else {
				z = true;
			}
		}

		return z;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean are;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (im != null) {
					im.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			are = super.dispatchTouchEvent(ev);
		} else {
			are = getWindow().superDispatchTouchEvent(ev) ? true
					: onTouchEvent(ev);
		}
		return are;
	}

	/**
	 * Called by RotateManager on orientation changes; applies the same full-screen or 16:9 sizing
	 * as the button handler.
	 */
	private RotateManager.OnChangeListener mChangeListener = new RotateManager.OnChangeListener() {

		@Override
		public void onChange(int orientation) {
			if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
					|| orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
				int height = getWindowManager().getDefaultDisplay().getHeight();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				android.view.ViewGroup.LayoutParams lpSurface = surfaceView
						.getLayoutParams();
				lpSurface.height = height;
				lpSurface.width = width;
				surfaceView.setLayoutParams(lpSurface);
				relativeLayout3.setVisibility(View.GONE);

			} else {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				android.view.ViewGroup.LayoutParams lpSurface = surfaceView
						.getLayoutParams();
				lpSurface.height = width * 9 / 16;
				lpSurface.width = width;
				surfaceView.setLayoutParams(lpSurface);
				relativeLayout3.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Builds the gdt banner and its logging listener; removeAllViews first guarantees the
	 * container holds only this new banner before fetchAd starts loading.
	 */
	private void showBannerAD_GDT() {
		bannerAD = new AdView(this, AdSize.BANNER, "YOUR_GDT_APP_ID",
				"YOUR_GDT_POS_ID");
		bannerAD.setAdListener(new AdListener() {
			@Override
			public void onNoAd() {
				Log.i("admsg:", "Banner AD LoadFail");
			}

			@Override
			public void onBannerClosed() {
				Log.i("admsg:", "Banner AD Closed");
			}

			@Override
			public void onAdReceiv() {
				Log.i("admsg:", "Banner AD Ready to show");
			}

			@Override
			public void onAdExposure() {
				Log.i("admsg:", "Banner AD Exposured");
			}

			@Override
			public void onAdClicked() {
				Log.i("admsg:", "Banner AD Clicked");
			}
		}); // 广告拉取参数
		AdRequest adr = new AdRequest();
		adr.setShowCloseBtn(true); // 如果希望广告可关闭，设置此参数为true，不设置则默认不可关闭
		gdtbanner.removeAllViews();
		gdtbanner.addView(bannerAD);
		bannerAD.fetchAd(adr);
	}

	/**
	 * Each call adds another baidu AdView to the container; this one does not clear it first.
	 */
	private void showBannerAD_Baidu() {
		com.baidu.mobads.AdView adView = new com.baidu.mobads.AdView(this);
		baidubanner.addView(adView);
	}

	/**
	 * Initialises the SDK, attaches a banner bound to taobaobanner and keeps its controller, which
	 * onBackPressed consults.
	 */
	private void showBannerAD_Ali() {
		MmuSDK mmuSDK = MmuSDKFactory.getMmuSDK();
		mmuSDK.init(this.getApplication());
		properties = new BannerProperties("YOUR_MMU_SLOT_ID", taobaobanner);
		properties
				.setClickCallBackListener(new MmuController.ClickCallBackListener() {
					@Override
					public void onClick() {
						Log.i("munion", "onclick");
					}
				});
		properties
				.setOnStateChangeCallBackListener(new BannerController.OnStateChangeCallBackListener() {
					@Override
					public void onStateChanged(final BannerController.BannerState state) {
						Log.i("munion", "state = " + state);
					}
				});
		mmuSDK.attach(properties);
		mController = (BannerController) properties.getMmuController();
		// 展示广告
		mController.show();
	}

	/**
	 * The tanx banner controller, when one exists, may consume the back press; only when it does
	 * not does the activity handle it.
	 */
	@Override
	public void onBackPressed() {
		// 在onBackPressed中加上如下代码来检测是否被消耗
		boolean interrupt = false;
		if (mController != null) {
			interrupt = mController.onBackPressed();
		}

		if (!interrupt) {
			super.onBackPressed();
		}
	}

	/**
	 * Sets the house banner image from a cached or later-loaded bitmap, with a bundled drawable
	 * until one arrives; a tap starts DownloadAppService with linkurl as download_url, an empty
	 * name and icon, and arg2 set to 1.
	 */
	public void showBannerAD_BMH(String imgurl, final String linkurl) {
		ImageView iv=iv_bmhbanner;
		String link=linkurl;
		Bitmap bitmap = asyncLoader.loadBitmap(iv_bmhbanner, imgurl,
				new AsyncBitmapLoaderIV.ImageCallBack() {
					@Override
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						iv.setImageBitmap(bitmap);
					}
				});
		if (bitmap == null) {
			iv_bmhbanner.setImageResource(R.drawable.rentenia);
		} else {
			iv_bmhbanner.setImageBitmap(bitmap);
		}
		iv_bmhbanner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(context,
						DownloadAppService.class);
				updateIntent.putExtra("app_name", "");
				updateIntent.putExtra("icon_url", "");
				updateIntent.putExtra("download_url", link);
				updateIntent.putExtra("arg2", 1);
				context.startService(updateIntent);
		}
	});
	}
}
