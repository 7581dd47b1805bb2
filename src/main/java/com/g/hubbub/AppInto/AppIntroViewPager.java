/*
 * Both touch entry points pass through swipeAllowed, which checks the flags and remembers where
 * each gesture began so later moves can be compared with it. The constructor reads ViewPager's
 * private scroller and interpolator fields by reflection and puts a FactorScroller in the
 * scroller's place. setScrollDurationFactor changes that scroller's factor later, and the new
 * value applies from the next page change onwards.
 */
package com.g.hubbub.AppInto;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * The dashboard's pager. Swiping can be turned off (setSwipeable, setPagingEnabled, or while a web
 * view covers it) or locked for the next page only (setNextPagingEnabled); page changes scroll
 * over the pager's own duration times a factor.
 */
public class AppIntroViewPager extends ViewPager {

    private boolean swipeable = true;
    private boolean pagingEnabled = true;
    private boolean nextPagingEnabled = true;
    private boolean webViewShown;
    private float downX;
    private FactorScroller scroller;

    public AppIntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // Reusing ViewPager's own interpolator keeps the curve of page scrolls the same, so
            // only their length changes.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new FactorScroller(context, (Interpolator) interpolator.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            scroller = null;
        }
    }

    public void setSwipeable(boolean swipeable) {
        this.swipeable = swipeable;
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    public void setNextPagingEnabled(boolean enabled) {
        this.nextPagingEnabled = enabled;
    }

    /**
     * Only scrolls started after this call use the new factor; for example, with a factor of 2 a
     * 250 ms duration becomes 500 ms.
     */
    public void setScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.factor = factor;
        }
    }

    /** Shows the dashboard item's page at once. */
    public void setCurrentDashboardItem(int item) {
        setCurrentItem(item, false);
    }

    public void setWebViewShown(boolean shown) {
        this.webViewShown = shown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here leaves the gesture with the pager's children, and the same check in
        // onTouchEvent stops a gesture the pager already owns from moving it.
        return swipeAllowed(event) && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipeAllowed(event) && super.onTouchEvent(event);
    }

    /** A move towards the next page (finger going left) is refused while that swipe is locked. */
    private boolean swipeAllowed(MotionEvent event) {
        if (!swipeable || !pagingEnabled || webViewShown) {
            return false;
        }
        // downX is recorded only on ACTION_DOWN, so every later move is compared with where the
        // finger first landed. For example, a down at x 300 and a move at x 250 is a leftward
        // drag, and it is refused while nextPagingEnabled is false.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (!nextPagingEnabled && event.getActionMasked() == MotionEvent.ACTION_MOVE
                && event.getX() < downX) {
            return false;
        }
        return true;
    }

    private static class FactorScroller extends Scroller {
        double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates the result: with a factor of 1.5, a duration of 333 becomes 499.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
