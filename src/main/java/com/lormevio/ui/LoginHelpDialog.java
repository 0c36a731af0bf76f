/*
 * Shows a dialog listing help entries, and each entry opens its target through EntryJumper. The
 * dialog is built lazily on the first non-empty show call. Later calls act as a toggle: they close
 * the dialog if it is open, or otherwise rebuild the rows from the new list and show it again.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.GjjHomeEntryItemData;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 登录帮助对话框
 */
public class LoginHelpDialog {
    private Dialog dialog;
    private Context context;
    private LinearLayout helpLayout;

    public LoginHelpDialog(Context context) {
        this.context = context;
    }

    public void show(List<GjjHomeEntryItemData> items) {
        // Nothing happens for a list that CommonUtils.isEmpty rejects, so such a call does not
        // close an open dialog either.
        if (CommonUtils.isEmpty(items)) {
            return;
        }
        if (dialog == null) {
            View root = LayoutInflater.from(context).inflate(R.layout.gjj_account_login_help_dialog, null);
            helpLayout = (LinearLayout) root.findViewById(R.id.login_help);
            addHelpItems(items);
            dialog = new Dialog(context, R.style.gjjDialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(root);
            dialog.show();
        } else {
            // While the dialog is open, the passed list is ignored and the call only closes the
            // dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                helpLayout.removeAllViewsInLayout();
                addHelpItems(items);
                dialog.show();
            }
        }
    }

    private void addHelpItems(List<GjjHomeEntryItemData> items) {
        for (int i = 0; i < items.size(); i++) {
            TextView textView = (TextView) LayoutInflater.from(this.context).inflate(R.layout.login_help_item, null);
            textView.setText(items.get(i).getTitle());
            final GjjHomeEntryItemData item = items.get(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes null as the second argument and closes the dialog after the jump.
                    EntryJumper.jump(context, null, item);
                    dialog.dismiss();
                }
            });
            helpLayout.addView(textView);
            // A 1-pixel divider goes between rows but not after the last one, so three items get
            // two dividers.
            if (i < (items.size() - 1)) {
                View line = new View(this.context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                line.setBackgroundResource(R.color.gjj_divider);
                line.setLayoutParams(params);
                helpLayout.addView(line);
            }
        }
    }

}
