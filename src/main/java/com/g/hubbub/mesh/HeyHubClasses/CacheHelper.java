/*
 * Static reads over what SettingsController has stored: the hub ids of the joined dashboards, a
 * lookup of a joined community, and a bounded merge of post lists. Each call reads the settings
 * afresh, and nothing is held in this class.
 */
package com.g.hubbub.mesh.HeyHubClasses;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.hub.Chat;

import java.util.ArrayList;
import java.util.List;

/**
 * The communities and hubs the user has joined, as the app has stored them.
 */
public class CacheHelper {

    /** Hub ids of the stored dashboards (and of those added for places the user is in). */
    public static ArrayList<String> getMyJoinedEventIds() {
        // The temporary dashboards are appended to the list that the settings read returned. A hub
        // present in both lists yields its id twice.
        ArrayList<Dashboard> dashboards = SettingsController.getDashboardItems(HubbubApplication.getInstance());
        ArrayList<Dashboard> temp = SettingsController.getTempDashboardItems(HubbubApplication.getInstance());
        if (temp != null) {
            dashboards.addAll(temp);
        }
        ArrayList<String> ids = new ArrayList<>();
        for (Dashboard dashboard : dashboards) {
            // Dashboards without a hub or without a hub id are left out.
            if (dashboard.getHub() != null && dashboard.getHub().getHubId() != null) {
                ids.add(dashboard.getHub().getHubId());
            }
        }
        return ids;
    }

    /** The stored community with this id; null when it is not stored. */
    public static Chat getCommunityObjectForCommunityID(String communityId) {
        // A linear search. A community with a null id never matches, and a null communityId never
        // matches any community.
        for (Chat chat : SettingsController.getCommunities(HubbubApplication.getInstance())) {
            if (chat.getChatId() != null && chat.getChatId().equals(communityId)) {
                return chat;
            }
        }
        return null;
    }

    public static boolean haveIJoinedThisCommunity(String communityId) {
        return getCommunityObjectForCommunityID(communityId) != null;
    }

    /** The stored posts followed by the added ones, keeping at most the newest max. */
    public static ArrayList<Post> mergeTwoPostArrays(List<Post> stored, ArrayList<Post> added, int max) {
        ArrayList<Post> merged = new ArrayList<>();
        if (stored != null) {
            merged.addAll(stored);
        }
        merged.addAll(added);
        // Drops from the front, which holds the stored posts first: 8 stored, 5 added and a max of
        // 10 give 13 posts, and the first 3 stored ones are removed. A max of 0 or less yields an
        // empty list.
        while (merged.size() > max) {
            merged.remove(0);
        }
        return merged;
    }
}
