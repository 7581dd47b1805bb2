/*
 * Drives FlutterScreenManager's method channel the way Dart does: call() injects a call with an
 * argument map into the engine's DartExecutor, collects every reply in a list, and idles the main
 * looper so posted work finishes. openPage runs before each test and opens FlutterPageHostActivity
 * on the "tourMenu" screen. It then takes the secondary delegate, so context, host, manager and
 * dart are set before any call. Calls going the other way are read from dart.sentToDart through
 * pushed, and dialogs are answered through press. The tests cover audio playback and seeking,
 * polls, tours and wifi, translation, popups, check-in and order broadcasts, config loading and
 * package scans.
 */
package com.g.hubbub.flutter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.activity.FlutterPageHostActivity;
import com.g.hubbub.activity.HubEventActivity;
import com.g.hubbub.activity.PollActivity;
import com.g.hubbub.controllers.PreferencesUtils;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.fragments.MailScanFragment;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.service.ProcessPushPayLoad;
import com.g.hubbub.utils.AudioCommands;
import com.g.hubbub.utils.AudioUtility;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;

/** The channel calls of FlutterScreenManager, made as Dart makes them. */
@RunWith(RobolectricTestRunner.class)
public class FlutterScreenManagerChannelTest {

    /**
     * Reset for each test by openPage; dart can be replaced mid-test, and later call() uses then
     * reach the newer engine.
     */
    private Context context;
    private FlutterPageHostActivity host;
    private FlutterScreenManager manager;
    private DartExecutor dart;

    @Before
    public void openPage() {
        context = RuntimeEnvironment.getApplication();
        // The "tourMenu" SCREEN_TYPE is the screen the tour test expects to stay in place while a
        // tour is running.
        host = Robolectric.buildActivity(FlutterPageHostActivity.class,
                new Intent(context, FlutterPageHostActivity.class).putExtra("SCREEN_TYPE", "tourMenu")).setup().get();
        // The secondary delegate is cast to FlutterScreenManager, and its engine's DartExecutor is
        // where call() injects channel traffic.
        manager = (FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegateSecondary();
        dart = manager.flutterEngine.getDartExecutor();
    }

    /** Calls the app as Dart does; the list holds each answer (none if unanswered). */
    private List<Object> call(String method, Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        // keyValues alternates key and value, so call("x", "a", 1, "b", true) sends {a=1, b=true};
        // an odd length throws at keyValues[i + 1], and a non-String key throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        List<Object> answers = new ArrayList<>();
        // Each reply goes through answers::add, so a method that answers later, after a dialog
        // press or a broadcast, still fills the list the caller holds.
        dart.callFromDart("heyhub_method_channel", method, args, answers::add);
        // Idling runs what was posted to the main looper, so replies posted there are already in
        // the list on return; an empty list means the handler has not answered yet.
        shadowOf(Looper.getMainLooper()).idle();
        return answers;
    }

    /** Presses a button of the dialog the host shows; its message first. */
    private String press(int button) {
        // Only the most recent dialog is taken, so press must follow the call that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // The message is read before the click, and the looper is idled after it so the button's
        // listener and any reply it posts have run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /**
     * Pairs keys and values like call() to build expected answers; HashMap equality ignores key
     * order.
     */
    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private int position() {
        // AudioUtility's CURRENT_POSITION command answers a map holding the position in
        // milliseconds under "current_position".
        return (int) ((Map<?, ?>) AudioUtility.getInstance().audioCommand(AudioCommands.CURRENT_POSITION, null)).get("current_position");
    }

    @Test
    public void audioAssetPlaysPausesAndSeeks() throws Exception {
        // Every media source is reported as 5000 ms long with no preparation delay, so playback
        // starts at once and the position follows the looper's clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        assertEquals(Arrays.asList(map("success", true)), call("onCallNativeAudioPlayer", "audioVideoByteData", "sounds/chime.wav"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(1000, position());

        call("pauseAudioPlay");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // While paused, the clock moves 1000 ms but the position stays at 1000.
        assertEquals(1000, position());
        // Slider value 2 places the player at 2000, and forward 1 then adds 1000 to give 3000, so
        // both arguments count in seconds.
        call("callUpdateSliderBarData", "audioSliderSeekBar", 2);
        call("callUpdateSliderForward", "audioSliderForward", 1);
        assertEquals(3000, position());
        call("resumeAudioPlay");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Resumed at 3000, another 500 ms of clock gives 3500.
        assertEquals(3500, position());
        // Pausing the manager tells Dart the player paused: the newest outgoing call must be
        // audioPlayerEvent with the argument "PAUSE".
        manager.onPause();
        MethodCall told = dart.sentToDart.get(dart.sentToDart.size() - 1);
        assertEquals("audioPlayerEvent PAUSE", told.method + " " + told.arguments);

        // An asset that cannot be opened still answers, with success false and a non-empty reason.
        Map<?, ?> missing = (Map<?, ?>) call("onCallNativeAudioPlayer", "audioVideoByteData", "sounds/none.wav").get(0);
        assertEquals(false, missing.get("success"));
        assertTrue(String.valueOf(missing.get("reason")).length() > 0);
        call("stopAudioPlay");
        assertEquals(0, position());

        // getVideoBytes returns the raw bytes of the named asset under flutter_assets, even for an
        // audio file.
        Map<?, ?> video = (Map<?, ?>) call("getVideoBytes", "videoAssetPath", "sounds/chime.wav").get(0);
        assertArrayEquals(asset("flutter_assets/sounds/chime.wav"), (byte[]) video.get("byteData"));
    }

    @Test
    public void pollAnswerIsStoredAndShown() {
        Gson gson = new Gson();
        // Both polls are stored before HubEventActivity opens, so its list is built with p1 then
        // p2; poll rows start at child 1, so p2 is child 2.
        SettingsController.addToPollList(context, gson.fromJson("{\"poll_id\":\"p1\",\"question\":\"Lunch at noon?\"}", Poll.class));
        SettingsController.addToPollList(context, gson.fromJson("{\"poll_id\":\"p2\",\"question\":\"Movie night?\"}", Poll.class));
        ActivityController<HubEventActivity> screen = Robolectric.buildActivity(HubEventActivity.class).setup();
        LinearLayout list = screen.get().findViewById(R.id.pollList);
        assertEquals("Movie night?\nNot answered yet", ((TextView) list.getChildAt(2)).getText().toString());

        // Only the poll with the matching poll_id is marked; p1 stays unanswered.
        assertEquals(Arrays.asList(map("success", true)), call("setPollAnswer", "poll_id", "p2", "is_answer", true));
        ArrayList<Poll> stored = SettingsController.getPolls(context);
        assertFalse(stored.get(0).isAnswered());
        assertTrue(stored.get(1).isAnswered());
        // The open screen's row changes without the activity being rebuilt.
        assertEquals("Movie night?\nAnswered", ((TextView) list.getChildAt(2)).getText().toString());
        screen.pause().stop().destroy();

        // The stored list, now carrying p2's answer, is handed to PollActivity as the "polls"
        // extra.
        Intent notified = new Intent(context, PollActivity.class).putParcelableArrayListExtra("polls", stored);
        PollActivity polls = Robolectric.buildActivity(PollActivity.class, notified).setup().get();
        LinearLayout shown = polls.findViewById(R.id.pollList);
        assertEquals("Lunch at noon?\nNot answered yet", ((TextView) shown.getChildAt(1)).getText().toString());
        assertEquals("Movie night?\nAnswered", ((TextView) shown.getChildAt(2)).getText().toString());
    }

    @Test
    public void groupTourWifiAndFeatured() {
        // The confirmation reply waits for the dialog, so answers is checked only after press.
        List<Object> answers = call("askTourConfirmation", "tourName", "Old town");
        assertEquals("Join the tour Old town?", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(map("confirmation", true)), answers);
        // While a launched tour is running, startScreen leaves the page on "tourMenu"; after
        // cancelTour the same request switches it to "selectTour".
        manager.launchTour(map("tour_id", "t1"));
        manager.startScreen("selectTour");
        assertEquals("tourMenu", dart.screen);
        manager.cancelTour();
        manager.startScreen("selectTour");
        assertEquals("selectTour", dart.screen);
        call("openWifiSettings");
        // openWifiSettings starts an activity with the wifi network picker action.
        assertEquals(WifiManager.ACTION_PICK_WIFI_NETWORK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        call("openFeaturedContent", "data", "{\"content_id\":\"c4\",\"title\":\"Roof garden\"}");
        // The JSON text reaches Dart unchanged as the argument of the openContent call.
        assertEquals("{\"content_id\":\"c4\",\"title\":\"Roof garden\"}", pushed("openContent").arguments);

        List<String> menus = new ArrayList<>();
        // Collects the DATA extra of each local "broadcast_menu_selected" broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                menus.add(intent.getStringExtra("DATA"));
            }
        }, new IntentFilter("broadcast_menu_selected"));
        call("featureEventClicked", "data", "{\"event_id\":\"e1\",\"event_name\":\"Quiz night\"}");
        // Empty JSON still broadcasts, so two clicks give two entries; only the first carries view
        // "events" and the event's fields.
        call("featureEventClicked", "data", "{}");
        assertEquals(2, menus.size());
        assertTrue(menus.get(0), menus.get(0).contains("\"view\":\"events\"") && menus.get(0).contains("\"event_name\":\"Quiz night\""));
        assertFalse(menus.get(1).contains("event_name"));
    }

    @Test
    public void translationWithoutModelAnswersFailure() {
        // With no model, translating to fr fails with this reason, and downloadLanguage gives the
        // same answer; translating to en returns the message unchanged as a success.
        assertEquals(Arrays.asList(map("status", "failure", "reason", "No translation model for en to fr can be had here")),
                call("translateMessage", "message", "Good morning", "langCode", "fr"));
        assertEquals(Arrays.asList(map("status", "success", "translatedMessage", "Good morning")),
                call("translateMessage", "message", "Good morning", "langCode", "en"));
        assertEquals(Arrays.asList(map("status", "failure", "reason", "No translation model for en to fr can be had here")),
                call("downloadLanguage", "langCode", "fr"));
        // Without langCode the call is never answered.
        assertEquals(0, call("translateMessage", "message", "Good morning").size());
        // The flag is written where SettingsController.isTranslationNeeded reads it back.
        call("setTranslateBool", "isTranslationNeeded", true);
        assertTrue(SettingsController.isTranslationNeeded(context));
    }

    @Test
    public void popupWithCallbackAnswersTheButtonPressed() {
        // With isCallBackRequired, nothing is answered until a button is pressed; an empty title
        // is accepted.
        List<Object> answers = call("displayPopup", "message", "Leave the tour?", "title", "", "type", "confirmation",
                "isCallBackRequired", true);
        assertTrue(answers.isEmpty());
        assertEquals("Leave the tour?", press(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Arrays.asList(map("confirmation", true)), answers);

        // A success-type popup with a callback answers too; the negative button gives confirmation
        // false.
        answers = call("displayPopup", "message", "Share your place?", "type", "success", "isCallBackRequired", true);
        assertEquals("Share your place?", press(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(Arrays.asList(map("confirmation", false)), answers);

        // Without isCallBackRequired no answer comes, even though the dialog shows and is pressed.
        assertTrue(call("displayPopup", "message", "Saved", "type", "success").isEmpty());
        assertEquals("Saved", press(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void checkInAndOrderStatusAnswerFromTheirBroadcasts() throws Exception {
        // isUserCheckedIn holds its reply until a "user_check_in" broadcast arrives, which turns
        // the boolean user_status into "1" or "0".
        List<Object> answers = call("isUserCheckedIn");
        assertTrue(answers.isEmpty());
        Intent checkIn = new Intent("user_check_in").putExtra("user_status", true)
                .putExtra("space_id", "s7").putExtra("space_name", "Lobby");
        LocalBroadcastManager.getInstance(context).sendBroadcast(checkIn);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(map("user_status", "1", "space_id", "s7", "space_name", "Lobby")), answers);
        // isQuickCheckedIn answers at once from the state the check-in broadcast saved.
        assertEquals(Arrays.asList(map("checked_in_state", true, "checked_in_space_name", "Lobby", "checked_in_space_id", "s7")),
                call("isQuickCheckedIn"));

        // a call in between leaves the pending question to be answered by the check-out
        answers = call("isUserCheckedIn");
        call("getAppVersionName");
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("user_check_in")
                .putExtra("user_status", false).putExtra("space_id", "").putExtra("space_name", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // Check-out answers "0" with empty strings and clears checked_in_state in preferences.
        assertEquals(Arrays.asList(map("user_status", "0", "space_id", "", "space_name", "")), answers);
        assertFalse(PreferencesUtils.getBoolPreferenceValue(context, "checked_in_state"));

        // checkOrderStatus is answered by the first push with data_type "45", where success is the
        // string "true" and data holds the push as JSON.
        answers = call("checkOrderStatus");
        Map<String, String> push = new HashMap<>();
        push.put("data_type", "45");
        push.put("order_no", "9");
        push.put("title", "Order ready");
        push.put("body_data", "Collect at desk");
        new ProcessPushPayLoad(context, push).processPayLoad();
        shadowOf(Looper.getMainLooper()).idle();
        new ProcessPushPayLoad(context, push).processPayLoad();
        shadowOf(Looper.getMainLooper()).idle();
        // The second identical push adds no answer, so the pending reply is used only once.
        assertEquals(1, answers.size());
        assertTrue(((Map<?, ?>) answers.get(0)).get("data").toString().contains("\"order_no\":\"9\""));
        assertEquals("true", ((Map<?, ?>) answers.get(0)).get("success"));
    }

    @Test
    public void configGetsBothFontsAndTheBaseUrls() throws Exception {
        // A new engine's background load pushes onConfigureInitialize to Dart when it ends; this
        // waits up to 300 rounds of 10 ms for that push.
        for (int i = 0; i < 300 && pushed("onConfigureInitialize") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answer is bold font bytes, regular font bytes, the package name twice, the API base
        // URL, the base URL, and then a Float; pushed to Dart, it must equal the same list.
        List<?> config = (List<?>) call("onConfigureInitialize").get(0);
        assertArrayEquals(asset("fonts/font_bold.ttf"), (byte[]) config.get(0));
        assertArrayEquals(asset("fonts/font_regular.ttf"), (byte[]) config.get(1));
        assertEquals(Arrays.asList("com.g.hubbub", "com.g.hubbub", "https://service.example/app_api/", "https://service.example/"),
                config.subList(2, 6));
        assertTrue(config.get(6) instanceof Float);
        assertEquals(config, pushed("onConfigureInitialize").arguments);
        // the config file is copied into the app's files
        assertEquals(new File(context.getFilesDir(), "app_config_json").getPath(), manager.loadConfigJSONFromAsset());

        // asked before a new engine's background load, Dart's answer is not the list being filled
        List<Runnable> background = new ArrayList<>();
        // AsyncTask work is captured instead of run, so the new engine's load stays pending until
        // background.get(0).run().
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        FlutterScreenManager fresh = new FlutterScreenManager();
        fresh.initFlutterEngine(context, "com.g.hubbub");
        dart = fresh.flutterEngine.getDartExecutor();
        // Asked before the load runs, Dart gets an empty list that the load never fills; a later
        // call gets all 7 entries.
        List<?> early = (List<?>) call("onConfigureInitialize").get(0);
        background.get(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, early.size());
        assertEquals(7, ((List<?>) call("onConfigureInitialize").get(0)).size());
    }

    private MethodCall pushed(String method) {
        // Scans a copy of sentToDart and returns the first, oldest, call with that method name, or
        // null when there is none.
        for (MethodCall c : new ArrayList<>(dart.sentToDart)) {
            if (c.method.equals(method)) return c;
        }
        return null;
    }

    private byte[] asset(String path) throws Exception {
        // try-with-resources closes the asset stream after all bytes are read.
        try (InputStream in = context.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void packageScanResultReachesTheScanOnce() {
        // package_list names the recipients; the fragment's view is a single TextView that names
        // them.
        Bundle names = new Bundle();
        names.putStringArrayList("package_list", new ArrayList<>(Arrays.asList("Alex", "Sam")));
        MailScanFragment scan = new MailScanFragment();
        scan.setArguments(names);
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, scan).commitNow();
        TextView status = (TextView) scan.getView();
        assertEquals("Looking for packages for Alex, Sam", status.getText().toString());

        // The scan goes through the primary delegate, not the secondary one, so dart is switched
        // before reading its packageScan request and before call().
        dart = ((FlutterScreenManager) HubbubApplication.getInstance().getFlutterDelegate()).flutterEngine.getDartExecutor();
        MethodCall asked = dart.sentToDart.get(dart.sentToDart.size() - 1);
        assertEquals("packageScan [Alex, Sam]", asked.method + " " + asked.arguments);
        call("packageScanResult", "result", true);
        assertEquals("A package is waiting for Alex, Sam", status.getText().toString());
        // A second result, even false, leaves the text as the first result set it.
        call("packageScanResult", "result", false);
        assertEquals("A package is waiting for Alex, Sam", status.getText().toString());
    }
}
