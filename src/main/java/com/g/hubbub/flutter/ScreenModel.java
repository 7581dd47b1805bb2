/*
 * Pairs a Dart screen name with its payload under the keys shown.
 */
package com.g.hubbub.flutter;

import com.google.gson.annotations.SerializedName;

/**
 * A screen for Dart to start, with its data; Dart reads targetScreen and data.
 */
public class ScreenModel {
    @SerializedName("targetScreen")
    public String targetScreen;
    /**
     * Gson writes this by its runtime type, so any Gson-serializable object can be sent.
     */
    @SerializedName("data")
    public Object data;

    public ScreenModel(String targetScreen, Object data) {
        this.targetScreen = targetScreen;
        this.data = data;
    }
}
