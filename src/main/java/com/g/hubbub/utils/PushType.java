/*
 * Holds string codes, one per kind of push event, as interface constants; every code listed here
 * is distinct, so no two names share a value.
 */
package com.g.hubbub.utils;

public interface PushType {

    String RELOAD_COMMUNITY_PAGE = "30";
    String DELETE_CHAT = "29";
    String RELOAD_HOME_PAGE = "31";
    String DELETE_PRIVATE_CHAT = "32";
    String USER_MUTED = "27";
    String USER_UN_MUTED = "28";
    String USER_ACTIVATED = "25";
    String USER_DEACTIVATED = "24";
    String USER_DELETED = "37";
    String USER_BLOCKED = "39";
    String USER_UNBLOCKED = "40";
    String EMAIL_CONFIRMATION_RECEIVED = "48";
    String PRIVATE_CHAT_LIKED = "46";
    String PRIVATE_CHAT_REACTION = "47";
    String EVENT_CREATED = "50";
    String CHECKIN_STATUS = "52";

}
