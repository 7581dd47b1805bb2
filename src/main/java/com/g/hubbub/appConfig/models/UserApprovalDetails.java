/*
 * Plain Gson model; each text is null when its key is missing from the file.
 */
package com.g.hubbub.appConfig.models;

/**
 * The approval overlay's texts in app_config.json (key "userApprovalDetails").
 */
public class UserApprovalDetails {
    private String title;
    private String message;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
