// Stand-in for the ixlaren ad SDK (not served by any registry): the ad kinds.
package sdk;

public class AdType {
	public static final int AD_RAWRD_VIDEO = 1;
}
