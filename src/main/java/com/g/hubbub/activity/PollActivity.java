/*
 * Poll list screen: it reuses the fragment_polls layout, sets the title, and hands the pollList
 * view and the intent's parcelable polls to HubEventFragment.showPolls to fill.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.R;
import com.g.hubbub.fragments.HubEventFragment;

/**
 * The polls a poll notification carries (extra "polls").
 */
public class PollActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_polls);
        ((TextView) findViewById(R.id.pollTitle)).setText(R.string.polls_for_you);
        // The list is null when the intent has no polls extra, and showPolls receives it
        // unchanged.
        HubEventFragment.showPolls(findViewById(R.id.pollList), getIntent().getParcelableArrayListExtra("polls"));
    }
}
