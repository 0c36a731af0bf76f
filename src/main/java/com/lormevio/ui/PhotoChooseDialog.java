/*
 * Offers a choice of three buttons and reports the pick as a number. The constructor builds the
 * dialog but does not show it; setTitle is what opens it, and a blank title hides the title row
 * and its divider. A button click closes the dialog and then calls the ChooseListener. The
 * DismissCallback runs only on cancel, such as the back key or a touch outside.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;

public class PhotoChooseDialog implements DialogInterface.OnCancelListener, View.OnClickListener {
    private Dialog dialog;
    private TextView titleView, videoView;
    private View titleDivider;
    private ChooseListener listener;
    private DismissCallback cancelCallback;
    private Context context;

    public PhotoChooseDialog(Context context) {
        this.context = context;
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_photo_choose, null);
        titleView = (TextView) root.findViewById(R.id.choose_photo_title);
        titleDivider = root.findViewById(R.id.line_title);
        root.findViewById(R.id.choose_photo_camero).setOnClickListener(this);
        root.findViewById(R.id.choose_photo_pic).setOnClickListener(this);
        videoView = (TextView) root.findViewById(R.id.choose_video);
        videoView.setOnClickListener(this);
        dialog = new Dialog(context, R.style.gjjDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
        dialog.setOnCancelListener(this);
    }

    public void setTitle(String text) {
        if (StringUtils.isBlank(text)) {
            titleView.setVisibility(View.GONE);
            titleDivider.setVisibility(View.GONE);
        } else {
            titleView.setText(text);
            titleView.setVisibility(View.VISIBLE);
            titleDivider.setVisibility(View.VISIBLE);
        }
        // When the dialog is already open, setting the title again only updates the header.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Android calls this on cancel, not on dismiss, so closing the dialog through a button click
     * does not reach cancelCallback.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelCallback != null) {
            cancelCallback.onDismissed();
        }
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Reports 1 for the choose_photo_camero button, 2 for choose_photo_pic and 3 for
        // choose_video.
        switch (v.getId()) {
            case R.id.choose_photo_camero:
                if (listener != null) {
                    listener.onChoose(1);
                }
                break;
            case R.id.choose_photo_pic:
                if (listener != null) {
                    listener.onChoose(2);
                }
                break;
            case R.id.choose_video:
                if (listener != null) {
                    listener.onChoose(3);
                }
                break;
        }
    }

    /**
     * Hides the third option, so code 3 can no longer be reported.
     */
    public void hideVideo() {
        videoView.setVisibility(View.GONE);
    }

    public void setListener(ChooseListener listener) {
        this.listener = listener;
    }

    public void setCancelCallback(DismissCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public interface DismissCallback {
        void onDismissed();
    }

    public interface ChooseListener {
        void onChoose(int which);
    }

}
