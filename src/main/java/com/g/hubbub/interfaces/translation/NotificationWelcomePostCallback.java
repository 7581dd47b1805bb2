/*
 * Success and failure callbacks for translating a welcome-post notification. Both receive the
 * Context and the same NotificationWelcomePost.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationWelcomePost;

public interface NotificationWelcomePostCallback {
    void OnWelcomePostTranslated(Context context, NotificationWelcomePost welcomePost);

    void OnWelcomePostTranslationFailed(Context context, NotificationWelcomePost welcomePost);
}
