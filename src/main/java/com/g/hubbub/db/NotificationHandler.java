/*
 * Turns push payloads and app events into Android system notifications, one static show method per
 * kind of event. Almost every show method repeats the same steps: paint a rounded shape in the
 * notification colour behind an app drawable, choose a builder with or without the custom raw
 * sound from a settings flag, and attach a tap PendingIntent whose extras name the screen and data
 * to open. It then registers the channel and calls notify under a fresh id, so lastNotificationId
 * is the one static field the methods write. The community and private-conversation methods group
 * each message under a per-thread summary whose id is kept in settings, and post nothing once six
 * or more notifications sit in that thread's channel. Some paths reach beyond the notification:
 * the conversation path re-posts itself later with a downloaded thumbnail, and the
 * personal-message path sends a local broadcast instead when the app is in the foreground.
 */
package com.g.hubbub.db;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.PopupReply;
import com.g.hubbub.R;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.StorageState;
import com.g.hubbub.activity.ChatActivity;
import com.g.hubbub.activity.FlutterPageHostActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.activity.HubEventActivity;
import com.g.hubbub.activity.MatchingActivity;
import com.g.hubbub.activity.PollActivity;
import com.g.hubbub.activity.PrivateMessageConversationActivity;
import com.g.hubbub.activity.ViewMatchingProfileActivity;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.activity.ViewReactionsActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.items.JoinNotification;
import com.g.hubbub.items.Message;
import com.g.hubbub.items.Notification;
import com.g.hubbub.model.EventDetailModel;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.hub.Hub;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.retrofit.model.push_notifications.NotificationHubCheckin;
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
import com.g.hubbub.utils.ToolsAndFunctions;
import com.g.hubbub.workerAsyncTasks.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

/**
 * Builds and posts the app's system notifications. Every method is static and builds its own
 * NotificationCompat.Builder. Methods that set a channel create it on API 26 and above, and ids
 * come from generateNotificationId.
 */
public class NotificationHandler {

    /**
     * Log tag used by showNotificationViewPublicProfile and logNotification. It is public and not
     * final, so code elsewhere can reassign it, and later log lines from this class then carry the
     * new tag.
     */
    public static String TAG = "NotiHandler";

    /**
     * Bundle key under which a payload's type is carried. The type values below are compared with
     * String.equals, so a payload must send exactly the same text, for example "5" and not "05" or
     * " 5".
     */
    public static final String NOTIFICATION_TYPE = "type";
    public static final String NOTIFICATION_TYPE_DEAL = "opportunity";
    /**
     * NEW_HUBBUBS and HEARTED_USERPOST are the two types that showNotificationWithExtras sends to
     * HomeActivity instead of PopupReply. The general showNotification sends only HEARTED_USERPOST
     * there.
     */
    public static final String NOTIFICATION_TYPE_NEW_HUBBUBS = "new_hubbubs";
    /**
     * REPLY and PERSONAL_MESSAGE are digit strings, not ints. PERSONAL_MESSAGE is the type for
     * which the general showNotification draws the messages icon on the coloured circle.
     */
    public static final String NOTIFICATION_TYPE_REPLY = "4";
    public static final String NOTIFICATION_TYPE_PERSONAL_MESSAGE = "5";
    public static final String NOTIFICATION_TYPE_CHECKIN = "checkin_notification";
    /**
     * HEARTED_USERPOST selects the heart icon in the general showNotification, and its tap there
     * opens HomeActivity instead of PopupReply.
     */
    public static final String NOTIFICATION_TYPE_HEARTED_USERPOST = "21";

    /**
     * Keys for intent extras shared between the builders here and the screens they open. Extras
     * are matched by exact string, so changing a value disconnects the reader from the writer.
     * TAG_NEW_GEONETWORK_POST and TAG_TOP_COMMENT also serve as notificationType values: after the
     * general showNotification posts one of those two types, it stores the posting time in
     * preferences.
     */
    public static final String TAG_NEW_GEONETWORK_POST = "notification_geonetwork_post";
    public static final String TAG_MULTIPLE_CONNECTED_GEONETWORKS = "found_connected_geonetworks";
    /**
     * The general showNotification stores its notificationType under this key. PopupReply or
     * HomeActivity can then tell which kind of event launched it.
     */
    public static final String TAG_NOTIFICATION_METADATA = "NotificationMetadataMessage";
    public static final String TAG_DEAL_NOTIFICATION = "opportunity_notification";
    /**
     * Put with an empty string value both by the join-post tap and by the private-conversation
     * tap. The value never varies, so the opened screen can learn only from whether the key is
     * present.
     */
    public static final String TAG_SYNC_NOTIFICATION = "sync_notification";
    /**
     * The user, post, hub, body and picture keys are filled by showNotification(JoinNotification)
     * and by the general showNotification. Both methods use the same key for the same field, so
     * one screen can read either notification.
     */
    public static final String TAG_USERNAME = "notification_user_name";
    public static final String TAG_USER_ID = "notification_user_id";
    public static final String TAG_USERPOST_ID = "notification_userpost_id";
    public static final String TAG_HUB_NAME = "notification_hub_name";
    public static final String TAG_HUB_ID = "notification_hub_id";
    public static final String TAG_OSM_ID = "notification_osm_id";
    public static final String TAG_DB_ID = "notification_db_id";
    public static final String TAG_GEONET_ID = "notification_geonet_id";
    public static final String TAG_BODY = "notification_message_body";
    public static final String TAG_MESSAGE_SO_FAR = "notification_message_so_far";
    public static final String TAG_DATE_TIME = "notification_date_time";
    public static final String TAG_PROFILE_PIC_URL = "notification_profile_pic_url";
    public static final String TAG_USERPOST_REPLY = "notification_userpost_reply";
    public static final String TAG_GEONET_IS_LIKED = "notification_geonetwork_is_liked_tag";
    public static final String TAG_TOP_COMMENT = "notification_top_comment";
    public static final String TAG_THUMBNAIL = "notification_hub_thumbnail";
    public static final String TAG_GEONET_SUB_TYPE = "notification_geonetwork_sub_type_tag";
    public static final String TAG_HUB_TYPE = "notification_hub_type";
    public static final String TAG_GEONET_PARENT_GEONET_ID = "geonetwork_parent_geonet_id_tag";
    public static final String TAG_VIDEO_URL = "notification_video_url";
    public static final String TAG_PHOTO_URL = "notification_photo_url";
    public static final String TAG_THUMBNAIL_URL = "notification_thumbnail";

    /**
     * Corner radius in dp for the shape drawn behind every large icon. After Utils.dpToPx converts
     * it to pixels, a radius of at least half the icon's shorter side is limited by
     * GradientDrawable to that half. A square icon therefore gets a circular background, which is
     * the circle the builder comments call "circular icon".
     */
    public static int NOTIFICATION_CORNER_RADIUS = 100;


    /**
     * Last id handed out by generateNotificationId. It starts at 0, so the first call takes the
     * clock value. The field is shared by every show method and by ThumbnailIconLoader's re-post
     * through the id it is given.
     */
    private static int lastNotificationId;

    /**
     * Returns the current time in whole seconds, used as a notification id. For present-day clocks
     * the seconds count is below Integer.MAX_VALUE (2,147,483,647), so the modulo leaves it
     * unchanged and only keeps the cast in range: 1,700,000,123,456 ms becomes id 1,700,000,123.
     * A call within the same second as an earlier one gets the id after the last one given, so
     * each notification keeps its own id (NotificationManager.notify with an id that is already
     * shown would replace that notification).
     */
    public static synchronized int generateNotificationId() {
        // The read-modify-write of the static counter happens under the class lock. Two threads
        // posting at once therefore cannot both read the same old value and get the same id.
        // Example: a last id of 1,700,000,123 and a clock of 1,700,000,123 seconds gives
        // 1,700,000,124.
        lastNotificationId = Math.max(lastNotificationId + 1, (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE));
        return lastNotificationId;
    }

    /**
     * Turns HTML from the payload into display text. Tags are dropped and entities decoded, so
     * "<b>Hi</b> &amp; bye" becomes "Hi & bye". A null input gives an empty string rather than
     * null, so callers can pass unchecked fields straight to the builder.
     */
    public static String convertHtmlToPlainText(Context context, String input) {
        if (input != null) {
            return Html.fromHtml(input).toString();
        } else {
            return "";
        }
    }

    /**
     * A missing key gives false. Bundle.getBoolean also returns false, after logging a type
     * warning, when the key holds another type such as the String "true". A payload that sends
     * booleans as text therefore reads as false here.
     */
    public static boolean getBooleanFromExtra(Bundle data, String key) {
        if (data.containsKey(key)) {
            return data.getBoolean(key);
        } else {
            return false;
        }
    }

    /**
     * Returns the language code of the resources' current locale, for example "en" for an English
     * UI. Here it feeds only the log line in showNotificationPrivateMessage.
     */
    public static String getCurrentLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Reads the value as a String and parses it, because push bundles carry numbers as text: "42"
     * gives 42. A missing key gives 0. A present value that is not a decimal int ("4.2", "" or a
     * non-String value, which getString returns as null) throws NumberFormatException to the
     * caller, unlike getLongFromExtra.
     */
    public static int getIntFromExtra(Bundle data, String key) {
        if (data.containsKey(key)) {
            return Integer.parseInt(data.getString(key));
        } else {
            return 0;
        }
    }

    /**
     * Uses the same text-to-number reading as getIntFromExtra, but every parse failure is caught,
     * printed and turned into 0. So "1700000000000" gives 1,700,000,000,000, while "abc" and a
     * missing key both give 0. A caller cannot tell a real 0 from a bad value.
     */
    public static long getLongFromExtra(Bundle data, String key) {
        if (data.containsKey(key)) {
            try {
              return Long.parseLong(data.getString(key));
            } catch (Exception exception) {
                exception.printStackTrace();
                return 0L;
            }
        } else {
            return 0L;
        }
    }

    /**
     * Gives each community a stable id for its group-summary notification, and gives each private
     * conversation one too, since showNotificationPrivateMessage passes conversation ids. The id
     * is kept in settings under the key prefix followed by the id, so every later summary for that
     * thread replaces the earlier one in place, even after the app restarts. Community and
     * conversation ids share this one key space.
     */
    public static int getNotificationIdForCommunity(Context context, String communityId) {
        int notificationId = SettingsController.getAnyInt(context, "commmunity_notification_id_" + communityId);
        // 0 means "not stored yet". The first call draws a number from 1 to 10,000 (nextInt(10000)
        // gives 0 to 9,999, plus 1) and saves it, and because 0 is never drawn, a saved id cannot
        // be mistaken for unset. For present-day clocks these ids lie far below the clock-based
        // ids from generateNotificationId, so a summary does not take a child's id.
        if (notificationId == 0) {
            notificationId = new Random().nextInt(10000) + 1;
            SettingsController.setAnyInt(context, "commmunity_notification_id_" + communityId, notificationId);
        }

        return notificationId;
    }

    /**
     * Counts this app's active notifications whose channel id equals channelId, ignoring case. The
     * two thread methods use this count to decide whether to post at all and to fill their summary
     * text.
     */
    public static int getNumberOfNotifications(NotificationManager notificationManager, String channelId) {
        int sdkVersion = Build.VERSION.SDK_INT;

        // Starts empty so that below API 23, where getActiveNotifications does not exist, the loop
        // runs zero times and the count is 0.
        StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
        if (sdkVersion >= Build.VERSION_CODES.M) {
            statusBarNotifications = notificationManager.getActiveNotifications();
        }

        int notificationsInChannel = 0;

        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            // getChannelId exists only from API 26. On API 23 to 25 each active notification is
            // visited but none is counted, so the result is still 0.
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (statusBarNotification.getNotification().getChannelId().equalsIgnoreCase(channelId)) {
                    notificationsInChannel++;
                }
            }
        }
        return notificationsInChannel;
    }

    /**
     * A missing key gives "" instead of null. A key that is present but holds null or a non-String
     * value still comes back as null from getString.
     */
    public static String getStringFromExtra(Bundle data, String key) {
        if (data.containsKey(key)) {
            return data.getString(key);
        } else {
            return "";
        }
    }

    /**
     * Makes a square copy of the bitmap by adding white bands on the short sides and centring the
     * original. Example: a 200x100 input gives heightPad 100, a 200x200 result, and the image
     * drawn at (0, 50), with 50-pixel white bands above and below. A square input still yields a
     * new bitmap of the same size.
     */
    public static Bitmap padBitmap(Bitmap originalBitmap) {
        int heightPad = 0;
        int widthPad = 0;
        if (originalBitmap.getWidth() != originalBitmap.getHeight()) {
            if (originalBitmap.getWidth() > originalBitmap.getHeight()) {
                heightPad = originalBitmap.getWidth() - originalBitmap.getHeight();
            } else {
                widthPad = originalBitmap.getHeight() - originalBitmap.getWidth();
            }
        }
        int finalWidth = originalBitmap.getWidth() + widthPad;
        int finalHeight = originalBitmap.getHeight() + heightPad;
        Bitmap bmpWithBorder = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmpWithBorder);
        // An opaque white fill, so the padding bands are white and not transparent in the
        // ARGB_8888 result.
        canvas.drawARGB(255, 255, 255, 255);
        // Integer division centres the image. With an odd gap the extra pixel goes to the far
        // side: a heightPad of 101 puts the image 50 pixels from the top and leaves 51 below it.
        canvas.drawBitmap(originalBitmap, widthPad / 2, heightPad / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
        return bmpWithBorder;
    }

    /**
     * Builds a Message from a push bundle with the readers above. A missing body, user name or
     * picture URL becomes "", and a missing or unparsable datetime or id becomes 0. The third
     * constructor argument is always 2.
     */
    public static Message processMessageFromExtras(Bundle data) {
        return new Message(
                getStringFromExtra(data, "body"),
                getStringFromExtra(data, "user_name"),
                2,
                getLongFromExtra(data, "datetime"),
                getLongFromExtra(data, "id"),
                getStringFromExtra(data, "profile_pic_url"));
    }

    /**
     * Cancels, by id, every active notification of this app whose channel id matches channelId,
     * ignoring case. It has the same API gates as getNumberOfNotifications, so below API 26
     * nothing is cancelled. A community's children and its summary share the community id as their
     * channel, so one call clears the whole group.
     */
    public static void removeNotificationsForThisChannel(Context context, String channelId) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The manager is fetched from the given context on every call, so any Context of the app
        // works here.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
        if (sdkVersion >= Build.VERSION_CODES.M) {
            statusBarNotifications = notificationManager.getActiveNotifications();
        }
        for (StatusBarNotification statusBarNotification : statusBarNotifications) {
            if (sdkVersion >= Build.VERSION_CODES.O) {
                if (statusBarNotification.getNotification().getChannelId().equalsIgnoreCase(channelId)) {
                    notificationManager.cancel(statusBarNotification.getId());
                }
            }
        }
    }

    /**
     * Builds a title and line of text from the Notification item and delegates everything else to
     * the general showNotification with type HEARTED_USERPOST. That type draws the heart icon and
     * opens HomeActivity on tap.
     */
    public static void showHeartedNotification(Context context, Notification notification) {
        String title = notification.getUserName() + " liked your Hubbub";
        // getName() is used twice: in this "In ..." line and again as the hubName argument below.
        String message = "In " + notification.getName();

        // The argument order decides where each field lands. getName() fills hubName. "In <name>"
        // is the message, so it becomes the collapsed text and the TAG_BODY extra. getBody() is
        // passed only as ticker text. getGeonetId() fills the userpostId parameter, so it arrives
        // under TAG_USERPOST_ID.
        showNotification(context, title, notification.getName(), message, notification.getBody(), NOTIFICATION_TYPE_HEARTED_USERPOST,
                notification.getUserName(), notification.getGeonetId(), notification.profileImageURL);
    }

    /**
     * Posts a notice that someone posted in a hub. The tap opens HomeActivity with the post's
     * identifiers so that screen can show it. The title is also the expanded big text, so the
     * expanded view shows the title in place of the message.
     */
    public static void showNotification(Context context, JoinNotification notification) {
        // Converting after concatenating strips markup from the user and hub names too:
        // "<i>user</i> posted at Cafe" becomes "user posted at Cafe".
        String title = convertHtmlToPlainText(context, notification.getUserName() + " posted at " + notification.getHubName());

        // getBody() goes through the same conversion, and a null body becomes "", not "null".
        String message = convertHtmlToPlainText(context, notification.getBody());
        // Debug log of the two map identifiers, which are also passed to HomeActivity below.
        Log.d("Join", "Join details: " + notification.getOsmID() + " " + notification.getDbID());
        // The same colour fills the shape behind the icon and is set with setColor as the
        // notification's accent colour.
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        // Layers draw in array order, so the coloured shape is painted first and the app icon sits
        // on top of it.
        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        // A fresh GradientDrawable reports an intrinsic size of -1, and a LayerDrawable reports
        // the largest size among its layers. These values are therefore the icon's own pixel size,
        // and the shape is sized to match.
        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        // See NOTIFICATION_CORNER_RADIUS: a pixel radius at least half the icon's side turns the
        // shape into a circle.
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        // ARGB_8888 keeps an alpha channel, so the corners outside the rounded shape stay
        // transparent instead of black.
        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        // A drawable paints only inside its bounds, which start empty. Without this call the
        // canvas would stay blank. Both layers are stretched to the whole canvas.
        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        // Draws the shape and then the icon into output, which becomes the large icon bitmap.
        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        // The two builders differ only in setSound. Any other change to the notification has to be
        // made in both branches.
        if (SettingsController.areNotificationSoundsEnabled(context)) {

            // The custom raw sound is attached only when the app's sound setting is on. On API 26
            // and above the channel decides the sound and this builder value is not used.
            // PRIORITY_MAX likewise applies only below API 26, where channel importance takes over.
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output) // Using circular icon
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(message);
        } else {
            // Silent variant: the same content as the branch above, but without a custom sound.
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output) // Using circular icon
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(message);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // HomeActivity receives the post's identifiers and display fields. Note that TAG_GEONET_ID
        // carries getHubID(), and the profile picture URL is read from the item's public field.
        Intent notifyIntent = new Intent(context, HomeActivity.class);
        // Only the presence of this key matters, since its value is always "".
        notifyIntent.putExtra(NotificationHandler.TAG_SYNC_NOTIFICATION, "");
        notifyIntent.putExtra(NotificationHandler.TAG_USERPOST_ID, notification.getUserpostID());
        notifyIntent.putExtra(NotificationHandler.TAG_GEONET_ID, notification.getHubID());
        notifyIntent.putExtra(NotificationHandler.TAG_OSM_ID, notification.getOsmID());
        notifyIntent.putExtra(NotificationHandler.TAG_DB_ID, notification.getDbID());
        notifyIntent.putExtra(NotificationHandler.TAG_BODY, notification.getBody());
        notifyIntent.putExtra(NotificationHandler.TAG_HUB_TYPE, notification.getHubType());
        notifyIntent.putExtra(NotificationHandler.TAG_USERNAME, notification.getUserName());
        notifyIntent.putExtra(NotificationHandler.TAG_HUB_NAME, notification.getHubName());
        notifyIntent.putExtra(NotificationHandler.TAG_PROFILE_PIC_URL,notification.profilePicURL);
        // messageID doubles as the request code. PendingIntent identity ignores extras, so two
        // taps built with the same request code and target would share one PendingIntent, and the
        // later notification would open with the earlier post's extras. FLAG_IMMUTABLE stops
        // holders of the PendingIntent from changing the intent, and Android 12 and above require
        // a mutability flag on every PendingIntent.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        // The tap target is set before build(), because build() captures the builder's current
        // state.
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. The channel is created and assigned before notify,
        // because on API 26 and above a notification posted without a valid channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_hub_posts",
                    "Hub Posts",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_hub_posts");
            // Creating a channel whose id already exists is allowed and does not reset it. After
            // first creation only the name and description can change, so the importance, light
            // and vibration set here apply the first time this id is registered, and from then on
            // the user's settings for the channel win.
            mNotificationManager.createNotificationChannel(channel);
        }
        // A fresh id, so this notification never replaces an earlier one.
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Asks the user to grant location permission. Title and expanded text are the same sentence,
     * the collapsed text is empty, and the tap opens a system settings page instead of an app
     * screen.
     */
    public static void showNotificationEnableLocation(Context context) {
        NotificationCompat.Builder mBuilder;
        String title = "Please enable location permissions to update your location!";
        String body = "Please enable location permissions to update your location!";
        if (SettingsController.areNotificationSoundsEnabled(context)) {

            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification_small))
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText("");
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_notification_small))
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText("");
        }
        // Creates an Intent for the app's settings screen
        int messageID = generateNotificationId();
        // An implicit intent with ACTION_APPLICATION_DETAILS_SETTINGS and a package: URI opens the
        // system app-info page for the package named in that URI. Permissions can be changed from
        // that page.
        Intent notifyIntent = new Intent();
        notifyIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        notifyIntent.setData(Uri.fromParts("package", "com.heyhub.homegroup", null));

        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );

        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // This prompt uses its own channel, so on API 26 and above it can be switched off
        // independently of the content notifications.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_enable_location",
                    "Enable Location",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_enable_location");
            mNotificationManager.createNotificationChannel(channel);
        }

        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Announces a person the user can match with. The tap opens ViewMatchingProfileActivity for
     * that person. The ticker and collapsed text are empty, so the sentence shows only as the
     * title and as the expanded big text.
     */
    public static void showNotificationForDiscoveringAMatch(Context context, HubPerson person) {
        String tickerContent = "";
        // The icon, colour and circle are built as in showNotification(JoinNotification); only the
        // text and the tap target differ.
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        String title = "You have discovered someone you can match with.";
        String body = "You have discovered someone you can match with.";

        if (SettingsController.areNotificationSoundsEnabled(context)) {

            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // The person is identified by user id under "hubPersonId". The extra "source" =
        // "notification" lets the profile screen know it was opened from here.
        Intent notifyIntent = new Intent(context, ViewMatchingProfileActivity.class);
        notifyIntent.putExtra("hubPersonId", person.getUserId());
        notifyIntent.putExtra("source", "notification");
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // "com_g_hubbub_matches" is shared by this method and three others: the match in a
            // hub, the shared interests and the match confirmation. One user setting on API 26 and
            // above governs all four, and the channel keeps the settings of whichever method
            // registered it first.
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_matches",
                    "Matches",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_matches");
            mNotificationManager.createNotificationChannel(channel);
        }

        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * The same notice as showNotificationForDiscoveringAMatch, but the tap opens MatchingActivity
     * inside the hub given by selectedHubId.
     */
    public static void showNotificationForDiscoveringAMatchInAHub(Context context, HubPerson person, String selectedHubId) {
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        String title = "You have discovered someone you can match with.";
        String body = "You have discovered someone you can match with.";

        if (SettingsController.areNotificationSoundsEnabled(context)) {

            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker("")
                    .setPriority(NotificationCompat.PRIORITY_MAX)

                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText("");

        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker("")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText("");
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, MatchingActivity.class);
        notifyIntent.putExtra("hubId", selectedHubId);
        // The HubPerson object itself goes into the extras, so this overload of putExtra compiles
        // only because HubPerson is Parcelable or Serializable. The person is sent alongside the
        // hub id for MatchingActivity.
        notifyIntent.putExtra("hubPerson", person);
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_matches",
                    "Matches",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_matches");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }


    /**
     * Suggests someone with shared interests. The tap opens their public profile.
     */
    public static void showNotificationForDiscoveringAUserWithSharedInterests(Context context, HubPerson person) {
        // The person's name is joined in before HTML conversion, so tags in the name are stripped.
        // The result is both ticker and collapsed text, while the expanded view shows the fixed
        // body sentence instead.
        String tickerContent = convertHtmlToPlainText(context, person.getUserName() + " " + "shares some interests with you. Check out their profile now and strike up a conversation.");

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        String title = "There's someone nearby worth meeting!";
        String body = "There's someone nearby worth meeting!";

        if (SettingsController.areNotificationSoundsEnabled(context)) {

            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // The profile is chosen by user id under "VIEW_USER_ID". The match-confirmation and
        // public-profile notifications use the same key for ViewPublicProfileActivity.
        Intent notifyIntent = new Intent(context, ViewPublicProfileActivity.class);
        notifyIntent.putExtra("VIEW_USER_ID", person.getUserId());
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_matches",
                    "Matches",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_matches");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Confirms a match with the named person. The only text is the title, which is also the
     * expanded big text. Ticker and collapsed text are empty, and the tap opens the matched
     * person's public profile.
     */
    public static void showNotificationForGettingAMatch(Context context, HubPerson person) {
        String title = "You have matched with " + person.getUserName();
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        // The sound setting is read once into a local. The branch below decides only whether the
        // custom sound is attached.
        boolean notificationSound = SettingsController.areNotificationSoundsEnabled(context);
        // Empty on purpose here: body fills only the ticker and collapsed-text slots, leaving the
        // title as the sole visible text.
        String body = "";

        NotificationCompat.Builder mBuilder;
        if (notificationSound) {

                mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(body);
        }
        else {
             mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(body);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, ViewPublicProfileActivity.class);
        notifyIntent.putExtra("VIEW_USER_ID", person.getUserId());
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        messageID,
                        notifyIntent,
                        PendingIntent.FLAG_IMMUTABLE
                );
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_matches",
                    "Matches",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_matches");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Shows the server's check-in message under an app-name title. The tap opens HomeActivity with
     * no extras, so it only brings up the home screen.
     */
    public static void showNotificationHubCheckin(Context context, NotificationHubCheckin hubCheckinNotification) {
        // The title is built from the app_name string resource, so it follows the app's localised
        // name.
        String appName = context.getResources().getString(R.string.app_name);
        String title = "New message from " + appName;
        // Push message text from the payload, reduced from HTML. It fills ticker, collapsed text
        // and expanded text alike.
        String tickerContent = convertHtmlToPlainText(context, hubCheckinNotification.getPushMessage());
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;

        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(output)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setColor(notificationCircleBackgroundColor)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                .setTicker(tickerContent)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, HomeActivity.class);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // "com_g_hubbub_hub_checkin" is also used by both showNotificationPoll overloads, so poll
        // invitations share this channel's settings on API 26 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_hub_checkin",
                    "Hub Checkin",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_hub_checkin");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Tells the user that someone shared a new story in a hub. The tap opens that hub's community
     * screen by way of SplashActivity.
     */
    public static void showNotificationHubPosts(Context context, NotificationHubPosts hubPostsNotification) {
        // String concatenation turns a null hub name into the text "null" instead of throwing.
        String title = "" + hubPostsNotification.getHubName();
        // The user name is joined to the shared_new_story string resource before HTML conversion,
        // so markup in the name is stripped as well.
        String tickerContent = convertHtmlToPlainText(context, hubPostsNotification.getUserName() + " " + context.getString(R.string.shared_new_story));
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // SplashActivity is the entry point, and the extras tell it which screen to open next. The
        // fixed code 1101 under "launch_via_notification" is the same value that the broadcast,
        // new-community, event and new-posts-in-hub methods send.
        Intent notifyIntent = new Intent(context, SplashActivity.class);
        notifyIntent.putExtra("launch_via_notification", 1101);
        // A minimal Hub is rebuilt from the push fields and sent as JSON under "data" for the
        // community screen. Admin and matching are set to false, and the hub name goes into the
        // event-name field. The opened screen therefore sees false for both flags whatever the
        // hub's real settings.
        Hub hubModel = new Hub();
        hubModel.setAdmin(false);
        hubModel.setHubId(hubPostsNotification.getHubId());
        hubModel.setDbId(hubPostsNotification.getDbId());
        hubModel.setEventName(hubPostsNotification.getHubName());
        hubModel.setOsmId(hubPostsNotification.getOsmId());
        hubModel.setMatching_enabled(false);
        // "SCREEN_TYPE" = "community_screen" selects the screen that reads the Hub JSON in "data".
        notifyIntent.putExtra("SCREEN_TYPE", "community_screen");
        notifyIntent.putExtra("data", new Gson().toJson(hubModel));
        // The notification object also travels under "notifHub", so its class must be Parcelable
        // or Serializable for this overload of putExtra to compile.
        notifyIntent.putExtra("notifHub", hubPostsNotification);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares "com_g_hubbub_hub_posts" with showNotification(JoinNotification).
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_hub_posts",
                    "Hub Posts",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_hub_posts");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * A queue update with a caller-supplied title and message. The circle and accent use
     * getHexColourMessages instead of the usual notification colour, and the title also fills the
     * expanded view.
     */
    public static void showNotificationJoinQueue(Context context, String title, String message) {
        // Only the message is converted from HTML; the title is shown exactly as given.
        String tickerContent = convertHtmlToPlainText(context, message);
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourMessages();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setColor(notificationCircleBackgroundColor)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // HubEventActivity is opened with no extras.
        Intent notifyIntent = new Intent(context, HubEventActivity.class);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Queue updates get their own channel, with the id "QueueManagment". The id has to
            // stay spelled exactly this way, or API 26 and above would register a second channel.
            NotificationChannel channel = new NotificationChannel("QueueManagment",
                    "QueueManagmentNotfication",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId("QueueManagment");

            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * A marketplace order update with a caller-supplied title and message, coloured like the queue
     * notice. The tap opens HomeActivity with the order attached.
     */
    public static void showNotificationMarketPlaceOrder(Context context, String title, String message, int orderId) {
        String tickerContent = convertHtmlToPlainText(context, message);
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourMessages();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setColor(notificationCircleBackgroundColor)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, HomeActivity.class);
        // HomeActivity gets "source" = "marketplace_notification" and the order id as an int
        // extra. The receiver has to read it with getIntExtra, since a String or long read would
        // not find it.
        notifyIntent.putExtra("source", "marketplace_notification");
        notifyIntent.putExtra("order_id", orderId);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Orders have a channel of their own, id "MarketPlace", separate from every other kind
            // of notification.
            NotificationChannel channel = new NotificationChannel("MarketPlace",
                    "MarketPlacetNotfication",
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId("MarketPlace");

            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * launchViaSplash picks the tap target: true goes through SplashActivity, false goes straight to
     * FlutterPageHostActivity. Both receive the same extras.
     */
    public static void showNotificationNewBroadcastFromAdmin(boolean launchViaSplash, Context context, NotificationNewBroadcastFromAdmin broadcastNotification) {

        // Before any notification is built, the Flutter side is sent two fixed codes, 702 then
        // 701, and only when both the delegate and its messenger utility exist. Without them this
        // step is skipped and the system notification is still posted.
        if (HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null)
        {
            HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(702);
            HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(701);
        }

        // The title reads "<announcement_from> <user> <at> <hub>". Each part is a string resource
        // or a payload field, joined by single spaces, so its word order follows the resources.
        String title = context.getString(R.string.announcement_from) + " " + broadcastNotification.getUserName() + " " + context.getString(R.string.at) + " " + broadcastNotification.getHubName();

        // The admin's message, reduced from HTML, fills ticker, collapsed text and expanded text.
        String tickerContent = convertHtmlToPlainText(context, broadcastNotification.getPushMessage());
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, launchViaSplash ? SplashActivity.class : FlutterPageHostActivity.class);
        notifyIntent.putExtra("launch_via_notification", 1101);

        // The same minimal Hub JSON as in showNotificationHubPosts, with admin and matching set to
        // false. Unlike that method, no "notifHub" extra is added.
        Hub hubModel = new Hub();
        hubModel.setAdmin(false);
        hubModel.setHubId(broadcastNotification.getHubId());
        hubModel.setDbId(broadcastNotification.getDbId());
        hubModel.setEventName(broadcastNotification.getHubName());
        hubModel.setOsmId(broadcastNotification.getOsmId());
        hubModel.setMatching_enabled(false);
        notifyIntent.putExtra("SCREEN_TYPE", "community_screen");
        notifyIntent.putExtra("data", new Gson().toJson(hubModel));

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel id is the hub id, so on API 26 and above each hub gets its own channel, all
        // named "Admin Broadcasts". A user can mute one hub's broadcasts without muting the
        // others.
        String communityId = broadcastNotification.getHubId();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(communityId,
                    "Admin Broadcasts",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId(communityId);
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());

    }


    /**
     * Announces a new community. The tap opens the community screen through SplashActivity, with
     * the same Hub JSON extras as the hub-posts method.
     */
    public static void showNotificationNewCommunityFoundInHub(Context context, NotificationNewCommunityFoundInHub newCommunityFoundInHubNotification) {
        // The title is the fixed new_community string resource; the community's name appears only
        // in the text below.
        String title = context.getString(R.string.new_community);

        String tickerContent;
        // Without a hub name the text leaves out the " in <hub>" part: "<join> Book Club" instead
        // of "<join> Book Club in Downtown".
        if (newCommunityFoundInHubNotification.getHubName() != null) {
            tickerContent = convertHtmlToPlainText(context, context.getString(R.string.join) + " " + newCommunityFoundInHubNotification.getCommunityName() + " in " + newCommunityFoundInHubNotification.getHubName());

        } else {
            tickerContent = convertHtmlToPlainText(context, context.getString(R.string.join) + " " + newCommunityFoundInHubNotification.getCommunityName());
        }

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, SplashActivity.class);
        notifyIntent.putExtra("launch_via_notification", 1101);

        Hub hubModel = new Hub();
        hubModel.setAdmin(false);
        hubModel.setHubId(newCommunityFoundInHubNotification.getHubId());
        hubModel.setDbId(newCommunityFoundInHubNotification.getDbId());
        // The hub name may be null here, since the branch above allows for it, so the Hub JSON may
        // carry a null event name.
        hubModel.setEventName(newCommunityFoundInHubNotification.getHubName());
        hubModel.setOsmId(newCommunityFoundInHubNotification.getOsmId());
        hubModel.setMatching_enabled(false);

        notifyIntent.putExtra("SCREEN_TYPE", "community_screen");
        notifyIntent.putExtra("data", new Gson().toJson(hubModel));
        // The notification object also travels under "notifHub", as in showNotificationHubPosts.
        notifyIntent.putExtra("notifHub", newCommunityFoundInHubNotification);


        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // The channel is keyed by the community id and named after the community. The
        // community-post methods use the same id, so this notice and that community's messages
        // share one channel and its settings.
        String communityId = newCommunityFoundInHubNotification.getCommunityId();
        String communityName = newCommunityFoundInHubNotification.getCommunityName();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(communityId,
                    communityName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId(communityId);
            mNotificationManager.createNotificationChannel(channel);
        }

        mNotificationManager.notify(messageID, mBuilder.build());
    }


    /**
     * Event notification. The title is also set as the expanded title, so it stays visible when
     * the notification is expanded. The whole EventDetailModel is serialised with Gson into
     * "data", with SCREEN_TYPE "event_detail". launchViaSplash picks the activity as in the broadcast
     * method.
     */
    public static void showNotificationNewEventCreated(boolean launchViaSplash, Context context, EventDetailModel newEvent) throws JSONException {
        // The event title is used as given, while the body is reduced from HTML on the next line.
        String title = newEvent.getTitle();

        String tickerContent = convertHtmlToPlainText(context, newEvent.getBody());

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setColor(notificationCircleBackgroundColor)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent).setBigContentTitle(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent).setBigContentTitle(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // Whichever activity is chosen, it receives the same three extras.
        Intent notifyIntent = launchViaSplash ? new Intent(context, SplashActivity.class) : new Intent(context, FlutterPageHostActivity.class);
        notifyIntent.putExtra("launch_via_notification", 1101);
        notifyIntent.putExtra("SCREEN_TYPE", "event_detail");
        // "SCREEN_TYPE" = "event_detail" tells the opened screen to read an EventDetailModel from
        // the JSON in "data" instead of a Hub.
        notifyIntent.putExtra("data", new Gson().toJson(newEvent));

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every event notification shares the fixed channel "com_g_hubbub_event_created", whatever
        // hub it belongs to.
        String channelName = "New Event Created";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("com_g_hubbub_event_created",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            // Configure the notification channel.
            channel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId("com_g_hubbub_event_created");

            mNotificationManager.createNotificationChannel(channel);
        }

        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * A welcome for a hub, posted when new posts are found there. The tap opens the hub's
     * community screen through SplashActivity, with the same Hub JSON and "notifHub" extras as
     * showNotificationHubPosts.
     */
    public static void showNotificationNewPostsFoundInHub(Context context, NotificationNewPostsFoundInHub notificationNewPostsFoundInHub) {
        // The title is "<welcome_to> <hub>!", built from a string resource and the hub name.
        String title = context.getString(R.string.welcome_to) + " " + notificationNewPostsFoundInHub.getHubName() + "!";

        // The message shows only collapsed and as ticker. The expanded big text is the title, so
        // expanding replaces the message with the title.
        String tickerContent = convertHtmlToPlainText(context, notificationNewPostsFoundInHub.getMessage());
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setColor(notificationCircleBackgroundColor)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, SplashActivity.class);
        notifyIntent.putExtra("launch_via_notification", 1101);

        Hub hubModel = new Hub();
        hubModel.setAdmin(false);
        hubModel.setHubId(notificationNewPostsFoundInHub.getHubId());
        hubModel.setDbId(notificationNewPostsFoundInHub.getDbId());
        hubModel.setEventName(notificationNewPostsFoundInHub.getHubName());
        hubModel.setOsmId(notificationNewPostsFoundInHub.getOsmId());
        hubModel.setMatching_enabled(false);

        notifyIntent.putExtra("SCREEN_TYPE", "community_screen");
        notifyIntent.putExtra("data", new Gson().toJson(hubModel));
        notifyIntent.putExtra("notifHub", notificationNewPostsFoundInHub);

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // All new-posts notices share "com_g_hubbub_new_posts_in_hub", unlike the per-hub
        // broadcast channels.
        String channelName = "New Posts In Hubs";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel channel = new NotificationChannel("com_g_hubbub_new_posts_in_hub",
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH);


            // Configure the notification channel.
            channel.enableLights(true);

            // Sets the notification light color for notifications posted to this
            // channel, if the device supports this feature.
            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId("com_g_hubbub_new_posts_in_hub");

            mNotificationManager.createNotificationChannel(channel);
        }


        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Posts one community message as a child of a per-community group and refreshes the group's
     * summary. Messages written by the current user are skipped, and nothing is posted once the
     * community's channel already holds six or more notifications. The tap opens ChatActivity for
     * the community.
     */
    public static void showNotificationNewPostsInCommunity(Context context, NotificationNewPostsFoundInCommunity notificationNewPostsFoundInCommunity) {
        // Compares the sender with the signed-in user, ignoring case, so a user's own posts never
        // notify them.
        if (!notificationNewPostsFoundInCommunity.getUserId().equalsIgnoreCase(SettingsController.getUserID(context))) {

            String title = notificationNewPostsFoundInCommunity.getUserName() + " " + context.getString(R.string.posted_in) + " " + notificationNewPostsFoundInCommunity.getCommunityName();

            String message;
            // An empty or null body falls back to the new_messages string resource, so the
            // notification always has text.
            if (notificationNewPostsFoundInCommunity.getBody() != null && notificationNewPostsFoundInCommunity.getBody().length() > 0) {
                message = convertHtmlToPlainText(context, notificationNewPostsFoundInCommunity.getBody());
            } else {
                message = context.getString(R.string.new_messages);
            }

            int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
            // The drawable is loaded without a theme (null). Apart from that the icon is built the
            // same way as in the other methods.
            Drawable iconDrawable = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.icon_main, null);
            GradientDrawable shape = new GradientDrawable();

            final Drawable[] layer = {shape, iconDrawable};
            LayerDrawable largeIcon = new LayerDrawable(layer);

            int width = largeIcon.getIntrinsicWidth();
            int height = largeIcon.getIntrinsicHeight();

            shape.setSize(width, height);
            float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
            shape.setCornerRadius(radiusInPixels);
            shape.setColor(notificationCircleBackgroundColor);

            Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                    largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(output);

            largeIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

            largeIcon.draw(canvas);

            // The tap intent is built before the checks below. ChatActivity gets the community id,
            // a from-push flag and the whole payload as JSON.
            Intent chatIntent = new Intent(context, ChatActivity.class);
            chatIntent.putExtra("communityId", notificationNewPostsFoundInCommunity.getCommunityId());
            chatIntent.putExtra("from_push_notification", true);
            // Gson serialises the entire payload object, so ChatActivity can rebuild it without a
            // second request.
            chatIntent.putExtra("pushMessage", new Gson().toJson(notificationNewPostsFoundInCommunity));

            // An empty sender id means nothing is posted, even though the sender check above has
            // passed.
            if (!notificationNewPostsFoundInCommunity.getUserId().equalsIgnoreCase("")) {

                // This path reads the community-specific sound setting, not the general
                // notification-sound setting the other methods use.
                boolean soundEnabled = SettingsController.areCommunityNotificationSoundsEnabled(context);
                NotificationCompat.Builder mBuilder;
                // The community id serves as group key, channel id and summary-id lookup key
                // alike, which ties the children, the summary and the channel count together.
                String groupId = notificationNewPostsFoundInCommunity.getCommunityId();

                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String communityId = notificationNewPostsFoundInCommunity.getCommunityId();
                String communityName = notificationNewPostsFoundInCommunity.getCommunityName();
                if (soundEnabled) {
                    // Passing communityId to the Builder constructor sets the channel up front.
                    // The setChannelId call below sets the same value again on API 26 and above.
                    mBuilder = new NotificationCompat.Builder(context, communityId)
                            .setLargeIcon(output) // Using chat circle
                            .setSmallIcon(R.drawable.icon_notification_small)
                            .setContentTitle(title)

                            .setColor(notificationCircleBackgroundColor).setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setTicker("")
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setSound(Uri.parse("android.resource://" +
                                    context.getPackageName() + "/raw/puff"))
                            .setGroup(groupId).setContentText(message);
                } else {

                    mBuilder = new NotificationCompat.Builder(context, communityId)
                            .setLargeIcon(output) // Using chat circle
                            .setSmallIcon(R.drawable.icon_notification_small)
                            .setContentTitle(title)

                            .setColor(notificationCircleBackgroundColor).setAutoCancel(true)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                            .setTicker("")
                            .setPriority(NotificationCompat.PRIORITY_MAX)

                            .setGroup(groupId).setContentText(message);
                }
                // The request code is the clock in milliseconds masked to its low 28 bits, which
                // keeps it a non-negative int: 1,700,000,123,456 ms gives 266,816,064. The value
                // repeats about every 74.6 hours, and two messages in the same millisecond share a
                // PendingIntent and its extras.
                mBuilder.setContentIntent(PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), chatIntent, PendingIntent.FLAG_IMMUTABLE));

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(communityId,
                            communityName,
                            NotificationManager.IMPORTANCE_HIGH);
                    channel.enableLights(true);
                    channel.setLightColor(Color.GREEN);
                    channel.enableVibration(true);
                    mBuilder.setChannelId(communityId);
                    mNotificationManager.createNotificationChannel(channel);
                }


                // A stable summary id for this community, taken from settings, so each new summary
                // replaces the last one.
                int notificationIdForCommunity = getNotificationIdForCommunity(context, notificationNewPostsFoundInCommunity.getCommunityId());
                // The count is read before the new child is posted. It covers notifications
                // already in the channel, including an earlier summary, since the summary is built
                // on the same channel id.
                int numberOfNotificationsForGivenCommunity = getNumberOfNotifications(mNotificationManager, communityId);
                //NOTE: If the community id for your notification as well as for any other community notification is same, all
                //messages from that community will be consolidated into a single notification.

                if (numberOfNotificationsForGivenCommunity <= 5) {
                    // Each message gets its own id, so messages stay as separate children of the
                    // group.
                    mNotificationManager.notify(generateNotificationId(), mBuilder.build());
                    // The count read above goes into the summary text verbatim: with 3
                    // notifications already active it reads "3 new messages in <community>".
                    String summaryText = numberOfNotificationsForGivenCommunity + " new messages in " + notificationNewPostsFoundInCommunity.getCommunityName();


                    // The summary carries only a small icon and summary text. setGroupSummary ties
                    // it to the children that share groupId, and auto-cancel lets it clear on tap.
                    android.app.Notification summaryNotification =
                            new NotificationCompat.Builder(context, communityId)
                                    .setSmallIcon(R.drawable.icon_notification_small)
                                    .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryText))
                                    .setGroup(groupId)
                                    .setAutoCancel(true)
                                    .setGroupSummary(true)
                                    .build();
                    // Posting under the stored per-community id replaces the previous summary
                    // instead of adding another.
                    mNotificationManager.notify(notificationIdForCommunity, summaryNotification);
                }
            }
        }
    }

    /**
     * Posts a notice of new posts in a chat, titled after the first post's author. The tap opens
     * ChatActivity with the chat and that post as JSON. No count limit or summary applies here;
     * each call adds a notification grouped by chat id.
     */
    public static void showNotificationOfNewPostInCommunity(Context context, Chat chat, int numberOfNewPosts) {
        // The title counts the posts, for example "3 new post" followed by whatever suffix
        // getPluralIfNecessary returns for 3, then " in <chat>". It becomes the ticker and content
        // info, while pushTitle is the visible title.
        String title = numberOfNewPosts + " new post" + ToolsAndFunctions.getPluralIfNecessary(numberOfNewPosts) + " in " + chat.getChatName();
        String message = "";
        String pushTitle = "";
        Post post = null;
        // With a positive count, chat.getPosts() must hold at least one post, because the first
        // one is read unconditionally. With a count of 0, pushTitle and message stay "" and post
        // stays null.
        if (numberOfNewPosts > 0) {
            post = chat.getPosts().get(0);
            pushTitle = post.getUserName() + " posted in " + chat.getChatName();
            // Only bodies longer than one character are shown, so a one-character body leaves the
            // message empty.
            if (post.getBody() != null && post.getBody().length() > 1) {
                message = convertHtmlToPlainText(context, post.getBody());
            }
        }

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);

        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        // The community sound setting, as in showNotificationNewPostsInCommunity.
        boolean soundEnabled = SettingsController.areCommunityNotificationSoundsEnabled(context);
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String communityId = chat.getChatId();
        String communityName = chat.getChatName();
        // The chat's channel is created before the builder, keyed by chat id and named after the
        // chat. The builder gets the channel through its constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(communityId,
                    communityName,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mNotificationManager.createNotificationChannel(channel);
        }

        String groupId = chat.getChatId();
        // The chat id goes into the constructor, and the builder is filled by one of the two
        // branches that follow.
        mBuilder = new NotificationCompat.Builder(context,communityId);
        if (soundEnabled) {
            // DEFAULT_ALL asks for the default sound, vibration and lights, which apply below API
            // 26, where the channel does not govern them. setWhen stamps the post time.
            mBuilder
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setLargeIcon(output)
                    .setTicker(title)
                    .setContentTitle(pushTitle)
                    .setContentText(message)
                    .setContentInfo(title)
                    .setGroup(groupId)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"));


        } else {
            mBuilder
                    .setAutoCancel(true)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setLargeIcon(output)
                    .setTicker(title)
                    .setContentTitle(pushTitle)
                    .setContentText(message)
                    .setGroup(groupId)
                    .setContentInfo(title);

        }
        // This id is both the notification id and the PendingIntent request code, so each tap
        // keeps its own chat and post extras.
        int notificationID = generateNotificationId();
        /*Creates an explicit intent for an Activity in your app*/
        Intent resultIntent = new Intent(context, ChatActivity.class);
        // The flag here is "from_notification"; the other community method sends
        // "from_push_notification", so ChatActivity receives a different key from each.
        resultIntent.putExtra("from_notification",true);

        resultIntent.putExtra("communityId", chat.getChatId());
        Gson gson = new Gson();
        String communityJson = gson.toJson(chat);
        // Gson writes a null post as the text "null", so with a count of 0 the "post" extra is the
        // string "null".
        String postJson = gson.toJson(post);

        resultIntent.putExtra("community", communityJson);
        resultIntent.putExtra("post", postJson);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context, notificationID, resultIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(resultPendingIntent);
        /* notificationID allows you to update the notification later on. */
        mNotificationManager.notify(notificationID, mBuilder.build());
    }

    /**
     * Invites the user to answer one poll. The tap opens PollActivity with that poll in a one-item
     * list.
     */
    public static void showNotificationPoll(Context context, Poll poll) {
        String message = "";
        // A positive expiry time shows the minutes left, cut down to whole minutes: 630,000 ms
        // before expiry gives "10 minutes". Otherwise the poll's question is shown, and with
        // neither the message stays "".
        if (poll.getExpiryDate() > 0) {
            long duration  = poll.getExpiryDate() - System.currentTimeMillis();
            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(duration);

            message = convertHtmlToPlainText(context, "Help your tribe by answering this question! You have " + diffInMinutes + " minutes left to complete it!");
        } else if (poll.getQuestion() != null) {
            message = convertHtmlToPlainText(context, poll.getQuestion());
        }

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle("You have been selected to participate in a poll!")
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)

                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(message);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle("You have been selected to participate in a poll!")
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)

                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(message);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // PollActivity takes a list, so the single poll is wrapped the same way the list overload
        // passes its polls.
        ArrayList<Poll> polls = new ArrayList<Poll>();
        Intent notifyIntent = new Intent(context, PollActivity.class);
        if (poll != null) {
            polls.add(poll);
        }

        // putParcelableArrayListExtra requires Poll to be Parcelable.
        notifyIntent.putParcelableArrayListExtra("polls", polls);

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_hub_checkin",
                    "Hub Checkin",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_hub_checkin");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Posts one private-conversation message as a child of a per-conversation group, with a
     * summary, as the community method does. It posts nothing once the conversation's channel
     * holds six or more notifications. When the payload has a thumbnail, the message is later
     * re-posted with that image as its large icon.
     */
    public static void showNotificationPrivateMessage(Context context, NotificationPrivateMessage notificationPrivateMessage) {
        // Logs the current UI language at error level on every private message.
        Log.e("Current Locale"," Locale - > "+getCurrentLanguage(context));
        String title = notificationPrivateMessage.getUserName() + " " + context.getString(R.string.messaged_you);
        String message = "";
        // A null or empty push message leaves the text "", so the title alone carries the sender.
        if (notificationPrivateMessage.getPushMessage() != null && notificationPrivateMessage.getPushMessage().length() > 0) {
            message = convertHtmlToPlainText(context, notificationPrivateMessage.getPushMessage());
        }
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        // Uses the general sound setting, unlike the community message methods, which use the
        // community one.
        boolean soundEnabled = SettingsController.areNotificationSoundsEnabled(context);
        NotificationCompat.Builder mBuilder;

        // The conversation id is the group key, the channel id and the summary-id key, mirroring
        // the community id's role in showNotificationNewPostsInCommunity.
        String groupId = notificationPrivateMessage.getConversationId();
        String conversationId = notificationPrivateMessage.getConversationId();
        if (soundEnabled) {
            // PRIORITY_HIGH, not the PRIORITY_MAX used elsewhere, on releases below API 26; above
            // them the channel's importance applies.
            mBuilder = new NotificationCompat.Builder(context, conversationId)
                    .setLargeIcon(output) // Using chat circle
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup(groupId)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(message);
        } else {
            mBuilder = new NotificationCompat.Builder(context, conversationId)
                    .setLargeIcon(output) // Using chat circle
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setTicker(message)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setGroup(groupId)
                    .setContentText(message);
        }

        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // PrivateMessageConversationActivity gets the other user's id, the conversation id and
        // name, and the sender name, plus the sync key with its empty value.
        Intent notifyIntent = new Intent(context, PrivateMessageConversationActivity.class);
        notifyIntent.putExtra(NotificationHandler.TAG_SYNC_NOTIFICATION, "");
        notifyIntent.putExtra("VIEW_USER_ID", notificationPrivateMessage.getUserId());
        notifyIntent.putExtra("CONVERSATION_ID", notificationPrivateMessage.getConversationId());
        notifyIntent.putExtra("CONVERSATION_NAME", notificationPrivateMessage.getConversationName());
        notifyIntent.putExtra("userName", notificationPrivateMessage.getUserName());

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Each conversation gets its own channel, all named "Private Messages", so on API 26
            // and above a user can silence one conversation alone.
            NotificationChannel channel = new NotificationChannel(conversationId,
                    "Private Messages",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);

            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId(conversationId);

            mNotificationManager.createNotificationChannel(channel);
        }


        // The community summary-id store is reused with the conversation id as key, so the same
        // per-thread id rules apply.
        int notificationIdForConversation = getNotificationIdForCommunity(context, notificationPrivateMessage.getConversationId());
        // As in the community method, the count is taken before this message is posted and
        // includes any summary already on the conversation channel.
        int numberOfNotificationsForConversation = getNumberOfNotifications(mNotificationManager, conversationId);
        //NOTE: If the conversation id for your notification as well as for any other notification is same, all
        //messages from that conversation will be consolidated into a single notification.


        if (numberOfNotificationsForConversation <= 5) {

            // The child is posted under messageID. ThumbnailIconLoader later re-posts under the
            // same id, so it replaces this notification instead of adding one.
            mNotificationManager.notify(messageID, mBuilder.build());
            // The count read above appears verbatim, for example "2 new messages by <sender>".
            String summaryText = numberOfNotificationsForConversation + " new messages by " + notificationPrivateMessage.getUserName();


            android.app.Notification summaryNotification =
                    new NotificationCompat.Builder(context, conversationId)
                            .setSmallIcon(R.drawable.icon_notification_small)
                            .setStyle(new NotificationCompat.BigTextStyle().setSummaryText(summaryText))
                            .setGroup(groupId)
                            .setAutoCancel(true)
                            .setGroupSummary(true)
                            .build();


            // Replaces the conversation's previous summary, since the id comes from settings and
            // stays the same for the conversation.
            mNotificationManager.notify(notificationIdForConversation, summaryNotification);

            // The thumbnail load is only started when the payload has a non-empty URL; otherwise
            // the circle icon stays.
            if (notificationPrivateMessage.getThumbnail() != null && notificationPrivateMessage.getThumbnail().length() > 0) {
                // The loader runs on the main thread's queue after this method returns. It
                // receives the same builder and id, so its re-post keeps every field set above.
                new Handler(Looper.getMainLooper()).post(new ThumbnailIconLoader(notificationPrivateMessage,mBuilder,mNotificationManager,messageID));
            }
        }
    }

    /**
     * Tells the user to view a profile and opens ViewPublicProfileActivity for the user id in the
     * payload.
     */
    public static void showNotificationViewPublicProfile(Context context, NotificationViewPublicProfile notificationViewPublicProfile) {
        Log.d(TAG, "Showing public profile notification");

        int notificationColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        // The large icon is the user drawable decoded directly, with no coloured circle behind it.
        Bitmap notificationIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_user);
        boolean notificationSound = SettingsController.areNotificationSoundsEnabled(context);
        String title = context.getString(R.string.view_profile);
        String body = convertHtmlToPlainText(context, notificationViewPublicProfile.getMessage());

        // One builder is built, and the custom sound is added only when enabled. This gives the
        // same result as the two-branch form used elsewhere.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(notificationIcon)
                .setSmallIcon(R.drawable.icon_notification_small)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setColor(notificationColor)
                .setTicker("Test Notification")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        if (notificationSound) {
            mBuilder.setSound(Uri.parse("android.resource://" +
                    context.getPackageName() + "/raw/puff"));
        }


        // A fresh id serves as both notification id and request code, as in the other methods.
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, ViewPublicProfileActivity.class);
        notifyIntent.putExtra("VIEW_USER_ID", notificationViewPublicProfile.getUserId());
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Profile prompts use a fixed channel of their own,
            // "com_g_hubbub_view_public_profile".
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_view_public_profile",
                    "View Public Profile",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);

            channel.setLightColor(Color.GREEN);

            channel.enableVibration(true);

            mBuilder.setChannelId("com_g_hubbub_view_public_profile");

            mNotificationManager.createNotificationChannel(channel);
        }


        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Shows a new post from a user under the welcome-posts channel. The tap opens HomeActivity
     * with no extras.
     */
    public static void showNotificationWelcomePost(Context context, NotificationWelcomePost notificationWelcomePost) {
        // Sends only code 701 to the Flutter side, under the same null checks as the broadcast
        // method, which sends 702 first.
        if (HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null)
            HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(701);
        // The title is "<new_post_from> <user>", joined with a single space.
        String title = context.getString(R.string.new_post_from) + " " + notificationWelcomePost.getUserName();

        String tickerContent = convertHtmlToPlainText(context, notificationWelcomePost.getPushMessage());
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(tickerContent))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // No extras, so the tap only opens the home screen.
        Intent notifyIntent = new Intent(context, HomeActivity.class);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_welcome_posts",
                    "Welcome Posts",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_welcome_posts");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }


    /**
     * A general notification whose tap carries the caller's whole Bundle to the opened screen. The
     * type decides between PopupReply and HomeActivity, and the title is also the expanded text.
     */
    public static void showNotificationWithExtras(Context context, String title, String message, String notificationType, Bundle extras) {
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        // Only the message is converted from HTML. It becomes both ticker and collapsed text,
        // while the expanded view shows the title.
        String tickerContent = convertHtmlToPlainText(context, message);
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(tickerContent);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(tickerContent);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // Declared without a value; one of the two branches below always assigns it.
        Intent notifyIntent;

        // Hearted UserPost and New Hubbubs open the home screen, everything else opens the reply popup
        if (!notificationType.equals(NOTIFICATION_TYPE_HEARTED_USERPOST)
                && !notificationType.equals(NOTIFICATION_TYPE_NEW_HUBBUBS)) {
            notifyIntent = new Intent(context, PopupReply.class);
        } else {
            notifyIntent = new Intent(context, HomeActivity.class);
        }

        // Copies every key of the caller's Bundle into the intent, so the opened screen sees
        // exactly the push payload's keys.
        notifyIntent.putExtras(extras);

        // A unique data URI keeps this PendingIntent from replacing an earlier one
        notifyIntent.setData(Uri.parse("foobar://" + SystemClock.elapsedRealtime()));

        // The request code is 0 for every call, so the per-call data URI set above is what keeps
        // these PendingIntents apart. FLAG_CANCEL_CURRENT would cancel and replace only an earlier
        // PendingIntent with the same target, data and request code.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, 0, notifyIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares "com_g_hubbub_replies_and_likes" with the general showNotification.
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_replies_and_likes",
                    "Replies and Likes",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_replies_and_likes");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }


    /**
     * Delivers a personal message from another user. In the background it posts a notification
     * that opens the conversation. In the foreground it sends the same data as a local broadcast
     * instead.
     */
    public static void showPrivateMessageNotification(Context context, NotificationPersonalMessage notificationPersonalMessage) {

        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        // Draws the messages icon, not the app icon, on the coloured circle.
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_messages);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);
        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        boolean notificationSound = SettingsController.areNotificationSoundsEnabled(context);
        // The sender's name is the title and also the expanded text, so the expanded view shows
        // the name in place of the body.
        String title = notificationPersonalMessage.getSenderUserName();
        String body = convertHtmlToPlainText(context, notificationPersonalMessage.getBody());
        // The ticker is the same converted body as the collapsed text.
        String ticker = convertHtmlToPlainText(context, notificationPersonalMessage.getBody());

        NotificationCompat.Builder mBuilder;


        if (notificationSound) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(ticker)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(body);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setTicker(ticker)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(body);
        }


        int messageID = generateNotificationId();
        // PrivateMessageConversationActivity gets the sender's id and name, the raw body, and the
        // payload's date-time and data type. The same intent also serves as the broadcast below.
        Intent notifyIntent = new Intent(context, PrivateMessageConversationActivity.class);
        notifyIntent.putExtra("VIEW_USER_ID", notificationPersonalMessage.getSenderUserId());
        notifyIntent.putExtra("senderUserName", notificationPersonalMessage.getSenderUserName());
        notifyIntent.putExtra("body", notificationPersonalMessage.getBody());
        notifyIntent.putExtra("dateTime", notificationPersonalMessage.getDatetime());
        notifyIntent.putExtra("dataType", notificationPersonalMessage.getDataType());


        // The app's visibility picks the branch. Only the background branch builds a channel and
        // posts a notification.
        if (ToolsAndFunctions.isAppIsInBackground(context)) {
            mBuilder.setContentIntent(PendingIntent.getActivity(context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE));
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("com_g_hubbub_private_messages",
                        "Private Messages",
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);

                channel.setLightColor(Color.GREEN);

                channel.enableVibration(true);

                mBuilder.setChannelId("com_g_hubbub_private_messages");

                mNotificationManager.createNotificationChannel(channel);
            }


            mNotificationManager.notify(messageID, mBuilder.build());
        } else {
            // App is in the foreground: hand the message to the open screens instead
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            // Turning the tap intent into a broadcast with action "broadcast_private_message"
            // delivers it in-process, to receivers registered with LocalBroadcastManager for that
            // action. No system notification is posted in this branch.
            notifyIntent.setAction("broadcast_private_message");
            broadcastManager.sendBroadcast(notifyIntent);
        }
    }

    /**
     * Tells the user someone reacted to their post and opens ViewReactionsActivity for it. The
     * expanded view shows the title, while the sender and hub appear in the collapsed text and
     * ticker.
     */
    public static void showReactionToMyUserpostNotification(Context context, NotificationReactionToMyPost notificationReactionToMyPost) {
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        // Draws the reaction icon on the coloured circle.
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_reaction);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);

        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        boolean notificationSound = SettingsController.areNotificationSoundsEnabled(context);
        String title = context.getString(R.string.new_reaction);
        // Reads "<sender> <reacted_to_you> <hub>", reduced from HTML after joining, so markup in
        // the names is stripped.
        String body = convertHtmlToPlainText(context, notificationReactionToMyPost.getSenderUserName() + " " + context.getString(R.string.reacted_to_you) + " " + notificationReactionToMyPost.getHubName());
        NotificationCompat.Builder mBuilder;

        if (notificationSound) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(body)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(body);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setTicker(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(body);
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, ViewReactionsActivity.class);
        // The reaction id is sent under "USER_POST_ID" as a String, by concatenating it with "".
        notifyIntent.putExtra("USER_POST_ID", "" + notificationReactionToMyPost.getReactionId());
        notifyIntent.putExtra("DATE_TIME", "99999999999999999999999999");

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // All reactions share the fixed channel "com_g_hubbub_reaction_user_post".
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_reaction_user_post",
                    "Reactions",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_reaction_user_post");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * The shared builder for reply, like and personal-message notifications. The type picks the
     * large icon and the tap target, and every text field is passed through as extras. For two
     * types the posting time is also recorded in preferences. The texts are used exactly as given,
     * with no HTML conversion here.
     */
    public static void showNotification(Context context, String title, String hubName, String message, String tickerContent, String notificationType,
                                        String userName, String userpostId, String profilePicUrl) {
        Bitmap largeIcon;
        int notificationCircleBackgroundColor;

        // A logic gate to determine the notification icon image and background color
        if(notificationType.equals(NOTIFICATION_TYPE_PERSONAL_MESSAGE)) {
            // Personal messages draw the padded messages icon on the coloured circle, as in the
            // other methods.
            notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();

            Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_messages_padding);
            GradientDrawable shape = new GradientDrawable();

            final Drawable[] layer = {shape, iconDrawable};
            LayerDrawable largeIconLD = new LayerDrawable(layer);

            int width = largeIconLD.getIntrinsicWidth();
            int height = largeIconLD.getIntrinsicHeight();

            shape.setSize(width, height);
            float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
            shape.setCornerRadius(radiusInPixels);

            shape.setColor(notificationCircleBackgroundColor);

            Bitmap output = Bitmap.createBitmap(largeIconLD.getIntrinsicWidth(),
                    largeIconLD.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            largeIconLD.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

            largeIconLD.draw(canvas);

            largeIcon = output;

        }else if(notificationType.equals(NOTIFICATION_TYPE_HEARTED_USERPOST)) {

            // Hearted posts draw the padded heart icon on the coloured circle.
            notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();

            Drawable iconDrawable = ContextCompat.getDrawable(context, R.drawable.icon_favourite_padding);
            GradientDrawable shape = new GradientDrawable();

            final Drawable[] layer = {shape, iconDrawable};
            LayerDrawable largeIconLD = new LayerDrawable(layer);

            int width = largeIconLD.getIntrinsicWidth();
            int height = largeIconLD.getIntrinsicHeight();

            shape.setSize(width, height);
            float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
            shape.setCornerRadius(radiusInPixels);

            shape.setColor(notificationCircleBackgroundColor);

            Bitmap output = Bitmap.createBitmap(largeIconLD.getIntrinsicWidth(),
                    largeIconLD.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(output);

            largeIconLD.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

            largeIconLD.draw(canvas);

            largeIcon = output;

        }else {

            // Every other type uses the same accent colour.
            notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
            // Every other type decodes the app icon directly, with no circle drawn behind it.
            largeIcon = BitmapFactory.decodeResource(context.getResources(),
                    R.mipmap.icon_main);

        }


        NotificationCompat.Builder mBuilder;
        // As elsewhere, the sound setting decides only whether the custom sound is attached.
        if (SettingsController.areNotificationSoundsEnabled(context)) {

            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            largeIcon)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText(message);
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(
                            largeIcon)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(title))
                    .setTicker(tickerContent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText(message);
        }



        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        // Assigned in one of the two branches below.
        Intent notifyIntent;

        // Hearted UserPost opens the home screen, everything else opens the reply popup
        if(notificationType.equals(NOTIFICATION_TYPE_HEARTED_USERPOST)) {
            // The tap for a hearted post opens HomeActivity.
            notifyIntent = new Intent(context, HomeActivity.class);
        }else {

            // Replies, personal messages and every other type open the PopupReply screen.
            notifyIntent = new Intent(context, PopupReply.class);

        }

        // The opened screen receives the type under TAG_NOTIFICATION_METADATA, and profilePicUrl
        // under TAG_PROFILE_PIC_URL.
        notifyIntent.putExtra(NotificationHandler.TAG_NOTIFICATION_METADATA, notificationType);
        // The remaining extras carry the caller's arguments exactly as given. TAG_BODY holds the
        // message, not the ticker text.
        notifyIntent.putExtra(NotificationHandler.TAG_USERNAME, userName);
        notifyIntent.putExtra(NotificationHandler.TAG_USERPOST_ID, userpostId);
        notifyIntent.putExtra(NotificationHandler.TAG_BODY, message);
        notifyIntent.putExtra(NotificationHandler.TAG_HUB_NAME, hubName);
        notifyIntent.putExtra(NotificationHandler.TAG_PROFILE_PIC_URL, profilePicUrl);

        // messageID is the request code, keeping each tap's extras separate.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(context, messageID,
                        notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_replies_and_likes",
                    "Replies and Likes",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_replies_and_likes");
            mNotificationManager.createNotificationChannel(channel);
        }
        // Posted under a fresh id before any preference write, so a failure in the write below
        // does not stop the notification from appearing.
        mNotificationManager.notify(messageID, mBuilder.build());

        // For geonetwork-post and top-comment types, the time of this notification is stored as a
        // millisecond string under a fixed preference key. Each type has its own key, and each new
        // one overwrites the last.
        if (notificationType.equals(TAG_NEW_GEONETWORK_POST)) {
            StorageState.updateValueInPrefrences(context, "last_notification_key", System.currentTimeMillis() + "");
        }
        if (notificationType.equals(TAG_TOP_COMMENT)) {
            StorageState.updateValueInPrefrences(context, "last_top_comment_notification_key", System.currentTimeMillis() + "");
        }

    }

    /**
     * Invites the user to answer several polls at once, with fixed texts. The whole list goes to
     * PollActivity.
     */
    public static void showNotificationPoll(Context context, ArrayList<Poll> polls) {
        int notificationCircleBackgroundColor = ToolsAndFunctions.getHexColourForNotificationIconBG();
        Drawable iconDrawable = ContextCompat.getDrawable(context, R.mipmap.icon_main);
        GradientDrawable shape = new GradientDrawable();

        final Drawable[] layer = {shape, iconDrawable};
        LayerDrawable largeIcon = new LayerDrawable(layer);

        int width = largeIcon.getIntrinsicWidth();
        int height = largeIcon.getIntrinsicHeight();

        shape.setSize(width, height);
        float radiusInPixels = Utils.dpToPx(NOTIFICATION_CORNER_RADIUS, context);
        shape.setCornerRadius(radiusInPixels);

        shape.setColor(notificationCircleBackgroundColor);

        Bitmap output = Bitmap.createBitmap(largeIcon.getIntrinsicWidth(),
                largeIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(output);

        largeIcon.setBounds(0,0,canvas.getWidth(), canvas.getHeight());

        largeIcon.draw(canvas);

        NotificationCompat.Builder mBuilder;
        if (SettingsController.areNotificationSoundsEnabled(context)) {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle("You have been selected to participate in a few polls!")
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Help your tribe by answering these questions!"))
                    .setTicker("Help your tribe by answering these questions!")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setSound(Uri.parse("android.resource://" +
                            context.getPackageName() + "/raw/puff"))
                    .setContentText("Help your tribe by answering these questions!");
        } else {
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(output)
                    .setSmallIcon(R.drawable.icon_notification_small)
                    .setContentTitle("You have been selected to participate in a few polls!")
                    .setAutoCancel(true)
                    .setColor(notificationCircleBackgroundColor)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText("Help your tribe by answering these questions!"))
                    .setTicker("Help your tribe by answering these questions!")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentText("Help your tribe by answering these questions!");
        }
        // Creates an Intent for the Activity
        int messageID = generateNotificationId();
        Intent notifyIntent = new Intent(context, PollActivity.class);
        // The list is passed as given. Poll must be Parcelable, as in the single-poll overload.
        notifyIntent.putParcelableArrayListExtra("polls", polls);

        PendingIntent notifyPendingIntent = PendingIntent.getActivity
                (context, messageID, notifyIntent, PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(notifyPendingIntent);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Polls share the check-in channel, as the single-poll overload does.
            NotificationChannel channel = new NotificationChannel("com_g_hubbub_hub_checkin",
                    "Hub Checkin",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            mBuilder.setChannelId("com_g_hubbub_hub_checkin");
            mNotificationManager.createNotificationChannel(channel);
        }
        mNotificationManager.notify(messageID, mBuilder.build());
    }

    /**
     * Only writes a debug log line under TAG; nothing is posted.
     */
    public static void logNotification(Context context, String message) {
        Log.d(TAG, "Showing notification " + message);
    }


    // Loads the message thumbnail and re-posts the notification with it as the large icon
    static class ThumbnailIconLoader implements Runnable {

        /**
         * The payload whose thumbnail URL is loaded.
         */
        NotificationPrivateMessage privateMessageNotification;

        /**
         * The builder the caller already posted. It is changed in place and rebuilt, so every
         * other field stays as first set.
         */
        NotificationCompat.Builder builder;

        /**
         * The id the notification was first posted under, reused so the re-post replaces it.
         */
        int messageID;

        /**
         * Manager used for the re-post.
         */
        NotificationManager notificationManager;
        /**
         * Stores the four references; no loading starts until run is called.
         */
        ThumbnailIconLoader(NotificationPrivateMessage privateMessageNotification, NotificationCompat.Builder builder, NotificationManager notificationManager, int messageID) {
            this.privateMessageNotification = privateMessageNotification;
            this.builder = builder;
            this.notificationManager = notificationManager;
            this.messageID = messageID;
        }

        @Override
        public void run() {

            // Uses the application as Glide's context, so the request is not tied to any
            // activity's lifecycle and is not cancelled when a screen closes. submit() starts the
            // load without a view target.
            Glide.with(HubbubApplication.getInstance())
                    .asBitmap()
                    .load(privateMessageNotification.getThumbnail())
                    .addListener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Returning false on failure lets Glide finish the request normally.
                            // The notification keeps its circle icon.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Scales to exactly 100x100 pixels with filtering, whatever the source
                            // shape. A 400x200 thumbnail is squeezed by 4 horizontally and by 2
                            // vertically.
                            resource = Bitmap.createScaledBitmap(resource, 100, 100, true);
                            builder.setLargeIcon(resource);
                            // Re-posting under the original messageID replaces the shown
                            // notification with the version that has the thumbnail.
                            notificationManager.notify(messageID, builder.build());
                            // Returning false lets Glide also deliver the bitmap to the future
                            // created by submit().
                            return false;
                        }
                    })
                    .submit();

        }

    }

}
