/*
 * Holds one agreement record parsed from JSON: acceptance and check flags, two type strings, the
 * creation time and creator, linked locations, a title and a URL. Each field maps to a snake_case
 * JSON key through @SerializedName. The getter and setter pairs read and write the public fields
 * directly, so both routes see one state.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one agreement. The flags and createdAt are boxed types, so any key absent from
 * the JSON stays null instead of false or 0.
 */
public class AgreementData {

    @SerializedName("accepted")
    @Expose
    public Boolean accepted;
    @SerializedName("agreement_type")
    @Expose
    public String agreementType;
    @SerializedName("check")
    @Expose
    public Boolean check;
    @SerializedName("created_at")
    @Expose
    public Long createdAt;
    /**
     * Nested object parsed from the created_by key; it is null when that key is absent.
     */
    @SerializedName("created_by")
    @Expose
    public CreatedBy createdBy;
    @SerializedName("id")
    @Expose
    public String id;
    /**
     * Left null when the JSON has no locations key, so callers need a null check before iterating.
     * getLocations returns this same list rather than a copy, so changes made through it alter
     * this object.
     */
    @SerializedName("locations")
    @Expose
    public List<Locations> locations;
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * Read from the key type, separate from agreement_type above; the two are stored and returned
     * independently.
     */
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("url")
    @Expose
    public String url;

    public Boolean getAccepted() {
        return accepted;
    }

    public String getAgreementType() {
        return agreementType;
    }

    public Boolean getCheck() {
        return check;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public CreatedBy getCreatedBy() {
        return createdBy;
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

    public void setAccepted(Boolean accepted) {
        this.accepted = accepted;
    }

    public void setAgreementType(String agreementType) {
        this.agreementType = agreementType;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCreatedBy(CreatedBy createdBy) {
        this.createdBy = createdBy;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getLocations.
     */
    public void setLocations(List<Locations> locations) {
        this.locations = locations;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
