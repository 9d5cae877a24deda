/*
 * Shows a recommendation ListView with a looping image carousel of up to three focus pictures as
 * its header. Both are loaded through APIResult callbacks, and only when the device is online. In
 * onCreate, the focus callback builds the pager, the dots and a 7-second auto-advance; the
 * recommend callback adds the carousel header to the list and sets the adapter. A header refresh
 * calls init() to reload both lists, and a footer refresh appends the next page, keyed by the last
 * row's subjectid. Taps on rows or carousel pages start a detail activity or a download service
 * and report the view through CountCode.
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
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * Acts as both the header and the footer listener for mPullToRefreshView; each refresh waits 2000
 * ms before it runs.
 */
public class MicroFilmActivity extends SquareDanceActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {
	RelativeLayout relativeLayout4;
	RecomAdapter adapter;
	/**
	 * intent and bundle are single instances reused for every launch from this screen, so extras
	 * put by one tap stay in the bundle for later taps.
	 */
	Intent intent;

	Bundle bundle;
	RelativeLayout rl_progressbar;
	ListView gv_recommend1;
	/**
	 * Focus-picture entries from the latest getFocusPicture callback; null until the first one
	 * arrives.
	 */
	List<FocusPicture> listFocus = null;
	/**
	 * Rows shown by the list; with the carousel header present, row position p maps to index p -
	 * 1. Footer refresh appends to it.
	 */
	List<ListContent> listRecommend = null;
	List<ListContent> listRecommend2 = null;
	Context context;
	SharedPreferences sharedPreferences;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	// 自定义ViewPager

	private MyViewPager mPager;
	PullToRefreshView mPullToRefreshView;
	private List<ImageView> dotList;
	View mHeader;
	// 当前页卡
	private int currentItem = 1;
	// 装点的容器
	private LinearLayout dot;
	// 广告集合
	private List<AdvInfo> list = new ArrayList<AdvInfo>();
	/**
	 * Carousel pages: one per ad plus a mirror page at each end, so index 1 is the first real ad
	 * and the last index repeats it.
	 */
	private ArrayList<View> views;
	private View view1;
	/**
	 * Next page number for footer refresh; it starts at 2 because onCreate and init load page 1.
	 */
	int page = 2;
	ViewRecycler mViewRecycler = new ViewRecycler();
	/**
	 * url1 to url3 and the video fields below hold focus slots 1 to 3; a slot past the end of
	 * listFocus repeats its last entry.
	 */
	String url1;
	String url2;
	String url3;
	String videourl1, videourl2, videourl3;
	String videoname1, videoname2, videoname3;
	int videoid1, videoid2, videoid3;
	/**
	 * Drives the carousel auto-advance; it is built with the activity, so its messages run on that
	 * thread.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();
	TextView tv_title;
	TextView tv_title2;
	ProgressBar loadprogress2;
	/**
	 * Sent once the adapter is set, so that handler hides loadprogress2.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;

	/**
	 * Sets up the global ImageLoader singleton; LIFO order loads the most recently requested image
	 * first.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * Options show R.drawable.rentenia until the image arrives, cache in memory and on disc, and
	 * stretch to fill the view.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia).cacheOnDisc()
				.cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);

		gv_recommend1 = (ListView) findViewById(R.id.gv_recommend1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		loadprogress2 = (ProgressBar) findViewById(R.id.loadprogress2);

		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		// Inflated now but filled only by the focus callback; the recommend callback adds it to
		// the list, so the two callbacks may finish in either order.
		mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);
		// The "uid" stored there is sent with each CountCode call and defaults to 0.
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);

		context = this;
		intent = new Intent();
		bundle = new Bundle();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// 加载网络数据
		boolean isNetwork = Util.checkNetworkStatus(context);
		// Offline, nothing is requested and the else branch shows relativeLayout4 instead.
		if (isNetwork) {
			loadprogress2.setVisibility(View.VISIBLE);
			// 焦点图
			APIResult.AResult.getFocusPicture(1761, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {

					try {
						// Any exception from parsing or Integer.valueOf is caught and ignored, and
						// the carousel setup below still runs.
						listFocus = JsonProxy
								.JsongetFocusPicture(result.value);
						// With fewer than three entries, the slots past the end take the last
						// entry; bindList shows only the real ones.
						if (listFocus.size() > 0) {
							// With two entries, last is 1, so slot 3 reads index min(2, 1) = 1,
							// the same entry as slot 2.
							int last = listFocus.size() - 1;
							url1 = listFocus.get(0).getVideoimgurl();
							url2 = listFocus.get(Math.min(1, last)).getVideoimgurl();
							url3 = listFocus.get(Math.min(2, last)).getVideoimgurl();
							videourl1 = listFocus.get(0).getVideourl();
							videourl2 = listFocus.get(Math.min(1, last)).getVideourl();
							videourl3 = listFocus.get(Math.min(2, last)).getVideourl();
							videoname1 = listFocus.get(0).getVideoname();
							videoname2 = listFocus.get(Math.min(1, last)).getVideoname();
							videoname3 = listFocus.get(Math.min(2, last)).getVideoname();
							videoid1 = Integer.valueOf(listFocus.get(0)
									.getVideoid());
							videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last))
									.getVideoid());
							videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last))
									.getVideoid());
						}

					} catch (Exception e) {
					}
					// The loader and options must exist before the pager is built, because
					// instantiateItem calls imageLoader.displayImage; initDot follows
					// initViewPager because it counts views.
					initImageLoader(context);
					intImageUtil();
					initViewPager();
					initDot();
					// Starts the auto-advance; the first tick comes after 7 seconds.
					taggletHandler.sleep(7000);

				}
			});
			// 推荐列表
			APIResult.AResult.getRecommend(1, 0, 9, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);

					if (mHeader != null) {
						// The header is added before setAdapter, which older ListView versions
						// require.
						gv_recommend1.addHeaderView(mHeader);
					}
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					// The worker thread only posts MESSAGETYPE_01; handler then hides the progress
					// bar on the thread it was created on.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}
					}.start();
					gv_recommend1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the carousel header, so row p is item p - 1.
							if (position > 0) {

								int objtype = listRecommend.get(position - 1)
										.getObjtype();

								// objtype picks the target: 2 opens VideoPlayActivity, 1
								// GraphicActivity, 3 ActivitiesActivity, and 4 starts
								// DownloadAppService; any other value does nothing.
								if (objtype == 2) {
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									// Reports the view with the stored uid (0 if none is saved);
									// the callback ignores the result.
									APIResult.AResult.CountCode(
											5,
											"videoplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});

								} else if (objtype == 1) {
									intent.setClass(context,
											GraphicActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString("videoname",
											listRecommend.get(position - 1)
													.getTitle());
									bundle.putString("videoimgurl",
											listRecommend.get(position - 1)
													.getImgURL());

									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(
											5,
											"blogplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});

								} else if (objtype == 3) {
									intent.setClass(context,
											ActivitiesActivity.class);
									bundle.putInt("ObjId", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString("Name", listRecommend
											.get(position - 1).getTitle());
									bundle.putString("ImgUrl", listRecommend
											.get(position - 1).getImgURL());
									bundle.putString("LinkUrl", listRecommend
											.get(position - 1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									// Activity rows are reported by getActivityId, not by
									// getObjectid.
									APIResult.AResult.CountCode(
											5,
											"huodonginfo",
											listRecommend.get(position - 1)
													.getActivityId(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});
								} else if (objtype == 4) {
									// Starts a service rather than an activity, passing the row's
									// title, image, link and list index.
									Intent updateIntent = new Intent(context,
											DownloadAppService.class);
									updateIntent
											.putExtra(
													"app_name",
													listRecommend.get(
															position - 1)
															.getTitle());
									updateIntent
											.putExtra(
													"icon_url",
													listRecommend.get(
															position - 1)
															.getImgURL());
									updateIntent.putExtra(
											"download_url",
											listRecommend.get(position - 1)
													.getObjectUrl());
									updateIntent.putExtra("arg2", position - 1);
									context.startService(updateIntent);

								}

							}

						}
					});

				}

			});

		} else {
			// The refresh listeners are already set, so a later header refresh calls init(), which
			// checks the network again.
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播

	}

	/**
	 * Reloads the focus slots and page 1 of recommendations. Unlike onCreate, it does not rebuild
	 * the carousel, its header or its images: the focus callback only rewrites the slot fields,
	 * which carousel clicks read when tapped.
	 */
	public void init() {
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			// 焦点图
			APIResult.AResult.getFocusPicture(1761, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {

					try {
						listFocus = JsonProxy
								.JsongetFocusPicture(result.value);
						if (listFocus.size() > 0) {
							int last = listFocus.size() - 1;
							url1 = listFocus.get(0).getVideoimgurl();
							url2 = listFocus.get(Math.min(1, last)).getVideoimgurl();
							url3 = listFocus.get(Math.min(2, last)).getVideoimgurl();
							videourl1 = listFocus.get(0).getVideourl();
							videourl2 = listFocus.get(Math.min(1, last)).getVideourl();
							videourl3 = listFocus.get(Math.min(2, last)).getVideourl();
							videoname1 = listFocus.get(0).getVideoname();
							videoname2 = listFocus.get(Math.min(1, last)).getVideoname();
							videoname3 = listFocus.get(Math.min(2, last)).getVideoname();
							videoid1 = Integer.valueOf(listFocus.get(0)
									.getVideoid());
							videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last))
									.getVideoid());
							videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last))
									.getVideoid());

						}

					} catch (Exception e) {
					}

				}
			});
			// 推荐列表
			APIResult.AResult.getRecommend(1, 0, 9, new CallbackHandler() {

				@Override
				public void getResult(CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);

					// A new adapter replaces the old one, which also throws away any pages added
					// by footer refresh, so page is set back to 2.
					page = 2;
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					gv_recommend1.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// 离线启动时没有轮播头部
							position = position + 1 - gv_recommend1.getHeaderViewsCount();
							// With one header, tapping row 3 gives 3 + 1 - 1 = 3 and item index 2;
							// with no header, row 0 gives 1 and item index 0.
							if (position > 0) {
								int objtype = listRecommend.get(position - 1)
										.getObjtype();

								if (objtype == 2) {
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(
											5,
											"videoplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});

								} else if (objtype == 1) {
									intent.setClass(context,
											GraphicActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
									bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(
											5,
											"blogplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});
								} else if (objtype == 3) {
									intent.setClass(context,
											ActivitiesActivity.class);
									bundle.putInt("ObjId", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString("Name", listRecommend
											.get(position - 1).getTitle());
									bundle.putString("ImgUrl", listRecommend
											.get(position - 1).getImgURL());
									bundle.putString("LinkUrl", listRecommend
											.get(position - 1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(
											5,
											"huodonginfo",
											listRecommend.get(position - 1)
													.getActivityId(),
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});
								} else if (objtype == 4) {
									Intent updateIntent = new Intent(context,
											DownloadAppService.class);
									updateIntent
											.putExtra(
													"app_name",
													listRecommend.get(
															position - 1)
															.getTitle());
									updateIntent
											.putExtra(
													"icon_url",
													listRecommend.get(
															position - 1)
															.getImgURL());
									updateIntent.putExtra(
											"download_url",
											listRecommend.get(position - 1)
													.getObjectUrl());
									updateIntent.putExtra("arg2", position - 1);
									context.startService(updateIntent);

								}

							}

						}
					});

				}

			});

		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Handles only MESSAGETYPE_01, by hiding loadprogress2; other message types are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01:
				loadprogress2.setVisibility(View.GONE);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Adds up to three more entries to list each time it runs, one per focus picture; the
	 * pager's page count depends on list.size().
	 */
	public void bindList() {
		AdvInfo advInfo1 = new AdvInfo();
		advInfo1.setImagesrc(url1);
		AdvInfo advInfo2 = new AdvInfo();
		advInfo2.setImagesrc(url2);
		AdvInfo advInfo3 = new AdvInfo();
		advInfo3.setImagesrc(url3);

		list.add(advInfo1);
		// An empty listFocus still adds advInfo1 with whatever url1 holds, so list gains at least
		// one entry per call.
		if (listFocus.size() > 1) list.add(advInfo2);
		if (listFocus.size() > 2) list.add(advInfo3);

	}

	/**
	 * 初始化ViewPager
	 */
	@SuppressLint("ResourceAsColor")
	private void initViewPager() {
		// All carousel widgets come from mHeader, not from the activity layout.
		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}
		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		int widthPixels = this.getWindowManager().getDefaultDisplay()
				.getWidth();
		ViewGroup.LayoutParams vpLayoutParams = mPager.getLayoutParams();
		// The carousel keeps a 80:41 width-to-height ratio; for example, a 1080-pixel-wide display
		// gives 1080 * 41 / 80 = 553 pixels of height (integer division).
		vpLayoutParams.height = widthPixels * 41 / 80;
		vpLayoutParams.width = widthPixels;
		mPager.setLayoutParams(vpLayoutParams);

		views = new ArrayList<View>();
		// 将要分页显示的View装入数组中
		LayoutInflater mInflater = LayoutInflater.from(this);
		bindList();
		// Adds two extra pages to serve as the mirror pages at either end.
		for (int i = 0; i < list.size() + 2; i++) {
			view1 = mInflater.inflate(R.layout.view1, null);
			views.add(view1);
		}

		// 设置适配器
		mPager.setAdapter(new myPagerAdapter());
		// Starts on the first real ad, not on the leading mirror page.
		mPager.setCurrentItem(1);
		mPager.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 通知父类不过问
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Returning false leaves the event for the pager itself to handle.
				return false;

			}
		});

		// 设置viewPager编写事件监听
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Mapped page index; it matches position except on the two mirror pages.
			int index;

			public void onPageSelected(int position) {

				index = position;
				/**
				 * 页面转到最后一张时 再点则会转到第一张 点到第一张时 再向前点则会调到最后一张
				 */
				if (position == 0) {
					index = list.size();
				} else if (position == (list.size() + 1)) {
					index = 1;
				}

				if (position != index) {
					currentItem = index;
				} else {
					currentItem = position;
				}

				// Jumps without animation, so the wrap to the matching real page is not seen; with
				// three ads (five pages), landing on 4 moves to 1 and landing on 0 moves to 3.
				mPager.setCurrentItem(currentItem, false);
				if (listFocus.size() > 0) {
					// currentItem - 1 turns a real pager index into a listFocus index.
					tv_title.setText(listFocus.get(currentItem - 1)
							.getVideoname());
				}

				// 改变双下角图标
				for (int i = 0; i < dotList.size(); i++) {
					// Dot indices match pager indices, so the mirror dots at both ends stay hidden
					// and only the real page's dot turns red.
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dotList.get(i).setBackgroundResource(
								R.drawable.dot_white);
					}
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

				// Keeps the list and refresh parent from taking the touch while the pager scrolls.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/***
	 * 装点
	 */
	private void initDot() {
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		// One dot per page; with three ads that makes five dots, and only indices 1 to 3 are
		// visible.
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams minDot = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			minDot.setMargins(12, 0, 12, 0);
			ImageView mImageView = new ImageView(this);
			if (i == 0) {
				mImageView.setVisibility(View.GONE);
			} else if (i == 1) {
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setBackgroundResource(R.drawable.dot_red);
			} else if (i > 1 && i < views.size() - 1) {
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setBackgroundResource(R.drawable.dot_white);
			} else {
				mImageView.setVisibility(View.GONE);
			}
			mImageView.setLayoutParams(minDot);
			dot.addView(mImageView);
			dotList.add(mImageView);
		}
	}

	/**
	 * Each position maps to a fixed entry of views; those entries are inflated once in
	 * initViewPager and never recreated.
	 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page object returned by instantiateItem is the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			View viewx = views.get(position);
			if (viewx != null) {
				ImageView imgView = (ImageView) views.get(position);
				// The root of the inflated view1 layout is cast to ImageView; page 0 shows the
				// last ad and the last page shows the first ad. For example, with three ads, page
				// 0 shows list[2], page 4 shows list[0] and page 2 shows list[1].
				if (position == 0) {
					imageLoader.displayImage(
							list.get(list.size() - 1).getImagesrc(), imgView,
							options);
				} else if (position == views.size() - 1) {
					imageLoader.displayImage(list.get(0).getImagesrc(),
							imgView, options);
				} else {
					imageLoader.displayImage(list.get(position - 1)
							.getImagesrc(), imgView, options);
				}
				viewx.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The switch keys on the pager position: positions 1 to 3 open the
						// matching focus slot, and any other position does nothing.
						switch (position) {

						case 1:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult
									.CountCode(5, "videoplay", videoid1,
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});
							break;
						case 2:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname2);
							bundle.putString("videoimgurl", url2);
							bundle.putString("videourl", videourl2);
							bundle.putInt("videoid", videoid2);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult
									.CountCode(5, "videoplay", videoid2,
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});

							break;
						case 3:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname3);
							bundle.putString("videoimgurl", url3);
							bundle.putInt("videoid", videoid3);
							bundle.putString("videourl", videourl3);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult
									.CountCode(5, "videoplay", videoid3,
											sharedPreferences.getInt("uid", 0),
											"vmovie", new CallbackHandler() {

												@Override
												public void getResult(
														CallBackResult result) {

												}
											});

							break;
						}
					}
				});
			}
			return views.get(position);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Waits 2000 ms, then ends the footer animation before the request, so the list grows
		// later when the callback arrives.
		mPullToRefreshView.postDelayed(new Runnable() {

			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (listRecommend != null && listRecommend.size() > 0) {

					// The last loaded row's subjectid goes to getRecommend as the minid for the
					// next page; the first load passes 0.
					int minid = listRecommend.get(listRecommend.size() - 1).getSubjectid(); 
					APIResult.AResult.getRecommend(page, minid, 9, new CallbackHandler() {

						@Override
						public void getResult(CallBackResult result) {
							listRecommend2 = JsonProxy
									.JsongetRecomContent(result.value);
							listRecommend.addAll(listRecommend2);
							adapter.notifyDataSetChanged();
							gv_recommend1.setFocusable(false);
							// The page number advances only after a successful response, so a
							// request that never returns does not skip a page.
							page++;
						}

					});
				}
			}
		}, 2000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Ends the header animation after 2000 ms, then reloads through init(), which also resets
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
	 * Every tick shows currentItem, schedules the next tick, then moves currentItem on.
	 * onPageSelected also writes currentItem, so a swipe or a mirror-page jump changes which page
	 * the next tick shows.
	 */
	class TaggleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// The next tick is queued before currentItem changes, so the carousel keeps running
			// even when the index wraps back to 1.
			mPager.setCurrentItem(currentItem);
			taggletHandler.sleep(7000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem++;
			}
		}

		/**
		 * Removes any pending message 0 first, so at most one tick waits at a time; onDestroy
		 * removes the same message to stop the carousel.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

}
