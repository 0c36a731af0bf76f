/*
 * Cycles single-line headlines vertically, each new one sliding up from below while the old one
 * leaves upwards. The constructor fixes a three-second interval and half-second slides, and
 * setNotices replaces the children with one text line per notice. Flipping starts only once
 * startFlipping is called or autoStart is set.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lormevio.youyugjj.R;

import java.util.List;

/**
 * 上下滚动的头条: 每条标题一行, 自下而上翻动; getDisplayedChild 为当前显示的条目
 */
public class NoticeView extends ViewFlipper {

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1F, 0F));
        setOutAnimation(slide(0F, -1F));
    }

    private static Animation slide(float fromY, float toY) {
        // Offsets are fractions of the view's own height: 1 is one height below, -1 is one height
        // above and 0 is in place.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setNotices(List<String> notices) {
        removeAllViews();
        // A null list leaves the flipper empty.
        if (notices == null) {
            return;
        }
        for (String notice : notices) {
            TextView textView = new TextView(getContext());
            textView.setText(notice);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.gjj_text_primary));
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
