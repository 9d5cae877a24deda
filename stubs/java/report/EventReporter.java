// Stand-in for the ixlaren ad SDK (not served by any registry): fires tracking addresses with a plain GET each, on a
// background thread; a failure is only logged.
package report;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class EventReporter {
	public static void report(List<String> urls) {
		if (urls == null || urls.isEmpty()) {
			return;
		}
		final List<String> copy = new ArrayList<String>(urls);
		new Thread() {
			public void run() {
				for (String url : copy) {
					try {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(10000);
						conn.getResponseCode();
						conn.disconnect();
					} catch (Exception e) {
						util.Logger.log("report failed: " + url);
					}
				}
			}
		}.start();
	}
}
