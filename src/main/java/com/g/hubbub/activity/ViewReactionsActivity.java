/*
 * Builds the screen in code as a single padded TextView showing reactions_to_post formatted with
 * the intent's USER_POST_ID. No reactions are loaded.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.R;

/**
 * The reactions to the post sent as USER_POST_ID.
 */
public class ViewReactionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView reactions = new TextView(this);
        reactions.setPadding(32, 32, 32, 32);
        reactions.setText(getString(R.string.reactions_to_post, getIntent().getStringExtra("USER_POST_ID")));
        setContentView(reactions);
    }
}
