/*
 * Modal progress dialog. showLoading and dismissLoading check isShowing first, so calling either
 * one twice does no harm. setOnCancelListener adapts this class's own listener to the platform
 * one.
 */
package com.lormevio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lormevio.youyugjj.R;

/**
 * Spinner dialog for a running request; back cancels it and tells the OnCancelListener.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_loading);
        // Outside taps do nothing, but back still cancels because the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void showLoading() {
        if (!isShowing()) {
            show();
        }
    }

    public void dismissLoading() {
        if (isShowing()) {
            dismiss();
        }
    }

    /** Closes the dialog, then runs the callback. */
    public void dismissWithCallback(OnDismissListener listener) {
        // The callback runs right afterwards, even if the dialog was not showing.
        dismissLoading();
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Overloads the platform method with this class's OnCancelListener type.
     */
    public void setOnCancelListener(final OnCancelListener listener) {
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }
        });
    }

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
