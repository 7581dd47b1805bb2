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
}
