/*
 * Vertical pair of a square image over a centred caption. The constructor reads the image size and
 * caption text from XML attributes. setIcon shows a drawable resource and setMark loads an image
 * from a URL; both write to the same SimpleDraweeView.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lormevio.youyugjj.R;

/**
 * 图片加标题: 图标(资源或网络图片)在上, 文字在下
 */
public class TitleImageView extends LinearLayout {
    private final SimpleDraweeView imageView;
    private final TextView titleView;

    public TitleImageView(Context context) {
        this(context, null);
    }

    public TitleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new SimpleDraweeView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleImageView);
        // Without imageSize, each side defaults to 32 dp, rounded: 48 px at density 1.5.
        int size = a.getDimensionPixelSize(R.styleable.TitleImageView_imageSize,
                Math.round(32 * getResources().getDisplayMetrics().density));
        titleView.setText(a.getText(R.styleable.TitleImageView_android_text));
        // Both values are read before the TypedArray is recycled, and it must not be used
        // afterwards.
        a.recycle();
        addView(imageView, new LayoutParams(size, size));
        addView(titleView);
    }

    public void setIcon(int res) {
        imageView.setActualImageResource(res);
    }

    public void setMark(String imageUrl) {
        imageView.setImageURI(imageUrl);
    }

    public void setContent(String text) {
        titleView.setText(text);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * Resolves the colour resource against this view's context.
     */
    public void setTitleColorResource(int colorRes) {
        setTitleColor(ContextCompat.getColor(getContext(), colorRes));
    }
}
