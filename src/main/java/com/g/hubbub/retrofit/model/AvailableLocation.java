package com.g.hubbub.retrofit.model;

import com.google.gson.JsonElement;

import java.util.LinkedHashMap;

/**
 * Entry of the register response (key "available_locations"): each field as the server sent it,
 * cached as Gson writes it back, for Dart's locationData.
 */
public class AvailableLocation extends LinkedHashMap<String, JsonElement> {
}
