/*
 * Bundles one push message's body, sender name, picture URL, int type, long datetime and long id.
 * All are set through the single constructor, and the class has no setters.
 */
package com.g.hubbub.items;

/**
 * A message read from push extras.
 */
public class Message {

    private String body;
    private String userName;
    private int type;
    private long datetime;
    private long id;
    private String profilePicUrl;

    public Message(String body, String userName, int type, long datetime, long id, String profilePicUrl) {
        this.body = body;
        this.userName = userName;
        this.type = type;
        this.datetime = datetime;
        this.id = id;
        this.profilePicUrl = profilePicUrl;
    }
}
