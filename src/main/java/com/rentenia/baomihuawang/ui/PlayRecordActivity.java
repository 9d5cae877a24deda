/*
 * Lists up to ten of the most recently updated playback records from the local "playrecord" table
 * and replays one when it is tapped. onCreate opens the database, and building BAdapter reads the
 * rows once through getPlayRecord into a list of maps keyed by column name. getView sizes each row
 * from the screen dimensions and loads its thumbnail with the image loader. A tap copies the
 * chosen map's four fields into the extras for VideoPlayActivity and sends a CountCode report with
 * that video id, ignoring the reply. The back button only finishes the activity.
 */
package com.rentenia.baomihuawang.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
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
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.rentenia.db.DBHelper;
import com.com.baomihuawang.androidclient.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayRecordActivity extends SquareDanceActivity {
	Context context;
	/**
	 * Shared by every item click; each click overwrites the same four extras keys before starting
	 * the player.
	 */
	Intent intent;
	ViewRecycler mViewRecycler = new ViewRecycler();
	SharedPreferences sharedPreferences;
	private ListView lv_play_record;
	Button btn_playrecord_back;

	SQLiteDatabase db;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playrecord);
		context = this;
		intent = new Intent();
		// db must be set before the adapter is built, because the adapter's field initializer
		// calls getPlayRecord.
		db = DBHelper.getDB(context);
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);

		lv_play_record = (ListView) findViewById(R.id.lv_play_record);
		btn_playrecord_back=(Button) findViewById(R.id.btn_playrecord_back);
		BAdapter bAdapter = new BAdapter(context);
		lv_play_record.setAdapter(bAdapter);

		lv_play_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each item is a map built by getPlayRecord, so "videoid" holds an Integer and the
				// other keys hold Strings.
				@SuppressWarnings("unchecked")
				HashMap<String, Object> map = (HashMap<String, Object>) parent
						.getItemAtPosition(position);
				intent.setClass(context, VideoPlayActivity.class);
				Bundle bundle = new Bundle();
				// Unboxing throws if the map has no "videoid"; getPlayRecord always stores one as
				// an Integer.
				bundle.putInt("videoid", (Integer) map.get("videoid"));
				bundle.putString("videoname", (String) map.get("videoname"));
				bundle.putString("videoimgurl", (String) map.get("videoimgurl"));
				bundle.putString("videourl", (String) map.get("videourl"));
				intent.putExtras(bundle);
				startActivity(intent);
				APIResult.AResult.CountCode(5, "videoplay", (Integer) map.get("videoid"),
						sharedPreferences.getInt("uid", 0), "playhistory",
						new APIResult.CallbackHandler() {

							public void getResult(APIResult.CallBackResult result) {

							}
						});

			}
		});
		/** 返回 **/
		btn_playrecord_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
	}

	/**
	 * 获取数据库的播放记录
	 */
	public List<Map<String, Object>> getPlayRecord() {
		List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
		// Selects distinct rows over the four columns, newest updatetime first, capped at 10 by
		// the string limit argument; for example, twelve stored records yield only the ten latest.
		Cursor cursor = db.query(true, "playrecord", new String[] { "videoid",
				"videoname", "videoimgurl", "videourl" }, null, null, null,
				null, "updatetime DESC", "10");
		// The first moveToNext lands on row 0, and the inner loop walks every position up to the
		// last. The next moveToNext therefore returns false, so each row is added exactly once. An
		// empty cursor skips both loops and returns an empty list.
		while (cursor.moveToNext()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				// Column indexes are looked up again for every row; the names match the projection
				// above, so each one is found.
				int videoid = cursor.getInt(cursor.getColumnIndex("videoid"));
				String videoname = cursor.getString(cursor
						.getColumnIndex("videoname"));
				String videoimgurl = cursor.getString(cursor
						.getColumnIndex("videoimgurl"));
				String videourl = cursor.getString(cursor
						.getColumnIndex("videourl"));
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("videoid", videoid);
				map.put("videoname", videoname);
				map.put("videoimgurl", videoimgurl);
				map.put("videourl", videourl);
				datas.add(map);
			}
		}
		cursor.close();
		return datas;
	}

	public class BAdapter extends BaseAdapter {
		Context context;
		/**
		 * Initialized before the constructor body runs, so the records are read once per adapter;
		 * later changes to the table are not shown until a new adapter is built.
		 */
		List<? extends Map<String, Object>> list = getPlayRecord();
		ImageLoader imageLoader;

		BAdapter() {

		}

		BAdapter(Context context) {
			this.context = context;
			imageLoader = ImageLoader.getInstance();
			// init runs on the shared ImageLoader instance each time an adapter is built with a
			// context.
			imageLoader.init(ImageLoaderConfiguration
					.createDefault(context));

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflated without a parent; a recycled convertView keeps its views, and the size,
			// image and text are set again below.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.classificationlist_item, null);
			RelativeLayout rl_list = (RelativeLayout) convertView
					.findViewById(R.id.rl_list);
			ImageView iv_classification_list = (ImageView) convertView
					.findViewById(R.id.iv_classification_list);
			TextView tv_classification_list = (TextView) convertView
					.findViewById(R.id.tv_classification_list);
			// 屏幕宽高
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			// The cast requires the adapter's context to be an Activity, as the one passed in
			// onCreate is.
			int height = display.getHeight();
			int width = display.getWidth();
			// 动态设置图标大小
			ViewGroup.LayoutParams iparams = iv_classification_list.getLayoutParams();
			// On a 1280 by 720 screen the image becomes 128 high and 180 wide, and the row below
			// becomes 138 high, leaving 10 pixels beyond the image.
			iparams.height = height / 10;
			iparams.width = width / 4;
			iv_classification_list.setLayoutParams(iparams);
			// 动态设置Item高度
			ViewGroup.LayoutParams rlparams = rl_list.getLayoutParams();
			rlparams.height = height / 10 + 10;
			rl_list.setLayoutParams(rlparams);
			// 加载视频图标
			imageLoader.displayImage((String) list.get(position).get("videoimgurl"),
					iv_classification_list);
			// Stored names may contain the HTML entity "&nbsp;", which is removed before display;
			// a null name would throw here.
			tv_classification_list.setText(((String) list.get(position).get("videoname"))
					.replaceAll("&nbsp;", ""));

			return convertView;
		}

	}

}
