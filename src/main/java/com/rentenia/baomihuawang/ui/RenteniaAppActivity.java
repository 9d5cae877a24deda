/*
 * Lists other apps from getOtherApp when the network check passes, and otherwise only reveals
 * relativeLayout3; there is no progress dialog or item click handling. The back key opens a
 * confirmation dialog, where confirming finishes the activity and calls System.exit(0), ending the
 * whole process, and cancelling does nothing.
 */
package com.rentenia.baomihuawang.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rentenia.adapter.RenteniaAPPAdapter;
import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Util;
import com.rentenia.baomihuawang.utils.ViewRecycler;
import com.com.baomihuawang.androidclient.R;

import java.util.List;

public class RenteniaAppActivity extends SquareDanceActivity {
	ListView lv_baomihuaapp;
	RelativeLayout relativeLayout3;
	Context context;
	/**
	 * Holds the parsed apps; it is only handed to the adapter and not read again here.
	 */
	List<JsonProxy.OtherApp> listClass = null;
	ViewRecycler mViewRecycler = new ViewRecycler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baomihuaapp);
		context = this;

		lv_baomihuaapp = (ListView) findViewById(R.id.lv_baomihuaapp);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		boolean isNetwork = Util.checkNetworkStatus(context);

		if (isNetwork) {
			APIResult.AResult.getOtherApp(new APIResult.CallbackHandler() {

				@Override
				public void getResult(APIResult.CallBackResult result) {
					listClass = JsonProxy.JsongetOtherApp(result.value);
					RenteniaAPPAdapter adapter = new RenteniaAPPAdapter(
							context, 0, listClass);
					lv_baomihuaapp.setAdapter(adapter);
				}
			});
		} else {
			// Only relativeLayout3 is looked up in this layout, so it is the only view switched
			// for the offline case.
			relativeLayout3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mViewRecycler.recycleAllActiveViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Matching ACTION_DOWN reacts to the press itself, and returning true consumes the key so
		// the default back handling never closes the screen without confirmation.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			new AlertDialog.Builder(context)
					.setTitle("退出")
					.setMessage("是否退出爆米花视频？")
					.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									RenteniaAppActivity.this.finish();
									// System.exit(0) ends the whole process, not just this
									// activity, so any other screens still open go with it.
									System.exit(0);
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).show();

			return true;
		} else {
			// All other keys keep the default behaviour.
			return super.onKeyDown(keyCode, event);
		}

	}

}
