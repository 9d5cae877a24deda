/*
 * Runs a keyword search against the remote API and shows the results in a grid with pull-down
 * reload and pull-up paging. Every full reload goes through init, which fetches page 1, swaps in a
 * new adapter, records the keyword with a timestamp in the local searchrecord table, and wires
 * item taps to open VideoPlayActivity. Reloads start from onCreate, the keyboard search action,
 * the tab radio group and the header refresh. The footer refresh appends later pages using the
 * shared page counter. The progress dialog that onCreate, the search action and the tabs show
 * before calling init is dismissed through the handler once page 1 arrives.
 */
package com.rentenia.baomihuawang.ui;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenia.adapter.SearchListAdapter2;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.APIResult.CallBackResult;
import com.rentenia.baomihuawang.utils.APIResult.CallbackHandler;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.rentenia.refresh.PullToRefreshView;
import com.com.baomihuawang.androidclient.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Calendar;
import java.util.List;

public class SearchListActivity extends SquareDanceActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener
{

	SQLiteDatabase db;

	String systemtime;
	SharedPreferences sharedPreferences;
	SearchListAdapter2 adapter;
	InputMethodManager imm;

	Context context;
	Intent intent;
	Bundle bundle;

	EditText et_searchlist_keyword;
	Button btn_searchlist_cancel, btn_searchlist_clear;
	String keyword;

	GridView lv_search_list;
	/**
	 * Rows currently shown. init replaces this with a new list, and the footer refresh uses that
	 * change to notice a reload that happened while its request was pending.
	 */
	List<JsonProxy.SearchResult> listSearchList = null;
	/**
	 * Last page fetched by the footer refresh, kept only until it is appended.
	 */
	List<JsonProxy.SearchResult> listSearchList2 = null;
	private ProgressDialog progressDialog = null;
	ViewRecycler mViewRecycler = new ViewRecycler();

	RadioGroup searchlist_radiogroup;
	RadioButton tab_new_release, tab_relative;

	/**
	 * Search mode passed to getSearchList: 1 for the new-release tab, 0 for the relative tab. It
	 * starts at 1.
	 */
	int searchType = 1;
	/**
	 * Next page number the footer refresh asks for. init resets it to 2 because init itself loads
	 * page 1, and each appended page raises it by one.
	 */
	int page = 2;

	PullToRefreshView mPullToRefreshView;

	private static final int MESSAGETYPE_01 = 1;
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only MESSAGETYPE_01 is handled; it dismisses whichever dialog the progressDialog
			// field holds at that moment.
			switch (msg.what)
			{
				case MESSAGETYPE_01:

					progressDialog.dismiss();
					break;

				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlist);
		imm = ((InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE));
		context = this;
		intent = getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry extras with a "keyword" entry; otherwise getExtras
		// returns null and this line throws.
		keyword = bundle.getString("keyword");

		db = DBHelper.getDB(context);
		sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);

		lv_search_list = (GridView) this.findViewById(R.id.lv_search_list);
		searchlist_radiogroup = (RadioGroup) this.findViewById(R.id.searchlist_radiogroup);
		tab_new_release = (RadioButton) this.findViewById(R.id.tab_new_release);
		tab_relative = (RadioButton) this.findViewById(R.id.tab_relative);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.refresh_searchlist);

		et_searchlist_keyword = (EditText) this.findViewById(R.id.et_searchlist_keyword);
		btn_searchlist_cancel = (Button) this.findViewById(R.id.btn_searchlist_cancel);
		btn_searchlist_clear = (Button) this.findViewById(R.id.btn_searchlist_clear);


		// 下拉刷新&上拉加载监听
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		searchlist_radiogroup.setOnCheckedChangeListener(new RadioGroupListener());
		et_searchlist_keyword.setText(keyword);

		// Only the keyboard's search action triggers a search; other actions fall through to
		// return false.
		et_searchlist_keyword.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				if (actionId == EditorInfo.IME_ACTION_SEARCH)
				{
					keyword = et_searchlist_keyword.getText().toString();
					// An empty box only hides the keyboard and shows a toast; nothing is fetched
					// and the current results stay.
					if (keyword == null || "".equals(keyword))
					{
						imm.hideSoftInputFromWindow(et_searchlist_keyword.getWindowToken(), 0);
						Toast.makeText(context, "搜索关键字不能为空！", Toast.LENGTH_LONG).show();
					}
					else
					{
						imm.hideSoftInputFromWindow(et_searchlist_keyword.getWindowToken(), 0);

						progressDialog = ProgressDialog.show(context, "搜索", "正在搜索中,请稍候!");
						init();

						// 搜索量统计
						String ForwardTag = "search?keyword=" + Uri.encode(Uri.encode(keyword));

						// The keyword is percent-encoded twice for the statistics tag, so "a b"
						// becomes "a%20b" and then "a%2520b". The count call's result is ignored.
						APIResult.AResult.CountCode(5, "searchinfo", 0, sharedPreferences.getInt("uid", 0), ForwardTag, new CallbackHandler()
						{
							@Override
							public void getResult(CallBackResult result)
							{

							}
						});
					}
				}

				// Returning false lets the editor's default action handling run as well.
				return false;
			}

		});


		btn_searchlist_clear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				et_searchlist_keyword.setText(null);
			}

		});

		btn_searchlist_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}

		});

		// The first search runs with the keyword passed in and the default search mode 1.
		progressDialog = ProgressDialog.show(context, "搜索", "正在搜索中,请稍候!");
		init();

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
		// 搜索中关闭界面：对话框随窗口一起关闭，之后的dismiss不再作用于它
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Reloads page 1 for the current keyword and searchType. The callback replaces the list and
	 * adapter rather than appending, so rows added by paging are dropped.
	 */
	public void init()
	{
		// 重新加载第一页，下一次上拉从第二页开始
		page = 2;
		// The keyword is encoded once here, unlike the double-encoded statistics tag.
		APIResult.AResult.getSearchList(Uri.encode(keyword), searchType, 1, new CallbackHandler()
		{
			public void getResult(CallBackResult result)
			{

				listSearchList = JsonProxy.JsongetSearchResult(result.value);
				adapter = new SearchListAdapter2(context, 0, listSearchList);
				lv_search_list.setAdapter(adapter);

				// 通知主线程关闭进度框
				new Thread()
				{
					@Override
					public void run()
					{
						// The handler was created with the activity on the main thread, so sending
						// it a message makes the dismiss run there rather than in this callback.
						Message msg = new Message();
						msg.what = MESSAGETYPE_01;
						handler.sendMessage(msg);
					}
				}.start();

				//更新搜索记录
				db.delete("searchrecord", "keyword=?", new String[]
				{keyword});
				Calendar c = Calendar.getInstance();// 取得当前时间的年月日
				int year = c.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, which is why month + 1 is formatted below; January
				// gives 0 and is stored as "01".
				int month = c.get(Calendar.MONTH);
				int day = c.get(Calendar.DAY_OF_MONTH);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				int second = c.get(Calendar.SECOND);
				// 系统当前时间
				systemtime = year + "/" + format(month + 1) + "/" + format(day) + " " + format(hour) + ":" + format(minute) + ":"
						+ format(second);

				// Together with the delete above, this insert leaves one searchrecord row per
				// keyword, holding the latest search time.
				ContentValues values = new ContentValues();
				values.put("keyword", keyword);
				values.put("updatetime", systemtime);
				db.insert("searchrecord", null, values);


				// The listener is set again on every reload. It reads listSearchList at tap time,
				// so a position indexes the list as currently shown, including appended pages.
				lv_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{

					public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
					{

						int videoid = listSearchList.get(position).getIMDBID();
						String videoname = null;
						try
						{
							// Film names arrive URL-encoded and are decoded as UTF-8. If decoding
							// fails, videoname stays null and is still passed on.
							videoname = URLDecoder.decode(listSearchList.get(position).getFILMNAME(), "utf-8");
						}
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}

						String videoimgurl = listSearchList.get(position).getPLACARD1URL();
						// This reuses the activity's launching intent and its bundle, so the
						// keyword extra and any other extras it carried travel along to
						// VideoPlayActivity.
						intent.setClass(context, VideoPlayActivity.class);
						bundle.putInt("videoid", videoid);
						bundle.putString("videoname", videoname);
						bundle.putString("videoimgurl", videoimgurl);
						bundle.putString("videourl", "");
						intent.putExtras(bundle);
						startActivity(intent);

						// 搜索结果点击量
						String ForwardTag = "search?keyword=" + Uri.encode(Uri.encode(keyword));

						APIResult.AResult.CountCode(5, "videoplay", videoid, sharedPreferences.getInt("uid", 0),ForwardTag,new CallbackHandler()
						{
							@Override
							public void getResult(CallBackResult result)
							{

							}
						});

					}
				});

			}
		});

	}

	/**
	 * Zero-pads a value to at least two digits so each timestamp field has a fixed width: 7 gives
	 * "07" and 12 stays "12". With fixed widths, comparing the timestamps as text orders them by
	 * time.
	 */
	private static String format(int num)
	{
		String value = "";
		value = num + "";
		if (value.length() == 1)
		{
			value = "0" + value;
		}
		return value;
	}

	class RadioGroupListener implements RadioGroup.OnCheckedChangeListener
	{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId)
		{
			// Either tab sets the mode and reloads from page 1 behind a fresh dialog. A checked id
			// matching neither button does nothing.
			if (checkedId == tab_new_release.getId())
			{
				searchType = 1;
				progressDialog = ProgressDialog.show(context, "搜索", "正在搜索中,请稍候!");
				init();
			}
			else if (checkedId == tab_relative.getId())
			{
				searchType = 0;
				progressDialog = ProgressDialog.show(context, "搜索", "正在搜索中,请稍候!");
				init();
			}

		}

	}


	/**
	 * Pulls the next page after a 2-second delay, capturing the list reference and page number
	 * first so the callback can tell whether the grid changed meanwhile. Example: after init, page
	 * is 2; this requests page 2, and on success appends it and sets page to 3. If two pulls both
	 * asked for page 2, the later reply finds page 3 and is dropped. If init ran meanwhile,
	 * listSearchList is a new list and the reply is dropped too.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				// The footer indicator is closed before the request is made, not when the data
				// arrives.
				mPullToRefreshView.onFooterRefreshComplete();
				final List<JsonProxy.SearchResult> shown = listSearchList;
				final int asked = page;
				// 异步获取数据
				APIResult.AResult.getSearchList(Uri.encode(keyword), searchType, page, new CallbackHandler()
				{
					public void getResult(CallBackResult result)
					{
						listSearchList2 = JsonProxy.JsongetSearchResult(result.value);
						// 列表已重新加载，或这一页已经加上：不再追加
						if (shown != listSearchList || asked != page)
						{
							return;
						}

						listSearchList.addAll(listSearchList2);

						adapter.notifyDataSetChanged();

						page = page + 1;
					}
				});

			}
		}, 2000);

	}

	/**
	 * Waits 2 seconds, closes the header indicator, then reloads page 1 through init without
	 * showing a progress dialog.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		mPullToRefreshView.postDelayed(new Runnable()
		{

			@Override
			public void run()
			{
				mPullToRefreshView.onHeaderRefreshComplete();
				init();
			}
		}, 2000);

	}

	/**
	 * Returns true only when the focused view is an EditText and the touch lies outside its
	 * rectangle in the window; edges count as outside because the tests are strict. Example: a
	 * field at left 20 and top 100, 300 wide and 40 high, spans x 20–320 and y 100–140. A touch at
	 * (50, 120) keeps the keyboard, and one at (50, 200) hides it.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event)
	{
		if (v != null && (v instanceof EditText))
		{
			int[] leftTop =
			{0, 0};
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
			{
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			}
			else
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * On each ACTION_DOWN, hides the keyboard when the touch falls outside the focused field, then
	 * hands the event to the normal dispatch. Other actions go straight to the window and fall
	 * back to onTouchEvent when no view consumes them.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
				{
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev))
		{
			return true;
		}
		return onTouchEvent(ev);
	}

}
