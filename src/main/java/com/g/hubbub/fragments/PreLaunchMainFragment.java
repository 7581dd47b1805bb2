/*
 * Walks a list of PermissionModel pages carried as JSON in the arguments. page indexes the current
 * entry, and showPage either fills the title and description or, once past the end, tells the
 * listener once. The Allow button asks for the Android permissions of the current entry. Any
 * answer, granted or denied, moves to the next page.
 */
package com.g.hubbub.fragments;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.g.hubbub.R;
import com.g.hubbub.appConfig.models.PermissionModel;
import com.g.hubbub.controllers.PermissionVerificationController;
import com.g.hubbub.interfaces.SlideToNextListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * One page per pending permission of a dashboard, each asking for its permission; pages whose
 * permission is granted meanwhile are skipped, and when none is left the listener hears
 * noMorePagesLeft().
 */
public class PreLaunchMainFragment extends Fragment {

    private static final int REQUEST_PERMISSION = 7;

    private ArrayList<PermissionModel> permissions;
    /**
     * Only ever grows, and may pass the end, which showPage treats as done.
     */
    private int page;
    /**
     * Makes sure noMorePagesLeft fires once, although showPage runs on every resume.
     */
    private boolean finished;
    private SlideToNextListener slideToNextListener;
    private TextView titleView, descView;

    public static PreLaunchMainFragment newInstance(ArrayList<PermissionModel> permissions, int cameraPermissionType) {
        PreLaunchMainFragment fragment = new PreLaunchMainFragment();
        Bundle args = new Bundle();
        // Stored as a JSON string and parsed back with a TypeToken in onCreateView.
        args.putString("permissions", new Gson().toJson(permissions));
        args.putInt("camera_permission_type", cameraPermissionType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setSlideToNextListener(SlideToNextListener slideToNextListener) {
        this.slideToNextListener = slideToNextListener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments newInstance sets; without them getArguments() is null.
        permissions = new Gson().fromJson(getArguments().getString("permissions"),
                new TypeToken<ArrayList<PermissionModel>>() { }.getType());
        View view = inflater.inflate(R.layout.fragment_pre_launch, container, false);
        titleView = view.findViewById(R.id.tvPermissionTitle);
        descView = view.findViewById(R.id.tvPermissionDesc);
        Button allow = view.findViewById(R.id.btnAllowPermission);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for every Android permission mapped to the current page's type; the answer
                // arrives in onRequestPermissionsResult.
                requestPermissions(PermissionVerificationController.androidPermissionsFor(permissions.get(page).getType()), REQUEST_PERMISSION);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking again on every resume skips pages granted elsewhere, for example in system
        // settings, while the app was away.
        showPage();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] requested, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Moves on whatever the outcome, so a denied permission also advances the page.
            page++;
            showPage();
        }
    }

    /** Shows the current page, or the next one still pending, or reports that none is left. */
    private void showPage() {
        // With pages camera, location and storage, and location already granted, page 0 shows
        // while camera is pending; once it is answered, page 1 is skipped and page 2 shows.
        while (permissions != null && page < permissions.size() && granted(permissions.get(page))) {
            page++;
        }
        if (permissions == null || page >= permissions.size()) {
            // Without a listener nothing is reported and finished stays false, so a listener set
            // later still hears on the next resume.
            if (!finished && slideToNextListener != null) {
                finished = true;
                slideToNextListener.noMorePagesLeft();
            }
            return;
        }
        PermissionModel permission = permissions.get(page);
        // When the model's text is null or empty, a generic title built from the type and a
        // generic description are used.
        titleView.setText(!TextUtils.isEmpty(permission.getTitle()) ? permission.getTitle()
                : getString(R.string.permission_page_title, permission.getType()));
        descView.setText(!TextUtils.isEmpty(permission.getDescription()) ? permission.getDescription()
                : getString(R.string.permission_page_desc));
    }

    private boolean granted(PermissionModel permission) {
        // A page counts as granted only when every mapped permission is granted; an empty mapping
        // counts as granted.
        for (String name : PermissionVerificationController.androidPermissionsFor(permission.getType())) {
            if (ContextCompat.checkSelfPermission(requireContext(), name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
