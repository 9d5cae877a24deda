// Stand-in for the ixlaren ad SDK (not served by any registry): what an ad container reports of its view.
package callback;

import android.view.MotionEvent;

public interface ViewStatusListener {
	void onDispatchTouchEvent(MotionEvent event);

	void onAttached();

	void onDetached();

	void onWindowFocusChanged(boolean hasWindowFocus);

	void onWindowVisibilityChanged(int visibility);
}
