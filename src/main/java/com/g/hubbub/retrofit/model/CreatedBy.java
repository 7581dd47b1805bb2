package com.g.hubbub.retrofit.model;

/**
 * Part of an agreement (key "created_by"); Gson fills it, nothing reads its fields.
 */
public class CreatedBy {
}
