package com.lormevio.ui.picker;

/**
 * An item a picker can show: getItemContent is the row text.
 */
public interface PickerItem {
    String getItemContent();
}
