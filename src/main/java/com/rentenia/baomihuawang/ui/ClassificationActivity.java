/*
 * Shows the category list when the network check passes: a progress dialog appears,
 * getClassificationList is requested, and its callback fills the list and signals the handler to
 * dismiss the dialog. Tapping a row opens ClassificationDetailActivity with that category's
 * "classid" and "classname". Without a network, relativeLayout2 is hidden, relativeLayout3 is
 * shown, and no request is made.
 */
package com.rentenia.baomihuawang.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentenia.adapter.ClassificationListAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

/**
 * 分类
 */
public class ClassificationActivity extends SquareDanceActivity {
	private ListView lv_classification_list;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	Context context;
	Intent intent;
	/**
	 * Null until the callback parses the response; click positions index it in display order.
	 */
	List<JsonProxy.ClassificationList> listClass = null;
	/**
	 * Set only when the network check passes, which is why onDestroy checks it for null.
	 */
	private ProgressDialog progressDialog = null;
	ViewRecycler mViewRecycler = new ViewRecycler();

	/**
	 * Must equal the case value in handler (1); if the two differ, the message is ignored and the
	 * dialog stays open.
	 */
	private static final int MESSAGETYPE_01 = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classification);

		context = this;
		intent = new Intent();

		lv_classification_list = (ListView) findViewById(R.id.lv_classification_list);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		boolean isNetwork = Util.checkNetworkStatus(context);

		if (isNetwork) {
			// 设置进度条
			progressDialog = ProgressDialog.show(context, "加载", "正在加载中,请稍候!");
			APIResult.AResult
					.getClassificationList(new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
							listClass = JsonProxy.JsongetClassificationList(result.value);
							ClassificationListAdapter adapter = new ClassificationListAdapter(
									context, 0, listClass);
							lv_classification_list.setAdapter(adapter);
							
							// The dismiss request goes through handler, which was created on the
							// main thread, so the dialog is dismissed there after the adapter is
							// set.
							new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = MESSAGETYPE_01;
									handler.sendMessage(msg);
								}
							}.start();		
							
							//ItemClick
							lv_classification_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									intent.setClass(context, ClassificationDetailActivity.class);
									// A new Bundle per click means extras from an earlier tap
									// never carry over.
									Bundle bundle = new Bundle();
									bundle.putInt("classid", listClass.get(position).getClassid());
									bundle.putString("classname", listClass.get(position).getClassname());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					});
		} else {
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
		// 加载中关闭界面：对话框随窗口一起关闭，之后的dismiss不再作用于它
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Only what == 1 dismisses the dialog; any other message is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

}
