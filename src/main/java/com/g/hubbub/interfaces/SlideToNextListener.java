/*
 * Three signals a paged flow uses to advance, jump ahead or finish.
 */
package com.g.hubbub.interfaces;

/**
 * Told by a paged flow (PreLaunchMainFragment) to move on, or that it has no pages left.
 */
public interface SlideToNextListener {
    void goToNextSlide(int skipToThisItem);

    void goToNextSlide();

    void noMorePagesLeft();
}
