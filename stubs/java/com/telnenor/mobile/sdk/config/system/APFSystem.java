// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// init finds no plugins, and the ad wall is an empty Fragment.
package com.telnenor.mobile.sdk.config.system;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class APFSystem {
	public Set<String> init(Application application) {
		return Collections.emptySet();
	}

	public void updateSDK(Map<String, Object> data) {
	}

	public void inset(ViewGroup container, Map<String, Object> params) {
	}

	public Fragment findFragment(Map<String, Object> params) {
		return new Fragment();
	}
}
