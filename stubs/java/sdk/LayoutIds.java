// Stand-in for the ixlaren ad SDK (not served by any registry): its layout, shipped in src/main/res and pinned in public.xml.
package sdk;

public class LayoutIds {
	public static final int activityReward = 0x7f03003b;
}
