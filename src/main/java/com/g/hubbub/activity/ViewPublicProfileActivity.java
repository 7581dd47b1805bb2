/*
 * Builds the screen in code as a single padded TextView showing public_profile_of formatted with
 * the intent's VIEW_USER_ID. No profile data is loaded.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.R;

/**
 * A member's public profile, for the user id sent as VIEW_USER_ID.
 */
public class ViewPublicProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView profile = new TextView(this);
        profile.setPadding(32, 32, 32, 32);
        profile.setText(getString(R.string.public_profile_of, getIntent().getStringExtra("VIEW_USER_ID")));
        setContentView(profile);
    }
}
