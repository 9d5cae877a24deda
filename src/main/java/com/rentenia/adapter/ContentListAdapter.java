/*
 * Shows ContentList entries as comment rows from content_list: nickname, content text, creation
 * time, order number and an avatar placeholder. It reuses convertView, building a ViewHolder only
 * on a fresh inflate and reading it back from the tag afterwards. The avatar is sized to a square
 * from the screen width on every call. Its background is reset each time, so recycled rows never
 * keep another entry's image.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy.ContentList;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

public class ContentListAdapter extends ArrayAdapter<ContentList>{
	Context context;
	int resource;
	List<ContentList> objects = null;

	public ContentListAdapter(Context context, int resourceId,
			List<ContentList> objects) {
		super(context, resourceId, objects);
		this.context = context;
		this.resource = resourceId;
		this.objects = objects;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A recycled row already carries its ViewHolder in the tag, so the findViewById lookups
		// run only once per inflated view.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) getContext())
					.getLayoutInflater();
			convertView = inflater.inflate(R.layout.content_list, null);
			vh = new ViewHolder();
			vh.iv_user_image = (ImageView) convertView.findViewById(R.id.iv_user_image);
			vh.tv_user_nickname = (TextView) convertView.findViewById(R.id.tv_user_nickname);
			vh.tv_content_detail = (TextView) convertView.findViewById(R.id.tv_content_detail);
			vh.tv_content_time = (TextView) convertView.findViewById(R.id.tv_content_time);
			vh.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
			convertView.setTag(vh);
		} else
			vh = (ViewHolder) convertView.getTag();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams paras = vh.iv_user_image.getLayoutParams();
		// The side of the square is one eighth of the screen width; 720 gives a 90 by 90 avatar.
		paras.height = w / 8;
		paras.width = w / 8;
		vh.iv_user_image.setLayoutParams(paras);
		
		ContentList contentList = getItem(position);
		vh.tv_user_nickname.setText(contentList.getNickName());
		vh.tv_content_detail.setText(contentList.getContent());
		vh.tv_content_time.setText(contentList.getCreateTime());
		vh.iv_user_image.setBackgroundResource(R.drawable.user_head_holder);
		// Appending "" turns the number into a String; passing an int to setText would be read as
		// a string resource id.
		vh.tv_floor.setText(contentList.getOrderNum()+"");
		
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_user_image;
		public TextView tv_user_nickname;
		public TextView tv_content_detail;
		public TextView tv_content_time;
		public TextView tv_floor;
	}
	
}
