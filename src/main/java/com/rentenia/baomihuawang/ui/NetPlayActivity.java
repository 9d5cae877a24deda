/*
 * Shows a recommendation feed: a ListView whose header is an auto-rotating carousel of up to three
 * focus pictures, with pull-down reload and pull-up paging. onCreate checks connectivity, then
 * sends two asynchronous requests. The focus-picture callback fills the
 * url/videourl/videoname/videoid slots and builds the carousel through bindList, initViewPager and
 * initDot, then starts TaggleHandler. The recommendation callback attaches the header, sets a
 * RecomAdapter and posts a message that hides the progress bar. Taps on a row or a carousel page
 * reuse the shared intent and bundle to open the next screen and report the tap through CountCode,
 * while header refresh reloads page one via init and footer refresh appends the next page.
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

public class NetPlayActivity extends SquareDanceActivity implements PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener{
	/**
	 * Carousel pager inside mHeader; assigned in initViewPager, so the timer and adapter that use
	 * it only run after the focus-picture callback has built the carousel.
	 */
	private MyViewPager mPager;//页卡内容 
	/**
	 * Carousel pages, list.size()+2 of them: index 0 and the last index are wrap-around copies of
	 * the last and first picture.
	 */
	private ArrayList<View> views;// Tab页面列表 
	/**
	 * Holds only the most recently inflated page; every page is kept in views.
	 */
	private View view1;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	TextView tv_title;
	TextView tv_title2;
	private LinearLayout dot;
	/**
	 * One indicator per entry in views, including the two hidden wrap-around ones, so dot index i
	 * matches pager position i.
	 */
	private List<ImageView> dotList;
	RecomAdapter adapter;
	/**
	 * Set from the focus-picture response; its size decides how many carousel pages bindList
	 * creates and whether a title is shown.
	 */
	List<JsonProxy.FocusPicture> listFocus = null;
	/**
	 * Backing list of the adapter: footer refresh appends to it in place and init replaces it; its
	 * last item's subject id is the cursor for the next page.
	 */
	List<JsonProxy.ListContent> listRecommend = null;
	/**
	 * Holds only the most recently fetched extra page before it is appended to listRecommend.
	 */
	List<JsonProxy.ListContent> listRecommend2 = null;
	PullToRefreshView mPullToRefreshView;
	ListView gv_recommend1;
	RelativeLayout relativeLayout4;
	SharedPreferences sharedPreferences;
	/**
	 * Header holding the carousel and dots, inflated once in onCreate; only onCreate's
	 * recommendation callback adds it to the list, and init does not add it again.
	 */
	View mHeader;
	/**
	 * Slots 1–3 for the first three focus pictures; when fewer arrive, the missing slots repeat
	 * the last picture because of the Math.min clamping in the callbacks.
	 */
	String url1;
	String url2;
	String url3;
	String videourl1;
	String videourl2;
	String videourl3;
	String videoname1;
	String videoname2;
	String videoname3;
	int videoid1;
	int videoid2;
	int videoid3;
	/**
	 * Shared by every click handler and reused across taps, so extras put on an earlier tap stay
	 * in the bundle unless the same key is overwritten.
	 */
	Bundle bundle;
	Intent intent;
	RelativeLayout rl_progressbar;
	ProgressBar loadprogress2;
	/**
	 * Pager position the carousel is on or moves to next; starts at 1 because position 0 is the
	 * wrap-around copy of the last picture.
	 */
	private int currentItem = 1;
	Context context;
	/**
	 * Carousel picture sources; entries are only added, by bindList.
	 */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();
	/**
	 * Message code that tells handler to hide the loading progress bar.
	 */
	private static final int MESSAGETYPE_01 = 1;

	private static final int MESSAGETYPE_02 = 2;
	/**
	 * Next page for footer refresh; page 1 comes from onCreate or init, so this starts at 2 and
	 * grows by one after each appended page.
	 */
	int page=2;
	ViewRecycler mViewRecycler = new ViewRecycler();
	/**
	 * Configures the shared ImageLoader singleton with lowered thread priority, one cached size
	 * per image in memory, MD5-named disk cache files and last-in-first-out task order so the
	 * newest requests load first.
	 */
	public static void initImageLoader(Context context) {  
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)  
		.threadPriority(Thread.NORM_PRIORITY - 2)  
		.denyCacheImageMultipleSizesInMemory()  
		.discCacheFileNameGenerator(new Md5FileNameGenerator())  
		.tasksProcessingOrder(QueueProcessingType.LIFO)  
		.build();  
		// Initialize ImageLoader with configuration.  
		ImageLoader.getInstance().init(config);  
	}  
	/**
	 * Stores the singleton and the options myPagerAdapter uses: the stub drawable shows while a
	 * picture loads, and images are cached in memory and on disk and stretched to the view's exact
	 * size.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance(); 

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.rentenia) // 设置图片下载期间显示的图片
		//设置下载的图片是否缓存在SD卡中
		.cacheOnDisc()
		// 是否緩存到內存中
		.cacheInMemory()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.recommend);
		
		relativeLayout4 = (RelativeLayout) this.findViewById(R.id.relativeLayout4);
		this.gv_recommend1 = (ListView) this.findViewById(R.id.gv_recommend1);
		this.mPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.refresh_root);
		this.loadprogress2 = (ProgressBar) this.findViewById(R.id.loadprogress2);
		this.rl_progressbar = (RelativeLayout) this.findViewById(R.id.rl_progressbar);
		
		// Inflated without a parent so it can later be added as a ListView header.
		this.mHeader = this.getLayoutInflater().inflate(R.layout.viewpager, null, false);

		// The "user" preferences supply the uid sent with every CountCode report, defaulting to 0.
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		context = this;
		intent = new Intent();
		bundle = new Bundle();

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// Offline, neither request is made and only relativeLayout4 is shown.
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork){
			loadprogress2.setVisibility(View.VISIBLE);
			// The two requests run independently; building the carousel depends only on this
			// response.
			APIResult.AResult.getFocusPicture(1762, new APIResult.CallbackHandler() {
				@Override public void getResult(APIResult.CallBackResult result) {

					// Any exception during parsing, such as a non-numeric video id in
					// Integer.valueOf, is swallowed and the slots assigned so far are kept.
					try {
						listFocus = JsonProxy.JsongetFocusPicture(result.value);
						if (listFocus.size() > 0) {
							// With two pictures last is 1, so slot 3 reads index min(2,1)=1 and
							// repeats the second picture; with one picture all three slots read
							// index 0.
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
							videoid1 = Integer.valueOf(listFocus.get(0).getVideoid());
							videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
							videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last)).getVideoid());
						}
					} catch (Exception e) {
					}
					// Order matters: the loader must be configured and options built before
					// initViewPager creates the adapter that displays images, and initDot sizes
					// its dots from views, which initViewPager fills.
					initImageLoader(context);
					intImageUtil();
					initViewPager();
					
					initDot();
					// Starts auto-rotation; the first advance comes after seven seconds.
					taggletHandler.sleep(7000);
				}});
			// Requests page 1 with cursor 0 and 10 items, the same shape footer refresh uses later
			// with its own page and cursor.
			APIResult.AResult.getRecommend(1, 0, 10, new APIResult.CallbackHandler() {
				@Override public void getResult(APIResult.CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// The header goes in before setAdapter, so list position 0 is the carousel and
					// data rows start at 1.
					if (mHeader != null) {
					gv_recommend1.addHeaderView(mHeader);
					}
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					// The message goes through handler, which was created with the activity on the
					// main thread, so the progress bar is hidden there.
					new Thread() {

						@Override
						public void run() {

							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}

					}.start();

					gv_recommend1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Position 0 is the header, so the item index is position - 1; tapping
							// the third row, position 3, opens listRecommend item 2.
							if (position > 0) {
								// 第0项是轮播图头部
								int objtype = listRecommend.get(position - 1).getObjtype();
								// objtype picks the destination: 2 the video player, 1 the graphic
								// page, 3 the activity page with name, image and link, 4 starts
								// DownloadAppService for the item's URL; other values do nothing.
								if (objtype == 2) {
									intent.setClass(context, VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(position - 1)
											.getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									// Reports the tap with the item's object id and the stored
									// uid; the callback ignores the response.
									APIResult.AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 1) {
									intent.setClass(context, GraphicActivity.class);
									bundle.putInt("videoid", listRecommend.get(position - 1)
											.getObjectid());
									bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
									bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 3) {
									intent.setClass(context, ActivitiesActivity.class);
									bundle.putInt("ObjId", listRecommend.get(position - 1).getObjectid());

									bundle.putString("Name", listRecommend.get(position - 1).getTitle());
									bundle.putString("ImgUrl", listRecommend.get(position - 1).getImgURL());
									bundle.putString("LinkUrl", listRecommend.get(position - 1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									// This report sends getActivityId, while the intent carries
									// getObjectid.
									APIResult.AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 4) {
									Intent updateIntent =new Intent(context,DownloadAppService.class);
									updateIntent.putExtra("app_name", listRecommend.get(position - 1).getTitle());
									updateIntent.putExtra("icon_url", listRecommend.get(position - 1).getImgURL());
									updateIntent.putExtra("download_url", listRecommend.get(position - 1).getObjectUrl());
									// arg2 carries the item's index in listRecommend.
									updateIntent.putExtra("arg2", position-1);
									context.startService(updateIntent);								
								}
							}

						}

					});
				}});


		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
		}		

	}

	/**
	 * Clears pending what=0 ticks so the carousel timer stops firing once the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	/**
	 * Reloads both lists for pull-down refresh without rebuilding the carousel: the focus callback
	 * only refreshes the slot fields that carousel taps read, while the list gets a fresh adapter
	 * over page one. Unlike onCreate it adds no header and leaves the progress bar alone.
	 */
	public void init() {

		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork){
			APIResult.AResult.getFocusPicture(1762, new APIResult.CallbackHandler() {
				@Override public void getResult(APIResult.CallBackResult result) {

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
							videoid1 = Integer.valueOf(listFocus.get(0).getVideoid());
							videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
							videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last)).getVideoid());
						}
					} catch (Exception e) {
					}

				}});
			APIResult.AResult.getRecommend(1,0,10, new APIResult.CallbackHandler() {
				@Override public void getResult(APIResult.CallBackResult result) {
					listRecommend = JsonProxy.JsongetRecomContent(result.value);
					// Keeps footer paging in step with the reload: the next pull-up fetches page 2
					// again.
					page = 2; // 重新加载了第一页，下一次上拉从第二页开始
					adapter = new RecomAdapter(context, listRecommend);
					gv_recommend1.setAdapter(adapter);
					gv_recommend1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// 离线启动时没有轮播头部
							position = position + 1 - gv_recommend1.getHeaderViewsCount();
							if (position > 0) {
								int objtype = listRecommend.get(position - 1).getObjtype();
								if (objtype == 2) {
									intent.setClass(context, VideoPlayActivity.class);
									bundle.putInt("videoid", listRecommend.get(position - 1)
											.getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "videoplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 1) {
									intent.setClass(context, GraphicActivity.class);
									bundle.putInt("videoid", listRecommend.get(position - 1)
											.getObjectid());
									bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
									bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "blogplay", listRecommend.get(position - 1).getObjectid(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 3) {
									intent.setClass(context, ActivitiesActivity.class);
									bundle.putInt("ObjId", listRecommend.get(position - 1).getObjectid());

									bundle.putString("Name", listRecommend.get(position - 1).getTitle());
									bundle.putString("ImgUrl", listRecommend.get(position - 1).getImgURL());
									bundle.putString("LinkUrl", listRecommend.get(position - 1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "huodonginfo", listRecommend.get(position - 1).getActivityId(), sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
								} else if (objtype == 4) {
									Intent updateIntent =new Intent(context,DownloadAppService.class);
									updateIntent.putExtra("app_name", listRecommend.get(position - 1).getTitle());
									updateIntent.putExtra("icon_url", listRecommend.get(position - 1).getImgURL());
									updateIntent.putExtra("download_url", listRecommend.get(position - 1).getObjectUrl());
									updateIntent.putExtra("arg2", position-1);
									context.startService(updateIntent);								
								}
							}

						}

					});
				}});


		} else {
			relativeLayout4.setVisibility(View.VISIBLE);
		}		

	}


	/**
	 * 
	 * 用焦点图地址填充轮播列表
	 * 
	 *
	 */
	public void bindList() {
		// The first picture is added unconditionally, the second and third only if that many focus
		// pictures exist, so list holds up to three entries.
		AdvInfo advInfo = new AdvInfo();
		advInfo.setImagesrc(url1);
		AdvInfo advInfo2 = new AdvInfo();
		advInfo2.setImagesrc(url2);
		AdvInfo advInfo3 = new AdvInfo();
		advInfo3.setImagesrc(url3);
		list.add(advInfo);
		// 焦点图不足三张时只显示已有的
		if (listFocus.size() > 1) list.add(advInfo2);
		if (listFocus.size() > 2) list.add(advInfo3);

	}
	/***
	 * 初始化viewpager
	 */
	@SuppressLint("ResourceAsColor")
	private void initViewPager() {
		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		this.tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
		this.tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
		if (listFocus.size() > 0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}
		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		//获取当前屏幕的宽度(像素)
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams para;
		para = mPager.getLayoutParams();
		// Keeps an 80:41 width-to-height ratio; on a 1080-pixel-wide screen the height is
		// 1080*41/80 = 553 after integer division.
		para.height = width * 41 / 80;
		para.width = width;
		mPager.setLayoutParams(para);
		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		bindList();
		// 首尾各多一页，用于循环滑动
		for (int i = 0; i<list.size()+2 ; i++) {
			view1 = mInflater.inflate(R.layout.view1, null);

			views.add(view1);
		}
		mPager.setAdapter(new myPagerAdapter());
		// Starts on the first real picture, matching currentItem's initial value.
		mPager.setCurrentItem(1);
		mPager.setOnTouchListener(new View.OnTouchListener() {    
			@Override    
			public boolean onTouch(View v, MotionEvent event) {    
				// Stops the enclosing list and refresh view from taking over horizontal drags;
				// returning false still lets the pager handle the event.
				v.getParent().requestDisallowInterceptTouchEvent(true);    
				return false;    
			}    
		});  
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int position) {

				

				// Landing on a wrap-around copy jumps without animation to the real page it
				// mirrors: with three pictures, position 0 becomes 3 and position 4 becomes 1;
				// other positions stay as they are.
				int max = list.size();
				int pos = position;

				if (position == 0) {
					pos = max;
				} else if (position == max + 1) {
					pos = 1;
				}
				if (position != pos) {
					currentItem = pos;
				} else {
					currentItem = position;
				}
				mPager.setCurrentItem(currentItem, false);
				// The title and the red dot follow currentItem, which after the jump is a real
				// page from 1 to list.size().
				if (listFocus.size() > 0) {
					tv_title.setText(listFocus.get(currentItem - 1).getVideoname());
				}
				for (int i = 0; i < dotList.size(); i++) {
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dotList.get(i).setBackgroundResource(R.drawable.dot_white);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Repeats the parent intercept block on every scroll step so a drag in progress
				// stays with the pager.
				mPager.getParent().requestDisallowInterceptTouchEvent(true);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	/***
	 * 初始化小圆点
	 */
	private void initDot() {
		// Position 1 starts red, matching the pager's first item, and the dots for the two
		// wrap-around positions are hidden so only real pages show.
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// setMargins takes pixels, so the spacing is 12 px on each side regardless of screen
			// density.
			params.setMargins(12, 0, 12, 0);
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

			image.setLayoutParams(params);
			dot.addView(image);
			dotList.add(image);
		}
	}
	/**
	 * 轮播图适配器
	 */
	class myPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is its own key object, since instantiateItem returns the view itself.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Adds the page and loads the picture it mirrors: position 0 shows list's last entry, the
		 * last position shows list's first, others show list[position-1]. The cast requires the
		 * root of the view1 layout to be an ImageView.
		 */
		@Override
		public Object instantiateItem(View container, final int position) {
			((ViewPager) container).addView(views.get(position));
			if (views.get(position) != null) {
				if (position == 0) {
					imageLoader.displayImage(list.get(list.size() - 1).getImagesrc() , ((ImageView) views.get(position)), options);
				} else if (position == views.size() - 1) {
					imageLoader.displayImage(list.get(0).getImagesrc() , ((ImageView) views.get(position)), options);
				} else {
					imageLoader.displayImage(list.get(position - 1).getImagesrc() , ((ImageView) views.get(position)), options);
				}
				(views.get(position)).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Taps map by pager position to slots 1–3; any other position does
						// nothing.
						switch (position) {
						case 1:
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putString("videoname", videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult.CountCode(5, "videoplay", videoid1, sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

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
							APIResult.AResult.CountCode(5, "videoplay", videoid2, sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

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
							APIResult.AResult.CountCode(5, "videoplay", videoid3, sharedPreferences.getInt("uid", 0), "wanglujv", new APIResult.CallbackHandler() {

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
	/**
	 * 轮播定时器
	 *
	 */
	class TaggleHandler extends Handler {

		/**
		 * Moves to currentItem, schedules the next tick, then advances currentItem. With three
		 * pictures, moving to 4 triggers onPageSelected, which jumps back to 1 and sets
		 * currentItem to 1; the increment here then makes the next target 2.
		 */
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
		 * Drops any pending tick first, so only one what=0 message is queued and calling this
		 * again restarts the delay.
		 */
		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}
		TaggleHandler taggletHandler = new TaggleHandler();
	/**
	 * 隐藏加载进度条
	 */
	private Handler handler = new Handler() {
		// Only MESSAGETYPE_01 does anything: it hides the loading spinner.
		@Override
		public void handleMessage(Message msg) {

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
	 * After two seconds this ends the footer animation, then fetches page `page` using the last
	 * loaded item's subject id as the cursor; nothing is fetched when the list is null or empty.
	 * The response is appended in place, so the existing adapter only needs notifyDataSetChanged
	 * before page advances.
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (listRecommend != null && listRecommend.size() > 0) {
					int minid = listRecommend.get(listRecommend.size()-1).getSubjectid();
					APIResult.AResult.getRecommend(page, minid,10, new APIResult.CallbackHandler() {
						@Override public void getResult(APIResult.CallBackResult result) {

							listRecommend2 = JsonProxy.JsongetRecomContent(result.value);
							listRecommend.addAll(listRecommend2);
							adapter.notifyDataSetChanged();
							gv_recommend1.setFocusable(false);
							 page++;

						}});		
				}

			}
		}, 2000);
	}
	/**
	 * Ends the header animation after two seconds and calls init, whose results arrive later
	 * through its own callbacks.
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				init();
			}
		}, 2000);
	}
}
