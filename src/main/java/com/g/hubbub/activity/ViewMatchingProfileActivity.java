/*
 * An empty activity with no behaviour beyond AppCompatActivity.
 */
package com.g.hubbub.activity;

import androidx.appcompat.app.AppCompatActivity;

public class ViewMatchingProfileActivity extends AppCompatActivity {
}
