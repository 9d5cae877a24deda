/*
 * Plays one video in a 16:9 SurfaceView through Player and shows two ViewPager pages below it:
 * comments with pull-to-refresh paging, and related videos. The video id, name, image URL and
 * video URL arrive as intent extras; when the network is up, onCreate starts asynchronous API
 * calls whose callbacks fill the lists, start playback and update the like and comment badges.
 * Likes are limited to one per calendar day per video name through the local "zan" table, and
 * every share rewrites one row in "sharerecord". The static seekto carries the playback position
 * from onPause to onRestart and is cleared in onDestroy; the wake lock is acquired in onResume and
 * released in onPause.
 */
package com.rentenia.baomihuawang.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.StrictMode;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentenia.adapter.ContentListAdapter;
import com.rentenia.adapter.RelatedVideoAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.BadgeView;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Player;
import com.rentenia.baomihuawang.utils.RotateManager;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.rentenia.entity.download;
import com.rentenia.refresh.PullToRefreshView;
import com.rentenia.refresh.PullToRefreshView.OnFooterRefreshListener;
import com.rentenia.refresh.PullToRefreshView.OnHeaderRefreshListener;
import com.com.baomihuawang.androidclient.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements the header and footer refresh listeners so the comment page's PullToRefreshView calls
 * back into this activity.
 */
public class DownloadVideoPlayActivity extends SquareDanceActivity implements OnHeaderRefreshListener,OnFooterRefreshListener{
	private TextView t1, t2;
	private ViewPager mPager;
	private List<View> listViews;
	private int bmpW;
	private int offset = 0;
	/**
	 * Page index last passed to onPageSelected; it picks the start point of the tab animation.
	 */
	private int currIndex = 0;
	private ImageView cursor;
	private Button btnPause, btnPlay,btnScreenFull;
	private RelativeLayout rl_control,rl_surfaceView,rl_title2,relativeLayout2,relativeLayout3,relativeLayout4;
	private SurfaceView surfaceView;
	private SeekBar skbProgress;
	private Player player;
	private RotateManager mRotateMgr;
	private PowerManager.WakeLock wakeLock;
	private PowerManager powerManager;
	/**
	 * Related videos, with blank FocusPicture rows inserted as placeholders.
	 */
	List<JsonProxy.FocusPicture> list = null;
	/**
	 * Parsed count reply; only its first element is read.
	 */
	List<JsonProxy.ContentList> listCount= null;
	/**
	 * Comments currently shown; footer refresh appends each further page to it.
	 */
	List<JsonProxy.ContentList> list1= null;
	/**
	 * Most recently fetched further page of comments.
	 */
	List<JsonProxy.ContentList> list2= null;
	public MediaPlayer mediaPlayer;
	TextView tv_title2;
	Intent intent;
	Bundle bundle;
	Button btn_downloadvideo_back,btn_downloadvideo_share,btn_downloadvideo_dianzan;
	/**
	 * True while the control bar is hidden; the surface tap flips it and message 2 sets it back to
	 * true.
	 */
	boolean visibility_Flag =  true;
	ListView lv_related_video,lv_content;
	SQLiteDatabase db;
	int videoid;
	String videoimgurl,videourl,videoname,url;
	Context context;
	/**
	 * Playback position saved in onPause and applied in onRestart; being static, it is shared by
	 * every instance of this activity.
	 */
	public static int seekto=0;
	int zanCount;
	int reviewCount;
	BadgeView badge,badge2;
	/**
	 * md5 request signatures, not device identifiers: android_id signs likes and android_id2 signs
	 * comments.
	 */
	String android_id,android_id2;
	ViewRecycler mViewRecycler = new ViewRecycler();
	PullToRefreshView mPullToRefreshView;
	/**
	 * Next comment page for footer refresh; page 1 comes from loadComments, so counting starts at
	 * 2.
	 */
	int page =2;
	Button btn_send;
	EditText et_content;
	/**
	 * User id from the "user" preferences, 0 when absent; read only when the network is up.
	 */
	int uid;
	InputMethodManager imm ;
	SharedPreferences sharedPreferences3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloadvideoplay);
		imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);  
		
		// The thread policy only logs disk and network access on this thread, but the VM policy
		// kills the process on a leaked SQLite object, which is why getzan closes its cursor
		// before returning.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
				.detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath().build());

		 // Orientation is fixed to portrait; full screen is driven through RotateManager and the
		 // layout code in ClickEvent and mChangeListener.
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView2);
		rl_control = (RelativeLayout) findViewById(R.id.rl_control2);
		rl_surfaceView = (RelativeLayout) findViewById(R.id.rl_surfaceView2);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) findViewById(R.id.relativeLayout4);
        btn_downloadvideo_back = (Button) findViewById(R.id.btn_downloadvideo_back);
        btn_downloadvideo_share = (Button) findViewById(R.id.btn_downloadvideo_share);
        btn_downloadvideo_dianzan = (Button) findViewById(R.id.btn_downloadvideo_dianzan);
        tv_title2=(TextView)findViewById(R.id.tv_title2);
        rl_title2=(RelativeLayout)findViewById(R.id.rl_title2);
		// 16:9 box at full width: on a 1080-pixel-wide display the height is 1080*9/16 = 607 after
		// integer division.
		int w= getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.height = w * 9/16;
		lp.width = w;	
		surfaceView.setLayoutParams(lp);
        // Both bars start hidden, which matches visibility_Flag starting as true.
        rl_control.setVisibility(View.GONE);
        rl_title2.setVisibility(View.GONE);
		btnScreenFull = (Button) findViewById(R.id.btnScreenFull2);
		btnScreenFull.setOnClickListener(new ClickEvent());
		btnPause = (Button) findViewById(R.id.btnPause2);
		btnPause.setOnClickListener(new ClickEvent());
		btnPlay = (Button) findViewById(R.id.btnPlay2);
		btnPlay.setOnClickListener(new ClickEvent());
		btnPlay.setVisibility(View.GONE);
		skbProgress = (SeekBar) findViewById(R.id.skbProgress2);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		player = new Player(surfaceView, skbProgress);
		
		mRotateMgr = new RotateManager(this);
		mRotateMgr.setOnChangeListener(mChangeListener);
		
		powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// FULL_WAKE_LOCK keeps the screen on during playback; each acquire in onResume is paired
		// with a release in onPause.
		wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "MyWake");
		
		rl_surfaceView.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				// Shown state makes both bars VISIBLE. Hidden state makes the control bar
				// INVISIBLE, so it keeps its space, and the title GONE.
				if(visibility_Flag){
					rl_control.setVisibility(View.VISIBLE);
					rl_title2.setVisibility(View.VISIBLE);
					visibility_Flag = false;
				}else{
					rl_control.setVisibility(View.INVISIBLE);
					rl_title2.setVisibility(View.GONE);
					visibility_Flag = true;
				}
			 
			}
			
						
		});
		
		context =this;
		// This single database handle serves getzan, the like handler and showShare.
		db=DBHelper.getDB(context);
		 intent =getIntent();
		 bundle =intent.getExtras();
		 videoid= bundle.getInt("videoid");
		 videoimgurl =bundle.getString("videoimgurl");
		 videoname =bundle.getString("videoname");
		 videourl =bundle.getString("videourl");
		 boolean isNetwork=Util.checkNetworkStatus(context);
		 if(isNetwork){
				// InitTextView must run first because InitViewPager recolors t2.
				InitTextView();
				InitViewPager();
				// The request is asynchronous; its callback writes to badge and badge2, which are
				// created just below.
				count();
		        sharedPreferences3 =this.getSharedPreferences("user",Context.MODE_PRIVATE);
		        uid = sharedPreferences3.getInt("uid", 0);
		        // badge shows the like count on the like button; badge2 shows the comment count on
		        // the comments tab t1.
		        badge = new BadgeView(this,btn_downloadvideo_dianzan);
		        badge2 = new BadgeView(this,t1);
		        
				
				APIResult.AResult.getVideoUrl(videoid,"phone_app",
						new APIResult.CallbackHandler() {
							public void getResult(APIResult.CallBackResult result) {

								// Playback uses videourl from the extras once the request returns;
								// result is not read here.
								player.playUrl(videourl);
								tv_title2.setText(videoname);
					}
				});
				APIResult.AResult.getRelatedVideo(videoid,
						new APIResult.CallbackHandler() {
							public void getResult(APIResult.CallBackResult result) {
					
								// The raw reply is wrapped in a retStr array so the parser
								// receives a single JSON object.
								list= JsonProxy.JsongetRelatedVideo("{'retStr':["+ result.value+ "]}");
								
								if (list.size() > 0) {
									// 第6、12行是广告位，和VideoPlayActivity一样先占位
									if (list.size() > 5) {
										// Example: 7 items become 8 after the insert at 5, which
										// is not above 11, so only one blank is added. With 12
										// items, the first insert makes 13 and a second blank goes
										// in at 11.
										list.add(5, new JsonProxy.FocusPicture());
										if (list.size() > 11) {
											list.add(11, new JsonProxy.FocusPicture());
										}
									}
									RelatedVideoAdapter adapter = new RelatedVideoAdapter(context,
											0, list);
									lv_related_video.setAdapter(adapter);
									lv_related_video.setOnItemClickListener(new OnItemClickListener() {

										public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {

											// position indexes list directly, placeholder rows
											// included.
											int videoid=list.get(position).getVideoid();
											String videoname=null;
											try {
												// If decoding throws, videoname stays null in the
												// new extras.
												videoname = URLDecoder.decode(list.get(position).getVideoname(), "utf-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											String videoimgurl=list.get(position).getVideoimgurl();
											String videourl=list.get(position).getVideourl();
											// Reuses this activity's own intent and bundle,
											// overwriting the four keys, and finishes so only the
											// new VideoPlayActivity remains.
											intent.setClass(context, VideoPlayActivity.class);
											bundle.putInt("videoid", videoid);
											bundle.putString("videoname", videoname);
											bundle.putString("videoimgurl",videoimgurl);
											bundle.putString("videourl", videourl);
											intent.putExtras(bundle);
											startActivity(intent);
											finish();
										}
									});
								}

							}
				});
				
				btn_downloadvideo_dianzan.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0) {
						
						
						Calendar c = Calendar.getInstance();  
				        int year =c.get(Calendar.YEAR);
				        // Calendar.MONTH is zero-based, hence month+1 below. systemtime is a
				        // per-day stamp and stime has minute resolution.
				        int month=c.get(Calendar.MONTH);
				        int day=c.get(Calendar.DATE);
				        int hour=c.get(Calendar.HOUR_OF_DAY);
				        int minute=c.get(Calendar.MINUTE);
				        
			            String systemtime = year+"/"+Util.format(month+1)+"/"+Util.format(day);
			            String stime = Util.format(hour)+":"+Util.format(minute);
			            // request signature: md5 of video id, user id, key, action type and time
			            android_id = (videoid+""+uid+""+"SIGN_KEY_PLACEHOLDER"+""+"1"+stime);
			            android_id = Util.md5(android_id);
				        // Likes are counted only when videoname is non-empty, because the daily
				        // limit is keyed by name in the zan table.
				        if(videoname!=null&&!"".equals(videoname))
				        {
				        	// Each getzan call runs its own query. A found row leads to the daily
				        	// check; no row means this is the first like for this name.
				        	if(getzan(videoname)!=null&&!"".equals(getzan(videoname))){
				        		
				        		
				        		// A like is allowed only when the stored updatetime string differs
				        		// from today's stamp; a row stamped on an earlier day passes and
				        		// is restamped with today.
				        		if(getzan(videoname)!=null&&!"".equals(getzan(videoname))&&(getzan(videoname).getUpdatetime()!=systemtime)&&!systemtime.equals(getzan(videoname).getUpdatetime()))
					        	{
				        			// The success toast appears before the server replies; the
				        			// badge changes only when the callback's count() returns.
				        			Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
				        			ContentValues values=new ContentValues();
							        values.put("updatetime", systemtime);
							        db.update("zan", values, "videoname=?", new String[]{videoname});
							        
							        
							        // Type 2 matches the type used by getZanContentCount and
							        // getContentList.
							        APIResult.AResult.addZanCount(videoid,uid,2,android_id,
											new APIResult.CallbackHandler() {
												public void getResult(APIResult.CallBackResult result) {
													
													count();
													
										}
							        });
					        	}else {
					        		
					        		Toast.makeText(context, "您今天已点过赞，请明天再赞！", Toast.LENGTH_SHORT).show();
								}
				        	}else{
				        		Toast.makeText(context, "点赞成功！", Toast.LENGTH_SHORT).show();
				        		ContentValues values=new ContentValues();
						        values.put("videoid", videoid);
						        values.put("videoname", videoname);
						        values.put("updatetime", systemtime);
						        // A first like stores videoid, name and day stamp, so a second tap
						        // on the same day reaches the already-liked toast.
						        db.insert("zan", null, values);
						        
						        APIResult.AResult.addZanCount(videoid,uid,2,android_id,
										new APIResult.CallbackHandler() {
											public void getResult(APIResult.CallBackResult result) {
												
												count();
											
									}
						        });
						        
						        
				        	}
				        	
				        }
					
						
					}
					
				});
		        

				
				btn_downloadvideo_share.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View arg0) {
						
						showShare();
					}
					
				});
				
		 }else {
			 
			 // Offline, only the panel relativeLayout4 is shown, and none of the network-dependent
			 // views or listeners are set up.
			 relativeLayout4.setVisibility(View.VISIBLE);
			 relativeLayout2.setVisibility(View.GONE);
		}
		
	
		// Registered in both branches, so back works even offline.
		btn_downloadvideo_back.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				finish();
			}
			
		});
	}
	
	private RotateManager.OnChangeListener mChangeListener = new RotateManager.OnChangeListener() {

		public void onChange(int rotateAngel) {
			// Any of the three landscape constants fills the display and hides relativeLayout3;
			// every other value restores the portrait 16:9 layout.
			if(rotateAngel==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE||rotateAngel==ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
	        		||rotateAngel==ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
				// In landscape the display reports the long side as width, so the surface takes
				// the whole screen.
				int h= getWindowManager().getDefaultDisplay().getHeight();
				int w= getWindowManager().getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				lp.height = h;
				lp.width = w;	
				surfaceView.setLayoutParams(lp);
		        relativeLayout3.setVisibility(View.GONE);
		    }else{
				int w= getWindowManager().getDefaultDisplay().getWidth();
				ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
				lp.height = w * 9/16;
				lp.width = w;	
				surfaceView.setLayoutParams(lp);
				relativeLayout3.setVisibility(View.VISIBLE);
		    }
		}
	};
	
	// hides the playback controls on message 2
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				// Only the control bar is hidden here; the title bar keeps its state. Resetting
				// the flag makes the next tap show the bars again.
				rl_control.setVisibility(View.INVISIBLE);
				visibility_Flag = true;
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One instance per button; the branch is chosen by the identity of the clicked view.
	 */
	class ClickEvent implements OnClickListener {
		public  void onClick(View v) {
			if (v == btnPause) {
				player.pause();
				btnPause.setVisibility(View.GONE);
				btnPlay.setVisibility(View.VISIBLE);
			} else if (v == btnPlay) {
				player.play();
				btnPause.setVisibility(View.VISIBLE);
				btnPlay.setVisibility(View.GONE);
			} else if (v == btnScreenFull) {
				 // The choice depends on the requested orientation: anything other than a
				 // landscape value switches to landscape and fills the screen, and otherwise the
				 // code goes back to portrait at 16:9.
				 int orientation = getRequestedOrientation();
				  if(orientation!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE&&orientation!=ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
						  &&orientation!=ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
					  mRotateMgr.landscape();
					  
					  int h= getWindowManager().getDefaultDisplay().getHeight();
						int w= getWindowManager().getDefaultDisplay().getWidth();
						ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
						lp.height = h;
						lp.width = w;	
						surfaceView.setLayoutParams(lp);
				        relativeLayout3.setVisibility(View.GONE);
				  }else{
					  mRotateMgr.portrait();
					  
						int w= getWindowManager().getDefaultDisplay().getWidth();
						ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
						lp.height = w * 9/16;
						lp.width = w;	
						surfaceView.setLayoutParams(lp);
						relativeLayout3.setVisibility(View.VISIBLE);
				  }
				
			    
				 
				  

			} 
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		
	}

	/**
	 * Runs when returning from the stopped state. The player reloads videourl and then seeks to
	 * the position that onPause saved.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		APIResult.AResult.getVideoUrl(videoid,"phone_app",
				new APIResult.CallbackHandler() {
					
	
					@SuppressLint("NewApi")
					public void getResult(APIResult.CallBackResult result) {
				
						player.playVideoUrl(videourl);
						player.seekTo(seekto);
						
					}
		});
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
		
		// Pausing also swaps the buttons, so the user resumes with Play.
		if (this.player != null) {
		this.player.pause();
		seekto =player.getCurrentDuration();
		this.btnPause.setVisibility(View.GONE);
		this.btnPlay.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	
		
	}

	/**
	 * Clearing seekto makes the next instance of this activity start from 0.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.stop();
		seekto =0;		
		mViewRecycler.recycleAllActiveViews();
	}
	
	/**
	 * The bar position is converted to a media position only when the drag ends, so dragging does
	 * not seek on every step.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Scales the bar value by the media duration: with max 100, progress 25 and a duration
			// of 200000, the value is 25*200000/100 = 50000. Programmatic updates also reach this
			// method, but a seek only happens in onStopTrackingTouch.
			this.progress = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			player.mediaPlayer.seekTo(progress);
			
		}
	}
	
	/**
	 * Fetches type-2 counts and takes the like and comment totals from the first element, or 0
	 * when the list is empty. A badge is shown only for a non-zero value, capped as text: 42 shows
	 * "42" and 1500 shows "999+". A zero never hides a badge that is already shown.
	 */
	public void count(){
		APIResult.AResult.getZanContentCount(videoid,2,
				new APIResult.CallbackHandler() {
					public void getResult(APIResult.CallBackResult result) {
						listCount=JsonProxy
								.JsongetZanContentCount(result.value);
						if(listCount.size()>0){
							
							zanCount = listCount.get(0).getZanCount();
							reviewCount = listCount.get(0).getReviewCount();
						}else{
							zanCount = 0;
							reviewCount = 0;
						}
						
						if(zanCount!=0){
							if(zanCount>999){
								badge.setText("999+");
								badge.show();
							}else{
								badge.setText(zanCount+"");
								badge.show();
							}
						}
						if(reviewCount!=0){
							if(reviewCount>999){
								badge2.setText("999+");
								badge2.show();
							}else{
								badge2.setText(reviewCount+"");
								badge2.show();
							}
						}
					}
		});
	}

	/**
	 * Tab t1 opens page 0 (comments) and t2 opens page 1 (related videos).
	 */
	private void InitTextView() {
		t1 = (TextView) findViewById(R.id.download_text1);
		t2 = (TextView) findViewById(R.id.download_text2);
		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
	}

	/**
	 * The pager opens on the related-videos page, so t2 starts highlighted.
	 */
	private void InitViewPager() {
		mPager = (ViewPager) findViewById(R.id.vPager2);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		
		listViews.add(mInflater.inflate(R.layout.content, null));
		listViews.add(mInflater.inflate(R.layout.relatedvideo, null));
		mPager.setAdapter(new MyPagerAdapter(listViews));
		mPager.setCurrentItem(1);
		t2.setTextColor(Color.parseColor("#1E90FF"));
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mPager.setCurrentItem(index);
		}
	}
	
	/**
	 * Always reloads the first page with minid 0 and replaces list1 along with its adapter.
	 */
	public void loadComments()
	{
		
		page = 2; // 重新加载第一页，下一次上拉从第二页开始
		APIResult.AResult.getContentList(videoid,2,1,0,
				new APIResult.CallbackHandler() {
					public void getResult(APIResult.CallBackResult result) {
						list1=JsonProxy
								.JsongetContentList(result.value);
			        	ContentListAdapter adapter = new ContentListAdapter(context, 0,
								list1);
			        	lv_content.setAdapter(adapter);
			        	lv_content.setFocusable(false);
	
			    		}
				});
	}


	/**
	 * one and two are fixed when the listener is built, from offset and bmpW. onPageSelected
	 * colors the selected tab blue and the other grey, then records the position in currIndex.
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {

		int one = offset * 2 + bmpW;
		int two = one * 2;

		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int position) {

			Animation animation = null;
			switch (position) {

			case 0:
				t1.setTextColor(Color.parseColor("#1E90FF"));
				t2.setTextColor(Color.parseColor("#969696"));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				t1.setTextColor(Color.parseColor("#969696"));
				t2.setTextColor(Color.parseColor("#1E90FF"));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
		
			currIndex = position;
		}
	}

	/**
	 * Holds the two inflated pages and returns them by position through the View-based
	 * PagerAdapter methods.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		public void finishUpdate(View arg0) {
		}

		public int getCount() {
			return mListViews.size();
		}

		/**
		 * Position 0 wires the comment page through the activity's findViewById, which works once
		 * the page is added to the pager; position 1 looks up the related list inside the
		 * container. The related-video callback sets its adapter on the lv_related_video assigned
		 * here.
		 */
		public Object instantiateItem(View container, int position) {
			if(position<3){
				((ViewPager) container).addView(mListViews.get(position % 3), 0);
			}
				if(position==0){
					et_content = (EditText) findViewById(R.id.et_content);
					lv_content = (ListView) findViewById(R.id.lv_content);
					mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_root2);
					btn_send = (Button) findViewById(R.id.btn_send);
					mPullToRefreshView.setOnHeaderRefreshListener(DownloadVideoPlayActivity.this);
					mPullToRefreshView.setOnFooterRefreshListener(DownloadVideoPlayActivity.this);
					loadComments();	
					btn_send.setOnClickListener(new OnClickListener()
					{

						@Override
						public void onClick(View arg0) {
							
							Calendar c = Calendar.getInstance();  
					        int hour=c.get(Calendar.HOUR_OF_DAY);
					        int minute=c.get(Calendar.MINUTE);
					        
				           
					        String stime= Util.format(hour)+":"+Util.format(minute);
					        // Same signature scheme as the like button, but with action "5" in
					        // place of "1".
					        android_id2 = (videoid+""+uid+""+"SIGN_KEY_PLACEHOLDER"+""+"5"+stime);
					        android_id2 = Util.md5(android_id2);
					        
							// An empty entry only hides the keyboard and shows a toast, with no
							// request sent.
							if(et_content.getText().toString()!=null&&!"".equals(et_content.getText().toString()))
							{
								imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
								
								APIResult.AResult.addContent(videoid,uid,2,android_id2,et_content.getText().toString(),
									new APIResult.CallbackHandler() {
										public void getResult(APIResult.CallBackResult result) {
											
											String errmsg=JsonProxy.JsongetContentResult(result.value).getErrmsg();
											// Success is judged by errmsg text. On success the
											// field is cleared, the comments reload from page 1
											// and the counts refresh.
											if(errmsg=="成功"||"成功".equals(errmsg)){
												Toast.makeText(context, "评论成功！", Toast.LENGTH_LONG).show();
												et_content.setText("");
												loadComments();
												count();
											}else{
												Toast.makeText(context, "评论失败！", Toast.LENGTH_LONG).show();
												
											}

								}
					        });
								
							}else{
								imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
								Toast.makeText(context, "评论内容不能为空！", Toast.LENGTH_LONG).show();
							}
				        
							
						}
						
					});
					
				}else if(position==1){
					lv_related_video = (ListView) container.findViewById(R.id.lv_related_video);
				}
		
			return mListViews.get(position % 3);

		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View arg0) {
		}

	}

	/**
	 * After a one-second delay, stops the footer spinner and requests page `page`, passing the
	 * last shown ReviewID as minid. The reply is appended to list1, then page is incremented, so
	 * successive pulls request 2, 3 and so on. With no comments loaded, nothing is requested.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPullToRefreshView.onFooterRefreshComplete();
            	if(list1==null||list1.isEmpty()){
            		return;
            	}
            	int minid=list1.get(list1.size()-1).getReviewID();
            	APIResult.AResult.getContentList(videoid,2,page,minid,
        				new APIResult.CallbackHandler() {
        					public void getResult(APIResult.CallBackResult result) {
        						list2=JsonProxy
        								.JsongetContentList(result.value);
        			        	list1.addAll(list2);
        			        	ContentListAdapter adapter = new ContentListAdapter(context, 0,
        								list1);
        			        	lv_content.setAdapter(adapter);
        						page++;
        					}
        		});
            	
            }
        }, 1000);
	}

	/**
	 * After a one-second delay, stops the header spinner and reloads the first page, which also
	 * resets page to 2.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPullToRefreshView.onHeaderRefreshComplete();
            	loadComments();
            	
            	
            }
        }, 1000);
	}
	
	 
    /**
     * Returns true only when the focused view is an EditText and the touch falls outside its
     * window rectangle. The bounds are strict, so a touch exactly on an edge counts as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {  
        if (v != null && (v instanceof EditText)) {  
            int[] leftTop = {0, 0};  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                return false;  
            } else {  
                return true;  
            }  
        }  
        return false;  
    }  
  
    /**
     * On ACTION_DOWN, hides the keyboard if the touch is outside the focused text field, then
     * dispatches normally. Other actions go to the window first and fall back to onTouchEvent.
     */
    @Override  
    public boolean dispatchTouchEvent(MotionEvent ev) {  
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isShouldHideInput(v, ev)) {  
                  
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                if (imm != null) {  
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                }  
            }  
            return super.dispatchTouchEvent(ev);  
        }  
        if (getWindow().superDispatchTouchEvent(ev)) {  
            return true;  
        }  
        return onTouchEvent(ev);  
    } 

	/**
	 * Returns the first zan row for videoname, copying only videoimgurl and updatetime, or null
	 * when there is no row. The cursor is closed before returning to satisfy the StrictMode leak
	 * check.
	 */
	public download getzan(String videoname) {
		download dl=null;
		Cursor c =db.query("zan", null, "videoname=?", new String[] { videoname }, null, null, null);
		if (c.moveToNext()) {
			dl =new download();
			dl.setVideoimgurl(c.getString(c.getColumnIndex("videoimgurl")));
			dl.setUpdatetime(c.getString(c.getColumnIndex("updatetime")));
			
		}c.close();
		return dl;
	}
	
	private void showShare() {
		 ShareSDK.initSDK(this);
		 OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize(); 

		 oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		 oks.setTitle(getString(R.string.share));
		 // The second setTitle replaces the first, so the shared title is the video name.
		 oks.setTitle(videoname);
		 oks.setTitleUrl("http://m.videoshare.example/m/"+videoid+"_ly=appshare");
		 oks.setText(videoname+"http://m.videoshare.example/m/"+videoid+"_ly=appshare");
		 oks.setImageUrl(videoimgurl);
		 oks.setUrl("http://m.videoshare.example/m/"+videoid+"_ly=appshare");
		 oks.setComment(videoname);
		 oks.setSite(getString(R.string.app_name));
		 oks.setSiteUrl("http://m.videoshare.example/m/"+videoid+"_ly=appshare");
		 oks.show(this);
		 
		 // Deleting any row with the same name and image before inserting keeps one share record
		 // per video, stamped with the latest time. The record is written right after the share UI
		 // opens, whether or not a share completes.
		 db.delete("sharerecord", "videoname=? and videoimgurl=?", new String[] { videoname,videoimgurl });
		 ContentValues values = new ContentValues();
		 
		 Calendar c = Calendar.getInstance();
	        int year =c.get(Calendar.YEAR);
	        int month=c.get(Calendar.MONTH);
	        int day=c.get(Calendar.DATE);
	        int hour=c.get(Calendar.HOUR_OF_DAY);
	        int minute=c.get(Calendar.MINUTE);
	        int second=c.get(Calendar.SECOND);
	        
           
            String systemtime = year+"/"+Util.format(month+1)+"/"+Util.format(day)+" "+Util.format(hour)+":"+Util.format(minute)+":"+Util.format(second);
     
	        
	      
         values.put("videoid", videoid);
         values.put("videoname", videoname);
         values.put("videoimgurl", videoimgurl);
         values.put("videourl", videourl);
         values.put("updatetime", systemtime);
 
		 db.insert("sharerecord", null, values);
 
	}

}
