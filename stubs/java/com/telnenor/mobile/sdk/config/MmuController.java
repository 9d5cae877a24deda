// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// the controller of an ad view.
package com.telnenor.mobile.sdk.config;

public class MmuController {
	public interface ClickCallBackListener {
		void onClick();
	}
}
