// Stand-in for the telnenor MMU ad SDK (not served by any registry): no ad plugin is loaded,
// the statistics system is not part of it.
package com.telnenor.mobile.sdk.config.system;

public interface STSystem {
}
