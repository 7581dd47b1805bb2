/*
 * A map fragment that keeps the root view passed to onViewCreated so callers can get it later;
 * getFragmentView returns null until then, and the setter can replace it.
 */
package com.g.hubbub.custom_views;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment {

    public View fragmentView;

    public View getFragmentView() {
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragmentView = view;

    }

    public void setFragmentView(View fragmentView) {
        this.fragmentView = fragmentView;
    }

}
