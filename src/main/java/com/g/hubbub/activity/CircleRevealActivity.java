/*
 * Plays a 300 ms circular reveal of the content view once, the first time the window gains focus.
 */
package com.g.hubbub.activity;

import android.animation.Animator;
import android.view.View;
import android.view.ViewAnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An activity whose content opens with a circle growing from its centre.
 */
public class CircleRevealActivity extends AppCompatActivity {

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View content = findViewById(android.R.id.content);
        // The tag marks the reveal as done, so later focus changes skip it. Focus and attachment
        // mean the view has been laid out and its size is known.
        if (hasFocus && content != null && content.getTag() == null && content.isAttachedToWindow()) {
            content.setTag("revealed");
            int width = content.getWidth();
            int height = content.getHeight();
            // The end radius is half the diagonal, so the circle reaches every corner; a 600 by
            // 800 view gives 500.
            Animator reveal = ViewAnimationUtils.createCircularReveal(content, width / 2, height / 2, 0,
                    (float) Math.hypot(width, height) / 2);
            reveal.setDuration(300);
            reveal.start();
        }
    }
}
