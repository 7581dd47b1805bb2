/*
 * Receives push payloads as intent extras in a JobIntentService, turns them into a JSONObject and
 * routes each payload by its "data_type" string. Depending on the type, the payload goes to local
 * storage, to foreground listeners, to broadcasts or to system notifications. processStartIntent,
 * run from onHandleWork, first converts the extras bundle with a Gson that has a bundle adapter
 * registered. Location-aware pushes load hub geometries and are dispatched only when the last
 * stored location falls inside one of them; other pushes go straight to handleNotificationData.
 * The translation callbacks all end in the same notification call as the untranslated path, so a
 * failed translation still notifies.
 */
package com.g.hubbub.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.legacy.content.WakefulBroadcastReceiver;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.interfaces.InterfaceCommunityPostsFound;
import com.g.hubbub.interfaces.InterfaceGetOSMDimensions;
import com.g.hubbub.interfaces.InterfacePrivateMessageFound;
import com.g.hubbub.interfaces.InterfaceReactionNotificationFound;
import com.g.hubbub.interfaces.InterfaceServiceCallbacks;
import com.g.hubbub.interfaces.translation.HubNewPostNotificationCallback;
import com.g.hubbub.interfaces.translation.HubPostNotificationCallback;
import com.g.hubbub.interfaces.translation.NewBroadcastAdminNotificationCallback;
import com.g.hubbub.interfaces.translation.NotificationWelcomePostCallback;
import com.g.hubbub.interfaces.translation.PersonalNotificationCallback;
import com.g.hubbub.interfaces.translation.PrivateNotificationCallback;
import com.g.hubbub.interfaces.translation.ViewPublicProfileNotificationCallback;
import com.g.hubbub.model.CheckinStatusModel;
import com.g.hubbub.model.EventDetailModel;
import com.g.hubbub.retrofit.model.GetMessageConversationModel;
import com.g.hubbub.retrofit.model.WelcomePostsModel;
import com.g.hubbub.retrofit.model.hub.HubComment;
import com.g.hubbub.retrofit.model.push_notifications.NotificationHubPosts;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewBroadcastFromAdmin;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewCommunityFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInCommunity;
import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPrivateMessage;
import com.g.hubbub.retrofit.model.push_notifications.NotificationReactionToMyPost;
import com.g.hubbub.retrofit.model.push_notifications.NotificationViewPublicProfile;
import com.g.hubbub.retrofit.model.push_notifications.NotificationWelcomePost;
import com.g.hubbub.retrofit.storage.HubGeometry;
import com.g.hubbub.utils.BundleTypeAdapterFactory;
import com.g.hubbub.utils.PushType;
import com.g.hubbub.utils.TranslationUtil;
import com.g.hubbub.workerAsyncTasks.DownloadOrRetrieveHubDimensions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationsBackgroundService extends JobIntentService
        implements PersonalNotificationCallback, PrivateNotificationCallback,
        HubNewPostNotificationCallback,
        ViewPublicProfileNotificationCallback, NewBroadcastAdminNotificationCallback,
        NotificationWelcomePostCallback, HubPostNotificationCallback
{
    public static final String TAG = PushNotificationsBackgroundService.class.getSimpleName();

    /**
     * These are foreground listeners, and each stays null until its setter is called.
     * handleNotificationData treats a null listener the same as one that did not claim the push,
     * so the system notification is shown.
     */
    public InterfacePrivateMessageFound privateMessageCallback;
    public InterfaceCommunityPostsFound communityPostsCallback;
    public InterfaceReactionNotificationFound reactionNotificationCallback;
    public InterfaceServiceCallbacks serviceCallbacks;

    /**
     * This is set at the start of every processStartIntent, and handleNotificationData and
     * forwardCommunityMessage read it. Those two methods therefore depend on processStartIntent
     * having run at least once on this instance.
     */
    public Context context;

    /**
     * A new controller is created for every processed intent. It is used only for the wifi scan
     * check at the end of processStartIntent.
     */
    public CheckinController checkinController;

    /**
     * Unique job ID for this service.
     */
    private static final int JOB_ID = 2000;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    static public void enqueueWork(Context context, Intent work) {
        // Every piece of work is queued under the same JOB_ID, as JobIntentService requires one
        // constant job id per service class.
        enqueueWork(context, PushNotificationsBackgroundService.class, JOB_ID, work);
    }

    /**
     * The location check's anonymous callback uses this static helper to route the payload into
     * the service instance it was given.
     */
    public static void dispatchNotification(PushNotificationsBackgroundService service, JSONObject data) {
        service.handleNotificationData(data);
    }

    /**
     * All hub-post callbacks, failed or translated, show the same new-posts notification. Types
     * "2" and "12" both end here, whatever the translation outcome.
     */
    @Override
    public void OnHubNewPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub notificationNewPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(context, notificationNewPostsFoundInHub);
    }

    @Override
    public void OnHubNewPostMessageTranslated(Context context, NotificationNewPostsFoundInHub notificationNewPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(context, notificationNewPostsFoundInHub);
    }

    @Override
    public void OnHubPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub notificationNewPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(context, notificationNewPostsFoundInHub);
    }

    @Override
    public void OnHubPostMessageTranslated(Context context, NotificationNewPostsFoundInHub notificationNewPostsFoundInHub) {
        NotificationHandler.showNotificationNewPostsFoundInHub(context, notificationNewPostsFoundInHub);
    }

    /**
     * true is passed as the first argument whatever isInBackground holds. The same applies to the
     * translated callback below.
     */
    @Override
    public void OnNewBroadcastAdminTranslationFailed(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin model) {
        NotificationHandler.showNotificationNewBroadcastFromAdmin(true, context, model);
    }

    @Override
    public void OnNewBroadcastAdminTranslated(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin model) {
        NotificationHandler.showNotificationNewBroadcastFromAdmin(true, context, model);
    }

    /**
     * The welcome-post result shows the same notification whether or not translation succeeded.
     */
    @Override
    public void OnWelcomePostTranslationFailed(Context context, NotificationWelcomePost model) {
        NotificationHandler.showNotificationWelcomePost(context, model);
    }

    @Override
    public void OnWelcomePostTranslated(Context context, NotificationWelcomePost model) {
        NotificationHandler.showNotificationWelcomePost(context, model);
    }

    /**
     * Public-profile views go to the same notification call on both callback outcomes.
     */
    @Override
    public void OnPublicViewProfileNotificationTranslationFailed(Context context, NotificationViewPublicProfile model) {
        NotificationHandler.showNotificationViewPublicProfile(context, model);
    }

    @Override
    public void OnPublicViewProfileNotificationTranslated(Context context, NotificationViewPublicProfile model) {
        NotificationHandler.showNotificationViewPublicProfile(context, model);
    }

    /**
     * These callbacks serve type "4" and use showNotificationPrivateMessage. The personal-message
     * callbacks below serve type "1" and use showPrivateMessageNotification; the two names differ
     * only in word order.
     */
    @Override
    public void OnPrivateMessageTranslated(Context context, NotificationPrivateMessage model) {
        NotificationHandler.showNotificationPrivateMessage(context, model);
    }

    @Override
    public void OnPrivateMessageTranslationFailed(Context context, NotificationPrivateMessage model) {
        NotificationHandler.showNotificationPrivateMessage(context, model);
    }

    @Override
    public void OnPersonalMessageTranslated(Context context, NotificationPersonalMessage model) {
        NotificationHandler.showPrivateMessageNotification(context, model);
    }

    @Override
    public void OnPersonalMessageTranslationFailed(Context context, NotificationPersonalMessage model) {
        NotificationHandler.showPrivateMessageNotification(context, model);
    }

    /**
     * Sends through the context field that processStartIntent set, not through a parameter.
     */
    public final void forwardCommunityMessage(String message) {

        sendCommunityMessageBroadcast(context, message);
    }

    /**
     * The getters return the current listener or null. A null result means handleNotificationData
     * will fall back to a system notification for that type.
     */
    public InterfaceCommunityPostsFound getInterfaceCommunityPostsFound() {
        return communityPostsCallback;
    }

    public InterfacePrivateMessageFound getInterfacePrivateMessageFound() {
        return privateMessageCallback;
    }

    public InterfaceReactionNotificationFound getInterfaceReactionNotificationFound() {
        return reactionNotificationCallback;
    }

    /**
     * Releases the wake lock that WakefulBroadcastReceiver holds for this intent. It does nothing
     * if the intent was not started that way.
     */
    public final void finishWakefulWork(Intent intent) {
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    public final void processStartIntent(Intent intent) {
        // The context is reset for every intent. The geometry callback, handleNotificationData and
        // the community broadcast all read this field later.
        context = getApplicationContext();
        checkinController = new CheckinController(context);

        Log.d(TAG, "onStartCommand");
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The extras are serialized with BundleTypeAdapterFactory registered, and the JSON
                // text is parsed back into an org.json object so fields can be read with has and
                // get.
                GsonBuilder builder = new GsonBuilder();
                builder.registerTypeAdapterFactory(new BundleTypeAdapterFactory());
                Gson gson = builder.create();

                JSONObject jsonObject = null;
                String json = gson.toJson(extras);

                try {

                    // If parsing fails, jsonObject stays null and the routing block is skipped.
                    // The wifi check and the wake-lock release below still run.
                    jsonObject = new JSONObject(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null) {
                    try {
                        // getBoolean throws JSONException when the value is not a boolean or a
                        // "true"/"false" string. That exception is caught below and the push is
                        // dropped.
                        if (jsonObject.has("is_location_aware") && jsonObject.getBoolean("is_location_aware")) {
                            // A location-aware push needs both osm_id and db_id. If either is
                            // missing, nothing is dispatched and the push is lost.
                            if (jsonObject.has("osm_id") && jsonObject.getString("osm_id") != null && jsonObject.has("db_id") && jsonObject.getString("db_id") != null) {
                                String osmId = jsonObject.getString("osm_id");
                                String dbId = jsonObject.getString("db_id");

                                // jsonObject is assigned twice, so it is not effectively final and
                                // cannot be captured by the anonymous class. This final-usable
                                // copy is captured instead.
                                JSONObject data = jsonObject;

                                // The geometry list for the given ids arrives through
                                // hubGeometryReturned or onError. Only the first of those
                                // dispatches anything.
                                new DownloadOrRetrieveHubDimensions(context, new InterfaceGetOSMDimensions() {
                                    @Override
                                    public void hubGeometryReturned(List<HubGeometry> listHubsGeometry) {
                                        // A null or empty list drops the push. Dispatch runs once,
                                        // for the first geometry that contains the location.
                                        if (listHubsGeometry != null && listHubsGeometry.size() > 0) {
                                            for (HubGeometry geometry : listHubsGeometry) {

                                                // The location used is the last one stored in
                                                // settings, not a fresh fix. An old stored location
                                                // can therefore decide whether the push is shown.
                                                if (CheckinController.isLocationWithinBounds(SettingsController.getLastLocation(context), geometry)) {
                                                    //location pass
                                                    dispatchNotification(PushNotificationsBackgroundService.this, data);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // On error no dispatch happens, so the location-aware push is
                                    // dropped.
                                    @Override
                                    public void onError() {

                                    }
                                }, osmId, dbId);
                            }
                        } else {
                            //dispatch normally the data
                            handleNotificationData(jsonObject);
                        }
                    } catch (JSONException e) {
                        // A JSONException from the location check ends routing for this push. The
                        // wifi check and the wake-lock release still run.
                        e.printStackTrace();
                    }
                }

                //check for wifi results
                if (extras.getBoolean("WIFI_RESULTS_UPDATED")) {
                    Log.d(TAG, "WIFI HubGeometry updated");
                    // The wifi flag is independent of push routing, so one intent can both
                    // dispatch a push and trigger a scan-result check.
                    checkinController.checkScanResults();
                }

                // The extras are logged before they are cleared below, so the log shows their full
                // content.
                Log.i(TAG, "Received: " + extras.toString());

                if (extras != null) {
                    extras.clear();
                }

            }
        }

        // This runs on every path, including a null intent or null extras. Any wake lock that
        // WakefulBroadcastReceiver took for this intent is therefore released.
        finishWakefulWork(intent);
    }

    public final void handleNotificationData(JSONObject data) {
        // Types 4, 10, 17 and 20 only notify for a location-aware push; the flag is this push's own.
        boolean isLocationAware = data.optBoolean("is_location_aware");
        // A payload without data_type, or with a type no branch matches, is ignored. Each branch
        // makes its own Gson and deserializes the whole payload into that type's model.
        try {
            if (data.has("data_type")) {
                String dataType = data.getString("data_type");
                if (dataType != null) {

                    //Personal Message
                    if (dataType.equals("1")) {

                        Gson gson = new Gson();
                        NotificationPersonalMessage model = gson.fromJson(data.toString(), NotificationPersonalMessage.class);

                        // The listener is read once into a local, so the null check and the call
                        // use the same reference.
                        InterfacePrivateMessageFound callback = privateMessageCallback;
                        boolean isOpenInForeground = false;

                        if (callback != null) {
                            // A true return suppresses the notification. With no listener the flag
                            // stays false, and the notification or translation follows.
                            isOpenInForeground = callback.privateMessageFound(model);
                        }

                        if (!isOpenInForeground) {
                            //verify if we need to translate the message
                            if (SettingsController.isTranslationNeeded(context)) {
                                // The notification then comes from OnPersonalMessageTranslated or
                                // OnPersonalMessageTranslationFailed.
                                TranslationUtil.translatePersonalNotificationMessage(context, model, this);
                            } else {
                                NotificationHandler.showPrivateMessageNotification(context, model);
                            }
                        }

                    }

                    //New posts found in hub
                    else if (dataType.equals("2")) {

                        Gson gson = new Gson();
                        // Types "2" and "12" share this model and the same final notification.
                        // They differ only in which TranslationUtil method runs.
                        NotificationNewPostsFoundInHub model = gson.fromJson(data.toString(), NotificationNewPostsFoundInHub.class);

                        //verify if we need to translate the message
                        if (SettingsController.isTranslationNeeded(context)) {
                            TranslationUtil.translatePostInHub(context, model, this);
                        } else {
                            NotificationHandler.showNotificationNewPostsFoundInHub(context, model);
                        }

                    }

                    //Reaction to my post
                    else if (dataType.equals("3")) {

                        // Reactions have no translation step. Only a claiming listener can stop
                        // the notification.
                        Gson gson = new Gson();
                        NotificationReactionToMyPost model = gson.fromJson(data.toString(), NotificationReactionToMyPost.class);
                        boolean isOpenInForeground = false;

                        InterfaceReactionNotificationFound callback = reactionNotificationCallback;
                        if (callback != null) {
                            isOpenInForeground = callback.reactionNotificationFound(model);
                        }

                        if (!isOpenInForeground) {
                            NotificationHandler.showReactionToMyUserpostNotification(context, model);
                        }

                    }

                    //Private Message
                    else if (dataType.equals("4")) {

                        Gson gson = new Gson();
                        NotificationPrivateMessage model = gson.fromJson(data.toString(), NotificationPrivateMessage.class);

                        // The message is built the same way as in PrivateMessagePushReceiver. For
                        // example, a datetime of 1500 is stored as "1500", and the two post ids
                        // are set afterwards.
                        GetMessageConversationModel.Message message = new GetMessageConversationModel.Message(model.getUserId(), String.valueOf(model.getDatetime()), "", "", null, model.getUserName(), model.getProfilePicUrl(), model.getVideoUrl(), model.getBody(), false, model.getPhotoUrl(), model.getThumbnail());
                        message.setTemporaryUserpostId(model.getTemporaryPostId());
                        message.setUserpostId(model.getUserPostId());

                        // The cache callback is empty, so nothing waits for caching. The
                        // notification check runs as soon as this call returns.
                        SettingsController.addPersonalMessageWithThisUser(context, model.getConversationId(), message, new SettingsController.CachePrivateMessagePostsInterface() {
                            @Override
                            public void postsCached() {

                            }
                        });

                        // A push that is not location-aware, or a muted one, is stored but shows
                        // no notification.
                        if (isLocationAware && !model.isMute()) {
                            //verify if we need to translate the message
                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translatePrivateNotificationMessage(context, model, this);
                            } else {
                                NotificationHandler.showNotificationPrivateMessage(context, model);
                            }
                        }

                    }

                    //Hub Posts
                    else if (dataType.equals("10")) {

                        Gson gson = new Gson();
                        NotificationHubPosts model = gson.fromJson(data.toString(), NotificationHubPosts.class);

                        // Hub posts are not stored here. A push without the location flag produces
                        // nothing.
                        if (isLocationAware) {
                            NotificationHandler.showNotificationHubPosts(context, model);
                        }

                    }

                    //New post in Hub
                    else if (dataType.equals("12")) {

                        Gson gson = new Gson();
                        NotificationNewPostsFoundInHub model = gson.fromJson(data.toString(), NotificationNewPostsFoundInHub.class);

                        //verify if we need to translate the message
                        if (SettingsController.isTranslationNeeded(context)) {
                            // This is a different translation call from type "2", but both end in
                            // showNotificationNewPostsFoundInHub.
                            TranslationUtil.translateNewPostInHubNotification(context, model, this);
                        } else {
                            NotificationHandler.showNotificationNewPostsFoundInHub(context, model);
                        }

                    }

                    //View Public Profile
                    else if (dataType.equals("13")) {

                        Gson gson = new Gson();
                        NotificationViewPublicProfile model = gson.fromJson(data.toString(), NotificationViewPublicProfile.class);

                        //verify if we need to translate the message
                        if (SettingsController.isTranslationNeeded(context)) {
                            // Public-profile views need no location flag and are always shown,
                            // translated or not.
                            TranslationUtil.translateNotificationViewPublicProfile(context, model, this);
                        } else {
                            NotificationHandler.showNotificationViewPublicProfile(context, model);
                        }
                    }

                    //Community Post
                    else if (dataType.equals("15")) {

                        Gson gson = new Gson();
                        NotificationNewPostsFoundInCommunity model = gson.fromJson(data.toString(), NotificationNewPostsFoundInCommunity.class);

                        // The model is serialized back to JSON, so only the fields that
                        // NotificationNewPostsFoundInCommunity keeps reach PushReceiver.
                        // PushReceiver then parses that text both as a notification and as a Post.
                        forwardCommunityMessage(gson.toJson(model));
                    }

                    //New Community Created In Hub
                    else if (dataType.equals("16")) {

                        Gson gson = new Gson();
                        NotificationNewCommunityFoundInHub model = gson.fromJson(data.toString(), NotificationNewCommunityFoundInHub.class);

                        // New communities are shown with no translation step and no location
                        // check.
                        NotificationHandler.showNotificationNewCommunityFoundInHub(context, model);

                    }

                    //New Broadcast From Admin
                    else if (dataType.equals("17")) {

                        Gson gson = new Gson();
                        NotificationNewBroadcastFromAdmin model = gson.fromJson(data.toString(), NotificationNewBroadcastFromAdmin.class);

                        // The admin broadcast becomes a hub comment that carries the main body
                        // plus three body variants. The datetime becomes its decimal string, and
                        // one slot gets an empty string.
                        HubComment comment = new HubComment(model.getUserId(), model.getUserName(), model.getProfilePicUrl(), String.valueOf(model.getDatetime()), "", model.getBody(), model.getBodyEng(), model.getBodyFre(), model.getBodyGer(), model.getThumbnail(), model.getPhotoUrl(), model.getVideoUrl());

                        // The comment is stored whether or not the push is location-aware. Only
                        // the notification depends on the flag.
                        SettingsController.addHubComment(context, model.getHubId(), comment);

                        if (isLocationAware) {
                            //verify if we need to translate the message
                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translateNewBroadcastFromAdmin(true, context, model, this);
                            } else {
                                NotificationHandler.showNotificationNewBroadcastFromAdmin(true, context, model);
                            }
                        }

                    }

                    //nothing is shown for this type
                    else if (dataType.equals("18")) {
                    }

                    //Welcome Post
                    else if (dataType.equals("20")) {

                        Gson gson = new Gson();
                        NotificationWelcomePost model = gson.fromJson(data.toString(), NotificationWelcomePost.class);

                        //add welcome message to hub
                        WelcomePostsModel.Message welcomeModel = new WelcomePostsModel.Message(model.getUserId(), model.getUserName(), model.getProfilePicUrl(), model.getUserpostId(), model.getBody(), String.valueOf(model.getDatetime()), model.getThumbnail(), model.getPhotoUrl(), model.getVideoUrl());
                        // The welcome message is added before the location check, so it is saved
                        // even when no notification follows.
                        SettingsController.addWelcomeMessage(context, welcomeModel);

                        if (isLocationAware) {
                            //verify if we need to translate the message
                            if (SettingsController.isTranslationNeeded(context)) {
                                TranslationUtil.translateNotificationWelcomePost(context, model, this);
                            } else {
                                NotificationHandler.showNotificationWelcomePost(context, model);
                            }
                        }

                    } else if (dataType.equalsIgnoreCase(PushType.EVENT_CREATED)) {
                        Gson gson = new Gson();
                        EventDetailModel model = gson.fromJson(data.toString(), EventDetailModel.class);
                        // A created event always notifies, with true passed first and no
                        // translation or location step.
                        NotificationHandler.showNotificationNewEventCreated(true, context, model);
                    } else if (dataType.equalsIgnoreCase(PushType.CHECKIN_STATUS)) {
                        Gson gson = new Gson();
                        CheckinStatusModel model = gson.fromJson(data.toString(), CheckinStatusModel.class);
                        // Status types other than "checkin" and "checkout", compared ignoring
                        // case, send nothing.
                        if (model.getStatusType().equalsIgnoreCase("checkin")) {
                            if (context != null) {
                                // Check-in and check-out share the "user_check_in" action, so
                                // listeners tell them apart by user_status. Check-out sends false
                                // with empty space fields.
                                Intent intent = new Intent("user_check_in");
                                intent.putExtra("user_status", true);
                                intent.putExtra("space_id", model.getSpaceIdd());
                                intent.putExtra("space_name", model.getSpaceName());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        } else if (model.getStatusType().equalsIgnoreCase("checkout")) {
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
        } catch (JSONException e) {
            // Only JSONException is caught here. A runtime error from Gson or from a model getter
            // propagates out of this method.
            e.printStackTrace();
        }
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        // JobIntentService calls this on a background thread for each queued intent, one intent at
        // a time.
        processStartIntent(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the task schedules a new start of this same service class, restricted to this
        // app's package.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());

        // Request code 1 with FLAG_ONE_SHOT gives a pending intent that can be sent only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The alarm fires about 1000 ms after now on the elapsed-realtime clock. ELAPSED_REALTIME
        // does not wake a sleeping device, so the restart can be delayed until it wakes.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    public void sendCommunityMessageBroadcast(Context context, String message) {
        final String ACTION = "com.heyhub.homegroup.notification";

        // The broadcast is ordered and limited to this app's package. A new PushReceiver is the
        // final result receiver, and it runs after any other receivers of the action.
        Intent broadcastIntent = new Intent();

        Bundle extras = new Bundle();
        // The bundle carries only community_message. PushReceiver sees shouldDisplayNotification
        // and appLaunchInProgress only if an earlier receiver adds them; otherwise both read
        // false.
        extras.putString("community_message", message);

        broadcastIntent.setAction(ACTION);
        broadcastIntent.setPackage(context.getPackageName());
        // The initial code is RESULT_OK, which PushReceiver.onReceive requires before it reads the
        // extras. A receiver that changes the code stops the final step.
        context.sendOrderedBroadcast(broadcastIntent, null, new PushReceiver(), null, Activity.RESULT_OK, null, extras);
    }

    /**
     * Passing null removes a listener, and the system notification then returns for that push
     * type.
     */
    public void setInterfaceCommunityPostsFound(InterfaceCommunityPostsFound communityPostsCallback) {
        this.communityPostsCallback = communityPostsCallback;
    }

    public void setInterfacePrivateMessageFound(InterfacePrivateMessageFound privateMessageCallback) {
        this.privateMessageCallback = privateMessageCallback;
    }

    public void setInterfaceReactionNotificationFound(InterfaceReactionNotificationFound reactionNotificationCallback) {
        this.reactionNotificationCallback = reactionNotificationCallback;
    }

    public void setInterfaceServiceCallbacks(InterfaceServiceCallbacks serviceCallbacks) {
        this.serviceCallbacks = serviceCallbacks;
    }

    /**
     * The binder returns the enclosing service instance, giving a holder of the binder direct
     * access to the setters and listener fields.
     */
    public class LocalBinder extends Binder {
        public PushNotificationsBackgroundService getService() {
            return PushNotificationsBackgroundService.this;
        }
    }
}
