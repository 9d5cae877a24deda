// Stand-in for the ixlaren ad SDK (not served by any registry): its video layout, shipped in src/main/res and pinned in public.xml.
package res;

public class LayoutIds {
	public static final int videoLayout = 0x7f03003c;
}
