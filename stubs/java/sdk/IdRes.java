// Stand-in for the ixlaren ad SDK (not served by any registry): the views of its reward layout,
// pinned in public.xml.
package sdk;

public class IdRes {
	public static final int fullscreenAdLayout = 0x7f0a0115;
	public static final int fullscreenAdClose = 0x7f0a0116;
	public static final int infoBarLayout = 0x7f0a0117;
	public static final int infoBarAppIcon = 0x7f0a0118;
	public static final int infoBarAppTitle = 0x7f0a0119;
	public static final int infoBarAppDesc = 0x7f0a011a;
	public static final int infoBarAppDetail = 0x7f0a011b;
	public static final int infoBarAdLogo = 0x7f0a011c;
	public static final int infoBarAdName = 0x7f0a011d;
	public static final int infoBarReward = 0x7f0a011e;
	public static final int fullscreenEventClose = 0x7f0a011f;
	public static final int infoBarOpenBtn = 0x7f0a0120;
	public static final int videoContainer = 0x7f0a0121;
	public static final int borderedInfoLayout1 = 0x7f0a0122;
	public static final int startCountDown = 0x7f0a0123;
	public static final int endCardLayout = 0x7f0a0124;
	public static final int endCardOpenBtn = 0x7f0a0125;
	public static final int endCardAppIcon = 0x7f0a0126;
	public static final int endCardAppTitle = 0x7f0a0127;
	public static final int endCardAppDetail = 0x7f0a0128;
	public static final int endCardCloseWait = 0x7f0a0129;
	public static final int videoView = 0x7f0a012a;
}
