/*
 * Shows the stored conversation as one block of text and rebuilds it from storage when the
 * activity is created, gets a new intent, or receives a MessageData on the bus. keepMessage and
 * showMessages share the list saved under LOCAL_SERVICE_MESSAGES, so the screen shows only what
 * has been saved.
 */
package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.push.data.MessageData;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服消息:收到的每条消息(LormevioMessageReceiver 调 keepMessage)记入 LOCAL_SERVICE_MESSAGES,依次显示整段对话;
 * 页面开着时收到的消息经事件总线随即显示。
 */
public class MessageTalkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_talk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.message_talk_title);
        setSupportActionBar(toolbar);
        showMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent, for example while the activity is already open, reads the stored list
        // again.
        showMessages();
    }

    /**
     * Ignores the event's content and redraws from storage, so a message appears only if
     * keepMessage has already saved it.
     */
    @Subscribe
    public void onMessageReceived(MessageData received) {
        showMessages();
    }

    /**
     * Reads the whole list, appends, and writes it all back, with no size cap or duplicate check,
     * so the same message kept twice appears twice.
     */
    public static void keepMessage(MessageData received) {
        List<MessageData> messages = PrefsUtils.getList("LOCAL_SERVICE_MESSAGES", MessageData.class);
        messages.add(received);
        PrefsUtils.putList("LOCAL_SERVICE_MESSAGES", messages);
    }

    /**
     * Message contents are joined with a blank line between them; an empty list gives empty text.
     */
    private void showMessages() {
        List<MessageData> messages = PrefsUtils.getList("LOCAL_SERVICE_MESSAGES", MessageData.class);
        List<String> lines = new ArrayList<>();
        for (MessageData message : messages) {
            lines.add(message.getContent());
        }
        ((TextView) findViewById(R.id.tv_message_content)).setText(TextUtils.join("\n\n", lines));
    }
}
