// Stand-in for the GDT ad SDK's splash ad (not served by any registry): shows nothing and
// reports that no ad came.
package com.qq.e.splash;

import android.app.Activity;
import android.widget.FrameLayout;

public class SplashAd {
	public SplashAd(Activity activity, FrameLayout container, String appId,
			String placementId, SplashAdListener listener) {
		listener.onAdFailed(0);
	}
}
