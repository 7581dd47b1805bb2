package com.g.hubbub.appConfig.models;

/**
 * One requirement of a dashboard (key "requirements"); Gson fills it, nothing reads its fields.
 */
public class PermissionModel {
}
