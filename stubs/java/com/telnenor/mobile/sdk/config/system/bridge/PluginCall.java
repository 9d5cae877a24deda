// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// a call into a plugin class fails, so its callers take their own fallback.
package com.telnenor.mobile.sdk.config.system.bridge;

public class PluginCall {
	private final String name;

	PluginCall(String name) {
		this.name = name;
	}

	public PluginCall on(Object receiver) {
		return this;
	}

	public Object invoke(Object receiver, Object... args) throws Exception {
		throw new IllegalStateException("no ad plugin loaded: " + name);
	}

	public void set(Object value) throws Exception {
		invoke(null, value);
	}
}
