/*
 * Shows the video grid for one category, titled by the "classname" extra and loaded with the
 * "classid" extra from the launching screen. When the network check passes, a progress dialog
 * appears and getClassificationDetail is requested. Its callback fills the grid and dismisses the
 * dialog through handler message 2. Tapping a cell opens VideoPlayActivity with that cell's video
 * fields added to the incoming bundle. The back button is wired in both branches, so it works
 * offline too.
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
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentenia.adapter.ClassificationDetailAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

/**
 * 节目列表
 */
public class ClassificationDetailActivity extends SquareDanceActivity {
	GridView gv_classification_detail;
	TextView tv_classification_detail;
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	Button btn_classdetail_back;
	Intent intent;
	/**
	 * Points to the incoming extras once the network branch runs; clicks add to this same bundle,
	 * so VideoPlayActivity also receives classid and classname.
	 */
	Bundle bundle;
	Context context;
	List<JsonProxy.FocusPicture> listDetail = null;
	private ProgressDialog progressDialog = null;
	ViewRecycler mViewRecycler = new ViewRecycler();

	/**
	 * Is 2 here to match case 2 in this activity's own handler.
	 */
	private static final int MESSAGETYPE_01 = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classificationdetail);
		context = this;

		intent = new Intent();

		tv_classification_detail = (TextView) findViewById(R.id.tv_classification_detail);
		gv_classification_detail = (GridView) findViewById(R.id.gv_classification_detail);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		btn_classdetail_back = (Button) findViewById(R.id.btn_classdetail_back);

		boolean isNetwork = Util.checkNetworkStatus(context);

		if (isNetwork) {
			// 设置进度条
			progressDialog = ProgressDialog.show(context, "加载", "正在加载中,请稍候!");

			// The launching intent replaces the empty one, and the click handler later calls
			// setClass on this same object to redirect it to VideoPlayActivity.
			intent = getIntent();
			// The launching screen must supply extras with "classname" and "classid", since both
			// are read straight from this bundle.
			bundle = intent.getExtras();

			tv_classification_detail.setText(bundle.getString("classname"));

			APIResult.AResult.getClassificationDetail(
					bundle.getInt("classid"), new APIResult.CallbackHandler() {

						@Override
						public void getResult(APIResult.CallBackResult result) {
							listDetail = JsonProxy
									.JsongetClassificationDetail(result.value);
							ClassificationDetailAdapter adapter = new ClassificationDetailAdapter(
									context, 0, listDetail);
							gv_classification_detail.setAdapter(adapter);
							new Thread() {
								@Override
								public void run() {
									Message msg = new Message();
									msg.what = MESSAGETYPE_01;
									handler.sendMessage(msg);
								}
							}.start();

							// ItemClick
							gv_classification_detail
									.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											intent.setClass(context,
													VideoPlayActivity.class);
											// Each tap overwrites the same four video keys in the
											// shared bundle, so only the latest tapped cell's
											// values are sent.
											bundle.putInt(
													"videoid", listDetail
															.get(position)
															.getVideoid());
											bundle.putString("videoname",
													listDetail.get(position)
															.getVideoname());
											bundle.putString("videoimgurl",
													listDetail.get(position)
															.getVideoimgurl());
											bundle.putString("videourl",
													listDetail.get(position)
															.getVideourl());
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
		
		// Registered outside the network check, so the screen can be closed even when only the
		// offline layout is shown.
		btn_classdetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClassificationDetailActivity.this.finish();	
			}
		});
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
	 * Only what == 2 dismisses the dialog; any other message is ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}

	};

}
