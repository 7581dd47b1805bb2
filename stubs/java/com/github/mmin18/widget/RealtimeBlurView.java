// Stand-in for RealtimeBlurView (not served here): it does not blur; it shows its overlay colour
// as a plain veil over what lies behind it.
package com.github.mmin18.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RealtimeBlurView extends View {

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        // Ignores XML blur and overlay attributes, which the library's view reads.
        super(context, attrs);
    }

    public void setOverlayColor(int color) {
        setBackgroundColor(color);
    }
}
