/*
 * Shows a sequence of guide overlays on an activity's window, one at a time. with and the setters
 * collect the layouts. show checks and records the tag, then showLayer inflates each layer onto
 * the decor view. Each layer's tap handler removes it and shows the next, until the list is used
 * up.
 */
package com.lormevio.ui.maskLayer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导蒙层: 依次盖在页面上的引导布局, 点一下换下一层, 全部点完即关闭; 同一 tag 只显示一次
 */
public class MaskLayer {
    private static final String PREFS = "mask_layer";

    private final Fragment fragment;
    /**
     * Each entry is the layout resource followed by the ids of its tap targets.
     */
    private final List<int[]> layers = new ArrayList<>();
    private String tag;

    private MaskLayer(Fragment fragment) {
        this.fragment = fragment;
    }

    public static MaskLayer with(Fragment fragment) {
        return new MaskLayer(fragment);
    }

    public MaskLayer setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** {@code ids}: views in the layout whose tap moves on; none means a tap anywhere does. */
    public MaskLayer addLayout(int layoutRes, int[] ids) {
        int[] layer = new int[ids.length + 1];
        layer[0] = layoutRes;
        // addLayout(A, new int[]{x, y}) stores {A, x, y}, while an empty id array stores just {A}.
        System.arraycopy(ids, 0, layer, 1, ids.length);
        layers.add(layer);
        return this;
    }

    public void show() {
        Activity activity = fragment.getActivity();
        if (activity == null || layers.isEmpty()) {
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
        if (tag != null) {
            if (prefs.getBoolean(tag, false)) {
                return;
            }
            // The tag is marked as shown before any layer appears, so leaving early still counts;
            // a null tag shows the layers every time.
            prefs.edit().putBoolean(tag, true).apply();
        }
        showLayer((ViewGroup) activity.getWindow().getDecorView(), 0);
    }

    private void showLayer(final ViewGroup root, final int index) {
        if (index >= layers.size()) {
            return;
        }
        int[] layer = layers.get(index);
        // Inflating against the root gives matching layout params without attaching the view yet.
        final View view = LayoutInflater.from(root.getContext()).inflate(layer[0], root, false);
        View.OnClickListener next = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                root.removeView(view);
                showLayer(root, index + 1);
            }
        };
        // Clickable, so taps on the overlay do not reach the page under it.
        view.setClickable(true);
        if (layer.length == 1) {
            view.setOnClickListener(next);
        }
        for (int i = 1; i < layer.length; i++) {
            view.findViewById(layer[i]).setOnClickListener(next);
        }
        root.addView(view);
    }
}
