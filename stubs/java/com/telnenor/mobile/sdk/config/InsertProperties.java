// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// an interstitial request for a container.
package com.telnenor.mobile.sdk.config;

import android.view.ViewGroup;

public class InsertProperties extends MmuProperties {
	private final ViewGroup container;
	private final MmuController controller = new MmuController();

	public InsertProperties(String slot_id, ViewGroup container) {
		super(slot_id, 2);
		this.container = container;
	}

	public boolean getVideoInsert() {
		return false;
	}

	public MmuController getMmuController() {
		return controller;
	}

	public ViewGroup getContainer() {
		return container;
	}
}
