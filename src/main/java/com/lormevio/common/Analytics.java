/*
 * Keeps one in-memory DcData for the whole process. init builds its BaseData from app details and,
 * when given the Application, hooks activity resume and pause to record page starts and ends.
 * onEvent appends timestamped events. Nothing here removes entries, so the lists only grow, and
 * toJson serializes everything gathered so far. The methods that touch data are synchronized on
 * the class, so callers on any thread share one lock.
 */
package com.lormevio.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belnorex.yystat.data.BaseData;
import com.belnorex.yystat.data.DcData;
import com.belnorex.yystat.data.Event;
import com.belnorex.yystat.data.PageHistory;
import com.lormevio.util.StringUtils;

import java.util.ArrayList;

/**
 * 统计:事件与页面(Activity)进出记入 yystat 的 DcData(应用启动时 init 填入基础信息)。没有上报接口,toJson 给出待报数据。
 */
public class Analytics {
    private static final DcData data = new DcData();

    static {
        // The lists are created here, so events and pages can be recorded even before init.
        // baseData stays null until init runs.
        data.events = new ArrayList<>();
        data.histories = new ArrayList<>();
    }

    public static synchronized void init(Context context, String appKey, String appName, String appVersion,
                                         String appSource, String appChannel) {
        data.baseData = new BaseData.Builder().baseData(appKey, appName, appVersion, appSource, appChannel).build(context);
        // Only an Application context can register lifecycle callbacks. With any other context,
        // pages are recorded only through explicit onPageStart and onPageEnd calls.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                public void onActivityResumed(Activity a) {
                    // Pages are named by the activity's simple class name, so two activity classes
                    // with the same simple name share one page name.
                    onPageStart(a.getClass().getSimpleName());
                }

                public void onActivityPaused(Activity a) {
                    onPageEnd(a.getClass().getSimpleName());
                }

                public void onActivityCreated(Activity a, Bundle b) {
                }

                public void onActivityStarted(Activity a) {
                }

                public void onActivityStopped(Activity a) {
                }

                public void onActivitySaveInstanceState(Activity a, Bundle b) {
                }

                public void onActivityDestroyed(Activity a) {
                }
            });
        }
    }

    public static synchronized void onEvent(Context context, String eventId) {
        if (StringUtils.isNotBlank(eventId)) data.events.add(new Event(eventId, System.currentTimeMillis(), null));
    }

    /** The event that format names for an item's statId; an item without a stat id records none. */
    public static void onEvent(Context context, int format, String statId) {
        // format is a string resource that takes the stat id. For example, a format "tap_%s" with
        // statId "42" records "tap_42". This overload holds no lock itself; the inner onEvent
        // takes it.
        if (StringUtils.isNotBlank(statId)) onEvent(context, context.getString(format, statId));
    }

    public static synchronized void onPageStart(String page) {
        data.histories.add(new PageHistory(page, System.currentTimeMillis()));
    }

    public static synchronized void onPageEnd(String page) {
        // An end differs from a start only by the extra byte argument passed to PageHistory.
        data.histories.add(new PageHistory(page, System.currentTimeMillis(), (byte) 0));
    }

    public static synchronized String toJson() {
        return data.toJson();
    }
}
