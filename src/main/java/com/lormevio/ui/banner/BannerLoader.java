package com.lormevio.ui.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes a banner page view and shows an item on it.
 */
public interface BannerLoader<T> {

    View createView(Context context);

    void bindView(Context context, T item, View view);
}
