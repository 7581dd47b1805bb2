package com.g.hubbub.interfaces;

import com.g.hubbub.retrofit.model.push_notifications.NotificationReactionToMyPost;

/**
 * Set on the background push service by a bound screen that shows reactions to the user's posts.
 */
public interface InterfaceReactionNotificationFound {
    /** True when the screen shows the reaction itself, so no system notification is posted. */
    boolean reactionNotificationFound(NotificationReactionToMyPost model);
}
