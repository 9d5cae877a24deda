package com.rentenia.baomihuawang.utils;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * View回收员：页面关闭时释放仍在跟踪的View
 */
public class ViewRecycler {
	private final List<View> activeViews = new ArrayList<View>();

	public void recycleAllActiveViews() {
		for (View view : activeViews) {
			view.setBackgroundDrawable(null);
		}
		activeViews.clear();
	}
}
