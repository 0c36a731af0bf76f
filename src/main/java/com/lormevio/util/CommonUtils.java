/*
 * Static helpers for pixel sizes from the system display metrics, null-tolerant emptiness checks,
 * int parsing with a -1 fallback, and painting a TextView's text with a gradient shader.
 */
package com.lormevio.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.View;
import android.widget.TextView;

import java.util.Collection;

public class CommonUtils {

    public static int dpToPx(float dp) {
        // Rounds to the nearest pixel, e.g. 1.5 dp at density 3 gives 4.5, which rounds to 5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /** 非集合对象(如接口返回的模型)不为 null 即非空 */
    public static boolean isNotEmpty(Object o) {
        // Overloads are picked at compile time, so a list held in an Object-typed variable lands
        // here and counts as non-empty even with no elements.
        return o != null;
    }

    public static boolean isEmptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    /**
     * 解析失败返回 -1。
     */
    public static int parseInt(String s) {
        return NumberUtils.parseInt(s, -1);
    }

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * 用渐变的颜色(取自 GradientDrawable)画文字。
     */
    public static void setTextGradient(TextView view, GradientDrawable gradient) {
        int[] colors = gradient.getColors();
        // LinearGradient needs at least two colors, so a null or single-color gradient leaves the
        // text unchanged.
        if (colors == null || colors.length < 2) return;
        // The gradient spans x 0 to the measured width of the whole text and is clamped beyond it,
        // so the first and last colors sit at the text's two ends.
        float width = view.getPaint().measureText(view.getText().toString());
        view.getPaint().setShader(new LinearGradient(0, 0, width, 0, colors, null, Shader.TileMode.CLAMP));
        view.invalidate();
    }
}
