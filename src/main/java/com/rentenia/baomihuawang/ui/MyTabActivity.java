/*
 * Hosts the app's five-tab main screen and runs startup work when it is created. The startup work
 * registers for push and reports the token, prepares folders on external storage, checks the
 * server version and offers an update, and registers the device user. A new user's returned uid is
 * saved to the "user" preferences. Four background threads each fetch one ad-slot XML and cache
 * its first advert in its own preferences file. Radio buttons switch tabs by tag and report each
 * page view through CountCode. The back key is intercepted so that it asks before killing the
 * process.
 */
package com.rentenia.baomihuawang.ui;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.SAXParseService;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.entity.Advert;
import com.rentenia.update.MyApplication;
import com.rentenia.update.UpdateService;
import com.com.baomihuawang.androidclient.R;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.List;

public class MyTabActivity extends TabActivity {

	private TabHost tabhost;

	/**
	 * Parallel to radioButtonId: index i is the button for tab i. tabhostInit loops over this
	 * array and indexes radioButtonId, so both arrays must keep the same length.
	 */
	private RadioButton radioButton[] = new RadioButton[5];
	private int radioButtonId[] = { R.id.tab_item_1, R.id.tab_item_2,
			R.id.tab_item_3, R.id.tab_item_4, R.id.tab_item_5 };

	private MyApplication myApplication;

	int serverVersion;

	String android_id;

	String android_id2;

	Context context;

	URL url1;
	URL url2;
	URL url3;
	URL url4;

	URLConnection conn1;
	URLConnection conn2;
	URLConnection conn3;
	URLConnection conn4;

	InputStream is1;
	InputStream is2;
	InputStream is3;
	InputStream is4;

	List<Advert> list1;
	List<Advert> list2;
	List<Advert> list3;
	List<Advert> list4 = null;

	SharedPreferences share1;
	SharedPreferences share2;
	SharedPreferences share3;
	SharedPreferences share4;

	/**
	 * uid read from preferences at startup. On a first run it stays 0 for this activity's
	 * lifetime, because the registration callback writes uid and the preferences but never uuid.
	 * All CountCode calls here send uuid.
	 */
	int uuid;

	SharedPreferences sharedPreferences2;

	SharedPreferences sharedPreferences;

	int uid;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mytab);
		Context appContext = this.getApplicationContext();
		XGPushManager.registerPush(appContext);

		// The token is read straight after registerPush; the token call's result is sent to the
		// server with user id 0, and the reply is ignored.
		String token = XGPushConfig.getToken(appContext);
		context = this;

		APIResult.AResult.GetUserToken(0, token, new APIResult.CallbackHandler() {

			@Override
			public void getResult(APIResult.CallBackResult result) {
			}
		});

		// The folders are created before the version check can start UpdateService.
		createSDCardDir();
		createSDCardApkDir();

		checkVersion();

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String stime = Util.format(hour) + ":" + Util.format(minute);
		// Hash without a user id, used for a new registration. Like android_id2, it depends on the
		// current hour:minute.
		android_id = Util.md5("00API_SALT_PLACEHOLDER99" + stime);
		sharedPreferences2 = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		uuid = sharedPreferences2.getInt("uid", 0);
		// Hash that includes the stored uid, used to re-register a returning user.
		android_id2 = Util.md5("0" + uuid + "API_SALT_PLACEHOLDER99" + stime);

		// A non-zero stored uid means this device has registered before. Otherwise the server
		// assigns a new id.
		if (uuid != 0) {
			APIResult.AResult.RegisterUser(android_id2, uuid,
					new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {

						}

					});
		} else {

			APIResult.AResult.RegisterUser(android_id, 0, new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					// 保存注册返回的用户ID
					uid = JsonProxy.JsongetRegisterResult(result.value)
							.getUid();
					// Saving the returned uid makes later launches take the non-zero branch.
					sharedPreferences = getSharedPreferences("user",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("uid", uid);
					editor.commit();
				}

			});
		}

		// Fetches ad slot one, parses it into Advert objects and stores the first entry's fields
		// in the "advert1" preferences. The four threads run independently, may finish in any
		// order, and each writes only its own fields and file. An empty list makes get(0) throw;
		// the catch only prints it, so the file keeps whatever it held before.
		new Thread() {
			public void run() {
				try {
					url1 = new URL(
							"http://cb.baidu.com/ecom?di=AD_SLOT_ID_1&tm=BAIDU_CLB_XML&asp_url=http://video.media-site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn1 = url1.openConnection();
					conn1.connect();
					is1 = conn1.getInputStream();
					list1 = new SAXParseService().getAdvertsByParseXml(is1);
					is1.close();
					share1 = getSharedPreferences("advert1",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = share1.edit();
					editor.putInt("status", list1.get(0).getStatus());
					editor.putInt("Height", list1.get(0).getH());
					editor.putInt("Width", list1.get(0).getW());
					editor.putString("m_url", list1.get(0).getM_url());
					editor.putString("c_url", list1.get(0).getC_url());
					editor.putString("cbExt0", list1.get(0).getCbExt0());
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		
		// Same steps as the first fetch, for slot two, stored in "advert2".
		new Thread() {
			public void run() {
				try {
					url2 = new URL(
							"http://cb.baidu.com/ecom?di=AD_SLOT_ID_2&tm=BAIDU_CLB_XML&asp_url=http://video.media-site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn2 = url2.openConnection();
					conn2.connect();
					is2 = conn2.getInputStream();
					list2 = new SAXParseService().getAdvertsByParseXml(is2);
					is2.close();
					share2 = getSharedPreferences("advert2",
							Context.MODE_PRIVATE);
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
		
		// Same steps for slot three, stored in "advert3".
		new Thread() {
			public void run() {
				try {
					url3 = new URL(
							"http://cb.baidu.com/ecom?di=AD_SLOT_ID_3&tm=BAIDU_CLB_XML&asp_url=http://video.media-site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn3 = url3.openConnection();
					conn3.connect();
					is3 = conn3.getInputStream();
					list3 = new SAXParseService().getAdvertsByParseXml(is3);
					is3.close();
					share3 = getSharedPreferences("advert3",
							Context.MODE_PRIVATE);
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

		// Same steps for slot four, stored in "advert4".
		new Thread() {
			public void run() {
				try {
					url4 = new URL(
							"http://cb.baidu.com/ecom?di=AD_SLOT_ID_4&tm=BAIDU_CLB_XML&asp_url=http://video.media-site.example&return_type=1&ran="
									+ APIResult.MyRandom(6));
					conn4 = url4.openConnection();
					conn4.connect();
					is4 = conn4.getInputStream();
					list4 = new SAXParseService().getAdvertsByParseXml(is4);
					is4.close();
					share4 = getSharedPreferences("advert4",
							Context.MODE_PRIVATE);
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
		// The tabs are built on the UI thread while the registration, version and ad requests are
		// still in progress.
		tabhostInit();
	}

	/**
	 * The tags given here are the same strings the click listener and the default selection use to
	 * switch tabs, so they must stay in sync.
	 */
	public void tabhostInit() {
		tabhost = getTabHost();

		TabHost.TabSpec spec_tab1 = tabhost.newTabSpec("RecommendTabActivity");
		spec_tab1.setIndicator("RecommendTabActivity").setContent(
				new Intent(this, RecommendTabActivity.class));
		tabhost.addTab(spec_tab1);

		TabHost.TabSpec spec_tab2 = tabhost.newTabSpec("SearchActivity");
		spec_tab2.setIndicator("SearchActivity").setContent(
				new Intent(this, SearchActivity.class));
		tabhost.addTab(spec_tab2);

		TabHost.TabSpec spec_tab3 = tabhost.newTabSpec("DownloadTabActivity");
		spec_tab3.setIndicator("DownloadTabActivity").setContent(
				new Intent(this, DownloadTabActivity.class));
		tabhost.addTab(spec_tab3);

		TabHost.TabSpec spec_tab4 = tabhost.newTabSpec("RenteniaAppActivity");
		spec_tab4.setIndicator("RenteniaAppActivity").setContent(
				new Intent(this, RenteniaAppActivity.class));
		tabhost.addTab(spec_tab4);

		TabHost.TabSpec spec_tab5 = tabhost.newTabSpec("PersonalActivity");
		spec_tab5.setIndicator("PersonalActivity").setContent(
				new Intent(this, PersonalActivity.class));
		tabhost.addTab(spec_tab5);

		// Binds button i to the id at radioButtonId[i]. Every button shares one listener that
		// branches on the view id.
		for (int i = 0; i < radioButton.length; i++) {
			radioButton[i] = (RadioButton) this.findViewById(radioButtonId[i]);
			radioButton[i].setOnClickListener(onClickListener);
		}

		// Opening on the first tab with its button checked, and reporting it as an "index" view,
		// mirrors what a click on tab_item_1 does.
		tabhost.setCurrentTabByTag("RecommendTabActivity");
		radioButton[0].setChecked(true);

		APIResult.AResult.CountCode(5, "index", 0, uuid, "index",
				new APIResult.CallbackHandler() {

					@Override
					public void getResult(APIResult.CallBackResult result) {

					}

				});

	}

	/**
	 * Each known button id switches to its tab by tag and sends CountCode with a page name
	 * ("index", "search", "download", "find", "me") and uuid. An id that matches no button does
	 * nothing.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tab_item_1) {
				tabhost.setCurrentTabByTag("RecommendTabActivity");
				APIResult.AResult.CountCode(5, "index", 0, uuid, "index",
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {

							}

						});

			} else if (id == R.id.tab_item_2) {
				tabhost.setCurrentTabByTag("SearchActivity");
				APIResult.AResult.CountCode(5, "search", 0, uuid, "search",
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {

							}

						});

			} else if (id == R.id.tab_item_3) {
				tabhost.setCurrentTabByTag("DownloadTabActivity");
				APIResult.AResult.CountCode(5, "download", 0, uuid, "download",
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {

							}

						});

			} else if (id == R.id.tab_item_4) {
				tabhost.setCurrentTabByTag("RenteniaAppActivity");
				APIResult.AResult.CountCode(5, "find", 0, uuid, "find",
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {

							}

						});

			} else if (id == R.id.tab_item_5) {
				tabhost.setCurrentTabByTag("PersonalActivity");
				APIResult.AResult.CountCode(5, "me", 0, uuid, "me",
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {

							}

						});

			}
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every back event returns true, so the default back behaviour never runs. The dialog
		// opens only on the first ACTION_DOWN (repeat count 0), so holding the key or releasing it
		// does not stack up more dialogs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				// 对话框
				new android.app.AlertDialog.Builder(context)
						.setTitle("退出")
						.setMessage("是否退出示例应用？")
						.setPositiveButton("退出",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										finish();
										// Calling System.exit after finish ends the whole process,
										// including the activities hosted in the tabs.
										System.exit(0);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {

									}

								}).show();
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Asks the server for its version and compares it with MyApplication.localVersion. For
	 * example, local 3 and server 4 shows the update dialog, while equal versions show nothing.
	 */
	public void checkVersion() {
		myApplication = (MyApplication) getApplication();
		APIResult.AResult.getServerVersion(new APIResult.CallbackHandler() {

			@Override
			public void getResult(APIResult.CallBackResult result) {
				serverVersion = JsonProxy.JsongetServerVersion(result.value)
						.getVersion();
				 if (MyApplication.localVersion < serverVersion) {
					//判断是否有新版本更新
					AlertDialog.Builder alert = new AlertDialog.Builder(
							MyTabActivity.this);
					// A non-cancelable dialog cannot be dismissed with back or an outside tap, so
					// the user must pick update or cancel.
					alert.setCancelable(false);
					alert.setTitle("软件升级")
							.setMessage("发现新版本,建议立即更新使用.")
							.setPositiveButton("更新",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											// UpdateService receives the app name string resource
											// under "app_name".
											Intent updateIntent = new Intent(
													MyTabActivity.this,
													UpdateService.class);
											updateIntent
													.putExtra(
															"app_name",
															getResources()
																	.getString(
																			R.string.app_name));
											startService(updateIntent);
										}

									}).setNegativeButton("取消",

					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					alert.create().show();

				}
			}

		});
	}

	/**
	 * Does anything only when the storage state is "mounted". mkdirs also creates missing parents,
	 * and its boolean result is ignored, so a failure goes unnoticed.
	 */
	public void createSDCardDir() {
		if ("mounted".equals(Environment.getExternalStorageState())) {

			File sdcardDir = Environment.getExternalStorageDirectory();

			String path = sdcardDir.getPath() + "/baomihuawang";

			File path1 = new File(path);

			if (!path1.exists()) {

				path1.mkdirs();

			}
		}
	}
	
	/**
	 * The bitmap folder sits inside the app folder, and mkdirs creates that app folder too if it
	 * is missing.
	 */
	public void createSDCardBitmapDir() {
		if ("mounted".equals(Environment.getExternalStorageState())) {

			File sdcardDir = Environment.getExternalStorageDirectory();

			String path = sdcardDir.getPath() + "/baomihuawang/bitmap";

			File path1 = new File(path);

			if (!path1.exists()) {

				path1.mkdirs();

			}
		}
	}

	/**
	 * The APK folder is created at the storage root, separate from the app folder.
	 */
	public void createSDCardApkDir() {
		if ("mounted".equals(Environment.getExternalStorageState())) {

			File sdcardDir = Environment.getExternalStorageDirectory();

			String path = sdcardDir.getPath() + "/rentenia_apk";

			File path1 = new File(path);

			if (!path1.exists()) {

				path1.mkdirs();

			}
		}
	}
}
