package com.g.hubbub.appConfig;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * The app's configuration, read once from the asset app_config.json; the static getters read
 * what getInstance loaded.
 */
public class AppConfigController {

    private static AppConfigController instance;
    private static JsonObject config = new JsonObject();

    private AppConfigController(Context context) {
        try (InputStream in = context.getAssets().open("app_config.json")) {
            config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized AppConfigController getInstance(Context context) {
        if (instance == null) {
            instance = new AppConfigController(context.getApplicationContext());
        }
        return instance;
    }

    /** Whether new polls are relayed to nearby devices over Bluetooth. */
    public static boolean isMeshEnabled() {
        return config.has("mesh_enabled") && config.get("mesh_enabled").getAsBoolean();
    }
}
