package com.lormevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter holding the inflater of its screen and a list of items; subclasses give the
 * rows.
 */
public abstract class InflaterAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<T> data = new ArrayList<>();

    public InflaterAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
    }

    public Context getContext() {
        return inflater.getContext();
    }

    public List<T> getData() {
        return data;
    }

    /** Appends when append, otherwise replaces; null changes nothing. */
    public void setItems(List<T> items, boolean append) {
        if (items == null) {
            return;
        }
        if (!append) {
            data.clear();
        }
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
