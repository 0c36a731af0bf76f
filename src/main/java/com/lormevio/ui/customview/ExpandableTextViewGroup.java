/*
 * Builds a vertical list of title and content pairs that open and close on tap. setExpandData
 * rebuilds every child from the adapter, adding one checkable title followed by its hidden
 * content. Each title's click handler flips its own checked state, shows or hides its content to
 * match, then tells the listener.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 问答列表: 每组一个标题和一段内容, 点标题展开或收起其内容
 */
public class ExpandableTextViewGroup extends LinearLayout {

    public interface OnTitleClickListener {
        /**
         * Called after the toggle, so titleTv.isChecked() already holds the new state.
         */
        void onTitleClick(int index, CheckedTextView titleTv, TextView contentTv);
    }

    public interface ExpandDataAdapter {
        String getTitle(int groupIndex);

        String getContent(int groupIndex);
    }

    private OnTitleClickListener listener;

    public ExpandableTextViewGroup(Context context) {
        this(context, null);
    }

    public ExpandableTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    public void setExpandData(List<?> data, ExpandDataAdapter adapter) {
        removeAllViews();
        // The list only sets the count; titles and contents come from the adapter by index, so the
        // adapter must be non-null whenever the list is non-empty.
        int size = data == null ? 0 : data.size();
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < size; i++) {
            final int index = i;
            final CheckedTextView titleTv = new CheckedTextView(getContext());
            final TextView contentTv = new TextView(getContext());
            titleTv.setText(adapter.getTitle(i));
            titleTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_text_primary));
            titleTv.setPadding(padding, padding, padding, padding);
            contentTv.setText(adapter.getContent(i));
            contentTv.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_text_secondary));
            contentTv.setPadding(padding, 0, padding, padding);
            // Content starts hidden, matching the unchecked title.
            contentTv.setVisibility(GONE);
            titleTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    titleTv.toggle();
                    contentTv.setVisibility(titleTv.isChecked() ? VISIBLE : GONE);
                    if (listener != null) {
                        listener.onTitleClick(index, titleTv, contentTv);
                    }
                }
            });
            // Children alternate title and content, so group i is at children 2i and 2i+1.
            addView(titleTv);
            addView(contentTv);
        }
    }
}
