// Stand-in for the XG push SDK's configuration (not served by any registry): the device token
// is a random one kept in the app's preferences.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
	public static String getToken(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("xgpush", 0);
		String token = prefs.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("token", token).commit();
		}
		return token;
	}
}
