/*
 * Shows the comments for one video, lets the user post a new one, and supports pull-down reload
 * and pull-up paging. onCreate reads the video id from the intent extras and the user id from the
 * "user" preferences, computes a signature string once, wires the listeners and calls init. init
 * fetches page 1 and replaces the list, and it is also called after a successful post and on a
 * header pull. onFooterRefresh appends the next page, using the review id of the last loaded item.
 * The fields list and page are shared across these calls.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenia.adapter.ContentListAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.MyListView;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.refresh.PullToRefreshView;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

public class ContentActivity extends SquareDanceActivity  implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{

	Button btn_send;
	MyListView lv_content;
	int uid,videoid;
    PullToRefreshView mPullToRefreshView;
    InputMethodManager imm; 
    Context context;
    EditText et_content;
    String android_id;			
    
    Intent intent;
    SharedPreferences sharedPreferences;
    Bundle bundle;
    /**
     * list holds every review currently shown, and footer loads grow it in place; list2 holds only
     * the most recently appended page.
     */
    List<JsonProxy.ContentList> list = null;
    List<JsonProxy.ContentList> list2 = null;
    TextView tv_reviewCount;
    /**
     * Next page to request on a footer pull. init resets it to 2 and each successful append
     * increments it, so after two appends the next request asks for page 4.
     */
    int page=2;
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        et_content = (EditText)findViewById(R.id.et_content);
		lv_content = (MyListView)findViewById(R.id.lv_content);
		tv_reviewCount = (TextView)findViewById(R.id.tv_reviewCount);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.refresh_root2);
		btn_send = (Button)findViewById(R.id.btn_send);
		context=this;
		
		intent = new Intent();
		intent = getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras; a missing "videoid" key reads as 0.
		videoid = bundle.getInt("videoid");
		
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		// uid is 0 when no user has been stored.
		uid = sharedPreferences.getInt("uid", 0);
		
		{
			// Computed once from videoid and uid, so every addContent call from this screen sends
			// the same value.
			android_id = Util.md5(new StringBuilder(String.valueOf(videoid))
					.append(uid)
					.append("YOUR_SIGN_KEY")
					.append("5")
					.toString());
		}
		
		//添加：下拉刷新、上拉加载监听事件
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		
		
		init();
		
		//评论
		btn_send.setOnClickListener(new Button.OnClickListener()
		{
			public void onClick(View arg0) 
			{				
				// Only completely empty text is rejected; text made only of spaces is still
				// posted.
				if(et_content.getText().toString()==null||"".equals(et_content.getText().toString()))
				{
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); 
					Toast.makeText(context, "评论内容不能为空！", Toast.LENGTH_LONG).show();
				}
				else
				{
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); 
					APIResult.AResult.addContent(videoid, uid, 2, android_id, et_content.getText().toString(), new APIResult.CallbackHandler(){
						public void getResult(APIResult.CallBackResult result) {
							String errmsg = JsonProxy.JsongetContentResult(result.value).getErrmsg();
							// On success the field is cleared and init refetches page 1 and the
							// review count, resetting paging as well.
							if(errmsg=="成功" || "成功".equals(errmsg)){
								Toast.makeText(context, "评论成功！", Toast.LENGTH_LONG).show();
								et_content.setText("");
								init();
							}else{
								Toast.makeText(context, "评论失败！", Toast.LENGTH_LONG).show();
							}
						}						
					});
				}
			}
		});
	}
	
	ViewRecycler mViewRecycler = new ViewRecycler();
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
	}
	
	public void init()
	{
		// 重新加载第一页，下一次上拉从第二页开始
		page = 2;
    	// Always asks for page 1 with 0 as the last id, then builds a new adapter over the fresh
    	// list, so any pages appended earlier are dropped.
    	APIResult.AResult.getContentList(videoid, 2, 1, 0, new APIResult.CallbackHandler(){
			public void getResult(APIResult.CallBackResult result) {			
				list=JsonProxy.JsongetContentList(result.value);
				
				ContentListAdapter adapter = new ContentListAdapter(context, 0, list);
				lv_content.setAdapter(adapter);
				tv_reviewCount.setText("共有"+JsonProxy.JsongetreviewCount(result.value).getReviewCount()+"条评论");
			}							
		});
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay the indicator is closed first, and the request then runs in the
		// background.
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPullToRefreshView.onFooterRefreshComplete();
            	// nothing loaded yet, so there is no last review id to continue from
            	if(list==null||list.isEmpty()) return;
            	// The id of the last loaded review is sent with the page number, so the server can
            	// continue after it.
            	int minid = list.get(list.size()-1).getReviewID();
            	APIResult.AResult.getContentList(videoid, 2, page, minid, new APIResult.CallbackHandler(){
        			public void getResult(APIResult.CallBackResult result) {
        				list2 = JsonProxy.JsongetContentList(result.value);
        				// The page is appended to the shared list and the adapter is rebuilt over
        				// the whole list. page advances only when a response arrives.
        				list.addAll(list2);
        				ContentListAdapter adapter = new ContentListAdapter(context, 0, list);
        				lv_content.setAdapter(adapter);
        				page ++;
        			}							
        		});
            }
        }, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	mPullToRefreshView.onHeaderRefreshComplete();
            	init();
            }            
        }, 1000);
	}
	 /**
	  * A touch on ACTION_DOWN hides the keyboard when a focused view with a window token exists;
	  * the event is then passed on unchanged.
	  */
	 public boolean onTouchEvent(MotionEvent event){
	        if(event.getAction() == MotionEvent.ACTION_DOWN){
	            if(this.getCurrentFocus()!=null && this.getCurrentFocus().getWindowToken()!=null)
	                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
	        return super.onTouchEvent(event);
	    }
}
