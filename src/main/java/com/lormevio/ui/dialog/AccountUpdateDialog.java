/*
 * Dialog fragment asking whether to refresh account data, with cancel and confirm buttons that
 * forward to OnUpdateListener. Neither button dismisses the dialog, so the listener must do that.
 */
package com.lormevio.ui.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormevio.youyugjj.R;

/**
 * Daily prompt to refresh the account from the housing-fund/social-security centre.
 */
public class AccountUpdateDialog extends DialogFragment {
    /**
     * Not stored in the fragment arguments, so it is set by the caller on each instance.
     */
    private OnUpdateListener listener;

    public void setOnUpdateListener(OnUpdateListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.dialog_account_update, container, false);
        view.findViewById(R.id.tv_account_update_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the button does nothing.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        view.findViewById(R.id.tv_account_update_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        return view;
    }

    public interface OnUpdateListener {
        void onCancel();

        void onConfirm();
    }
}
