package com.g.hubbub.activity;

import androidx.appcompat.app.AppCompatActivity;

public class FlutterPageHostActivity extends AppCompatActivity {
}
