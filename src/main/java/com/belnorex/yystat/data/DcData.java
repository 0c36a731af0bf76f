/*
 * Bundles one BaseData with lists of Event and PageHistory entries and writes them by hand as a
 * single flat JSON report. toJson puts deviceType, each non-empty BaseData field and a fixed
 * sdkVersion as top-level keys. It adds events and histories arrays only when their lists are
 * non-empty. Any exception while building makes it return "{}" instead.
 */
package com.belnorex.yystat.data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The entire data-collection object includes the following elements.
 */
@SuppressWarnings("ALL")
public final class DcData {
    /**
     * All three are public and may be null; toJson needs baseData, while null or empty lists are
     * simply left out.
     */
    public BaseData baseData;
    public List<Event> events;
    public List<PageHistory> histories;

    @Override
    public final String toString() {
        return "DCData{" +
                "baseData=" + baseData +
                ", events=" + events +
                ", histories=" + histories +
                '}';
    }

    /**
     * 手动将 DCData 组装成 json
     *
     * @return json string
     */
    public final String toJson() {
        // Stays the result if anything below throws.
        String jsonString = "{}";
        try {

            // A null baseData throws on the first field read, which the catch turns into "{}".
            JSONObject outer = new JSONObject();

            // region base data

            BaseData baseData = this.baseData;

            // 先放入整数值deviceType
            outer.put("deviceType", 0);
            // 放入其他字段
            BaseData.putIfNotEmpty(outer, "appKey", baseData.appKey);
            BaseData.putIfNotEmpty(outer, "appVersion", baseData.appVersion);
            BaseData.putIfNotEmpty(outer, "appName", baseData.appName);
            BaseData.putIfNotEmpty(outer, "appSource", baseData.appSource);
            BaseData.putIfNotEmpty(outer, "appInstallPkgSource", baseData.appInstallPkgSource);
            BaseData.putIfNotEmpty(outer, "appChannel", baseData.appChannel);
            BaseData.putIfNotEmpty(outer, "userId", baseData.userId);
            BaseData.putIfNotEmpty(outer, "userName", baseData.userName);
            BaseData.putIfNotEmpty(outer, "deviceId", baseData.deviceId);
            BaseData.putIfNotEmpty(outer, "deviceOs", baseData.deviceOs);
            BaseData.putIfNotEmpty(outer, "deviceModel", baseData.deviceModel);
            BaseData.putIfNotEmpty(outer, "deviceBrand", baseData.deviceBrand);
            BaseData.putIfNotEmpty(outer, "deviceRes", baseData.deviceRes);
            BaseData.putIfNotEmpty(outer, "appNetWork", baseData.appNetWork);
            BaseData.putIfNotEmpty(outer, "appGps", baseData.appGps);
            // Written on every report, whatever the BaseData holds.
            BaseData.putIfNotEmpty(outer, "sdkVersion", "android-1.0.2");
            BaseData.putIfNotEmpty(outer, "pkgId", baseData.pkgId);
            BaseData.putIfNotEmpty(outer, "spName", baseData.spName);
            BaseData.putIfNotEmpty(outer, "clientId", baseData.clientId);
            BaseData.putIfNotEmpty(outer, "imei", baseData.imei);
            BaseData.putIfNotEmpty(outer, "mac", baseData.mac);
            BaseData.putIfNotEmpty(outer, "androidId", baseData.androidId);
            BaseData.putIfNotEmpty(outer, "advId", baseData.advId);
            BaseData.putIfNotEmpty(outer, "osVersion", baseData.osVersion);

            // endregion

            // region events

            List<Event> events = this.events;
            // A null or empty list omits the key entirely rather than writing an empty array.
            if (events != null && events.size() > 0) {
                JSONArray eventsJSONArr = new JSONArray();
                for (Event event :
                        events) {
                    JSONObject eventJSONObj = new JSONObject();
                    // A null eventId or extra leaves that key out, because JSONObject.put with a
                    // null value removes the key. time is written as a number, -1 included.
                    eventJSONObj.put("eventId", event.eventId);
                    eventJSONObj.put("time", event.time);
                    eventJSONObj.put("extra", event.extra);
                    eventsJSONArr.put(eventJSONObj);
                }
                outer.put("events", eventsJSONArr);
            }

            // endregion

            // region histories

            List<PageHistory> histories = this.histories;
            // Same rule as events: no histories key unless at least one entry exists.
            if (histories != null && histories.size() > 0) {
                JSONArray historiesJSONArr = new JSONArray();
                for (PageHistory history :
                        histories) {
                    JSONObject historyJSONObj = new JSONObject();
                    historyJSONObj.put("page", history.page);
                    historyJSONObj.put("enterTime", history.enterTime);
                    // A visit still open keeps exitTime at -1, and that -1 is written as is.
                    historyJSONObj.put("exitTime", history.exitTime);
                    historiesJSONArr.put(historyJSONObj);
                }
                outer.put("histories", historiesJSONArr);
            }

            // endregion

            jsonString = outer.toString();
        } catch (Exception e) {
            // 出错时返回 "{}"
        }
        // Either the full report or "{}", never null.
        return jsonString;
    }

}
