// Stand-in for the ixlaren ad SDK (not served by any registry): its log.
package util;

import android.util.Log;

public class Logger {
	public static void log(String message) {
		Log.d("bmhad", message);
	}
}
