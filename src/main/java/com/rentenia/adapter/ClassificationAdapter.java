/*
 * Binds FocusPicture items to rows inflated from classification_item, each showing the video name
 * above an image fetched through AsyncBitmapLoaderIV. Every getView call inflates a new row and
 * sizes its image and title from the current display width and height, so rows follow the screen
 * size. The image is set in two stages. First comes the loader's immediate result, or a
 * placeholder when that is null. The callback's bitmap replaces it when it arrives.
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

public class ClassificationAdapter extends ArrayAdapter<FocusPicture> {

	Context context;
	int resource;
	List<FocusPicture> objects = null;

	public ClassificationAdapter(Context context, int resourceId,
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

		// convertView is replaced rather than reused, so each row has its own ViewHolder and
		// ImageView, and a late callback touches only the row it was made for.
		convertView = inflater.inflate(R.layout.classification_item, null);

		vh.iv = (ImageView) convertView.findViewById(R.id.iv_classification);
		vh.title = (TextView) convertView.findViewById(R.id.tv_classification);
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		LayoutParams paras = vh.iv.getLayoutParams();
		// The image is one seventh of the screen height and nine twentieths of its width; with
		// 1280x720 that gives 182 (1280/7 rounded down by integer division) by 324.
		paras.height = h / 7;
		paras.width = w * 9 / 20;
		vh.iv.setLayoutParams(paras);
		LayoutParams paras1 = vh.title.getLayoutParams();
		// The title width matches the image width, so the caption lines up with the picture.
		paras1.width = w * 9 / 20;
		vh.title.setLayoutParams(paras1);

		convertView.setTag(vh);

		FocusPicture focusPic = getItem(position);
		vh.title.setText(focusPic.videoname);

		final ViewHolder fvh = vh;
		Bitmap bitmap = asyncLoader.loadBitmap(fvh.iv,
				focusPic.getVideoimgurl(), new ImageCallBack() {
					public void imageLoad(ImageView imageView, Bitmap bitmap) {
						fvh.iv.setImageBitmap(bitmap);
					}
				});
		// A null result shows the bundled placeholder until the callback sets the loaded bitmap.
		if (bitmap == null) {
			fvh.iv.setImageResource(R.drawable.rentenia);
		} else {
			fvh.iv.setImageBitmap(bitmap);
		}

		// One soft reference is appended per getView call, including for a null bitmap.
		mBitmapRefs.add(new SoftReference<Bitmap>(bitmap));

		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView title;
	}
}
