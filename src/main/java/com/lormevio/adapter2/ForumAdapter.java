/*
 * Binds forum posts into recycler rows: the post text, a row of tag chips built in code, and a
 * line with the comment count and time. Pinned posts get an icon drawn before their text through
 * an image span. Tag chips are rebuilt from a comma-separated string on every bind.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormevio.data.ForumListData;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.funds.LormevioFund;
import com.lormevio.youyugjj.R;
import com.lormevio.ui.CenteredImageSpan;
import com.lormevio.ui.recyclerview.ListRecyclerAdapter;
import com.lormevio.ui.recyclerview.RecyclerViewHolder;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;

public class ForumAdapter extends ListRecyclerAdapter<ForumListData> {

    public ForumAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.list_forum_home_item;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, ForumListData item, int position) {
        EmojiconTextView forumContent = holder.findView(R.id.forum_item_content);

        // Non-pinned posts are set as plain text. This also replaces any icon span left from a
        // pinned post shown earlier in this holder.
        if(item.isStickFlag()) {
            setContent(forumContent, item.getContent());
        }
        else {
            forumContent.setText(item.getContent());
        }

        fillTags((LinearLayout) holder.findView(R.id.panel_tags), item.getTags());
        TextView tvTime = holder.findView(R.id.tv_time);
        // The comment count and the last comment time fill the two format arguments of the
        // comment_count string resource.
        tvTime.setText(LormevioFund.getInstance().getString(R.string.comment_count, item.getCommentCount(), item.getLastcmttime()));
    }

    private void fillTags(LinearLayout panelTags, String tagGroup) {
        // Old chips are removed first because the holder may be reused and would otherwise keep
        // the previous post's tags.
        if(panelTags.getChildCount() > 0) {
            panelTags.removeAllViews();
        }

        if(StringUtils.isBlank(tagGroup))
            return;

        // Empty pieces, such as the one between two commas, fail the blank check, so "a,,b" yields
        // two chips.
        String[] tags = tagGroup.split(",");
        if(tags.length > 0) {
            for(String tag : tags) {
                if(StringUtils.isNotBlank(tag)) {
                    TextView tvTag = createTagView(tag);
                    panelTags.addView(tvTag);
                }
            }
        }
    }

    private void setContent(EmojiconTextView textView, String content) {
        // the first leading space is replaced by the pinned-post icon
        SpannableString spanableInfo = new SpannableString("  " + content);
        CenteredImageSpan centeredImageSpan = new CenteredImageSpan(context,
                R.drawable.gjj_forum_for_top);
        // The span ends at index 1, so the second added space stays as a gap between the icon and
        // the text.
        spanableInfo.setSpan(centeredImageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanableInfo);
    }

    private TextView createTagView(String tag) {
        TextView tvTag = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each chip gets a 10dp right margin. Its text size is read in pixels, so it is applied
        // with COMPLEX_UNIT_PX rather than being scaled again.
        layoutParams.setMargins(0, 0, CommonUtils.dpToPx(10f), 0);
        tvTag.setLayoutParams(layoutParams);
        tvTag.setBackgroundResource(R.drawable.gjj_rectangle_blue_bg);
        tvTag.setGravity(Gravity.CENTER);
        tvTag.setPadding(CommonUtils.dpToPx(7f), CommonUtils.dpToPx(2f), CommonUtils.dpToPx(7f), CommonUtils.dpToPx(2f));
        tvTag.setText(tag);
        tvTag.setTextColor(ContextCompat.getColor(context, R.color.gjj_text_blue_3));
        tvTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.gjj_forum_item_small_size));
        return tvTag;
    }
}
