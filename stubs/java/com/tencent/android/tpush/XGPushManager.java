// Stand-in for the XG push SDK (not served by any registry): registers the device with a
// token of its own and sends nothing.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {
	public static void registerPush(Context context) {
		XGPushConfig.getToken(context);
	}
}
