/*
 * Shows the ranking fetched by getRank and opens the chosen entry. The list, the adapter and the
 * item click handler are all set up inside the getRank callback, so the screen stays empty and
 * taps do nothing until the reply arrives. Entries with objtype 2 open VideoPlayActivity, and
 * objtype 1 opens GraphicActivity with the title and image as well; other types are ignored. Both
 * opened types also send a CountCode report whose reply is discarded.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentenia.adapter.RankAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

/**
 * 广场舞排行榜
 */
public class RankActivity extends SquareDanceActivity {
	Intent intent;
	Context context;
	/**
	 * One Bundle is reused for every tap, so keys put by an earlier tap, such as videoname from a
	 * type 1 entry, stay in it until overwritten.
	 */
	Bundle bundle;
	List<JsonProxy.Rank> list = null;
	ListView lv_rank;
	ViewRecycler mViewRecycler = new ViewRecycler();
	SharedPreferences sharedPreferences;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rank);
		context = this;
		intent = new Intent();
		bundle = new Bundle();
		sharedPreferences=getSharedPreferences("user",Context.MODE_PRIVATE);

		lv_rank = (ListView) findViewById(R.id.lv_rank);
		APIResult.AResult.getRank(new APIResult.CallbackHandler() {
			public void getResult(APIResult.CallBackResult result) {
				// Replaces the list field that the click handler below reads by position.
				list = JsonProxy.JsongetRank(result.value);
				RankAdapter rankAdapter = new RankAdapter(context, 0, list);
				lv_rank.setAdapter(rankAdapter);
				lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Positions index the list directly, matching the order handed to
						// RankAdapter.
						int objtype = list.get(position).getObjtype();

						if (objtype == 2) {//视频播放
							intent.setClass(context, VideoPlayActivity.class);
							bundle.putInt("videoid", list.get(position)
									.getObjectid());
							intent.putExtras(bundle);
							startActivity(intent);
							APIResult.AResult.CountCode(5, "videoplay", list.get(position).getObjectid(), sharedPreferences.getInt("uid", 0), "ranking",
									new APIResult.CallbackHandler() {
								
								public void getResult(APIResult.CallBackResult result) {
								}
							});
						}
						 else if (objtype==1){//图文播放
							 intent.setClass(context,
										GraphicActivity.class);
								bundle.putInt("videoid", list.get(position)
										.getObjectid());
								bundle.putString("videoname", list.get(position).getTitle());
								bundle.putString("videoimgurl",list.get(position).getImgURL());
								intent.putExtras(bundle);
								startActivity(intent);
								APIResult.AResult.CountCode(5, "blogplay", list.get(position).getObjectid(), sharedPreferences.getInt("uid", 0), "ranking",
										new APIResult.CallbackHandler() {
								
								public void getResult(APIResult.CallBackResult result) {
								}
							});
							}

						
					}
				});
			}
		});

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
	}
}
