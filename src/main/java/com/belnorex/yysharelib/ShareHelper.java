/*
 * Turns the reply that ShareActivity sets into a single listener call, and ignores results for
 * other request codes.
 */
package com.belnorex.yysharelib;

import android.content.Intent;

/** 读取 ShareManager 发起的分享结果。 */
public class ShareHelper {

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, ShareResultListener listener) {
        if (requestCode != ShareManager.REQUEST_CODE || listener == null) {
            return;
        }
        // A null Intent, as when the activity closes without setting a result, reports platform -1
        // and result 1. Missing extras default to -1 and 2.
        if (data == null) {
            listener.onShareResult(-1, 1);
        } else {
            listener.onShareResult(data.getIntExtra("platform", -1), data.getIntExtra("result", 2));
        }
    }

    public interface ShareResultListener {
        /** shareResult: 0 成功,1 取消,2 失败 */
        void onShareResult(int platformType, int shareResult);
    }
}
