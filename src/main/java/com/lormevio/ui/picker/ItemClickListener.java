package com.lormevio.ui.picker;

import android.view.View;

/**
 * Receives the item picked in a picker or guide dialog.
 */
public interface ItemClickListener<T> {
    void onItemPicked(View view, T item);
}
