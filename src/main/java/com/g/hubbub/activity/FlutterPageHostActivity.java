package com.g.hubbub.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The screen that hosts a Flutter page (SCREEN_TYPE and data extras).
 */
public class FlutterPageHostActivity extends AppCompatActivity {
}
