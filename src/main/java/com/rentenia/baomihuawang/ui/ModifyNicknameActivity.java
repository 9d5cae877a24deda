/*
 * Lets the signed-in user change their nickname. onCreate fills the text box from the "nickname"
 * extra, reads the stored uid from the "user" preferences, and builds a time-based hash that the
 * save button sends along with the new name. The save callback turns the server's ret code into a
 * toast and closes the screen on success. Separately, touch dispatch hides the soft keyboard when
 * a press lands outside the focused text box.
 */
package com.rentenia.baomihuawang.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rentenia.baomihuawang.utils.APIResult;
import com.rentenia.baomihuawang.utils.JsonProxy;
import com.rentenia.baomihuawang.utils.Util;
import com.com.baomihuawang.androidclient.R;

import java.util.Calendar;

public class ModifyNicknameActivity extends SquareDanceActivity {

	EditText et_content;

	Context context;

	Intent intent;

	Bundle bundle;

	String android_id;

	Button btn_modifynickname_baocun;

	Button btn_modifynickname_back;

	SharedPreferences sharedPreferences;

	int uid;

	String nickname;
	InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifynickname);
		context = this;
		intent = getIntent();
		bundle = intent.getExtras();
		imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		sharedPreferences = getSharedPreferences("user",
				Context.MODE_PRIVATE);
		// uid is 0 when nothing has been saved under "uid", and that 0 goes into both the hash and
		// the modify request.
		uid = sharedPreferences.getInt("uid", 0);
		nickname = bundle.getString("nickname");
		
		btn_modifynickname_baocun = (Button) this
				.findViewById(R.id.btn_modifynickname_baocun);
		btn_modifynickname_back = (Button) this
				.findViewById(R.id.btn_modifynickname_back);
		et_content = (EditText) this.findViewById(R.id.et_content);
		et_content.setText(nickname);
		
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		String stime = Util.format(hour) + ":" + Util.format(minute);
		// The hash is built from the uid, a fixed string and the current hour:minute, and it is
		// computed once when the screen opens. A save made several minutes later still sends the
		// value from opening time.
		android_id = Util.md5("100" + uid + "API_SALT_PLACEHOLDER100" + stime);
		btn_modifynickname_baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Empty input only hides the keyboard and shows a warning; no request is sent.
				if(et_content.getText().toString() == null || "".equals(et_content.getText().toString())){
					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
					Toast.makeText(context, "用户昵称不能为空！",
							Toast.LENGTH_LONG).show();
				}else{

					imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); //强制隐藏键盘
					
				APIResult.AResult.ModifyUser(uid,
						et_content.getText().toString(), android_id,
						new APIResult.CallbackHandler() {

							@Override
							public void getResult(APIResult.CallBackResult result) {
								// ret 1 means success and closes the screen. ret -3 reports that
								// the name is taken. Any other value is shown as a generic
								// failure. In both failure cases the screen stays open so the user
								// can edit and retry.
								int ret = JsonProxy.JsonModifyUser(result.value)
										.getRet();

								if (ret == 1) {
									Toast.makeText(context, "修改成功！",
											Toast.LENGTH_LONG).show();
									finish();
								} else if (ret == -3) {
									Toast.makeText(context, "该昵称已存在！",
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(context, "修改失败！",
											Toast.LENGTH_LONG).show();
								}

							}

						});
			}
			}
		});

		btn_modifynickname_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

	}
	
	/**
	 * Returns true only when v is an EditText and the touch lies outside its window rectangle. For
	 * example, a box at (20,100) sized 300x50 spans x 20..320 and y 100..150, so a touch at
	 * (10,120) returns true. The comparisons are strict, so a touch exactly on the border counts
	 * as outside. A null or non-EditText view returns false.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) { 
		   if (v!= null&& (v instanceof EditText)) { 
		      int[] leftTop = { 0, 0 }; 
		       v.getLocationInWindow(leftTop); 
		       int left = leftTop[0]; 
		       int top = leftTop[1]; 
		       int bottom = top + v.getHeight(); 
		       int right = left + v.getWidth(); 
		       if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) { 
		          return false; 
		       }else{ 
		           return true; 
		       } 
		    } 
		   return false; 
		 } 
	
	@Override 
	 public boolean dispatchTouchEvent(MotionEvent ev) { 
		    // Only the initial press is checked, so a drag that leaves the box does not hide the
		    // keyboard. The press is always passed on afterwards, so the touched view still
		    // receives it.
		    if(ev.getAction() == MotionEvent.ACTION_DOWN) { 
		         View v = getCurrentFocus(); 
		         if (isShouldHideInput(v, ev)) { 
		              InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
		              if(imm != null) { 
		            	  imm.hideSoftInputFromWindow(v.getWindowToken(),0); 
		              } 
		         } 
		         return super.dispatchTouchEvent(ev); 
		   } 
		     // All other touch actions take the usual activity route: the window first, then
		     // onTouchEvent if the window did not consume the event.
		     if(getWindow().superDispatchTouchEvent(ev)) { 
		        return true; 
		     } 
		     return onTouchEvent(ev); 
		 } 

}
