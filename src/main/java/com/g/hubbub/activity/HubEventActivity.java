/*
 * Event screen for a hub: it reads the hub from the intent's JSON, shows the event name as the
 * title, and places a HubEventFragment in hubEventContainer.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.R;
import com.g.hubbub.fragments.HubEventFragment;
import com.g.hubbub.retrofit.model.hub.Hub;
import com.google.gson.Gson;

/**
 * A hub's event: its name when the intent carries the hub (extra "data", Hub JSON), and the
 * polls.
 */
public class HubEventActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_event);
        // Gson returns null for a null string, so a missing extra gives a null hub rather than an
        // exception, and the title falls back to the hub_event string.
        Hub hub = new Gson().fromJson(getIntent().getStringExtra("data"), Hub.class);
        ((TextView) findViewById(R.id.hubName)).setText(hub != null && hub.getEventName() != null
                ? hub.getEventName() : getString(R.string.hub_event));
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // already in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.hubEventContainer, HubEventFragment.newInstance()).commit();
        }
    }
}
