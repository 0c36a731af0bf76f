package com.lormevio.funds;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.TextView;

import com.lormevio.push.data.MessageData;
import com.lormevio.util.PrefsUtils;
import com.lormevio.youyugjj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服消息:通知带来的消息(PARAMS_SENDSTR)记入 LOCAL_SERVICE_MESSAGES,依次显示整段对话。
 */
public class MessageTalkActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_talk);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.message_talk_title);
        setSupportActionBar(toolbar);
        showMessages(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showMessages(intent);
    }

    private void showMessages(Intent intent) {
        List<MessageData> messages = PrefsUtils.getList("LOCAL_SERVICE_MESSAGES", MessageData.class);
        if (messages == null) {
            messages = new ArrayList<>();
        }
        MessageData received = (MessageData) intent.getSerializableExtra("PARAMS_SENDSTR");
        if (received != null) {
            messages.add(received);
            PrefsUtils.putList("LOCAL_SERVICE_MESSAGES", messages);
        }
        List<String> lines = new ArrayList<>();
        for (MessageData message : messages) {
            lines.add(message.getContent());
        }
        ((TextView) findViewById(R.id.tv_message_content)).setText(TextUtils.join("\n\n", lines));
    }
}
