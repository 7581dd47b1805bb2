/*
 * Declares a single callback method, so an implementation can be given as a lambda.
 */
package com.g.hubbub.utils;

import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.retrofit.model.community.model.User;

import java.util.ArrayList;

/**
 * Told when a row of the replies list is tapped to reply to it: the message, the users taking
 * part (to tag) and the replies loaded under it.
 */
public interface PopOverReplyInterface {
    void popReplyButtonClicked(Message message, ArrayList<User> users, ArrayList<Message> replies);
}
