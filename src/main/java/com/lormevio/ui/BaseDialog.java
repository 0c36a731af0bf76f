/*
 * Dialog with the gjjDialog style and dialogEnter window animations, pinned to the screen bottom
 * at full width and content height; touching outside cancels it.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.lormevio.youyugjj.R;

/**
 * Full-width dialog sliding in at the bottom of the screen.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, R.style.gjjDialog);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        // getWindow can be null, in which case the window settings are skipped.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialogEnter);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
