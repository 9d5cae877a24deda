// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// the plugin's assets are not swapped into the theme.
package com.telnenor.mobile.sdk.config.system.bridge;

public class AndroidBridgeHacks {
	public static final PluginCall THeme_mAssets = new PluginCall("Theme.mAssets");
}
