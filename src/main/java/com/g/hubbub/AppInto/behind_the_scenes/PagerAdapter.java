/*
 * A missing slide is created when first asked for, through the host's listener, and stored back
 * into the shared list. getItemPosition always answers POSITION_NONE and getItemId comes from the
 * slide object itself. Because of this, every notifyDataSetChanged places all pages again, and a
 * slide that moved keeps its own fragment.
 */
package com.g.hubbub.AppInto.behind_the_scenes;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.g.hubbub.AppInto.fragments.FragmentAppIntro;
import com.g.hubbub.fragments.IntroFragment;
import com.g.hubbub.retrofit.model.Dashboard;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages the host's slide list, kept by reference: the host edits the list and then notifies. An
 * empty (null) slot is filled with the slide the listener gives for the dashboard at that index.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<IntroFragment> fragments;
    private final FragmentAppIntro.FragmentForParticularPositionListener listener;
    private List<Dashboard> dashboards;

    public PagerAdapter(@NonNull FragmentManager fm, int behavior, List<IntroFragment> fragments,
                        ArrayList<Integer> pagePositions, ArrayList<Integer> slideColours,
                        FragmentAppIntro.FragmentForParticularPositionListener listener) {
        super(fm, behavior);
        this.fragments = fragments;
        this.listener = listener;
    }

    public List<IntroFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<IntroFragment> fragments) {
        this.fragments = fragments;
    }

    /** The dashboards the slides stand for, index by index. */
    public void setDashboards(List<Dashboard> dashboards) {
        this.dashboards = dashboards;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The new slide replaces the null entry in the shared list, so the listener is asked only
        // once per slot. A slot past the end of the dashboards list gets the slide for a null
        // dashboard.
        IntroFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = listener.fragmentForGivenDashboardItem(
                    dashboards != null && position < dashboards.size() ? dashboards.get(position) : null);
            fragments.set(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** A slide keeps its page when the list around it changes. */
    @Override
    public long getItemId(int position) {
        // getItem runs first, so a missing slide exists before its id is taken. A slide object put
        // in a new slot keeps its id, while a replaced slide gets a new one.
        return System.identityHashCode(getItem(position));
    }

    /** The list is edited in place, so every page is looked up again on a change. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // With POSITION_NONE, ViewPager removes and adds each page again on notifyDataSetChanged,
        // and the identity-based ids find the same slide object wherever it now sits.
        return POSITION_NONE;
    }
}
