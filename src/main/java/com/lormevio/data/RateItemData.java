/*
 * Pairs an insurance type with its rate, both kept as strings as received. The rate can also be
 * read as a number through NumberUtils.
 */
package com.lormevio.data;

import com.lormevio.nets.JsonObject;
import com.lormevio.util.NumberUtils;

@JsonObject
public class RateItemData {
    private String insurancetype;
    private String insurancerate;

    public String getInsurancetype() {
        return insurancetype;
    }

    public void setInsurancetype(String insurancetype) {
        this.insurancetype = insurancetype;
    }

    public String getInsurancerate() {
        return insurancerate;
    }

    /**
     * Unlike the Double accessors in PeiFuItemData, this returns a primitive double. It parses the
     * string again on each call.
     */
    public double getInsurancerateDouble() {
        return NumberUtils.parseDouble(getInsurancerate());
    }

    public void setInsurancerate(String insurancerate) {
        this.insurancerate = insurancerate;
    }

}
