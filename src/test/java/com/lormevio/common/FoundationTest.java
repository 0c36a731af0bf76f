package com.lormevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lormevio.busevents.CityChangeEvent;
import com.lormevio.busevents.LogOutEvent;
import com.lormevio.data.SupportCity;
import com.lormevio.util.AppUtils;
import com.lormevio.util.DateUtil;
import com.lormevio.util.JsonUtils;
import com.lormevio.util.PrefsUtils;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    @Test
    public void dayAndTimeDifferences() {
        String full = "yyyy-MM-dd HH:mm:ss";
        assertEquals(1, DateUtil.getDayDiff(full, "yyyy-MM-dd", "2026-03-28 23:59:00", "2026-03-29 00:01:00"));
        assertEquals(0, DateUtil.compareTime(full, "yyyy-MM-dd", "2026-03-29 00:01:00", "2026-03-29 23:59:00"));
        assertEquals(-2, DateUtil.daysBetween(full, "yyyy-MM-dd", "2026-10-26 08:00:00", "2026-10-24 20:00:00"));
        assertEquals(0, DateUtil.getDateDiff(full, "yyyy-MM-dd", "", DateUtil.formatNow(full)));
        assertEquals(86400000L, DateUtil.getTimeDiff("yyyy-MM-dd", "2026-03-28", "2026-03-29"));
        assertEquals(0L, DateUtil.diffMillis("yyyy-MM-dd", "not a date", "2026-03-29"));
    }

    @Test
    public void jsonListsParseTypedAndNeverNull() {
        List<SupportCity.ListEntity> cities = JsonUtils.parseList(
                "[{\"ccityname\":\"上海\",\"ccitycode\":\"021\"},{\"ccityname\":\"杭州\",\"ccitycode\":\"0571\"}]",
                SupportCity.ListEntity.class);
        assertEquals(2, cities.size());
        assertEquals("0571", cities.get(1).ccitycode);
        assertEquals(cities.size(), JsonUtils.fromJsonList(JsonUtils.toJson(cities), SupportCity.ListEntity.class).size());
        assertTrue(JsonUtils.parseList("", SupportCity.ListEntity.class).isEmpty());
        assertTrue(JsonUtils.parseList("{broken", SupportCity.ListEntity.class).isEmpty());
        assertNull(JsonUtils.fromJson("", SupportCity.ListEntity.class));
    }

    @Test
    public void cachedValuesExpire() {
        CacheManager cache = CacheManager.getInstance();
        cache.put("CITY_CODE_LIST", "[1]", 86400);
        cache.put("LOAN_HELP_SOUND", "[2]", 0);
        assertEquals("[1]", cache.get("CITY_CODE_LIST"));
        assertEquals("[1]", cache.getString("CITY_CODE_LIST"));
        assertNull(cache.getString("LOAN_HELP_SOUND"));
    }

    @Test
    public void oneStoreBehindEveryPreferenceName() {
        AppUtils.saveString("appId", "u1");
        AppUtils.saveString("accessToken", "t+1");
        AppUtils.putString("LOCAL_USER_NICKNAME", "nick");
        AppUtils.clearUserData(null, "");
        assertEquals("u1", AppUtils.getSavedValue("appId"));
        assertEquals("t+1", AppUtils.getStoredValue("accessToken"));
        assertEquals("u1", AppUtils.getString("appId"));
        assertEquals("u1", AppUtils.getPreference("appId", ""));
        assertEquals("u1", PrefsUtils.getString("appId"));
        assertEquals("", AppUtils.loadString("LOCAL_USER_NICKNAME"));
        AppUtils.setPreference("LOCAL_PAYMENT_PHONE_KEY", "13800000000");
        assertEquals("13800000000", AppUtils.getStringPref(null, "LOCAL_PAYMENT_PHONE_KEY", ""));
        assertEquals("http://h/p?x=1&appId=u1&accessToken=t%2b1", AppUtils.appendParams("http://h/p?x=1"));
        assertEquals("http://h/p?x=1", AppUtils.fixUrl("http://h/p?x=1&appId=u1&accessToken=t%2b1"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppUtils.encode("abc", false));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", AppUtils.encode("abc", true));
    }

    @Test
    public void oneBusForAllAccessorsAndTheChosenCityIsKept() throws Exception {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        AppBus.getDefault().post(new LogOutEvent());
        BusProvider.getInstance().post(new LogOutEvent());
        EventBus.getInstance().post(new LogOutEvent());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new LogOutEvent());
            }
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();
        assertEquals(4, receiver.logouts);

        SupportCity.ListEntity city = new SupportCity.ListEntity();
        city.ccityname = "杭州";
        city.ccitycode = "0571";
        CityChangeEvent.post(city);
        assertEquals("杭州", receiver.city);
        assertEquals("杭州", AppUtils.getCurrentCityName());
        assertEquals("0571", AppUtils.getAddressCode());
        EventBus.getDefault().unregister(receiver);
    }

    public static class Receiver {
        int logouts;
        String city;

        @Subscribe
        public void onLogOut(LogOutEvent e) {
            logouts++;
        }

        @Subscribe
        public void onCity(CityChangeEvent e) {
            city = e.getCity().ccityname;
        }
    }
}
