/*
 * A full-screen plugin activity that holds one fragment from the plugin system and passes every
 * key event to it. onCreate puts the intent's "msg" bundle, and any pending static preload object,
 * into a map. It then asks the plugin system for a fragment built from that map and adds it to a
 * frame that fills the window.
 */
package com.telnenor.mobile.sdk.shell;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.telnenor.mobile.pluginframework.core.PluginActivity;
import com.telnenor.mobile.sdk.config.MmuSDKFactory;
import com.telnenor.mobile.sdk.config.system.MmuSDKImpl;
import com.telnenor.mobile.sdk.config.system.bridge.CMPluginBridge;

import java.util.HashMap;
import java.util.Map;

public class TelnenorWall extends PluginActivity {

	Fragment mFragment;
	/**
	 * A static handoff object. It is set before launch, then read and cleared in onCreate, so it
	 * reaches only the next activity created.
	 */
	public static Object extra = null;
	Map<String, Object> map;
	   
	   @Override
	    protected void onCreate(Bundle savedInstanceState) {
		   Bundle msg = null;
		   msg = getIntent().getBundleExtra("msg");
             map = new HashMap<String, Object>();
		        map.put("handler", msg);
		        // The preload entry is added only when extra was set. Clearing it keeps a later
		        // launch from receiving the same object again.
		        if(extra != null) {
		        	map.put("preload", extra);
		        	extra = null;
		        }
	        super.onCreate(savedInstanceState);
	       
	        try {
	            FrameLayout mainLayout = new FrameLayout(this);
	            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	            mainLayout.setLayoutParams(params);
	            // The frame gets this id so the fragment transaction below can target it.
	            mainLayout.setId(android.R.id.primary);
	            // The title feature must be requested before setContentView, otherwise Android
	            // throws an AndroidRuntimeException.
	            requestWindowFeature(Window.FEATURE_NO_TITLE);
	            setContentView(mainLayout);
	          
	            
	            // The cast requires the factory to return this implementation. Any exception in
	            // this block is logged, and the activity keeps an empty frame.
	            MmuSDKImpl mmuSdk = (MmuSDKImpl) MmuSDKFactory.getMmuSDK();
	            
	            mFragment = mmuSdk.getApfSystem().findFragment(map);
	            FragmentManager fm = getSupportFragmentManager();
	            FragmentTransaction transaction = fm.beginTransaction();
	            transaction.add(android.R.id.primary, mFragment);
	            transaction.commit();
	        } catch (Exception e) {
	            Log.e("TelnenorWall", "", e);
	        }
	      
	    }
	
	   


	    @Override
	    public boolean dispatchKeyEvent(KeyEvent event) {
	        boolean ret = false;
	        try {
	            // Key events go to the fragment through the bridge. If that throws, for example
	            // when mFragment is null after a failed onCreate or the result is null and cannot
	            // unbox, normal activity dispatch is used instead.
	            ret = (Boolean)CMPluginBridge.BaseFragment_dispatchKeyEvent.invoke(mFragment, event);
	        } catch (Exception e) {
	            e.printStackTrace();
	            ret = super.dispatchKeyEvent(event);
	        }
	        return ret;
	    }

	    
}
