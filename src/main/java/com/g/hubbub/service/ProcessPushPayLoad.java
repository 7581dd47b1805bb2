/*
 * Turns a push message's key-value map into app actions: local notifications, screen launches,
 * broadcasts, stored data and silent refreshes. processPayLoad converts the map to JSON and
 * decides whether a notification may be shown. That decision depends on whether the app is in the
 * foreground, in the background, or in the background with a location check against hub areas
 * fetched asynchronously. It then calls handlePayload, which switches on the "data_type" field.
 * The shouldDisplayNotification field is the shared state: it must be set before handlePayload
 * runs, because many branches read it. When translation is needed, the parsed model goes to
 * TranslationUtil with this object as the callback, and each On...Translated or
 * On...TranslationFailed method shows the notification.
 */
package com.g.hubbub.service;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.interfaces.InterfaceGetOSMDimensions;
import com.g.hubbub.interfaces.translation.HubCheckinNotificationCallback;
import com.g.hubbub.interfaces.translation.HubNewPostNotificationCallback;
import com.g.hubbub.interfaces.translation.HubPostNotificationCallback;
import com.g.hubbub.interfaces.translation.MarketPlaceNotificationCallback;
import com.g.hubbub.interfaces.translation.NewBroadcastAdminNotificationCallback;
import com.g.hubbub.interfaces.translation.NotificationWelcomePostCallback;
import com.g.hubbub.interfaces.translation.PersonalNotificationCallback;
import com.g.hubbub.interfaces.translation.ViewPublicProfileNotificationCallback;
import com.g.hubbub.location.LocationHandler;
import com.g.hubbub.mesh.HeyHubClasses.CacheHelper;
import com.g.hubbub.model.CheckinStatusModel;
import com.g.hubbub.model.EventDetailModel;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.WelcomePostsModel;
import com.g.hubbub.retrofit.model.hub.HubComment;
import com.g.hubbub.retrofit.model.hub.HubData;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.retrofit.model.push_notifications.NotificationHubCheckin;
import com.g.hubbub.retrofit.model.push_notifications.NotificationHubPosts;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewBroadcastFromAdmin;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewCommunityFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationReactionToMyPost;
import com.g.hubbub.retrofit.model.push_notifications.NotificationViewPublicProfile;
import com.g.hubbub.retrofit.model.push_notifications.NotificationWelcomePost;
import com.g.hubbub.retrofit.storage.HubGeometry;
import com.g.hubbub.utils.PushType;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.g.hubbub.utils.TranslationUtil;
import com.g.hubbub.workerAsyncTasks.DownloadOrRetrieveHubDimensions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements eight translation callback interfaces so that handlePayload can pass itself to
 * TranslationUtil. Each callback shows the same notification whether translation succeeded or
 * failed, so a failed translation still posts a notification with whatever text the model holds.
 * Every callback ignores its own Context parameter and uses the context given to the constructor.
 */
public class ProcessPushPayLoad implements PersonalNotificationCallback, HubPostNotificationCallback, HubNewPostNotificationCallback, ViewPublicProfileNotificationCallback, NewBroadcastAdminNotificationCallback, NotificationWelcomePostCallback, HubCheckinNotificationCallback, MarketPlaceNotificationCallback {
    public Context context;
    /**
     * Starts false. processPayLoad sets it before calling handlePayload. In the location-aware
     * path, the asynchronous geometry callback sets it again before that payload is handled.
     */
    public boolean shouldDisplayNotification = false; //should this notification be displayed. For location aware notifications need to check from available locations
    /**
     * Push data as string keys and values. processPayLoad builds its JSON from this map, and the
     * marketplace branch checks it directly for the launch key.
     */
    public Map<String, String> payLoadMap;
    /**
     * Null until setInterfaceBroadcastNewPoll is called. Only the poll branch reads it, and a null
     * listener just skips the mesh relay of the poll.
     */
    public InterfaceBroadcastNewPoll broadcastPollListener;

    /**
     * Only stores the context and the data; nothing is processed until processPayLoad is called.
     */
    public ProcessPushPayLoad(Context mContext, Map<String, String> data) {
        this.context = mContext;
        this.payLoadMap = data;
    }

    /**
     * Sets the process-wide default Locale and the locale of this context's Resources from a
     * language code. updateConfiguration applies the changed Configuration to the existing
     * Resources object, so later resource lookups through it use the new language.
     */
    public static void setLocale(Context context, String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Resources res = context.getResources();
        Configuration conf = res.getConfiguration();
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }


    @Override
    public void OnHubCheckinTranslationFailed(Context context, NotificationHubCheckin hubCheckin) {
        NotificationHandler.showNotificationHubCheckin(this.context, hubCheckin);
    }

    @Override
    public void OnHubCheckinTranslated(Context context, NotificationHubCheckin hubCheckin) {
        NotificationHandler.showNotificationHubCheckin(this.context, hubCheckin);
    }

    @Override
    public void OnHubNewPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(this.context, newPostsFoundInHub);
    }

    @Override
    public void OnHubNewPostMessageTranslated(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(this.context, newPostsFoundInHub);
    }

    /**
     * The older hub-post translation path reuses the new-posts model and display method, so both
     * hub-post callbacks produce the same notification as the type "2" branch.
     */
    @Override
    public void OnHubPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(this.context, newPostsFoundInHub);
    }

    @Override
    public void OnHubPostMessageTranslated(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(this.context, newPostsFoundInHub);
    }

    @Override
    public void OnPersonalMessageTranslationFailed(Context context, NotificationPersonalMessage notificationPersonalMessage) {
        NotificationHandler.showPrivateMessageNotification(this.context, notificationPersonalMessage);
    }

    @Override
    public void OnPersonalMessageTranslated(Context context, NotificationPersonalMessage notificationPersonalMessage) {
        NotificationHandler.showPrivateMessageNotification(this.context, notificationPersonalMessage);
    }

    @Override
    public void OnPublicViewProfileNotificationTranslationFailed(Context context, NotificationViewPublicProfile viewPublicProfile) {
        NotificationHandler.showNotificationViewPublicProfile(this.context, viewPublicProfile);

    }

    @Override
    public void OnPublicViewProfileNotificationTranslated(Context context, NotificationViewPublicProfile viewPublicProfile) {
        NotificationHandler.showNotificationViewPublicProfile(this.context, viewPublicProfile);

    }

    @Override
    public void OnWelcomePostTranslationFailed(Context context, NotificationWelcomePost welcomePost) {
        NotificationHandler.showNotificationWelcomePost(this.context, welcomePost);
    }

    @Override
    public void OnWelcomePostTranslated(Context context, NotificationWelcomePost welcomePost) {
        NotificationHandler.showNotificationWelcomePost(this.context, welcomePost);
    }

    /**
     * Marketplace pushes are not parsed into a model class, so the callback receives the title,
     * body and order id separately and passes them straight to the notification.
     */
    @Override
    public void OnMarketPlaceOrderTranslated(Context context, String eng_title, String eng_body, int orderId) {
        NotificationHandler.showNotificationMarketPlaceOrder(this.context, eng_title, eng_body, orderId);
    }

    @Override
    public void OnMarketPlaceOrderTranslationFailed(Context context, String eng_title, String eng_body, int orderId) {
        NotificationHandler.showNotificationMarketPlaceOrder(this.context, eng_title, eng_body, orderId);
    }


    /**
     * The isInBackground value chosen when translation started is passed through, so the
     * notification is built for the app state recorded at that time.
     */
    @Override
    public void OnNewBroadcastAdminTranslationFailed(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin newBroadcastFromAdmin) {
        NotificationHandler.showNotificationNewBroadcastFromAdmin(isInBackground, this.context, newBroadcastFromAdmin);
    }

    @Override
    public void OnNewBroadcastAdminTranslated(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin newBroadcastFromAdmin) {
        NotificationHandler.showNotificationNewBroadcastFromAdmin(isInBackground, this.context, newBroadcastFromAdmin);
    }

    /**
     * Sends the whole community message as JSON text in an ordered broadcast limited to this app's
     * package. PushReceiver is passed as the final result receiver, so it runs after any other
     * receivers of the action. The same Bundle serves as both the intent extras and the initial
     * result extras. appLaunchInProgress is true only when the payload carries the launch key.
     */
    public void broadcastCommunityMessage(JSONObject jsonObject) {
        Intent intent = new Intent();

        Bundle data = new Bundle();
        data.putString("community_message", jsonObject.toString());
        data.putBoolean("shouldDisplayNotification", shouldDisplayNotification);
        data.putBoolean("appLaunchInProgress", hasLaunchViaNotification(jsonObject));
        intent.setAction("com.heyhub.homegroup.notification");
        intent.setPackage(context.getPackageName());
        intent.putExtras(data);
        context.sendOrderedBroadcast(intent, null, new PushReceiver(),
                null, Activity.RESULT_OK, null,
                data);
    }

    /**
     * When the launch key is present, the payload goes straight to ProcessNotificationClick and
     * nothing is broadcast. Otherwise an ordered broadcast goes to this package with
     * PrivateMessagePushReceiver as the final receiver. Unlike the community message, this bundle
     * carries no launch flag, because the launch case never broadcasts. This method uses its
     * context parameter, not the field.
     */
    public final void broadcastPrivateMessage(Context context, JSONObject jsonObject) {
        Intent intent = new Intent();

        Bundle data = new Bundle();
        data.putString("private_message", jsonObject.toString());
        data.putBoolean("shouldDisplayNotification", shouldDisplayNotification);
        intent.setAction("com.heyhub.homegroup.notification.privateMessage");
        intent.setPackage(context.getPackageName());
        ToolsAndFunctions.showLogs("broadcastPrivateMessagePost");

        if (hasLaunchViaNotification(jsonObject)) {
            ProcessNotificationClick.processPrivateNotification(context, jsonObject);
        } else {
            context.sendOrderedBroadcast(intent, null, new PrivateMessagePushReceiver(),
                    null, Activity.RESULT_OK, null,
                    data);
        }

    }

    /**
     * Appends a story entry to the hub data stored under the post's hub id, then saves that hub
     * data again under the same id. Nothing happens when no hub data is stored for the id. A photo
     * URL takes precedence over a video URL. For example, photoUrl "a.jpg" and videoUrl "b.mp4"
     * set only the photo and its thumbnail. If both are null or empty, an entry with no media is
     * still appended.
     */
    public final void addHubPostToStory(NotificationHubPosts post) {
        HubData hubData = SettingsController.getHubData(context, post.getHubId());
        if (hubData != null) {
            ArrayList<HubStory> hubStory = hubData.getHubStory();
            // A stored hub that has no story list gets a new one, so the add below always has a
            // target.
            if (hubStory == null) {
                hubStory = new ArrayList<>();
            }
            HubStory story = new HubStory();
            if (post.getPhotoUrl() != null && post.getPhotoUrl().length() > 0) {
                story.setPhotoUrl(post.getPhotoUrl());
                story.setThumbnail(post.getThumbnailUrl());
            } else if (post.getVideoUrl() != null && post.getVideoUrl().length() > 0) {
                story.setVideoUrl(post.getVideoUrl());
                story.setThumbnail(post.getThumbnailUrl());
            }
            hubStory.add(story);
            hubData.setHubStory(hubStory);
            SettingsController.setHubData(context, hubData, post.getHubId());
        }
    }


    /**
     * Only the key's presence matters; its value is never read. Branches treat a payload with this
     * key as the launch case: they open a screen or return false instead of posting a
     * notification.
     */
    public final boolean hasLaunchViaNotification(JSONObject jsonObject) {
        return jsonObject.has("LAUNCH_VIA_NOTIFICATION");
    }

    /**
     * Sends the raw payload JSON as the "payload" extra in a plain, unordered broadcast limited to
     * this package. The marketplace branch calls it after every path that parses the order number.
     */
    public final void broadcastOrderStatus(JSONObject jsonObject) {
        Intent intent = new Intent();
        intent.putExtra("payload", jsonObject.toString());
        intent.setAction("com.heyhub.homegroup.notification.orderstatus");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Returns false when the map is null or empty, when JSON conversion fails, or on a
     * JSONException. Otherwise it returns handlePayload's result. In the location-aware case it
     * returns true as soon as the asynchronous area lookup has started, before the payload itself
     * is handled.
     */
    public boolean processPayLoad() {

        if (payLoadMap != null && payLoadMap.size() > 0) {
            JSONObject jsonObject = null;

            try {
                // Builds the JSON from the map, so each value stays a JSON string. Nested data,
                // such as the "poll" field, is still text until a branch parses it.
                jsonObject = new JSONObject(payLoadMap);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {

                try {

                    // Foreground payloads may always be shown and are handled synchronously, with
                    // no location check.
                    if (!ToolsAndFunctions.isAppIsInBackground(context)) {//app is in foreground. process payload
                        shouldDisplayNotification = true;
                        handlePayload(jsonObject);
                        ToolsAndFunctions.showLogs("appIsInForGround");
                        return true;
                    } else {
                        ToolsAndFunctions.showLogs("appIsInBackGround");
                        //app is in background/not active
                        //check if the notification is location aware
                        if (jsonObject.has("is_location_aware") && jsonObject.getBoolean("is_location_aware")) {
                            // Both osm_id and db_id must be present to look up the hub's areas. If
                            // either is missing, the payload is handled like a plain background
                            // one, with display on.
                            if (jsonObject.has("osm_id") && jsonObject.getString("osm_id") != null && jsonObject.has("db_id") && jsonObject.getString("db_id") != null) {
                                final String osmId = jsonObject.getString("osm_id");
                                final String dbId = jsonObject.getString("db_id");
                                final JSONObject payload = jsonObject;

                                // Fetches or reads the stored geometries for the hub named by
                                // osmId and dbId. The callback below runs later, so the outcome of
                                // the payload is unknown when this method returns true. If the
                                // list is null or empty, or onError is called, the payload is not
                                // handled at all.
                                new DownloadOrRetrieveHubDimensions(context, new InterfaceGetOSMDimensions() {
                                    @Override
                                    public void hubGeometryReturned(List<HubGeometry> geometries) {
                                        if (geometries != null && geometries.size() > 0) {
                                            //check if the user's last location is within any of these locations. If no, then do not display the message as it will not be clear which location it is for
                                            Location lastLocation = SettingsController.getLastLocation(getContext(ProcessPushPayLoad.this));
                                            // The payload is handled once, however many of the
                                            // hub's areas hold the location.
                                            boolean inHub = false;
                                            // Example: with three areas and the location inside
                                            // the first and the third, display becomes true and
                                            // the payload is handled on the first match. A
                                            // temporary dashboard item is then added for each of
                                            // those two areas that has a linked hub.
                                            for (HubGeometry geometry : geometries) {
                                                if (lastLocation != null && CheckinController.isLocationWithinBounds(lastLocation, geometry)) {
                                                    //App is in the location
                                                    shouldDisplayNotification = true;
                                                    if (!inHub) {
                                                        // The payload is handled here, after the flag was
                                                        // set to true and before inHub is set, so the
                                                        // handled payload sees display allowed.
                                                        processPayloadObject(ProcessPushPayLoad.this, payload);
                                                    }
                                                    inHub = true;
                                                    if (geometry.getLinkedHub() != null) {
                                                        Dashboard dashboard = SettingsController.getDashboardItemFromHubGeometry(geometry.getLinkedHub());
                                                        SettingsController.addToTempDashboardItems(getContext(ProcessPushPayLoad.this), dashboard);
                                                    }
                                                }
                                            }
                                            // Outside every area, the payload is still handled
                                            // with display off, so branches that store data still
                                            // run. When location services are off, the position
                                            // cannot be checked, so display is turned back on.
                                            if (!inHub) {
                                                shouldDisplayNotification = false;

                                                if (!LocationHandler.isLocationEnabled(getContext(ProcessPushPayLoad.this))) {
                                                    shouldDisplayNotification = true;
                                                }
                                                processPayloadObject(ProcessPushPayLoad.this, payload);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }
                                }, osmId, dbId);
                                return true;
                            } else {
                                shouldDisplayNotification = true;
                                return handlePayload(jsonObject);
                            }

                        } else {//notification is not location aware, we can continue as usual
                            shouldDisplayNotification = true;
                            return handlePayload(jsonObject);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Static accessor that the anonymous geometry callback uses to reach this instance's context.
     */
    public static Context getContext(ProcessPushPayLoad processPushPayLoad) {
        return processPushPayLoad.context;
    }

    /**
     * Sets the flag on the given instance and returns the same value that was passed in.
     */
    public static boolean setShouldDisplayNotification(ProcessPushPayLoad processPushPayLoad, boolean shouldDisplayNotification) {
        processPushPayLoad.shouldDisplayNotification = shouldDisplayNotification;
        return shouldDisplayNotification;
    }

    /**
     * Static wrapper that lets the location callback run handlePayload on this instance.
     */
    public static boolean processPayloadObject(ProcessPushPayLoad processPushPayLoad, JSONObject object) {
        return processPushPayLoad.handlePayload(object);
    }

    /**
     * Dispatches on the string in "data_type". Returns true when the type is missing, unknown or
     * handled. Returns false on a JSONException, for type "25", and in the launch cases that
     * decline. Many branches share one shape. With display on, a payload with the launch key opens
     * a screen; one without it posts a notification, translated first when settings require it.
     * With display off, the launch case returns false and the plain case does nothing.
     */
    public final boolean handlePayload(JSONObject jsonObject) {
        try {
            // A payload without a data type is reported as handled and nothing else happens.
            if (!jsonObject.has("data_type") || jsonObject.getString("data_type") == null) {
                return true;
            }

            String notificationDataType = jsonObject.getString("data_type");
            if (notificationDataType.equals("1")) {//private message notification
                // Gson maps the whole payload onto the model, so any field the model does not
                // declare is ignored.
                NotificationPersonalMessage personalMessage = new Gson().fromJson(jsonObject.toString(), NotificationPersonalMessage.class);

                if (shouldDisplayNotification) {

                    if (hasLaunchViaNotification(jsonObject)) {
                        ProcessNotificationClick.launchPrivateChatActivity(context, personalMessage);
                    } else {
                        //show notifications
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translatePersonalNotificationMessage(context, personalMessage, this);
                        } else {
                            NotificationHandler.showPrivateMessageNotification(context, personalMessage);
                        }
                    }

                } else {
                    // With display off and the launch key present, nothing is opened and false is
                    // returned. The same rule repeats in the branches below.
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }
            } else if (notificationDataType.equals("2")) {//New Post in a community that I joined
                NotificationNewPostsFoundInHub newPostsFoundInHub = new Gson().fromJson(jsonObject.toString(), NotificationNewPostsFoundInHub.class);

                if (shouldDisplayNotification) {
                    // The mute check wraps both the launch screen and the notification, so a muted
                    // hub gets neither in this branch.
                    if (!SettingsController.isHubOrCommunityMute(context, newPostsFoundInHub.getHubId())) {

                        if (hasLaunchViaNotification(jsonObject)) {
                            ProcessNotificationClick.launchHubEventActivity(context, newPostsFoundInHub);
                        } else {
                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translatePostInHub(context, newPostsFoundInHub, this);
                            } else {
                                NotificationHandler.showNotificationNewPostsFoundInHub(context, newPostsFoundInHub);
                            }
                        }
                    }
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }

            } else if (notificationDataType.equals("3")) {//Reaction to My Post
                NotificationReactionToMyPost reactionToMyPost = new Gson().fromJson(jsonObject.toString(), NotificationReactionToMyPost.class);

                if (shouldDisplayNotification) {
                    if (hasLaunchViaNotification(jsonObject)) {
                        ProcessNotificationClick.launchViewReactionActivity(context, reactionToMyPost);
                    } else {
                        NotificationHandler.showReactionToMyUserpostNotification(context, reactionToMyPost);
                    }
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }

            } else if (notificationDataType.equals("4")) {//Personal Message
                // Type "4" is not parsed here. The broadcast carries the current
                // shouldDisplayNotification value, and the launch case is handled inside
                // broadcastPrivateMessage.
                broadcastPrivateMessage(context, jsonObject);
            } else if (notificationDataType.equals("10")) {//New hub post notification
                NotificationHubPosts hubPosts = new Gson().fromJson(jsonObject.toString(), NotificationHubPosts.class);
                // The story is stored before the display check, so a suppressed location-aware
                // post still updates the hub's story list. With display on, this branch has no
                // launch case and only posts the notification when the hub is not muted.
                addHubPostToStory(hubPosts);

                if (shouldDisplayNotification) {

                    if (!SettingsController.isHubOrCommunityMute(context, hubPosts.getHubId())) {
                        NotificationHandler.showNotificationHubPosts(context, hubPosts);
                    }

                } else {
                    if (hasLaunchViaNotification(jsonObject)) {//should not display and the user has tapped the notification, we do nothing for now
                        return false;
                    }
                }
            } else if (notificationDataType.equals("12")) {
                // Type "12" uses the same model as type "2" but a different translation call, and
                // it has no launch screen.
                NotificationNewPostsFoundInHub newPostsFoundInHub = new Gson().fromJson(jsonObject.toString(), NotificationNewPostsFoundInHub.class);
                if (shouldDisplayNotification) {
                    if (!SettingsController.isHubOrCommunityMute(context, newPostsFoundInHub.getHubId())) {
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translateNewPostInHubNotification(context, newPostsFoundInHub, this);
                        } else {
                            NotificationHandler.showNotificationNewPostsFoundInHub(context, newPostsFoundInHub);
                        }
                    }
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }
            } else if (notificationDataType.equals("13")) {//ALLOW USER TO VIEW MY PROFILE
                NotificationViewPublicProfile viewPublicProfile = new Gson().fromJson(jsonObject.toString(), NotificationViewPublicProfile.class);
                // Unlike the hub branches, this one has no mute check.
                if (shouldDisplayNotification) {
                    if (SettingsController.isTranslationNeeded(context)) {
                        TranslationUtil.translateNotificationViewPublicProfile(context, viewPublicProfile, this);
                    } else {
                        NotificationHandler.showNotificationViewPublicProfile(context, viewPublicProfile);
                    }
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }
            } else if (notificationDataType.equals("15")) {//COMMUNITY MESSAGE
                // No display check is made here. The flag travels in the broadcast bundle for the
                // receivers to read.
                broadcastCommunityMessage(jsonObject);
            } else if (notificationDataType.equals("16")) {//New community found in hub

                // No mute check and no launch screen: with display on, the notification is always
                // posted.
                NotificationNewCommunityFoundInHub newCommunityFoundInHub = new Gson().fromJson(jsonObject.toString(), NotificationNewCommunityFoundInHub.class);
                if (shouldDisplayNotification) {

                    NotificationHandler.showNotificationNewCommunityFoundInHub(context, newCommunityFoundInHub);
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {//should not display and the user has tapped the notification, we do nothing for now
                        return false;
                    }
                }

            } else if (notificationDataType.equals("17")) {//BROADCAST FROM ADMIN or message from a group

                // The broadcast is stored as a hub comment before any check, so it is saved even
                // when launched, muted or not displayed. The datetime is stored as a string, and
                // the fifth constructor argument is an empty string.
                NotificationNewBroadcastFromAdmin newBroadcastFromAdmin = new Gson().fromJson(jsonObject.toString(), NotificationNewBroadcastFromAdmin.class);

                //save comment
                HubComment comment = new HubComment(newBroadcastFromAdmin.getUserId(), newBroadcastFromAdmin.getUserName(), newBroadcastFromAdmin.getProfilePicUrl(), String.valueOf(newBroadcastFromAdmin.getDatetime()), "", newBroadcastFromAdmin.getBody(), newBroadcastFromAdmin.getBodyEng(), newBroadcastFromAdmin.getBodyFre(), newBroadcastFromAdmin.getBodyGer(), newBroadcastFromAdmin.getThumbnail(), newBroadcastFromAdmin.getPhotoUrl(), newBroadcastFromAdmin.getVideoUrl());
                SettingsController.addHubComment(context, newBroadcastFromAdmin.getHubId(), comment);

                // The launch case returns false after saving, whatever the value of
                // shouldDisplayNotification.
                if (hasLaunchViaNotification(jsonObject)) {
                    return false;
                }

                //handle the push notification depending on whether the app is in background or not
                boolean isInBackground = ToolsAndFunctions.isAppIsInBackground(context);

                if (isInBackground) {//App is on background
                    if (shouldDisplayNotification && !SettingsController.isHubOrCommunityMute(context, newBroadcastFromAdmin.getHubId())) {
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translateNewBroadcastFromAdmin(true, context, newBroadcastFromAdmin, this);
                        } else {
                            NotificationHandler.showNotificationNewBroadcastFromAdmin(true, context, newBroadcastFromAdmin);
                        }
                    }
                } else {//App is opened
                    // In the foreground, a subscriber for HubComment receives the saved comment
                    // directly and no notification is posted. The display and mute checks apply
                    // only when no subscriber is registered.
                    if (EventBus.getDefault().hasSubscriberForEvent(HubComment.class)) {//Broadcast Message in Post Detail
                        EventBus.getDefault().post(comment);
                    } else {
                        if (shouldDisplayNotification && !SettingsController.isHubOrCommunityMute(context, newBroadcastFromAdmin.getHubId())) {

                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translateNewBroadcastFromAdmin(false, context, newBroadcastFromAdmin, this);
                            } else {
                                NotificationHandler.showNotificationNewBroadcastFromAdmin(false, context, newBroadcastFromAdmin);
                            }
                        }
                    }
                }
            } else if (notificationDataType.equals("18")) {
                // nothing is done for this type
            } else if (notificationDataType.equals("20")) {//Welcome Post

                // The welcome message is stored before any check. This branch has no launch case
                // and no mute check.
                NotificationWelcomePost welcomePost = new Gson().fromJson(jsonObject.toString(), NotificationWelcomePost.class);

                WelcomePostsModel.Message message = new WelcomePostsModel.Message(welcomePost.getUserId(), welcomePost.getUserName(), welcomePost.getProfilePicUrl(), welcomePost.getUserpostId(), welcomePost.getBody(), String.valueOf(welcomePost.getDatetime()), welcomePost.getThumbnail(), welcomePost.getPhotoUrl(), welcomePost.getVideoUrl());
                SettingsController.addWelcomeMessage(context, message);


                boolean isInBackground = ToolsAndFunctions.isAppIsInBackground(context);
                if (isInBackground) {
                    if (shouldDisplayNotification) {
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translateNotificationWelcomePost(context, welcomePost, this);
                        } else {
                            NotificationHandler.showNotificationWelcomePost(context, welcomePost);
                        }
                    }
                } else {
                    // In the foreground, a subscriber for NotificationWelcomePost receives the
                    // parsed push instead of a notification being posted.
                    if (EventBus.getDefault().hasSubscriberForEvent(NotificationWelcomePost.class)) {
                        EventBus.getDefault().post(welcomePost);
                    } else {
                        if (shouldDisplayNotification) {
                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translateNotificationWelcomePost(context, welcomePost, this);
                            } else {
                                NotificationHandler.showNotificationWelcomePost(context, welcomePost);
                            }
                        }
                    }
                }


            } else if (notificationDataType.equals("21")) {//Request for a user's location
                // The result of handleEnableLocation is returned directly, so its false launch
                // case reaches the caller.
                return handleEnableLocation(context, jsonObject);
            } else if (notificationDataType.equals("22")) {//neighbourhood checkin message
                // Check-in notices follow the display and launch rule but have no mute check and
                // no launch screen.
                NotificationHubCheckin hubCheckin = new Gson().fromJson(jsonObject.toString(), NotificationHubCheckin.class);
                if (shouldDisplayNotification) {

                    if (SettingsController.isTranslationNeeded(context)) {
                        TranslationUtil.translateHubCheckinNotification(context, hubCheckin, this);
                    } else {
                        NotificationHandler.showNotificationHubCheckin(context, hubCheckin);
                    }
                } else {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    }
                }
            } else if (notificationDataType.equals("23")) {//Create new Poll Notification
                // The poll arrives as JSON text in the "poll" field and is parsed on its own. A
                // missing field throws a JSONException, and the method returns false.
                Poll poll = new Gson().fromJson(jsonObject.get("poll").toString(), Poll.class);

                // Expired polls are dropped: they are not saved, shown or relayed.
                if (!SettingsController.isPollExpired(poll.getExpiryDate())) {
                    //save poll
                    if (!SettingsController.doIHaveThisPoll(context, poll)) {//check if we do not already have the poll before saving it
                        SettingsController.addToPollList(context, poll);
                    }

                    // The notification needs display on and the poll's hub id in the cached joined
                    // ids. The poll is saved either way.
                    if (shouldDisplayNotification && CacheHelper.getMyJoinedEventIds().contains(poll.getHubId())) {
                        NotificationHandler.showNotificationPoll(context, poll);
                    }
                    AppConfigController.getInstance(context);
                    // Relay to the listener happens only when mesh and Bluetooth are both enabled
                    // and a listener is set. It does not depend on shouldDisplayNotification.
                    if (AppConfigController.isMeshEnabled() && ToolsAndFunctions.isBluetoothEnabled()) {
                        if (broadcastPollListener != null)
                            broadcastPollListener.broadcastNewPoll(poll);
                    }
                }

            } else if (notificationDataType.equals("45")) {//Marketplace push notifications

                // A missing or non-integer "order_no" throws, so nothing below runs and false is
                // returned. This branch never reads shouldDisplayNotification.
                int orderId = jsonObject.getInt("order_no");
                boolean isInBackground = ToolsAndFunctions.isAppIsInBackground(context);
                // In the background, the splash screen starts at once in a new task with the order
                // id, instead of a notification being posted.
                if (isInBackground) {
                    Intent notificationIntent = new Intent(context, SplashActivity.class);
                    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    notificationIntent.putExtra("source", "marketplace_notification");
                    notificationIntent.putExtra("order_id", orderId);
                    context.startActivity(notificationIntent);

                } else {
                    // In the foreground, a launch payload restarts HomeActivity in a cleared task
                    // with the order id. Otherwise a notification is built from "title" and
                    // "body_data", and a missing field throws before anything is shown.
                    if (payLoadMap.containsKey("LAUNCH_VIA_NOTIFICATION")) {
                        Intent notificationIntent = new Intent(context, HomeActivity.class);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        notificationIntent.putExtra("source", "marketplace_notification");
                        notificationIntent.putExtra("order_id", orderId);
                        context.startActivity(notificationIntent);
                    } else {
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translateMarketPlaceOrder(context, jsonObject.getString("title"), jsonObject.getString("body_data"), orderId, this);
                        } else {
                            NotificationHandler.showNotificationMarketPlaceOrder(context, jsonObject.getString("title"), jsonObject.getString("body_data"), orderId);

                        }
                    }
                }
                // Reached after every one of the three paths, so order-status receivers get each
                // marketplace push whose fields were read.
                broadcastOrderStatus(jsonObject);

            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_DEACTIVATED)) {// if user is removed by admin
                // Deactivation and account deletion go to the same handler with the full payload.
                ProcessSilentPushUtils.processUserDeactivation(jsonObject, context);

            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_DELETED)) {// if user deletes his account
                ProcessSilentPushUtils.processUserDeactivation(jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase("25")) {
                // Type "25" returns false and takes no other action.
                return false;
            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_MUTED)) {// if user is muted
                ProcessSilentPushUtils.processMutingUser(jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_UN_MUTED)) {// if user is unmuted
                ProcessSilentPushUtils.processUnMutingUser(jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase("29")) {// if someone favourites your post
                // A reload runs only when userpost_id is present and non-empty. The data type is
                // passed along with the id; type "32" below follows the same rule.
                if (jsonObject.has("userpost_id")) {
                    String postId = jsonObject.getString("userpost_id");
                    if (!TextUtils.isEmpty(postId))
                        ProcessSilentPushUtils.processReload(notificationDataType, postId, context);
                }
            } else if (notificationDataType.equalsIgnoreCase("32")) {// if someone unfavourites your post
                if (jsonObject.has("userpost_id")) {
                    String postId = jsonObject.getString("userpost_id");
                    if (!TextUtils.isEmpty(postId))
                        ProcessSilentPushUtils.processReload(notificationDataType, postId, context);
                }
            } else if (notificationDataType.equalsIgnoreCase("30")) {// You have a new moderated userpost
                // Types "30" and "31" trigger a reload with an empty post id.
                ProcessSilentPushUtils.processReload(notificationDataType, "", context);
            } else if (notificationDataType.equalsIgnoreCase("31")) {// To request a pending community post
                ProcessSilentPushUtils.processReload(notificationDataType, "", context);
            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_BLOCKED)) {// if user blocked someone
                ProcessSilentPushUtils.processUserIsBlockedOrUnBlocked(true, jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase(PushType.USER_UNBLOCKED)) {// if user unblocked someone
                ProcessSilentPushUtils.processUserIsBlockedOrUnBlocked(false, jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase(PushType.PRIVATE_CHAT_LIKED) || notificationDataType.equalsIgnoreCase(PushType.PRIVATE_CHAT_REACTION)) {// message has a new reaction
                ProcessSilentPushUtils.messageHasNewReaction(jsonObject, context);
            } else if (notificationDataType.equalsIgnoreCase("48")) {
                // Sending active users list to keep online status updated

                if (HubbubApplication.getInstance().getFlutterDelegateSecondary() != null && HubbubApplication.getInstance().getFlutterDelegateSecondary().getFlutterMessengerUtility() != null) {

                    HubbubApplication.getInstance().getFlutterDelegateSecondary().getFlutterMessengerUtility().sendMessageToFlutter(705);
                }
            } else if (notificationDataType.equalsIgnoreCase(PushType.EVENT_CREATED)) {//New event Created
                // With display on and no launch key, a new-event notification is posted for the
                // current background state. All other cases do nothing, or return false for the
                // launch case.
                if (shouldDisplayNotification) {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    } else {
                        EventDetailModel eventPushData = new Gson().fromJson(jsonObject.toString(), EventDetailModel.class);
                        boolean isInBackground = ToolsAndFunctions.isAppIsInBackground(context);
                        NotificationHandler.showNotificationNewEventCreated(isInBackground, context, eventPushData);
                    }
                }

            } else if (notificationDataType.equalsIgnoreCase(PushType.CHECKIN_STATUS)) {// In event details  user status
                if (shouldDisplayNotification) {
                    if (hasLaunchViaNotification(jsonObject)) {
                        return false;
                    } else {
                        CheckinStatusModel userStatusData = new Gson().fromJson(jsonObject.toString(), CheckinStatusModel.class);
                        // The status type is compared without case. "checkin" sends a local
                        // "user_check_in" broadcast with status true and the space id and name.
                        // "checkout" sends status false with empty strings. Any other value sends
                        // nothing.
                        if (userStatusData.getStatusType().equalsIgnoreCase("checkin")) {
                            if (context != null) {
                                Intent intent = new Intent("user_check_in");
                                intent.putExtra("user_status", true);
                                intent.putExtra("space_id", userStatusData.getSpaceIdd());
                                intent.putExtra("space_name", userStatusData.getSpaceName());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } else if (userStatusData.getStatusType().equalsIgnoreCase("checkout")) {
                            if (context != null) {
                                Intent intent = new Intent("user_check_in");
                                intent.putExtra("user_status", false);
                                intent.putExtra("space_id", "");
                                intent.putExtra("space_name", "");
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
            // Any data type not matched above, including "18", reaches this line and is reported
            // as handled.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Both coarse and fine location must be granted. Either one alone makes this return false.
     */
    public final boolean hasLocationPermissions(Context mContext) {
        int coarseLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        int fineLocationPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION);
        return coarseLocationPermission == PackageManager.PERMISSION_GRANTED && fineLocationPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Receives each new, unexpired poll from the poll branch when mesh and Bluetooth are both
     * enabled.
     */
    public interface InterfaceBroadcastNewPoll {
        void broadcastNewPoll(Poll poll);
    }

    /**
     * Sets or replaces the poll listener. Passing null turns the relay off.
     */
    public void setInterfaceBroadcastNewPoll(InterfaceBroadcastNewPoll broadcastPollListener) {
        this.broadcastPollListener = broadcastPollListener;
    }

    /**
     * With location permission, a location update is queued and true is returned. Without it, the
     * launch case returns false, and otherwise a notification is posted asking the user to enable
     * location.
     */
    public final boolean handleEnableLocation(Context context, JSONObject jsonObject) {
        if (hasLocationPermissions(context)) {
            UpdateUserLocationIntentService.enqueueWork(context, new Intent(context, UpdateUserLocationIntentService.class), null);
            return true;
        } else if (hasLaunchViaNotification(jsonObject)) {
            return false;
        } else {
            //ask the user to enable location
            NotificationHandler.showNotificationEnableLocation(context);
            return true;
        }
    }

}
