/*
 * Saves car insurance choices and version strings as preferences under keys prefixed
 * CAR_INSURANCE_, and parses the stored cost table JSON on demand. String setters go through put,
 * which refuses null with ConfigException before anything is written; boolean setters write
 * directly. getRateData keeps the parsed table in memory until setInsuranceCostJson replaces the
 * JSON, and both methods are synchronized so clearing and re-reading the cache do not interleave.
 */
package com.lormevio.promo;

import com.lormevio.data.CarInsuranceRateData;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;
import com.lormevio.util.StringUtils;

/**
 * 车险配置存储:用户选项与费率表(JSON)存于 FundAppSP.
 */
public class CarInsuranceConfigStore {
    /**
     * Single shared instance; the cached rate table lives here.
     */
    private static final CarInsuranceConfigStore INSTANCE = new CarInsuranceConfigStore();
    /**
     * Parsed form of CAR_INSURANCE_COST_JSON, or null when not yet parsed or when the stored JSON
     * is blank.
     */
    private CarInsuranceRateData rateData;

    public static CarInsuranceConfigStore getInstance() {
        return INSTANCE;
    }

    /**
     * Prefixes the key, so setRateJson writes CAR_INSURANCE_RATE_JSON; a null value throws and
     * leaves the old preference untouched.
     */
    private static void put(String key, String value) throws ConfigException {
        if (value == null) {
            throw new ConfigException(key + " is null");
        }
        PrefsUtils.putString("CAR_INSURANCE_" + key, value);
    }

    public void setRateJson(String json) throws ConfigException {
        put("RATE_JSON", json);
    }

    public void setInsuranceVersion(String version) throws ConfigException {
        put("INSURANCE_VERSION", version);
    }

    public void setDataVersion(String version) throws ConfigException {
        put("DATA_VERSION", version);
    }

    public void setDiscountRate(String rate) throws ConfigException {
        put("DISCOUNT_RATE", rate);
    }

    public void setPersonnelValue(String value) throws ConfigException {
        put("PERSONNEL_VALUE", value);
    }

    public void setCompulsoryEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_COMPULSORY", enabled);
    }

    public void setThirdPartyEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_THIRD_PARTY", enabled);
    }

    public void setRobberyEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_ROBBERY", enabled);
    }

    public void setCarLossEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_CAR_LOSS", enabled);
    }

    public void setScratchEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_SCRATCH", enabled);
    }

    public void setGlassEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_GLASS", enabled);
    }

    public void setBurningEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_BURNING", enabled);
    }

    public void setSpecialEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_SPECIAL", enabled);
    }

    public void setNoLiabilityEnabled(boolean enabled) {
        PrefsUtils.putBoolean("CAR_INSURANCE_NO_LIABILITY", enabled);
    }

    /** 费率表 JSON;缓存的解析结果随之失效 */
    public synchronized void setInsuranceCostJson(String json) {
        PrefsUtils.putString("CAR_INSURANCE_COST_JSON", json);
        rateData = null;
    }

    public synchronized CarInsuranceRateData getRateData() {
        // A blank stored JSON leaves rateData null, so each later call reads preferences again
        // until JSON is set.
        if (rateData == null) {
            String json = PrefsUtils.getString("CAR_INSURANCE_COST_JSON");
            rateData = StringUtils.isBlank(json) ? null : JsonUtils.fromJson(json, CarInsuranceRateData.class);
        }
        return rateData;
    }
}
