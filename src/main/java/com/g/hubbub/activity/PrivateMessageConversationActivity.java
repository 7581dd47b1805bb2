package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.R;

/**
 * The private conversation with the member sent as VIEW_USER_ID, named by userName.
 */
public class PrivateMessageConversationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra("userName");
        TextView conversation = new TextView(this);
        conversation.setPadding(32, 32, 32, 32);
        conversation.setText(getString(R.string.conversation_with, name != null ? name : getIntent().getStringExtra("VIEW_USER_ID")));
        setContentView(conversation);
    }
}
