/*
 * Subclasses must set flutterDelegate. The lifecycle methods skip a null delegate, but the
 * handlers that start screens use it directly. Dart's requests become native activities, dialogs,
 * window flags or further screens on the same delegate. This activity owns at most one progress
 * dialog and one order-status receiver, and releases both in onDestroy.
 */
package com.g.hubbub.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutter.BroadcastStatusCallBack;
import com.g.hubbub.flutter.ConfirmationDialogCallback;
import com.g.hubbub.flutter.FlutterScreenManager;
import com.g.hubbub.flutter.utils.FlutterUtils;
import com.g.hubbub.flutterm.FlutterDelegate;
import com.g.hubbub.flutterm.InterfaceFlutterScreenManager;
import com.g.hubbub.retrofit.model.Community;
import com.g.hubbub.retrofit.model.FeaturedContentModel;
import com.g.hubbub.retrofit.model.NetworkSelectionModel;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.service.CheckinController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen showing Flutter content: what Dart asks of the app is done with the app's own screens
 * and dialogs. Subclasses pick the delegate and attach its view.
 */
public abstract class FlutterHostActivity extends AppCompatActivity implements InterfaceFlutterScreenManager {

    /**
     * The delegate is app-wide and may be shared with other activities on the same engine. For
     * that reason it is bound to this activity again on every resume.
     */
    protected FlutterDelegate flutterDelegate;
    /**
     * At most one dialog exists at a time, because showProgressSpinner dismisses the old one
     * first.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only while a registration is still waiting for its one push.
     */
    private BroadcastReceiver orderStatusReceiver;

    @Override
    protected void onStart() {
        super.onStart();
        if (flutterDelegate != null) flutterDelegate.onStart();
    }

    /** Back in front, this screen is again the one its engine's Dart calls act on. */
    @Override
    protected void onResume() {
        super.onResume();
        if (flutterDelegate != null) {
            flutterDelegate.initEngineAndMethodChannel(this, FlutterUtils.getFlutterBridge());
            flutterDelegate.onResume();
        }
    }

    @Override
    protected void onPause() {
        // The delegate is paused and stopped before the activity itself. On start and resume the
        // order is the reverse, with the activity going first.
        if (flutterDelegate != null) flutterDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (flutterDelegate != null) flutterDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered and the spinner dismissed here, so neither stays tied to a
        // destroyed activity.
        if (orderStatusReceiver != null) unregisterReceiver(orderStatusReceiver);
        hideProgressSpinner();
        super.onDestroy();
    }

    @Override
    public void closeCurrentScreen() {
        finish();
    }

    @Override
    public void chatLeft(String conversationId) {
        SettingsController.removeCommunity(this, conversationId);
    }

    @Override
    public void openWebPage(String url, MethodChannel.Result result) {
        // Opens the page in the app's own browser screen rather than inside Flutter.
        startActivity(new Intent(this, BrowserActivity.class).putExtra("URL", url));
    }

    @Override
    public void showProgressSpinner(String message) {
        hideProgressSpinner();
        // The dialog is indeterminate and not cancelable, so it stays until hideProgressSpinner or
        // onDestroy dismisses it.
        progressDialog = ProgressDialog.show(this, null, message, true, false);
    }

    @Override
    public void hideProgressSpinner() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void displaySweetAlertPopup(String message, int type) {
        // The only button is OK, which just closes the dialog.
        new AlertDialog.Builder(this).setTitle(popupTitle(type)).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Maps the FlutterScreenManager type constants to titles. Any other value gives null, which
     * leaves the dialog without a title.
     */
    private String popupTitle(int type) {
        switch (type) {
            case FlutterScreenManager.SUCCESS_TYPE:
                return "Done";
            case FlutterScreenManager.ERROR_TYPE:
                return "Error";
            case FlutterScreenManager.WARNING_TYPE:
                return "Warning";
            default:
                return null;
        }
    }

    /** Back to the start: the splash screen leads on to the dashboard, with a fresh task. */
    @Override
    public void goToHomeScreen(boolean relaunch) {
        Intent intent = new Intent(this, SplashActivity.class);
        // Clearing the task removes every activity of the app, so back from the new home screen
        // cannot come back to this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    public void checkDevicePermissions() {
        // Only fine location is requested, with request code 1.
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
    }

    /** The next order-status push (its payload) answers the callback, once. */
    @Override
    public void registerBroadcastForOrderStatus(BroadcastStatusCallBack callBack) {
        // A second registration replaces the first one, whose callback is then never answered.
        if (orderStatusReceiver != null) unregisterReceiver(orderStatusReceiver);
        orderStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first push makes the callback fire only once. Clearing the
                // field stops onDestroy from unregistering the receiver a second time.
                unregisterReceiver(this);
                orderStatusReceiver = null;
                callBack.notifcationReceived(intent.getStringExtra("payload"));
            }
        };
        IntentFilter filter = new IntentFilter("com.heyhub.homegroup.notification.orderstatus");
        // The export flag exists from API 33 on, and RECEIVER_NOT_EXPORTED keeps other apps'
        // broadcasts out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(orderStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderStatusReceiver, filter);
        }
    }

    @Override
    public void updateProfilePicture() {
    }

    @Override
    public void notifyUserQueueWaitEnd(String localNotificationDate) {
        Toast.makeText(this, "Your wait in the queue ends " + localNotificationDate, Toast.LENGTH_LONG).show();
    }

    /** A list of the people's names (person_list is a JSON list of people with user_name). */
    @Override
    public void showPeopleList(String title, String personListJson) {
        List<Map<String, Object>> people = new Gson().fromJson(personListJson,
                new TypeToken<List<Map<String, Object>>>() {
                }.getType());
        ArrayList<String> names = new ArrayList<>();
        // A null JSON string gives no people and an empty list. A person without user_name is
        // listed as the text null, because that is what String.valueOf returns for a null object.
        if (people != null) {
            for (Map<String, Object> person : people) {
                names.add(String.valueOf(person.get("user_name")));
            }
        }
        // The names are shown only, because tapping one does nothing.
        new AlertDialog.Builder(this).setTitle(title).setItems(names.toArray(new String[0]), null)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void openQueueManagementNativeScreen(String apiData) {
        flutterDelegate.startScreenWithData("queue_management", apiData);
    }

    @Override
    public void askTourConfirmation(String tourName, MethodChannel.Result result) {
        // The dialog is not cancelable, so Dart's pending result is always answered, with
        // confirmation true or false.
        new AlertDialog.Builder(this).setMessage("Join the tour " + tourName + "?")
                .setPositiveButton(android.R.string.ok, (d, w) -> result.success(confirmation(true)))
                .setNegativeButton(android.R.string.cancel, (d, w) -> result.success(confirmation(false)))
                .setCancelable(false).show();
    }

    /**
     * Builds the map Dart reads, for example {confirmation: true}.
     */
    private static Map<String, Object> confirmation(boolean confirmed) {
        Map<String, Object> response = new HashMap<>();
        response.put("confirmation", confirmed);
        return response;
    }

    @Override
    public void goNormal() {
        // Clearing FLAG_FULLSCREEN brings the status bar back, and goFullScreen hides it again by
        // adding the flag.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void goFullScreen() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * This toggles the soft keyboard, so it is shown if hidden and hidden if shown.
     */
    @Override
    public void openSmartBoard() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void showConfirmationSweetDialog(String message, int type, ConfirmationDialogCallback callback) {
        // The dialog is not cancelable, so back or an outside tap cannot close it without calling
        // onConfirm or onReject.
        new AlertDialog.Builder(this).setTitle(popupTitle(type)).setMessage(message)
                .setPositiveButton(android.R.string.ok, (d, w) -> callback.onConfirm())
                .setNegativeButton(android.R.string.cancel, (d, w) -> callback.onReject())
                .setCancelable(false).show();
    }

    @Override
    public void networkSelected(NetworkSelectionModel networkData) {
        SettingsController.setAnyString(this, "network_id", networkData.getNetworkId());
    }

    @Override
    public void replyToPost(String data) {
        flutterDelegate.startScreenWithData("reply_to_post", data);
    }

    /** The story viewer with the stories (a JSON list); a negative index starts at the first. */
    @Override
    public void showStories(String storiesJson, int index) {
        ArrayList<HubStory> stories = new Gson().fromJson(storiesJson, new TypeToken<ArrayList<HubStory>>() {
        }.getType());
        Intent intent = new Intent(this, ViewStoryActivity.class);
        intent.putParcelableArrayListExtra("hubStories", stories);
        // A negative index is raised to 0, so -1 starts at the first story.
        intent.putExtra("startIndex", Math.max(index, 0));
        startActivity(intent);
    }

    @Override
    public void initiateCheckInProcess() {
        new CheckinController(this).checkScanResults();
    }

    @Override
    public void launchChangeEmailIdFlow() {
        flutterDelegate.startScreen("change_email");
    }

    @Override
    public void showUserProfile(String userId) {
        startActivity(new Intent(this, ViewPublicProfileActivity.class).putExtra("VIEW_USER_ID", userId));
    }

    @Override
    public void openCommunity(String communityJson) {
        Chat chat = new Gson().fromJson(communityJson, Chat.class);
        // A null or unparsable JSON string gives a null chat, and then nothing opens.
        if (chat != null) launchCommunityChatActivity(this, chat);
    }

    @Override
    public void openFeaturedContent(FeaturedContentModel featuredContentModel) {
        flutterDelegate.openContent(featuredContentModel);
    }

    @Override
    public void launchPrivateChatActivity(Context context, String userId, String title, String conversationId) {
        // The given context only builds the intent; this activity is the one that starts it.
        Intent intent = new Intent(context, PrivateMessageConversationActivity.class);
        intent.putExtra("VIEW_USER_ID", userId);
        intent.putExtra("CONVERSATION_ID", conversationId);
        intent.putExtra("CONVERSATION_NAME", title);
        startActivity(intent);
    }

    @Override
    public void openServiceDesk(String serviceDeskData) {
        flutterDelegate.startScreenWithData("service_desk", serviceDeskData);
    }

    @Override
    public void packageDetailsSubmitted() {
        // Closing the screen is the whole response to a submitted package.
        closeCurrentScreen();
    }

    @Override
    public void launchCommunityChatActivity(Context context, Chat chat) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("communityId", chat.getChatId());
        intent.putExtra("community", new Gson().toJson(chat));
        // True only when this screen uses the main delegate, so the chat opens on the same engine;
        // otherwise it opens on the second engine.
        intent.putExtra("main_engine", flutterDelegate == HubbubApplication.getInstance().getFlutterDelegate());
        startActivity(intent);
    }

    @Override
    public void openCreateStoryPage(String hubId, MethodChannel.Result result) {
        flutterDelegate.startScreenWithData("create_story", hubId);
    }

    @Override
    public void createPost(Community community, MethodChannel.Result result) {
        // Without a community, an empty hub id is sent.
        flutterDelegate.startScreenWithData("create_post", community == null ? "" : community.getHubId());
    }
}
