package com.lormevio.funds;

import android.view.KeyEvent;

/**
 * A home page that may consume a key before the activity handles it.
 */
public interface KeyEventHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
