// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// one MmuSDKImpl for the whole app.
package com.telnenor.mobile.sdk.config;

import com.telnenor.mobile.sdk.MmuSDK;
import com.telnenor.mobile.sdk.config.system.MmuSDKImpl;

public class MmuSDKFactory {
	private static MmuSDK sdk;

	public static synchronized MmuSDK getMmuSDK() {
		if (sdk == null) {
			sdk = new MmuSDKImpl();
		}
		return sdk;
	}
}
