/*
 * Renders FocusPicture items as rows from the classification_item layout: a video name and a
 * picture requested from AsyncBitmapLoaderIV. Each getView inflates a fresh row, scales the image
 * and title to the display, and sets the name. It then shows the loader's return value at once, or
 * the placeholder when that is null. The callback later replaces it with the loaded bitmap.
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
import android.widget.TextView;

import com.rentenia.async.AsyncBitmapLoaderIV;
import com.rentenia.async.AsyncBitmapLoaderIV.ImageCallBack;
import com.rentenia.baomihuawang.utils.JsonProxy.FocusPicture;
import com.com.baomihuawang.androidclient.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ClassificationDetailAdapter extends ArrayAdapter<FocusPicture> {

	Context context;
	int resource;
	List<FocusPicture> objects = null;

	public ClassificationDetailAdapter(Context context, int resourceId,
			List<FocusPicture> objects) {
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

		// A new row is inflated on every call, so the ViewHolder stored in the tag always belongs
		// to this freshly built view.
		convertView = inflater.inflate(R.layout.classification_item, null);

		vh.iv = (ImageView) convertView.findViewById(R.id.iv_classification);
		vh.title = (TextView) convertView.findViewById(R.id.tv_classification);
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams paras = vh.iv.getLayoutParams();
		// Multiplying before dividing keeps precision: a 1080x1920 screen gives an image 1920/7 =
		// 274 high and 1080*9 = 9720, /20 = 486 wide.
		paras.height = h / 7;
		paras.width = w * 9 / 20;
		vh.iv.setLayoutParams(paras);
		LayoutParams paras1 = vh.title.getLayoutParams();
		paras1.width = w * 9 / 20;
		vh.title.setLayoutParams(paras1);

		convertView.setTag(vh);

		FocusPicture classific = getItem(position);
		vh.title.setText(classific.getVideoname());
		final ViewHolder fvh = vh;
		// The callback writes to fvh.iv, the ImageView captured from this row, not to the
		// imageView argument it receives.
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
		// Every call adds another soft reference to the list, null bitmaps included.
		mBitmapRefs.add(new SoftReference<Bitmap>(bitmap));

		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView title;
	}
}
