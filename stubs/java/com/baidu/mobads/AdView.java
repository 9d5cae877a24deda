// Stand-in for Baidu's banner ad view (not served by any registry): an empty view, no ad.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
