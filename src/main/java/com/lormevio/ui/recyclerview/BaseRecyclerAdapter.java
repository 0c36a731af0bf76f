/*
 * Generic RecyclerView adapter that keeps its own list of rows in items. onCreateViewHolder
 * inflates the subclass layout for the view type into a RecyclerViewHolder. onBindViewHolder
 * fetches the row with the bounds-checked getItem, lets the subclass fill it in bindItem and, if a
 * listener is set, sends a click on the whole row to that item. setData copies the caller's
 * elements and refreshes the whole list, so later changes to the caller's list are not seen until
 * setData runs again.
 */
package com.lormevio.ui.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over its own item list. Subclasses give the row layout and bind a row in
 * bindItem; a row click hands the bound item to the OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * Stays null with the no-argument or list constructor until the first onCreateViewHolder fills
     * it from the parent.
     */
    protected Context context;
    protected final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public BaseRecyclerAdapter(List<T> items) {
        setData(items);
    }

    public abstract int getLayoutId(int viewType);

    public void bindItem(RecyclerViewHolder holder, T item, int position) {
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final T item = getItem(position);
        // Positions outside items are left unbound rather than passed to bindItem.
        if (item == null) {
            return;
        }
        bindItem(holder, item, position);
        // The listener is read at bind time, so one set later reaches a row only after that row is
        // bound again.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item captured when the row was bound, not a fresh lookup by
                    // position at click time.
                    onItemClickListener.onItemClick(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Null for a position without data. */
    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** Replaces the items; null clears them. */
    public void setData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }
}
