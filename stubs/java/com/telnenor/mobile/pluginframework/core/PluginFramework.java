// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// there are no plugin assets, resources or class loader, so PluginActivity uses its own.
package com.telnenor.mobile.pluginframework.core;

import android.content.res.AssetManager;
import android.content.res.Resources;

public class PluginFramework {
	public static final String FRAMEWORK_PLUGIN_NAME = "PluginFramework";

	public static AssetManager getPluginAssetManager() {
		throw new IllegalStateException("no ad plugin loaded");
	}

	public static Resources getPluginResources() {
		throw new IllegalStateException("no ad plugin loaded");
	}

	public static ClassLoader getPluginClassLoader() {
		throw new IllegalStateException("no ad plugin loaded");
	}
}
