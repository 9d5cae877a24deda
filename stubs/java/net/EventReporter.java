// Stand-in for the ixlaren ad SDK (not served by any registry): fires impression addresses like report.EventReporter.
package net;

import java.util.List;

public class EventReporter {
	public static void report(List<String> urls) {
		report.EventReporter.report(urls);
	}
}
