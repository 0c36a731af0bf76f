/*
 * Binds service channels into recycler rows with a title, a subtitle and a background that rotates
 * through four drawables by position.
 */
package com.lormevio.adapter2;

import com.lormevio.data.UniversalModel;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.recyclerview.BaseRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;

public class ServiceChannelAdapter extends BaseRecyclerAdapter<UniversalModel> {

    private final int[] channelBackgrounds = new int[]{
            R.drawable.bg_service_chanel_blue, R.drawable.bg_service_chanel_gray,
            R.drawable.bg_service_chanel_yellow, R.drawable.bg_service_chanel_green};

    @Override
    public void bindItem(RecyclerViewHolder holder, UniversalModel item, int position) {
        // The position modulo the array length picks the background. Positions 0 to 3 get blue,
        // gray, yellow and green, and position 5 wraps to index 1 and gets gray again.
        holder.findView(R.id.panel_service_chanel)
                .setBackgroundResource(channelBackgrounds[position % channelBackgrounds.length]);
        holder.setText(R.id.tv_service_chanel_title, item.title);
        holder.setText(R.id.tv_service_chanel_subtitle, item.subTitle);
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_service_chanel_item;
    }

}
