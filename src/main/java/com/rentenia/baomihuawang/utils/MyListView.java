package com.rentenia.baomihuawang.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 放在ScrollView中时显示全部行；否则和普通ListView一样滚动
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (ViewParent p = getParent(); p != null; p = p.getParent()) {
			if (p instanceof ScrollView) {
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST);
				break;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
