/*
 * Gson fills three strings from the payload; launchViewReactionActivity uses only reaction_id, and
 * none of the fields can change after parsing.
 */
package com.g.hubbub.retrofit.model.push_notifications;

import com.google.gson.annotations.SerializedName;

/**
 * Push payload of type 3, a reaction to the user's post.
 */
public class NotificationReactionToMyPost {

    @SerializedName("sender_user_name")
    private String senderUserName;
    @SerializedName("hub_name")
    private String hubName;
    /**
     * launchViewReactionActivity sends this on as the USER_POST_ID extra.
     */
    @SerializedName("reaction_id")
    private String reactionId;

    public String getSenderUserName() {
        return senderUserName;
    }

    public String getHubName() {
        return hubName;
    }

    public String getReactionId() {
        return reactionId;
    }
}
