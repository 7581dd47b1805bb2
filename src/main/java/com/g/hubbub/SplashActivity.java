/*
 * Forwards to HomeActivity with a copy of any extras, then finishes at once so that back never
 * returns here.
 */
package com.g.hubbub;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.activity.HomeActivity;

/**
 * The launcher, and the target of every relaunch and notification: goes on to HomeActivity with
 * the extras it was started with.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent home = new Intent(this, HomeActivity.class);
        // getExtras is null when the activity was started without extras, and then nothing is
        // copied.
        if (getIntent().getExtras() != null) {
            home.putExtras(getIntent().getExtras());
        }
        startActivity(home);
        finish();
    }
}
