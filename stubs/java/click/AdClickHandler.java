// Stand-in for the ixlaren ad SDK (not served by any registry): a click reports the ad's click tracking and hands its
// download address to the callback; it opens and downloads nothing itself.
package click;

import android.view.MotionEvent;
import android.view.View;

import callback.ViewStatusListener;
import model.AdData;
import report.EventReporter;

public class AdClickHandler implements View.OnClickListener, ViewStatusListener {
	public interface ClickCallback {
		void onClick(View view, String clickUrl);
	}

	private final AdData adData;
	private final ClickCallback callback;

	public AdClickHandler(int adType, AdData adData, ClickCallback callback) {
		this.adData = adData;
		this.callback = callback;
	}

	@Override
	public void onClick(View view) {
		EventReporter.report(adData.getTrackingUrls("click"));
		callback.onClick(view, adData.getDownloadUrl());
	}

	@Override
	public void onDispatchTouchEvent(MotionEvent event) {
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
	}
}
