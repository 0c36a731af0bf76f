/*
 * Namespace for ListEntity, a serializable city with a name and a code; only the name has a
 * getter.
 */
package com.lormevio.data;

import java.io.Serializable;

/**
 * 支持的城市，列表见 CityListModel.
 */
public class SupportCity {

    public static class ListEntity implements Serializable {
        public String ccityname;
        public String ccitycode;

        public String getCcityname() {
            return ccityname;
        }
    }
}
