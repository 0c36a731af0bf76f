/*
 * Static check to run before committing a fragment transaction: a commit after the state is saved
 * throws IllegalStateException.
 */
package com.lormevio.util;

import android.support.v4.app.FragmentManager;

public class ActivityUtil {

    /**
     * FragmentManager 可以提交事务:非空、未销毁、状态未保存。
     */
    public static boolean isFragmentManagerAvailable(FragmentManager fm) {
        return fm != null && !fm.isDestroyed() && !fm.isStateSaved();
    }
}
