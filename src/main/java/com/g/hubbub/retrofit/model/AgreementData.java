package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one agreement. The flags and created_at are boxed types, so any key absent from
 * the JSON stays null instead of false or 0.
 */
public class AgreementData {

    @SerializedName("accepted")
    @Expose
    public Boolean accepted;
    @SerializedName("agreement_type")
    @Expose
    public String agreement_type;
    @SerializedName("check")
    @Expose
    public Boolean check;
    @SerializedName("created_at")
    @Expose
    public Long created_at;
    @SerializedName("created_by")
    @Expose
    public CreatedBy created_by;
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * This is null when the key is absent, so check it before iterating.
     */
    @SerializedName("locations")
    @Expose
    public List<Locations> locations;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("url")
    @Expose
    public String url;

    /**
     * Returns null when "accepted" was absent. Unboxing the result straight into a boolean throws
     * NullPointerException; getCheck and getCreatedAt behave the same way.
     */
    public Boolean getAccepted() {
        return accepted;
    }

    public String getAgreement_type() {
        return agreement_type;
    }

    public Boolean getCheck() {
        return check;
    }

    public Long getCreatedAt() {
        return created_at;
    }

    public CreatedBy getCreatedBy() {
        return created_by;
    }

    public String getId() {
        return id;
    }

    public List<Locations> getLocations() {
        return locations;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAccepted(Boolean bool) {
        this.accepted = bool;
    }

    public void setAgreement_type(String str) {
        this.agreement_type = str;
    }

    public void setCheck(Boolean bool) {
        this.check = bool;
    }

    public void setCreatedAt(Long l) {
        this.created_at = l;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.created_by = createdBy;
    }

    public void setId(String str) {
        this.id = str;
    }

    public void setLocations(List<Locations> list) {
        this.locations = list;
    }

    public void setTitle(String str) {
        this.title = str;
    }

    public void setType(String str) {
        this.type = str;
    }

    public void setUrl(String str) {
        this.url = str;
    }
}
