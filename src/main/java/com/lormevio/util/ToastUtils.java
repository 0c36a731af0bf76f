/*
 * Shows a short toast for a string resource, using the app singleton as the context.
 */
package com.lormevio.util;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.lormevio.funds.LormevioFund;

public class ToastUtils {
    /**
     * 短时间
     */
    public static void showToast(@StringRes int resId) {
        Toast.makeText(LormevioFund.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

}
