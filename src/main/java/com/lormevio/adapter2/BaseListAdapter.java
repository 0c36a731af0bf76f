/*
 * Base for ListView adapters that keep their own list of items and bind one layout for every row.
 * Rows are inflated or reused through ViewHolder.get, and subclasses fill them in bindItem. Each
 * method that changes the list then calls notifyDataSetChanged so the list view redraws.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private int layoutId;
    protected Context context;
    protected final List<T> items;

    public BaseListAdapter(Context context, int layoutId) {
        items = new ArrayList<>();
        this.layoutId = layoutId;
        this.context = context;
    }

    public abstract void bindItem(int position, ViewHolder holder, T item);

    /**
     * 设置数据
     * @param items 数据源
     */
    public void setItems(List<T> items) {
        setItems(items, false);
    }

    /**
     * A null list is ignored: the current items stay and no refresh happens. With isAppend the new
     * items go after the current ones; otherwise they replace them.
     */
    public void setItems(List<T> items, boolean isAppend) {
        if (items == null) {
            return;
        }

        if(isAppend) {
            this.items.addAll(items);
        }
        else {
            this.items.clear();
            this.items.addAll(items);
        }

        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        if (item != null) {
            items.remove(item);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return (position >= 0 && position < items.size()) ?
                items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        // Binding is skipped for positions outside the list and for null elements. In that case
        // the row keeps whatever a reused view last showed.
        if(getItem(position) != null) {
            bindItem(position, holder, getItem(position));
        }

        return holder.getRootView();
    }
}
