/*
 * Backs an expandable list of payment records grouped by key, with one header per key and one row
 * per record. setData copies a caller's ordered map, and rebuildKeys derives a parallel list of
 * keys in the same order. Group and child lookups index that key list by position before reading
 * the map. The mode given at construction only changes how the second record field is shown.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormevio.data.PayEveryMonthModel;
import com.lormevio.youyugjj.R;
import com.lormevio.util.AppUtils;
import com.lormevio.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PayMonthAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Holds the keys of childrenByGroup in the map's iteration order. It must be rebuilt whenever
     * the map changes, because every position lookup goes through it.
     */
    private List<String> groupKeys;
    /**
     * A LinkedHashMap keeps insertion order, so groups appear in the order the caller's map listed
     * them.
     */
    private LinkedHashMap<String, List<PayEveryMonthModel>> childrenByGroup;
    private int mode = 0;

    public PayMonthAdapter(Context context, int mode) {
        this.groupKeys = new ArrayList<String>();
        this.childrenByGroup = new LinkedHashMap<String, List<PayEveryMonthModel>>();
        this.context = context;
        this.mode = mode;
    }

    /**
     * The map entries are copied, so later changes to the caller's map are not seen, but the lists
     * are still the caller's own objects. A null map clears all groups.
     */
    public void setData(LinkedHashMap<String, List<PayEveryMonthModel>> map) {
        childrenByGroup.clear();
        if(map != null) {
            childrenByGroup.putAll(map);
        }

        rebuildKeys();
        notifyDataSetChanged();
    }

    private void rebuildKeys() {
        groupKeys.clear();
        for (String key : childrenByGroup.keySet()) {
            groupKeys.add(key);
        }
    }

    @Override
    public int getGroupCount() { return groupKeys.size(); }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A position past the last group yields 0 rather than an exception. A key mapped to null
        // also counts as having no children.
        if (groupKeys.size() <= groupPosition)
            return 0;
        List<PayEveryMonthModel> children = childrenByGroup.get(groupKeys.get(groupPosition));
        return children != null ? children.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupKeys.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childrenByGroup.get(groupKeys.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change when the data is replaced, so they are not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View itemView, ViewGroup parent) {
        GroupViewHolder holder;
        // The first call for a header inflates it and stores a holder in its tag. Later calls
        // reuse the view and read the holder back.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.gjj_accout_data_title, parent, false);
            holder = new GroupViewHolder();
            holder.titleView = (TextView) itemView.findViewById(R.id.title);
            holder.arrowView = (ImageView) itemView.findViewById(R.id.gjj_arrow);
            itemView.setTag(holder);
        }
        else {
            holder = (GroupViewHolder) itemView.getTag();
        }

        final String group = groupKeys.get(groupPosition);
        // The group key is placed before a fixed suffix to form the header title.
        holder.titleView.setText(String.format("%s年明细", group));
        // The arrow image is set from the expanded state every time, because a reused header may
        // have been drawn in the other state.
        if (isExpanded) {
            holder.arrowView.setImageResource(R.drawable.gjj_detail_arrow_up);
        }
        else {
            holder.arrowView.setImageResource(R.drawable.gjj_detail_arrow_down);
        }

        return itemView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final List<PayEveryMonthModel> children = childrenByGroup.get(groupKeys.get(groupPosition));
        ChildViewHolder childHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate( R.layout.gjj_account_data_item, null);

            childHolder = new ChildViewHolder();
            childHolder.dateView = (TextView) convertView.findViewById(R.id.item_time);
            childHolder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            childHolder.moneyView = (TextView) convertView.findViewById(R.id.item_money);
            childHolder.companyView = (TextView) convertView.findViewById(R.id.item_company);
            childHolder.circleView = (ImageView) convertView.findViewById(R.id.iv_circle);

            convertView.setTag(childHolder);

        }
        else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        PayEveryMonthModel payInfo = children.get(childPosition);

        // item1 is shown as a date in one of several forms. Text containing the year character is
        // read with the full written pattern, eight characters with yyyyMMdd, and six characters
        // with yyyyMM shown as yy-MM. Anything else is shown unchanged.
        if(TextUtils.isEmpty(payInfo.item1)) {
            childHolder.dateView.setText("");
        }
        else if (payInfo.item1.contains("年")) {
            childHolder.dateView.setText(AppUtils.formatDate("yyyy年MM月dd日", "MM-dd", payInfo.item1));
        } else if(payInfo.item1.length() == 8) {
            childHolder.dateView.setText(AppUtils.formatDate("yyyyMMdd", "MM-dd", payInfo.item1));
        }
        else if(payInfo.item1.length() == 6) {
            childHolder.dateView.setText(AppUtils.formatDate("yyyyMM", "yy-MM", payInfo.item1));
        }
        else {
            childHolder.dateView.setText(payInfo.item1);
        }

        // Mode 0 shows item2 as it is; any other mode puts it after a fixed prefix. In both modes
        // a blank value hides the title with GONE.
        if(mode == 0) {
            if (StringUtils.isNotBlank(payInfo.item2)) {
                childHolder.titleView.setVisibility(View.VISIBLE);
                childHolder.titleView.setText(payInfo.item2);
            } else {
                childHolder.titleView.setVisibility(View.GONE);
            }
        }
        else {
            if (StringUtils.isNotBlank(payInfo.item2)) {
                childHolder.titleView.setText(String.format("缴纳基数%s", payInfo.item2));
                childHolder.titleView.setVisibility(View.VISIBLE);
            } else {
                childHolder.titleView.setVisibility(View.GONE);
            }
        }

        // An empty or null amount is shown as an empty string, so a reused row drops any earlier
        // amount.
        childHolder.moneyView.setText(TextUtils.isEmpty(payInfo.item3) ? "" : payInfo.item3);

        if (StringUtils.isNotBlank(payInfo.ccompany)) {
            childHolder.companyView.setText(payInfo.ccompany);
            childHolder.companyView.setVisibility(View.VISIBLE);
        } else {
            childHolder.companyView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    private class GroupViewHolder {
        TextView titleView;
        ImageView arrowView;
    }

    private class ChildViewHolder {
        TextView dateView;
        TextView titleView;
        TextView moneyView;
        TextView companyView;
        ImageView circleView;
    }
}
