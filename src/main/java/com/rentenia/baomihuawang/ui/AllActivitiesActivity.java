/*
 * Shows a pull-to-refresh list of activities fetched with GetActivities, and tapping a row opens
 * ActivitiesActivity with that row's fields and reports the tap through CountCode. onCreate and
 * init both request the first page with arguments (0, 0), replace the list field, build a new
 * adapter and rebind the click listener. A header pull reruns init, while a footer pull asks for
 * the page after the last loaded item's activityID and appends it to the same list. Paging and
 * clicks both read the list field, so they only act once the first response has arrived.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rentenia.adapter.ActivitiesListAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.refresh.PullToRefreshView;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

/**
 * 全部活动
 */
public class AllActivitiesActivity extends SquareDanceActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	ListView lv_allactivities;

	PullToRefreshView mPullToRefreshView;

	/**
	 * Rows currently shown, in display order; null until the first GetActivities callback runs,
	 * and the click handler indexes it by list position.
	 */
	List<JsonProxy.GetActivities> list = null;
	/**
	 * Holds only the most recent footer page, just before it is appended to list.
	 */
	List<JsonProxy.GetActivities> list2 = null;

	/**
	 * Created once and reused by every click, so each tap overwrites the same four keys before
	 * starting the next screen.
	 */
	Bundle bundle;

	Intent intent;

	Context context;

	ActivitiesListAdapter adapter;

	SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.allactivities);

		context = this;

		intent = new Intent();
		bundle = new Bundle();
		// The "user" preferences supply the "uid" sent with CountCode, which falls back to 0 when
		// none is stored.
		sharedPreferences = this.getSharedPreferences("user", MODE_PRIVATE);

		lv_allactivities = (ListView) findViewById(R.id.lv_allactivities);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_allactivities);

		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		// All view setup for the list happens inside this callback, so the list has no adapter or
		// click listener until the response arrives.
		APIResult.AResult.GetActivities(0, 0, new APIResult.CallbackHandler() {

			@Override
			public void getResult(APIResult.CallBackResult result) {
				list = JsonProxy.JsongetAllActivities(result.value);

				adapter = new ActivitiesListAdapter(context, 0, list);
				lv_allactivities.setAdapter(adapter);

				// ItemClick
				lv_allactivities
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								intent.setClass(context,
										ActivitiesActivity.class);
								// The tapped position maps straight into list: tapping the third
								// row reads list.get(2) for every extra.
								bundle.putInt("ObjId", list.get(position)
										.getObjID());
								bundle.putString("Name", list.get(position)
										.getActivityName());
								bundle.putString("ImgUrl", list.get(position)
										.getImgUrl());
								bundle.putString("LinkUrl", list.get(position)
										.getLinkUrl());

								intent.putExtras(bundle);
								startActivity(intent);

								// The tap is counted only after the detail screen has been
								// started, and the count's result callback is left empty.
								APIResult.AResult.CountCode(5, "huodonginfo",
										list.get(position).getActivityID(),
										sharedPreferences.getInt("uid", 0),
										"huodongindex",
										new APIResult.CallbackHandler() {

											@Override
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
	 * Repeats onCreate's first-page load with a fresh list and adapter, so a header refresh
	 * discards any pages that footer loads appended.
	 */
	public void init() {
		APIResult.AResult.GetActivities(0, 0, new APIResult.CallbackHandler() {

			@Override
			public void getResult(APIResult.CallBackResult result) {
				list = JsonProxy.JsongetAllActivities(result.value);

				adapter = new ActivitiesListAdapter(context, 0, list);
				lv_allactivities.setAdapter(adapter);

				// ItemClick
				lv_allactivities
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								intent.setClass(context,
										ActivitiesActivity.class);
								bundle.putInt("ObjId", list.get(position)
										.getObjID());
								bundle.putString("Name", list.get(position)
										.getActivityName());
								bundle.putString("ImgUrl", list.get(position)
										.getImgUrl());
								bundle.putString("LinkUrl", list.get(position)
										.getLinkUrl());

								intent.putExtras(bundle);
								startActivity(intent);

								APIResult.AResult.CountCode(5, "huodonginfo",
										list.get(position).getActivityID(),
										sharedPreferences.getInt("uid", 0),
										"huodongindex",
										new APIResult.CallbackHandler() {

											@Override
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
		// After a 1000 ms delay the footer spinner is closed first and only then is the next page
		// requested, so the spinner hides before new rows arrive.
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();

				// nothing loaded yet, so there is no last id to page from
				if (list == null || list.isEmpty()) {
					return;
				}

				// The last loaded item's activityID is the paging cursor: if the list ends with
				// activityID 120, the request becomes GetActivities(120, 0).
				int activityID = list.get(list.size() - 1).activityID;

				APIResult.AResult.GetActivities(activityID, 0,
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {
								list2 = JsonProxy
										.JsongetAllActivities(result.value);

								// Appending in place keeps every existing position on the same
								// row, and notifyDataSetChanged then redraws the list with the
								// added page.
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
				// The header spinner is closed before init issues its reload request.
				mPullToRefreshView.onHeaderRefreshComplete();

				init();

			}
		}, 1000);
	}

}
