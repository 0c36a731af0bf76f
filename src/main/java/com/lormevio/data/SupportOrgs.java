/*
 * Provinces, each listing its orgs; an Org gives an address code, name, business type and city
 * name.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 按省份排列的城市.
 */
public class SupportOrgs {
    public List<Province> list;

    public static class Province {
        public String province;
        public List<Org> orgs;
    }

    /** 公积金/社保中心 */
    public static class Org {
        public String addressCode;
        public String name;
        public int businessType;
        public String ccityname;
    }
}
