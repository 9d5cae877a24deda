// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// a banner request for a container.
package com.telnenor.mobile.sdk.config;

import android.view.ViewGroup;

public class BannerProperties extends MmuProperties {
	private final ViewGroup container;
	private final BannerController<BannerProperties> controller = new BannerController<BannerProperties>();

	public BannerProperties(String slot_id, ViewGroup container) {
		super(slot_id, 1);
		this.container = container;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public BannerController<BannerProperties> getMmuController() {
		return controller;
	}

	public void setClickCallBackListener(MmuController.ClickCallBackListener listener) {
	}

	public void setOnStateChangeCallBackListener(
			BannerController.OnStateChangeCallBackListener listener) {
	}
}
