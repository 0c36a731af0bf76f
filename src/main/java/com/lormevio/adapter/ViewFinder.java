package com.lormevio.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a child view by id; lookups are cached in the root view's tag when the tag is free.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <V extends View> V find(View root, int id) {
        if (root.getTag() == null) {
            root.setTag(new SparseArray<View>());
        }
        if (!(root.getTag() instanceof SparseArray)) {
            return (V) root.findViewById(id);
        }
        SparseArray<View> views = (SparseArray<View>) root.getTag();
        View view = views.get(id);
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }
}
