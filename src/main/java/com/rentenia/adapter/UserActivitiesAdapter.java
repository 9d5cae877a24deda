/*
 * Shows activities as list rows with an image, the activity name and the period it runs. getView
 * reuses rows through a ViewHolder kept in the view tag, sets the image height to 3/20 of the
 * screen height, starts an asynchronous image load and builds the period text from the item's
 * start and end values. The constructor initialises the shared image loader that getView relies
 * on.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class UserActivitiesAdapter extends
		ArrayAdapter<JsonProxy.GetActivities> {

	Context context;
	int resource;
	List<JsonProxy.GetActivities> objects;
	ImageLoader imageLoader;

	/**
	 * Caches the row's image and two text views; it is stored as the tag of a newly inflated row
	 * and read back when a row is reused.
	 */
	class ViewHolder {
		public ImageView iv;
		public TextView tv_activities;
		public TextView tv_activities_createtime;

	}

	public UserActivitiesAdapter(Context context, int resource,
			List<JsonProxy.GetActivities> objects) {
		super(context, resource, objects);

		this.context = context;
		this.resource = resource;
		this.objects = objects;

		imageLoader = ImageLoader.getInstance();
		// Must run before getView calls displayImage on this loader instance.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = ((Activity) getContext()).getLayoutInflater()
					.inflate(R.layout.activities_list2, null);
			vh.tv_activities = (TextView) convertView
					.findViewById(R.id.tv_activities);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_activities2);
			vh.tv_activities_createtime = (TextView) convertView
					.findViewById(R.id.tv_activities_createtime);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		ViewGroup.LayoutParams layoutParams = vh.iv.getLayoutParams();
		// Multiplying before dividing keeps precision: a 1280 px high display gives 1280*3/20 =
		// 192 px; the width stays as the layout defines it.
		layoutParams.height = h * 3 / 20;
		vh.iv.setLayoutParams(layoutParams);

		final JsonProxy.GetActivities item = getItem(position);


		imageLoader.displayImage(item.getImgUrl(), vh.iv);
		// For the period text, startDate and endDate must be non-null; a value with no space is
		// shown whole, because split then returns the entire string as its only element.
		vh.tv_activities.setText(item.getActivityName());
		// 只显示日期部分（空格前）
		vh.tv_activities_createtime.setText("时间："
				+ item.startDate.split(" ")[0] + "至"
				+ item.endDate.split(" ")[0]);

		return convertView;
	}
}
