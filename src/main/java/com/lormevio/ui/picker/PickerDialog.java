/*
 * Shows a titled dialog with a ListView of PickerItem rows and reports the tapped item. The dialog
 * passes itself to its PickerAdapter as the row click listener. A click therefore flows from the
 * adapter's row to onItemPicked here, which forwards it to the caller's listener and then closes
 * the dialog. setItems replaces the rows, and toggle opens or closes the dialog. SimplePickerItem
 * is a ready-made item that shows its label.
 */
package com.lormevio.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的弹框
 */
public class PickerDialog<T extends PickerItem> implements ItemClickListener<T> {
    private Dialog dialog;
    private PickerAdapter<T> adapter;
    private ItemClickListener<T> listener;
    private TextView titleView;

    public PickerDialog(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.list_picker_dialog, null);
        titleView = (TextView) root.findViewById(R.id.title_view);
        ListView listView = (ListView) root.findViewById(R.id.list);
        adapter = new PickerAdapter<>(context, this);
        listView.setAdapter(adapter);

        root.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context, R.style.gjjDialog);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(root);
    }

    /**
     * Replaces the rows rather than appending. A null list is ignored and the previous rows stay.
     */
    public void setItems(List<T> items) {
        adapter.updateItems(items, false);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void toggle() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        } else {
            dialog.show();
        }
    }

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public void onItemPicked(View view, T item) {
        if (listener != null) {
            listener.onItemPicked(view, item);
        }
        // Closes the dialog after every pick, with or without a listener.
        dialog.dismiss();
    }

    public static class PickerAdapter<T extends PickerItem> extends BaseAdapter {
        private Context context;
        private ItemClickListener<T> listener;
        private List<T> items;

        public PickerAdapter(Context context, ItemClickListener<T> listener) {
            items = new ArrayList<>();
            this.context = context;
            this.listener = listener;
        }

        /**
         * With append false, the current rows are cleared first. A null list changes nothing and
         * skips notifyDataSetChanged, so the ListView keeps its rows.
         */
        public void updateItems(List<T> items, boolean append) {
            if (items != null) {
                if (!append) {
                    this.items.clear();
                }
                this.items.addAll(items);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so an item's id changes when rows shift after an
            // update.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View view;
            // Reuses a recycled row when the ListView offers one, and inflates
            // list_picker_dialog_item only otherwise.
            if (convertView == null) {
                View root = LayoutInflater.from(context).inflate(R.layout.list_picker_dialog_item, parent, false);
                view = root;
            } else {
                view = convertView;
            }

            // Assumes the item layout's root is a TextView; otherwise this cast fails.
            TextView textView = (TextView) view;
            final T item = items.get(position);
            textView.setText(item.getItemContent());
            // The listener is set again on every bind, so a recycled row reports its current item,
            // not the one it first showed.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemPicked(v, item);
                    }
                }
            });

            return view;
        }
    }

    /**
     * The label is what the list shows for this item.
     */
    public static class SimplePickerItem implements PickerItem {
        private String key, label;

        public SimplePickerItem(String key, String label) {
            this.key = key;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        @Override
        public String getItemContent() {
            return getLabel();
        }

    }

}
