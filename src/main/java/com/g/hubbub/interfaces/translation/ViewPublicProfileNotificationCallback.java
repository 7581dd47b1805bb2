/*
 * Success and failure callbacks for translating a notification that offers to view a public
 * profile. Both receive the Context and the same payload.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationViewPublicProfile;

public interface ViewPublicProfileNotificationCallback {
    void OnPublicViewProfileNotificationTranslated(Context context, NotificationViewPublicProfile viewPublicProfile);

    void OnPublicViewProfileNotificationTranslationFailed(Context context, NotificationViewPublicProfile viewPublicProfile);
}
