/*
 * Each start asks the server for its version info and downloads the reported installer. The
 * download goes to a folder on external storage, under a file named from the app_name extra.
 */
package com.rentenia.update;

import android.content.Intent;
import android.os.Environment;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;

import java.io.File;

/**
 * 版本更新：从版本接口取得新版安装包地址，下载后提示安装
 */
public class UpdateService extends DownloadAppService {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final String appName = intent.getStringExtra("app_name");
		APIResult.AResult.getServerVersion(new APIResult.CallbackHandler() {
			@Override
			public void getResult(APIResult.CallBackResult result) {
				String apkurl = JsonProxy.JsongetServerVersion(result.value).getApkurl();
				File dir = new File(Environment.getExternalStorageDirectory(), "baomihuawang");
				// 通知编号-1：应用中心的下载以行号（从0起）为编号
				download(apkurl, new File(dir, appName + ".apk"), -1, appName);
			}
		});
		// START_NOT_STICKY: if the process is killed, the system does not recreate the service for
		// this start.
		return START_NOT_STICKY;
	}
}
