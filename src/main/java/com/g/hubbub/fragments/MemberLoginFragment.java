package com.g.hubbub.fragments;

import androidx.fragment.app.Fragment;

/**
 * The member login screen that LoginFragment places in its page; its content is a Flutter screen.
 */
public class MemberLoginFragment extends Fragment {
}
