/*
 * Shows a feed screen with an auto-scrolling picture carousel above a pull-to-refresh list of
 * recommended items. When the network is up, onCreate requests the focus pictures and the first
 * recommendation page. The focus callback copies up to three entries into fields and builds the
 * carousel pages and dots; the recommend callback puts the carousel header on the ListView and
 * fills it through RecomAdapter. The carousel keeps one extra page at each end so swiping wraps
 * around, and a TaggleHandler message every 7 seconds advances currentItem, which onPageSelected
 * also rewrites. Pulling down re-runs the requests through init, and pulling up appends the next
 * page.
 */
package com.rentenia.baomihuawang.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.adapter.RecomAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.APIResult.CallBackResult;
import com.rentenia.baomihuawang.utils.APIResult.CallbackHandler;
import com.rentenia.baomihuawang.utils.AdvInfo;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.JsonProxy.FocusPicture;
import com.rentenia.baomihuawang.utils.JsonProxy.ListContent;
import com.rentenia.baomihuawang.utils.MyViewPager;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.refresh.PullToRefreshView;
import com.rentenia.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.rentenia.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

public class InformationActivity extends SquareDanceActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	/**
	 * Focus-picture entries parsed from the server; the carousel uses at most the first three.
	 */
	List<FocusPicture> listFocus = null;
	/**
	 * Rows backing the adapter; footer loading appends to this same list, and the click handlers
	 * index into it.
	 */
	List<ListContent> listRecommend = null;
	/**
	 * Holds only the most recently fetched extra page, before it is appended to listRecommend.
	 */
	List<ListContent> listRecommend2 = null;

	RelativeLayout relativeLayout4;
	RelativeLayout rl_progressbar;
	PullToRefreshView mPullToRefreshView;

	/**
	 * Carousel pager; it lives inside mHeader, not in the activity layout.
	 */
	private MyViewPager mPager;
	/**
	 * Carousel pages: one per entry in list plus one wrap page at each end, so three pictures give
	 * five views.
	 */
	private ArrayList<View> views;
	private View view1;
	/**
	 * Pager index of the shown page, counting the leading wrap page as 0, so the first real
	 * picture is 1.
	 */
	private int currentItem = 1;
	private LinearLayout dot;
	/**
	 * One dot per page in views, index-aligned with pager positions; the two end dots stay hidden.
	 */
	private List<ImageView> dotList;

	ProgressBar loadprogress2;
	ListView gv_recommend1;
	RecomAdapter adapter;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Image addresses of the real carousel pages only; pager position p shows list entry p - 1.
	 */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();

	TextView tv_title;
	TextView tv_title2;

	Context context;
	Intent intent;
	Bundle bundle;
	View mHeader;

	/**
	 * Image addresses of the first three focus entries, read when a carousel page is clicked.
	 */
	String url1, url2, url3;
	/**
	 * Message code that tells handler to hide loadprogress2.
	 */
	private final static int MESSAGETYPE_01 = 1;

	String videoname1;
	String videoname2;
	String videoname3;

	String videourl1;
	String videourl2;
	String videourl3;
	/**
	 * Ids parsed with Integer.valueOf from the first three focus entries and passed to
	 * VideoPlayActivity and CountCode.
	 */
	int videoid1, videoid2, videoid3;
	/**
	 * Next page number to request when loading more; it starts at 2 because onCreate and init
	 * fetch page 1.
	 */
	int page = 2;

	/**
	 * Preferences file "user", read only for the uid sent with each CountCode report, defaulting
	 * to 0.
	 */
	SharedPreferences sharedPreferences;

	/**
	 * Sets up the ImageLoader singleton, which must happen before its instance displays images;
	 * this is why the focus callback calls it ahead of intImageUtil. NORM_PRIORITY - 2 is 3,
	 * on-disk file names are MD5 hashes of the address, and LIFO serves the newest requests first.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Caches the loader instance and the display options used by every carousel page: the
	 * R.drawable.rentenia stub shows while loading, results are cached in memory and on disk, and
	 * EXACTLY_STRETCHED scales the bitmap to the target size.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia).cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	}

	/**
	 * Wires the views and refresh listeners, then either starts both requests or, with no network,
	 * only shows relativeLayout4.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		gv_recommend1 = (ListView) findViewById(R.id.gv_recommend1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		loadprogress2 = (ProgressBar) findViewById(R.id.loadprogress2);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		// Inflated without a parent so it can later be added as a ListView header; the carousel
		// views are looked up inside it.
		mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		context = this;
		// These Intent and Bundle objects are shared by every click handler, so extras from an
		// earlier click stay in the bundle unless the next click overwrites them.
		intent = new Intent();
		bundle = new Bundle();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			// Stays visible until the recommend callback posts MESSAGETYPE_01.
			loadprogress2.setVisibility(View.VISIBLE);
			// 聚焦图片
			APIResult.AResult.getFocusPicture(1750, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					// Only parsing and copying sit inside the try; the carousel setup below still
					// runs with whichever fields were set.
					try {

						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						// With fewer than three entries, the slots past the end take the last
						// entry; bindList shows only the real ones.
						if (listFocus.size() > 0) {
							int last = listFocus.size() - 1;
							url1 = listFocus.get(0).getVideoimgurl();// 视频图片URL
							url2 = listFocus.get(Math.min(1, last)).getVideoimgurl();// 视频图片URL
							url3 = listFocus.get(Math.min(2, last)).getVideoimgurl();// 视频图片URL

							videourl1 = listFocus.get(0).getVideourl();// 视频URL
							videourl2 = listFocus.get(Math.min(1, last)).getVideourl();// 视频URL
							videourl3 = listFocus.get(Math.min(2, last)).getVideourl();// 视频URL

							videoname1 = listFocus.get(0).getVideoname();// 视频名称
							videoname2 = listFocus.get(Math.min(1, last)).getVideoname();// 视频名称
							videoname3 = listFocus.get(Math.min(2, last)).getVideoname();// 视频名称

							videoid1 = Integer
									.valueOf(listFocus.get(0).getVideoid());
							videoid2 = Integer
									.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
							videoid3 = Integer
									.valueOf(listFocus.get(Math.min(2, last)).getVideoid());

						}
					} catch (Exception e) {
					}

					// 加载缓存
					initImageLoader(context);
					// Runs after initImageLoader so the instance taken here is already configured;
					// initViewPager must then build views before initDot sizes the dots from it.
					intImageUtil();
					initViewPager();
					initDot();

					// Starts autoplay; the first what-0 message arrives after 7000 ms.
					taggletHandler.sleep(7000);

				}
			});

			// 热播推荐
			APIResult.AResult.getRecommend(1, 0, 8, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);

					// 加载到ListView布局中
					if (mHeader != null) {
						// The header is added before setAdapter, which ListView requires on
						// platform versions before 4.4; it becomes list position 0.
						gv_recommend1.addHeaderView(mHeader);
					}

					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);

					// The thread only sends a message, so loadprogress2 is hidden by handler on
					// the main thread after the adapter is set.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}
					}.start();

					// 显示视频列表
					gv_recommend1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// Position 0 is the carousel header, so list rows start at 1
									// and map to listRecommend index position - 1.
									if (position > 0) {
										// 根据ObjType来判断显示图文还是视频 2为视频 1为图文
										int objtype = listRecommend
												.get(position - 1).getObjtype();
										if (objtype == 2) {
											intent.setClass(context,
													VideoPlayActivity.class);
											// Bundle keys differ by item type; the video path sets
											// only videoid.
											bundle.putInt("videoid", listRecommend.get(
													position - 1).getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											// Reports the play with the stored uid, or 0 when none
											// is stored; the callback ignores the result.
											APIResult.AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});

										} else if (objtype == 1) {
											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt("videoid", listRecommend
													.get(position - 1).getObjectid());
											bundle.putString("videoname",
													listRecommend.get(position - 1)
															.getTitle());
											bundle.putString("videoimgurl",
													listRecommend.get(position - 1)
															.getImgURL());
										
											intent.putExtras(bundle);
											startActivity(intent);
											APIResult.AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});
											
										} else if (objtype == 3) {
											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt("ObjId", listRecommend.get(
													position - 1).getObjectid());
											bundle.putString("Name",
													listRecommend.get(position - 1)
															.getTitle());
											bundle.putString("ImgUrl",
													listRecommend.get(position - 1)
															.getImgURL());
											bundle.putString(
													"LinkUrl",
													listRecommend.get(position - 1)
															.getObjectUrl());
											intent.putExtras(bundle);
											startActivity(intent);
											// Activity items report getActivityId() here, as init() does.
											APIResult.AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});
											
										} else if (objtype == 4) {

											// Type 4 starts DownloadAppService with the item's
											// title, icon and download address; arg2 carries the
											// list index, so list row 3 sends 2.
											Intent updateIntent = new Intent(
													context,
													DownloadAppService.class);
											updateIntent.putExtra("app_name",
													listRecommend.get(position - 1)
															.getTitle());
											updateIntent
													.putExtra(
															"icon_url",
															listRecommend
																	.get(position - 1)
																	.getImgURL());
											updateIntent
													.putExtra(
															"download_url",
															listRecommend
																	.get(position - 1)
																	.getObjectUrl());
											updateIntent.putExtra("arg2",
													position - 1);
											context.startService(updateIntent);

										}
									}
								}
							});

				}
			});
		} else {
			// With no network at start no request is made, and the list gets no adapter until a
			// header refresh runs with the network up.
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Removing what-0 messages stops autoplay, so handleMessage no longer moves the pager after
	 * destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	/**
	 * Re-fetches both sources for a header refresh. Unlike onCreate, it only refreshes the focus
	 * fields without rebuilding carousel pages or dots, and it replaces the adapter instead of
	 * adding the header again.
	 */
	public void init() {
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			// 聚焦图片
			APIResult.AResult.getFocusPicture(1750, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					try {

						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						if (listFocus.size() > 0) {
							int last = listFocus.size() - 1;
							url1 = listFocus.get(0).getVideoimgurl();// 视频图片URL
							url2 = listFocus.get(Math.min(1, last)).getVideoimgurl();// 视频图片URL
							url3 = listFocus.get(Math.min(2, last)).getVideoimgurl();// 视频图片URL

							videourl1 = listFocus.get(0).getVideourl();// 视频URL
							videourl2 = listFocus.get(Math.min(1, last)).getVideourl();// 视频URL
							videourl3 = listFocus.get(Math.min(2, last)).getVideourl();// 视频URL

							videoname1 = listFocus.get(0).getVideoname();// 视频名称
							videoname2 = listFocus.get(Math.min(1, last)).getVideoname();// 视频名称
							videoname3 = listFocus.get(Math.min(2, last)).getVideoname();// 视频名称

							videoid1 = Integer
									.valueOf(listFocus.get(0).getVideoid());
							videoid2 = Integer
									.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
							videoid3 = Integer
									.valueOf(listFocus.get(Math.min(2, last)).getVideoid());

						}
					} catch (Exception e) {
					}
				}
			});

			// 热播推荐
			APIResult.AResult.getRecommend(1, 0, 8, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					page = 2; // 重新加载了第一页，下一次上拉从第二页开始

					// A new adapter over the freshly parsed list replaces the old one, so rows
					// appended by earlier footer loads are no longer shown.
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					gv_recommend1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 离线启动时没有轮播头部
									position = position + 1 - gv_recommend1.getHeaderViewsCount();
									// With the carousel header (count 1), position is unchanged
									// and row 0 is the header; without it, row 0 becomes 1, so
									// position - 1 still indexes listRecommend.
									if (position > 0) {
										// 根据ObjType来判断显示图文还是视频 2为视频 1为图文
										int objtype = listRecommend
												.get(position - 1).getObjtype();
										if (objtype == 2) {
											intent.setClass(context,
													VideoPlayActivity.class);
											bundle.putInt("videoid", listRecommend.get(
													position - 1).getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											APIResult.AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});

										} else if (objtype == 1) {
											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt("videoid", listRecommend
													.get(position - 1).getObjectid());
										
											bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
											bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
											intent.putExtras(bundle);
											startActivity(intent);
											APIResult.AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});

										} else if (objtype == 3) {
											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt("ObjId", listRecommend.get(
													position - 1).getObjectid());
											bundle.putString("Name",
													listRecommend.get(position - 1)
															.getTitle());
											bundle.putString("ImgUrl",
													listRecommend.get(position - 1)
															.getImgURL());
											bundle.putString(
													"LinkUrl",
													listRecommend.get(position - 1)
															.getObjectUrl());
											intent.putExtras(bundle);
											startActivity(intent);
											APIResult.AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
												
												@Override
												public void getResult(CallBackResult result) {
													
													
												}
											});

										} else if (objtype == 4) {

											Intent updateIntent = new Intent(
													context,
													DownloadAppService.class);
											updateIntent.putExtra("app_name",
													listRecommend.get(position - 1)
															.getTitle());
											updateIntent
													.putExtra(
															"icon_url",
															listRecommend
																	.get(position - 1)
																	.getImgURL());
											updateIntent
													.putExtra(
															"download_url",
															listRecommend
																	.get(position - 1)
																	.getObjectUrl());
											updateIntent.putExtra("arg2",
													position - 1);
											context.startService(updateIntent);

										}

									}
								}
							});

				}
			});
		} else {
			// Same offline branch as in onCreate: no request, relativeLayout4 shown.
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Appends up to three entries each call, one per focus picture; the carousel page count is
	 * taken from list.size() afterwards.
	 */
	public void bindList() {
		AdvInfo adv1 = new AdvInfo();
		adv1.setImagesrc(url1);// 图片URL地址
		AdvInfo adv2 = new AdvInfo();
		adv2.setImagesrc(url2);// 图片URL地址
		AdvInfo adv3 = new AdvInfo();
		adv3.setImagesrc(url3);// 图片URL地址
		list.add(adv1);
		// Needs listFocus already set by the focus callback; with two pictures only adv1 and adv2
		// are added, giving the carousel four pages.
		if (listFocus.size() > 1) list.add(adv2);
		if (listFocus.size() > 2) list.add(adv3);
	}

	/**
	 * Builds the carousel inside mHeader: it sizes the carousel to the screen width, creates one
	 * page per picture plus two wrap pages, and swaps a wrap page for its real twin when it is
	 * selected.
	 */
	@SuppressLint("ResourceAsColor")
	private void initViewPager() {

		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		// Titles come from listFocus and images from list; the guard keeps an empty focus list
		// from failing here.
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());// 视频名称
		}

		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));

		getWindowManager().getDefaultDisplay().getHeight();
		int w = getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
		// Height is 41/80 of the width in integer math; a 1080-pixel-wide screen gives 44280 / 80
		// = 553.
		layoutParams.height = w * 41 / 80;
		layoutParams.width = w;
		mPager.setLayoutParams(layoutParams);

		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);

		// 陪对页面增加图片地址
		bindList();

		int length = list.size();
		// Two extra pages: index 0 shows the last picture and index length + 1 shows the first, so
		// swiping past either end lands on a copy that is then replaced by the real page.
		for (int i = 0; i < length + 2; i++) {

			view1 = mInflater.inflate(R.layout.view1, null);
			views.add(view1);

		}

		mPager.setAdapter(new myPagerAdapter());
		// Starts on page 1, the first real picture, matching the initial value of currentItem.
		mPager.setCurrentItem(1);
		mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the parent from intercepting touches so horizontal swipes reach the pager
				// instead of the list; returning false lets the pager still handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});

		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				int index = position;
				// Maps wrap pages to their twins: with three pictures, page 0 becomes 3 and page 4
				// becomes 1, while real pages map to themselves. setCurrentItem without animation
				// makes the swap instant, and autoplay continues from the stored currentItem.
				if (position == 0) {
					index = list.size();
				} else if (position == list.size() + 1) {
					index = 1;
				}
				if (position != index) {
					currentItem = index;
				} else {
					currentItem = position;
				}

				mPager.setCurrentItem(currentItem, false);
				if (listFocus.size() > 0) {
					// currentItem counts real pages from 1, so entry currentItem - 1 supplies the
					// title.
					tv_title.setText(listFocus.get(currentItem - 1)
							.getVideoname());
				}
				// The dot at the page's index turns red and the others white; the hidden end dots
				// are set too but stay invisible.
				for (int i = 0; i < dotList.size(); i++) {
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(
								R.drawable.dot_red);
					} else {
						dotList.get(i).setBackgroundResource(
								R.drawable.dot_white);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Repeats the disallow request on every scroll step so the parent cannot take over
				// mid-swipe.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	// 设置焦点
	private void initDot() {
		// Creates views.size() dots so dot i matches pager page i. With three pictures there are
		// five dots: 0 and 4 hidden, 1 red, 2 and 3 white. setMargins takes pixels, so each side
		// gets 12 pixels.
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(12, 0, 12, 0);
			ImageView m = new ImageView(this);
			if (i == 0) {
				m.setVisibility(android.view.View.GONE);
			} else if (i == 1) {
				m.setVisibility(android.view.View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_red);
			} else if (i > 1 && i < views.size() - 1) {
				m.setVisibility(android.view.View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_white);
			} else {
				m.setVisibility(android.view.View.GONE);
			}
			m.setLayoutParams(params);
			dot.addView(m);
			dotList.add(m);

		}
	}

	// 上拉加载
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After 2000 ms the footer spinner closes at once, then the next page of 8 rows is
		// requested, passing the last row's subject id; nothing is requested when the list is null
		// or empty.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				// 热播推荐
				if (listRecommend != null && listRecommend.size() > 0) {
					int minid = listRecommend.get(listRecommend.size() - 1)
							.getSubjectid();// 上次列表最小ID
					APIResult.AResult.getRecommend(page, minid, 8, new CallbackHandler() {

						@Override
						public void getResult(CallBackResult result) {
							listRecommend2 = JsonProxy.JsongetRecomContent(result.value);
							// Appends to the same list the adapter holds, so notifyDataSetChanged
							// shows the new rows; page advances only when a response arrives.
							listRecommend.addAll(listRecommend2);

							adapter.notifyDataSetChanged();
							gv_recommend1.setFocusable(false);
							page += 1;
						}
					});
				}
			}
		}, 2000);
	}

	// 下拉刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After 2000 ms, closes the header spinner and calls init, which reloads page 1 and resets
		// page.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				init();

			}
		}, 2000);
	}

	/**
	 * Drives carousel autoplay with what-0 messages. Each message shows currentItem, schedules the
	 * next message 7000 ms later, then advances currentItem. Moving to a new page fires
	 * onPageSelected, which rewrites currentItem first, so reaching the trailing wrap page sends
	 * it back to 1 before the increment.
	 */
	class TaggleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			mPager.setCurrentItem(currentItem);
			sleep(7000);
			// Wraps to 1 once currentItem reaches views.size(), one past the last page index.
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem = currentItem + 1;
			}

		}

		public void sleep(long delayMillis) {
			// Dropping any pending what-0 message first keeps a single autoplay timer.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages are
	 * handled there.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();

	ViewRecycler mViewRecycler = new ViewRecycler();

	/**
	 * Pages are the prebuilt views. instantiateItem loads an image and sets a click action each
	 * time a page is attached, and destroyItem only detaches the page, so views keeps every page
	 * for reuse.
	 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// 回收view
			container.removeView(views.get(position));
		}

		/**
		 * Each view is cast to ImageView, so the root of R.layout.view1 must be an ImageView. Page
		 * 0 loads the last picture and the last page loads the first, matching the wrap mapping in
		 * onPageSelected.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {

			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				if (position == 0) {
					imageLoader.displayImage(
							list.get(list.size() - 1).getImagesrc(),
							(ImageView) views.get(position), options);

				} else if (position == views.size() - 1) {
					imageLoader.displayImage(list.get(0).getImagesrc(),
							(ImageView) views.get(position), options);

				} else {

					imageLoader.displayImage(list.get(position - 1).getImagesrc(),
							(ImageView) views.get(position), options);
				}

				views.get(position).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Pages 1 to 3 open VideoPlayActivity with the matching focus
								// fields; other positions fall to default and do nothing.
								switch (position) {
								case 1:
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putString("videoname", videoname1);
									bundle.putString("videoimgurl", url1);
									bundle.putString("videourl", videourl1);
									bundle.putInt("videoid", videoid1);
									intent.putExtras(bundle);
									startActivity(intent);
									// Each play is reported with the stored uid, or 0 when none is
									// stored; the callback ignores the result.
									APIResult.AResult.CountCode(5, "videoplay", videoid1, sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
										
										@Override
										public void getResult(CallBackResult result) {
											
											
										}
									});
									break;
								case 2:
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putString("videoname", videoname2);
									bundle.putString("videoimgurl", url2);
									bundle.putString("videourl", videourl2);
									bundle.putInt("videoid", videoid2);
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "videoplay", videoid2, sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
										
										@Override
										public void getResult(CallBackResult result) {
											
											
										}
									});
									break;
								case 3:
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putString("videoname", videoname3);
									bundle.putString("videoimgurl", url3);
									bundle.putInt("videoid", videoid3);
									bundle.putString("videourl", videourl3);
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "videoplay", videoid3, sharedPreferences.getInt("uid", 0), "zixunindex", new CallbackHandler() {
										
										@Override
										public void getResult(CallBackResult result) {
											
											
										}
									});
									break;

								default:
									break;
								}

							}
						});
			}
			return views.get(position);
		}

	}

	private static final int MESSAGETYPE_02 = 2;
	/**
	 * Main-thread handler for the background thread's message: MESSAGETYPE_01 hides the loading
	 * bar, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01: {

				loadprogress2.setVisibility(View.GONE);

				break;
			}
			default:
				break;
			}

		}
	};
}
