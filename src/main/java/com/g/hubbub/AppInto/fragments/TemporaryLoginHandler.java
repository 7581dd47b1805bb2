/*
 * Receives the outcome of the temporary login that FragmentAppIntro.retryLogin starts. On success
 * it brings back the check-now button and runs a DashboardSyncTask on the background executor. On
 * error it calls onLoginFailed, which also logs out on error code 1.
 */
package com.g.hubbub.AppInto.fragments;

import android.view.View;

import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.tasksExecutor.DefaultExecutorSupplier;

public class TemporaryLoginHandler implements RegisterController.TemporaryLoginListener {


    public final FragmentAppIntro fragment;

    public TemporaryLoginHandler(FragmentAppIntro fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        fragment.userApprovalButton.setVisibility(View.VISIBLE);
        fragment.userApprovalProgress.setVisibility(View.GONE);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(new DashboardSyncTask(this));
    }
    @Override
    public void onError(int responseCode,String message) {
        fragment.onLoginFailed(responseCode,message);
    }

}
