// Stand-in for the ixlaren ad SDK (not served by any registry): the listener an app sets for a rewarded-video ad.
package callback;

public class AdCallbackHolder {
	public interface AdEventListener {
		void onError(String message);

		void onAdVideoBarClick();

		void onVideoError();

		void onVideoComplete();

		void onAdClose();

		void onAdShow();
	}
}
