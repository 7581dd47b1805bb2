/*
 * Holds a parsed JSON reply describing a user's account state: the user, a success code and error
 * code, a message, network and membership details, companies, locations, help desks, agreements
 * not yet accepted and dashboard menus. Most members are Gson-mapped public fields with plain
 * accessors. Two getters differ: getDashboard prefers the nested DashboardTabs over the flat
 * dashboard list, and getShadowBannedUsers replaces a null list with an empty one and keeps it.
 * DashboardTabs and HelpDesk are nested static classes that Gson fills from the dashboard_tabs and
 * helpdesks keys.
 */
package com.g.hubbub.retrofit.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegisterModel {


    @SerializedName("user")
    @Expose
    public User user;
    /**
     * Boxed, so it is null when the key is absent. Compare it with equals, or unbox it only after
     * a null check, since unboxing null throws NullPointerException.
     */
    @SerializedName("success")
    @Expose
    public Integer success;

    @SerializedName("is_new_user_registration")
    @Expose
    public Boolean isNewUserRegistration;

    @SerializedName("network_id")
    @Expose
    public String networkId;

    /**
     * May be null after parsing; read it through getShadowBannedUsers to get an empty list
     * instead.
     */
    @SerializedName("shadow_banned_users")
    @Expose
    public ArrayList<String> shadowBannedUsers;

    @SerializedName("helpdesks")
    @Expose
    public ArrayList<HelpDesk> helpDesks;

    @SerializedName("issue_reporting_emergency_contact")
    @Expose
    public String issueReportingEmergencyContact;

    @SerializedName("message")
    @Expose
    public String message;
    /**
     * Primitive, so a missing key reads as false, unlike the boxed isNewUserRegistration and
     * dynamicMenuEnabled, which read as null.
     */
    @SerializedName("is_pending_approval")
    @Expose
    public boolean isApprovalPending;
    @SerializedName("debug_mode")
    @Expose
    public boolean debugMode;

    @SerializedName("available_memberships")
    @Expose
    public Integer availableMemberships;

    @SerializedName("network")
    @Expose
    public Network network;


    /**
     * The field name differs from its JSON key dashboard_menu_enabled; it is null when the key is
     * absent.
     */
    @SerializedName("dashboard_menu_enabled")
    @Expose
    public Boolean dynamicMenuEnabled;


    @SerializedName("existing_profile")
    @Expose
    public ExistingProfile existingProfile;

    @SerializedName("existing_profile_story")
    @Expose
    public ExistingProfileStory existingProfileStory;

    /**
     * Flat menu list. getDashboard uses it only when dashboardTabs is null.
     */
    @SerializedName("dashboard")
    @Expose
    public ArrayList<Dashboard> dashboard = null;


    /**
     * When non-null it takes precedence over dashboard in getDashboard, even if both of its lists
     * are empty or null.
     */
    @SerializedName("dashboard_tabs")
    @Expose
    public DashboardTabs dashboardTabs = null;


    @SerializedName("available_locations")
    @Expose
    public ArrayList<AvailableLocation> availableLocations = null;

    @SerializedName("available_companies")
    @Expose
    public ArrayList<AvailableCompany> availableCompanies = null;

    @SerializedName("matched_company")
    @Expose
    public ArrayList<MatchedCompany> matchedCompanies = null;

    @SerializedName("hype_access_key")
    @Expose
    public String hypeAccessKey = null;

    /**
     * Starts as false when the object is constructed, unlike the other boxed flags, so it reads
     * false unless the JSON or a setter assigns it. The same holds for the three flags below and
     * for isSitePassEnabled.
     */
    @SerializedName("membership_enabled")
    @Expose
    public Boolean membershipNetworkEnable = false;

    @SerializedName("memberships_subscribed")
    @Expose
    public Boolean membershipActive = false;

    @SerializedName("is_email_verification_disabled")
    @Expose
    public Boolean emailVerificationDisabled = false;

    @SerializedName("restrict_locations")
    @Expose
    public Boolean locationRestricted = false;

    public Boolean getLocationRestricted() {
        return locationRestricted;
    }

    public void setLocationRestricted(Boolean locationRestricted) {
        this.locationRestricted = locationRestricted;
    }

    @SerializedName("is_sitepass_enabled")
    @Expose
    public Boolean isSitePassEnabled = false;

    public Boolean getIsSitePassEnabled() {
        return isSitePassEnabled;
    }

    public void setIsSitePassEnabled(Boolean isSitePassEnabled) {
        this.isSitePassEnabled = isSitePassEnabled;
    }

    /**
     * Null when the key is absent. The getter returns this list itself, not a copy.
     */
    @SerializedName("not_accepted_agreements")
    @Expose
    public List<AgreementData> notAcceptedAgreements;

    public ArrayList<AvailableCompany> getAvailableCompanies() {
        return availableCompanies;
    }

    public ArrayList<AvailableLocation> getAvailableLocations() {
        return availableLocations;
    }

    public Integer getAvailableMemberships() {
        return availableMemberships;
    }

    /**
     * When dashboardTabs is non-null, builds the result from it: tab bar entries first, then home
     * page entries, each list added only when it is non-null and non-empty. That result is a new
     * list, possibly empty, and the flat dashboard field is ignored. For example, tabBar [A, B]
     * with homePage null gives [A, B]. Without dashboardTabs it returns the dashboard field
     * itself, which may be null.
     */
    public ArrayList<Dashboard> getDashboard() {
        if (getDashboardTabs() != null) {
            ArrayList<Dashboard> dashboards = new ArrayList<>();
            // tabBarOf and homePageOf dereference their argument, so the null check on
            // getDashboardTabs above must come first.
            if (DashboardTabs.tabBarOf(getDashboardTabs()) != null && DashboardTabs.tabBarOf(getDashboardTabs()).size() > 0) {
                dashboards.addAll(DashboardTabs.tabBarOf(getDashboardTabs()));
            }
            if (DashboardTabs.homePageOf(getDashboardTabs()) != null && DashboardTabs.homePageOf(getDashboardTabs()).size() > 0) {
                dashboards.addAll(DashboardTabs.homePageOf(getDashboardTabs()));
            }

            // Changes to this list do not reach tabBar or homePage, though the Dashboard objects
            // in it are shared with them.
            return dashboards;
        } else {
            // Returns the stored list, so changes made through it alter this object.
            return dashboard;
        }
    }


    public DashboardTabs getDashboardTabs() {
        return dashboardTabs;
    }

    public ExistingProfileStory getExistingProfileStory() {
        return existingProfileStory;

    }

    public void setExistingProfileStory(ExistingProfileStory existingProfileStory) {
        this.existingProfileStory = existingProfileStory;
    }

    public Boolean getDynamicMenuEnabled() {
        return dynamicMenuEnabled;
    }


    public Boolean getEmailVerificationDisabled() {
        return emailVerificationDisabled;

    }

    public ExistingProfile getExistingProfile() {
        return existingProfile;

    }

    public ArrayList<HelpDesk> getHelpDesks() {
        return helpDesks;

    }

    public String getHypeAccessKey() {
        return hypeAccessKey;

    }

    public Boolean getIsNewUserRegistration() {
        return isNewUserRegistration;

    }

    public String getIssueReportingEmergencyContact() {
        return issueReportingEmergencyContact;

    }

    public ArrayList<MatchedCompany> getMatchedCompanies() {
        return matchedCompanies;

    }

    public Boolean getMembershipActive() {
        return membershipActive;

    }

    public Boolean getMembershipNetworkEnable() {
        return membershipNetworkEnable;

    }

    public String getMessage() {
        return message;

    }

    public Network getNetwork() {
        return network;

    }

    public String getNetworkId() {
        return networkId;

    }

    public List<AgreementData> getNotAcceptedAgreements() {
        return notAcceptedAgreements;

    }

    /**
     * Never returns null. A missing list is replaced by an empty one stored in the field, so items
     * added to the result are kept and later calls return that same list.
     */
    public ArrayList<String> getShadowBannedUsers() {
        if (shadowBannedUsers == null) {
            shadowBannedUsers = new ArrayList<>();
        }
        return shadowBannedUsers;
    }

    public Integer getSuccess() {
        return success;

    }

    public User getUser() {
        return user;

    }

    public boolean isApprovalPending() {
        return isApprovalPending;

    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setAvailableCompanies(ArrayList<AvailableCompany> availableCompanies) {
        this.availableCompanies = availableCompanies;
    }

    public void setAvailableLocations(ArrayList<AvailableLocation> availableLocations) {
        this.availableLocations = availableLocations;
    }

    public void setAvailableMemberships(Integer availableMemberships) {
        this.availableMemberships = availableMemberships;
    }

    public void setDashboard(ArrayList<Dashboard> dashboard) {
        this.dashboard = dashboard;
    }

    public void setDashboardTabs(DashboardTabs dashboardTabs) {
        this.dashboardTabs = dashboardTabs;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDynamicMenuEnabled(Boolean dynamicMenuEnabled) {
        this.dynamicMenuEnabled = dynamicMenuEnabled;
    }

    public void setEmailVerificationDisabled(Boolean emailVerificationDisabled) {
        this.emailVerificationDisabled = emailVerificationDisabled;
    }

    public void setExistingProfile(ExistingProfile existingProfile) {
        this.existingProfile = existingProfile;
    }

    public void setHelpDesks(ArrayList<HelpDesk> helpDesks) {
        this.helpDesks = helpDesks;
    }

    public void setHypeAccessKey(String hypeAccessKey) {
        this.hypeAccessKey = hypeAccessKey;
    }

    public void setIsNewUserRegistration(Boolean isNewUserRegistration) {
        this.isNewUserRegistration = isNewUserRegistration;
    }

    public void setIssueReportingEmergencyContact(String issueReportingEmergencyContact) {
        this.issueReportingEmergencyContact = issueReportingEmergencyContact;
    }

    public void setMatchedCompanies(ArrayList<MatchedCompany> matchedCompanies) {
        this.matchedCompanies = matchedCompanies;
    }

    public void setMembershipActive(Boolean membershipActive) {
        this.membershipActive = membershipActive;
    }

    public void setMembershipNetworkEnable(Boolean membershipNetworkEnable) {
        this.membershipNetworkEnable = membershipNetworkEnable;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    public void setNotAcceptedAgreements(List<AgreementData> notAcceptedAgreements) {
        this.notAcceptedAgreements = notAcceptedAgreements;
    }

    public void setShadowBannedUsers(ArrayList<String> shadowBannedUsers) {
        this.shadowBannedUsers = shadowBannedUsers;
    }

    public void setSuccess(Integer success) {
        this.success = success;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Set when success is not 1: 1 means the user must be logged out.
     */
    @SerializedName("error_code")
    @Expose
    public Integer errorCode;

    /**
     * Null when error_code is absent, so unboxing it needs a null check first.
     */
    public Integer getErrorCode() {
        return errorCode;
    }


    /**
     * Two Gson-mapped menu lists from dashboard_tabs; getDashboard joins them with the tab bar
     * first.
     */
    public static class DashboardTabs {

        @SerializedName("tabbar")
        @Expose
        public ArrayList<Dashboard> tabBar = null;
        @SerializedName("homepage")
        @Expose
        public ArrayList<Dashboard> homePage = null;

        /**
         * Static accessor that needs a non-null tabs argument or throws NullPointerException. It
         * returns the same list as getTabBar.
         */
        public static ArrayList<Dashboard> tabBarOf(DashboardTabs tabs) {
            return tabs.tabBar;
        }

        /**
         * Same rule as tabBarOf: tabs must not be null.
         */
        public static ArrayList<Dashboard> homePageOf(DashboardTabs tabs) {
            return tabs.homePage;
        }

        public ArrayList<Dashboard> getHomePage() {
            return homePage;
        }

        public ArrayList<Dashboard> getTabBar() {
            return tabBar;
        }

        public void setHomePage(ArrayList<Dashboard> homePage) {
            this.homePage = homePage;
        }

        public void setTabBar(ArrayList<Dashboard> tabBar) {
            this.tabBar = tabBar;
        }
    }

    /**
     * Id and name of one entry from the helpdesks array; each is null when its key is absent.
     */
    public static class HelpDesk {

        @SerializedName("helpdesk_id")
        @Expose
        public String helpDeskId;

        @SerializedName("helpdesk_name")
        @Expose
        public String helpDeskName;


        public String getHelpDeskId() {
            return helpDeskId;
        }

        public String getHelpDeskName() {
            return helpDeskName;
        }


        public void setHelpDeskId(String helpDeskId) {
            this.helpDeskId = helpDeskId;
        }

        public void setHelpDeskName(String helpDeskName) {
            this.helpDeskName = helpDeskName;
        }
    }
}
