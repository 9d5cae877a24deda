/*
 * Runs the search screen. It shows up to six recent keywords read from the local SQLite table
 * searchrecord and a grid of hot-search items fetched from the network. A history tap, a hot-item
 * tap or the keyboard's search action puts the keyword in the shared bundle, opens
 * SearchListActivity and reports the search through APIResult.AResult.CountCode. When the network
 * check in onCreate fails, only the no-network panel relativeLayout6 is shown and no listeners are
 * attached; onStart tests that panel's visibility so it does not reveal the other sections. Touch
 * dispatch hides the soft keyboard when a press lands outside the focused EditText.
 */
package com.rentenia.baomihuawang.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenia.adapter.HotSearchAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.com.baomihuawang.androidclient.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends SquareDanceActivity {
	EditText et_search_keyword;// 输入搜索关键字
	Button btn_cancel;
	Button btn_keyword_clear;
	GridView gv_hot_search;
	GridView gv_search_keyword;
	ListView lv_search_list;

	Context context;
	Intent intent;
	Bundle bundle;
	SharedPreferences sharedPreferences;

	RelativeLayout relativeLayout3;
	RelativeLayout relativeLayout5;
	RelativeLayout relativeLayout2;
	RelativeLayout relativeLayout6;

	/**
	 * Filled by the hot-search callback; the hot-item click handler indexes it by grid position,
	 * so it must stay the same list handed to HotSearchAdapter.
	 */
	List<JsonProxy.HotSearch> listHotSearch = null;
	List<JsonProxy.SearchResult> listSearchList = null;
	/**
	 * Each row is a map with the single key "keyword", the key SimpleAdapter binds to
	 * tv_search_title2.
	 */
	List<Map<String, Object>> listSearchRecord = null;
	String keyword;
	String systemtime;
	SQLiteDatabase db;
	Button btn_delete_searchrecord;
	InputMethodManager imm;

	private ProgressDialog progressDialog = null;
	private static final int MESSAGETYPE_01 = 1;

	ViewRecycler mViewRecycler = new ViewRecycler();// 定义布局回收器

	/**
	 * Dismisses progressDialog for MESSAGETYPE_01 and ignores every other message type.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case MESSAGETYPE_01:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.search);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		context = SearchActivity.this;
		// Must be set before the first getSearchRecord call below, because that query reads this
		// field.
		db = DBHelper.getDB(context);

		intent = new Intent();
		// One bundle is reused for every launch; each putString overwrites the same "keyword"
		// entry.
		bundle = new Bundle();

		sharedPreferences = getSharedPreferences("user",
				android.content.Context.MODE_PRIVATE);

		et_search_keyword = (EditText) this.findViewById(R.id.et_search_keyword);// 输入搜索关键字
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_keyword_clear = (Button) this.findViewById(R.id.btn_keyword_clear);
		gv_hot_search = (GridView) this.findViewById(R.id.gv_hot_search);
		relativeLayout2 = (RelativeLayout) this
				.findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) this
				.findViewById(R.id.relativeLayout3);
		lv_search_list = (ListView) this.findViewById(R.id.lv_search_list);
		relativeLayout5 = (RelativeLayout) this
				.findViewById(R.id.relativeLayout5);
		gv_search_keyword = (GridView) this
				.findViewById(R.id.gv_search_keyword);
		relativeLayout6 = (RelativeLayout) this
				.findViewById(R.id.relativeLayout6);
		btn_delete_searchrecord = (Button) this
				.findViewById(R.id.btn_delete_searchrecord);

		// 查询数据库searchrecord
		listSearchRecord = getSearchRecord();
		// With no stored keywords the history section is hidden and gv_search_keyword gets no
		// adapter here.
		if (listSearchRecord != null && !listSearchRecord.isEmpty()) {
			// 加载历史记录
			SimpleAdapter adapter2 = new SimpleAdapter(context,
					listSearchRecord, R.layout.search_title2,
					new String[] { "keyword" },
					new int[] { R.id.tv_search_title2 });
			gv_search_keyword.setAdapter(adapter2);
		} else {
			// 隐藏历史记录
			relativeLayout5.setVisibility(View.GONE);
		}

		boolean isConnectInternet = Util.checkNetworkStatus(context);// 检测网络状态

		// Only in this branch are click, editor and hot-search handlers attached, so offline the
		// controls do nothing.
		if (isConnectInternet) {
			// 加载搜索历史搜索记录
			gv_search_keyword
					.setOnItemClickListener(new GridView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							imm.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0); //强制隐藏键盘
							// The cast holds because getSearchRecord builds HashMap rows and
							// SimpleAdapter returns the list element itself.
							HashMap<String, Object> map = (HashMap<String, Object>) parent
									.getItemAtPosition(position);
							keyword = (String) map.get("keyword");
							et_search_keyword.setText(keyword);
							intent = new Intent(context,
									SearchListActivity.class);
							bundle.putString("keyword", keyword);
							intent.putExtras(bundle);
							startActivity(intent);
							// The result is ignored. The path carries f=h only for history taps,
							// which sets them apart from typed and hot-item searches. The keyword
							// is encoded twice, so a space becomes %20 and then %2520.
							APIResult.AResult.CountCode(5,
									"searchinfo",
									0,
									sharedPreferences.getInt("uid", 0),
									"search?f=h&keyword="
											+ Uri.encode(Uri.encode(keyword)),
									new APIResult.CallbackHandler() {

										@Override
										public void getResult(
												APIResult.CallBackResult result) {
										}
									});
						}
					});

			// 搜索框获取焦点，软键盘上搜索按钮被点击事件
			et_search_keyword
					.setOnEditorActionListener(new TextView.OnEditorActionListener() {

						@Override
						public boolean onEditorAction(TextView v, int actionId,
								KeyEvent event) {
							// Every path returns false, so the event is never consumed and the
							// editor keeps its default handling.
							if (actionId == EditorInfo.IME_ACTION_SEARCH) {
								keyword = et_search_keyword.getText()
										.toString();
								// getText().toString() does not yield null, so the empty check is
								// what matters; a keyword of only spaces still passes.
								if (keyword == null || "".equals(keyword)) {
									imm.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0); //强制隐藏键盘
									Toast.makeText(context, "搜索关键字不能为空！",
											Toast.LENGTH_LONG).show();
								} else {
									imm.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0); //强制隐藏键盘
									intent = new Intent(context,
											SearchListActivity.class);
									bundle.putString("keyword", keyword);
									intent.putExtras(bundle);
									startActivity(intent);
									APIResult.AResult.CountCode(5, "searchinfo", 0,
											sharedPreferences.getInt("uid", 0),
											"search?keyword="
													+ Uri.encode(Uri
															.encode(keyword)),
											new APIResult.CallbackHandler() {
												@Override
												public void getResult(
														APIResult.CallBackResult result) {
												}
											});
									return false;
								}
							}
							return false;
						}
					});

			/**
			 * 清除搜索框已有关键字
			 */
			btn_keyword_clear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					et_search_keyword.setText(null);
				}
			});

			/**
			 * 搜索界面取消按钮
			 */
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示历史记录
					listSearchRecord = getSearchRecord();
					// The table is queried twice: listSearchRecord decides visibility, while a
					// second query feeds the adapter.
					SimpleAdapter adapter2 = new SimpleAdapter(context,
							getSearchRecord(), R.layout.search_title2,
							new String[] { "keyword" },
							new int[] { R.id.tv_search_title2 });
					gv_search_keyword.setAdapter(adapter2);
					et_search_keyword.setText(null);

					if (listSearchRecord != null && !listSearchRecord.isEmpty()) {
						relativeLayout5.setVisibility(View.VISIBLE);
					} else {
						relativeLayout5.setVisibility(View.GONE);
					}
					relativeLayout3.setVisibility(View.VISIBLE);
				}
			});

			APIResult.AResult.getHotSearch(new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					// The click listener is registered inside this callback, so hot items only
					// respond once the response has been parsed.
					listHotSearch = JsonProxy.JsongetHotSearch(result.value);
					HotSearchAdapter adapter = new HotSearchAdapter(context,
							0, listHotSearch);
					gv_hot_search.setAdapter(adapter);

					/**
					 * 热门搜索项目点击
					 */
					gv_hot_search.setOnItemClickListener(new GridView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							imm.hideSoftInputFromWindow(et_search_keyword.getWindowToken(), 0); //强制隐藏键盘
							// Position maps straight onto listHotSearch because that list backs
							// the adapter.
							String videoname = listHotSearch.get(position).videoname;// 热门搜索项目名称
							et_search_keyword.setText(videoname);

							keyword = videoname;
							intent = new Intent(context,
									SearchListActivity.class);
							bundle.putString("keyword", keyword);
							intent.putExtras(bundle);
							startActivity(intent);

							APIResult.AResult.CountCode(5,
									"searchinfo",
									0,
									sharedPreferences.getInt("uid", 0),
									"search?keyword="
											+ Uri.encode(Uri.encode(keyword)),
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

			/**
			 * 清空搜索记录
			 */
			btn_delete_searchrecord.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removes every row. The grid keeps its old adapter but is hidden; the next
					// onStart or cancel re-query finds the table empty and keeps it hidden.
					db.delete("searchrecord", null, null);
					relativeLayout5.setVisibility(View.GONE);
				}
			});

		} else {
			// Offline layout: search bar, history and hot-search sections hidden, no-network panel
			// shown.
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout5.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.GONE);
			relativeLayout6.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 离线打开时onCreate只显示了无网络提示，各栏没有监听，保持隐藏
		if (relativeLayout6.getVisibility() == View.VISIBLE) {
			return;
		}
		// 显示历史记录
		listSearchRecord = getSearchRecord();
		// Runs after onCreate and again when returning from SearchListActivity, so the history is
		// re-read and the search box cleared each time the screen becomes visible.
		SimpleAdapter adapter2 = new SimpleAdapter(context, getSearchRecord(),
				R.layout.search_title2, new String[] { "keyword" },
				new int[] { R.id.tv_search_title2 });
		gv_search_keyword.setAdapter(adapter2);
		et_search_keyword.setText(null);

		if (listSearchRecord != null && !listSearchRecord.isEmpty()) {
			relativeLayout5.setVisibility(View.VISIBLE);
		} else {
			relativeLayout5.setVisibility(View.GONE);
		}
		relativeLayout3.setVisibility(View.VISIBLE);
	}

	/**
	 * 界面销毁时释放内存
	 */
	protected void onDestroy() {
		super.onDestroy();

		// Releases the views held by the recycler once the activity is destroyed.
		mViewRecycler.recycleAllActiveViews();// 释放内存
	}

	/**
	 * 查询数据库获取搜索记录关键字
	 */
	public List<Map<String, Object>> getSearchRecord() {
		Cursor cursor = null;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		// Distinct keyword values ordered by updatetime, newest first, limited to "6", so the list
		// holds at most six keywords.
		cursor = db.query(true, "searchrecord", new String[] { "keyword" },
				null, null, null, null, "updatetime DESC", "6");

		// The while loop moves to the first row, and the for loop then walks every row with
		// moveToPosition, ending on the last one, so the next moveToNext returns false. With three
		// rows: while moves to 0, for adds rows 0, 1, 2, then the loop stops. An empty cursor
		// skips both loops and returns an empty list.
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				String keyword = cursor.getString(cursor
						.getColumnIndex("keyword"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("keyword", keyword);

				list.add(map);
			}
		}
		// The cursor is closed before returning; a query that throws leaves it unclosed.
		cursor.close();
		return list;
	}


	/**
	 * Returns true only when v is an EditText and the point lies outside its window rectangle. The
	 * comparisons are strict, so edges count as outside: with left 20 and width 300, right is 320,
	 * and x = 20 or x = 320 both return true.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press the keyboard is hidden first if needed, and then the normal activity
		// dispatch runs.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				// This local imm shadows the field and is fetched fresh, with a null check before
				// use.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
