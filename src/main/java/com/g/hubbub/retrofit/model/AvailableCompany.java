package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "available_companies"); Gson fills it, nothing reads its fields.
 */
public class AvailableCompany {
}
