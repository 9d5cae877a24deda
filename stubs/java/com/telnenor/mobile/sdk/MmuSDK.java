// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// so banners stay empty.
package com.telnenor.mobile.sdk;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.telnenor.mobile.sdk.config.MmuProperties;

public interface MmuSDK {
	enum PLUGIN_LOAD_STATUS {
		INITIAL, COMPLETED, INCOMPLETED
	}

	void init(Application application);

	void initAsync(Application application);

	PLUGIN_LOAD_STATUS getStatus();

	<T extends MmuProperties> void attach(T properties);

	<T extends MmuProperties> Fragment findFragment(T properties);
}
