/*
 * Discovery config that exposes only a version number, readable through its getter.
 */
package com.lormevio.data;

/**
 * 发现页配置.
 */
public class DiscoveryData {
    private int discoverver;

    public int getDiscoverver() {
        return discoverver;
    }
}
