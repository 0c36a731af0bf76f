/*
 * Subclass that adds no behaviour; both constructors pass straight to LormevioSwitchTitle, so it
 * works exactly like it.
 */
package com.lormevio.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 ViewPager 联动的标题栏(setViewPager + setTabTitles), 同 LormevioSwitchTitle
 */
public class LormevioTabSwitch extends LormevioSwitchTitle {

    public LormevioTabSwitch(Context context) {
        super(context);
    }

    public LormevioTabSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
