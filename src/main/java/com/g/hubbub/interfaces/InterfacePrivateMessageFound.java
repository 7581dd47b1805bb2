package com.g.hubbub.interfaces;

import com.g.hubbub.retrofit.model.push_notifications.NotificationPersonalMessage;

/**
 * Set on the background push service by a bound screen that shows personal messages.
 */
public interface InterfacePrivateMessageFound {
    /** True when the screen shows the message itself, so no system notification is posted. */
    boolean privateMessageFound(NotificationPersonalMessage model);
}
