/*
 * Callback through which a listener receives a new position index.
 */
package com.lormevio.adapter;

public interface IndexListener {

    void onPositionChanged(int index);

}
