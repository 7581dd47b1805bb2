/*
 * Describes one dashboard entry parsed from JSON, the element type of the dashboard, tabbar and
 * homepage lists in RegisterModel. It holds display strings, flags, a nested hub and marketplace
 * category, a notification count and permission requirements. Identity uses only some of these
 * fields: equals and hashCode cover approvalRequired and five strings, and stringsEqual makes null
 * and empty strings interchangeable. Two entries that differ only in counts, nested objects or
 * requirements therefore compare equal and hash alike.
 */
package com.g.hubbub.retrofit.model;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.g.hubbub.appConfig.models.PermissionModel;
import com.g.hubbub.retrofit.model.hub.Hub;
import com.g.hubbub.retrofit.model.hub.MarketPlaceCategory;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

public class Dashboard {
    /**
     * Holds an arbitrary object and is left out of equals, hashCode and toString.
     */
    public Object data;
    @SerializedName("approval_required")
    @Expose
    public boolean approvalRequired;
    @SerializedName("background_image_url")
    @Expose
    public String backgroundImageUrl;
    @SerializedName("community")
    @Expose
    public Hub hub;
    @SerializedName("marketplace_category")
    @Expose
    public MarketPlaceCategory marketPlaceCategory;
    @SerializedName("icon")
    @Expose
    public String icon;
    @SerializedName("is_default")
    @Expose
    public boolean isDefault;
    @SerializedName("notification_count")
    @Expose
    public int notificationCount;
    /**
     * Not set by the nine-argument constructor and ignored by equals; it stays null unless the
     * JSON or setRequirements fills it.
     */
    @SerializedName("requirements")
    @Expose
    public ArrayList<PermissionModel> requirements;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("view")
    @Expose
    public String view;

    /**
     * Leaves strings and objects null, booleans false and notificationCount 0.
     */
    public Dashboard() {
    }

    /**
     * Assigns nine fields directly. backgroundImageUrl, requirements and data stay null, and
     * equals treats that null backgroundImageUrl the same as an empty one.
     */
    public Dashboard(String title, String icon, String view, String url, boolean isDefault,
                     boolean approvalRequired, Hub hub, int notificationCount, MarketPlaceCategory marketPlaceCategory) {
        this.title = title;
        this.icon = icon;
        this.view = view;
        this.url = url;
        this.isDefault = isDefault;
        this.approvalRequired = approvalRequired;
        this.hub = hub;
        this.marketPlaceCategory = marketPlaceCategory;
        this.notificationCount = notificationCount;
    }

    // Treats two empty (or null) strings as equal
    public final boolean stringsEqual(String str1, String str2) {
        // Returns false unless both strings are non-empty and equal, or both are empty or null.
        // For example, (null, "") gives true, ("a", null) gives false, ("a", "a") gives true and
        // ("a", "b") gives false. The isEmpty checks run first, so str1.equals is never reached
        // with a null str1.
        if ((TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2) || !str1.equals(str2)) &&
                !(TextUtils.isEmpty(str1) && TextUtils.isEmpty(str2))) {
            return false;
        }
        return true;
    }

    /**
     * Requires the exact same class, then compares approvalRequired and backgroundImageUrl, title,
     * icon, view and url through stringsEqual. Hub, marketPlaceCategory, isDefault,
     * notificationCount, requirements and data are ignored. For example, two entries titled
     * "Home", one with url null and one with url "", are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        Dashboard dashboard = (Dashboard) obj;
        if (this.approvalRequired != dashboard.approvalRequired ||
                !stringsEqual(this.backgroundImageUrl, dashboard.backgroundImageUrl) ||
                !stringsEqual(this.title, dashboard.title) || !stringsEqual(this.icon, dashboard.icon) ||
                !stringsEqual(this.view, dashboard.view) || !stringsEqual(this.url, dashboard.url)) {
            return false;
        }
        return true;
    }

    public boolean getApprovalRequired() {
        return this.approvalRequired;
    }

    public String getBackgroundImageUrl() {
        return this.backgroundImageUrl;
    }

    public Object getData() {
        return this.data;
    }

    public boolean getDefault() {
        return this.isDefault;
    }

    public Hub getHub() {
        return this.hub;
    }

    public String getIcon() {
        return this.icon;
    }

    public MarketPlaceCategory getMarketPlaceCategory() {
        return this.marketPlaceCategory;
    }

    public int getNotificationCount() {
        return this.notificationCount;
    }

    public ArrayList<PermissionModel> getRequirements() {
        return this.requirements;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl() {
        return this.url;
    }

    public String getView() {
        return this.view;
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares. An empty string hashes to 0, the same
        // value Objects.hash uses for null, which keeps it consistent with stringsEqual.
        // java.util.Objects needs API 19, so older devices return the constant 0, which still
        // agrees with equals.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.hash(this.backgroundImageUrl, this.title, this.icon, this.view, this.url,
                    this.approvalRequired);
        }
        return 0;
    }

    public void setApprovalRequired(boolean approvalRequired) {
        this.approvalRequired = approvalRequired;
    }

    public void setBackgroundImageUrl(String backgroundImageUrl) {
        this.backgroundImageUrl = backgroundImageUrl;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setHub(Hub hub) {
        this.hub = hub;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMarketPlaceCategory(MarketPlaceCategory marketPlaceCategory) {
        this.marketPlaceCategory = marketPlaceCategory;
    }

    public void setNotificationCount(int notificationCount) {
        this.notificationCount = notificationCount;
    }

    public void setRequirements(ArrayList<PermissionModel> requirements) {
        this.requirements = requirements;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setView(String view) {
        this.view = view;
    }

    /**
     * Joins view, title, url, icon and approvalRequired with "-". A null field prints as "null",
     * e.g. view "web", title "Home" and nothing else set gives "web-Home-null-null-false".
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(this.view);
        sb.append("-");
        sb.append(this.title);
        sb.append("-");
        sb.append(this.url);
        sb.append("-");
        sb.append(this.icon);
        sb.append("-");
        sb.append(this.approvalRequired);
        return sb.toString();
    }
}
