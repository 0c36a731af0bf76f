/*
 * Renders a list of service information in four layouts chosen by each item's picType: 0 small
 * picture, 1 no picture, 2 big picture and 3 advertisement. getItemViewType returns picType,
 * getLayoutId maps that value to a layout, and bindItem switches on the same value to fill only
 * the views that layout holds, with bindTags joining the tags. All three methods must use the same
 * numbering.
 */
package com.lormevio.adapter;

import android.content.Context;

import com.lormevio.data.ServiceInfoModel;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * Description : 服务信息列表适配器
 * <p/>
 */
public class ServiceInfoAdapter extends ListRecyclerAdapter<ServiceInfoModel> {
    public ServiceInfoAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any viewType outside 0 to 3 falls back to the small-picture layout.
        int layoutId = R.layout.service_type_picture;
        switch (viewType) {
            case 0:
                layoutId = R.layout.service_type_picture;
                break;
            case 1:
                layoutId = R.layout.service_type_no_picture;
                break;
            case 2:
                layoutId = R.layout.service_type_big_picture;
                break;
            case 3:
                layoutId = R.layout.service_type_advertisement;
                break;

        }
        return layoutId;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, ServiceInfoModel data, int position ) {
        // The switch reads picType from the item rather than the view type, and values outside 0
        // to 3 bind no views.
        switch (data.getPicType()) {
            case 0:
                holder.setText(R.id.tv_title, data.getNtitle());
                // The read count is shown with the reader suffix, for example 120 becomes
                // "120人阅读".
                holder.setText(R.id.tv_readTimes, data.getReadTimes() + "人阅读");
                SimpleDraweeView sdvImg = holder.findView(R.id.sdv_img);
                if (sdvImg != null) {
                    // The image path from getImg is appended to a fixed host to form the full
                    // image URL.
                    sdvImg.setImageURI("http://cms.example" + data.getImg());
                }
                bindTags(holder, data);
                break;
            case 1:
                holder.setText(R.id.tv_title, data.getNtitle());
                holder.setText(R.id.tv_readTimes, data.getReadTimes() + "人阅读");
                bindTags(holder, data);
                break;

            case 2:
                holder.setText(R.id.tv_title, data.getNtitle());
                holder.setText(R.id.tv_readTimes, data.getReadTimes() + "人阅读");
                SimpleDraweeView sdvBigImg = holder.findView(R.id.srv_big_img);
                if (sdvBigImg != null) {
                    sdvBigImg.setImageURI("http://cms.example" + data.getImg());
                }
                bindTags(holder, data);
                break;

            case 3:
                SimpleDraweeView sdvAdImg = holder.findView(R.id.sdv_ad_img);
                if (sdvAdImg != null) {
                    sdvAdImg.setImageURI("http://cms.example" + data.getImg());
                }
                break;
        }
    }

    private void bindTags(RecyclerViewHolder holder, ServiceInfoModel data) {

        StringBuilder sb = new StringBuilder();
        List<String> tagList = data.getTagList();
        // A null or empty tag list empties the tag view.
        if (CommonUtils.isNotEmpty(tagList)) {
            // Tags are joined with " | " between them and nothing after the last one, for example
            // [A, B, C] gives "A | B | C".
            for (int i = 0; i < tagList.size(); i++) {
                if (i == tagList.size() - 1) {
                    sb.append(tagList.get(i));
                } else {
                    sb.append(tagList.get(i)).append(" | ");
                }
            }
            holder.setText(R.id.tv_tag, sb.toString());
        } else {
            holder.setText(R.id.tv_tag, "");
        }
    }

    @Override
    public int getItemViewType(int position) {
        ServiceInfoModel data = getItem(position);
        // A null item at this position falls back to view type 0.
        return data != null ? data.getPicType() : 0;
    }

}
