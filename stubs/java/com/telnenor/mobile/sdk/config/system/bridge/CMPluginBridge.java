// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// calls into the plugin.
package com.telnenor.mobile.sdk.config.system.bridge;

public class CMPluginBridge {
	public static final PluginCall AlimmContext_getAliContext = new PluginCall("AlimmContext.getAliContext");
	public static final PluginCall AlimmContext_init = new PluginCall("AlimmContext.init");
	public static final PluginCall BaseFragment_dispatchKeyEvent = new PluginCall("BaseFragment.dispatchKeyEvent");
}
