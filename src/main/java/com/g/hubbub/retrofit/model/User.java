package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "user"); Gson fills it, nothing reads its fields.
 */
public class User {
}
