package com.lormevio.ui.recyclerview;

/**
 * 1px list divider; setMargins insets it like setPadding.
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public void setMargins(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
