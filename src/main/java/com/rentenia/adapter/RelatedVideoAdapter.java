/*
 * Feeds a flat list of JsonProxy.FocusPicture items in which positions 5 and 11 are banner-ad rows
 * and every other position is a video row with a thumbnail and a decoded title. The FocusPicture
 * items at positions 5 and 11 are never displayed. Each getView call rereads four preference
 * files, advert1 to advert4, into the status, cbExt, m_url and c_url fields. The banner rows then
 * pick an ad source from the cbExt0 value stored in advert2 (position 5) or advert3 (position 11).
 * Thumbnails and house-ad images go through the shared ImageLoader, and the context must be an
 * Activity because it is cast to one throughout.
 */
package com.rentenia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnenor.mobile.sdk.MmuSDK;
import com.telnenor.mobile.sdk.config.BannerController;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.MmuController;
import com.telnenor.mobile.sdk.config.MmuSDKFactory;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdRequest;
import com.qq.e.ads.AdSize;
import com.qq.e.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class RelatedVideoAdapter extends ArrayAdapter<JsonProxy.FocusPicture> {
	Context context;
	int resource;
	List<JsonProxy.FocusPicture> objects;
	// 异步加载图片类

	ImageLoader imageLoader;
	/**
	 * Reassigned on every getView call, so these fields hold whatever the latest bind read, not
	 * per-row state.
	 */
	SharedPreferences share1;
	SharedPreferences share2;
	SharedPreferences share3;
	SharedPreferences share4;

	String m_url1;
	String m_url2;
	String m_url3;
	String m_url4;
	String c_url1;
	String c_url2;
	String c_url3;
	String c_url4;
	String cbExt1;
	String cbExt2;
	String cbExt3;
	String cbExt4;
	/**
	 * A status of 0, which is also the default when the key is missing, hides that slot's banner
	 * row.
	 */
	int status1;
	int status2;
	int status3;
	int status4;

	public RelatedVideoAdapter(Context context, int resource,
			List<JsonProxy.FocusPicture> objects) {
		super(context, resource, objects);
		this.context = context;
		this.resource = resource;
		this.objects = objects;
		imageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with the default configuration from this context before
		// any row asks it for an image.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public int getItemViewType(int position) {
		int type = 0;

		// Example: position 5 gives 0 (banner from advert2), 11 gives 2 (banner from advert3), and
		// 0–4, 6–10 and 12 onward give 1 (video row).
		if (position == 5) {
			type = 0;
		} else {
			if (position == 11) {
				type = 2;
			} else {
				type = 1;
			}
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// One pool for each type 0 to 2, so a recycled convertView always matches the layout the
		// holder cast expects.
		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		share1 = context.getSharedPreferences("advert1",
				Context.MODE_PRIVATE);
		share2 = context.getSharedPreferences("advert2",
				Context.MODE_PRIVATE);
		share3 = context.getSharedPreferences("advert3",
				Context.MODE_PRIVATE);
		share4 = context.getSharedPreferences("advert4",
				Context.MODE_PRIVATE);
		// Read on each bind, so values saved to these preferences take effect the next time a row
		// is drawn.
		status1 = share1.getInt("status", 0);
		status2 = share2.getInt("status", 0);
		status3 = share3.getInt("status", 0);
		status4 = share4.getInt("status", 0);
		cbExt1 = share1.getString("cbExt0", "");
		cbExt2 = share2.getString("cbExt0", "");
		cbExt3 = share3.getString("cbExt0", "");
		cbExt4 = share4.getString("cbExt0", "");

		m_url1 = share1.getString("m_url", "");
		m_url2 = share2.getString("m_url", "");
		m_url3 = share3.getString("m_url", "");
		m_url4 = share4.getString("m_url", "");
		c_url1 = share1.getString("c_url", "");
		c_url2 = share2.getString("c_url", "");
		c_url3 = share3.getString("c_url", "");
		c_url4 = share4.getString("c_url", "");

		switch (type) {
		case 0:
			final ViewHolder2 vh2;
			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.bmhbanner, null);
				vh2 = new ViewHolder2();
				// Both container fields point at the same bmhbanner view, typed once as ViewGroup
				// and once as RelativeLayout because the ad helpers take different parameter
				// types.
				vh2.gdtbanner = (ViewGroup) convertView
						.findViewById(R.id.bmhbanner);
				vh2.gdtbanner2 = (RelativeLayout) convertView
						.findViewById(R.id.bmhbanner);
				vh2.iv_bmhbanner = (ImageView) convertView
						.findViewById(R.id.iv_bmhbanner);
				convertView.setTag(vh2);
			} else {
				vh2 = (ViewHolder2) convertView.getTag();
			}

			int w2 = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();

			// 根据屏幕的大小算出控件应该显示的尺寸

			ViewGroup.LayoutParams params2 = vh2.iv_bmhbanner
					.getLayoutParams();

			// 宽为屏幕宽，高为屏幕宽的 1/5
			params2.height = w2 / 5;
			// Full display width at a 5:1 ratio; on a 1080 px wide display the image is 1080×216.
			params2.width = w2;

			vh2.iv_bmhbanner.setLayoutParams(params2);

			// Status 0 hides the whole banner. Otherwise cbExt0 picks one of four ad helpers, and
			// an unmatched value, including the empty default, loads no ad into the row.
			if (status2 == 0) {
				vh2.gdtbanner.setVisibility(View.GONE);
			} else {

				if ((cbExt2 == ("gdt")) || (("gdt").equals(cbExt2))) {

					showBannerAD_GDT(vh2.gdtbanner2);
					// Banners from outside providers take the place of the house image, so the
					// ImageView is hidden; the bmh branch keeps the image and fills it instead.
					vh2.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt2 == ("baidu")) || (("baidu").equals(cbExt2))) {
					showBannerAD_Baidu(vh2.gdtbanner2);
					vh2.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt2 == ("tanx")) || (("tanx").equals(cbExt2))) {

					showBannerAD_Ali(vh2.gdtbanner);
					vh2.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt2 == "bmh") || ("bmh".equals(cbExt2))) {
					showBannerAD_BMH(vh2.iv_bmhbanner, m_url2, c_url2);

				}
			}
			break;

		case 1:
			final ViewHolder vh;

			// 通过ViewHolder的优化适配器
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

			int h = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getHeight();
			int w = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();

			// 根据屏幕的大小算出控件应该显示的尺寸

			ViewGroup.LayoutParams params1 = vh.iv.getLayoutParams();

			// 高占屏幕的 1/10，宽占屏幕的 1/4
			params1.height = h / 10;
			params1.width = w / 4;

			vh.iv.setLayoutParams(params1);

			ViewGroup.LayoutParams param_rl = vh.rl_list.getLayoutParams();
			// The row is 10 px taller than the thumbnail; on a 1080×1920 display the thumbnail is
			// 270×192 and the row 202 px high.
			param_rl.height = h / 10 + 10;
			vh.rl_list.setLayoutParams(param_rl);
			// Read by the row's own position, so the list index and the adapter position line up.
			final JsonProxy.FocusPicture fp = getItem(position);

			try {
				// Video names arrive URL-encoded. Decoding also turns '+' into a space, and
				// "&nbsp;" entities are then removed. If the encoding is rejected, the title text
				// is left as it was.
				String str_title = URLDecoder.decode(fp.getVideoname(),
						"utf-8");
				vh.title.setText(str_title.replaceAll("&nbsp;", ""));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			ViewHolder fvh = vh;
			// The thumbnail URL goes straight to the shared ImageLoader, which fills the reused
			// ImageView.
			imageLoader.displayImage(fp.getVideoimgurl(), fvh.iv);

			break;

		case 2:
			final ViewHolder2 vh3;

			// 通过ViewHolder的优化适配器
			if (convertView == null) {
				convertView = ((Activity) getContext()).getLayoutInflater()
						.inflate(R.layout.bmhbanner, null);
				vh3 = new ViewHolder2();
				vh3.gdtbanner = (ViewGroup) convertView
						.findViewById(R.id.bmhbanner);
				vh3.gdtbanner2 = (RelativeLayout) convertView
						.findViewById(R.id.bmhbanner);
				vh3.iv_bmhbanner = (ImageView) convertView
						.findViewById(R.id.iv_bmhbanner);
				convertView.setTag(vh3);
			} else {
				vh3 = (ViewHolder2) convertView.getTag();
			}

			int w3 = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
			// 根据屏幕的大小算出控件应该显示的尺寸

			ViewGroup.LayoutParams params3 = vh3.iv_bmhbanner
					.getLayoutParams();

			// 宽为屏幕宽，高为屏幕宽的 1/5
			params3.height = w3 / 5;
			params3.width = w3;

			vh3.iv_bmhbanner.setLayoutParams(params3);
			// Same provider choice as position 5, but driven by the advert3 preferences and URLs.
			if (status3 == 0) {
				vh3.gdtbanner.setVisibility(View.GONE);
			} else {

				if ((cbExt3 == ("gdt")) || (("gdt").equals(cbExt3))) {

					showBannerAD_GDT(vh3.gdtbanner2);
					vh3.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt3 == ("baidu")) || (("baidu").equals(cbExt3))) {
					showBannerAD_Baidu(vh3.gdtbanner2);
					vh3.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt3 == ("tanx")) || (("tanx").equals(cbExt3))) {
					showBannerAD_Ali(vh3.gdtbanner);
					vh3.iv_bmhbanner.setVisibility(View.GONE);
				} else if ((cbExt3 == "bmh") || ("bmh".equals(cbExt3))) {
					showBannerAD_BMH(vh3.iv_bmhbanner, m_url3, c_url3);
				}
			}
			break;
		default:
			break;
		}
		return convertView;
	}

	class ViewHolder {
		public ImageView iv;
		public TextView title;
		public RelativeLayout rl_list;
	}

	class ViewHolder2 {
		public ViewGroup gdtbanner;
		public RelativeLayout gdtbanner2;
		public ImageView iv_bmhbanner;
	}

	/**
	 * Builds a new banner view on each call. It empties the container first, so repeated binds of
	 * a recycled row hold a single banner, and then starts the fetch. The listener only logs the
	 * ad lifecycle.
	 */
	private void showBannerAD_GDT(RelativeLayout rl) {

		AdView bannerAD = new AdView((Activity) context, AdSize.BANNER,
				"YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID");
		// 设置广告监听器
		bannerAD.setAdListener(new AdListener() {
			// 广告展示失败时调用
			@Override
			public void onNoAd() {
				Log.i("admsg:", "Banner AD LoadFail");
			}

			// 广告关闭后调用
			@Override
			public void onBannerClosed() {
				Log.i("admsg:", "Banner AD Closed");
			}

			// 广告数据更新完成，准备进行展示
			@Override
			public void onAdReceiv() {
				Log.i("admsg:", "Banner AD Ready to show");
			}

			// 广告展现时调用
			@Override
			public void onAdExposure() {
				Log.i("admsg:", "Banner AD Exposured");
			}

			// 点击广告后调用
			@Override
			public void onAdClicked() {
				Log.i("admsg:", "Banner AD Clicked");
			}
		});// end bannerAD setAdListener

		AdRequest adr = new AdRequest();
		adr.setShowCloseBtn(true);// 设置显示关闭按钮，并设置按钮位置，true显示在右上角，false显示在左上角

		rl.removeAllViews();
		rl.addView(bannerAD);

		bannerAD.fetchAd(adr);
	}

	private void showBannerAD_Baidu(RelativeLayout rl) {
		// Adds the new ad view beside whatever rl already holds; nothing is removed first.
		com.baidu.mobads.AdView adView = new com.baidu.mobads.AdView(context);
		rl.addView(adView);
	}

	private void showBannerAD_Ali(ViewGroup vg) {

		// Initialises the SDK with the Application on every call, then attaches a banner for the
		// given slot inside vg; the callbacks only log clicks and state changes.
		MmuSDK mmuSDK = MmuSDKFactory.getMmuSDK();
		mmuSDK.init(((Activity) context).getApplication());
		BannerProperties properties = new BannerProperties("YOUR_MMU_SLOT_ID", vg);
		properties.setClickCallBackListener(new MmuController.ClickCallBackListener() {
			@Override
			public void onClick() {
				Log.i("munion", "onclick");

			}
		});
		properties.setOnStateChangeCallBackListener(new BannerController.OnStateChangeCallBackListener() {
			@Override
			public void onStateChanged(BannerController.BannerState state) {
				Log.i("munion", "state = " + state);
			}
		});
		mmuSDK.attach(properties);

		@SuppressWarnings("unchecked")
		BannerController<?> mController = (BannerController) properties.getMmuController();
		// The controller comes from the properties just passed to attach, so show() runs for that
		// banner.
		mController.show();

	}

	/**
	 * Shows the house ad: loads imgurl into image and, on tap, starts DownloadAppService with
	 * linkurl as download_url, an empty app name and icon URL, and arg2 set to 1.
	 */
	public void showBannerAD_BMH(ImageView image, String imgurl,
			final String linkurl) {
		final String link = linkurl;
		imageLoader.displayImage(imgurl, image);
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent updateIntent = new Intent(context,
						DownloadAppService.class);
				updateIntent.putExtra("app_name", "");
				updateIntent.putExtra("icon_url", "");
				updateIntent.putExtra("download_url", link);
				updateIntent.putExtra("arg2", 1);
				context.startService(updateIntent);
			}
		});

	}

}
