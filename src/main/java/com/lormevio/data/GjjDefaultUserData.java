/*
 * Home account data: a list of accounts, each with its own list of balances. Both nested types use
 * public fields plus getters for some of them.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 首页账户信息.
 */
public class GjjDefaultUserData {
    public List<AccountInfoEntity> accountList;

    /**
     * One account: its number, area code, business type, days since update and its balances.
     */
    public static class AccountInfoEntity {
        public String caccount;
        public String caddressCode;
        public int businessType;    //0 公积金，其他为社保
        public String updateddays;
        public List<UserBalanceEntity> balList;

        public String getCaccount() {
            return caccount;
        }

        public String getCaddressCode() {
            return caddressCode;
        }

        public int getBusinessType() {
            return businessType;
        }
    }

    /**
     * One balance, typed 1 to 5 as its field note lists. It repeats the account number, business
     * type and area code, so it can be used without its parent account.
     */
    public static class UserBalanceEntity {
        public String cbalance;
        public int type;            //1 养老 2 医疗 3 失业 4 生育 5 工伤
        public String updateddays;
        public String caccount;
        public int businessType;
        public String caddressCode;

        public UserBalanceEntity() {
        }

        /**
         * Copies all six values as given, without any checks.
         */
        public UserBalanceEntity(String cbalance, int type, String updateddays, String caccount,
                                 int businessType, String caddressCode) {
            this.cbalance = cbalance;
            this.type = type;
            this.updateddays = updateddays;
            this.caccount = caccount;
            this.businessType = businessType;
            this.caddressCode = caddressCode;
        }

        public int getBusinessType() {
            return businessType;
        }
    }
}
