/*
 * Success and failure callbacks for translating an admin broadcast. Both pass along an
 * isInBackground flag, together with the Context and the payload, unchanged between the two paths.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationNewBroadcastFromAdmin;

public interface NewBroadcastAdminNotificationCallback {
    void OnNewBroadcastAdminTranslated(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin newBroadcastFromAdmin);

    void OnNewBroadcastAdminTranslationFailed(boolean isInBackground, Context context, NotificationNewBroadcastFromAdmin newBroadcastFromAdmin);
}
