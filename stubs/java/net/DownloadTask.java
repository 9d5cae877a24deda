// Stand-in for the ixlaren ad SDK (not served by any registry): an apk download the SDK would run.
package net;

public class DownloadTask {
	public static class DownloadTaskBuilder {
		final String downloadUrl, appName, iconUrl;
		String summary;

		public DownloadTaskBuilder(String downloadUrl, String appName, String iconUrl,
				boolean notify) {
			this.downloadUrl = downloadUrl;
			this.appName = appName;
			this.iconUrl = iconUrl;
		}

		public DownloadTaskBuilder setSummary(String summary) {
			this.summary = summary;
			return this;
		}
	}

	public final String downloadUrl;

	public DownloadTask(DownloadTaskBuilder builder) {
		this.downloadUrl = builder.downloadUrl;
	}
}
