/*
 * Wraps a Dialog that shows a title, content text and a list of clickable rows built from
 * PickerItem values. The constructor inflates the layout and wires the close button, and setItems
 * rebuilds the rows. A row click reports its item to the listener and closes the dialog, and
 * toggle opens or closes it. The listener can be set before or after setItems because it is read
 * at click time.
 */
package com.lormevio.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.ui.picker.ItemClickListener;
import com.lormevio.ui.picker.PickerItem;
import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 通用对话框(带列表的)
 */
public class LoginGuideDialog<T extends PickerItem> {
    private Dialog dialog;
    private TextView titleView, contentView;
    private LinearLayout itemLayout;
    private Context context;
    private ItemClickListener<T> callback;

    public LoginGuideDialog(Context context) {
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.login_guide_dialog, null);
        titleView = (TextView) root.findViewById(R.id.guide_title);
        contentView = (TextView) root.findViewById(R.id.guide_content);
        itemLayout = (LinearLayout) root.findViewById(R.id.guide_list_layout);

        root.findViewById(R.id.guide_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog field is assigned later in the constructor, but before any click can
                // happen.
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.gjjDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
    }

    /**
     * Each item is stored as its row's tag and read back with an unchecked cast, so a click
     * reports the exact object that was passed in.
     */
    @SuppressWarnings("unchecked")
    public void setItems(List<T> items) {
        // Old rows are removed first, so repeated calls replace the rows rather than append to
        // them. A null or empty list leaves the list blank.
        if (itemLayout.getChildCount() > 0) {
            itemLayout.removeAllViews();
        }
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View item = LayoutInflater.from(context).inflate(R.layout.list_login_guide_item, null);
                TextView itemView = (TextView) item.findViewById(R.id.guide_item_btn);
                itemView.setText(items.get(i).getItemContent());
                itemView.setTag(items.get(i));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onItemPicked(v, (T) v.getTag());
                        }
                        // Dismisses even when no listener is set.
                        dialog.dismiss();
                    }
                });
                itemLayout.addView(item);
            }
        }
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public void toggle() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    public void setListener(ItemClickListener<T> listener) {
        this.callback = listener;
    }

}
