/*
 * Holds two price values received as strings, with accessors that also return them parsed to
 * Double through NumberUtils. The string fields are kept as received. Parsing happens on every
 * call to a Double accessor and is never cached.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtils;

@JsonObject
public class PeiFuItemData {
    private String insureprice;
    private String peifuprice;

    public String getInsureprice() {
        return insureprice;
    }

    /**
     * Returns a boxed Double. What it gives for a null or non-numeric string is decided by
     * NumberUtils.parseDouble.
     */
    public Double getInsurepriceDouble() {
        return NumberUtils.parseDouble(getInsureprice());
    }

    public void setInsureprice(String insureprice) {
        this.insureprice = insureprice;
    }

    public String getPeifuprice() {
        return peifuprice;
    }

    public Double getPeifupriceDouble() {
        return NumberUtils.parseDouble(getPeifuprice());
    }

    public void setPeifuprice(String peifuprice) {
        this.peifuprice = peifuprice;
    }

}
