/*
 * Feeds a list of JsonProxy.ListContent items to a list view and picks one of six row layouts for
 * each item from its show style: one image, three images, text only, large image, title with
 * image, or image only. getItemViewType turns the show style into a type, which limits row
 * recycling to rows of the same layout and selects the switch branch in getView. Each branch
 * inflates or reuses its layout, caches the child views in its own holder class as the row tag,
 * sizes the images from the screen width, and binds text and images through the shared image
 * loader. The context is cast to Activity, so it must be one.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecomAdapter extends BaseAdapter {

	Context context;
	List<JsonProxy.ListContent> objects;
	ImageLoader imageLoader;

	/**
	 * The list is kept by reference and is read again on every getCount, getItem and getView call;
	 * the shared image loader is initialised with default settings.
	 */
	public RecomAdapter(Context context, List<JsonProxy.ListContent> objects) {
		this.context = context;
		this.objects = objects;
		
		// imagelaoader配置
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	@Override
	public Object getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	/**
	 * Show styles 0 through 5 map to the type with the same number. Any other value, for example 7
	 * or -1, falls back to type 2, the text-only layout, so an unknown style still shows its
	 * title, source and zan count.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		int showstyle = objects.get(position).getShowStyles();
		if (showstyle==0) {
			type=0;
		}
		else if (showstyle==1) {
			type=1;
		}
		else if (showstyle==2) {
			type=2;
		}else if (showstyle==3) {
			type=3;
		}else if (showstyle==4) {
			type=4;
		}else if (showstyle==5) {
			type=5;
		}
		else type=2;
		return type;
		}
	/**
	 * Six types, 0 through 5, which covers every value getItemViewType can return.
	 */
	@Override
	public int getViewTypeCount() {
		return 6;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The type picks both the layout to inflate and the holder class that the tag is cast to.
		// Recycled rows come back only for the same type, so the cast in each else branch finds
		// the holder that the same branch created.
		int listViewItemtype = getItemViewType(position);
		JsonProxy.ListContent listcontent = objects.get(position);
		//动态获取屏幕宽高度
		  WindowManager wm1 = ((Activity)this.context).getWindowManager();  
		  // Only the width is read, because every image size below is a fraction of it, which
		  // keeps each aspect ratio the same on any screen.
		  int width = wm1.getDefaultDisplay().getWidth();

		viewHolder0 holder0;
		viewHolder1 holder1;
		viewHolder2 holder2;
		viewHolder3 holder3;
		viewHolder4 holder4;
		viewHolder5 holder5;		
		switch (listViewItemtype) {
		//一张图的列表项
		case 0:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type1, null);

				holder0 = new viewHolder0();

				holder0.tv_type1 = (TextView) convertView
						.findViewById(R.id.tv_type1);
				holder0.iv_type1 = (ImageView) convertView
						.findViewById(R.id.iv_type1);
				holder0.tv_source1 = (TextView) convertView
						.findViewById(R.id.tv_source1);
				holder0.tv_zancount1 = (TextView) convertView
						.findViewById(R.id.tv_zancount1);

				convertView.setTag(holder0);
			} else {
				holder0 = (viewHolder0) convertView.getTag();
			}

			 ViewGroup.LayoutParams layoutParams = holder0.iv_type1.getLayoutParams();
			 // The single image is a third of the width wide and 7/30 of it tall, a 10:7 box; on a
			 // 1080-wide screen this is 360×252 px. Multiplying before dividing loses less to
			 // integer truncation.
			 layoutParams.height= width*7/30;
			 layoutParams.width=width/3;
			 holder0.iv_type1.setLayoutParams(layoutParams);
			 
			 imageLoader.displayImage(listcontent.getImgURL(),holder0.iv_type1);
			 holder0.tv_type1.setText(listcontent.getTitle());
			holder0.tv_source1.setText(listcontent.getSource());
			holder0.tv_zancount1
					.setText(listcontent.getZanCount() +"");

			break;
        //三张图的列表项
		case 1:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type3, null);

				holder1 = new viewHolder1();

				holder1.rl_type3_2 = (RelativeLayout) convertView
						.findViewById(R.id.rl_type3_2);
				holder1.tv_type3 = (TextView) convertView
						.findViewById(R.id.tv_type3);
				holder1.iv_type3 = (ImageView) convertView
						.findViewById(R.id.iv_type3);
				holder1.iv_type3_2 = (ImageView) convertView
						.findViewById(R.id.iv_type3_2);
				holder1.iv_type3_3 = (ImageView) convertView
						.findViewById(R.id.iv_type3_3);
				holder1.tv_source3 = (TextView) convertView
						.findViewById(R.id.tv_source3);
				holder1.tv_zancount3 = (TextView) convertView
						.findViewById(R.id.tv_zancount3);

				convertView.setTag(holder1);
			} else {
				holder1 = (viewHolder1) convertView.getTag();
			}
			
			ViewGroup.LayoutParams layoutParams1 = holder1.iv_type3.getLayoutParams();
			layoutParams1.height= width/5;
			// Each of the three images is 3/10 of the width wide and 1/5 tall, a 3:2 box, which is
			// 324×216 px on a 1080-wide screen; the three widths add up to 9/10 of the screen.
			layoutParams1.width=width*3/10;
			holder1.iv_type3.setLayoutParams(layoutParams1);
			
			ViewGroup.LayoutParams layoutParams1_2 = holder1.iv_type3_2.getLayoutParams();
			layoutParams1_2.height= width/5;
			layoutParams1_2.width=width*3/10;
			holder1.iv_type3_2.setLayoutParams(layoutParams1_2);
			
			ViewGroup.LayoutParams layoutParams1_3 = holder1.iv_type3_3.getLayoutParams();
			layoutParams1_3.height= width/5;
			layoutParams1_3.width=width*3/10;
			holder1.iv_type3_3.setLayoutParams(layoutParams1_3);
			
			// The three slots take the item's first, second and third image URL in that order.
			imageLoader.displayImage(listcontent.getImgURL(),holder1.iv_type3);
			imageLoader.displayImage(listcontent.getImgURL2(),holder1.iv_type3_2);
			imageLoader.displayImage(listcontent.getImgURL3(),holder1.iv_type3_3);
			

			holder1.tv_type3.setText(listcontent.getTitle());
			holder1.tv_source3.setText(listcontent.getSource());
			holder1.tv_zancount3
					.setText(listcontent.getZanCount() +"");

			break;
		//没有图片的列表项
		case 2:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type4, null);

				holder2 = new viewHolder2();

				holder2.tv_type4 = (TextView) convertView
						.findViewById(R.id.tv_type4);
				holder2.tv_source4 = (TextView) convertView
						.findViewById(R.id.tv_source4);
				holder2.tv_zancount4 = (TextView) convertView
						.findViewById(R.id.tv_zancount4);

				convertView.setTag(holder2);
			} else {
				holder2 = (viewHolder2) convertView.getTag();
			}

			// Text-only rows set no image and no size.
			holder2.tv_type4.setText(listcontent.getTitle());
			holder2.tv_source4.setText(listcontent.getSource());
			holder2.tv_zancount4
					.setText(listcontent.getZanCount() + "");

			break;
		//有大图的列表项
		case 3:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type2, null);

				holder3 = new viewHolder3();

				holder3.rl_type2_2 = (RelativeLayout) (convertView
						.findViewById(R.id.rl_type2_2));
				holder3.tv_type2 = (TextView) (convertView
						.findViewById(R.id.tv_type2));
				holder3.iv_type2 = (ImageView) convertView
						.findViewById(R.id.iv_type2);
				holder3.tv_source2 = (TextView) convertView
						.findViewById(R.id.tv_source2);
				holder3.tv_zancount2 = (TextView) convertView
						.findViewById(R.id.tv_zancount2);
				holder3.iv_zancount2 = (ImageView) convertView
						.findViewById(R.id.iv_zancount2);

				convertView.setTag(holder3);
			} else {
				holder3 = (viewHolder3) convertView.getTag();
			}
			ViewGroup.LayoutParams layoutParams3 = holder3.iv_type2.getLayoutParams();
			// Only the height is set, to 13/24 of the screen width (585 px on a 1080-wide screen);
			// the width stays as the layout defines it.
			layoutParams3.height= width*13/24;
			holder3.iv_type2.setLayoutParams(layoutParams3);
			
			
			imageLoader.displayImage(listcontent.getImgURL(),holder3.iv_type2);

			holder3.tv_type2.setText(listcontent.getTitle());
			holder3.tv_source2.setText(listcontent.getSource());
			holder3.tv_zancount2
					.setText(listcontent.getZanCount() + "");

			break;
		//带标题和图片的列表项
		case 4:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type5, null);

				holder4 = new viewHolder4();

				holder4.tv_type5 = (TextView) convertView
						.findViewById(R.id.tv_type5);
				holder4.iv_type5_2 = (ImageView) convertView
						.findViewById(R.id.iv_type5_2);

				convertView.setTag(holder4);
			} else {
				holder4 = (viewHolder4) convertView.getTag();
			}
			ViewGroup.LayoutParams layoutParams4 = holder4.iv_type5_2.getLayoutParams();
			// The height is 4/15 of the width, 288 px on a 1080-wide screen. Only the title and
			// one image are bound, with no source or zan count.
			layoutParams4.height= width*4/15;
			holder4.iv_type5_2.setLayoutParams(layoutParams4);
			imageLoader.displayImage(listcontent.getImgURL(),holder4.iv_type5_2);
			holder4.tv_type5.setText(listcontent.getTitle());
			break;
     //只有图片的列表项
		case 5:

			if (convertView == null) {
				LayoutInflater inflater = ((Activity) context)
						.getLayoutInflater();
				convertView = inflater.inflate(R.layout.list_type6, null);

				holder5 = new viewHolder5();

				holder5.iv_type6_2 = (ImageView) convertView
						.findViewById(R.id.iv_type6_2);

				convertView.setTag(holder5);
			} else {
				holder5 = (viewHolder5) convertView.getTag();
			}
			ViewGroup.LayoutParams layoutParams5 = holder5.iv_type6_2.getLayoutParams();
			// Uses the same 4/15 height as type 4; this layout shows only the image, so no text is
			// set.
			layoutParams5.height= width*4/15;
			holder5.iv_type6_2.setLayoutParams(layoutParams5);
			
			
			imageLoader.displayImage(listcontent.getImgURL(),holder5.iv_type6_2);
			
		
			break;
		}
		// Every type from 0 to 5 has a branch, so the row returned here has always been inflated
		// or reused.
		return convertView;
	}

	/**
	 * Holder for the one-image layout (type 0): image, title, source and zan count.
	 */
	class viewHolder0 {

		ImageView iv_type1;
		TextView tv_type1;
		TextView tv_source1;
		TextView tv_zancount1;

	}

	/**
	 * Holder for the three-image layout (type 1).
	 */
	class viewHolder1 {

		RelativeLayout rl_type3_2;
		TextView tv_type3;
		ImageView iv_type3;
		ImageView iv_type3_2;
		ImageView iv_type3_3;
		TextView tv_source3;
		TextView tv_zancount3;

	}

	/**
	 * Holder for the text-only layout (type 2), which is also used for unknown show styles.
	 */
	class viewHolder2 {

		TextView tv_type4;
		TextView tv_source4;
		TextView tv_zancount4;

	}

	/**
	 * Holder for the large-image layout (type 3).
	 */
	class viewHolder3 {

		RelativeLayout rl_type2_2;
		TextView tv_type2;
		ImageView iv_type2;
		TextView tv_source2;
		TextView tv_zancount2;
		ImageView iv_zancount2;

	}

	/**
	 * Holder for the title-with-image layout (type 4).
	 */
	class viewHolder4 {

		TextView tv_type5;
		ImageView iv_type5_2;

	}
	/**
	 * Holder for the image-only layout (type 5).
	 */
	class viewHolder5 {

		ImageView iv_type6_2;

	}

}
