/*
 * Turns a JSON private-message push into a conversation message that is saved locally, and then
 * may show a system notification, translated first when settings ask for it. onReceive reads the
 * payload and a display flag from the ordered broadcast's result extras. processPrivateMessage
 * saves the message before it decides whether to display anything, so a muted or silent push is
 * still stored. Both translation callbacks end in the same notification call, so a failed
 * translation still shows the untranslated text.
 */
package com.g.hubbub.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.db.NotificationHandler;
import com.g.hubbub.interfaces.translation.PrivateNotificationCallback;
import com.g.hubbub.retrofit.model.GetMessageConversationModel;
import com.g.hubbub.retrofit.model.push_notifications.NotificationPrivateMessage;
import com.g.hubbub.utils.TranslationUtil;
import com.google.gson.Gson;

public class PrivateMessagePushReceiver extends BroadcastReceiver implements PrivateNotificationCallback {
    public static final String TAG = PrivateMessagePushReceiver.class.getSimpleName();

    public final void processPrivateMessage(Context context, String privateMessage, boolean shouldDisplayNotification) {

        Gson gson = new Gson();
        // Gson fills the model from the JSON fields. onReceive calls this only with a non-null
        // string.
        NotificationPrivateMessage model = gson.fromJson(privateMessage, NotificationPrivateMessage.class);

        // Empty strings, a null and false fill constructor slots the push does not carry. The
        // numeric datetime becomes its decimal string, so 1500 becomes "1500".
        GetMessageConversationModel.Message message = new GetMessageConversationModel.Message(model.getUserId(), String.valueOf(model.getDatetime()), "", "", null, model.getUserName(), model.getProfilePicUrl(), model.getVideoUrl(), model.getBody(), false, model.getPhotoUrl(), model.getThumbnail());
        // Both ids are set after construction because the constructor takes neither of them.
        message.setTemporaryUserpostId(model.getTemporaryPostId());
        message.setUserpostId(model.getUserPostId());

        // The message is saved before the display check, so the conversation gains it even when no
        // notification follows.
        SettingsController.addPersonalMessageWithThisUser(context, model.getConversationId(), message);

        // A notification needs both the caller's flag and an unmuted model. If either fails, the
        // message is only stored.
        if (shouldDisplayNotification && !model.isMute()) {
            //verify if we need to translate the message
            if (SettingsController.isTranslationNeeded(context)) {
                // The notification is shown later, from OnPrivateMessageTranslated or
                // OnPrivateMessageTranslationFailed, and not on this path.
                TranslationUtil.translatePrivateNotificationMessage(context, model, this);
            } else {
                showNotification(context, model);
            }
        }
    }

    public final void showNotification(Context context, NotificationPrivateMessage model) {
        NotificationHandler.showNotificationPrivateMessage(context, model);
    }

    @Override
    public void OnPrivateMessageTranslated(Context context, NotificationPrivateMessage model) {
        showNotification(context, model);
    }

    @Override
    public void OnPrivateMessageTranslationFailed(Context context, NotificationPrivateMessage model) {
        showNotification(context, model);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Work happens only while the ordered broadcast's result code is still RESULT_OK.
        // getResultExtras(true) creates an empty bundle when none was set, so extras is never
        // null.
        if (getResultCode() == Activity.RESULT_OK) {
            Log.d(TAG, "Activity.RESULT_CANCELED");
            Bundle extras = getResultExtras(true);

            String privateMessage = extras.getString("private_message", null);
            // A missing flag defaults to false, so the message is stored without a notification.
            boolean shouldDisplayNotification = extras.getBoolean("shouldDisplayNotification", false);

            if (privateMessage != null) {
                processPrivateMessage(context, privateMessage, shouldDisplayNotification);
            }
        }
    }
}
