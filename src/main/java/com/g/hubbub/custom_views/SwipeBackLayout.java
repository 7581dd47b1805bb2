/*
 * onInterceptTouchEvent watches each gesture and takes it from the children once it becomes a
 * downward drag. From then on onTouchEvent moves the layout by the drag distance and decides what
 * happens on release. Both methods measure from the down position recorded at the start of the
 * gesture.
 */
package com.g.hubbub.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.g.hubbub.interfaces.InterfaceSwipedDown;

/**
 * A layout that follows the finger down when it is dragged downwards; let go past a quarter of
 * its height it reports the swipe as complete, otherwise it springs back.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * The distance in pixels a finger must move before it counts as a drag, taken from the
     * platform's scaled touch slop.
     */
    private final int touchSlop;
    private InterfaceSwipedDown interfaceSwipedDown;
    private float downX, downY;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setInterfaceSwipedDown(InterfaceSwipedDown interfaceSwipedDown) {
        this.interfaceSwipedDown = interfaceSwipedDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                // Example: with a slop of 16, a move of 20 down and 5 sideways starts the drag,
                // but 20 down and 30 sideways does not and leaves the touch to the children.
                dragging = dy > touchSlop && dy > Math.abs(event.getRawX() - downX);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Upward movement is clamped to 0, so the layout never rises above its resting place.
        float dy = Math.max(0, event.getRawY() - downY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture when no child took the down event, so the later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Only a release counts. With a height of 800 the threshold is 200, so letting go
                // at 250 calls viewSwipeComplete and leaves the layout where it is, while a cancel
                // or a release at 150 animates it back.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dy > getHeight() / 4f
                        && interfaceSwipedDown != null) {
                    interfaceSwipedDown.viewSwipeComplete();
                } else {
                    animate().translationY(0).setDuration(150).start();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
