package com.lormevio.funds;

import com.lormevio.util.PrefsUtils;

/**
 * The user's profile screen.
 */
public class UserInfoActivity extends BaseActivity {

    /** Logs the user out locally: credentials and the user's cached data. */
    public static void clearUserInfo() {
        for (String key : new String[]{"appId", "accessToken", "LOCAL_USER_NICKNAME", "LOCAL_USER_INFO_PHOTO_KEY",
                "LOCAL_USER_INFO_MOBILENO_KEY", "LOCAL_USER_MOBILENO_KEY", "ACCOUNT_INFO", "LOGIN_STATE"}) {
            PrefsUtils.remove(key);
        }
    }
}
