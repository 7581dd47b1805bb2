/*
 * An activity that adds nothing to AppCompatActivity.
 */
package com.g.hubbub;

import androidx.appcompat.app.AppCompatActivity;

public class PopupReply extends AppCompatActivity {
}
