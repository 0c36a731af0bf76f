/*
 * Shows monthly payment records, passed in as JSON, as an expandable list grouped by the first
 * four characters of each record's item1. Grouping uses a LinkedHashMap, so groups appear in the
 * order their first record appears in the JSON, and records keep their input order inside each
 * group. The business type from the intent goes to PayMonthAdapter unchanged, with 0 when absent.
 */
package com.lormevio.funds;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.lormevio.adapter2.PayMonthAdapter;
import com.lormevio.common.base.BaseActivity;
import com.lormevio.data.PayEveryMonthModel;
import com.lormevio.util.JsonUtils;
import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 缴存明细: the records passed in, grouped by year (mode = businessType, non-zero for social security).
 */
public class QueryDetailActivity extends BaseActivity {

    public static Intent createIntent(Context context, String recordsJson, int businessType, String title) {
        return new Intent(context, QueryDetailActivity.class).putExtra("RECORDS", recordsJson)
                .putExtra("BUSINESS_TYPE", businessType).putExtra("TITLE", title);
    }

    @Override
    protected String getTitleText() {
        return getStringArg("TITLE", "");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_query_detail;
    }

    @Override
    protected void initViews() {
        LinkedHashMap<String, List<PayEveryMonthModel>> years = new LinkedHashMap<>();
        for (PayEveryMonthModel record : JsonUtils.parseList(getStringArg("RECORDS", ""), PayEveryMonthModel.class)) {
            // An item1 that is null or shorter than four characters goes to the group with an
            // empty key; "abcd12" goes to "abcd".
            String year = record.item1 == null || record.item1.length() < 4 ? "" : record.item1.substring(0, 4);
            if (!years.containsKey(year)) {
                years.put(year, new ArrayList<PayEveryMonthModel>());
            }
            years.get(year).add(record);
        }
        PayMonthAdapter adapter = new PayMonthAdapter(this, getIntent().getIntExtra("BUSINESS_TYPE", 0));
        adapter.setData(years);
        ExpandableListView list = (ExpandableListView) findViewById(R.id.elv_records);
        // null removes the list's default expand indicator.
        list.setGroupIndicator(null);
        list.setAdapter(adapter);
        // Only the first group is opened, and only when one exists, since an empty adapter has no
        // group 0.
        if (adapter.getGroupCount() > 0) {
            list.expandGroup(0);
        }
    }
}
