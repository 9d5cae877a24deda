/*
 * Shows a feed screen with a looping banner of up to three focus pictures above a list of
 * recommended items, both loaded through APIResult callbacks when the device is online. onCreate
 * fetches the focus pictures and copies the first three into the url, videourl, videoname and
 * videoid slots. It then builds the banner pages and dots and starts TaggleHandler's 7-second
 * rotation, while a second request fills the list and attaches the banner as its header. Pull-down
 * runs init(), which reloads page 1 and resets page; pull-up appends the next page. Banner pages,
 * dots and currentItem share one index space in which the first and last pages are copies used for
 * wrap-around.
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
 * Acts as both the pull-down and the pull-up listener of mPullToRefreshView; each handler waits 2
 * seconds before it completes the spinner and loads.
 */
public class LaughActivity extends SquareDanceActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Rebuilt on every page-1 load from listRecommend; onFooterRefresh appends to listRecommend,
	 * the list passed in when the adapter was built, and then calls notifyDataSetChanged.
	 */
	RecomAdapter adapter;
	Context context;
	/**
	 * The click handlers share this intent and bundle; each click sets the target class and puts
	 * its extras before startActivity.
	 */
	Intent intent;
	Bundle bundle;
	ListView gv_recommend1;

	/**
	 * Stays null until the first focus response; bindList, initViewPager and onPageSelected all
	 * read its size.
	 */
	List<JsonProxy.FocusPicture> listFocus = null;
	/**
	 * Holds the list rows in display order; click handlers read it with position - 1 to skip the
	 * banner header, and onFooterRefresh appends later pages to it.
	 */
	List<JsonProxy.ListContent> listRecommend = null;
	List<JsonProxy.ListContent> listRecommend2 = null;

	// ViewPager轮换广告控件
	private MyViewPager pager;
	// ViewPager需要的View
	private View view1;
	// ViewPager装载内容数组
	private ArrayList<View> views;
	// 轮换广告Id标题控件
	TextView tv_title = null, tv_title2 = null;
	// 指示器当前位置
	private int currentItem = 1;
	/**
	 * Holds one dot per banner page, so dotList index i belongs to page i.
	 */
	private LinearLayout dot;
	// 圆点
	private List<ImageView> dotList;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/** 轮换广告显示图片的资源地址 一个list */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();
	/**
	 * The next page number to request on pull-up; the first load asks for page 1, so this starts
	 * at 2, rises after each appended page and is set back to 2 by init.
	 */
	int page = 2;
	/**
	 * The banner layout is inflated once; initViewPager and initDot look up their views in it even
	 * before the list callback adds it as a header.
	 */
	View mHeader;
	ViewRecycler mViewRecycler = new ViewRecycler();
	/**
	 * Drives the automatic banner rotation with what = 0 messages, which onDestroy removes.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();
	// 启动Handelr发消息
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;
	// 图片的地址
	String url1;
	String url2;
	String url3;
	String videourl1;
	String videourl2;
	String videourl3;
	String videoname1;
	String videoname2;
	String videoname3;
	/**
	 * Filled with Integer.valueOf; a non-numeric id throws into the empty catch, so slots after
	 * the failing one keep their earlier values.
	 */
	int videoid1;
	int videoid2;
	int videoid3;
	// 当没有网络时候显示的
	RelativeLayout relativeLayout4;
	// 设置对话框
	RelativeLayout rl_progressbar;
	// 所有查询中的对话框
	ProgressBar loadprogress2;
	// 是否登陆后获取ID
	SharedPreferences sharedPreferences;
	// 上拉加载下拉刷新控件
	PullToRefreshView mPullToRefreshView;

	/**
	 * This handler is created while the activity is built on the main thread, so handleMessage
	 * runs there; the list callback sends MESSAGETYPE_01 to hide loadprogress2, and any other what
	 * value is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 处理Handler消息隐藏进度条
			case MESSAGETYPE_01:
				loadprogress2.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/** 初始化Universal Image Loader **/
	public static void initImageLoader(Context context) {
		// Runs in onCreate's focus callback before any banner image is requested; LIFO order loads
		// the most recently requested images first, and disk cache files are named by the MD5 of
		// the URL.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * imageLoader and options are read in myPagerAdapter.instantiateItem, so this must run before
	 * the pager gets its adapter in initViewPager.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia) // 在图片没加载出来之前显示默认图片
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build(); // 构建完成

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
		gv_recommend1 = (ListView) findViewById(R.id.gv_recommend1);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);
		// 底部查询对话框
		loadprogress2 = (ProgressBar) findViewById(R.id.loadprogress2);
		rl_progressbar = (RelativeLayout) findViewById(R.id.rl_progressbar);
		// Inflated with no parent; the list callback attaches it with addHeaderView just before
		// setAdapter.
		mHeader = this.getLayoutInflater().inflate(R.layout.viewpager, null,
				false);
		// 初始化外连参数
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		context = this;
		intent = new Intent();
		bundle = new Bundle();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// 判断是否网络连接中
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			// 设置查询条可见
			loadprogress2.setVisibility(View.VISIBLE);
			APIResult.AResult.getFocusPicture(1643, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					try {
						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						// With fewer than three entries, the slots past the end take the last
						// entry; bindList shows only the real ones.
						if (listFocus.size() > 0) {
							// With two entries last is 1, so slot 3 reads index Math.min(2, 1) = 1
							// and copies slot 2.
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

					// These four calls must stay in this order: options must exist before the
					// adapter instantiates pages, and initDot sizes dotList from the views list
					// built by initViewPager.
					initImageLoader(context);

					intImageUtil();

					initViewPager();

					initDot();

					/** 睡眠7秒 **/
					taggletHandler.sleep(7000);
				}
			});

			// 首次获取集合的信息页数和记录的起始位数分别是1和0
			APIResult.AResult.getRecommend(1, 0, 3, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// The header is added here, before setAdapter, so list position 0 is the
					// banner and the rows start at 1.
					if (mHeader != null) {
						gv_recommend1.addHeaderView(mHeader);
					}

					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					// The thread only posts MESSAGETYPE_01; the handler then hides loadprogress2
					// on the main thread.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}
					}.start();
					gv_recommend1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 让其中窗口可以点击
									if (position > 0) {
										// Position 0 is the header and is ignored; tapping the
										// third row gives position 3, which reads
										// listRecommend.get(2).
										int objtype = listRecommend.get(position - 1)
												.getObjtype();
										// 视频
										if (objtype == 2) {
											// Only videoid is passed for a list video, whereas
											// banner clicks also pass name, image URL and video
											// URL.
											intent.setClass(context,
													VideoPlayActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(position - 1)
															.getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											// Reports the open after the activity has started; the
											// callback is empty, so the result of the report is
											// ignored.
											APIResult.AResult.CountCode(
													5,
													"videoplay",
													listRecommend.get(position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {
														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});

										}
										// 图文直播
										else if (objtype == 1) {

											// Graphic items pass id, title and image URL under the
											// same videoid, videoname and videoimgurl keys that
											// the video banner uses.
											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(position - 1)
															.getObjectid());
											bundle.putString("videoname",
													listRecommend.get(position - 1)
															.getTitle());
											bundle.putString("videoimgurl",
													listRecommend.get(position - 1)
															.getImgURL());
											intent.putExtras(bundle);
											startActivity(intent);
											// =========博客播放统记数量(起始位get)
											APIResult.AResult.CountCode(5, "blogplay",
													listRecommend.get(position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {
														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});
										}
										// 活动
										else if (objtype == 3) {

											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt("ObjId",
													listRecommend.get(position - 1)
															.getObjectid());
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
											// Activity items are reported with getActivityId,
											// while the intent carries getObjectid as ObjId.
											APIResult.AResult.CountCode(
													5,
													"huodonginfo",
													listRecommend.get(position - 1)
															.getActivityId(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {
														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});

										} else if (objtype == 4) {
											// 安装APP
											Intent intent = new Intent(context,
													DownloadAppService.class);
											// A local Intent shadows the shared field, so the
											// download service gets only these four extras; arg2
											// is the item's index in listRecommend.
											intent.putExtra(
													"app_name",
													listRecommend.get(position - 1)
															.getTitle());
											intent.putExtra(
													"icon_url",
													listRecommend.get(position - 1)
															.getImgURL());
											intent.putExtra(
													"download_url",
													listRecommend.get(position - 1)
															.getObjectUrl());
											intent.putExtra("arg2", position - 1);
											context.startService(intent);
										}

									}
								}
							});

				}
			});
		}

		else {
			// Offline: shows the no-network layout and leaves the progress bar and list untouched.
			relativeLayout4.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases recycled views and removes the pending what = 0 tick so the rotation stops with
		// the activity.
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	/**
	 * Reloads both requests for pull-down. Unlike onCreate, the focus callback only rewrites the
	 * slot fields and does not rebuild pages, dots or the image loader, so banner images stay as
	 * first bound while banner clicks use the new slot values.
	 */
	public void init() {
		// 判断是否网络连接中
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			APIResult.AResult.getFocusPicture(1643, new APIResult.CallbackHandler() {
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
			// No header is added here; a header added in onCreate stays on the ListView across
			// this setAdapter.
			APIResult.AResult.getRecommend(1, 0, 3, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					page = 2; // 重新加载了第一页，下一次上拉从第二页开始

					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					gv_recommend1
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// 离线启动时没有轮播头部
									position = position + 1 - gv_recommend1.getHeaderViewsCount();
									// 让其中窗口可以点击
									if (position > 0) {
										// One header leaves position as it was; with no header,
										// row 0 becomes 1, so get(position - 1) still reads the
										// tapped row.
										int objtype = listRecommend.get(position - 1)
												.getObjtype();
										// 视频
										if (objtype == 2) {
											intent.setClass(context,
													VideoPlayActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(position - 1)
															.getObjectid());
											intent.putExtras(bundle);
											startActivity(intent);
											APIResult.AResult.CountCode(
													5,
													"videoplay",
													listRecommend.get(position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {

														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});

										}
										// 图文直播
										else if (objtype == 1) {

											intent.setClass(context,
													GraphicActivity.class);
											bundle.putInt("videoid",
													listRecommend.get(position - 1)
															.getObjectid());
											bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
											bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
											intent.putExtras(bundle);
											startActivity(intent);
											// =========博客播放统记数量(起始位get)
											APIResult.AResult.CountCode(
													5,
													"blogplay",
													listRecommend.get(position - 1)
															.getObjectid(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {

														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});
										}
										// 活动
										else if (objtype == 3) {

											intent.setClass(context,
													ActivitiesActivity.class);
											bundle.putInt("ObjId",
													listRecommend.get(position - 1)
															.getObjectid());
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
											APIResult.AResult.CountCode(
													5,
													"huodonginfo",
													listRecommend.get(position - 1)
															.getActivityId(),
													sharedPreferences.getInt(
															"uid", 0),
													"gaoxiaoindex",
													new APIResult.CallbackHandler() {

														@Override
														public void getResult(
																APIResult.CallBackResult result) {

														}
													});

										} else if (objtype == 4) {
											// 安装APP
											Intent intent = new Intent(context,
													DownloadAppService.class);
											intent.putExtra(
													"app_name",
													listRecommend.get(position - 1)
															.getTitle());
											intent.putExtra(
													"icon_url",
													listRecommend.get(position - 1)
															.getImgURL());
											intent.putExtra(
													"download_url",
													listRecommend.get(position - 1)
															.getObjectUrl());
											intent.putExtra("arg2", position - 1);
											context.startService(intent);
										}

									}
								}
							});

				}
			});
		}

		else {
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	/** 绑定list **/
	public void bindList() {

		// Each call appends up to three more entries to list, so calling it again would make list.size()
		// and the page count grow.
		AdvInfo adv = new AdvInfo();
		// Every slot gets an AdvInfo, but only as many as listFocus holds, up to three, are added.
		adv.setImagesrc(url1);
		AdvInfo adv2 = new AdvInfo();
		adv2.setImagesrc(url2);
		AdvInfo adv3 = new AdvInfo();
		adv3.setImagesrc(url3);
		// The first entry is always added, so list holds at least one item and the copy pages in
		// instantiateItem always find a source.
		list.add(adv);
		// 焦点图不足三张时只显示已有的
		if (listFocus.size() > 1) list.add(adv2);
		if (listFocus.size() > 2) list.add(adv3);
	}

	@SuppressLint("ResourceAsColor")
	private void initViewPager() {
		// Needs listFocus set by the focus callback and leaves currentItem, views and list in the
		// shared page index space used by the adapter, dots and TaggleHandler.
		pager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}

		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
		// The banner keeps a 80:41 width-to-height ratio; at a width of 1080 px the height is
		// 44280 / 80 = 553 after integer division.
		layoutParams.height = width * 41 / 80;
		layoutParams.width = width;
		pager.setLayoutParams(layoutParams);
		// 将要分页显示的View装入数组中
		views = new ArrayList<View>();

		LayoutInflater mInflater = LayoutInflater.from(this);
		bindList();

		// There are two extra copy pages; with 3 images that makes 5 pages: 0 copies image 3,
		// pages 1 to 3 are real, and 4 copies image 1.
		int numberOfViews = list.size() + 2;
		for (int i = 0; i < numberOfViews; ++i) {

			// instantiateItem casts each of these views to ImageView, so the root of
			// R.layout.view1 must be an ImageView.
			view1 = mInflater.inflate(R.layout.view1, null);

			views.add(view1);
		}
		pager.setAdapter(new myPagerAdapter());
		// Starts on page 1, the first real image, matching currentItem = 1 and the red dot at
		// index 1.
		pager.setCurrentItem(1);
		pager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Asks the ancestors (list and pull-to-refresh) not to steal the swipe; returning
				// false still lets the pager handle the touch.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				pager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageSelected(int position) {
				/** 首尾两页是循环用的占位页，跳到对应的真实页 **/
				int pageIndex = position;
				// With 3 images, landing on copy page 0 jumps without animation to page 3, and
				// landing on copy page 4 jumps to page 1; real pages map to themselves.
				if (position == 0) {
					pageIndex = list.size();
				}

				else {
					if (position == list.size() + 1) {
						pageIndex = 1;
					}
				}
				if (position != pageIndex) {
					currentItem = pageIndex;
				} else {
					currentItem = position;
				}

				pager.setCurrentItem(currentItem, false);
				if (listFocus.size() > 0) {
					// After the mapping, currentItem is between 1 and list.size(), and list.size()
					// never exceeds listFocus.size(), so currentItem - 1 is a valid index.
					tv_title.setText(listFocus.get(currentItem - 1)
							.getVideoname());
				}

				// 遍历数组让当前选中图片下的小圆点设置颜色为红色
				for (int i = 0; i < dotList.size(); i++) {
					// Dot index equals page index, so only the dot of the real page shown is red;
					// the hidden copy dots at 0 and last are never reached here.
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dotList.get(i).setBackgroundResource(
								R.drawable.dot_white);
					}
				}

			}

		});
	}

	/**
	 * Builds one dot per entry in views, so it must run after initViewPager; the 12 margins are
	 * pixels on each side.
	 */
	private void initDot() {
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin.setMargins(12, 0, 12, 0);
			ImageView view = new ImageView(this);

			// With 5 pages, dots 0 and 4 are GONE, dot 1 starts red and dots 2 and 3 start white.
			if (i == 0) {
				// 首个占位页不显示圆点
				view.setVisibility(View.GONE);
			} else if (i == 1) {
				view.setVisibility(View.VISIBLE);
				// 默认第一屏中第一张图片，对应的小圆点设置颜色为红色
				view.setBackgroundResource(R.drawable.dot_red);
			} else if (i > 1 && i < views.size() - 1) {
				view.setVisibility(View.VISIBLE);
				// 只要是后面显示的点都是正常的颜色
				view.setBackgroundResource(R.drawable.dot_white);
			} else {
				view.setVisibility(View.GONE);
			}
			view.setLayoutParams(margin);
			dot.addView(view);
			dotList.add(view);
		}
	}

	/**
	 * Serves the views list one page per index and keeps each page's view object as its key.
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

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Page 0 shows the last image, the last page shows the first image, and page n otherwise
		 * shows list entry n - 1; clicks act only on pages 1 to 3, so copy pages do nothing.
		 */
		@Override
		public Object instantiateItem(final View container, final int position) {
			((ViewPager) container).addView(views.get(position));

			if (views.get(position) != null) {
				if (position == 0) {
					imageLoader.displayImage(
							list.get(list.size() - 1).getImagesrc(),
							(ImageView) views.get(position), options);
				} else {
					if (position == views.size() - 1) {
						imageLoader
								.displayImage(list.get(0).getImagesrc(),
										(ImageView) views.get(position),
										options);
					} else {
						imageLoader.displayImage(
								list.get(position - 1).getImagesrc(),
								(ImageView) views.get(position), options);
					}
				}
				views.get(position).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cases 1 to 3 match slots 1 to 3; each starts VideoPlayActivity with that
						// slot's name, image, video URL and id, then reports the play.
						switch (position) {
						case 1:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							// =========播放视频计数
							APIResult.AResult.CountCode(5, "videoplay", videoid1,
									sharedPreferences.getInt("uid", 0),
									"gaoxiaoindex", new APIResult.CallbackHandler() {
										@Override
										public void getResult(APIResult.CallBackResult result) {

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
							// =========播放视频计数
							APIResult.AResult.CountCode(5, "videoplay", videoid2,
									sharedPreferences.getInt("uid", 0),
									"gaoxiaoindex", new APIResult.CallbackHandler() {
										@Override
										public void getResult(APIResult.CallBackResult result) {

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
							// =========播放视频计数
							APIResult.AResult.CountCode(5, "videoplay", videoid3,
									sharedPreferences.getInt("uid", 0),
									"gaoxiaoindex", new APIResult.CallbackHandler() {
										@Override
										public void getResult(APIResult.CallBackResult result) {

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

	/** 上拉加载 **/
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The spinner is completed before the request is sent; nothing is requested until the
		// first page has loaded, because minid comes from the last loaded row.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (listRecommend != null && listRecommend.size() > 0) {
					int minid = listRecommend.get(listRecommend.size() - 1)
							.getSubjectid();
					APIResult.AResult.getRecommend(page, minid, 3, new APIResult.CallbackHandler() {
						@Override
						public void getResult(APIResult.CallBackResult result) {
							listRecommend2 = JsonProxy.JsongetRecomContent(result.value);
							// page only advances when a response arrives and its rows have been
							// appended.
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

	/** 下拉刷新 **/
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				// Refresh waits 2 seconds and then reloads from page 1; init() sets the page counter
				// used for loading more back to 2.
				init();
			}
		}, 2000);
	}

	/** 自动轮换广告 **/
	class TaggleHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Each tick shows currentItem with animation, queues the next tick 7 s later and then
			// advances currentItem, restarting at 1 once it reaches views.size(); landing on the
			// trailing copy page is mapped back to page 1 by onPageSelected.
			pager.setCurrentItem(currentItem);

			/** 睡眠7秒 **/
			taggletHandler.sleep(7000);
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem += 1;
			}
		}

		/** 延迟发送下一次切换消息 **/
		public void sleep(long delayTime) {
			// Removing any pending what = 0 tick first keeps at most one queued, so repeated calls
			// restart the 7-second wait instead of stacking ticks.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayTime);
		}
	}

}
