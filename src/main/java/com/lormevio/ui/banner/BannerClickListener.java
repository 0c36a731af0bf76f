package com.lormevio.ui.banner;

/**
 * Tap on a banner page; position is the index in the list given to setData.
 */
public interface BannerClickListener {
    void onBannerClick(int position);
}
