/*
 * Loads the layout and, when told it has appeared, places a single MemberLoginFragment into the
 * layout's placeholder through the child fragment manager, reusing that instance on later
 * appearances.
 */
package com.g.hubbub.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.g.hubbub.R;

public class LoginFragment extends IntroFragment {
	
	/**
	 * Created lazily on the first show and kept, so later calls show this instance instead of
	 * adding another.
	 */
	public MemberLoginFragment memberLoginFragment;
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_login, container, false);
	}
	
	@Override
	public void onFragmentAppearedInViewPager() {
		super.onFragmentAppearedInViewPager();
		// Posting defers the transaction to a later main-thread message instead of running it
		// inside this callback.
		new Handler(Looper.getMainLooper())
			.post(new Runnable() {
				@Override
				public void run() {
					loadMemberLogin(LoginFragment.this);
				}
			});
	}
	
	public final void showMemberLogin() {
		
		// Stops when detached, because getChildFragmentManager throws without a host.
		if (getFragmentManager() == null) {
			return;
		}
		
		FragmentTransaction tx = getChildFragmentManager().beginTransaction();
		if (memberLoginFragment == null) {
			memberLoginFragment = new MemberLoginFragment();
		}
		// An instance already added is only made visible; otherwise it replaces whatever the
		// placeholder holds.
		if (memberLoginFragment.isAdded()) {
			tx.show(memberLoginFragment);
		} else {
			tx.replace(R.id.placeholder, memberLoginFragment);
		}
		// Commits even after state is saved, so this change can be lost on restore.
		tx.commitAllowingStateLoss();
	}
	
	public static void loadMemberLogin(LoginFragment loginFragment) {
		loginFragment.showMemberLogin();
	}
}
