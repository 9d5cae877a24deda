/*
 * Lists downloaded videos described by maps with the keys videoname, videoid and videoimgurl. For
 * each row it builds the file path from the storage directory and the video name, draws a
 * thumbnail decoded from that file, and shows the name. A tap on the row starts
 * DownloadVideoPlayActivity with the map's values and the path in a Bundle. The remove button
 * forwards its click to the OnRightClick listener, if one was set before the row was built.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.ui.DownloadVideoPlayActivity;
import com.rentenia.baomihuawang.ui.DownloadedActivity;
import com.com.baomihuawang.androidclient.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadedAdapter extends ArrayAdapter<Map<String, Object>> {

	Context context;
	int resource;
	List<Map<String, Object>> objects = null;
	private DownloadedActivity activity;

	public DownloadedAdapter(DownloadedActivity activity, Context context,
			int resourceId, List<Map<String, Object>> objects) {
		super(context, resourceId, objects);
		this.context = context;
		this.resource = resourceId;
		this.objects = objects;
		this.activity = activity;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The path is getSDPath() plus the name plus ".mp4"; a name of clip gives
		// <storage>/baomihuawang/clip.mp4.
		String videourl = this.getSDPath()
				+ (String) this.objects.get(position).get("videoname") + ".mp4";
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new row is inflated on every call; convertView is not consulted.
		View view = inflater.inflate(R.layout.downloaded_list_item, null);
		View item_left = view.findViewById(R.id.item_left);
		View item_right = view.findViewById(R.id.item_right);
		ImageView iv_downloaded_list = (ImageView) view
				.findViewById(R.id.iv_downloaded_list);
		TextView tv_downloaded_list = (TextView) view
				.findViewById(R.id.tv_downloaded_list);
		final Button bt_remove = (Button) view.findViewById(R.id.bt_remove);
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams paras = iv_downloaded_list.getLayoutParams();
		// The thumbnail is one tenth of the screen height and a quarter of its width; 1280x720
		// gives 128 by 180.
		paras.height = h / 10;
		paras.width = w / 4;
		iv_downloaded_list.setLayoutParams(paras);

		LayoutParams paras2 = item_left.getLayoutParams();
		// The left part is 10 pixels taller than the thumbnail, 138 in that example.
		paras2.height = h / 10 + 10;
		item_left.setLayoutParams(paras2);

		// The thumbnail is decoded inside getView, so the video file is read each time the row is
		// built.
		iv_downloaded_list.setImageBitmap(getVideoThumbnail(videourl,
				paras.width, paras.height, MediaStore.Video.Thumbnails.MICRO_KIND));

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// At click time the path is rebuilt with the activity's getSDPath, using the
				// position captured when this row was built.
				String videourl = activity.getSDPath()
						+ (String) objects.get(position).get("videoname")
						+ ".mp4";
				Intent intent = new Intent();
				intent.setClass(context, DownloadVideoPlayActivity.class);
				Bundle bundle = new Bundle();
				// The cast expects videoid to be stored as an Integer in the map.
				bundle.putInt("videoid",
						(Integer) objects.get(position).get("videoid"));
				bundle.putString("videoname",
						(String) objects.get(position).get("videoname"));
				bundle.putString("videoimgurl",
						(String) objects.get(position).get("videoimgurl"));
				bundle.putString("videourl", videourl);
				intent.putExtras(bundle);

				activity.startActivity(intent);

			}
		});

		item_right.setLayoutParams(new LinearLayout.LayoutParams(100000,
				LayoutParams.FILL_PARENT));
		// This check runs when the row is built, so a listener set later reaches only rows created
		// after that.
		if (RightClickListener != null) {
			OnClickListener onc = new OnClickListener() {
				public void onClick(View clickedView) {
					RightClickListener.onItemRightClick(clickedView, position);
				}
			};
			bt_remove.setOnClickListener(onc);
		}
		tv_downloaded_list.setText((String) objects.get(position)
				.get("videoname"));
		return view;
	}

	public interface OnRightClick {
		public void onItemRightClick(View v, int p);
	}

	/**
	 * Receives the clicked remove button and the row position; while it is null, remove buttons
	 * get no click handler.
	 */
	public OnRightClick RightClickListener = null;

	class ViewHolder {
		View item_left;
		View item_right;
		public ImageView iv;
		public TextView title;
		public Button bt_remove;
	}

	public String getSDPath() {
		// 未挂载时仍是外部存储的路径：文件读不到，列表照常显示和删除
		File sdDir = Environment.getExternalStorageDirectory();
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();
		}
		// The trailing slash lets callers append a file name directly.
		return sdDir.toString() + "/baomihuawang/";

	}

	/**
	 * Takes a MICRO_KIND frame from the file, then scales and crops it to width by height, with
	 * OPTIONS_RECYCLE_INPUT recycling the intermediate bitmap. If no frame can be read,
	 * extractThumbnail receives null and returns null, so the ImageView is cleared.
	 */
	private Bitmap getVideoThumbnail(String videoPath, int width, int height,
			int kind) {
		Bitmap bitmap = null;
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		return bitmap;
	}

}
