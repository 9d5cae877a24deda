/*
 * Feeds an expandable list where each group is one JsonProxy.RecommendContent, shown as a header
 * with its subject name, and each child is one JsonProxy.ListContent from that group's list. For
 * every child, getChildType maps its showStyles value onto one of four row layouts. getChildView
 * then inflates or reuses that layout, sizes its images from the screen height and width, and
 * fills in title, source and zan count. Images go through one shared AsyncBitmapLoaderIV, and when
 * it returns no bitmap at call time the rentenia drawable is shown instead. The context must be an
 * Activity, since it is cast to one for the inflater and the display size.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.async.AsyncBitmapLoaderIV;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

/**
 * 根据视频的类型来进行分类
 */

public class RecommendAdapter extends BaseExpandableListAdapter {
	/**
	 * Cast to Activity in getChildView and getGroupView, so any other Context type fails there
	 * with a ClassCastException.
	 */
	Context context;
	/**
	 * Groups in list order; each group's getList() supplies its children, so group and child
	 * positions index straight into these lists.
	 */
	List<JsonProxy.RecommendContent> objects;
	// 异步加载图片类
	private AsyncBitmapLoaderIV asyncLoader = new AsyncBitmapLoaderIV();

	/**
	 * Keeps the list by reference rather than copying it, and every adapter method reads it
	 * afresh.
	 */
	public RecommendAdapter(Context context, List<JsonProxy.RecommendContent> objects) {
		this.context = context;
		this.objects = objects;

	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return objects.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are only the position inside the group, so the same id appears in every group.
		return childPosition;
	}

	// 根据返回值的showStyles来决定显示为哪一种样式
	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Starts at 0, so a showStyles value outside 0 to 3 falls back to the style 0 layout.
		int type = 0;
		JsonProxy.ListContent lc = objects.get(groupPosition).getList()
				.get(childPosition);
		int showstyles = lc.getShowStyles();
		if (showstyles == 0) {
			type = 0;
		} else {
			if (showstyles == 1) {
				type = 1;
			} else {
				if (showstyles == 2) {
					type = 2;
				} else {
					if (showstyles == 3) {
						type = 3;
					}
				}
			}
		}
		return type;
	}

	@Override
	public int getChildTypeCount() {
		// One recycle pool for each type 0 to 3 returned by getChildType; the list hands back only
		// a convertView of the same type, which is what lets getChildView cast the tag to the
		// matching holder.
		return 4;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The type decides which holder class the tag is cast to, so it has to match the layout
		// that convertView was inflated with.
		int type = getChildType(groupPosition, childPosition);
		final JsonProxy.ListContent lc = objects.get(groupPosition).getList()
				.get(childPosition);
		// 得到屏幕
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		// Display size in pixels, read on every call; the image sizes below are integer fractions
		// of it.
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		switch (type) {
		case 0:
			final viewHolder0 vh0;
			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.list_type1, null);
				vh0 = new viewHolder0();
			} else {
				vh0 = (viewHolder0) convertView.getTag();
			}

			// Views are looked up by id again even when the holder came from the tag, so they
			// always belong to the current convertView.
			vh0.tv_type1 = (TextView) convertView.findViewById(R.id.tv_type1);
			vh0.iv_type1 = (ImageView) convertView.findViewById(R.id.iv_type1);
			vh0.tv_source1 = (TextView) convertView
					.findViewById(R.id.tv_source1);
			vh0.tv_zancount1 = (TextView) convertView
					.findViewById(R.id.tv_zancount1);

			// Stores the holder so a later call that receives this recycled view can read it back
			// through getTag.
			convertView.setTag(vh0);

			// 根据屏幕的大小算出控件应该显示的尺寸
			ViewGroup.LayoutParams para0 = vh0.iv_type1.getLayoutParams();

			// 高占屏幕的 1/9，宽占屏幕的 1/3
			para0.height = h / 9;
			// Example: on a 1080×1920 display the thumbnail is 213 px high (1920/9) and 360 px
			// wide (1080/3); integer division drops the remainder.
			para0.width = w / 3;

			vh0.iv_type1.setLayoutParams(para0);

			// 增加异步图片加载图片ImageView，传入参数为ImageView和图片路径

			Bitmap bitmap0 = asyncLoader.loadBitmap(vh0.iv_type1,
					lc.getImgURL(), new AsyncBitmapLoaderIV.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {

						}
					});
			// A null result means no bitmap was ready when loadBitmap returned, so the placeholder
			// drawable fills the slot.
			if (bitmap0 == null) {
				vh0.iv_type1.setImageResource(R.drawable.rentenia); // 没有图片的显示
			} else {
				vh0.iv_type1.setImageBitmap(bitmap0);
			}

			vh0.tv_type1.setText(lc.getTitle());
			vh0.tv_source1.setText(lc.getSource());
			// The count is turned into its decimal text first, because setText with a bare int
			// would be taken as a string resource id.
			vh0.tv_zancount1
					.setText(new StringBuilder(String.valueOf(lc.getZanCount())).toString());
			break;

		case 1:
			final viewHolder1 vh1;
			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.list_type3, null);
				vh1 = new viewHolder1();
			} else {
				vh1 = (viewHolder1) convertView.getTag();
			}

			// Style 1 shows three thumbnails of equal size, each with its own URL and its own
			// placeholder fallback.
			vh1.rl_type3_2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_type3_2);
			vh1.tv_type3 = (TextView) convertView.findViewById(R.id.tv_type3);
			vh1.iv_type3 = (ImageView) convertView.findViewById(R.id.iv_type3);
			vh1.iv_type3_2 = (ImageView) convertView
					.findViewById(R.id.iv_type3_2);
			vh1.iv_type3_3 = (ImageView) convertView
					.findViewById(R.id.iv_type3_3);
			vh1.tv_source3 = (TextView) convertView
					.findViewById(R.id.tv_source3);
			vh1.tv_zancount3 = (TextView) convertView
					.findViewById(R.id.tv_zancount3);

			convertView.setTag(vh1);

			// 根据屏幕的大小算出控件应该显示的尺寸

			ViewGroup.LayoutParams para1 = vh1.iv_type3.getLayoutParams();

			// 高占屏幕的 1/10，宽占屏幕的 3/10
			para1.height = h / 10;
			// Same 1080×1920 example: each thumbnail is 192 px high (1920/10) and 324 px wide
			// (1080*3/10). Multiplying before dividing avoids losing the remainder of w/10.
			para1.width = w * 3 / 10;

			vh1.iv_type3.setLayoutParams(para1);

			ViewGroup.LayoutParams para_1 = vh1.iv_type3_2.getLayoutParams();

			// 高占屏幕的 1/10，宽占屏幕的 3/10
			para_1.height = h / 10;
			para_1.width = w * 3 / 10;

			vh1.iv_type3_2.setLayoutParams(para_1);

			ViewGroup.LayoutParams para__1 = vh1.iv_type3_3.getLayoutParams();

			// 高占屏幕的 1/10，宽占屏幕的 3/10
			para__1.height = h / 10;
			para__1.width = w * 3 / 10;

			vh1.iv_type3_3.setLayoutParams(para__1);

			// 增加异步图片加载图片ImageView，传入参数为ImageView和图片路径

			Bitmap bitmap1 = asyncLoader.loadBitmap(vh1.iv_type3,
					lc.getImgURL(), new AsyncBitmapLoaderIV.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {

						}
					});
			if (bitmap1 == null) {
				vh1.iv_type3.setImageResource(R.drawable.rentenia); // 没有图片的显示
			} else {
				vh1.iv_type3.setImageBitmap(bitmap1);
			}

			// 增加异步图片加载图片ImageView，传入参数为ImageView和图片路径

			Bitmap bitmap1_1 = asyncLoader.loadBitmap(vh1.iv_type3_2,
					lc.getImgURL2(), new AsyncBitmapLoaderIV.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {

						}
					});
			if (bitmap1_1 == null) {
				vh1.iv_type3_2.setImageResource(R.drawable.rentenia); // 没有图片的显示
			} else {
				vh1.iv_type3_2.setImageBitmap(bitmap1_1);
			}

			// 增加异步图片加载图片ImageView，传入参数为ImageView和图片路径

			Bitmap bitmap1_11 = asyncLoader.loadBitmap(vh1.iv_type3_3,
					lc.getImgURL3(), new AsyncBitmapLoaderIV.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {

						}
					});
			if (bitmap1_11 == null) {
				vh1.iv_type3_3.setImageResource(R.drawable.rentenia); // 没有图片的显示
			} else {
				vh1.iv_type3_3.setImageBitmap(bitmap1_11);
			}

			vh1.tv_type3.setText(lc.getTitle());
			vh1.tv_source3.setText(lc.getSource());
			vh1.tv_zancount3
					.setText(new StringBuilder(String.valueOf(lc.getZanCount())).toString());
			break;

		case 2:
			final viewHolder2 vh2;
			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.list_type4, null);
				vh2 = new viewHolder2();
			} else {
				vh2 = (viewHolder2) convertView.getTag();
			}

			// Style 2 is text only, so this branch does no screen sizing and loads no image.
			vh2.tv_type4 = (TextView) convertView.findViewById(R.id.tv_type4);
			vh2.tv_source4 = (TextView) convertView
					.findViewById(R.id.tv_source4);
			vh2.tv_zancount4 = (TextView) convertView
					.findViewById(R.id.tv_zancount4);

			convertView.setTag(vh2);

			vh2.tv_type4.setText(lc.getTitle());
			vh2.tv_source4.setText(lc.getSource());
			vh2.tv_zancount4
					.setText(new StringBuilder(String.valueOf(lc.getZanCount())).toString());
			break;

		case 3:
			final viewHolder3 vh3;
			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) context).getLayoutInflater().inflate(
						R.layout.list_type2, null);
				vh3 = new viewHolder3();
			} else {
				vh3 = (viewHolder3) convertView.getTag();
			}

			vh3.rl_type2_2 = (RelativeLayout) convertView
					.findViewById(R.id.rl_type2_2);
			vh3.tv_type2 = (TextView) convertView.findViewById(R.id.tv_type2);
			vh3.iv_type2 = (ImageView) convertView.findViewById(R.id.iv_type2);
			vh3.tv_source2 = (TextView) convertView
					.findViewById(R.id.tv_source2);
			vh3.tv_zancount2 = (TextView) convertView
					.findViewById(R.id.tv_zancount2);

			convertView.setTag(vh3);

			// 根据屏幕的大小算出控件应该显示的尺寸
			ViewGroup.LayoutParams para3 = vh3.iv_type2.getLayoutParams();

			// 高占屏幕的 1/3
			para3.height = h / 3;
			// Only the height is set for this style, so the width stays as the list_type2 layout
			// defines it; on a 1920 px tall display the image is 640 px high.
			vh3.iv_type2.setLayoutParams(para3);

			// 增加异步图片加载图片ImageView，传入参数为ImageView和图片路径
			Bitmap bitmap3 = asyncLoader.loadBitmap(vh3.iv_type2,
					lc.getImgURL(), new AsyncBitmapLoaderIV.ImageCallBack() {
						@Override
						public void imageLoad(ImageView imageView, Bitmap bitmap) {

						}
					});
			if (bitmap3 == null) {
				vh3.iv_type2.setImageResource(R.drawable.rentenia); // 没有图片的显示
			} else {
				vh3.iv_type2.setImageBitmap(bitmap3);
			}

			vh3.tv_type2.setText(lc.getTitle());
			vh3.tv_source2.setText(lc.getSource());
			vh3.tv_zancount2
					.setText(new StringBuilder(String.valueOf(lc.getZanCount())).toString());
			break;
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Child count is the size of the group's list, so getList() has to return a non-null list
		// for every group.
		return objects.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return objects.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return objects.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = ((Activity) context).getLayoutInflater().inflate(
					R.layout.list_type, null);
		} else {
			// A reused header needs no holder because its two views are looked up by id on every
			// call.
			view = convertView;
		}

		TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
		RelativeLayout rl_type = (RelativeLayout) view
				.findViewById(R.id.rl_type);

		final JsonProxy.RecommendContent rc = objects.get(groupPosition);
		tv_type.setText(rc.getSubjectName());
		// The rl_type part of every header is hidden, so only the subject name shows.
		rl_type.setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/**
	 * Holder for style 0 (list_type1): one thumbnail plus title, source and zan count.
	 */
	class viewHolder0 {
		ImageView iv_type1;
		TextView tv_type1, tv_source1, tv_zancount1;
	}

	/**
	 * Holder for style 1 (list_type3): three thumbnails plus title, source and zan count.
	 */
	class viewHolder1 {
		ImageView iv_type3, iv_type3_2, iv_type3_3;
		TextView tv_type3, tv_source3, tv_zancount3;
		RelativeLayout rl_type3_2;
	}

	/**
	 * Holder for style 2 (list_type4): text views only.
	 */
	class viewHolder2 {
		TextView tv_type4, tv_source4, tv_zancount4;
	}

	/**
	 * Holder for style 3 (list_type2): one tall image plus title, source and zan count.
	 */
	class viewHolder3 {
		ImageView iv_type2;
		TextView tv_type2, tv_source2, tv_zancount2;
		RelativeLayout rl_type2_2;
	}

	// R.layout.list_type1 当showStyles=0
	// R.layout.list_type2 当showStyles=3
	// R.layout.list_type3 当showStyles=1
	// R.layout.list_type4 当showStyles=2
}
