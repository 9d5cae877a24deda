// Stand-in for the ixlaren ad SDK (not served by any registry): the views of its video layout, pinned in public.xml.
package res;

public class ViewIds {
	public static final int webView = 0x7f0a012b;
	public static final int coverImage = 0x7f0a012c;
}
