/*
 * Binds rows of the user's own forum posts. It fills the author avatar, using a placeholder taken
 * from preferences, then the author name, the time and the post content in an EmojiconTextView.
 * The origin-message view is hidden on every bind.
 */
package com.lormevio.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

import com.lormevio.data.ForumMinePostInfo;
import com.lormevio.emoji.EmojiconTextView;
import com.lormevio.youyugjj.R;
import com.lormevio.util.AppUtils;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class MinePostDelegate extends BaseListAdapter<ForumMinePostInfo> {
    public MinePostDelegate(Context context, int layout) {
        super(context, layout);
    }

    @Override
    public void bindItem(int position, ViewHolder holder, ForumMinePostInfo data) {
        SimpleDraweeView sdv = holder.findView(R.id.user_photo);
        // The placeholder is the drawable whose resource id UserCenterFragment keeps in preferences.
        int photo = CommonUtils.parseInt(AppUtils.getString("LOCAL_USER_INFO_DEFAULT_PHOTO_KEY"));
        // Only a positive parsed value is used as a drawable id; otherwise the avatar keeps its
        // existing placeholder.
        if (photo > 0) {
            Drawable placeholder = ContextCompat.getDrawable(context, photo);
            sdv.getHierarchy().setPlaceholderImage(placeholder);
        }
        sdv.setImageURI(Uri.parse(data.articleAuthorThumbnailURL20));
        holder.setText(R.id.tv_nickname,valueOrEmpty(data.articleAuthorName));
        holder.setText(R.id.tv_time,valueOrEmpty(data.timeAgo));
        EmojiconTextView emojiconTextView = holder.findView(R.id.tv_comment_message);
        emojiconTextView.setText(valueOrEmpty(data.articleContent));
        holder.setVisible(R.id.tv_origin_message,false);
    }

    /**
     * Null or blank strings become "", so the name, time and content views never show a missing
     * value as text.
     */
    private String valueOrEmpty(String s) {
        return StringUtils.isBlank(s) ? "" : s;
    }
}
