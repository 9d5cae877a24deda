/*
 * Runs startup work while the splash screen shows, then moves on to MyTabActivity. onCreate
 * registers for push and sends the token. It makes the storage folders and starts the version
 * check. It registers the user, saving a new uid when none is stored. It also starts four threads,
 * and each one fetches an ad feed and saves its first advert's fields into its own preferences
 * file. Navigation depends on the version callback: every branch of checkVersion ends in viewInit,
 * which shows the splash ad and opens the tabs after two seconds. The back key is swallowed on
 * this screen.
 */
package com.rentenia.baomihuawang.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.widget.FrameLayout;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.SAXParseService;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.entity.Advert;
import com.rentenia.update.MyApplication;
import com.rentenia.update.UpdateService;
import com.com.baomihuawang.androidclient.R;
import com.qq.e.splash.SplashAd;
import com.qq.e.splash.SplashAdListener;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SquareDanceActivity {
	List<Advert> list1 = null;
	List<Advert> list2 = null;
	List<Advert> list3 = null;
	List<Advert> list4 = null;

	/**
	 * Each numbered set of stream, URL, connection, list and preferences is written only by the
	 * thread with the same number.
	 */
	InputStream is1, is2, is3, is4;
	URL url1, url2, url3, url4;
	URLConnection conn1, conn2, conn3, conn4;

	SharedPreferences share1, share2, share3, share4;
	private MyApplication myApplication;
	/**
	 * Filled in by the version callback and compared with MyApplication.localVersion.
	 */
	int serverVersion;

	String android_id;
	String android_id2;

	SharedPreferences sharedPreferences, sharedPreferences2;
	int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		Context context = getApplicationContext();
		XGPushManager.registerPush(context);
		// The token is read straight after registration and sent to the server with a no-op
		// callback.
		String token = XGPushConfig.getToken(context);
		//GetUserToken
		APIResult.AResult.GetUserToken(0, token,new APIResult.CallbackHandler() {
					@Override
					public void getResult(APIResult.CallBackResult result) {
					}
		});
		
		// Folders are created only when external storage is mounted.
		createSDCardDir();
		createSDCardBitmapDir();
		createSDCardApkDir();
		// This call also leads to the next screen, because every result path ends in viewInit.
		checkVersion();
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The current hour and minute, joined as "hour:minute", go into both hashed ids.
		String stime = Util.format(hour) + ":" + Util.format(minute);
		android_id = Util.md5("00YOUR_SECRET_SALT" + stime);
		sharedPreferences2 = getSharedPreferences("user", MODE_PRIVATE);
		int uuid = sharedPreferences2.getInt("uid", 0);
		android_id2 = Util.md5("0" + uuid + "YOUR_SECRET_SALT" + stime);
		
		// A stored uid of 0 means no uid has been saved yet, so the server is asked to register a
		// new user.
		if (uuid != 0) {
			APIResult.AResult.RegisterUser(android_id2, uuid,
					new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
						}
					});
		} else {
			APIResult.AResult.RegisterUser(android_id, 0,
					new APIResult.CallbackHandler() {
						@Override
						public void getResult(APIResult.CallBackResult result) {
							// The uid returned by registration is saved under "user"/"uid" so
							// later launches take the other branch.
							uid = JsonProxy
									.JsongetRegisterResult(result.value)
									.getUid();
							sharedPreferences = getSharedPreferences("user",MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putInt("uid", uid);
							editor.commit();
						}
			});
		}
		
		// The four threads run at the same time and in any order; a failure in one does not affect
		// the others.
		new Thread() {
			public void run() {
				try {
					// The ran parameter gets a fresh value from APIResult.MyRandom(6) on each
					// launch.
					url1 = new URL(
							"http://cb.baidu.com/ecom?di=YOUR_AD_UNIT_ID_1&tm=BAIDU_CLB_XML&asp_url=http://video.site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn1 = url1.openConnection();
					conn1.connect();
					is1 = conn1.getInputStream();
					list1 = new SAXParseService().getAdvertsByParseXml(is1);
					is1.close();

					share1 = getSharedPreferences("advert1", MODE_PRIVATE);
					SharedPreferences.Editor editor = share1.edit();
					// An empty list throws here, before commit, so the earlier saved values stay
					// unchanged and the exception is only printed.
					editor.putInt("status", list1.get(0).getStatus());
					editor.putInt("Height", list1.get(0).getH());
					editor.putInt("Width", list1.get(0).getW());
					editor.putString("m_url", list1.get(0).getM_url());
					editor.putString("c_url", list1.get(0).getC_url());
					editor.putString("cbExt0", list1.get(0).getCbExt0());

					// commit writes all six fields at once, so this file is never left with only
					// some of them updated.
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		new Thread() {
			public void run() {
				try {
					url2 = new URL(
							"http://cb.baidu.com/ecom?di=YOUR_AD_UNIT_ID_2&tm=BAIDU_CLB_XML&asp_url=http://video.site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn2 = url2.openConnection();
					conn2.connect();
					is2 = conn2.getInputStream();
					list2 = new SAXParseService().getAdvertsByParseXml(is2);
					is2.close();

					share2 = getSharedPreferences("advert2", MODE_PRIVATE);
					SharedPreferences.Editor editor = share2.edit();
					editor.putInt("status", list2.get(0).getStatus());
					editor.putInt("Height", list2.get(0).getH());
					editor.putInt("Width", list2.get(0).getW());
					editor.putString("m_url", list2.get(0).getM_url());
					editor.putString("c_url", list2.get(0).getC_url());
					editor.putString("cbExt0", list2.get(0).getCbExt0());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		new Thread() {
			public void run() {
				try {
					url3 = new URL(
							"http://cb.baidu.com/ecom?di=YOUR_AD_UNIT_ID_3&tm=BAIDU_CLB_XML&asp_url=http://video.site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn3 = url3.openConnection();
					conn3.connect();
					is3 = conn3.getInputStream();
					list3 = new SAXParseService().getAdvertsByParseXml(is3);
					is3.close();

					share3 = getSharedPreferences("advert3", MODE_PRIVATE);
					SharedPreferences.Editor editor = share3.edit();
					editor.putInt("status", list3.get(0).getStatus());
					editor.putInt("Height", list3.get(0).getH());
					editor.putInt("Width", list3.get(0).getW());
					editor.putString("m_url", list3.get(0).getM_url());
					editor.putString("c_url", list3.get(0).getC_url());
					editor.putString("cbExt0", list3.get(0).getCbExt0());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

		new Thread() {
			public void run() {
				try {
					url4 = new URL(
							"http://cb.baidu.com/ecom?di=YOUR_AD_UNIT_ID_4&tm=BAIDU_CLB_XML&asp_url=http://video.site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn4 = url4.openConnection();
					conn4.connect();
					is4 = conn4.getInputStream();
					list4 = new SAXParseService().getAdvertsByParseXml(is4);
					is4.close();

					share4 = getSharedPreferences("advert4", MODE_PRIVATE);
					SharedPreferences.Editor editor = share4.edit();
					editor.putInt("status", list4.get(0).getStatus());
					editor.putInt("Height", list4.get(0).getH());
					editor.putInt("Width", list4.get(0).getW());
					editor.putString("m_url", list4.get(0).getM_url());
					editor.putString("c_url", list4.get(0).getC_url());
					editor.putString("cbExt0", list4.get(0).getCbExt0());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	
	/**
	 * The ad listener's callbacks do nothing, so the timer alone decides when to leave the screen.
	 */
	public void viewInit() {
		FrameLayout container = (FrameLayout) this
				.findViewById(R.id.splashcontainer);
		SplashAdListener adListener = new SplashAdListener() {
			public void onAdDismissed() {

			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdFailed(int arg0) {

			}
		};
		new SplashAd(this, container, "YOUR_APP_ID", "YOUR_PLACEMENT_ID",
				adListener);

		Timer timer = new Timer();
		// After 2000 ms the tab screen opens and this activity finishes, whether or not the ad has
		// shown.
		timer.schedule(new TimerTask() {
			public void run() {
				Intent intent = new Intent(MainActivity.this,
						MyTabActivity.class);
				startActivity(intent);
				MainActivity.this.finish();
			}
		}, 2000);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for back consumes it, so back does nothing while the splash is up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	/**
	 * Runs asynchronously; the result decides whether the update dialog shows before viewInit.
	 */
	public void checkVersion() {
		myApplication = (MyApplication) this.getApplication();
		APIResult.AResult.getServerVersion(new APIResult.CallbackHandler() {
			@Override
			public void getResult(APIResult.CallBackResult result) {

				serverVersion = JsonProxy.JsongetServerVersion(result.value)
						.getVersion();
				// An equal or newer local version goes straight to viewInit.
				if (MyApplication.localVersion < serverVersion) {
					AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
					// Not cancelable, so the user must pick a button, and both buttons call
					// viewInit.
					alert.setCancelable(false);
					alert.setTitle("软件升级")
							.setMessage("发现新版本,建议立即更新使用.")
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											// 开启更新服务UpdateService
											Intent updateIntent = new Intent(
													MainActivity.this,
													UpdateService.class);
											updateIntent
													.putExtra(
															"app_name",
															getResources()
																	.getString(
																			R.string.app_name));
											// The update service starts before viewInit, so the
											// download runs while the app goes on to the tabs.
											startService(updateIntent);
											viewInit();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											viewInit();
											dialog.dismiss();
										}
									});
					alert.create().show(); // 创建对话框
				} else {
					viewInit();
				}
			}
		});
	}
	
	/**
	 * The root folder that LoadingActivity.getSDPath also builds.
	 */
	public void createSDCardDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/baomihuawang";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
		}
	}
	
	/**
	 * mkdirs also creates the parent folder if it is missing.
	 */
	public void createSDCardBitmapDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/baomihuawang/bitmap";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
		}
	}
	
	/**
	 * This folder sits directly under external storage, not inside the app's own folder.
	 */
	public void createSDCardApkDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/rentenia_apk";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
		}
	}
}
