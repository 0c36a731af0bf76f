/*
 * Holds one tracked event, made of an id, a timestamp and a free-form extra string, and rebuilds a
 * list of them from the events array that DcData.toJson writes.
 */
package com.belnorex.yystat.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件埋点收集的元素.
 */
public final class Event {
    String eventId;
    long time = -1;
    /**
     * 自定义数据.
     */
    String extra;

    public Event(String eventId, long time, String extra) {
        this.eventId = eventId;
        this.time = time;
        this.extra = extra;
    }

    /**
     * Returns null, not an empty list, for a null or zero-length array. Each element must be a
     * JSONObject or the cast throws. A missing eventId or extra becomes "", and a missing time
     * becomes 0 rather than -1.
     */
    public static List<Event> parseEvents(JSONArray eventsJSONArr) throws JSONException {
        ArrayList<Event> events = null;
        if (eventsJSONArr != null) {
            final int len = eventsJSONArr.length();
            if (len != 0) {
                events = new ArrayList<>(len);
                JSONObject eventJSONObj;
                String eventId;
                long time;
                String extra;
                for (int i = 0; i < len; ++i) {
                    eventJSONObj = (JSONObject) eventsJSONArr.get(i);
                    eventId = eventJSONObj.optString("eventId");
                    time = eventJSONObj.optLong("time");
                    extra = eventJSONObj.optString("extra");
                    events.add(new Event(eventId, time, extra));
                }
            }
        }
        return events;
    }

    @Override
    public final String toString() {
        return "Event{" +
                "eventId='" + eventId + '\'' +
                ", time=" + time +
                ", extra='" + extra + '\'' +
                '}';
    }
}
