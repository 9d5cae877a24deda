/*
 * Shows a recommendation feed headed by a looping picture carousel, both filled from two
 * asynchronous AResult requests. On create, the focus-picture callback copies up to three entries
 * into slot fields, then builds the image loader, the pager pages and their dots, and starts a
 * seven-second rotation. The recommend callback adds the carousel as a list header, sets the
 * adapter and hides the progress bar through the handler. Pull-down re-runs both requests through
 * init, and pull-up appends the next page of rows. Carousel position lives in currentItem, which
 * both the page-change listener and TaggleHandler write.
 */
package com.rentenia.baomihuawang.ui;

import static com.rentenia.baomihuawang.utils.APIResult.AResult;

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
 * 
 *         本类描述：人生界面
 * 
 */
public class LifeActivity extends SquareDanceActivity implements
		OnHeaderRefreshListener, OnFooterRefreshListener {

	RecomAdapter adapter;
	RelativeLayout relativeLayout4;
	ListView gv_recommend1;
	ProgressBar loadprogress2;
	RelativeLayout rl_progressbar;

	/**
	 * Parsed focus-picture entries; initViewPager, bindList and the page-change listener index
	 * into it, so it must be set before the carousel is built.
	 */
	List<FocusPicture> listFocus = null;
	/**
	 * Backing list of the adapter; footer refresh appends to it in place and item clicks index it
	 * at tap time.
	 */
	List<ListContent> listRecommend = null;
	List<ListContent> listRecommend2;

	/**
	 * Slots 1 to 3 of the carousel, copied from focus entries 0 to 2 and read by the pager click
	 * handlers when a page is tapped.
	 */
	int videoid1;
	int videoid2;
	int videoid3;

	String videourl1;
	String videourl2;
	String videourl3;

	String videoname1;
	String videoname2;
	String videoname3;

	String url1;
	String url2;
	String url3;

	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;

	Context context;
	Bundle bundle;
	Intent intent;

	SharedPreferences sharedPreferences;
	// 下拉刷新
	PullToRefreshView mPullToRefreshView;
	View mHeader;
	/**
	 * Next page to request on footer refresh; page 1 is the initial load, so it starts at 2 and
	 * init resets it.
	 */
	int page = 2;
	ViewRecycler mViewRecycler = new ViewRecycler();

	private LinearLayout dot;// 加载小圆点
	private MyViewPager mPager;// viewpage控件
	private ArrayList<View> views;// ImageView集合
	private List<ImageView> dotList;
	private View view1;

	TaggleHandler taggletHandler = new TaggleHandler();
	/**
	 * Pager page being shown or shown next; page 0 and the last page are mirrors, so real pages
	 * run from 1 to list.size().
	 */
	private int currentItem = 1;

	TextView tv_title;
	TextView tv_title2;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Carousel entries built by bindList; the pager wraps them with one mirror page on each side.
	 */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();

	/**
	 * Configures the process-wide ImageLoader singleton: loading threads run below normal
	 * priority, only one decoded size per URL is kept in memory, disk-cache file names are MD5
	 * hashes, and the newest queued request loads first. It runs from the focus callback before
	 * any page displays an image.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)

		.threadPriority(Thread.NORM_PRIORITY - 2)

		.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(
				new Md5FileNameGenerator())

		.tasksProcessingOrder(QueueProcessingType.LIFO)

		.build();

		ImageLoader.getInstance().init(config);

	}

	/**
	 * Takes the singleton and the display options shared by every carousel page: a stub drawable
	 * while loading, caching in memory and on disk, and scaling stretched to the view's exact
	 * size.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia).cacheOnDisc()
				.cacheInMemory().imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * Handler bound to the thread that creates the activity; it acts only on MESSAGETYPE_01,
	 * hiding the load progress bar, and ignores other codes.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MESSAGETYPE_01:
				// 当获得数据后取消加载页面状态
				loadprogress2.setVisibility(View.GONE);
				break;

			case MESSAGETYPE_02:
				break;

			default:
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

		mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);

		sharedPreferences = this.getSharedPreferences("user",
				Context.MODE_PRIVATE);
		context = LifeActivity.this;
		intent = new Intent();
		bundle = new Bundle();
		// Both pull callbacks land in this activity: a header pull calls init, and a footer pull
		// loads the next page.
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// Offline, no request is made and relativeLayout4 is shown instead, so the list gets no
		// header, no adapter and no carousel.
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {

			// 进入应用加载页面,获得数据后关闭该页面
			loadprogress2.setVisibility(View.VISIBLE);
			// 获取幻灯接口
			AResult.getFocusPicture(1742, new CallbackHandler() {
				@Override
				public void getResult(CallBackResult result) {
					// Parsing and slot copying share one catch that discards any exception; the
					// loader and pager setup below still runs either way.
					try {
						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						// With fewer than three entries, the slots past the end take the last
						// entry; bindList shows only the real ones.
						if (listFocus.size() > 0) {
							// last clamps the slot indices: with one entry, last is 0 and all
							// three slots copy entry 0.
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

							// A non-numeric id makes Integer.valueOf throw; the catch then leaves
							// this and the later slot ids at their earlier values.
							videoid1 = Integer.valueOf(listFocus.get(0)
									.getVideoid());
							videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last))
									.getVideoid());
							videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last))
									.getVideoid());
						}
					} catch (Exception e) {

					}
					// Order matters: the global loader is initialised before intImageUtil fetches
					// it and before pages display images, initViewPager fills views before initDot
					// counts them, and the first rotation tick is queued last.
					initImageLoader(context);
					intImageUtil();
					// 初始化布局view
					initViewPager();
					initDot();
					taggletHandler.sleep(7000);
				}
			});

			// 请求推荐信息
			AResult.getRecommend(1, 0, 6, new CallbackHandler() {
				@Override
				public void getResult(CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);

					// The header is added before setAdapter, since ListView on older Android
					// releases rejects addHeaderView once an adapter is set; with it in place, row
					// positions start at 1.
					if (mHeader != null) {
						gv_recommend1.addHeaderView(mHeader);
					}
					adapter = new RecomAdapter(context, listRecommend);

					gv_recommend1.setAdapter(adapter);
					// The progress bar is hidden by posting MESSAGETYPE_01 to handler from a
					// worker thread, so the view change runs on the thread handler is bound to.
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
							// Position 0 is the carousel header, so row n of listRecommend arrives
							// as position n + 1; a tap on position 3 reads listRecommend.get(2).
							if (position > 0) {
								int objtype = listRecommend.get(position - 1)
										.getObjtype();
								// objtype picks the target: 2 plays a video, 1 opens a graphic
								// page, 3 opens an activity page with its link, 4 starts
								// DownloadAppService; other values do nothing.
								if (objtype == 2) {
									// intent and bundle are fields reused by every click, so keys
									// put by an earlier tap stay in the bundle unless overwritten.
									intent.setClass(context,
											VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									// Each open is followed by a CountCode report carrying the
									// stored uid, 0 when none is saved; its result is ignored.
									AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
										@Override
										public void getResult(CallBackResult result) {
										}
									});
								} else if (objtype == 1) {
									intent.setClass(context,
											GraphicActivity.class);
									bundle.putInt("videoid", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString(
											"videoname",
											listRecommend.get(position - 1)
													.getTitle());
									bundle.putString("videoimgurl",
											listRecommend.get(position - 1)
													.getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
										@Override
										public void getResult(CallBackResult result) {
										}
									});
								} else if (objtype == 3) {
									intent.setClass(context,
											ActivitiesActivity.class);
									bundle.putInt("ObjId", listRecommend.get(
											position - 1).getObjectid());
									bundle.putString("Name", listRecommend.get(
											position - 1).getTitle());
									bundle.putString(
											"ImgUrl",
											listRecommend.get(position - 1)
													.getImgURL());
									bundle.putString("LinkUrl", listRecommend
											.get(position - 1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									// This branch reports getActivityId, not the object id used to
									// open the page.
									AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
										@Override
										public void getResult(CallBackResult result) {
										}
									});
								} else if (objtype == 4) {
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
									// arg2 carries the row's index in listRecommend to the
									// service.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing message 0 cancels the tick queued by TaggleHandler.sleep, so rotation cannot
		// fire after the activity is destroyed.
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	/**
	 * Re-fetches both feeds for pull-down refresh, with the same offline fallback as onCreate. The
	 * focus callback here only rewrites the slot fields; list, the pager pages and the dots are
	 * not rebuilt, while the page click handlers read the slot fields at tap time.
	 */
	public void init() {
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			AResult.getFocusPicture(1742, new CallbackHandler() {
				@Override
				public void getResult(CallBackResult result) {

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

			AResult.getRecommend(1, 0, 6, new CallbackHandler() {
				@Override
				public void getResult(CallBackResult result) {

					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// A new adapter replaces the old one, so rows loaded by footer refresh are
					// dropped and paging starts again at page 2.
					page = 2;
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);

					gv_recommend1
							.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 离线启动时没有轮播头部
									position = position + 1 - gv_recommend1.getHeaderViewsCount();
									// After the shift, position equals the row index plus one
									// whether the list has one header or none: with a header, raw
									// position 3 stays 3 and reads index 2; without one, raw 3
									// becomes 4 and reads index 3.
									if (position > 0) {
										int objtype = listRecommend.get(
												position - 1).getObjtype();
										// Same objtype dispatch, shared bundle reuse and CountCode
										// reporting as the listener built in onCreate.
										if (objtype == 2) {
											intent.setClass(context,
													VideoPlayActivity.class);
											bundle.putInt(
													"videoid",
													listRecommend
															.get(position - 1)
															.getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
												@Override
												public void getResult(CallBackResult result) {
												}
											});
										} else if (objtype == 1) {
											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt(
													"videoid",
													listRecommend
															.get(position - 1)
															.getObjectid());
											bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
											bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
											intent.putExtras(bundle);
											startActivity(intent);
											AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
												@Override
												public void getResult(CallBackResult result) {

												}
											});

										} else if (objtype == 3) {
											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt(
													"ObjId",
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
											AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
												@Override
												public void getResult(CallBackResult result) {
												}
											});
										} else if (objtype == 4) {
											Intent updateIntent = new Intent(
													context,
													DownloadAppService.class);
											updateIntent
													.putExtra(
															"app_name",
															listRecommend
																	.get(position - 1)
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
			relativeLayout4.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 广告条数据
	 */
	public void bindList() {
		// Each call appends up to three more entries to list, so the pager and its wraparound logic
		// assume this runs only once.
		AdvInfo info = new AdvInfo();
		info.setImagesrc(url1);
		AdvInfo info2 = new AdvInfo();
		info2.setImagesrc(url2);
		AdvInfo info3 = new AdvInfo();
		info3.setImagesrc(url3);
		
		// Example: with two focus entries url3 equals url2, so list gets only info and info2 and
		// the pager ends up with four pages.
		list.add(info);
		// 焦点图不足三张时只显示已有的
		if (listFocus.size() > 1) list.add(info2);
		if (listFocus.size() > 2) list.add(info3);

	}

	/**
	 * 初始化viewPager
	 */

	@SuppressLint("ResourceAsColor")
	private void initViewPager() {
		// Looks up the pager and titles inside mHeader, so onCreate must inflate it first; the
		// initial title is entry 0's name.
		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}
		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));

		getWindowManager().getDefaultDisplay().getHeight();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
		// The pager spans the full screen width at an 80:41 aspect; a 720-pixel-wide display gives
		// 720 * 41 / 80 = 369 pixels of height, with integer division truncating.
		layoutParams.height = width * 41 / 80;
		layoutParams.width = width;
		mPager.setLayoutParams(layoutParams);

		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		// bindList runs here, so list is complete before the page count is taken from it.
		bindList();
		// 添加头部、尾部图片对象添加一个图片模仿循环的效果
		int size = list.size() + 2;
		// Example: three entries give five pages, where page 0 mirrors entry 3, pages 1 to 3 show
		// entries 1 to 3, and page 4 mirrors entry 1.
		for (int i = 0; i < size; i++) {
			view1 = mInflater.inflate(R.layout.view1, null);
			views.add(view1);
		}

		mPager.setAdapter(new myPagerAdapter());
		// Page 1 is the first real entry; starting there leaves mirror page 0 reachable by swiping
		// back.
		mPager.setCurrentItem(1);// 当前所处页为1
		mPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asking the parent not to intercept keeps the list and pull view from taking
				// horizontal swipes; returning false still lets the pager handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			// 当滑动界面时会出现从中间到某一页的情况，当滑动到头时或者尾时会有卡顿的现象，因此当有卡顿时让页面跳到合适的页数
			public void onPageSelected(int position) {
				// With three entries, landing on mirror page 0 jumps to page 3 and landing on
				// mirror page 4 jumps to page 1, so the loop appears continuous.
				int newPosition = position;
				if (position == 0) {
					// 在头位置，下一张动播放最后一张（就是第三张）
					newPosition = list.size();
				} else if (position == list.size() + 1) {
					// 在尾位置，下一张应该播放第一张（就是第一张）
					newPosition = 1;
				}

				if (position != newPosition) {
					currentItem = newPosition;
				} else {
					currentItem = position;
				}
				// Passing false jumps without a scroll animation; when position was already a real
				// page this just restates it.
				mPager.setCurrentItem(currentItem, false);
				if (listFocus.size() > 0) {
					// Page n shows focus entry n - 1, hence the title index.
					tv_title.setText(listFocus.get(currentItem - 1)
							.getVideoname());
				}
				// Dot i matches page i, so currentItem lights exactly one red dot; the dots for
				// mirror pages stay hidden.
				for (int i = 0; i < dotList.size(); i++) {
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
				// Repeated on every scroll frame so the parent keeps leaving the gesture to the
				// pager.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

	}

	// 初始化小圆点

	private void initDot() {

		// Builds one dot per page in views, so it must run after initViewPager; dots for the two
		// mirror pages are hidden and page 1 starts red.
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);

		dotList = new ArrayList<ImageView>();

		// 循环加入
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams paparms = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, not density-scaled units.
			paparms.setMargins(12, 0, 12, 0);
			ImageView image = new ImageView(this);
			if (i == 0) {
				image.setVisibility(View.GONE);
			} else if (i == 1) {
				image.setVisibility(View.VISIBLE);
				image.setBackgroundResource(R.drawable.dot_red);
			} else if (i > 1 && i < views.size() - 1) {
				image.setVisibility(View.VISIBLE);
				image.setBackgroundResource(R.drawable.dot_white);
			} else {
				image.setVisibility(View.GONE);
			}
			image.setLayoutParams(paparms);
			dot.addView(image);
			dotList.add(image);
		}

	}

	/**
	 * After a two-second delay the footer spinner closes, then the next page is requested with the
	 * last row's subjectid as minid and 6 rows. After the initial load page is 2, and a successful
	 * append moves it to 3. With no rows loaded, nothing is requested.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (listRecommend != null && listRecommend.size() > 0) {
					int minid = listRecommend.get(listRecommend.size() - 1)
							.getSubjectid();

					AResult.getRecommend(page, minid, 6, new CallbackHandler() {
						@Override
						public void getResult(CallBackResult result) {
							listRecommend2 = JsonProxy
									.JsongetRecomContent(result.value);
							// Rows are appended to the list the adapter already holds, so
							// notifyDataSetChanged is enough and earlier rows keep their
							// positions.
							listRecommend.addAll(listRecommend2);
							adapter.notifyDataSetChanged();
							gv_recommend1.setFocusable(false);
							page++;
						}
					});
				}
			}
		}, 2000);
	}

	/**
	 * After two seconds the header spinner closes and init reloads both feeds; the list changes
	 * only when the recommend response arrives.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				init();
			}
		}, 2000);
	}

	/**
	 * Drives auto-rotation with message code 0: each tick shows currentItem, queues the next tick
	 * seven seconds out, then advances currentItem, wrapping to 1 once it has reached
	 * views.size(). onPageSelected also rewrites currentItem when a mirror page is reached.
	 */
	class TaggleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(currentItem);
			taggletHandler.sleep(7000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem += 1;
			}

		}

		public void sleep(long delayMillis) {
			// Removing pending code-0 messages first keeps at most one tick queued, so repeated
			// calls restart the delay instead of stacking ticks.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);

		}

	}

	/**
	 * Serves the prebuilt views list as pages and creates none; isViewFromObject works because
	 * instantiateItem returns the page view itself.
	 */
	class myPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				// Page 0 takes the last entry's image and the last page the first entry's,
				// matching the mirror layout; any other page n shows list entry n - 1. The cast
				// needs the root of R.layout.view1 to be an ImageView.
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
				views.get(position).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only pages 1 to 3 are wired to slots 1 to 3; page 0 and any page above 3
						// do nothing on tap. Each case reads the slot fields at tap time and
						// reuses the shared intent and bundle.
						switch (position) {
						case 1:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							AResult.CountCode(5, "videoplay", videoid1, sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
								@Override
								public void getResult(CallBackResult result) {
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
							AResult.CountCode(5, "videoplay", videoid2, sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
								@Override
								public void getResult(CallBackResult result) {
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
							AResult.CountCode(5, "videoplay", videoid3, sharedPreferences.getInt("uid", 0), "yangshengindex", new CallbackHandler() {
								@Override
								public void getResult(CallBackResult result) {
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
}
