/*
 * Each getter takes a Context so the implementation can read stored settings at call time;
 * FlutterUtils holds one implementation.
 */
package com.g.hubbub.flutterm;

import android.content.Context;

/**
 * What the app gives Dart about the stored session, and the dashboard it can show.
 */
public interface FlutterBridge {

    String getHelpDeskData(Context context);

    String getUserLocations(Context context);

    String getUserGroupId(Context context);

    String getNetworkId(Context context);

    String getProfilePicURL(Context context);

    String getAuthKey(Context context);

    String getUserName(Context context);

    String getUserId(Context context);

    /**
     * The only member that acts rather than reads.
     */
    void showDashboard(Context context, String view, String title, String icon);
}
