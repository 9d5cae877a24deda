// Stand-in for the GDT ad SDK's ad request (not served by any registry).
package com.qq.e.ads;

public class AdRequest {
	public void setShowCloseBtn(boolean show) {
	}
}
