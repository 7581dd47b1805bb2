package com.g.hubbub;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher, and the target of every relaunch and notification tap.
 */
public class SplashActivity extends AppCompatActivity {
}
