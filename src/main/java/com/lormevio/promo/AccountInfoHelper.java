/*
 * Reads the stored account list under the "ACCOUNT_INFO" preference key, either as a whole or
 * narrowed to the first entry whose business type is 0.
 */
package com.lormevio.promo;

import com.lormevio.data.GjjDefaultUserData;
import com.lormevio.util.CommonUtils;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;

import java.util.List;

public class AccountInfoHelper {
    /**
     * 获取账户列表,注:列表可能为空
     */
    public static List<GjjDefaultUserData.AccountInfoEntity> getAccountInfoList() {
        return PrefsUtils.getList("ACCOUNT_INFO", GjjDefaultUserData.AccountInfoEntity.class);
    }

    /**
     * 获取默认账户信息(业务类型为0的第一个账户)
     */
    public static GjjDefaultUserData.AccountInfoEntity getDefaultAccount() {
        // Parses the raw JSON string here instead of calling getAccountInfoList, so both methods
        // read the same key but through different utilities.
        List<GjjDefaultUserData.AccountInfoEntity> accountInfoEntityList = JsonUtils.parseList(PrefsUtils.getString("ACCOUNT_INFO"),
                GjjDefaultUserData.AccountInfoEntity.class);
        // An empty list, or one with no type-0 entry, ends in the null return, so callers must
        // check for null.
        if (!CommonUtils.isEmpty(accountInfoEntityList)) {
            for (GjjDefaultUserData.AccountInfoEntity accountInfoEntity : accountInfoEntityList) {
                if (accountInfoEntity.getBusinessType() == 0) {
                    return accountInfoEntity;
                }
            }
        }
        return null;
    }
}
