// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// there is no plugin group to verify.
package com.telnenor.mobile.sdk.config.system;

public class BridgeSystem {
	public enum GroupType {
		OS, APP, FRAMEWORK, COMMON
	}

	public static boolean defineAndVerify(GroupType type) {
		return false;
	}
}
