/*
 * Shows a feed screen whose list has a header carousel of up to three focus pictures, above a
 * pull-to-refresh list of recommended items. onCreate checks the network and starts two requests.
 * The focus-picture callback fills the url/videourl/videoname/videoid slots, builds the image
 * loader, pager and dots, then starts TaggleHandler's 7-second auto-advance. The recommendation
 * callback adds the header, sets the adapter and hides the progress bar through the handler.
 * Pulling down re-runs init after 2 s, and pulling up appends the next page. The pager listener
 * and TaggleHandler both read and write currentItem, and every tap reuses the shared intent and
 * bundle fields.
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

import com.baidu.mobstat.StatService;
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

public class EntertainmentActivity extends SquareDanceActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private LinearLayout dot;
	Context context;
	Intent intent;
	Bundle bundle;

	/**
	 * One dot per pager page, wrap pages included, so a dot's index equals the pager position it
	 * marks.
	 */
	private List<ImageView> dotList;
	private MyViewPager mPager;
	/**
	 * Prebuilt pager pages, list.size() + 2 of them: position 0 and the last position are wrap
	 * copies around the real pages.
	 */
	private ArrayList<View> views;
	private View view1;
	List<JsonProxy.FocusPicture> listFocus = null;
	List<JsonProxy.ListContent> listRecommend = null;
	List<JsonProxy.ListContent> listRecommend2 = null;
	/**
	 * Pager position of the shown picture, kept in 1..list.size() by the page listener; it starts
	 * at 1 because position 0 is the wrap copy of the last picture.
	 */
	private int currentItem = 1;
	/**
	 * Carousel entries filled by bindList; the pager's page count and the image each page loads
	 * both derive from its size and order.
	 */
	private List<AdvInfo> list = new ArrayList<AdvInfo>();
	/**
	 * Slots 1 to 3 hold the first three focus pictures; bindList reads the image urls, and the
	 * carousel click handler reads all four kinds for positions 1 to 3.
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
	TextView tv_title;
	TextView tv_title2;
	int videoid1;
	int videoid2;
	int videoid3;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	RecomAdapter adapter;
	PullToRefreshView mPullToRefreshView;
	ListView gv_recommend1;
	ProgressBar loadprogress2;
	RelativeLayout relativeLayout4;
	RelativeLayout rl_progressbar;
	View mHeader;
	SharedPreferences sharedPreferences;
	/**
	 * Next page number for footer refresh; page 1 is requested by onCreate and init, so paging
	 * resumes at 2.
	 */
	int page = 2;
	ViewRecycler mViewRecycler = new ViewRecycler();// View回收员;
	/**
	 * MESSAGETYPE_01 is posted once the first recommendation page is shown, and the handler hides
	 * the progress bar on it.
	 */
	private static final int MESSAGETYPE_01 = 1;
	private static final int MESSAGETYPE_02 = 2;
	/**
	 * Drives the carousel auto-advance with messages whose what is 0, which onDestroy removes.
	 */
	TaggleHandler taggletHandler = new TaggleHandler();

	/**
	 * Configures the global ImageLoader singleton: lower thread priority, one cached size per
	 * image in memory, MD5-named disc files, and LIFO order so the newest requests load first.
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
	 * instantiateItem uses these two fields, so this must run before the pager adapter is set; the
	 * stub drawable shows until the image arrives, which is cached on disc and in memory and
	 * stretched to the view.
	 */
	private void intImageUtil() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.rentenia).cacheOnDisc().cacheInMemory()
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
		// Inflated without a parent so it can later be added as the list's header view.
		mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);
		sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
		context = this;
		intent = new Intent();
		bundle = new Bundle();
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// When offline, the no-network layout is shown and neither request is started.
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			loadprogress2.setVisibility(View.VISIBLE);
			// Any exception while parsing is swallowed, so the carousel below is still built from
			// whatever slots were set before it was thrown.
			APIResult.AResult.getFocusPicture(1749,
					new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
							try {
								listFocus = JsonProxy.JsongetFocusPicture(result.value);
								// With fewer than three entries, the slots past the end take the
								// last entry; bindList shows only the real ones.
								if (listFocus.size()>0) {
									int last=listFocus.size()-1;
									url1=listFocus.get(0).getVideoimgurl();
									url2=listFocus.get(Math.min(1, last)).getVideoimgurl();
									url3=listFocus.get(Math.min(2, last)).getVideoimgurl();
									videourl1=listFocus.get(0).getVideourl();
									videourl2=listFocus.get(Math.min(1, last)).getVideourl();
									videourl3=listFocus.get(Math.min(2, last)).getVideourl();
									videoname1=listFocus.get(0).getVideoname();
									videoname2=listFocus.get(Math.min(1, last)).getVideoname();
									videoname3=listFocus.get(Math.min(2, last)).getVideoname();
									videoid1=Integer.valueOf(listFocus.get(0).getVideoid());
									videoid2=Integer.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
									videoid3=Integer.valueOf(listFocus.get(Math.min(2, last)).getVideoid());
								} 
							} catch (Exception e) {
							
							}
							// Order matters: the adapter set in initViewPager loads images through
							// the loader, and initDot sizes itself from the views that
							// initViewPager creates.
							initImageLoader(context);
							intImageUtil();
							initViewPager();
							initDot();
							// Schedules the first auto-advance 7 s from now.
							taggletHandler.sleep(7000);
						}
					});
			// Requests page 1 with 0 in the slot where footer refresh later passes the last item's
			// subject id.
			APIResult.AResult.getRecommend(1, 0, 7, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					listRecommend=JsonProxy.JsongetRecomContent(result.value);
					if (mHeader != null) {
						// The header is added before setAdapter, and from then on list position p
						// maps to listRecommend index p - 1.
						gv_recommend1.addHeaderView(mHeader);
					}
					adapter = new RecomAdapter(context,listRecommend);
					gv_recommend1.setAdapter(adapter);
					// The background thread only posts MESSAGETYPE_01, and the handler then hides
					// the progress bar on the main thread.
					new Thread() {
						public void run() {
							Message msg = new Message();
							msg.what = MESSAGETYPE_01;
							handler.sendMessage(msg);
						}
					}.start();
					gv_recommend1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header; tapping the third row (position 3) opens
							// listRecommend item 2.
							if (position>0) {
								int objtype=listRecommend.get(position-1).getObjtype();
								// objtype 2 opens VideoPlayActivity, 1 opens GraphicActivity, 3
								// opens ActivitiesActivity and 4 starts DownloadAppService; other
								// values do nothing.
								if (objtype==2) {
									intent.setClass(context,VideoPlayActivity.class);
									// The bundle is a field reused for every tap, so keys put by
									// earlier taps, including carousel taps, stay in it alongside
									// the new ones.
									bundle.putInt("videoid",listRecommend.get(position-1).getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									// Reports the tap along with the uid stored in the "user"
									// preferences (0 when none is stored); the reply is ignored.
									APIResult.AResult.CountCode(5, "videoplay",listRecommend.get(position-1).getObjectid(),
											sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
												
												@Override
												public void getResult(APIResult.CallBackResult result) {

												}
											});
								}else if (objtype==1) {
									intent.setClass(context,GraphicActivity.class);
									bundle.putInt("videoid",listRecommend.get(position-1).getObjectid());
									bundle.putString("videoname",listRecommend.get(position-1).getTitle());
									bundle.putString("videoimgurl",listRecommend.get(position-1).getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "blogplay",listRecommend.get(position-1).getObjectid(),sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
									
									@Override
									public void getResult(APIResult.CallBackResult result) {
									}
								});
								}else if (objtype==3) {
									intent.setClass(context,ActivitiesActivity.class);
									bundle.putInt("ObjId",listRecommend.get(position-1).getObjectid());
									bundle.putString("Name",listRecommend.get(position-1).getTitle());
									bundle.putString("ImgUrl",listRecommend.get(position-1).getImgURL());
									bundle.putString("LinkUrl",listRecommend.get(position-1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									// This branch reports the item's activity id, while the other
									// branches report its object id.
									APIResult.AResult.CountCode(5, "huodonginfo",listRecommend.get(position-1).getActivityId(),sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
										
										@Override
										public void getResult(APIResult.CallBackResult result) {
										}
									});
								}else if (objtype==4) {
									Intent updateIntent = new Intent(context,
											DownloadAppService.class);
									updateIntent
											.putExtra("app_name",listRecommend.get(position-1).getTitle());
									updateIntent
											.putExtra("icon_url", listRecommend.get(position-1).getImgURL());
									updateIntent
											.putExtra("download_url", listRecommend.get(position-1).getObjectUrl());
									// "arg2" passes the item's index in listRecommend to the
									// service.
									updateIntent.putExtra("arg2", position-1);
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
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause so Baidu Mobile Stats can record this page's visible
		// time.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// what 0 is the only message TaggleHandler sends, so removing it stops the pending
		// auto-advance.
		mViewRecycler.recycleAllActiveViews();
		taggletHandler.removeMessages(0); // 停止轮播
	}

	/**
	 * Refresh path: it repeats both requests, but the focus callback only updates the slots,
	 * without rebuilding the pager or dots, and no header is added.
	 */
	public void init() {
		boolean isNetwork = Util.checkNetworkStatus(context);
		if (isNetwork) {
			APIResult.AResult.getFocusPicture(1749,
					new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
							try {
								listFocus = JsonProxy.JsongetFocusPicture(result.value);
								if (listFocus.size()>0) {
									int last=listFocus.size()-1;
									url1=listFocus.get(0).getVideoimgurl();
									url2=listFocus.get(Math.min(1, last)).getVideoimgurl();
									url3=listFocus.get(Math.min(2, last)).getVideoimgurl();
									videourl1=listFocus.get(0).getVideourl();
									videourl2=listFocus.get(Math.min(1, last)).getVideourl();
									videourl3=listFocus.get(Math.min(2, last)).getVideourl();
									videoname1=listFocus.get(0).getVideoname();
									videoname2=listFocus.get(Math.min(1, last)).getVideoname();
									videoname3=listFocus.get(Math.min(2, last)).getVideoname();
									videoid1=Integer.valueOf(listFocus.get(0).getVideoid());
									videoid2=Integer.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
									videoid3=Integer.valueOf(listFocus.get(Math.min(2, last)).getVideoid());
								} 
							}  catch (Exception e) {
								
							}
						}
					});
			APIResult.AResult.getRecommend(1, 0, 7, new APIResult.CallbackHandler() {
				@Override
				public void getResult(APIResult.CallBackResult result) {
					listRecommend=JsonProxy.JsongetRecomContent(result.value);
					page = 2; // 重新加载了第一页，下一次上拉从第二页开始
					// The new adapter replaces the old list outright rather than merging with
					// items already paged in.
					adapter = new RecomAdapter(context,listRecommend);
					gv_recommend1.setAdapter(adapter);
					gv_recommend1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Position 0 is the header added in onCreate; a screen started
							// offline has none, so the position is shifted to match.
							position = position + 1 - gv_recommend1.getHeaderViewsCount();
							// With no header, tapping the first row gives 0 + 1 - 0 = 1, which
							// reads index 0.
							if (position>0) {
								int objtype=listRecommend.get(position-1).getObjtype();
								if (objtype==2) {
									intent.setClass(context,VideoPlayActivity.class);
									bundle.putInt("videoid",listRecommend.get(position-1).getObjectid());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "videoplay",listRecommend.get(position-1).getObjectid(),
											sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
												
												@Override
												public void getResult(APIResult.CallBackResult result) {

												}
											});
								}else if (objtype==1) {
									intent.setClass(context,GraphicActivity.class);
									bundle.putInt("videoid",listRecommend.get(position-1).getObjectid());
									bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
									bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "blogplay",listRecommend.get(position-1).getObjectid(),sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
									
									@Override
									public void getResult(APIResult.CallBackResult result) {
										
									}
								});
								}else if (objtype==3) {
									intent.setClass(context,ActivitiesActivity.class);
									bundle.putInt("ObjId",listRecommend.get(position-1).getObjectid());
									bundle.putString("Name",listRecommend.get(position-1).getTitle());
									bundle.putString("ImgUrl",listRecommend.get(position-1).getImgURL());
									bundle.putString("LinkUrl",listRecommend.get(position-1).getObjectUrl());
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "huodonginfo",listRecommend.get(position-1).getActivityId(),sharedPreferences.getInt("uid", 0),"yuleindex", new APIResult.CallbackHandler() {
										
										@Override
										public void getResult(APIResult.CallBackResult result) {
										}
									});
								}else if (objtype==4) {
									Intent updateIntent = new Intent(context,
											DownloadAppService.class);
									updateIntent
											.putExtra("app_name",listRecommend.get(position-1).getTitle());
									updateIntent
											.putExtra("icon_url", listRecommend.get(position-1).getImgURL());
									updateIntent
											.putExtra("download_url", listRecommend.get(position-1).getObjectUrl());
									updateIntent.putExtra("arg2", position-1);
									context.startService(updateIntent);	
								}
							}
						}
					});
				}
			});
		} else {
			// An offline refresh shows the same no-network layout that onCreate uses.
			relativeLayout4.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * This appends to list and never clears it, so the carousel page count is only right on the
	 * first call. It adds one entry for each focus picture, up to three.
	 */
	public void bindList() {
		// The three entries are built unconditionally but added by size: five focus pictures give
		// three entries, and an empty listFocus still gives one entry whose image source is null.
		AdvInfo advInfo = new AdvInfo();
		advInfo.setImagesrc(url1);
		AdvInfo advInfo2 = new AdvInfo();
		advInfo2.setImagesrc(url2);
		AdvInfo advInfo3 = new AdvInfo();
		advInfo3.setImagesrc(url3);
		list.add(advInfo);
		if (listFocus.size() > 1) list.add(advInfo2);
		if (listFocus.size() > 2) list.add(advInfo3);
	}

	@SuppressLint("ResourceAsColor")
	private void initViewPager() {
		// The carousel views live in mHeader, not in the activity layout, so they are found
		// through it.
		mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
		tv_title = (TextView) mHeader .findViewById(R.id.tv_title);
		tv_title2 = (TextView) mHeader .findViewById(R.id.tv_title2);
		if (listFocus.size()>0) {
			tv_title.setText(listFocus.get(0).getVideoname());
		}
		// setBackgroundColor takes a color value, so the resource is looked up first.
		tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
		getWindowManager().getDefaultDisplay().getHeight();
		// The height is 41/80 of the screen width with integer division, e.g. a width of 720 gives
		// 29520 / 80 = 369.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
		layoutParams.height = w * 41 / 80;
		layoutParams.width=w;
		mPager.setLayoutParams(layoutParams);
		views = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(this);
		// list has to be filled first because the number of pages is computed from its size.
		bindList();
		// With three pictures this makes five pages: 0 copies picture 3, pages 1 to 3 are real,
		// and page 4 copies picture 1.
		for (int i = 0, length = list.size() + 2; i < length; i++) {
			// instantiateItem casts each page to ImageView, so the view1 layout's root must be an
			// ImageView.
			view1 = mInflater.inflate(R.layout.view1, null);
			views.add(view1);
		}
		mPager.setAdapter(new myPagerAdapter());
		// 设置显示第1屏动画为第一个
		mPager.setCurrentItem(1);
		// Asks the parents not to intercept the drag so the list does not take horizontal swipes;
		// returning false lets the pager still handle the event.
		mPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 某页被选中时执行
				// With three pictures, position 0 maps to page 3 and position 4 maps to page 1,
				// while positions 1 to 3 keep their value.
				int pageIndex = position;
				if (position == 0) {
					pageIndex = list.size();// 滑到最左端的时候，将要显示的为倒数第二项，所以页数为list.size()
				} else if (position == list.size() + 1) {// 滑到最右端的时候，将要显示的为第一项，所以页数为1
					pageIndex = 1;
				}
				// Either branch leaves currentItem equal to pageIndex.
				if (position != pageIndex) {
					currentItem = pageIndex;
				} else {
					currentItem = position;
				}
				mPager.setCurrentItem(currentItem, false);// 设置正确的页数，但不显示滚动动画
				if (listFocus.size()>0) {
					// currentItem runs from 1 to list.size(), so subtracting 1 gives the listFocus
					// index, e.g. page 3 shows the title of item 2.
					tv_title.setText(listFocus.get(currentItem-1).getVideoname());
				}
				
				// Only the dot whose index equals currentItem turns red, and the hidden wrap dots
				// at both ends are never shown.
				for (int i = 0; i < dotList.size(); i++) {
					if (i == currentItem) {
						dotList.get(i).setBackgroundResource(R.drawable.dot_red);
					} else {
						dotList.get(i)
								.setBackgroundResource(R.drawable.dot_white);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				mPager.getParent().requestDisallowInterceptTouchEvent(true);// 左右滑动时不让外层ListView拦截触摸事件
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	private void initDot() {
		dot = (LinearLayout) mHeader.findViewById(R.id.dot);
		dotList = new ArrayList<ImageView>();
		// Margins are given in pixels, 12 on each side.
		for (int i = 0; i < views.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(12, 0, 12, 0);
			ImageView m = new ImageView(this);
			// Dots 0 and views.size() - 1 stand for the wrap pages, so they stay hidden; dot 1
			// starts red to match setCurrentItem(1).
			if (i == 0) {
				m.setVisibility(View.GONE);
			} else if (i == 1) {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_red);
			} else if (i>1 && i < views.size() - 1) {
				m.setVisibility(View.VISIBLE);
				m.setBackgroundResource(R.drawable.dot_white);
			} else {
				m.setVisibility(View.GONE);
			}
			m.setLayoutParams(params);
			dot.addView(m);
			dotList.add(m);
		}
	}



	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 2 s delay it ends the footer animation, then asks for the next page only if at
		// least one item is loaded.
		mPullToRefreshView.postDelayed(new Runnable() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
				if (listRecommend != null && listRecommend.size()>0) {
					// The last loaded item's subject id is sent with the page number, e.g. page 2
					// after the first load.
					int minid=listRecommend.get(listRecommend.size()-1).getSubjectid();
					APIResult.AResult.getRecommend(page, minid, 7, new APIResult.CallbackHandler() {
						@Override
						public void getResult(APIResult.CallBackResult result) {
							listRecommend2=JsonProxy.JsongetRecomContent(result.value);
							// Appends to the list the adapter already holds, so
							// notifyDataSetChanged shows the new rows without replacing the
							// adapter.
							listRecommend.addAll(listRecommend2);
							adapter.notifyDataSetChanged();
							gv_recommend1.setFocusable(false);
							// page advances only when a reply arrives, so a request that never
							// returns keeps the same page for the next pull.
							page++;
						}
					});
				}
			
			}
		}, 2000);

	}

	/**
	 * Pages are prebuilt in views; the adapter only attaches and detaches them, and identity
	 * comparison matches a page to its key.
	 */
	class myPagerAdapter extends PagerAdapter { // ViewPager的适配器，
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) { // 删除页卡

			((ViewPager) container).removeView(views.get(position)); // 删除页卡
		}

		

		@Override
		public Object instantiateItem(View container, final int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(views.get(position));// 添加页卡
			if (views.get(position) != null) {
				// The wrap pages mirror the far ends: with three entries, position 0 loads
				// list[2], position 4 loads list[0] and position 2 loads list[1].
				if (position == 0) {
					imageLoader.displayImage(
							list.get(list.size() - 1).getImagesrc(),
							(ImageView) views.get(position), options);
				} else {
					if (position == views.size() - 1) {
						imageLoader.displayImage(list.get(0).getImagesrc(),
								(ImageView) views.get(position), options);
					} else {
						imageLoader.displayImage(
								list.get(position - 1).getImagesrc(),
								(ImageView) views.get(position), options);
					}
				}
				// Each click opens the video for its slot; the wrap pages and any position above 3
				// fall to default and do nothing.
				views.get(position).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (position) {
						case 1:
							intent.setClass(context,VideoPlayActivity.class);
							bundle.putString("videoname",videoname1);
							bundle.putString("videoimgurl", url1);
							bundle.putString("videourl", videourl1);
							bundle.putInt("videoid", videoid1);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult.CountCode(5, "videoplay",videoid1, sharedPreferences.getInt("uid", 0) , "yuleindex", new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {
								
							}
							});
							break;
						case 2:
							intent.setClass(context,VideoPlayActivity.class);
							bundle.putString("videoname",videoname2);
							bundle.putString("videoimgurl", url2);
							bundle.putString("videourl", videourl2);
							bundle.putInt("videoid", videoid2);
							intent.putExtras(bundle);
							startActivity(intent);
						APIResult.AResult.CountCode(5, "videoplay",videoid2, sharedPreferences.getInt("uid", 0) , "yuleindex", new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
							
						}
						});
							break;
						case 3:
							intent.setClass(context,VideoPlayActivity.class);
							bundle.putString("videoname",videoname3);
							bundle.putString("videoimgurl", url3);
							bundle.putInt("videoid", videoid3);
							bundle.putString("videourl", videourl3);
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult.CountCode(5, "videoplay",videoid3, sharedPreferences.getInt("uid", 0) , "yuleindex", new APIResult.CallbackHandler() {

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
	 * Runs on the main thread; only MESSAGETYPE_01 is acted on.
	 */
	private Handler handler = new Handler() {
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Waits 2 s, ends the header animation, then reloads both requests through init.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
				init();
			}
		}, 2000);
	}

	/**
	 * Auto-advance loop: each message shows currentItem, schedules the next message 7 s later,
	 * then moves currentItem on by one.
	 */
	class TaggleHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Showing the page fires the page listener, which also writes currentItem and maps
			// wrap positions back to real pages.
			mPager.setCurrentItem(currentItem);// 切换当前显示的图片
			taggletHandler.sleep(7000);
			// Wraps back to 1 once currentItem reaches the page count, e.g. 5 becomes 1 when there
			// are five pages.
			if (currentItem >= views.size()) {
				currentItem = 1;
			} else {
				currentItem = currentItem + 1;
			}
		}

		public void sleep(long delayMillis) {
			// Clearing any pending what-0 message first keeps at most one advance scheduled,
			// however often this is called.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis); // 延迟时间，通过Handler发送更换图片的信号
		}
	}

}
