/*
 * Binds search results to list rows, each showing a URL-decoded film name beside a poster loaded
 * asynchronously from its URL. The constructor sets up the shared image loader before any row is
 * drawn. getView then inflates or reuses a row, caches its child views in a ViewHolder kept as the
 * view tag, sizes the poster and row from the screen, and fills in the item. Row sizes are
 * recomputed on every call from the current display height and width.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class SearchListAdapter extends ArrayAdapter<JsonProxy.SearchResult> {

	Context context;
	int resource;
	List<JsonProxy.SearchResult> objects;
	ImageLoader imageLoader;

	/**
	 * Caches a row's child views so a reused row skips repeated findViewById lookups; it is stored
	 * as the row's tag and read back when convertView is not null.
	 */
	class ViewHolder {
		public ImageView iv;
		public TextView title;
		public RelativeLayout rl_list;
	}

	public SearchListAdapter(Context context, int resource,
			List<JsonProxy.SearchResult> objects) {
		super(context, resource, objects);

		this.context = context;
		this.resource = resource;
		this.objects = objects;

		// Initialises the process-wide loader with default settings from this context; the
		// displayImage call in getView relies on this having run first.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.classificationlist_item, null);
			vh = new ViewHolder();

			vh.rl_list = (RelativeLayout) convertView
					.findViewById(R.id.rl_list);
			vh.iv = (ImageView) convertView
					.findViewById(R.id.iv_classification_list);
			vh.title = (TextView) convertView
					.findViewById(R.id.tv_classification_list);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Sizes are fractions of the display: on a 720x1280 portrait screen the poster becomes 128
		// px high and 180 px wide, and the row 138 px, which is 10 px taller than the poster.
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
		layoutParams.height = h / 10;
		layoutParams.width = w / 4;
		vh.iv.setLayoutParams(layoutParams);

		ViewGroup.LayoutParams layoutParams1 = vh.rl_list.getLayoutParams();
		layoutParams1.height = h / 10 + 10;
		vh.rl_list.setLayoutParams(layoutParams1);

		final JsonProxy.SearchResult item = getItem(position);

		try {
			// Film names arrive URL-encoded and are decoded as UTF-8, so "a%20b" or "a+b" is shown
			// as "a b".
			vh.title.setText(URLDecoder.decode(item.getFILMNAME(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		imageLoader.displayImage(item.getPLACARD1URL(), vh.iv);
		return convertView;
	}

}
