package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "available_locations"); Gson fills it, nothing reads its fields.
 */
public class AvailableLocation {
}
