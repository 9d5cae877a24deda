/*
 * Reads the installed app's version code once at startup into a static field.
 */
package com.rentenia.update;

import android.app.Application;
import android.content.pm.PackageManager;

public class MyApplication extends Application {
	/**
	 * 本地安装的版本号
	 */
	public static int localVersion = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			// If the lookup fails, localVersion stays 0.
			localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
