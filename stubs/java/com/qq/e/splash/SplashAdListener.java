// Stand-in for the GDT ad SDK's splash listener (not served by any registry).
package com.qq.e.splash;

public interface SplashAdListener {
	void onAdPresent();

	void onAdFailed(int code);
}
