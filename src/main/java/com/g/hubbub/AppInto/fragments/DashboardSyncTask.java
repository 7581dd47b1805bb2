/*
 * Runs off the main thread after a temporary login succeeds, and checks whether the dashboards
 * saved in settings still match the ones the fragment is showing. Saved temporary items are put
 * ahead of the stored items, both lists are turned into JSON with Gson, and the two strings are
 * compared. Only when they differ is a DashboardSyncUpdater posted to the UI thread with the
 * merged list. dashboardsDiffer supplies a looser comparison on view and title, which the updater
 * uses to decide whether the app must be relaunched.
 */
package com.g.hubbub.AppInto.fragments;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.model.Dashboard;
import com.google.gson.Gson;

import java.util.ArrayList;

public class DashboardSyncTask implements Runnable {

    public final TemporaryLoginHandler loginHandler;

    public DashboardSyncTask(TemporaryLoginHandler loginHandler) {
        this.loginHandler = loginHandler;
    }

    @Override
    public void run() {

        ArrayList<Dashboard> storedItems = SettingsController.getDashboardItems(loginHandler.fragment.getContext());
        ArrayList<Dashboard> tempItems = SettingsController.getTempDashboardItems(loginHandler.fragment.getContext());
        if(tempItems != null && tempItems.size() > 0){
            // Temporary items go in at index 0, the same merge order that updateNotificationInTabs
            // uses on the same two lists.
            storedItems.addAll(0,tempItems);
        }
        String storedJson = new Gson().toJson(storedItems);

        // The menu entry is stripped from the shown list before serializing, because
        // addOrUpdateMenuInDashboardItems inserts it only into the shown list.
        String shownJson = new Gson().toJson(loginHandler.fragment.getCopyWithoutMenu(loginHandler.fragment.dashboards));
        if(!storedJson.equals(shownJson)){
            // update on the main thread
            if(loginHandler.fragment.getActivity() != null)
                loginHandler.fragment.getActivity().runOnUiThread(new DashboardSyncUpdater(this,storedItems));
        }
    }


    public static boolean hasDashboardChanged(DashboardSyncTask dashboardSyncTask, ArrayList<Dashboard> originalDashboardItems, ArrayList<Dashboard> dashboards) {
        return dashboardSyncTask.dashboardsDiffer(originalDashboardItems, dashboards);
    }


    /**
     * Returns true when the sizes differ, or when some old item has no new item with the same view
     * and title, compared case-insensitively; other fields such as approval are ignored. Example:
     * old [A,B] against new [B,A] gives false, and old [A,A] against new [A,B] also gives false,
     * since each old item only has to be present somewhere in the new list.
     */
    public final boolean dashboardsDiffer(ArrayList<Dashboard> originalDashboardItems, ArrayList<Dashboard> newItems){
        if(originalDashboardItems.size() != newItems.size()){
            return true;
        }
        for(Dashboard oldDashboard: originalDashboardItems){
            boolean gotNewDashboard = false;
            for(Dashboard newDashboard: newItems){
                if(oldDashboard.getView().equalsIgnoreCase(newDashboard.getView()) && oldDashboard.getTitle().equalsIgnoreCase(newDashboard.getTitle())){
                    gotNewDashboard = true;
                    break;
                }
            }
            if(!gotNewDashboard){
                return true;
            }
        }
        return false;
    }
}
