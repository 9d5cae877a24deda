/*
 * Shows a recommendation screen: a pull-to-refresh list of recommended items topped by an
 * auto-rotating picture carousel, both filled by two server requests made in onCreate when the
 * network is up. The focus-picture response fills the url, videourl, videoname and videoid slots 1
 * to 3. Only after that are the image loader, pager pages and dots built and the 7-second rotation
 * started. The recommend response adds the carousel header, binds the list and hides the spinner.
 * Tapping a list row opens a screen or starts a download service, chosen by the row's objtype.
 * Tapping a carousel page opens the video for its slot. Pulling down calls init to reload page 1,
 * and pulling up appends the next page, using the last item's subject id as a cursor.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.adapter.RecomAdapter;
import static com.rentenia.baomihuawang.utils.APIResult.AResult;
import com.rentenia.baomihuawang.utils.APIResult.CallBackResult;
import com.rentenia.baomihuawang.utils.APIResult.CallbackHandler;
import com.rentenia.baomihuawang.utils.AdvInfo;
import com.rentenia.baomihuawang.utils.DownloadAppService;
import com.rentenia.baomihuawang.utils.JsonProxy;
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
 * Implements both refresh listeners of PullToRefreshView, which onCreate registers; each listener
 * waits 2 seconds before acting.
 */
public class GoddessActivity extends SquareDanceActivity implements OnHeaderRefreshListener, OnFooterRefreshListener {

    ListView gv_recommend1;
    RecomAdapter adapter;
    SharedPreferences sharedPreferences;
    /**
     * Null until the first focus-picture response is parsed. initViewPager, bindList and
     * onPageSelected read its size, and they run only from that response's callback.
     */
    List<JsonProxy.FocusPicture> listFocus = null;
    /**
     * Null until the first recommend response. onFooterRefresh appends pages to it in place, and
     * init replaces it. Row positions in the click listeners index into it.
     */
    List<JsonProxy.ListContent> listRecommend = null;
    /**
     * Holds only the most recently fetched page, whose items are then added to listRecommend.
     */
    List<JsonProxy.ListContent> listRecommend2 = null;
    /**
     * Slot fields 1 to 3 copied from the focus pictures. bindList reads the image urls, and the
     * carousel tap handler reads all of them at the moment a page is tapped.
     */
    String url1, url2, url3;
    String videourl1, videourl2, videourl3;
    String videoname1, videoname2, videoname3;
    int videoid1, videoid2, videoid3;
    /**
     * One Intent and one Bundle are shared by every tap handler. Each tap sets the class and puts
     * its own keys, so keys written by an earlier tap stay in the bundle unless a later tap
     * overwrites them.
     */
    Intent intent;
    Bundle bundle;
    Context context;

    private MyViewPager mPager;
    private ArrayList<View> views;
    private View view1;
    /**
     * Pager index of the carousel page in view. Real pages run from 1 to list.size(); 0 and
     * list.size() + 1 are wrap-around copies. Both onPageSelected and the rotation handler write
     * it.
     */
    private int currentItem = 1;
    /**
     * One AdvInfo per real carousel page, filled by bindList.
     */
    private List<AdvInfo> list = new ArrayList<AdvInfo>();
    /**
     * One dot per pager page in the same order, so a dotList index equals a pager position.
     */
    private List<ImageView> dotList;
    private LinearLayout dot;
    TextView tv_title, tv_title2;

    ProgressBar loadprogress2;
    View mHeader;

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it
     * posts to the main thread's looper and may touch views.
     */
    TaggleHandler taggletHandler = new TaggleHandler();
    RelativeLayout rl_progressbar;
    /**
     * Code the loader thread in onCreate sends to handler to hide the progress bar.
     */
    private static final int MESSAGETYPE_01 = 1;
    private static final int MESSAGETYPE_02 = 2;
    /**
     * ImageLoader  图片加载utils
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    // 下一次上拉加载的页码
    int page = 2;
    ViewRecycler mViewRecycler = new ViewRecycler();

    /**
     * 初始化全局的ImageLoader配置
     */
    public static void initImageLoader(Context context) {
        // Sets up the shared ImageLoader singleton. Loader threads run at NORM_PRIORITY - 2, that
        // is 3; only one size of each image stays in memory; and queued tasks run last-in
        // first-out, so the newest requests load first. It must run before any displayImage call,
        // so the focus callback calls it before initViewPager.
        @SuppressWarnings("deprecation")
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(
                Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())//将缓存图片保存为MD5格式
                .tasksProcessingOrder(QueueProcessingType.LIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * 初始化UIL的utils
     */
    private void intImageUtil() {

        // Keeps the singleton and the display options in fields for myPagerAdapter. Pages show the
        // stub drawable until their image loads, images are cached in memory and on disk, and each
        // one is stretched to fill its view.
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.rentenia)
                .cacheOnDisc()
                .cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

    }

    RelativeLayout relativeLayout4;
    PullToRefreshView mPullToRefreshView;

    /**
     * Finds the views and registers both refresh listeners. If the network is up, it fires the
     * focus-picture and recommend requests, and each callback builds its own part of the screen;
     * nothing here fixes which callback runs first. With no network, only relativeLayout4 is shown
     * and nothing is requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend);
        relativeLayout4 = (RelativeLayout) this.findViewById(R.id.relativeLayout4);
        gv_recommend1 = (ListView) this.findViewById(R.id.gv_recommend1);
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root);

        loadprogress2 = (ProgressBar) this.findViewById(R.id.loadprogress2);
        rl_progressbar = (RelativeLayout) this.findViewById(R.id.rl_progressbar);
        // The carousel header is inflated here but only added to the list in the recommend
        // callback. The focus callback looks up the pager, titles and dot row through mHeader,
        // which works whether or not the header is attached yet.
        mHeader = getLayoutInflater().inflate(R.layout.viewpager, null, false);
        // Private preferences file "user". Its "uid" value, default 0, goes with every count
        // report.
        sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);

        context = this;
        intent = new Intent();
        bundle = new Bundle();
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        boolean isNetwork = Util.checkNetworkStatus(context);
        if (isNetwork) {
            loadprogress2.setVisibility(View.VISIBLE);
            // Asks for the focus pictures under id 1763. The callback fills the slot fields first
            // and then builds the carousel.
            AResult.getFocusPicture(1763, new CallbackHandler() {
                @Override
                public void getResult(CallBackResult result) {
                    try {
                        listFocus = JsonProxy.JsongetFocusPicture(result.value);
                        // With fewer than three entries, the slots past the end take the last
                        // entry; bindList shows only the real ones.
                        if (listFocus.size() > 0) {
                            // Worked example: with two entries, last is 1, so slot 2 reads index 1
                            // and slot 3 reads index min(2, 1) = 1 as well.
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
                            // If Integer.valueOf throws on a malformed id, the empty catch leaves
                            // the later slots with their earlier values, and the carousel is still
                            // built below.
                            videoid1 = Integer.valueOf(listFocus.get(0).getVideoid());
                            videoid2 = Integer.valueOf(listFocus.get(Math.min(1, last)).getVideoid());
                            videoid3 = Integer.valueOf(listFocus.get(Math.min(2, last)).getVideoid());
                        }
                    } catch (Exception e) {
                    }
                    // The order matters: the loader and options must exist before the pager
                    // adapter loads images, initViewPager fills list through bindList before it
                    // counts pages, and initDot needs the views that initViewPager creates.
                    initImageLoader(context);
                    intImageUtil();
                    initViewPager();
                    initDot();
                    // Schedules the first automatic page change 7 seconds from now.
                    taggletHandler.sleep(7000);
                }
            });
            // Asks for page 1 with cursor 0 and 11 items per page, the same numbers init uses.
            // onFooterRefresh then continues from page 2.
            AResult.getRecommend(1, 0, 11, new CallbackHandler() {
                @Override
                public void getResult(CallBackResult result) {
                    listRecommend = JsonProxy.JsongetRecomContent(result.value);
                    // The header is added before setAdapter, which older ListView versions
                    // require. From then on position 0 is the carousel and list rows start at 1.
                    if (mHeader != null)
                        gv_recommend1.addHeaderView(mHeader);
                    adapter = new RecomAdapter(context, listRecommend);
                    gv_recommend1.setAdapter(adapter);
                    // Posts MESSAGETYPE_01 from a worker thread, so handler hides the spinner on
                    // the main thread.
                    new Thread() {
                        public void run() {
                            Message msg = new Message();
                            msg.what = MESSAGETYPE_01;
                            handler.sendMessage(msg);

                        }
                    }.start();
                    gv_recommend1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the header, so the row at position p shows
                            // listRecommend item p - 1; for example, tapping position 3 opens item
                            // 2.
                            if (position > 0) {
                                int objtype = listRecommend.get(position - 1).getObjtype();
                                // objtype 2 opens the video player with only the item's object id.
                                if (objtype == 2) {
                                    intent.setClass(context, VideoPlayActivity.class);
                                    bundle.putInt("videoid", listRecommend.get(position - 1).getObjectid());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Reports the open with event code 5, the item id, the user's
                                    // uid and the "nvshen" tag. The reply is ignored.
                                    AResult.CountCode(5, "videoplay",
                                            listRecommend.get(position - 1).getObjectid(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

                                                }
                                            });
                                } else if (objtype == 1) {
                                    // objtype 1 opens GraphicActivity with the id, title and image
                                    // url, stored under the video key names.
                                    intent.setClass(context, GraphicActivity.class);
                                    bundle.putInt("videoid", listRecommend.get(position - 1).getObjectid());
                                    bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
                                    bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AResult.CountCode(5, "blogplay",
                                            listRecommend.get(position - 1).getObjectid(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

                                                }
                                            });
                                } else if (objtype == 3) {
                                    // objtype 3 opens ActivitiesActivity with its own key names.
                                    // The report below sends the item's activity id, not its
                                    // object id.
                                    intent.setClass(context, ActivitiesActivity.class);
                                    bundle.putInt("ObjId", listRecommend.get(position - 1).getObjectid());
                                    bundle.putString("Name", listRecommend.get(position - 1).getTitle());
                                    bundle.putString("ImgUrl", listRecommend.get(position - 1).getImgURL());
                                    bundle.putString("LinkUrl", listRecommend.get(position - 1).getObjectUrl());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AResult.CountCode(5, "huodonginfo",
                                            listRecommend.get(position - 1).getActivityId(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

                                                }
                                            });
                                } else if (objtype == 4) {
                                    // 调用DownloadAppService进行应用下载
                                    Intent updateIntent = new Intent(context, DownloadAppService.class);
                                    // objtype 4 starts DownloadAppService instead of an activity
                                    // and sends no count report; arg2 carries the item's list
                                    // index. Any other objtype does nothing.
                                    updateIntent.putExtra("app_name", listRecommend.get(position - 1).getTitle());  //传递名称
                                    updateIntent.putExtra("icon_url", listRecommend.get(position - 1).getImgURL()); //传递icon的url
                                    updateIntent.putExtra("download_url",
                                            listRecommend.get(position - 1).getObjectUrl());//传递地址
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
        mViewRecycler.recycleAllActiveViews();
        // TaggleHandler re-posts itself every 7 seconds, so without removing the pending tick it
        // would keep firing after the activity is destroyed.
        taggletHandler.removeMessages(0); // 停止轮播
    }


    /**
     * Refresh path. It re-reads the focus fields and reloads page 1 but does not rebuild the
     * carousel or add the header again.
     */
    public void init() {
        // Repeats onCreate's two requests, but does not build the carousel, add the header or show
        // the spinner. With no network it shows relativeLayout4, as onCreate does.
        boolean isNetwork = Util.checkNetworkStatus(context);
        if (isNetwork) {
            AResult.getFocusPicture(1763, new CallbackHandler() {
                @Override
                public void getResult(CallBackResult result) {
                    try {
                        // Only the slot fields change here. The carousel pages keep their loaded
                        // images and titles, but taps read these fields at tap time, so a tap may
                        // open the refreshed entry.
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
                }
            });
            // This request replaces listRecommend with a fresh first page and sets page back to 2,
            // so the next pull-up asks for the second page again.
            AResult.getRecommend(1, 0, 11, new CallbackHandler() {
                @Override
                public void getResult(CallBackResult result) {
                    listRecommend = JsonProxy.JsongetRecomContent(result.value);
                    page = 2;
                    // A new adapter and click listener replace the old ones on each refresh. Rows
                    // appended by earlier pull-ups go away with the old list.
                    adapter = new RecomAdapter(context, listRecommend);
                    gv_recommend1.setAdapter(adapter);//绑定适配器
                    gv_recommend1.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 离线启动时没有轮播头部
                            position = position + 1 - gv_recommend1.getHeaderViewsCount();
                            if (position > 0) {
                                // From here on the dispatch on objtype matches the listener set in
                                // onCreate.
                                int objtype = listRecommend.get(position - 1).getObjtype();
                                if (objtype == 2) {
                                    intent.setClass(context, VideoPlayActivity.class);
                                    bundle.putInt("videoid", listRecommend.get(position - 1).getObjectid());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AResult.CountCode(5, "videoplay",
                                            listRecommend.get(position - 1).getObjectid(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

                                                }
                                            });
                                } else if (objtype == 1) {
                                    intent.setClass(context, GraphicActivity.class);
                                    bundle.putInt("videoid", listRecommend.get(position - 1).getObjectid());
                                    bundle.putString("videoname", listRecommend.get(position - 1).getTitle());
                                    bundle.putString("videoimgurl", listRecommend.get(position - 1).getImgURL());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    AResult.CountCode(5, "blogplay",
                                            listRecommend.get(position - 1).getObjectid(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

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
                                    AResult.CountCode(5, "huodonginfo",
                                            listRecommend.get(position - 1).getActivityId(),
                                            sharedPreferences.getInt("uid", 0), "nvshen",
                                            new CallbackHandler() {

                                                @Override
                                                public void getResult(CallBackResult result) {

                                                }
                                            });
                                } else if (objtype == 4) {
                                    // 调用DownloadAppService进行应用下载
                                    Intent updateIntent = new Intent(context, DownloadAppService.class);
                                    updateIntent.putExtra("app_name", listRecommend.get(position - 1).getTitle());  //传递名称
                                    updateIntent.putExtra("icon_url", listRecommend.get(position - 1).getImgURL()); //传递icon的url
                                    updateIntent.putExtra("download_url",
                                            listRecommend.get(position - 1).getObjectUrl());//传递地址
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
     * 用焦点图地址填充轮播数据
     */
    public void bindList() {
        // Adds one entry for each focus picture, up to three, so the carousel has a real page
        // for each. url1 to url3 may be null after a failed parse.
        AdvInfo adv1 = new AdvInfo();
        adv1.setImagesrc(url1);
        AdvInfo adv2 = new AdvInfo();
        adv2.setImagesrc(url2);
        AdvInfo adv3 = new AdvInfo();
        adv3.setImagesrc(url3);
        // Appends to the field list, so every extra call grows the carousel.
        list.add(adv1);
        // Example: two focus pictures give two entries, and the third AdvInfo, built from url3, is
        // dropped, so the pager gets four pages.
        if (listFocus.size() > 1) list.add(adv2);
        if (listFocus.size() > 2) list.add(adv3);
    }

    /**
     * 初始化viewpager页，主页循环广告轮播，
     */
    @SuppressLint("ResourceAsColor")
    private void initViewPager() {

        // Runs only from the focus callback, once listFocus is set. It sizes the pager, creates
        // its pages and wires the wrap-around paging.
        mPager = (MyViewPager) mHeader.findViewById(R.id.viewPager);
        tv_title = (TextView) mHeader.findViewById(R.id.tv_title);
        tv_title2 = (TextView) mHeader.findViewById(R.id.tv_title2);
        if (listFocus.size() > 0) {
            // The title starts with the first entry because the pager opens on page 1.
            tv_title.setText(listFocus.get(0).getVideoname());
        }
        tv_title.setBackgroundColor(getResources().getColor(R.color.recommend_title));
        tv_title2.setBackgroundColor(getResources().getColor(R.color.recommend_title));
        getWindowManager().getDefaultDisplay().getHeight();
        int w = getWindowManager().getDefaultDisplay().getWidth();
        LayoutParams layoutParams = mPager.getLayoutParams();
        // The pager height keeps a width-to-height ratio of 80:41; on a screen 1080 px wide it is
        // 1080 * 41 / 80 = 553 px after integer division.
        layoutParams.height = w * 41 / 80;
        layoutParams.width = w;
        mPager.setLayoutParams(layoutParams);
        views = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(this);
        bindList();
        // 首尾各多一页，用于循环滚动
        for (int i = 0; i < list.size() + 2; i++) {
            // Example: three entries give five pages, 0 to 4, where page 0 mirrors entry 3 and
            // page 4 mirrors entry 1.
            view1 = mInflater.inflate(R.layout.view1, null);
            views.add(view1);
        }
        mPager.setAdapter(new myPagerAdapter());
        // Starts on page 1, the first real entry, which matches currentItem's starting value and
        // the red dot set in initDot.
        mPager.setCurrentItem(1);
        mPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the list and pull-to-refresh parents from taking over a horizontal drag.
                // Returning false lets the pager still handle the event.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);

                return false;
            }
        });
        mPager.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                int current = position;
                // Landing on a copy jumps, without animation, to the real page it mirrors: with
                // three entries, page 0 goes to 3 and page 4 goes to 1, so swiping keeps wrapping.
                if (position == 0) {
                    current = list.size();
                } else if (position == list.size() + 1) {
                    current = 1;
                }
                if (position != current) {
                    currentItem = current;
                } else {
                    currentItem = position;
                }
                // For a real page this selects the same page again; for a copy it is the jump.
                mPager.setCurrentItem(currentItem, false);
                if (listFocus.size() > 0) {
                    // currentItem - 1 turns the pager index back into a focus index.
                    // onPageSelected keeps currentItem between 1 and list.size(), and list.size()
                    // is never more than listFocus.size().
                    tv_title.setText(listFocus.get(currentItem - 1).getVideoname());
                }
                // Only the dot at the current pager index turns red. The copy dots stay hidden.
                for (int i = 0; i < dotList.size(); i++) {
                    if (i == currentItem) {
                        dotList.get(i).setBackgroundResource(R.drawable.dot_red);
                    } else {
                        dotList.get(i).setBackgroundResource(R.drawable.dot_white);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Asked again on each scroll step, so the parent keeps leaving the drag to the
                // pager.
                mPager.getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });


    }

    /**
     * 初始化轮播的指示点
     */
    private void initDot() {

        // Builds one dot per pager page so dot indexes match pager positions. The dots for the two
        // copy pages are added but set to GONE, so only the real pages show a dot.
        dot = (LinearLayout) mHeader.findViewById(R.id.dot);
        dotList = new ArrayList<ImageView>();
        for (int i = 0; i < views.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Margins are in pixels, 12 on each side.
            params.setMargins(12, 0, 12, 0);
            ImageView m = new ImageView(this);
            if (i == 0) {
                m.setVisibility(View.GONE);
            } else if (i == 1) {
                m.setVisibility(View.VISIBLE);
                m.setBackgroundResource(R.drawable.dot_red);
            } else if (i > 1 && i < views.size() - 1) {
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

    /**
     * Drives the automatic rotation. Each tick shows currentItem with the pager's default
     * animation, schedules the next tick 7 seconds later, then advances currentItem for the tick
     * after.
     */
    class TaggleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Selecting the trailing copy fires onPageSelected, which moves the pager and
            // currentItem back to page 1, so the rotation wraps through the copy the same way a
            // swipe does.
            mPager.setCurrentItem(currentItem);
            taggletHandler.sleep(7000);
            // Sets currentItem back to 1 once it reaches views.size(); below that it just steps up
            // by one.
            if (currentItem >= views.size()) {
                currentItem = 1;
            } else {
                currentItem++;
            }

        }

        /**
         * Clears any pending tick before posting a new one, so at most one tick is queued and each
         * call restarts the 7-second wait. Code 0 is the message onDestroy removes.
         */
        public void sleep(long delayMillis) {
            this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    }

    /**
     * Hands out the prebuilt views by position. Each page's view is also its key object, so
     * isViewFromObject compares identity.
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

        /**
         * Removes the page's view from the pager but keeps it in views, so instantiateItem can add
         * the same view again later.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(views.get(position));
        }

        /**
         * Each time a page is created, adds its prebuilt view, loads its image and sets its tap
         * handler again.
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            ((ViewPager) container).addView(views.get(position));
            if (views.get(position) != null) {
                // The copies show mirrored images: page 0 shows the last entry and the last page
                // shows the first, so the jump in onPageSelected swaps in an identical picture.
                // The view is cast to ImageView, so R.layout.view1 must have an ImageView as its
                // root.
                if (position == 0) {

                    imageLoader.displayImage(list.get(list.size() - 1).getImagesrc(),
                            (ImageView) views.get(position), options);

                } else if (position == views.size() - 1) {

                    imageLoader.displayImage(list.get(0).getImagesrc(), (ImageView) views.get(position),
                            options);

                } else {

                    imageLoader.displayImage(list.get(position - 1).getImagesrc(),
                            (ImageView) views.get(position), options);
                }
                // Pages 1 to 3 open the video for slot 1, 2 or 3. The leading copy, page 0, falls
                // to default and does nothing, and so does the trailing copy whenever it lies
                // beyond page 3.
                views.get(position).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (position) {
                            case 1:
                                intent.setClass(context, VideoPlayActivity.class);
                                bundle.putString("videoname", videoname1);
                                bundle.putString("videoimgurl", url1);
                                bundle.putString("videourl", videourl1);
                                bundle.putInt("videoid", videoid1);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // The same count report as a list tap, with this slot's video id.
                                AResult.CountCode(5, "videoplay", videoid1, sharedPreferences.getInt("uid", 0), "nvshen", new CallbackHandler() {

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
                                AResult.CountCode(5, "videoplay", videoid2, sharedPreferences.getInt("uid", 0), "nvshen", new CallbackHandler() {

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
                                AResult.CountCode(5, "videoplay", videoid3, sharedPreferences.getInt("uid", 0), "nvshen", new CallbackHandler() {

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

    /**
     * Created on the main thread, so handleMessage runs there and may hide the spinner. It acts
     * only on MESSAGETYPE_01.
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
    public void onFooterRefresh(PullToRefreshView view) {
        // Waits 2 seconds, closes the footer indicator, then asks for the next page. The indicator
        // closes before the request returns.
        mPullToRefreshView.postDelayed(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                // Uses the last item's subject id as the cursor. For example, if the last item has
                // subject id 880, the call asks for items after it on the current page.
                // Nothing is asked while the first load has not returned yet.
                if (listRecommend != null && listRecommend.size() > 0) {
                    int minid = listRecommend.get(listRecommend.size() - 1).getSubjectid();
                    // Sends the page counter with 11 items per page.
                    AResult.getRecommend(page, minid, 11, new CallbackHandler() {

                        @Override
                        public void getResult(CallBackResult result) {
                            listRecommend2 = JsonProxy.JsongetRecomContent(result.value);
                            // Adds the new items to the end of the existing list in place, then
                            // tells the list view to redraw.
                            listRecommend.addAll(listRecommend2);//把后拉取的数据加到listRecommend中
                            adapter.notifyDataSetChanged();
                            gv_recommend1.setFocusable(false);
                            // page advances only when a response arrives, so a pull-up made while
                            // a request is still pending asks for the same page and cursor again.
                            page++;
                        }
                    });
                }
            }
        }, 2000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Waits 2 seconds, closes the header indicator and reloads through init, which also resets
        // page to 2.
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
                init();//刷新和初始化操作
            }
        }, 2000);
    }
}
