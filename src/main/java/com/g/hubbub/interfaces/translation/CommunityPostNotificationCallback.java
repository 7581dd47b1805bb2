/*
 * Success and failure callbacks for translating a community new-posts notification. Both receive
 * the Context and the same payload object, so either path has the notification data to work with.
 */
package com.g.hubbub.interfaces.translation;

import android.content.Context;

import com.g.hubbub.retrofit.model.push_notifications.NotificationNewPostsFoundInCommunity;

public interface CommunityPostNotificationCallback {
    void OnCommunityPostMessageTranslated(Context context, NotificationNewPostsFoundInCommunity notificationNewPostsFoundInCommunity);

    void OnCommunityPostMessageTranslationFailed(Context context, NotificationNewPostsFoundInCommunity notificationNewPostsFoundInCommunity);
}
