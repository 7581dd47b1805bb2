/*
 * The pager flips appeared through the two callbacks, and subclasses override the empty
 * onResumeFragment and onLoadFragment hooks.
 */
package com.g.hubbub.fragments;

import androidx.fragment.app.Fragment;

/**
 * The base of every intro and dashboard page: knows whether the pager shows it now and the colour
 * behind it, and is told when it appears, disappears, resumes or loads.
 */
public class IntroFragment extends Fragment {

    /**
     * False for a new instance until the pager reports the page.
     */
    private boolean appeared;
    /**
     * Boxed so that null can mean no colour.
     */
    private Integer baseColour;

    public void onFragmentAppearedInViewPager() {
        appeared = true;
    }

    public void onFragmentDisappearedInViewPager() {
        appeared = false;
    }

    public boolean isAppeared() {
        return appeared;
    }

    /** The page's background colour, or null when it has none. */
    public Integer getBaseColour() {
        return baseColour;
    }

    public void onResumeFragment() {
    }

    public void onLoadFragment() {
    }
}
