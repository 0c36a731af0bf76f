/*
 * A TextView that, when a touch is released over its left or right compound drawable, reports the
 * tap to the listener set for that side instead of passing the release to normal TextView
 * handling. Each drawable's hit zone is widened by touchExtraSpace on both sides, even past the
 * view's own edge. The right side is tested first, so where the zones overlap on a narrow view the
 * right listener wins.
 */
package com.lormevio.ui.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lormevio.util.CommonUtils;

/**
 * 支持 DrawableLeft, DrawableRight 的点击事件，并可扩大其点击范围
 */
public class DrawableTextView extends TextView {

    /**
     * Every constructor sets the default extra space, so the default holds whichever constructor
     * inflation uses.
     */
    public DrawableTextView(Context context) {
        super(context);
        initTouchExtraSpace();
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchExtraSpace();
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTouchExtraSpace();
    }

    /**
     * Positions in the array from getCompoundDrawables, which is ordered left, top, right, bottom.
     */
    private final int indexLeft = 0;
    private final int indexTop = 1;
    private final int indexRight = 2;
    private final int indexBottom = 3;

    private float touchExtraSpace;//ability to touch outer the drawable

    private void initTouchExtraSpace() {
        touchExtraSpace = CommonUtils.dpToPx(15.0F);
    }

    /**
     * The argument goes to getDimension, so it must be a dimension resource id, not a pixel count.
     */
    public void setDrawableExtraSpace(int spacePX) {
        touchExtraSpace = getResources().getDimension(spacePX);
    }

    /**
     * The value is stored unchanged and compared directly with touch x coordinates; zero or
     * negative values are ignored, keeping the earlier space.
     */
    public void setDrawableExtraSpace(float dp) {
        if (dp > 0) {
            touchExtraSpace = dp;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // event coordinates are relative to this view, so bounds use the view's own width
                if (rightListener != null) {
                    Drawable rightDrawable = getCompoundDrawables()[indexRight];
                    // With width 300, a drawable 40 wide and extra space 15, a release at x from
                    // 245 to 315 hits.
                    if (rightDrawable != null && event.getX() >= (getWidth() - rightDrawable.getBounds().width() - touchExtraSpace) && (event.getX() <= getWidth() + touchExtraSpace)) {
                        rightListener.onDrawableClick(this);
                        return true;
                    }
                }
                if (leftListener != null) {
                    Drawable leftDrawable = getCompoundDrawables()[indexLeft];
                    if (leftDrawable != null && event.getX() <= (leftDrawable.getBounds().width() + touchExtraSpace) && (event.getX() >= -touchExtraSpace)) {
                        leftListener.onDrawableClick(this);
                        return true;
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private OnDrawableRightListener rightListener;
    private OnDrawableLeftListener leftListener;

    public void setDrawableLeftListener(OnDrawableLeftListener l) {
        leftListener = l;
    }

    public void setDrawableRightListener(OnDrawableRightListener l) {
        rightListener = l;
    }

    public interface OnDrawableRightListener {
        void onDrawableClick(View v);
    }

    public interface OnDrawableLeftListener {
        void onDrawableClick(View v);
    }
}
