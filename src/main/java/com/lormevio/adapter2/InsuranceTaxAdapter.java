/*
 * Lists insurance and tax entries in a ListView through BaseListAdapter, showing only each item's
 * city in a single text view.
 */
package com.lormevio.adapter2;

import android.content.Context;

import com.lormevio.data.InsuranceTaxData;
import com.lormevio.youyugjj.R;

public class InsuranceTaxAdapter extends BaseListAdapter<InsuranceTaxData> {

    public InsuranceTaxAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, InsuranceTaxData item) {
        holder.setText(R.id.tv_simple_text_item, item.city);
    }
}
