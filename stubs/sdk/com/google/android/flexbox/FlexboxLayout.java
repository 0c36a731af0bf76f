// Stand-in for the flexbox library's FlexboxLayout: children wrap into rows (FlowLayout).
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.lormevio.ui.FlowLayout;

public class FlexboxLayout extends FlowLayout {

    public FlexboxLayout(Context context) {
        super(context);
    }

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Margins only here; the library's params also carry flex settings.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
