/*
 * Applies a freshly merged dashboard list on the UI thread after DashboardSyncTask posts it. It
 * takes a copy of the current list without its menu entry and then installs the new list on the
 * fragment. It then either restarts the app from the splash screen or refreshes the tabs and the
 * approval overlay in place.
 */
package com.g.hubbub.AppInto.fragments;

import com.g.hubbub.retrofit.model.Dashboard;

import java.util.ArrayList;

public class DashboardSyncUpdater implements Runnable{

    /**
     * Raw list of Dashboard items from the background task; it is assigned as is to the fragment's
     * dashboards field.
     */
    public final ArrayList dashboardItems;
    public final DashboardSyncTask syncTask;

    public DashboardSyncUpdater(DashboardSyncTask dashboardSyncTask, ArrayList originalDashboardItems) {
        this.syncTask = dashboardSyncTask;
        this.dashboardItems = originalDashboardItems;

    }

    @Override
    public void run() {
        // The copy is taken before the assignment below, so the comparison sees the tabs as they
        // were.
        ArrayList<Dashboard> originalItems = syncTask.loginHandler.fragment.getCopyWithoutMenu(syncTask.loginHandler.fragment.dashboards);
        syncTask.loginHandler.fragment.dashboards = dashboardItems;
        // Relaunch when no dashboard still needs approval, or when the set of views and titles
        // changed. The in-place path is taken only when approval is still pending on an unchanged
        // set.
        if(syncTask.loginHandler.fragment.noApprovalPending(syncTask.loginHandler.fragment.dashboards) || DashboardSyncTask.hasDashboardChanged(syncTask,originalItems,syncTask.loginHandler.fragment.dashboards)){
            syncTask.loginHandler.fragment.relaunchHomeScreen(syncTask.loginHandler.fragment.getActivity());
        } else {
            // we will update the dashboard without recreating the HomeActivity
            syncTask.loginHandler.fragment.addOrUpdateMenuInDashboardItems(syncTask.loginHandler.fragment.dashboards,syncTask.loginHandler.fragment.lastViewedPagerPosition);
            // With more dashboards than the first row holds, a last-viewed position at or past the
            // last first-row slot is shifted by one before approval is checked. Example with 6 per
            // row: 5 becomes 6, while 4 is used unchanged.
            if(syncTask.loginHandler.fragment.dashboards.size() > FragmentAppIntro.MAX_TAB_COUNT_IN_FIRST_ROW){
                int lastMenuTabPos = FragmentAppIntro.MAX_TAB_COUNT_IN_FIRST_ROW - 1;
                int lastViewedPagerPosition = syncTask.loginHandler.fragment.lastViewedPagerPosition;
                if(lastViewedPagerPosition >= lastMenuTabPos){
                    lastViewedPagerPosition += 1;
                    syncTask.loginHandler.fragment.updateApprovalForPosition(lastViewedPagerPosition);
                    return;
                }
            }
            syncTask.loginHandler.fragment.updateApprovalForPosition(syncTask.loginHandler.fragment.lastViewedPagerPosition);
        }
    }

}
