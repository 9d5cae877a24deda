/*
 * Ad slot properties with the fixed layout type 7. They carry the container given at construction
 * and an optional handle container.
 */
package com.telnenor.mobile.sdk.config;

import android.view.ViewGroup;

public class HandleProperties extends MmuProperties {

	private ViewGroup container;
	private ViewGroup handleContainer;
	private static final int TYPE = 7;

	public HandleProperties(String slot_id, ViewGroup container) {
		super(slot_id, TYPE);
		this.container = container;
	}

	public ViewGroup getContainer() {
		return container;
	}

	public ViewGroup getHandleContainer() {
		return handleContainer;
	}

	public HandleProperties setHandleContainer(ViewGroup handlecontainer) {
		// A null argument leaves the current handle container as it is. A non-null one is tagged
		// "cs" before it is stored. Both paths return this so calls can be chained.
		if (handlecontainer == null) {
			return this;
		} else {
			handlecontainer.setTag("cs");
			this.handleContainer = handlecontainer;
			return this;
		}
	}

}
