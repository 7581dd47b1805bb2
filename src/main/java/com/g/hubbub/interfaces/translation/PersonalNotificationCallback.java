/*
 * Success and failure callbacks for translating a personal-message notification. Both receive the
 * Context and the same NotificationPersonalMessage payload.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;

public interface PersonalNotificationCallback {
    void OnPersonalMessageTranslated(Context context, NotificationPersonalMessage notificationPersonalMessage);

    void OnPersonalMessageTranslationFailed(Context context, NotificationPersonalMessage notificationPersonalMessage);
}
