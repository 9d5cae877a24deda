/*
 * Discovery screen with two entries: one opens RankActivity and the other opens
 * RenteniaAppActivity. Each tap also sends a count event tagged "find" with the stored uid, or 0
 * when none is stored, and ignores the reply.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentenia.baomihuawang.utils.APIResult;
import com.com.baomihuawang.androidclient.R;

public class FoundActivity extends SquareDanceActivity {

	LinearLayout ll_rank_list,ll_rentenia_app;	
	Intent intent;
	Context context;
	SharedPreferences sharedPreferences;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found);
		context=this;
		
		// One intent is reused for both entries; setClass changes its target on each tap.
		intent = new Intent();
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		ll_rank_list = (LinearLayout)findViewById(R.id.ll_rank_list);
		ll_rentenia_app = (LinearLayout)findViewById(R.id.ll_rentenia_app);		
				
		ll_rank_list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				intent.setClass(context, RankActivity.class);
				startActivity(intent);
				// Sent after the screen starts. It passes 0 where the downloads screen passes a
				// video id, and its callback is empty.
				APIResult.AResult.CountCode(5, "ranking", 0, sharedPreferences.getInt("uid", 0), "find", new APIResult.CallbackHandler(){
					public void getResult(APIResult.CallBackResult result) {
					}							
				});
			}
		});
		ll_rentenia_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0)
			{
				intent.setClass(context, RenteniaAppActivity.class);
				startActivity(intent);
				APIResult.AResult.CountCode(5, "appcenter", 0, sharedPreferences.getInt("uid", 0), "find", new APIResult.CallbackHandler(){
					public void getResult(APIResult.CallBackResult result) {
					}							
				});
			}
		});		
	}
	
}
