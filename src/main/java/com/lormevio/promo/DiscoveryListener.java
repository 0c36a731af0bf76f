/*
 * Callback that receives an event name when discovery data changes, such as "DiscoveryUpdate".
 */
package com.lormevio.promo;

public interface DiscoveryListener {
    void onDiscoveryChanged(String event);
}
