/*
 * Gives the Flutter login page an empty FrameLayout to draw into. Once the view exists, it is
 * handed to the app's FlutterDelegate and the login screen is started. Without a delegate the page
 * stays blank.
 */
package com.g.hubbub.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.flutterm.FlutterDelegate;

/**
 * The member login screen that LoginFragment places in its page; its content is the Flutter
 * login page, on the dashboard's engine (Dart registers the user, then sends the app home).
 */
public class MemberLoginFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FlutterDelegate delegate = HubbubApplication.getInstance().getFlutterDelegate();
        if (delegate != null) {
            // The view is set before startScreen so the login page has somewhere to render.
            delegate.setFlutterView(view);
            delegate.startScreen("login");
        }
    }
}
