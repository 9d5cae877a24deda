/*
 * The SDK entry point, which loads plugins once and then passes slot requests to the plugin
 * system. init runs under a static lock and defines the OS and APP bridge groups. It then lets the
 * plugin system report which plugins it found, and sets COMPLETED only when both the framework and
 * "CommonPlugin" are present and the common context starts. attach turns slot properties into a
 * parameter map, sends it to the plugin system, and inserts into the container only after a
 * completed load.
 */
package com.telnenor.mobile.sdk.config.system;

import android.app.Application;
import android.support.v4.app.Fragment;

import com.telnenor.mobile.pluginframework.core.PluginFramework;
import com.telnenor.mobile.sdk.MMuSDKUtils;
import com.telnenor.mobile.sdk.MmuSDK;
import com.telnenor.mobile.sdk.config.BannerProperties;
import com.telnenor.mobile.sdk.config.HandleProperties;
import com.telnenor.mobile.sdk.config.InsertProperties;
import com.telnenor.mobile.sdk.config.MmuProperties;
import com.telnenor.mobile.sdk.config.system.bridge.CMPluginBridge;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MmuSDKImpl implements MmuSDK {
	private Application application;

	/**
	 * volatile so that getStatus, which reads without the lock, sees the value written inside
	 * init.
	 */
	private volatile PLUGIN_LOAD_STATUS STATUS = PLUGIN_LOAD_STATUS.INITIAL;

	private APFSystem apfSystem = new APFSystem();

	private STSystem stSystem;

	/**
	 * Static, so every instance shares it. Only the write side of the read-write lock is used, so
	 * it acts as a plain mutual-exclusion lock.
	 */
	private static final Lock initLock = new ReentrantReadWriteLock()
			.writeLock();

	public APFSystem getApfSystem() {
		return apfSystem;
	}

	@Override
	public void init(Application application) {
		initLock.lock();
		// The if covers only the try block. When the status is no longer INITIAL, init just locks
		// and unlocks, so later calls load nothing and a load that ended INCOMPLETED is not tried
		// again.
		if(STATUS == PLUGIN_LOAD_STATUS.INITIAL) /*仅在初始状态下加载插件*/
		try {
			this.application = application;
			BridgeSystem.defineAndVerify(BridgeSystem.GroupType.OS);
			BridgeSystem.defineAndVerify(BridgeSystem.GroupType.APP);
			Set<String> pluginAnnoInSdk = apfSystem.init(application);

		// The FRAMEWORK group is defined whenever the framework plugin is present, even if
		// CommonPlugin is missing and the status ends as INCOMPLETED.
		if (pluginAnnoInSdk.contains(PluginFramework.FRAMEWORK_PLUGIN_NAME)) {
			BridgeSystem.defineAndVerify(BridgeSystem.GroupType.FRAMEWORK);
		}
		if(pluginAnnoInSdk.contains(PluginFramework.FRAMEWORK_PLUGIN_NAME) && pluginAnnoInSdk.contains("CommonPlugin")){
				BridgeSystem.defineAndVerify(BridgeSystem.GroupType.COMMON);
				// invoke with a null target calls the bridged method statically to get the context
				// object, which is then initialised with the application.
				Object alimmContext = CMPluginBridge.AlimmContext_getAliContext
						.invoke(null);
				CMPluginBridge.AlimmContext_init.invoke(alimmContext, application);
				STATUS = PLUGIN_LOAD_STATUS.COMPLETED;
			
			} else
				STATUS = PLUGIN_LOAD_STATUS.INCOMPLETED;
		} catch (Exception e) {
			STATUS = PLUGIN_LOAD_STATUS.INCOMPLETED;
		}

		initLock.unlock();
	}

	@Override
	public void initAsync(Application application) {
		// Takes and releases the lock only. It waits for an init already in progress and loads
		// nothing itself.
		initLock.lock();
		initLock.unlock();
	}

	

	@Override
	public PLUGIN_LOAD_STATUS getStatus() {
		return STATUS;
	}

	
	@Override
	public <T extends MmuProperties> void attach(T properties) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		
		/*转化为key-value形式，并附加额外信息*/
		params.put("slotid", properties.getSlot_id());
		params.put("properties", properties);
		params.put("layouttype", properties.getLayoutType());
		
		// The two checks are exclusive and both send the same extended map to updateSDK, so each
		// attach calls it exactly once. Only the COMPLETED branch goes on to insert.
		if(PLUGIN_LOAD_STATUS.COMPLETED != getStatus()) {
			Map<String, Object> data = MMuSDKUtils.addExtraParams(params, application.getApplicationContext());
			apfSystem.updateSDK(data);
		}
		
		if(PLUGIN_LOAD_STATUS.COMPLETED == getStatus())/*必须是完整的*/{
			Map<String, Object> data = MMuSDKUtils.addExtraParams(params, application.getApplicationContext());
			
			apfSystem.updateSDK(data);
			
			// Types are checked in this order. Handle properties pass only the base keys, banners
			// add "controller", and insert properties add "isvideo" and "controller". Any other
			// type reaches updateSDK only.
			if(properties instanceof  HandleProperties){					
				HandleProperties p = (HandleProperties)properties;
				try {
					apfSystem.inset(p.getContainer(), params);
				} catch (Exception e) {
					// An insert failure is printed, and attach returns normally.
					e.printStackTrace();
				}
			}
			else if(properties instanceof  BannerProperties){					
				BannerProperties p = (BannerProperties)properties;
				
				params.put("controller", p.getMmuController());
				
				try {
					apfSystem.inset(p.getContainer(), params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			else  if(properties instanceof InsertProperties){
				
				InsertProperties p = (InsertProperties)properties;
				
				params.put("isvideo", p.getVideoInsert());
				params.put("controller", p.getMmuController());
				
				try {
					apfSystem.inset(p.getContainer(), params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			
		}
		
	}

	@Override
	public <T extends MmuProperties> Fragment findFragment(T properties) {
		// Always returns null.
		return null;
	}

}
