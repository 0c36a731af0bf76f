/*
 * Immutable carrier of the account to switch to. The getters return the values unchanged, so each
 * subscriber must itself treat -1 or empty as meaning keep the current value.
 */
package com.lormevio.busevents;

/**
 * 切换账户:businessType 为 -1、accountId/cityCode 为空时保持原值。
 */
public class ChangeAccountEvent {
    private final int businessType;
    private final String accountId;
    private final String cityCode;

    public ChangeAccountEvent(int businessType, String accountId, String cityCode) {
        this.businessType = businessType;
        this.accountId = accountId;
        this.cityCode = cityCode;
    }

    public int getBusinessType() {
        return businessType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getCityCode() {
        return cityCode;
    }
}
