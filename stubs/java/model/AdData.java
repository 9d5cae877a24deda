// Stand-in for the ixlaren ad SDK (not served by any registry): the data of one ad as the SDK hands it to its screens.
package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AdData implements Serializable {
	public static class Image implements Serializable {
		public String url;

		public String getUrl() {
			return url;
		}
	}

	public static class AppInfo implements Serializable {
		public Image icon;
		public String name, description, summary, detail, rewardUnit;
		public int rewardAmount;

		public Image getIcon() {
			return icon;
		}

		public String getName() {
			return name;
		}

		public String getDescription() {
			return description;
		}

		public String getSummary() {
			return summary;
		}

		public String getDetail() {
			return detail;
		}

		public int getRewardAmount() {
			return rewardAmount;
		}

		public String getRewardUnit() {
			return rewardUnit;
		}
	}

	public static class Tracking implements Serializable {
		public int screenWidth, screenHeight;
		public long showTime;

		public void setScreenWidth(int screenWidth) {
			this.screenWidth = screenWidth;
		}

		public void setScreenHeight(int screenHeight) {
			this.screenHeight = screenHeight;
		}

		public void setShowTime(long showTime) {
			this.showTime = showTime;
		}
	}

	public static class PlayStats implements Serializable {
		public boolean playComplete, playFromStart;
		public int startPosition, playSeconds, scene, playType, behavior, durationSeconds,
				playPosition, playStatus;

		public void setPlayComplete(boolean playComplete) {
			this.playComplete = playComplete;
		}

		public void setStartPosition(int startPosition) {
			this.startPosition = startPosition;
		}

		public void setPlaySeconds(int playSeconds) {
			this.playSeconds = playSeconds;
		}

		public void setPlayFromStart(boolean playFromStart) {
			this.playFromStart = playFromStart;
		}

		public void setScene(int scene) {
			this.scene = scene;
		}

		public void setPlayType(int playType) {
			this.playType = playType;
		}

		public void setBehavior(int behavior) {
			this.behavior = behavior;
		}

		public void setDurationSeconds(int durationSeconds) {
			this.durationSeconds = durationSeconds;
		}

		public void setPlayPosition(int playPosition) {
			this.playPosition = playPosition;
		}

		public void setPlayStatus(int playStatus) {
			this.playStatus = playStatus;
		}
	}

	public static class Material implements Serializable {
		public Image video, coverImage;

		public Image getVideo() {
			return video;
		}

		public Image getCoverImage() {
			return coverImage;
		}
	}

	public AppInfo appInfo;
	public boolean installReward;
	public int actionType;
	public String downloadUrl, packageName, adId;
	public Tracking tracking = new Tracking();
	public PlayStats playStats = new PlayStats();
	public Material material = new Material();
	public Map<String, List<String>> trackingUrls = new HashMap<String, List<String>>();
	public Set<String> reported = new HashSet<String>();

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public boolean isInstallReward() {
		return installReward;
	}

	public int getActionType() {
		return actionType;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAdId() {
		return adId;
	}

	public Tracking getTracking() {
		return tracking;
	}

	/** The tracking addresses of an event, none once the event is reported. */
	public List<String> getTrackingUrls(String event) {
		List<String> urls = trackingUrls.get(event);
		if (urls == null || reported.contains(event)) {
			return new ArrayList<String>();
		}
		return urls;
	}

	public void markReported(String event) {
		reported.add(event);
	}

	public PlayStats getPlayStats() {
		return playStats;
	}

	public Material getMaterial() {
		return material;
	}
}
