package com.rentenia.baomihuawang.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.com.baomihuawang.androidclient.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载应用：保存为 <SD卡>/rentenia_apk/<应用名>.apk，通知栏显示进度，完成后提示安装
 */
public class DownloadAppService extends Service {
	private int running;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String appName = intent.getStringExtra("app_name");
		File dir = new File(Environment.getExternalStorageDirectory(), "rentenia_apk");
		download(intent.getStringExtra("download_url"), new File(dir, appName + ".apk"),
				intent.getIntExtra("arg2", 0), appName);
		return START_NOT_STICKY;
	}

	/**
	 * 在后台线程下载到文件，通知栏显示进度
	 */
	protected void download(final String url, final File apk, final int notifyId,
			final String title) {
		running++;
		final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		final Notification.Builder builder = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText("正在下载").setOngoing(true).setProgress(100, 0, false);
		manager.notify(notifyId, builder.build());
		new Thread() {
			public void run() {
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					File part = new File(apk.getPath() + ".part");
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(part);
					byte[] buf = new byte[8192];
					int n, done = 0, shown = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0 && done * 100L / total >= shown + 5) {
							shown = (int) (done * 100L / total);
							manager.notify(notifyId, builder.setProgress(100, shown, false).build());
						}
					}
					out.close();
					in.close();
					ok = part.renameTo(apk);
				} catch (Exception e) {
					Log.e("DownloadAppService", "download " + url, e);
				}
				final File result = ok ? apk : null;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						finish(manager, builder, notifyId, result);
					}
				});
			}
		}.start();
	}

	private void finish(NotificationManager manager, Notification.Builder builder,
			int notifyId, File apk) {
		builder.setOngoing(false).setProgress(0, 0, false).setAutoCancel(true);
		if (apk == null) {
			builder.setContentText("下载失败");
		} else {
			Intent install = new Intent(Intent.ACTION_VIEW);
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
			builder.setContentText("下载完成，点击安装").setContentIntent(
					PendingIntent.getActivity(this, notifyId, install, 0));
			startActivity(install);
		}
		manager.notify(notifyId, builder.build());
		if (--running == 0) {
			stopSelf();
		}
	}
}
