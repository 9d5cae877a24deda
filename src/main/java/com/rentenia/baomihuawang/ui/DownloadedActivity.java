/*
 * Lists the videos stored in the local "download" table with state "downloaded", newest update
 * first, in a swipe list. Swiping a row reveals a remove button that deletes the table rows with
 * that video name and its .mp4 file from the baomihuawang folder on external storage. Tapping a
 * row plays the local file in DownloadVideoPlayActivity and reports a play event. The list is
 * rebuilt in both onCreate and onResume, so the first display queries the table twice.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.rentenia.adapter.DownloadedAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.SwipeListView;
import com.rentenia.db.DBHelper;
import com.com.baomihuawang.androidclient.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadedActivity extends SquareDanceActivity {		

	Context context;
	SwipeListView lv_downloaded;
	String videourl;
	SQLiteDatabase db;
	Intent intent;
	SharedPreferences sharedPreferences;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downloaded);
		context=this;
		intent = new Intent();
		db = DBHelper.getDB(context);
		sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
		lv_downloaded = (SwipeListView)findViewById(R.id.lv_downloaded);
		showListView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showListView();
	}
	
	public void showListView()
	{
		// Each call runs a fresh query and attaches a new adapter and new listeners.
		DownloadedAdapter adapter = new DownloadedAdapter(this,context, 0, getDownload("downloaded"));
		adapter.RightClickListener = new DownloadedAdapter.OnRightClick() {
			public void onItemRightClick(View v, int index) {
				lv_downloaded.hiddenRight();
				switch (v.getId()) {
				case R.id.bt_remove:
					// The table is queried again to map the index to a name, so this relies on the
					// order being the same as when the list was shown. The delete then removes
					// every row with that name.
					String videoname = (String) getDownload("downloaded").get(index).get("videoname");
					db.delete("download", "videoname=?", new String[]{videoname});
					// The path is built the same way as for playback, for example
					// "<external>/baomihuawang/clip.mp4" for a video named "clip".
					File file = new File(getSDPath()+videoname+".mp4");
					if(file.exists())
					{	
						file.delete();
					}	
					showListView();
					break;
				default:
					break;
				}				
			}		
		};
		lv_downloaded.OnScrollView = new SwipeListView.ScrollViewHandler() {

			public int getWidthByView(View v) {
				// 150 is used when the remove button cannot be looked up in the row.
				int scrollWidth=150;
				try {
					scrollWidth = v.findViewById(R.id.bt_remove).getWidth();
				} catch (Exception e) {
				}
				return scrollWidth;
			}		
		};
		lv_downloaded.setAdapter(adapter);
		
		lv_downloaded.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Items are the HashMaps built by getDownload, where "videoid" is stored as a
				// boxed Integer, so the casts below hold.
				HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);

				// Plays the local file; the stored remote "videourl" column is not used here.
				videourl = getSDPath()+(String) item.get("videoname")+".mp4";
				// The intent field is reused across taps; putExtras writes the same four keys each
				// time, replacing the earlier values.
				intent.setClass(context, DownloadVideoPlayActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("videoid", (Integer) item.get("videoid"));
				bundle.putString("videoname", (String) item.get("videoname"));
				bundle.putString("videoimgurl", (String) item.get("videoimgurl"));
				bundle.putString("videourl", videourl);
				intent.putExtras(bundle);
				startActivity(intent);
				APIResult.AResult.CountCode(5, "videoplay", (Integer) item.get("videoid"), sharedPreferences.getInt("uid", 0), "download", new APIResult.CallbackHandler(){
					public void getResult(APIResult.CallBackResult result) {
					}							
				});
			}					
		});	
	}
	

	public String getSDPath()
	{ 
		File sdDir = Environment.getExternalStorageDirectory(); // 未挂载时文件读不到，路径照旧
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);   //判断sd卡是否存在 
		if(sdCardExist)
		{                               
			sdDir = Environment.getExternalStorageDirectory();//获取跟目录 
		}   
		// The result always ends with a slash, so callers append the file name directly.
		return sdDir.toString()+"/baomihuawang"+"/"; 

	}
	public List<Map<String, Object>> getDownload(String state)
    {
    	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    	 Cursor cursor = db.query("download", new String[] {
    			 "videoid", "videoname", "videoimgurl", "videourl"},"state=?", new String[]{state}, null, null, "updatetime DESC"); 
    	 // moveToNext moves to the first row, and the for loop then visits every row by position,
    	 // leaving the cursor on the last row so the while exits. For 3 rows, 3 maps are added. An
    	 // empty result adds none.
    	 while(cursor.moveToNext())
    	 {
    		 for(int i=0;i<cursor.getCount();i++)
    		 {   			
    			 cursor.moveToPosition(i);      			
    			 int videoid = cursor.getInt(cursor.getColumnIndex("videoid"));
    			 String videoname = cursor.getString(cursor.getColumnIndex("videoname"));
    			 String videoimgurl = cursor.getString(cursor.getColumnIndex("videoimgurl"));
    			 String videourl = cursor.getString(cursor.getColumnIndex("videourl"));
    			 Map<String, Object> map=new HashMap<String, Object>();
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
}
