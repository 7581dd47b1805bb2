/*
 * Success and failure callbacks for translating a new-posts-in-hub notification. Both receive the
 * Context and the same NotificationNewPostsFoundInHub payload.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;

public interface HubNewPostNotificationCallback {
    void OnHubNewPostMessageTranslated(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub);

    void OnHubNewPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub);
}
