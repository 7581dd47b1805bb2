package com.g.hubbub.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A member's public profile (VIEW_USER_ID extra).
 */
public class ViewPublicProfileActivity extends AppCompatActivity {
}
