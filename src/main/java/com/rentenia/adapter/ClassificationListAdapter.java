/*
 * Builds ClassificationList rows from classificationlist_item, each a class name beside a small
 * icon loaded through AsyncBitmapLoaderIV. Each getView inflates a new row and sizes the icon from
 * the display. It makes the row container slightly taller than the icon, then sets the text and
 * image. The icon shows the loader's immediate bitmap, or the placeholder drawable if that is
 * null, and the callback replaces it once loading completes.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.async.AsyncBitmapLoaderIV;
import com.rentenia.async.AsyncBitmapLoaderIV.ImageCallBack;
import com.rentenia.baomihuawang.utils.JsonProxy.ClassificationList;
import com.com.baomihuawang.androidclient.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ClassificationListAdapter extends
		ArrayAdapter<ClassificationList> {

	Context context;
	int resource;
	List<ClassificationList> objects = null;

	public ClassificationListAdapter(Context context, int resourceId,
			List<ClassificationList> objects) {
		super(context, resourceId, objects);
		this.context = context;
		this.resource = resourceId;
		this.objects = objects;
	}

	private AsyncBitmapLoaderIV asyncLoader = new AsyncBitmapLoaderIV();
	private ArrayList<SoftReference<Bitmap>> mBitmapRefs = new ArrayList<SoftReference<Bitmap>>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = new ViewHolder();
		LayoutInflater inflater = ((Activity) getContext())
				.getLayoutInflater();
		convertView = inflater.inflate(R.layout.classificationlist_item, null);
		vh.rl_list = (RelativeLayout) convertView.findViewById(R.id.rl_list);
		vh.iv = (ImageView) convertView
				.findViewById(R.id.iv_classification_list);
		vh.title = (TextView) convertView
				.findViewById(R.id.tv_classification_list);
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams paras = vh.iv.getLayoutParams();
		// The icon is one twelfth of the screen height by one sixth of its width; a 1280x720
		// display gives 106 by 120.
		paras.height = h / 12;
		paras.width = w / 6;
		vh.iv.setLayoutParams(paras);

		convertView.setTag(vh);

		LayoutParams paras2 = vh.rl_list.getLayoutParams();
		// The row container is 10 pixels taller than the icon, 116 in that example, so the icon
		// never fills the row's full height.
		paras2.height = h / 12 + 10;
		vh.rl_list.setLayoutParams(paras2);
		ClassificationList classific = getItem(position);
		vh.title.setText(classific.getClassname());

		final ViewHolder fvh = vh;
		// The icon URL comes from the class entry itself, and the callback targets this row's
		// captured ImageView.
		Bitmap bitmap = asyncLoader.loadBitmap(vh.iv,
				classific.getVideoimgurl(), new ImageCallBack() {
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						fvh.iv.setImageBitmap(bitmap);
					}
				});

		if (bitmap == null) {
			fvh.iv.setImageResource(R.drawable.rentenia);
		} else {
			fvh.iv.setImageBitmap(bitmap);
		}

		// One soft reference is appended per getView call, even when the bitmap is null.
		mBitmapRefs.add(new SoftReference<Bitmap>(bitmap));

		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView title;
		public RelativeLayout rl_list;
	}
}
