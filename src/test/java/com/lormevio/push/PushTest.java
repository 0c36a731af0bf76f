/*
 * Drives GetuiIntentService under Robolectric with transmit messages built by payload and checks
 * the notifications that appear on the shadow NotificationManager. One test feeds messages
 * straight to onReceiveMessageData, while another starts the service with an Intent that carries
 * the raw payload bytes. The tests check that one pushid gives one notification, that each
 * notification's PendingIntent carries its own target URL, and that MultiPushManager.start
 * launches the Getui service whose clientid then appears in PushUtil.
 */
package com.lormevio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;
import com.lormevio.push.service.GetuiIntentService;
import com.lormevio.push.util.PushUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static GTTransmitMessage payload(int pushid) {
        String json = "{\"pushid\":" + pushid + ",\"type\":0,\"title\":\"T\",\"desc\":\"D\",\"target\":\"http://127.0.0.1/p" + pushid + "\"}";
        return new GTTransmitMessage("task", "cid", json.getBytes());
    }

    @Test
    public void onePushIdGivesOneNotification() {
        GetuiIntentService service = Robolectric.setupService(GetuiIntentService.class);
        // The sequence is 7, 7, 8, 0, and two notifications are expected: the repeated 7 must not
        // add a second one, and pushid 0 must post none.
        service.onReceiveMessageData(service, payload(7));
        service.onReceiveMessageData(service, payload(7));
        service.onReceiveMessageData(service, payload(8));
        service.onReceiveMessageData(service, payload(0));

        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager)
                service.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(2, notifications.size());
        assertNotNull(notifications.getNotification(7));
        assertNotNull(notifications.getNotification(8));
        assertNull(notifications.getNotification(0));
    }

    @Test
    public void eachPushNotificationOpensItsOwnPage() {
        Application app = RuntimeEnvironment.getApplication();
        for (int id : new int[]{501, 601}) {
            // Each id goes through a freshly created service whose start Intent carries the
            // payload bytes under "payload".
            Robolectric.buildService(GetuiIntentService.class, new Intent(app, GetuiIntentService.class)
                    .putExtra("payload", payload(id).getPayload())).create().startCommand(0, 1);
        }
        ShadowNotificationManager notifications = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        for (int id : new int[]{501, 601}) {
            // getSavedIntent reads the Intent wrapped in each PendingIntent; with distinct URLs,
            // this shows that posting 601 did not overwrite the extras of 501.
            assertEquals("http://127.0.0.1/p" + id, Shadows.shadowOf(notifications.getNotification(id).contentIntent).getSavedIntent().getStringExtra("URL"));
        }
    }

    @Test
    public void startedPushHandsItsTokensToTheLoginStore() {
        Application app = RuntimeEnvironment.getApplication();
        MultiPushManager manager = new MultiPushManager(app);
        manager.setAppCredentials("id", "key");
        manager.start();

        Intent getui = null;
        // Every started service Intent is drained, and the last one aimed at GetuiIntentService is
        // kept.
        for (Intent i; (i = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (GetuiIntentService.class.getName().equals(i.getComponent().getClassName())) getui = i;
        }
        assertNotNull(getui);
        // The captured Intent is replayed into a created service, and its clientid extra must then
        // be returned by PushUtil.getGetuiKey.
        Robolectric.buildService(GetuiIntentService.class, getui).create().startCommand(0, 1);
        assertEquals(getui.getStringExtra("clientid"), PushUtil.getGetuiKey(app));
    }
}
