/*
 * Builds the conversation in code as a single padded TextView: a header naming the other member,
 * the opening message, and then one line for each later message. The receiver is registered with
 * LocalBroadcastManager in onCreate and removed in onDestroy, so messages are appended for the
 * whole life of the activity, including while it is in the background.
 */
package com.g.hubbub.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.R;
import com.g.hubbub.db.NotificationHandler;

/**
 * The private conversation with the member sent as VIEW_USER_ID, named by userName,
 * CONVERSATION_NAME or senderUserName, with the message it was opened with (body). Private
 * messages that arrive while it is open (broadcast_private_message) are added.
 */
public class PrivateMessageConversationActivity extends AppCompatActivity {

    private TextView conversation;
    private final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each arriving message is appended on a new line as "sender: text", with its body
            // passed through convertHtmlToPlainText first, just as the opening message is.
            conversation.append("\n" + intent.getStringExtra("senderUserName") + ": "
                    + NotificationHandler.convertHtmlToPlainText(context, intent.getStringExtra("body")));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name falls back from userName to CONVERSATION_NAME to senderUserName. If all three
        // are missing, the header shows the VIEW_USER_ID value itself.
        String name = getIntent().getStringExtra("userName");
        if (name == null) name = getIntent().getStringExtra("CONVERSATION_NAME");
        if (name == null) name = getIntent().getStringExtra("senderUserName");
        conversation = new TextView(this);
        conversation.setPadding(32, 32, 32, 32);
        conversation.setText(getString(R.string.conversation_with, name != null ? name : getIntent().getStringExtra("VIEW_USER_ID"))
                + "\n\n" + NotificationHandler.convertHtmlToPlainText(this, getIntent().getStringExtra("body")));
        setContentView(conversation);
        // Registered last, after conversation exists, because the receiver writes to that field.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("broadcast_private_message"));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onDestroy();
    }
}
