/*
 * Five string fields bound to JSON keys by @SerializedName; they are private with no accessors, so
 * only reflective code such as Gson reads or writes them.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.SerializedName;

/**
 * A featured content item Dart asks the app to open (openFeaturedContent).
 */
public class FeaturedContentModel {

    @SerializedName("content_id")
    private String contentId;
    @SerializedName("title")
    private String title;
    @SerializedName("content_type")
    private String contentType;
    @SerializedName("url")
    private String url;
    @SerializedName("thumbnail")
    private String thumbnail;
}
