/*
 * Success and failure callbacks for translating a hub check-in notification. Both receive the
 * Context and the same check-in payload.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationHubCheckin;

public interface HubCheckinNotificationCallback {
    void OnHubCheckinTranslated(Context context, NotificationHubCheckin hubCheckin);

    void OnHubCheckinTranslationFailed(Context context, NotificationHubCheckin hubCheckin);
}
