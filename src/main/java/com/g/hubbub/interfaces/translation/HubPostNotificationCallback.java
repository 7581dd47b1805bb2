/*
 * A second success and failure pair over the same NotificationNewPostsFoundInHub payload, with
 * differently named methods. Both receive the Context.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInHub;

public interface HubPostNotificationCallback {
    void OnHubPostMessageTranslated(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub);

    void OnHubPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInHub newPostsFoundInHub);
}
