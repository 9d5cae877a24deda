/*
 * Builds a recommendation page: a looping picture carousel in a list header above a list of
 * recommended items, both fetched through APIResult callbacks once Util reports a usable network;
 * when it does not, only relativeLayout4 is made visible. In onCreate the focus-picture callback
 * copies up to three entries into the numbered url, videourl, videoname and videoid fields, then
 * sets up the image loader, builds the pager pages and dots, and starts the TaggleHandler timer.
 * The pager holds list.size()+2 pages, with a copy of the last picture at 0 and of the first at
 * the end, and onPageSelected jumps from those copies back to the real pages. Pulling the footer
 * appends the next page to listRecommend, keyed by the last item's subject id. Pulling the header
 * calls init(), which reloads both sources and resets page to 2. Click handlers share one Intent
 * and one Bundle.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.adapter.RecomAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.AdvInfo;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.MyViewPager;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.refresh.PullToRefreshView;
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
 * 视频栏目里的推荐模块页面
 */
public class RecommendActivity extends SquareDanceActivity implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {
	/**
	 * Carousel pager, looked up inside mHeader by initViewPager.
	 */
	private MyViewPager mPager;// 页卡内容
	/**
	 * Parsed focus pictures, null until the first focus callback; bindList, initViewPager and
	 * onPageSelected read its size, and onPageSelected also reads titles from it.
	 */
	List<JsonProxy.FocusPicture> listFocus = null; // 轮播图片列表
	/**
	 * Rows shown by the list adapter; footer refresh appends into this same list object, and a row
	 * at list position p reads entry p-1 when the header is present.
	 */
	List<JsonProxy.ListContent> listRecommend = null; // 推荐列表
	/**
	 * Holds only the latest page fetched by footer refresh, which is then appended to
	 * listRecommend.
	 */
	List<JsonProxy.ListContent> listRecommend2 = null;
	/**
	 * Overwritten by each page inflated in initViewPager's loop; the pages themselves are kept in
	 * views.
	 */
	private View view1;// 各个页面
	/**
	 * Carousel pages including the two wrap copies; its size drives the adapter count and the
	 * number of dots.
	 */
	private ArrayList<View> views;// 页面列表
	/**
	 * Pager index of the picture being shown; it is 1-based because index 0 holds the copy of the
	 * last picture, and both TaggleHandler and onPageSelected write it.
	 */
	private int currentItem = 1;// 页面1
	/**
	 * Image sources in carousel order; bindList appends to it.
	 */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Slots 1 to 3 mirror the first three focus entries; the carousel click handler for pages 1 to
	 * 3 reads them to start playback.
	 */
	int videoid1;
	String url1;
	int videoid2;
	String url2;
	int videoid3;
	String url3;
	String videoname1;
	String videoname2;
	String videoname3;
	String videourl1;
	String videourl2;
	String videourl3;
	/**
	 * Header inflated from the viewpager layout, holding the pager, titles and dots; only
	 * onCreate's recommend callback adds it to the list.
	 */
	View mHeader; // 头部
	/**
	 * Its views are recycled in onDestroy.
	 */
	ViewRecycler mViewRecycler = new ViewRecycler();
	TextView tv_title;
	TextView tv_title2;
	RelativeLayout rl_progressbar; // 进度条
	/**
	 * Spinner shown while onCreate loads; it is hidden through handler with MESSAGETYPE_01 once
	 * the recommend list arrives.
	 */
	ProgressBar loadprogress2;
	private LinearLayout dot;
	private List<ImageView> dotList;
	/**
	 * Made visible when the network check fails.
	 */
	RelativeLayout relativeLayout4;
	ListView gv_recommend1;
	PullToRefreshView mPullToRefreshView;
	/**
	 * Next page number for footer refresh; the first load asks for page 1, so this starts at 2,
	 * grows by one after each appended page and is set back to 2 by init.
	 */
	int page = 2;
	RecomAdapter adapter;
	Context context;
	/**
	 * One Intent and one Bundle serve every launch from the list and the carousel; each click
	 * overwrites the keys it sets, and keys set by an earlier click remain in the bundle.
	 */
	Intent intent;
	Bundle bundle;
	/**
	 * The "uid" key is read with default 0 for each counting call.
	 */
	SharedPreferences sharedPreferences; // 存储
	/**
	 * Timer that moves the carousel automatically.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();
	/**
	 * Message code that hides loadprogress2; handler ignores any other code.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;

	/**
	 * imageloder配置
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// Configures the global ImageLoader singleton: lowered thread priority, one cached size
		// per image in memory, MD5-based disk cache file names, and newest requests served first
		// (LIFO). It runs each time onCreate's focus callback runs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Takes the singleton and builds the display options: a stub drawable while loading, disk and
	 * memory caching, and images stretched exactly to the view. It must run after initImageLoader
	 * and before the pager adapter calls displayImage.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia).cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	}

	/**
	 * Lives on the main thread, so the worker thread that posts MESSAGETYPE_01 gets the visibility
	 * change done on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGETYPE_01:
				loadprogress2.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		gv_recommend1 = (ListView) findViewById(R.id.gv_recommend1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		loadprogress2 = (ProgressBar) findViewById(R.id.loadprogress2);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		// Inflated with no parent; the ListView supplies layout params when it adds the header.
		mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);

		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		context = this;
		intent = new Intent();
		bundle = new Bundle();

		// Both pull listeners are registered before the network check, so even an offline start
		// can later reload through onHeaderRefresh and init.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		boolean isNetwork = Util.checkNetworkStatus(context); // 检查网络是否可用
		if (isNetwork) { // 网络可用 ,初始化数据

			loadprogress2.setVisibility(View.VISIBLE);
			// 获取焦点图片列表接口
			APIResult.AResult.getFocusPicture(1650, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					try {
						// Any exception while parsing or reading entries is swallowed, and the
						// pager is still built from whatever listFocus and the slot fields hold.
						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						// With fewer than three entries, the slots past the end take the last
						// entry; bindList shows only the real ones.
						if (listFocus.size() > 0) {
							// Example: with two entries last is 1, so slot 3 reads index min(2, 1)
							// = 1, the same entry as slot 2.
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
					// 初始化图片加载工具类
					initImageLoader(context);
					// Pager pages call displayImage with these options, so this has to come before
					// initViewPager.
					intImageUtil();
					// 展示轮播图片
					initViewPager();
					// 展示小点点
					initDot();
					// The first automatic move comes 7 seconds after the pictures arrive.
					taggletHandler.sleep(7000);
				}
			});

			// 推荐列表接口
			APIResult.AResult.getRecommend(1, 0, 5, new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					// The parsed list becomes both the field and the adapter's data, which is what
					// lets footer refresh append into it.
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// 添加头部
					if (null != mHeader) {
						// With the header added, the header is position 0 and entry i sits at
						// position i+1.
						gv_recommend1.addHeaderView(mHeader);
					}
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					// 关闭进度条
					new Thread() {
						public void run() {
							// The message is posted from a new thread to handler, which hides the
							// spinner on the main thread.
							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}
					}.start();
					gv_recommend1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header. Example: tapping position 3 opens
							// listRecommend.get(2).
							if (position > 0) {
								int objtype = listRecommend.get(position - 1)
										.getObjtype();
								// Type 2 opens VideoPlayActivity, 1 GraphicActivity, 3
								// ActivitiesActivity and 4 starts DownloadAppService; any other
								// type does nothing.
								if (objtype == 2) {
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									intent.putExtras(bundle);
									// The counting call below follows the launch, and its callback
									// ignores the result.
									startActivity(intent);
									// 计数
									APIResult.AResult.CountCode(
											5,
											"videoplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt(
													"uid", 0), "index",
											new APIResult.CallbackHandler() {
												@Override
												public void getResult(
														APIResult.CallBackResult value) {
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

									// 计数
									APIResult.AResult.CountCode(
											5,
											"blogplay",
											listRecommend.get(position - 1)
													.getObjectid(),
											sharedPreferences.getInt(
													"uid", 0), "index",
											new APIResult.CallbackHandler() {
												@Override
												public void getResult(
														APIResult.CallBackResult value) {
												}
											});

								} else if (objtype == 3) {
									intent.setClass(context,
											ActivitiesActivity.class);
									// ActivitiesActivity reads its own keys, ObjId, Name, ImgUrl
									// and LinkUrl, and its count uses getActivityId instead of the
									// object id.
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

									// 计数。
									APIResult.AResult.CountCode(
											5,
											"huodonginfo",
											listRecommend.get(position - 1)
													.getActivityId(),
											sharedPreferences.getInt(
													"uid", 0), "index",
											new APIResult.CallbackHandler() {
												@Override
												public void getResult(
														APIResult.CallBackResult value) {
												}
											});

								} else if (objtype == 4) {
									// No screen is opened for this type; the service gets the
									// title, icon URL, download URL and the entry's index as arg2.
									Intent updateIntent = new Intent(context,
											DownloadAppService.class);
									updateIntent.putExtra(
											"app_name",
											listRecommend.get(position - 1)
													.getTitle());
									updateIntent.putExtra(
											"icon_url",
											listRecommend.get(position - 1)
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

	// 回收view
	@Override
	protected void onDestroy() {
		// Removing what-0 messages drops the pending timer tick that sleep posted, so the carousel
		// stops moving.
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	// 获取焦点图数据
	public void init() {
		// Reloads both sources but does not rebuild the carousel: the focus callback only
		// refreshes listFocus and the slot fields, while the pager keeps its pages and list, and
		// the header is not added again.
		boolean isNetwork = Util.checkNetworkStatus(context); // 检查网络是否可用
		if (isNetwork) {
			// 获取焦点图片列表接口
			APIResult.AResult.getFocusPicture(1650, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					try {
						listFocus = JsonProxy.JsongetFocusPicture(result.value);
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

			// 推荐列表接口
			APIResult.AResult.getRecommend(1, 0, 5, new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// A new adapter over the freshly parsed list replaces the one that footer
					// paging appended to.
					adapter = new RecomAdapter(context, listRecommend);
					// The new adapter replaces the list data loaded by footer paging, so paging
					// starts again at page 2.
					page = 2;
					gv_recommend1.setAdapter(adapter);
					gv_recommend1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 离线启动时没有轮播头部
									position = position + 1 - gv_recommend1.getHeaderViewsCount();
									// Example: with the header, position 1 stays 1 and reads entry
									// 0; without it (header count 0), position 0 becomes 1 and
									// also reads entry 0.
									if (position > 0) {
										int objtype = listRecommend.get(
												position - 1).getObjtype();
										if (objtype == 2) {
											intent.setClass(context,
													VideoPlayActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(
															position - 1)
															.getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											// 计数
											APIResult.AResult.CountCode(
													5,
													"videoplay",
													listRecommend.get(
															position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"index",
													new APIResult.CallbackHandler() {
														@Override
														public void getResult(
																APIResult.CallBackResult value) {
														}
													});
										} else if (objtype == 1) {
											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(
															position - 1)
															.getObjectid());
											bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
											bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
											intent.putExtras(bundle);
											startActivity(intent);
											// 计数
											APIResult.AResult.CountCode(
													5,
													"blogplay",
													listRecommend.get(
															position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"index",
													new APIResult.CallbackHandler() {
														@Override
														public void getResult(
																APIResult.CallBackResult value) {
														}
													});
										} else if (objtype == 3) {
											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt("ObjId",
													listRecommend.get(
															position - 1)
															.getObjectid());

											bundle.putString(
													"Name",
													listRecommend.get(
															position - 1)
															.getTitle());
											bundle.putString(
													"ImgUrl",
													listRecommend.get(
															position - 1)
															.getImgURL());
											bundle.putString(
													"LinkUrl",
													listRecommend.get(
															position - 1)
															.getObjectUrl());
											intent.putExtras(bundle);
											startActivity(intent);

											// 计数。
											APIResult.AResult
													.CountCode(
															5,
															"huodonginfo",
															listRecommend.get(
																	position - 1)
																	.getActivityId(),
															sharedPreferences
																	.getInt("uid",
																			0),
															"index",
															new APIResult.CallbackHandler() {
																@Override
																public void getResult(
																		APIResult.CallBackResult value) {
																}
															});
										} else if (objtype == 4) {
											Intent updateIntent = new Intent(
													context,
													DownloadAppService.class);
											updateIntent.putExtra(
													"app_name",
													listRecommend.get(
															position - 1)
															.getTitle());
											updateIntent.putExtra(
													"icon_url",
													listRecommend.get(
															position - 1)
															.getImgURL());
											updateIntent
													.putExtra(
															"download_url",
															listRecommend.get(
																	position - 1)
																	.getObjectUrl());
											updateIntent
													.putExtra("arg2",
															position - 1);
											context.startService(updateIntent);
										}
									}
								}
							});
				}
			});
		} else {
			// Made visible when the network check fails.
			relativeLayout4.setVisibility(View.VISIBLE);
		}
	}

	// 运用list来保存图片
	public void bindList() {
		// 设置图片来源
		AdvInfo adv1 = new AdvInfo();
		// Each slot URL becomes one AdvInfo; with no focus entries url1 is still unset, yet adv1
		// is added.
		adv1.setImagesrc(url1);
		AdvInfo adv2 = new AdvInfo();
		adv2.setImagesrc(url2);
		AdvInfo adv3 = new AdvInfo();
		adv3.setImagesrc(url3);
		// Example: two focus entries add adv1 and adv2, giving three pager pages after the copies
		// are added.
		list.add(adv1);
		// 焦点图不足三张时只显示已有的
		if (listFocus.size() > 1) list.add(adv2);
		if (listFocus.size() > 2) list.add(adv3);
	}

	// 初始化 viewpager中图片数据
	@SuppressLint("ResourceAsColor")
	private void initViewPager() {

		// The pager, the titles and the dots all live in mHeader, not in the activity layout.
		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}
		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		getWindowManager().getDefaultDisplay().getHeight();
		// Example: a 720-pixel wide display gives a pager height of 720*41/80 = 369 pixels.
		int w = getWindowManager().getDefaultDisplay().getWidth();

		ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
		layoutParams.height = w * 41 / 80;
		layoutParams.width = w;
		mPager.setLayoutParams(layoutParams);

		views = new ArrayList<View>();

		// 将要分页显示的View装入数组中
		LayoutInflater mLi = LayoutInflater.from(this);
		// Fills list; the page count and the adapter both depend on it.
		bindList();
		// 复制头尾page
		final int length = list.size() + 2;

		// Example: three pictures give five pages: a copy of 3, then 1, 2, 3, then a copy of 1.
		for (int i = 0; i < length; i++) {
			view1 = mLi.inflate(R.layout.view1, null);
			views.add(view1);
		}

		mPager.setAdapter(new myPagerAdapter());
		// Starts on the first real picture, not on the copy at index 0.
		mPager.setCurrentItem(1);
		mPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Keeps the parent from taking over the drag; returning false still lets the pager
				// handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int pageIndex = position;
				// Example with three pictures: selecting 0 maps to 3 and selecting 4 maps to 1,
				// and the jump below runs without animation.
				if (position == 0) {
					pageIndex = list.size();
				} else if (position == list.size() + 1) {
					pageIndex = 1;
				}
				if (position != pageIndex) {
					currentItem = pageIndex;
				} else {
					currentItem = position;
				}
				mPager.setCurrentItem(currentItem, false);
				if (listFocus.size() > 0) {
					// Page n shows focus entry n-1, so the title follows the real picture.
					tv_title.setText(listFocus.get(currentItem - 1)
							.getVideoname());
				}
				// Dots are indexed like the pages, so the dot at currentItem turns red and the
				// rest turn white.
				for (int i = 0; i < dotList.size(); i++) {
					if (i == currentItem) {
						dotList.get(i)
								.setBackgroundResource(R.drawable.dot_red);
					} else {
						dotList.get(i)
								.setBackgroundResource(R.drawable.dot_white);
					}

				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Repeats the parent request while scrolling so the list keeps out of the swipe.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	// 初始化小点
	private void initDot() {
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		// One dot is made per page, but the first and last belong to the copies and are hidden.
		// Example: five pages show dots 1 to 3, with dot 1 red.
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels.
			params.setMargins(12, 0, 12, 0);

			ImageView dotView = new ImageView(this);
			if (i == 0) {
				dotView.setVisibility(View.GONE);
			} else if (i == 1) {
				dotView.setVisibility(View.VISIBLE);
				dotView.setBackgroundResource(R.drawable.dot_red);
			} else if (i > 1 && i < views.size() - 1) {
				dotView.setVisibility(View.VISIBLE);
				dotView.setBackgroundResource(R.drawable.dot_white);
			} else {
				dotView.setVisibility(View.GONE);
			}

			dotView.setLayoutParams(params);
			dot.addView(dotView);
			dotList.add(dotView);
		}
	}

	// 自定义pagerAdapter
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count includes the two wrap copies.
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are the views themselves, so identity is the test.
			return view == object;
		}

		/**
		 * The view is only detached from the pager; views keeps it for the next instantiateItem.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Page 0 shows the last source, the last page shows the first, and page p shows list entry
		 * p-1; each page's root view is cast to ImageView for loading.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				if (position == 0) {
					imageLoader.displayImage(list.get(list.size() - 1)
							.getImagesrc(), (ImageView) views.get(position),
							options);
				} else if (position == views.size() - 1) {
					imageLoader.displayImage(list.get(0).getImagesrc(),
							(ImageView) views.get(position), options);
				} else {
					imageLoader.displayImage(list.get(position - 1)
							.getImagesrc(), (ImageView) views.get(position),
							options);
				}
				// Only pages 1 to 3 act on a click; the copy pages match no case.
				views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (position) {
						case 1:
							// 播放第一个视频
							intent.setClass(context, VideoPlayActivity.class);
							// Page 1 plays slot 1, with the same name, image, URL and id it holds.
							bundle.putString("videoname", videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							// 计数
							APIResult.AResult.CountCode(5, "videoplay", videoid1,
									sharedPreferences.getInt("uid", 0),
									"index", new APIResult.CallbackHandler() {
										@Override
										public void getResult(
												APIResult.CallBackResult value) {
										}
									});
							break;
						case 2:
							// 播放第二个视频
							intent.setClass(context, VideoPlayActivity.class);
							// Page 2 plays slot 2.
							bundle.putString("videoname", videoname2);
							bundle.putString("videoimgurl", url2);
							bundle.putString("videourl", videourl2);
							bundle.putInt("videoid", videoid2);
							intent.putExtras(bundle);
							startActivity(intent);
							// 计数
							APIResult.AResult.CountCode(5, "videoplay", videoid2,
									sharedPreferences.getInt("uid", 0),
									"index", new APIResult.CallbackHandler() {
										@Override
										public void getResult(
												APIResult.CallBackResult value) {
										}
									});
							break;
						case 3:
							// 播放第三个视频
							intent.setClass(context, VideoPlayActivity.class);
							// Page 3 plays slot 3.
							bundle.putString("videoname", videoname3);
							bundle.putString("videoimgurl", url3);
							bundle.putInt("videoid", videoid3);
							bundle.putString("videourl", videourl3);
							intent.putExtras(bundle);
							startActivity(intent);
							// 计数
							APIResult.AResult.CountCode(5, "videoplay", videoid3,
									sharedPreferences.getInt("uid", 0),
									"index", new APIResult.CallbackHandler() {
										@Override
										public void getResult(
												APIResult.CallBackResult value) {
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

	/**
	 * Each tick shows currentItem with animation, schedules the next tick 7 seconds later, then
	 * advances currentItem, wrapping it to 1 once it reaches views.size(). onPageSelected writes
	 * currentItem too, so together they decide the next page.
	 */
	class TaggleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);
			taggletHandler.sleep(7000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem++;
			}

		}

		/**
		 * Removing the pending what-0 message first keeps a single timer running, however often
		 * this is called.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 2-second delay the footer animation ends and the next page is requested.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				// With no loaded rows there is no last subject id to page from, so nothing is
				// requested.
				if (listRecommend != null && listRecommend.size() > 0) {
					int minid = listRecommend.get(listRecommend.size() - 1)
							.getSubjectid();
					APIResult.AResult.getRecommend(page, minid, 5,
							new APIResult.CallbackHandler() {
								@Override
								public void getResult(
										APIResult.CallBackResult result) {
									listRecommend2 = JsonProxy
											.JsongetRecomContent(result.value);
									// Appends to the same list the adapter was built with, then
									// tells the adapter to redraw.
									listRecommend.addAll(listRecommend2);
									adapter.notifyDataSetChanged();// 更新数据
									gv_recommend1.setFocusable(false);
									// page advances only after a response arrives, so a request
									// that never returns asks for the same page again.
									page++;
								}
							});
				}
			}
		}, 2000);

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// After a 2-second delay the header animation ends and init() reloads both sources.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				init();
			}
		}, 2000);
	}
}
