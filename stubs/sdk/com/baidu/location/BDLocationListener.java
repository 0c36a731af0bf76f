// Stand-in for the Baidu location SDK listener (SDK not available).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
