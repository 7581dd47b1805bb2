/*
 * Every field is final and set only by the constructor, so an author never changes after creation.
 * Getters expose the id, name and avatar; online and company have none.
 */
package com.g.hubbub.retrofit.model.community.model;

/**
 * The author of a chat message.
 */
public class User {

    private final String id;
    private final String name;
    private final String avatar;
    private final boolean online;
    private final String company;

    public User(String id, String name, String avatar, boolean online, String company) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.online = online;
        this.company = company;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
