/*
 * City branches: a list of BranchItem records giving name, address, phone and distance as text.
 */
package com.lormevio.data;

import java.util.List;

/**
 * 城市网点.
 */
public class FundBranchResults {
    public List<BranchItem> list;

    public static class BranchItem {
        public String cname;        //网点名称
        public String caddress;
        public String cphone;
        public String cdistance;    //距离
    }
}
