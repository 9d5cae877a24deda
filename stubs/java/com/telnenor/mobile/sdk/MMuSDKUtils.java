// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// the request parameters get the app's package name.
package com.telnenor.mobile.sdk;

import android.content.Context;

import java.util.Map;

public class MMuSDKUtils {
	public static Map<String, Object> addExtraParams(Map<String, Object> params,
			Context context) {
		params.put("packagename", context.getPackageName());
		return params;
	}
}
