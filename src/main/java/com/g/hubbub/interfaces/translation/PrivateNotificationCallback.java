/*
 * Success and failure callbacks for translating a private-message notification. Both receive the
 * Context and the same payload.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationPrivateMessage;

public interface PrivateNotificationCallback {
    void OnPrivateMessageTranslated(Context context, NotificationPrivateMessage model);

    void OnPrivateMessageTranslationFailed(Context context, NotificationPrivateMessage model);
}
