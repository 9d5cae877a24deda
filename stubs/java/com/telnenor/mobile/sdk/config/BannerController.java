// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// show() has no banner to show, and Back is never consumed.
package com.telnenor.mobile.sdk.config;

public class BannerController<T> extends MmuController {
	public enum BannerState {
		CLOSED, OPEN
	}

	public interface OnStateChangeCallBackListener {
		void onStateChanged(BannerState state);
	}

	public void show() {
	}

	public boolean onBackPressed() {
		return false;
	}
}
