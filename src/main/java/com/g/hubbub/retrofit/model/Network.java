package com.g.hubbub.retrofit.model;

/**
 * Entry of the register response (key "network"); Gson fills it, nothing reads its fields.
 */
public class Network {
}
