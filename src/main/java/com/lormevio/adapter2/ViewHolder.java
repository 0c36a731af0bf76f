/*
 * Caches the child views of one ListView row so repeated binds avoid findViewById. get either
 * inflates a row and creates a holder, or recovers the holder stored in a reused row's tag. The
 * setters look views up through findView's cache and return the holder for chaining.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ViewHolder {
    private Context context;
    private int layoutId;
    private SparseArray<View> views; // map of cached views stored by their ids
    private View rootView; // the parent view of a ListView item
    /**
     * The position is refreshed on every get, because a reused row may now stand for a different
     * item.
     */
    private int position;

    public ViewHolder(Context context, View rootView, int position) {
        this.context = context;
        this.rootView = rootView;
        this.position = position;
        this.views = new SparseArray<>();
        // Storing the holder in the root view's tag is what lets get recover it when the list
        // passes the row back as a convert view.
        this.rootView.setTag(this);
    }

    public static ViewHolder get(Context context, View itemRootView, ViewGroup root, int layoutId, int position) {
        if(itemRootView == null) {
            // the view is not cached before, inflate the view and create its view holder
            itemRootView = LayoutInflater.from(context).inflate(layoutId, root, false);
            ViewHolder viewHolder = new ViewHolder(context, itemRootView, position);
            viewHolder.layoutId = layoutId;
            return viewHolder;
        }
        else {
            // the view has been cached, retrieve it directly
            ViewHolder viewHolder = (ViewHolder) itemRootView.getTag();
            // This relies on every reused row having been created here, because its tag is cast to
            // ViewHolder.
            viewHolder.position = position;
            return viewHolder;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        // A view that is not found is cached as null, which reads as absent, so it is looked up
        // again on each call.
        if(view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T)view;
    }

    /**
     * Gets the parent view of a ListView item
     * @return the parent view
     */
    public View getRootView() {
        return rootView;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView textView = findView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Hidden views use GONE, so they also give up their layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View view = findView(viewId);
        view.setOnClickListener(onClickListener);
        return this;
    }

    public ViewHolder setRootOnClickListener(View.OnClickListener rootOnClickListener) {
        View rootView = getRootView();
        if(rootView != null) {
            rootView.setOnClickListener(rootOnClickListener);
        }
        return this;
    }

}
