package com.lormevio.ui.banner;

import android.content.Context;
import android.view.View;

/**
 * Makes a banner page view and shows an item on it. Screens implement one create and one bind
 * method under their own names; each default passes on to the next name.
 */
public interface BannerLoader<T> {

    default View createView(Context context) {
        return createBannerView(context);
    }

    default View createBannerView(Context context) {
        return createImageView(context);
    }

    default View createImageView(Context context) {
        return null;
    }

    default void bindView(Context context, T item, View view) {
        bindBanner(context, item, view);
    }

    default void bindBanner(Context context, T item, View view) {
        displayImage(context, item, view);
    }

    default void displayImage(Context context, T item, View view) {
        bindBannerItem(context, item, view);
    }

    default void bindBannerItem(Context context, T item, View view) {
        bindImage(context, item, view);
    }

    default void bindImage(Context context, T item, View view) {
    }
}
