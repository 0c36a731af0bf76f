/*
 * RecyclerView.ViewHolder that hands child lookup, text and click setup to a ViewHolder built
 * around the row view. The setters return this, so calls can be chained.
 */
package com.lormevio.ui.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormevio.adapter2.ViewHolder;

/**
 * RecyclerView holder; child views are looked up and cached by the same ViewHolder the list
 * adapters use.
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private final ViewHolder views;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        views = new ViewHolder(itemView.getContext(), itemView, 0);
    }

    /**
     * The returned view type is inferred from the caller's assignment target.
     */
    public <V extends View> V findView(int viewId) {
        return views.findView(viewId);
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        views.setText(viewId, text);
        return this;
    }

    public RecyclerViewHolder setVisibility(int viewId, int visibility) {
        // Goes through findView, so it works on any child id the wrapped ViewHolder can resolve.
        findView(viewId).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        views.setOnClickListener(viewId, listener);
        return this;
    }
}
