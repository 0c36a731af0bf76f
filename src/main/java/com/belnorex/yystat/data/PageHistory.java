/*
 * Records one page visit with enter and exit times, where -1 means that time was not set. Rebuilds
 * a list of visits from the histories array that DcData.toJson writes.
 */
package com.belnorex.yystat.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面埋点收集的元素.
 */
public final class PageHistory {
    public String page;
    public long enterTime = -1;
    public long exitTime = -1;

    /**
     * Marks a page entry; exitTime stays -1 until set.
     */
    public PageHistory(String page, long enterTime) {
        this.page = page;
        this.enterTime = enterTime;
    }

    /**
     * Marks a page exit; enterTime stays -1, and the byte argument is unused.
     */
    public PageHistory(String page, long exitTime, byte b) {
        this.page = page;
        this.exitTime = exitTime;
    }

    /**
     * Returns null for a null or empty array, and every element must be a JSONObject. Missing
     * times become 0, not -1, because optLong defaults to 0.
     */
    public static List<PageHistory> parseHistories(JSONArray histroiesJSONArr) throws JSONException {
        ArrayList<PageHistory> pageHistories = null;
        if (histroiesJSONArr != null) {
            final int len = histroiesJSONArr.length();
            if (len != 0) {
                pageHistories = new ArrayList<>(len);
                JSONObject histroyJSONObj;
                String page;
                long enter;
                long exit;
                PageHistory pageHistory;
                for (int i = 0; i < len; ++i) {
                    histroyJSONObj = (JSONObject) histroiesJSONArr.get(i);
                    page = histroyJSONObj.optString("page");
                    enter = histroyJSONObj.optLong("enterTime");
                    exit = histroyJSONObj.optLong("exitTime");
                    pageHistory = new PageHistory(page, enter);
                    // No constructor takes both times, so exitTime is assigned after building from
                    // enterTime.
                    pageHistory.exitTime = exit;
                    pageHistories.add(pageHistory);
                }
            }
        }
        return pageHistories;
    }

    @Override
    public final String toString() {
        return "History{" +
                "page='" + page + '\'' +
                ", enterTime=" + enterTime +
                ", exitTime=" + exitTime +
                '}';
    }

}
