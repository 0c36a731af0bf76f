/*
 * Binds PushMessageData items to message rows, with the date on a rounded gray bubble, the text,
 * and an optional image. Tapping the content routes through handleClick, which opens a web page
 * for type 0 or jumps to the target for type 1.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.lormevio.data.PushMessageData;
import com.lormevio.funds.LormevioFund;
import com.lormevio.funds.LoanWebActivity;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.EntryJumper;
import com.lormevio.util.StringUtils;
import com.lormevio.youyugjj.R;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 系统消息的适配器
 */
public class PushMessageAdapter extends ListRecyclerAdapter<PushMessageData> {
    /**
     * Built once in the constructor and set as the background of every date view, so a change to
     * it affects all rows.
     */
    private final GradientDrawable background = new GradientDrawable();

    public PushMessageAdapter(Context context) {
        super(context);

        // 气泡背景
        background.setColor(ContextCompat.getColor(LormevioFund.getInstance(), R.color.gray_e0e0e0));
        // A 25dp corner radius makes the date background a rounded pill.
        background.setCornerRadius(CommonUtils.dpToPx(25f));
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final PushMessageData item, int position) {
        TextView messageDateView = holder.findView(R.id.tv_message_date);
        messageDateView.setText(item.pushdate);
        CommonUtils.setBackground(messageDateView, background);

        holder.setText(R.id.tv_message_title, item.content);
        // A row without an image hides it, so a recycled row shows no earlier picture.
        SimpleDraweeView imageView = holder.findView(R.id.tv_message_image);
        // The image view is hidden when the URL is blank, and the URI is only set when a URL
        // exists.
        imageView.setVisibility(StringUtils.isNotBlank(item.imgurl) ? View.VISIBLE : View.GONE);
        if (StringUtils.isNotBlank(item.imgurl)) {
            imageView.setImageURI(Uri.parse(item.imgurl));
        }
        holder.setOnClickListener(R.id.layout_push_content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(item);
            }
        });
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.layout_push_message_item;
    }

    // type 0: 打开网页; type 1: 按 target 跳转
    private void handleClick(PushMessageData item) {
        // Types other than 0 and 1 do nothing on tap.
        if (item.type == 0) {
            LoanWebActivity.start(context, item.title, item.target);
        } else if(item.type == 1) {
            EntryJumper.jumpTo(context, item.target);
        }
    }
}
