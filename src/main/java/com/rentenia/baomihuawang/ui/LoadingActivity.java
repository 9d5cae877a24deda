/*
 * Lists the downloads that are still unfinished as rows, and each row controls and shows one
 * download. When onCreate found a network, onStart asks InfoDao for the unfinished paths and
 * builds one row per path with createDownload. Each row gets a MyListener, whose constructor
 * starts its Downloader at once. That listener's Handler receives progress messages and updates
 * the text, the image size and the thumbnail. When the byte count reaches the length it marks the
 * row "downloaded" in the shared database and removes the row. Without a network, the list is
 * hidden and relativeLayout3 is shown instead.
 */
package com.rentenia.baomihuawang.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentenia.async.AsyncBitmapLoaderIV;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.db.DBHelper;
import com.rentenia.entity.download;
import com.rentenia.multithreading.Downloader;
import com.rentenia.multithreading.InfoDao;
import com.com.baomihuawang.androidclient.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LoadingActivity extends SquareDanceActivity{
	SQLiteDatabase db;
	
	/**
	 * Set only in onCreate, so a later onStart uses the network state from when the activity was
	 * created.
	 */
	boolean isNetwork;
	
	private LinearLayout rootLinearLayout;
	RelativeLayout  relativeLayout3;
	LinearLayout ll_list;
	Context context;
	List<Map<String, String>> data;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load);
		context=this;
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		rootLinearLayout = (LinearLayout) this.findViewById(R.id.root);
		ll_list = (LinearLayout) this.findViewById(R.id.ll_list);
		db = DBHelper.getDB(context);//获取连接
		
		//检测网络是否连接
		isNetwork = Util.checkNetworkStatus(context);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// The whole list is rebuilt on every start, so it shows the current set of unfinished
		// paths.
		if(isNetwork){
			InfoDao dao = new InfoDao(this);
			List<String> path = dao.queryUndone();
			// Clearing first keeps rows from piling up when the activity starts again.
			rootLinearLayout.removeAllViews();	
			for(String downloadpath : path ){
				createDownload(downloadpath);
			}
		}else{
			relativeLayout3.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns null when no row matches videourl; when several rows match, only the first is read.
	 */
	public download getdownloadurl(String videourl){
		download download = null;
		Cursor cursor=db.query("download",null,"videourl=?",new String[]{videourl},null,null,null);
		if(cursor.moveToNext()){
			download = new download();
			download.setVideoname(cursor.getString(cursor.getColumnIndex("videoname")));
			download.setVideoimgurl(cursor.getString(cursor.getColumnIndex("videoimgurl")));
		}
		cursor.close();
		return download;
	}

     /**
      * The row layout is read by child position: image at 0, a name and size block at 1, then the
      * pause button at 2 and the delete button at 3.
      */
     private void createDownload(String path){

		LayoutInflater inflater =(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE); //取得xml
		LinearLayout line = (LinearLayout) inflater.inflate(R.layout.download_style, null); //从xml引进布局
	    ImageView imageView = (ImageView) line.getChildAt(0);
		LinearLayout ll_name_size = (LinearLayout) line.getChildAt(1);
		TextView tv_name = (TextView) ll_name_size.getChildAt(0);
		TextView textView = (TextView) ll_name_size.getChildAt(1);
		Button button = (Button) line.getChildAt(2);
		Button btn_delete = (Button) line.getChildAt(3);
		// Captured once as final so the delete listener can use it after this method returns.
		final String name = getdownloadurl(path).getVideoname();
		btn_delete.setOnClickListener(new Button.OnClickListener(){
			 @Override
			 public void onClick(View v) {
				 db.delete("download","videoname=?",new String[]{name});
				 String sdPath = getSDPath();
				 File file = new File(sdPath+name+".mp4");
				 // Canonical paths resolve "..", so a name that would point outside the download
				 // folder fails the check and nothing is deleted.
				 if (isInsideFolder(new File(sdPath), file) && file.exists()){
					file.delete();
				 }
				 // The text view sits in the name and size block, which sits in the inflated row,
				 // so its grandparent is the whole row.
				 rootLinearLayout.removeView((View) textView.getParent().getParent());
			 }
		});
		// The MyListener constructor rethrows a failed download start; the catch then returns
		// before addView, so that path gets no row.
		try {
				button.setOnClickListener(new MyListener(tv_name,textView,imageView,path));
				rootLinearLayout.addView(line);
				
		} catch (Exception e) {
		  e.printStackTrace();
		  return;
		}
	}
	
	/**
	 * One instance belongs to each row and owns that row's Downloader and progress Handler.
	 */
	private final class MyListener implements View.OnClickListener{
		private Downloader downloader;
		private TextView textView;
		private TextView tv_name;
		private ImageView imageView;
		/**
		 * Stays 0 until a what==0 message arrives, so progress before then is shown against 0.00M.
		 */
		private int fileLen;
		private String name;
		String videoimg;
		private AsyncBitmapLoaderIV asyncLoader = new AsyncBitmapLoaderIV();
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						// Message 0 carries the total length and message 1 the bytes done so far.
						fileLen = msg.getData().getInt("fileLen");
						break;
					case 1:
						final int done = msg.getData().getInt("done");
						tv_name.setText(name);
						// 格式化后的文字要再解析成数字，用固定的小数点
						DecimalFormat df=new DecimalFormat("#####0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH)); 
						// For example, done=2500000 formats as "2500000.00", parses back to
						// 2500000.0 and divides to 2.5, giving "2.50M".
						textView.setText(df.format(Double.parseDouble(df.format(done))/1000/1000)+"M"+"/"+df.format(Double.parseDouble(df.format(fileLen))/1000/1000)+"M");

						// 设置下载页面图片信息
						int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
						int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
						ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
						// On a 1080x1920 screen this gives 192 px high and 270 px wide.
						layoutParams.height = h / 10;
						layoutParams.width = w / 4;
						imageView.setLayoutParams(layoutParams);

						// 通过url获得图片
						final ImageView iv = imageView;
						Bitmap downloadBitmap = asyncLoader.loadBitmap(iv, videoimg,
								new AsyncBitmapLoaderIV.ImageCallBack() {
									@Override
									public void imageLoad(ImageView imageView, Bitmap bitmap) {
										iv.setImageBitmap(bitmap);
									}
						});
						// A null result means no cached bitmap yet, so the placeholder is shown
						// until the callback sets the loaded image.
						if (downloadBitmap == null) {
							iv.setImageResource(R.drawable.rentenia);
						} else {
							iv.setImageBitmap(downloadBitmap);
						}
						//判断下载完成
						if(done == fileLen){
							ContentValues values = new ContentValues();
							values.put("state", "downloaded");
							db.update("download", values,"videoname=?",new String[]{name});
							LoadingActivity.this.rootLinearLayout.removeView((View) textView.getParent().getParent());
						}
					break;
				}
			}
		};

		public MyListener(TextView tv_name,TextView textView, ImageView imageView, String path){
			this.tv_name = tv_name;
			this.textView = textView;
			this.imageView = imageView;
			// Each call makes its own query for the same path.
			name = getdownloadurl(path).getVideoname();
			videoimg = getdownloadurl(path).getVideoimgurl();
			downloader = new Downloader(getApplicationContext(), handler);
			try {
				// The download starts as the listener is built, before any click.
				downloader.download(path,3);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "下载过程中出现异常", Toast.LENGTH_SHORT).show();
				// The toast shows first; then the exception goes to createDownload.
				throw new RuntimeException(e);
			}

		}
		@Override
		public void onClick(View v) {
			Button view = (Button) v;
			// The button label works as the state: the paused label means the download is running.
			if("暂停".equals(view.getText())){
				downloader.pause();
				view.setText("下载");
			}else{
				downloader.resume();
				view.setText("暂停");
			}
		}
	}

	private boolean isInsideFolder(File base, File file) {
		try {
			// The trailing separator stops a sibling folder that shares the prefix, such as
			// "/sd/baomihuawang2", from matching.
			String basePath = base.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public String getSDPath(){
		File sdDir = Environment.getExternalStorageDirectory(); // 未挂载时文件读不到，路径照旧
		boolean sdCardExist = Environment.getExternalStorageState()
		.equals(android.os.Environment.MEDIA_MOUNTED);
		if(sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();
		}
		// The trailing slash lets callers append a file name directly.
		return sdDir.toString()+"/baomihuawang/";
	}
}
