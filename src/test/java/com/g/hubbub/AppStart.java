package com.g.hubbub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * The app's start as its host does it (README): launches the manifest's launcher activity, lets the
 * main looper run, follows each activity it starts, saves each window to target/screens/ and prints
 * which activities opened. The app's backend is the stand-in server, started here in-process with
 * the setting "base_url" pointed at it. Run on its own; it is not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        StubServer server = new StubServer();
        com.g.hubbub.controllers.SettingsController.setAnyString(context, "base_url", server.baseUrl());
        System.out.println("stand-in server at " + server.baseUrl());
        String user = System.getProperty("hubbub.user");
        if (user != null && !user.isEmpty()) {
            register(context, server, user);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if ("stories".equals(System.getProperty("hubbub.start"))) {
            intent = com.g.hubbub.stories.StoriesStart.intent(context);
        }
        File screens = new File("target/screens");
        screens.mkdirs();
        for (int step = 1; intent != null && step <= 5; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            com.g.hubbub.stories.StoriesStart.settle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(screens, step + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("opened " + type.getName() + " -> " + png);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        System.out.println("stand-in server saw " + server.requests);
        server.stop();
    }

    /**
     * Caches the registration of a user of the stand-in's data (-Dhubbub.user=101) the way the app
     * does: login_temporary with the user's id and auth key.
     */
    private static void register(android.content.Context context, StubServer server, String userId) throws Exception {
        String authKey = null;
        for (com.google.gson.JsonElement known : server.state.getAsJsonArray("users")) {
            if (known.getAsJsonObject().get("user_id").getAsString().equals(userId)) {
                authKey = known.getAsJsonObject().get("auth_key").getAsString();
            }
        }
        com.g.hubbub.controllers.SettingsController.setUserID(context, userId);
        com.g.hubbub.controllers.SettingsController.setAuthKey(context, authKey);
        final String[] outcome = {null};
        com.g.hubbub.controllers.RegisterController.getInstance().login_temporary(context, userId, authKey,
                new com.g.hubbub.controllers.RegisterController.TemporaryLoginListener() {
                    @Override
                    public void onSuccess() {
                        outcome[0] = "registration of user " + userId + " cached";
                    }

                    @Override
                    public void onError(int responseCode, String message) {
                        outcome[0] = "login_temporary failed for user " + userId + ": " + message;
                    }
                });
        for (int i = 0; i < 500 && outcome[0] == null; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println(outcome[0]);
    }
}
