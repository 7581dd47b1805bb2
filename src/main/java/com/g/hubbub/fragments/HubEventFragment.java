/*
 * Lists the polls stored by SettingsController as coloured rows, answered or not. A static field
 * tracks whichever instance is between onStart and onStop, so setPollUI called on any instance,
 * even one with no view, redraws the visible screen. showPolls rebuilds the rows from scratch on
 * every call.
 */
package com.g.hubbub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.g.hubbub.R;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.model.hub.Poll;

import java.util.List;

/**
 * A hub's event screen: the stored polls, each with whether it has been answered.
 */
public class HubEventFragment extends Fragment {

    /** The instance on screen, refreshed when an answer is saved elsewhere. */
    private static HubEventFragment shown;

    public static HubEventFragment newInstance() {
        return new HubEventFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_polls, container, false);
        ((TextView) view.findViewById(R.id.pollTitle)).setText(R.string.polls);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set before drawing, so a refresh requested from elsewhere finds this instance.
        shown = this;
        setPollUI();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared only while it is still this instance, so a newer fragment that started in the
        // meantime keeps its place.
        if (shown == this) {
            shown = null;
        }
    }

    /**
     * Shows the stored polls; on an instance that is not on screen, refreshes the one that is.
     */
    public void setPollUI() {
        // An instance with a view draws itself; one without falls back to shown, and with neither
        // nothing happens.
        HubEventFragment target = getView() != null ? this : shown;
        if (target != null && target.getView() != null) {
            // pollList must be the LinearLayout whose first child is the title row that showPolls
            // keeps.
            showPolls(target.getView().findViewById(R.id.pollList), SettingsController.getPolls(target.requireContext()));
        }
    }

    /**
     * One row per poll under the list's title row.
     */
    public static void showPolls(LinearLayout list, List<Poll> polls) {
        // Keeps child 0, the title row, and drops the rest; with a title and three poll rows, it
        // removes three views from index 1. The list must already hold its title row.
        list.removeViews(1, list.getChildCount() - 1);
        // Null and empty lists both get the single no-polls row.
        if (polls == null || polls.isEmpty()) {
            TextView empty = new TextView(list.getContext());
            empty.setText(R.string.no_polls);
            list.addView(empty);
            return;
        }
        for (Poll poll : polls) {
            TextView row = new TextView(list.getContext());
            // Padding here is in pixels, not dp.
            row.setPadding(0, 8, 0, 8);
            // The question is on the first line and the status on the second; both the text and
            // the colour follow isAnswered.
            row.setText(poll.getQuestion() + "\n" + list.getContext().getString(
                    poll.isAnswered() ? R.string.poll_answered : R.string.poll_not_answered));
            row.setTextColor(ContextCompat.getColor(list.getContext(),
                    poll.isAnswered() ? R.color.poll_answered : R.color.poll_not_answered));
            list.addView(row);
        }
    }
}
