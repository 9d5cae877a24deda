// Stand-in for the ixlaren ad SDK (not served by any registry): the SDK's state in the host app, set up by init.
package sdk;

import android.content.Context;

public class SdkManager {
	public interface AdEventListener {
		void onAdClick(String clickUrl);

		void onAdClose(String appName);

		void onAdShow(String appName);
	}

	private static final SdkManager INSTANCE = new SdkManager();

	public AdEventListener adEventListener;
	private Context context;

	public static SdkManager getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}
}
