package com.g.hubbub.retrofit.model;

/**
 * Part of an agreement (key "locations"); Gson fills it, nothing reads its fields.
 */
public class Locations {
}
