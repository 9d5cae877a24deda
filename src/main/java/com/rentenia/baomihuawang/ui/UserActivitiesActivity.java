/*
 * Shows the signed-in user's activities in a pull-to-refresh list. onCreate and init each fetch
 * the first page with GetUserActivities, build a new adapter over the parsed list, and wire item
 * clicks. A click opens ActivitiesActivity with that item's details and reports a count event.
 * Pulling the header reloads the first page through init, while pulling the footer requests more
 * items keyed on the last loaded activity ID and appends them to the list field. The footer path
 * needs list and adapter, so it does nothing useful until a first load has set them.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentenia.adapter.UserActivitiesAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.refresh.PullToRefreshView;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

public class UserActivitiesActivity extends SquareDanceActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	UserActivitiesAdapter adapter;
	ListView lv_useractivities;
	Context context;
	/**
	 * Holds the first page plus any appended footer pages; it is null until the first response
	 * arrives, and each header reload replaces it.
	 */
	List<JsonProxy.GetActivities> list = null;
	/**
	 * Holds only the most recent footer page, just before it is appended to list.
	 */
	List<JsonProxy.GetActivities> list2 = null;
	/**
	 * Every click reuses the same intent and bundle, so each click overwrites the same four extra
	 * keys rather than starting from empty extras.
	 */
	Intent intent;
	Bundle bundle;
	SharedPreferences sharedPreferences;
	int uid;
	PullToRefreshView mPullToRefreshView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useractivities);
		context = this;
		intent = new Intent();
		bundle = new Bundle();
		sharedPreferences = this.getSharedPreferences(
				"user", Context.MODE_PRIVATE);
		// Falls back to 0 when no uid has been stored under the private "user" preferences.
		uid = sharedPreferences.getInt("uid", 0);
		lv_useractivities = (ListView) findViewById(R.id.lv_useractivities);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_useractivities);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Passes 0 as the second argument, where the footer path passes the last loaded
		// activityID.
		APIResult.AResult.GetUserActivities(uid, 0, 0,
				new APIResult.CallbackHandler() {
					public void getResult(APIResult.CallBackResult result) {
						list = JsonProxy.JsongetUserActivities(result.value);
						adapter = new UserActivitiesAdapter(context, 0, list);
						lv_useractivities.setAdapter(adapter);
						lv_useractivities
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										intent.setClass(context,
												ActivitiesActivity.class);
										// position indexes the list field at click time, so
										// after a reload it refers to the new list.
										bundle.putInt("ObjId", list
												.get(position).getObjID());
										bundle.putString("Name", list.get(position)
												.getActivityName());
										bundle.putString("ImgUrl", list
												.get(position).getImgUrl());
										bundle.putString("LinkUrl", list
												.get(position).getLinkUrl());
										intent.putExtras(bundle);
										startActivity(intent);
										// Records the view under the clicked item's activity ID
										// and the current stored uid; the callback ignores the
										// result.
										APIResult.AResult.CountCode(5,
												"huodonginfo",
												list.get(position).getActivityID(),
												sharedPreferences.getInt("uid",
														0), "huodongindex",
												new APIResult.CallbackHandler() {
													public void getResult(
															APIResult.CallBackResult result) {
													}
												});
									}
								});

					}
				});

	}

	/**
	 * Repeats the onCreate load, replacing list and adapter and rebinding the click listener;
	 * header refresh calls it.
	 */
	public void init() {
		APIResult.AResult.GetUserActivities(uid, 0, 0,
				new APIResult.CallbackHandler() {
					public void getResult(APIResult.CallBackResult result) {
						list = JsonProxy.JsongetUserActivities(result.value);
						adapter = new UserActivitiesAdapter(context, 0, list);
						lv_useractivities.setAdapter(adapter);
						lv_useractivities
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										intent.setClass(context,
												ActivitiesActivity.class);
										bundle.putInt("ObjId", list
												.get(position).getObjID());
										bundle.putString("Name", list.get(position)
												.getActivityName());
										bundle.putString("ImgUrl", list
												.get(position).getImgUrl());
										bundle.putString("LinkUrl", list
												.get(position).getLinkUrl());
										intent.putExtras(bundle);
										startActivity(intent);
										APIResult.AResult.CountCode(5,
												"huodonginfo",
												list.get(position).getActivityID(),
												sharedPreferences.getInt("uid",
														0), "huodongindex",
												new APIResult.CallbackHandler() {
													public void getResult(
															APIResult.CallBackResult result) {
													}
												});
									}
								});
	
					}
				});
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Runs after 1000 ms, and the completion call comes before the request is sent, so the
		// footer indicator closes before new rows arrive.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 加载操作
				mPullToRefreshView.onFooterRefreshComplete();
				// nothing loaded yet, so there is no last item to page from
				if (list == null || list.isEmpty()) {
					return;
				}
				// Takes the last item's activityID as the paging argument; if the list ends with
				// ID 57, 57 is sent as the second argument.
				int aid = list.get((list.size() - 1)).activityID;
				APIResult.AResult.GetUserActivities(uid, aid, 0,
						new APIResult.CallbackHandler() {
							public void getResult(APIResult.CallBackResult result) {
								list2 = JsonProxy.JsongetUserActivities(result.value);
								// Appends in place, then notifyDataSetChanged asks the current
								// adapter to redraw.
								list.addAll(list2);
								adapter.notifyDataSetChanged();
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
				// 刷新操作
				mPullToRefreshView.onHeaderRefreshComplete();// 刷新调用
				// Replaces list and adapter, which discards any pages appended by earlier footer
				// loads.
				init();
			}
		}, 1000);
	}
}
