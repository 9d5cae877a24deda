// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// the slot and layout of an ad request.
package com.telnenor.mobile.sdk.config;

public class MmuProperties {
	private final String slot_id;
	private final int layoutType;

	protected MmuProperties(String slot_id, int layoutType) {
		this.slot_id = slot_id;
		this.layoutType = layoutType;
	}

	public String getSlot_id() {
		return slot_id;
	}

	public int getLayoutType() {
		return layoutType;
	}
}
