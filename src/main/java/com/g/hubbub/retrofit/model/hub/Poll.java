/*
 * Gson fills a poll from its keys, and Parcelable carries it between components: writeToParcel
 * writes the question, expiry, id, hub id and answered flag, and the Parcel constructor reads them
 * back in that same order.
 */
package com.g.hubbub.retrofit.model.hub;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A poll of a hub (payload key "poll"); passed to PollActivity as a Parcelable list.
 */
public class Poll implements Parcelable {

    @SerializedName("question")
    private String question;
    /**
     * Epoch ms; 0 or less means the poll never expires.
     */
    @SerializedName("expiry_date")
    private long expiryDate;
    /**
     * The JSON key poll_id lands in the field named id.
     */
    @SerializedName("poll_id")
    private String id;
    @SerializedName("hub_id")
    private String hubId;
    @SerializedName("is_answered")
    private boolean isAnswered;

    /**
     * The only constructor, protected and taking a Parcel, so outside code gets polls from Gson or
     * from CREATOR.
     */
    protected Poll(Parcel in) {
        question = in.readString();
        expiryDate = in.readLong();
        id = in.readString();
        hubId = in.readString();
        // The answered flag travels as a byte, 1 or 0, and any non-zero byte reads back as true.
        isAnswered = in.readByte() != 0;
    }

    public static final Creator<Poll> CREATOR = new Creator<Poll>() {
        @Override
        public Poll createFromParcel(Parcel in) {
            return new Poll(in);
        }

        @Override
        public Poll[] newArray(int size) {
            return new Poll[size];
        }
    };

    public String getQuestion() {
        return question;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeLong(expiryDate);
        dest.writeString(id);
        dest.writeString(hubId);
        dest.writeByte((byte) (isAnswered ? 1 : 0));
    }

    public String getId() {
        return id;
    }

    public String getHubId() {
        return hubId;
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    /**
     * The only field that outside code can change; a copy already written to a parcel keeps its
     * old value.
     */
    public void setIsAnswered(boolean isAnswered) {
        this.isAnswered = isAnswered;
    }
}
