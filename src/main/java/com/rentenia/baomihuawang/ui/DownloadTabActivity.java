package com.rentenia.baomihuawang.ui;

import com.com.baomihuawang.androidclient.R;

/**
 * 下载页：已下载和正在下载两页
 */
public class DownloadTabActivity extends RecommendTabActivity {
	{
		layout = R.layout.download_tabhost;
		buttons = new int[] { R.id.tab_download, R.id.tab_loading };
		dimens = new int[] { R.dimen.rdo1, R.dimen.rdo2 };
		pages = new Class<?>[] { DownloadedActivity.class, LoadingActivity.class };
	}
}
