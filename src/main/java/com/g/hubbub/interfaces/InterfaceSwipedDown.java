/*
 * The single callback fired once a swipe-down gesture completes.
 */
package com.g.hubbub.interfaces;

/**
 * Told when a swipe-down of the view has finished.
 */
public interface InterfaceSwipedDown {
    void viewSwipeComplete();
}
