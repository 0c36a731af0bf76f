/*
 * Lists supported cities in a ListView, filters them by a keyword and highlights that keyword in
 * each name. filter builds a new list from a source the caller supplies and replaces the adapter's
 * items. The stored keyword drives highlighting in bindItem, and taps are forwarded to an optional
 * listener.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.SupportCity;
import com.lormevio.youyugjj.R;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CityListAdapter extends BaseListAdapter<SupportCity.ListEntity> {

    public interface OnCitySelectedListener {

        void onSelect(SupportCity.ListEntity city);
    }

    private String keyword;
    private OnCitySelectedListener selectListener;

    public CityListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, final SupportCity.ListEntity item) {
        TextView textView = holder.findView(R.id.tv_simple_text_item);
        // The keyword from the last filter call is highlighted; before any filter call the field
        // is still null.
        textView.setText(StringUtils.highlightPattern(context, item.getCcityname(), keyword,
                R.color.gjj_city_color, -1));
        // A new listener is attached on every bind, so a reused row reports the city it now shows.
        // The listener field is read at click time, so it can be set after binding.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectListener != null) {
                    selectListener.onSelect(item);
                }
            }
        });
    }

    public void filter(List<SupportCity.ListEntity> sourceList, String keyword) {
        // A blank keyword returns early and leaves both the items and the previous keyword
        // unchanged.
        if(StringUtils.isBlank(keyword)) {
            return;
        }

        // The keyword is stored before the empty-source check. With an empty source the list stays
        // as it was, but later binds highlight the new keyword.
        this.keyword = keyword;
        if(CommonUtils.isEmpty(sourceList)) {
            return;
        }

        List<SupportCity.ListEntity> targetList = new ArrayList<>();
        // The keyword is matched literally, so characters such as '(' or '*' cannot break it. A
        // match anywhere in the name counts.
        Pattern pattern = Pattern.compile(keyword, Pattern.LITERAL);
        Matcher matcher;

        for(SupportCity.ListEntity city : sourceList) {
            if(city == null)
                continue;

            matcher = pattern.matcher(city.getCcityname());
            if(matcher.find()) {
                targetList.add(city);
            }
        }

        super.setItems(targetList);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if(CommonUtils.isEmpty(items))
            return;

        items.clear();
        notifyDataSetChanged();
    }

    public void setOnCitySelectedListener(OnCitySelectedListener listener) {
        this.selectListener = listener;
    }
}
