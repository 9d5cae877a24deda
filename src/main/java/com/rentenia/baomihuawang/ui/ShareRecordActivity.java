/*
 * Lists up to ten of the most recent share records stored in the local sharerecord table and opens
 * VideoPlayActivity for the tapped one. onCreate opens the database before building BAdapter,
 * whose list field calls getShareRecord as the adapter is created, so db must be set first. Each
 * row is a HashMap of videoid, videoname, videoimgurl and videourl. The click handler reads the
 * same keys back from that map and also reports a play count under the "sharehistory" tag. The
 * list is read once, so records added while the screen is open do not appear.
 */
package com.rentenia.baomihuawang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.APIResult.CallBackResult;
import com.rentenia.baomihuawang.utils.APIResult.CallbackHandler;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareRecordActivity extends SquareDanceActivity
{

	ListView lv_share_record;
	Button btn_sharerecord_back;
	Intent intent;
	Context context;


	SQLiteDatabase db;
	SharedPreferences sharedPreferences;
	ViewRecycler mViewRecycler = new ViewRecycler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharerecord);
		context = this;
		// One Intent instance is reused for every tap; each tap sets its target class and adds a
		// new bundle of extras.
		intent = new Intent();
		db = DBHelper.getDB(context);
		sharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);

		lv_share_record = (ListView) this.findViewById(R.id.lv_share_record);
		btn_sharerecord_back = (Button) this.findViewById(R.id.btn_sharerecord_back);

		BAdapter adapter = new BAdapter(context);
		lv_share_record.setAdapter(adapter);

		lv_share_record.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Object item = parent.getItemAtPosition(position);
				// The cast holds because getShareRecord builds each row as a HashMap and getItem
				// returns it unchanged.
				HashMap<String, Object> hashMap = (HashMap<String, Object>) item;

				intent.setClass(context, VideoPlayActivity.class);
				Bundle bundle = new Bundle();
				// The unboxing cast requires a non-null videoid in the row map; getShareRecord
				// always stores it as an int.
				bundle.putInt("videoid", (Integer) hashMap.get("videoid"));
				bundle.putString("videoname", (String) hashMap.get("videoname"));
				bundle.putString("videoimgurl", (String) hashMap.get("videoimgurl"));
				bundle.putString("videourl", (String) hashMap.get("videourl"));
				intent.putExtras(bundle);
				startActivity(intent);

				// 分享历史记录点击量
				String ForwardTag = "sharehistory";
				// The play count is sent after playback is started, and its result is ignored.
				APIResult.AResult.CountCode(5, "videoplay", (Integer) hashMap.get("videoid"), sharedPreferences.getInt("uid", 0), ForwardTag, new CallbackHandler() {
					@Override
					public void getResult(CallBackResult result) {
					}
				});
			}
		});


		btn_sharerecord_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		mViewRecycler.recycleAllActiveViews();
	}

	/**
	 * Returns at most ten rows from sharerecord, newest updatetime first; an empty table gives an
	 * empty list. The outer moveToNext lands on the first row. The inner loop then reads every row
	 * by position and leaves the cursor on the last one, so the next moveToNext returns false and
	 * each row is added once.
	 */
	public List<Map<String, Object>> getShareRecord()
	{
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Distinct applies only to the four selected columns, so records that differ only in
		// updatetime count as one.
		Cursor cursor = db.query(true, "sharerecord", new String[]
		{"videoid", "videoname", "videoimgurl", "videourl"}, null, null, null, null, "updatetime DESC", "10");
		while (cursor.moveToNext())
		{
			for (int i = 0; i < cursor.getCount(); i++)
			{
				cursor.moveToPosition(i);
				int videoid = cursor.getInt(cursor.getColumnIndex("videoid"));
				String videoname = cursor.getString(cursor.getColumnIndex("videoname"));
				String videoimgurl = cursor.getString(cursor.getColumnIndex("videoimgurl"));
				String videourl = cursor.getString(cursor.getColumnIndex("videourl"));


				Map<String, Object> map = new HashMap<String, Object>();
				map.put("videoid", videoid);
				map.put("videoname", videoname);
				map.put("videoimgurl", videoimgurl);
				map.put("videourl", videourl);
				list.add(map);
			}
		}
		cursor.close();
		return list;
	}

	public class BAdapter extends BaseAdapter
	{

		Context context;
		ImageLoader imageLoader;
		/**
		 * Filled when the adapter is created, before either constructor body runs; it relies on
		 * the outer db field already being set.
		 */
		List<? extends Map<String, Object>> list = getShareRecord();

		/**
		 * Only the context constructor sets the context and image loader that getView uses.
		 */
		BAdapter()
		{
		}

		BAdapter(Context context)
		{
			this.context = context;
			this.imageLoader = ImageLoader.getInstance();
			// Initializes the shared ImageLoader singleton with default settings on each
			// construction.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			View vi = convertView;
			// A recycled convertView is reused as is; only a null one is inflated.
			if (convertView == null)
				vi = LayoutInflater.from(this.context).inflate(R.layout.classificationlist_item, null);

			RelativeLayout rl_list = (RelativeLayout) vi.findViewById(R.id.rl_list);
			ImageView iv_classification_list = (ImageView) vi.findViewById(R.id.iv_classification_list);
			TextView tv_classification_list = (TextView) vi.findViewById(R.id.tv_classification_list);

			//取得屏幕高度和宽度
			int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();

			ViewGroup.LayoutParams lp = iv_classification_list.getLayoutParams();
			// Example: on a display 1920 high and 1080 wide, the image is 192 by 270 pixels and
			// the row is 202 pixels high, ten pixels taller than the image.
			lp.height = h / 10;
			lp.width = w / 4;
			iv_classification_list.setLayoutParams(lp);

			ViewGroup.LayoutParams lp1 = rl_list.getLayoutParams();
			lp1.height = h / 10 + 10;
			rl_list.setLayoutParams(lp1);

			ImageView iv = iv_classification_list;
			// The loader fetches the image at videoimgurl into this row's view.
			imageLoader.displayImage((String) list.get(position).get("videoimgurl"), iv);
			// Fails on a null videoname; "&nbsp;" entities are stripped from the name before it is
			// displayed.
			tv_classification_list.setText(((String) list.get(position).get("videoname")).replaceAll("&nbsp;", ""));
			return vi;
		}

	}

}
