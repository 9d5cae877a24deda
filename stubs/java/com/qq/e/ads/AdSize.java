// Stand-in for the GDT ad SDK's banner size (not served by any registry).
package com.qq.e.ads;

public enum AdSize {
	BANNER
}
