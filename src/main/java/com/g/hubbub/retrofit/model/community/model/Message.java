/*
 * Keeps a message's fixed identity (id, text, author, creation time) in final fields set by the
 * constructor, and everything else in optional fields added afterwards through setters. Media,
 * like state, counts, header text, pin state and reactions start at null or false until a setter
 * or getReactions fills them.
 */
package com.g.hubbub.retrofit.model.community.model;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * A chat message (a post or a reply) as the lists show it.
 */
public class Message {

    private final String id;
    private final String text;
    private final User user;
    private final Date createdAt;
    private String url;
    private boolean storyImage;
    private boolean storyVideo;
    private Image image;
    private File file;
    private boolean liked;
    /**
     * Likes and comments are boxed, so a null count stays distinct from zero.
     */
    private Integer likes;
    private Integer comments;
    private String headerText;

    public Message(String id, String text, User user, Date createdAt) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.createdAt = createdAt;
    }

    /**
     * Image and File hold final values with no getters; inside this class the name File means this
     * nested type, not java.io.File.
     */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }
    }

    public static class File {
        private final String url;
        private final String text;
        private final String fileName;

        public File(String url, String text, String fileName) {
            this.url = url;
            this.text = text;
            this.fileName = fileName;
        }
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStoryImage(boolean storyImage) {
        this.storyImage = storyImage;
    }

    public void setStoryVideo(boolean storyVideo) {
        this.storyVideo = storyVideo;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }

    /**
     * Turns null into 0 for counting: likes null gives 0 and likes 7 gives 7, while getLikes still
     * returns the raw null.
     */
    public int getLikeCount() {
        return likes == null ? 0 : likes;
    }

    public Integer getComments() {
        return comments;
    }

    public void setComments(Integer comments) {
        this.comments = comments;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    // The Home tab's message menu: a post's id, its pin state and its emoji reactions.

    private boolean pinned;
    /**
     * Stays null until getReactions first runs, so callers should use that method rather than the
     * field.
     */
    private HashMap<String, List<String>> reactions;

    /** A post's own id is its userpost id. */
    public String getUserPostId() {
        // Returns the same value as getId, with no separate field behind it.
        return id;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    /** Each emoji given to the message with the ids of the users who gave it; never null. */
    public HashMap<String, List<String>> getReactions() {
        // The first call stores a new empty map, and later calls return that same map, so edits
        // made through the returned map persist in the message.
        if (reactions == null) {
            reactions = new HashMap<>();
        }
        return reactions;
    }
}
