package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "matched_company"); Gson fills it, nothing reads its fields.
 */
public class MatchedCompany {
}
