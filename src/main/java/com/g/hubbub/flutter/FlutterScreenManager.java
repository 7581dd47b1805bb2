/*
 * Hosts one Flutter engine for the app and bridges it to native Android screens over a single
 * method channel. setupFlutterEngine creates the engine, starts the default Dart entrypoint and
 * caches the engine. It then opens the channel, starts a background load of font bytes and config
 * values, and routes every Dart call through handleNativeCallbacksFromFlutter. That dispatcher
 * reads the call arguments, acts through screenManagerInterface, preferences, audio or translation
 * helpers, and may answer through the MethodChannel.Result. Native-to-Dart traffic uses
 * invokeMethod, and some calls wait in queuedMethods until Dart reports the matching page load.
 * Several answers are deferred: a Result kept in a field such as checkInResult, webPageResult or
 * chatJoinResult is completed later by a broadcast, a web page response or a screen launch, then
 * cleared.
 */
package com.g.hubbub.flutter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.controllers.PreferencesUtils;
import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.controllers.UploadBioController;
import com.g.hubbub.flutter.utils.FlutterUtils;
import com.g.hubbub.flutterm.Content;
import com.g.hubbub.flutterm.ConversationModel;
import com.g.hubbub.flutterm.FlutterBridge;
import com.g.hubbub.flutterm.FlutterDelegate;
import com.g.hubbub.flutterm.InterfaceFlutterScreenManager;
import com.g.hubbub.fragments.HubEventFragment;
import com.g.hubbub.fragments.MailScanFragment;
import com.g.hubbub.model.FeaturedEventModel;
import com.g.hubbub.retrofit.model.Community;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.EditProfileResponse;
import com.g.hubbub.retrofit.model.FeaturedContentModel;
import com.g.hubbub.retrofit.model.NetworkSelectionModel;
import com.g.hubbub.retrofit.model.RegisterModel;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.retrofit.model.hub.Poll;
import com.g.hubbub.service.ProcessSilentPushUtils;
import com.g.hubbub.utils.AudioCommands;
import com.g.hubbub.utils.AudioUtility;
import com.g.hubbub.utils.FlutterMessengerUtility;
import com.g.hubbub.utils.HubDimensionCheckEventHandler;
import com.g.hubbub.utils.KeyboardVisibilityUtility;
import com.g.hubbub.utils.PushType;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.g.hubbub.utils.VideoUtility;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * FlutterDelegate implementation that owns the engine, its channel and the pending Dart replies;
 * an instance is only useful after initFlutterEngine and initEngineAndMethodChannel have both run.
 */
public class FlutterScreenManager implements FlutterDelegate {
    public static String TAG = "FlutterScreenManager";
    /**
     * Channel name that both the native and Dart sides must register under, or no calls pass
     * between them.
     */
    public final String ANDROID_FLUTTER_CHANNEL = "heyhub_method_channel";
    /**
     * Stays null until setupFlutterEngine runs with a non-null context; most outbound methods
     * check it and silently do nothing while it is null.
     */
    public MethodChannel methodChannel;
    public InterfaceFlutterScreenManager screenManagerInterface;
    public FlutterEngine flutterEngine;
    public FlutterView flutterView;
    public Context context;
    /**
     * Pending reply for an isUserCheckedIn call, answered once by onCheckInStatusReceived and then
     * set back to null.
     */
    public MethodChannel.Result checkInResult;
    public String appId;
    public FlutterBridge flutterBridge;
    /**
     * Calls held by callSynchronously until flushQueuedMethods sees a page load with the same
     * identifier, or until they are older than 6000 ms.
     */
    public ArrayList<QueueMethod> queuedMethods = new ArrayList<>();
    /**
     * Set by launchTour and cleared by cancelTour or by startScreen; while set, startScreen swaps
     * "selectTour" for "tourMenu".
     */
    public boolean tourActive;
    /**
     * Replaced as a whole list on the main thread when the background config load finishes; until
     * then onConfigureInitialize returns this empty list.
     */
    public List<Object> configParams = new ArrayList();
    /**
     * Static, so the most recent initEngineAndMethodChannel call on any instance decides which
     * controller openWifiSettings uses.
     */
    public static GroupTourController groupTourController;
    public FlutterMessengerUtility flutterMessengerUtility;
    public KeyboardVisibilityUtility keyboardVisibilityUtility;
    /**
     * Pending reply for an openWebPage call, answered and cleared by onWebPageResponse.
     */
    public MethodChannel.Result webPageResult;
    /**
     * Dialog type codes handed to screenManagerInterface; displayPopup only chooses between
     * SUCCESS_TYPE, CONFIRMATION_TYPE and WARNING_TYPE.
     */
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int CONFIRMATION_TYPE = 8;
    public static final int WARNING_TYPE = 3;
    public static final int SUCCESS_TYPE = 2;
    public static final int CUSTOM_IMAGE_TYPE = 4;
    public static final int PROGRESS_TYPE = 5;
    public static final int SKIP_TYPE = 6;
    public static final int BIO_TYPE = 7;


    /**
     * Returns true only when the string parses as a URL and converts to a URI; "audio/intro.mp3"
     * has no protocol and gives false, while a string with an http or https scheme gives true, and
     * null also gives false because the constructor throws.
     */
    public static boolean isWebUrl(String url){
        try {
            new URL(url).toURI();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * Appends a tab after every argument, so ("a", "b") logs "a\tb\t"; a null array logs an empty
     * line and a null element is written as "null".
     */
    public final void logMessage(String... args){
        StringBuilder message = new StringBuilder("");
        if(args != null){
            for (String arg : args) {
                message.append(arg).append("\t");
            }
        }
        Log.e("TAGSS", message.toString());
    }

    /**
     * Created in the constructor; if creation throws, the error is only logged, and every later
     * use of the handler sits inside its own try/catch.
     */
    public HubDimensionCheckEventHandler dimensionCheckHandler;
    public FlutterScreenManager(){
        try{
            dimensionCheckHandler =new HubDimensionCheckEventHandler();
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    /**
     * The engineId argument is passed on, but setupFlutterEngine stores the engine in
     * FlutterEngineCache under the fixed key "my_engine_id" either way.
     */
    @Override
    public void initFlutterEngine(Context context, String appId, String engineId) {
        setupFlutterEngine(context, appId, engineId);
    }

    @Override
    public void initFlutterEngine(Context context, String appId) {
        setupFlutterEngine(context, appId, "my_engine_id");
    }

    /**
     * Must run after setupFlutterEngine, because GroupTourController receives the current
     * methodChannel and context values, which are still null before the engine is set up.
     */
    @Override
    public void initEngineAndMethodChannel(InterfaceFlutterScreenManager screenManagerInterface, FlutterBridge flutterBridge) {
        this.flutterBridge = flutterBridge;
        this.screenManagerInterface = screenManagerInterface;
        groupTourController = new GroupTourController(methodChannel, context, this.flutterBridge);
    }

    /**
     * Called only from startScreenWithData after it has checked that currentChat and
     * chatJoinResult are set; the "user_id" entry is compared case-insensitively with the chat id,
     * and when they differ no reply is sent here, and the caller then clears both fields anyway.
     */
    public final void notifyChatJoined(HashMap<String, String> params){
        String chatId = params.get("user_id");
        if(chatId.equalsIgnoreCase(currentChat.getChatId())){
            HashMap<String , Object> result = new HashMap<>();
            result.put("chatGroupJoined", true);
            chatJoinResult.success(result);
        }
    }

    /**
     * Does nothing for a null context. The Dart entrypoint starts before the channel exists, the
     * config load starts before the call handler is set, and its result reaches Dart later through
     * onPostExecute.
     */
    public final void setupFlutterEngine(Context context, String appId, String engineId) {
        if (context != null) {
            this.appId = appId;
            this.context = context;
            flutterEngine = new FlutterEngine(context);
            flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
            FlutterEngineCache.getInstance().put("my_engine_id", flutterEngine);
            if (flutterEngine != null) {
                methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(), ANDROID_FLUTTER_CHANNEL);
                loadFontsAndConfig(methodChannel);
                // The lambda reads the screenManagerInterface field on each call, so an interface
                // set later by initEngineAndMethodChannel is still picked up.
                methodChannel.setMethodCallHandler((call, result) -> {
                    Log.e("TAG", "Method Invoked -->> " + call.method);
                    handleNativeCallbacksFromFlutter(call, result, screenManagerInterface);
                });
                Log.e("TAG", "FLUTTER Initialisation done.");
            try{
                    dimensionCheckHandler.initHubDimensionCheckEventChannel(flutterEngine,context);
                }catch (Exception e){
                    Log.e(TAG,e.getMessage());
                }
            }
        }
    }

    /**
     * Dispatches a Dart call by its method name. Only some cases call result, either at once or
     * later through a stored callback; the others act and return without a reply. Unknown names
     * fall through to the default case, which only logs them.
     */
    public void handleNativeCallbacksFromFlutter(MethodCall call, MethodChannel.Result result, InterfaceFlutterScreenManager screenManagerInterface) {
        String methodCallName = call.method;
        Log.d(TAG , "methodCallName -" + methodCallName );
        switch (methodCallName) {
            case "openHelpDeskPrivateChat":
                Log.d("TAGS" , TAG + " -> openPrivateChat");
                handleOpenHelpDeskChat(call);
                break;

            case "openPrivateChat":
                Log.d("TAGS" , TAG + " -> openPrivateChat");
                handleOpenPrivateChat(call);
                break;

            case "closeDMScreen":
                // Both a non-null and a true "toRefresh" are required; message code 701 goes
                // through the app-wide delegate's messenger utility, and only when that delegate
                // and its utility exist.
                if(call.argument("toRefresh") != null && ((boolean)call.argument("toRefresh")) && HubbubApplication.getInstance().getFlutterDelegate()!= null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null) {
                    HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility()
                            .sendMessageToFlutter(701);
                }
                // A true "isFromNotification" restarts at the splash screen, which also closes the
                // current screen; a false or missing flag just closes the current screen.
                if(call.argument("isFromNotification") != null){
                    if((boolean)call.argument("isFromNotification")){
                        restartToSplash();
                    }
                    else{
                        screenManagerInterface.closeCurrentScreen();
                    }
                }
                else {
                    screenManagerInterface.closeCurrentScreen();
                }
                break;

            case "openChat":
                Log.d("TAGS" , TAG + " -> openChat");
                handleOpenChat(call, result);
                break;

            case "chatLeft":
                // The interface is told first, then Dart receives the same 701 refresh code that
                // closeDMScreen sends.
                screenManagerInterface.chatLeft((String) call.argument("conversationId"));
                if(HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null){
                    HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(701);
                }
                break;

            case "addToCMuteList":
                Log.d("TAGS" , TAG + " -> addToCMuteList");
                handleAddToMuteList(call);
                break;

            case "removeFromCMuteList":
                Log.d("TAGS" , TAG + " -> removeFromCMuteList");
                handleRemoveFromMuteList(call);
                break;

            case "replyToPost":
                Log.d("TAGS" , TAG + " -> replyToPost");
                handleReplyToPost(call);
                break;

            case "userConfirmedEmail":
                handleUserConfirmedEmail(call);
                break;

            case "closeCommunityScreen":
                Log.d("TAGS" , TAG + " -> closeCommunityScreen");
                handleCloseCommunityScreen(call);
                break;

            case "showStory":
                handleShowStory(call);
                break;

            case "showUserProfile":
                Log.d("TAGS" , TAG + " -> showUserProfile");
                handleShowUserProfile(call);
                break;

            case "createNewStory":
                Log.d("TAGS" , TAG + " -> createNewStory");
                handleCreateStory(call, result);
                break;

            case "createNews":
                Log.d("TAGS" , TAG + " -> createNews");
                handleCreateNews(call, result);
                break;

            // Both method names share one handler; the empty reply is sent only after
            // handleUpdateProfile has finished, including any screen change it triggers.
            case "UserUpdateProfileUserUpdateProfile":
            case "UserUpdateProfile":
                handleUpdateProfile(call);
                result.success(new HashMap<String, Object>());
                break;

            case "openWebPage":
                Log.d("TAGS" , TAG + " -> openWebPage");
                // The same result is handed to the interface and also kept in webPageResult, so
                // onWebPageResponse can complete it later.
                screenManagerInterface.openWebPage((String) call.argument("url"), result);
                this.webPageResult = result;
                break;

            case "communityCard":
                Log.d("TAGS" , TAG + " -> communityCard");
                handleCommunityCard(call);
                break;

            case "create_broadcast":
                Log.d("TAGS" , TAG + " -> create_broadcast");
                handleCreateBroadcast(call);
                break;

            // Two method names map to the same resume command.
            case "onCallPlayerToRestartAudio":
            case "resumeAudioPlay":
                AudioUtility.getInstance().audioCommand(AudioCommands.RESUME, null);
                break;

            case "stopAudioPlay":
                AudioUtility.getInstance().audioCommand(AudioCommands.STOP, null);
                break;

            case "pauseAudioPlay":
                AudioUtility.getInstance().audioCommand(AudioCommands.PAUSE, null);
                break;

            case "onCallNativeAudioPlayer":
                Map<String, Object> audioHelperMap = new HashMap<>();
                String data = call.argument("audioVideoByteData");
                // A value that is not a URL is treated as a path inside the bundled Flutter
                // assets: "audio/intro.mp3" becomes "flutter_assets/audio/intro.mp3", while a full
                // http URL is passed through unchanged.
                Object assetPath = !isWebUrl(data) ? "flutter_assets/" + data : data;
                audioHelperMap.put("assetPath", assetPath);
                audioHelperMap.put("context", context);
                audioHelperMap.put("methodChannel", methodChannel);
                audioHelperMap.put("flutterEngine", flutterEngine);
                // The reply to Dart is whatever the PLAY command returns.
                Object response = AudioUtility.getInstance().audioCommand(AudioCommands.PLAY, audioHelperMap);
                result.success(response);
                break;

            case "callUpdateSliderBarData":
                int seekBarValue = (int) call.argument("audioSliderSeekBar");
                Map<String, Object> seekMap = new HashMap<>();
                // Converts the slider value from seconds to milliseconds: 12 becomes a seek to
                // 12000 ms.
                seekMap.put("milliseconds", (seekBarValue * 1000));
                AudioUtility.getInstance().audioCommand(AudioCommands.SEEK, seekMap);
                break;

            case "callUpdateSliderForward":
                int seekForward = (int) call.argument("audioSliderForward");
                // Seeks relative to the current position: a position of 5000 ms and a forward
                // value of 10 give a seek to 15000 ms.
                Map<String, Object> positionMap = (Map<String, Object>) AudioUtility.getInstance().audioCommand(AudioCommands.CURRENT_POSITION, null);
                int currentPosition = (int) positionMap.get("current_position");

                Map<String, Object> forwardSeekMap = new HashMap<>();
                forwardSeekMap.put("milliseconds", (currentPosition + (seekForward * 1000)));
                AudioUtility.getInstance().audioCommand(AudioCommands.SEEK, forwardSeekMap);
                break;

            case "audioRestart":
                Map<String, Object> resetMap = new HashMap<>();
                resetMap.put("milliseconds", 0);
                AudioUtility.getInstance().audioCommand(AudioCommands.SEEK, resetMap);
                break;

            case "packageScanResult":
                // A missing "result" argument leaves the callback pending. A delivered result
                // calls it once and clears it, so later results are ignored until packageScan sets
                // a new callback.
                if(call.argument("result") != null){
                    boolean scanResult = (boolean)call.argument("result");
                    if(scannedResultCallback != null){
                        scannedResultCallback.resultFound(scanResult, packageScanList);
                        scannedResultCallback = null;
                    }
                }
                break;

            case "displaySpinner":
                String message = call.argument("message");
                // A null or empty message falls back to the default spinner text.
                if(message != null && message.length() > 0){
                    if(screenManagerInterface != null)
                        screenManagerInterface.showProgressSpinner(message);
                }
                else{
                    if(screenManagerInterface != null)
                        screenManagerInterface.showProgressSpinner("Please wait...");
                }

                break;

            case "hideSpinner":
                if(screenManagerInterface != null)
                    screenManagerInterface.hideProgressSpinner();

                break;

            case "displayPopup":
                String popupMessage = call.argument("message");
                String title = call.argument("title");
                String type = call.argument("type");
                // "isCallBackRequired" defaults to false when absent; only the true path replies
                // to Dart, through showConfirmationPopup.
                boolean isCallBackRequired = call.argument("isCallBackRequired") != null ? (boolean) call.argument("isCallBackRequired") : false;
                // "type" must be present: "success" maps to SUCCESS_TYPE (2), "confirmation" to
                // CONFIRMATION_TYPE (8), and any other string to WARNING_TYPE (3).
                int popUpType  = type.equals("success") ? SUCCESS_TYPE : type.equals("confirmation")? CONFIRMATION_TYPE:WARNING_TYPE;
                if(screenManagerInterface != null){
                    if(!isCallBackRequired)
                        screenManagerInterface.displaySweetAlertPopup(popupMessage, popUpType);
                    else{
                        showConfirmationPopup(result, popupMessage, popUpType);
                    }
                }
                break;

            case "openCommunity":
                Log.d("TAGS" , TAG + " -> openCommunity");
                handleOpenCommunity(call);
                break;

            case "openDashboardItem":
                Log.d("TAGS" , TAG + " -> openDashboardItem");
                handleOpenDashboardItem(call);
                break;

            case "goToScreen":
                Log.d("TAGS" , TAG + " -> goToScreen");
                handleGoToScreen(call);
                break;

            case "featureEventClicked":
                handleFeatureEventClicked(call);
                break;


            case "openFeaturedContent":
                handleOpenFeaturedContent(call);
                break;

            case "isQuickCheckedIn":
                // Reads the check-in state that the user_check_in broadcast handler stores through
                // SettingsController.
                Map<String, Object> checkInMap = new HashMap<>();
                checkInMap.put("checked_in_state", PreferencesUtils.getBoolPreferenceValue(context, "checked_in_state"));
                checkInMap.put("checked_in_space_name", PreferencesUtils.getPreferenceValue(context, "checked_in_space_name"));
                checkInMap.put("checked_in_space_id", PreferencesUtils.getPreferenceValue(context, "checked_in_space_id"));
                result.success(checkInMap);
                break;

            case "openInbox":
                openEmailApp();
                break;

            case "networkSelected":
                Log.d("TAGS" , TAG + " -> onFlutterPageLoad");
                handleNetworkSelected(call);
                break;

            case "onFlutterPageLoad":
                Log.d("TAGS" , TAG + " -> onFlutterPageLoad");
                // Sends and removes the queued calls for this page; see flushQueuedMethods.
                flushQueuedMethods((String) call.argument("pageName"));
                break;

            case "package_details_submitted":
                onPackageDetailsSubmitted();
                break;

            case "registrationCompleted":
                screenManagerInterface.goToHomeScreen(false);
                break;

            case "changeEmailId":
                launchChangeEmailFlow();
                break;

            case "getAppVersionName":
                Map<String, Object> versionMap = new HashMap<>();
                versionMap.put("version_name", ToolsAndFunctions.getVersionName(context));
                result.success(versionMap);
                break;

            case "getMuteList":
                handleGetMuteList(result);
                break;

            case "openNativeMap":
                openNativeMap(call);
                break;

            case "composeEmail":
                if(call.argument("email") != null && call.argument("subject") != null)
                    composeEmail((String) call.argument("email"), (String) call.argument("subject"));
                break;


            case "openDialer":
                openDialer((String) call.argument("phone_number"));
                break;

            case "openReportingScreen":
                openReportingScreen((String) call.argument("service_desk"));
                break;

            case "checkDeviceStatus":
                if(screenManagerInterface != null)
                screenManagerInterface.checkDevicePermissions();
                break;

            case "checkOrderStatus":
                // The reply is deferred until the interface delivers an order status notification
                // to the callback, which then completes result with the data and a "true" success
                // string.
                screenManagerInterface.registerBroadcastForOrderStatus(new BroadcastStatusCallBack(result) {
                    @Override
                    public void notifcationReceived(String data) {
                        HashMap<String, Object> response = new HashMap<>();
                        response.put("data", data);
                        response.put("success", "true");
                        result.success(response);
                    }
                });
                break;

            case "decreaseNotificationCount":
                // The count arrives as a string and is parsed with Integer.valueOf, so a
                // non-numeric value throws NumberFormatException out of the handler.
                if(call.argument("byCount") != null)
                    SettingsController.decreaseNotificationCount(context, "user_profile", Integer.valueOf((String) call.argument("byCount")));
                // The dashboard tabs are refreshed whether or not a count was given.
                if (IntroMainDashboard.getInstance() != null) IntroMainDashboard.getInstance().updateNotificationInTabs();
                break;

            case "getUnreadMessageCount":
                if(call.argument("unreadMessageCount") != null)
                    SettingsController.updateNotificationCount(context, "user_profile", Integer.valueOf((String) call.argument("unreadMessageCount")));
                if (IntroMainDashboard.getInstance() != null) IntroMainDashboard.getInstance().updateNotificationInTabs();
                break;

            case "openMediaWithUrl":
                openMedia((String) call.argument("mediaUrl"), (String)call.argument("thumbnailUrl"), (Boolean)call.argument("isPhoto"));
                break;

            case "translateMessage":
                if(call.argument("message") != null && call.argument("langCode") != null)
                    translateMessage(result, (String) call.argument("message"), (String) call.argument("langCode"), TranslateLanguage.ENGLISH);
                break;

            case "setTranslateBool":
                // The argument is unboxed directly, so this case needs "isTranslationNeeded" to be
                // present.
                boolean isTranslationNeeded = (boolean)call.argument("isTranslationNeeded");
                SettingsController.setTranslationNeeded(context, isTranslationNeeded);
                break;

            case "downloadLanguage":
                if(call.argument("langCode") != null)
                    downloadTranslationModel(result, (String) call.argument("langCode"));
                break;

            case "helpDeskData":
                Map<String, Object> helpDeskMap = new HashMap<>();
                // These lookup cases each reply with a one-entry map filled from flutterBridge,
                // which is only set by initEngineAndMethodChannel.
                helpDeskMap.put("responseObject", flutterBridge.getHelpDeskData(context));
                result.success(helpDeskMap);
                break;

            case "locationData":
                Map<String, Object> locationMap = new HashMap<>();
                locationMap.put("responseObject", flutterBridge.getUserLocations(context));
                result.success(locationMap);
                break;

            case "getUserGroupId":
                Map<String, Object> userGroupIdMap = new HashMap<>();
                userGroupIdMap.put("user_group_id", flutterBridge.getUserGroupId(context));
                result.success(userGroupIdMap);
                break;

            case "getNetworkId":
                Map<String, Object> networkIdMap = new HashMap<>();
                networkIdMap.put("network_id", flutterBridge.getNetworkId(context));
                result.success(networkIdMap);
                break;

            case "getProfilePic":
                Map<String, Object> profilePicMap = new HashMap<>();
                profilePicMap.put("profile_pic_url", flutterBridge.getProfilePicURL(context));
                result.success(profilePicMap);
                break;

            case "profilePictureUpdated":
                // Only a non-empty URL is stored, and the native profile picture is refreshed
                // after it is saved.
                if(call.argument("profile_url") != null && !TextUtils.isEmpty((CharSequence) call.argument("profile_url"))){
                    SettingsController.setProfilePicURL(context, (String) call.argument("profile_url"));
                    screenManagerInterface.updateProfilePicture();
                }
                break;

            case "getAuthKey":
                Map<String, Object> authKeyMap = new HashMap<>();
                authKeyMap.put("auth_key", flutterBridge.getAuthKey(context));
                result.success(authKeyMap);
                break;

            case "getUserName":
                Map<String, Object> userNameMap = new HashMap<>();
                userNameMap.put("user_name", flutterBridge.getUserName(context));
                result.success(userNameMap);
                break;

            case "getUserId":
                Map<String, Object> userIdMap = new HashMap<>();
                userIdMap.put("user_id", flutterBridge.getUserId(context));
                result.success(userIdMap);
                break;

            case "getString":
                String stringKey = call.argument("string_key");
                String stringVal = getStringResource(stringKey);
                Map<String, Object> stringMap = new HashMap<>();
                stringMap.put("string_val", stringVal);
                result.success(stringMap);
                break;

            case "getPrefData":
                String key = call.argument("pref_key");
                // getPrefValue never returns null, so Dart gets an empty string for a missing or
                // blank key.
                String value = getPrefValue(key);
                Map<String, Object> prefMap = new HashMap<>();
                prefMap.put("pref_data", value);
                result.success(prefMap);
                break;

            case "setPrefData":
                savePrefData((String) call.argument("pref_key"), (String) call.argument("pref_data"));
                result.success(new HashMap<String, Object>());
                break;

            case "removePrefData":
                // Stores an empty string under the key instead of deleting it, and sends no reply.
                savePrefData((String) call.argument("pref_key"), "");
                break;

            case "getEndPoint":
                Map<String, Object> endPointMap = new HashMap<>();
                // The same two address values that loadFontsAndConfig places at positions 4 and 5
                // of the config list.
                endPointMap.put("base_url", "https://service.example/app_api/");
                endPointMap.put("server_url", "https://service.example/");
                result.success(endPointMap);
                break;

            case "getLoginDetail":
                handleGetLoginDetail(result);
                break;

            case "logOutNow":
                SettingsController.logoutUser(context);
                break;

            case "LoadConfigCompleted":
                // Local broadcast that native listeners use to learn Dart has finished its config
                // load.
                Intent configIntent = new Intent("flutterConfigCompleted");
                LocalBroadcastManager.getInstance(context).sendBroadcast(configIntent);
                logMessage("FlutterScreenManager -> ", "LoadConfigCompleted");
                break;

            case "sendEventNotification":
                sendEventNotification();
                break;

            case "openEndGateLocalNotification":
                Log.d("TAGS" , TAG + " -> CallQueueEndNotfication called-");
                screenManagerInterface.notifyUserQueueWaitEnd((String) call.argument("localNotificationDate"));
                break;

            case "getConnectedWiFiInfo":
                break;

            case "setRegisterUser":
                handleSetRegisterUser(call);
                break;

            case "showPeopleList":
                screenManagerInterface.showPeopleList((String) call.argument("title"), (String) call.argument("person_list"));
                break;

            case "setPollAnswer":
                // Marks the first poll whose id matches and saves the whole list back even when
                // nothing matched. A fresh HubEventFragment is created just to call setPollUI; if
                // that call fails, the reply reports false although the poll state was already
                // saved.
                HashMap<String, Object> pollMap = new HashMap<String, Object>();
                try{
                    String pollId = call.argument("poll_id");
                    boolean isAnswer = (boolean) call.argument("is_answer");
                    HubEventFragment hubEventFragment = HubEventFragment.newInstance();
                    ArrayList<Poll> pollList = SettingsController.getPolls(context);
                    for(Poll poll : pollList){
                        if(poll.getId().equals(pollId)){
                            poll.setIsAnswered(isAnswer);
                            break;
                        }
                    }
                    SettingsController.setPolls(context, pollList);
                    try{
                        hubEventFragment.setPollUI();
                        pollMap.put("success", true);
                    }
                    catch (Exception e){
                        pollMap.put("success", false);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    pollMap.put("success", false);
                }
                result.success(pollMap);
                break;

            case "releaseWifiMultiCastLock":
                // Guarded by isHeld, because releasing a MulticastLock that is not held throws.
                if(multicastLock != null && multicastLock.isHeld())
                    multicastLock.release();
                break;

            case "createGroupTour":
                break;

            case "joinGroupTour":
                break;

            case "getGroupTours":
                break;

            case "endGroupTour":
                break;

            case "getVideoBytes":

                // Prefixes the asset folder, so "videos/a.mp4" is read from
                // "flutter_assets/videos/a.mp4", and the raw bytes are returned under "byteData".
                String videoAssetPath = "flutter_assets/" + call.argument("videoAssetPath");



                byte[] byteData = VideoUtility.getInstance().getVideoBytesData(videoAssetPath, context);
                Map<String, Object> videoDataMap = new HashMap<>();
                videoDataMap.put("byteData", byteData);
                result.success(videoDataMap);
                break;

            case "isUserCheckedIn":
                // The check-in process starts first and the result is kept afterwards;
                // onCheckInStatusReceived answers it when the user_check_in broadcast arrives.
                initiateCheckIn();
                checkInResult = result;
                break;

            case "OpenGoogleMap":
                String apiData = call.argument("apiData");
                Log.d("TAGS" , TAG + " -> queueJoinData -" + apiData);
                screenManagerInterface.openQueueManagementNativeScreen(apiData);
                break;

            // Returns configParams as it is at this moment. Before the background load finishes it
            // is empty.
            case "onConfigureInitialize":
                result.success(configParams);
                break;

            case "askTourConfirmation" :
                Log.d("TAGS" , TAG + " -> openSmartKeyboard");
                screenManagerInterface.askTourConfirmation((String) call.argument("tourName"), result);
                break;

            case "openWifiSettings" :
                // Uses the static controller, so initEngineAndMethodChannel must have run on some
                // instance first.
                groupTourController.getWifiController().pickWiFiNetwork(context);
                break;

            case "requestNormalScreen":
                screenManagerInterface.goNormal();
                break;

            case "requestFullScreen":
                screenManagerInterface.goFullScreen();
                break;

            case "openSmartKeyboard" :
                Log.d("TAGS" , TAG + " -> openSmartKeyboard");
                screenManagerInterface.openSmartBoard();
                break;

            default:
               logMessage("FlutterScreenManager Unhandled-> ",methodCallName);
        }
    }

    /**
     * Always downloads the English-to-target model. Exactly one reply is sent, with status success
     * or failure plus the error message, and the translator is closed on both paths.
     */
    public final void downloadTranslationModel(MethodChannel.Result result, String dstLanguage) {
        Map<String, Object> translatedMap = new HashMap<>();
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(TranslateLanguage.ENGLISH)
                .setTargetLanguage(dstLanguage)
                .build();
        Translator translator = Translation.getClient(options);
        translator.downloadModelIfNeeded().addOnSuccessListener(unused->{
            translator.close();
            translatedMap.put("status", "success");
            result.success(translatedMap);
        }).addOnFailureListener(error -> {
            translator.close();
            translatedMap.put("status", "failure");
            translatedMap.put("reason", error.getMessage());
            result.success(translatedMap);
        });
    }

    /**
     * Replies exactly once on every path and closes the translator each time; a failed translation
     * gets a fixed reason, while a failed model download passes on the exception message.
     */
    public final void translateMessage(MethodChannel.Result result, String message, String dstLanguage, String srcLanguage) {
        Map<String, Object> translatedMap = new HashMap<>();
        TranslatorOptions options = new TranslatorOptions.Builder()
                .setSourceLanguage(srcLanguage)
                .setTargetLanguage(dstLanguage)
                .build();
        Translator translator = Translation.getClient(options);
        // the model is downloaded first, then the message is translated
        translator.downloadModelIfNeeded().addOnSuccessListener(unused -> translator.translate(message)
                .addOnSuccessListener(translatedText -> {
                    translatedMap.put("status", "success");
                    translatedMap.put("translatedMessage", translatedText);
                    result.success(translatedMap);
                    translator.close();
                }).addOnFailureListener(error -> {
                    translatedMap.put("status", "failure");
                    translatedMap.put("reason", "Could not translate message.");
                    result.success(translatedMap);
                    translator.close();
                })).addOnFailureListener(error -> {
                    translatedMap.put("status", "failure");
                    translatedMap.put("reason", error.getMessage());
                    result.success(translatedMap);
                    translator.close();
                });
    }

    /**
     * The reply is deferred until the user picks a button: confirm sends confirmation true and
     * reject sends confirmation false.
     */
    public final void showConfirmationPopup(MethodChannel.Result result, String message, int popUpType) {
        screenManagerInterface.showConfirmationSweetDialog(message, popUpType, new ConfirmationDialogCallback(result) {
            @Override
            public void onConfirm() {
                HashMap<String, Object> response = new HashMap<>();
                response.put("confirmation", true);
                result.success(response);
            }

            @Override
            public void onReject() {
                HashMap<String, Object> response = new HashMap<>();
                response.put("confirmation", false);
                result.success(response);
            }
        });
    }

    /**
     * Copies three string arguments into a model; any of them may be null when Dart omits it.
     */
    public final void handleNetworkSelected(MethodCall call) {
        NetworkSelectionModel networkData = new NetworkSelectionModel();
        networkData.setNetworkId((String) call.argument("network_id"));
        networkData.setNetworkName((String) call.argument("network_name"));
        networkData.setNetworkPackage((String) call.argument("network_package"));
        screenManagerInterface.networkSelected(networkData);
    }

    /**
     * Loads fonts and config on a background thread into a list of its own, which becomes
     * configParams on the main thread and is pushed to Dart when done. If a step throws, the
     * entries after it are missing.
     */
    public final void loadFontsAndConfig(MethodChannel methodChannel) {
        new AsyncTask<Void, Boolean, Void>() {
            // Shadows the outer configParams field, so the background thread never writes to the
            // list that onConfigureInitialize returns.
            private final List<Object> configParams = new ArrayList<>();

            @Override
            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public Void doInBackground(Void... voids) {
                try {
                    // The list is positional: bold font bytes, regular font bytes, appId, package
                    // name, the two service addresses, then bottom tab height, and this order is
                    // exactly what Dart receives.
                    configParams.add(getBytesOfFont(context, "font_bold.ttf"));
                    configParams.add(getBytesOfFont(context, "font_regular.ttf"));
                    configParams.add(appId);
                    configParams.add(ToolsAndFunctions.getPackageName(context));
                    configParams.add("https://service.example/app_api/");
                    configParams.add("https://service.example/");
                    configParams.add(readBottomTabHeight(context));
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("FlutterScreenManager", "font file error -" + e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                FlutterScreenManager.this.configParams = configParams;
                // Pushes only when more than two entries loaded, which means both fonts and appId:
                // if the regular font throws, the list holds one entry and nothing is sent, though
                // Dart can still pull the list later through onConfigureInitialize.
                if(configParams != null && configParams.size() > 2)
                    methodChannel.invokeMethod("onConfigureInitialize", configParams);
            }
        }.execute();
    }

    /**
     * Wraps a featured event as an "events" dashboard item; the model may be null, as
     * handleFeatureEventClicked passes for short payloads.
     */
    public final Dashboard buildEventsDashboard(FeaturedEventModel featuredEventModel) {
        Dashboard model = new Dashboard();
        model.setView("events");
        model.setData(featuredEventModel);
        model.setTitle("Events");
        return model;
    }

    public final Float readBottomTabHeight(Context ctx) {
        // getDimension returns the value already converted to pixels for the device density, as a
        // float.
        return ctx.getResources().getDimension(com.g.hubbub.R.dimen.bottom_act_tab_height);
    }

    public final void handleReplyToPost(MethodCall call) {
        String data = call.argument("data");
        // Empty or missing data is ignored, so the interface only ever sees a non-empty payload.
        if(!TextUtils.isEmpty(data)) {
            screenManagerInterface.replyToPost(data);
        }
    }

    @Override
    public void onPause() {
        // Audio and the engine's lifecycle channel are both told about the pause; the lifecycle
        // call is skipped after onDestroy has nulled the engine.
        AudioUtility.getInstance().sendEvent("PAUSE");
        if (flutterEngine != null) flutterEngine.getLifecycleChannel().appIsPaused();
        logMessage("onPause - "+System.currentTimeMillis());
    }

    @Override
    public void onResume() {
        AudioUtility.getInstance().sendEvent("RESUME");
        if (flutterEngine != null) flutterEngine.getLifecycleChannel().appIsResumed();
        logMessage("onResume - "+System.currentTimeMillis());
    }

    /**
     * Builds and attaches a new FlutterView on every call and overwrites the field, so onDestroy
     * only detaches the newest view.
     */
    public FlutterView getFlutterView() {
        if (context != null && flutterEngine != null) {
            flutterView = new FlutterView(context);
            flutterView.attachToFlutterEngine(flutterEngine);
            return flutterView;
        } else {
            return null;
        }
    }

    /**
     * Fixed list of five strings used as the data for the mail_scanning screen in startScreen.
     */
    public final Object getSampleNames() {
        List<String> names = new ArrayList<>();
        names.add("Alex");
        names.add("Sam");
        names.add("Robin");
        names.add("Casey");
        names.add("Street");
        return names;
    }

    @Override
    public void registerComplete(String jsonData) {
        // Empty JSON is not sent, so Dart only receives userDataUpdate with a payload.
        if(methodChannel != null && !TextUtils.isEmpty(jsonData)){
            methodChannel.invokeMethod("userDataUpdate", jsonData);
            logMessage("registerComplete - ",jsonData);
        }
    }

    @Override
    public void onWebPageResponse(String path, String methodName, String data, MethodChannel.Result result) {
        // A reply that is already pending takes precedence over the one passed in, which is only
        // adopted when nothing is waiting.
        if(this.webPageResult == null){
            this.webPageResult = result;
        }
        onWebPageResponse(path, methodName, data);
    }

    @Override
    public void onWebPageResponse(String path, String methodName, String data) {
        logMessage(methodName + " -- " + data);
        // Answers the pending reply once and clears it; with nothing pending, the response is
        // dropped.
        if(this.webPageResult != null){
            HashMap<String, Object> response = new HashMap<>();
            response.put("methodName", methodName);
            response.put("responseObject", data);
            this.webPageResult.success(response);
            this.webPageResult = null;
        }
    }

    @Override
    public void startScreenWithData(String screenName, Object data) {
        ScreenModel screenModel = new ScreenModel(screenName, data);
        Log.e("TAG", "startScreenWithData -->> " + screenName);
        if (methodChannel != null && !TextUtils.isEmpty(screenName)) {
            Gson gson = new Gson();
            String response = gson.toJson(screenModel);
            Log.e("TAG", "startScreenWithData -->> " + response);
            // The chat join is answered only for the message_window screen with map data while a
            // chat open is still pending; it is answered before the screen is started.
            if(screenName.equalsIgnoreCase("message_window") && data instanceof HashMap &&
                    currentChat != null && !TextUtils.isEmpty(currentChat.getChatId()) && chatJoinResult != null){
                notifyChatJoined((HashMap<String, String>)data);
            }
            methodChannel.invokeMethod("startScreenWithData", response);
        }
        // The pending chat join is cleared even when the channel is null or the screen name is
        // empty, so a later screen launch cannot answer it.
        chatJoinResult = null;
        currentChat = null;
    }

    @Override
    public void startScreenWithData(String screenName, Object data, boolean isFromParent) {
        // Unlike the two-argument form, this one never answers a pending chat join; it only clears
        // it.
        ScreenModelWP screenModelWP = new ScreenModelWP(screenName, data, isFromParent);
        Log.e("TAG", "startScreenWithData -->> " + screenName);
        if (methodChannel != null && !TextUtils.isEmpty(screenName)) {
            Gson gson = new Gson();
            String response = gson.toJson(screenModelWP);
            Log.e("TAG", "startScreenWithData -->> " + response);
            methodChannel.invokeMethod("startScreenWithData", response);
        }
        chatJoinResult = null;
        currentChat = null;
    }

    @Override
    public void openContent(Object obj) {
        Log.e("TAG", "openContent");
        if (methodChannel != null) {
            Gson gson = new Gson();
            String response = gson.toJson(obj);
            methodChannel.invokeMethod("openContent", response);
        }
    }

    /**
     * Wraps one URL as a single-item story list with the thumbnail, as a photo or a video
     * depending on isPhoto, and shows it with index -1.
     */
    public void openMedia(String mediaUrl, String imageThumbnail, boolean isPhoto){
        List<HubStory> hubStoryList = new ArrayList<>();
        HubStory hubStory = new HubStory();
        hubStory.setThumbnail(imageThumbnail);
        if(isPhoto)
            hubStory.setPhotoUrl(mediaUrl);
        else
            hubStory.setVideoUrl(mediaUrl);
        hubStoryList.add(hubStory);
        screenManagerInterface.showStories(new Gson().toJson(hubStoryList), -1);
    }

    @Override
    public void navigationCallback(MethodChannel.Result result) {
        if (methodChannel != null) {
            // Dart's answer to this call goes straight to the given result, with no handling here.
            methodChannel.invokeMethod("navigationCallback", null, result);
        }
    }

    @Override
    public void launchContent(Content content) {
        if (methodChannel != null) {
            Gson gson = new Gson();
            // The JSON round trip turns Content into a plain Map that the channel codec can send;
            // Gson reads numbers as Double, so an int field of 3 arrives in Dart as 3.0.
            String json = gson.toJson(content);
            final Map<String, Object> map = gson.fromJson(json, Map.class);
            methodChannel.invokeMethod("onContentLaunchRequested", new HashMap<String, Object>(){{
                put("content", map);
            }});
            // Full-screen mode is requested only when the call was actually sent.
            screenManagerInterface.goFullScreen();
        }
    }

    @Override
    public void launchTour(Object obj) {
        Log.e("TAG", "launchTour");
        if (methodChannel != null) {
            Gson gson = new Gson();
            String response = gson.toJson(obj);
            methodChannel.invokeMethod("launchTour", response);
            // Only set when the call went out, so a null channel never leaves a tour marked as
            // active.
            tourActive = true;
        }
    }

    @Override
    public void exitFullScreen() {
        Log.e("TAG", "exitFullScreen");
        if (methodChannel != null) {
            methodChannel.invokeMethod("exitFullScreen", null);
        }
    }

    @Override
    public void clearBackStack() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("clearBackStack", "");
            // Audio is paused only when the clear request was actually sent to Dart.
            AudioUtility.getInstance().sendEvent("PAUSE");
            Log.e("TAGS", "clearBackStack");
        }
    }

    @Override
    public void cancelTour() {
        Log.e("TAG", "cancelTour");
        if (methodChannel != null) {
            methodChannel.invokeMethod("cancelTour", null);
            tourActive = false;
        }
    }

    @Override
    public void callSynchronously(String methodName, String identifier, Object arguments) {
        Log.e("TAG", "callSynchronously");
        QueueMethod qm = new QueueMethod();
        qm.methodName = methodName;
        qm.eventName = identifier;
        qm.arguments = arguments;
        qm.timestamp = System.currentTimeMillis();
        queuedMethods.add(qm);
    }



    /**
     * Walks the queue once with an iterator so entries can be removed while looping. Entries older
     * than 6000 ms are dropped whatever their page, matching entries are sent and removed, and the
     * rest stay. An entry queued at 0 ms for "home" is sent by a "home" load at 4000 ms but
     * dropped by one at 7000 ms. A matching entry is removed even when the channel is null.
     */
    public final void flushQueuedMethods(String eventId) {
        Iterator<QueueMethod> iterator = queuedMethods.iterator();
        while(iterator.hasNext()){
            QueueMethod queueMethod = iterator.next();
            long time = System.currentTimeMillis() - queueMethod.timestamp;
            if(time > 6000){
                iterator.remove();
            }else{
                if(queueMethod.eventName.equalsIgnoreCase(eventId)){
                    if (methodChannel != null) {
                        // Arguments are sent as a JSON string, or as null when there are none.
                        methodChannel.invokeMethod(queueMethod.methodName, queueMethod.arguments == null ? null : new Gson().toJson(queueMethod.arguments));
                    }
                    iterator.remove();
                }
            }
        }
    }

    /**
     * One held outbound call with its target page id and the time it was queued.
     */
    public class QueueMethod {
        public String eventName;
        public String methodName;
        public Object arguments;
        public long timestamp;
    }

    @Override
    public void packageScan(ArrayList<String> packageList, MailScanFragment.ScannedResultInterface callback) {
        // The list and callback are kept only when the request really went to Dart, so
        // packageScanResult never calls a callback for a scan that was not sent.
        if (methodChannel != null) {
            methodChannel.invokeMethod("packageScan", packageList);
            this.packageScanList = packageList;
            this.scannedResultCallback = callback;
        }
    }
    public ArrayList<String> packageScanList = new ArrayList<>();
    public MailScanFragment.ScannedResultInterface scannedResultCallback;

    @Override
    public void startScreen(String pageName) {
        // During an active tour the tour selection page is swapped for the tour menu.
        if (tourActive && pageName.equalsIgnoreCase("selectTour")) {
            pageName = "tourMenu";
        }
        // mail_scanning goes through startScreenWithData and returns early, so tourActive is left
        // unchanged on this path.
        if (pageName.equalsIgnoreCase("mail_scanning")) {
            startScreenWithData(pageName, getSampleNames());
            return;
        } else {
            Log.e("TAG", "Launching Screen -->> " + pageName);
            if (methodChannel != null) {
                if (pageName != null && pageName.length() > 0)
                    methodChannel.invokeMethod("startScreen", pageName);
            }
        }
        // Every other page launch ends the tour state and drops any pending chat join.
        tourActive = false;
        chatJoinResult = null;
        currentChat = null;
    }

    @Override
    public FlutterMessengerUtility getFlutterMessengerUtility() {
        return flutterMessengerUtility;
    }

    @Override
    public KeyboardVisibilityUtility getKeyboardVisibilityUtility() {
        return keyboardVisibilityUtility;
    }

    /**
     * The passed view must be a ViewGroup, because the new FlutterView is added to it. The
     * keyboard utility has its event channel set up again on every call, while the messenger
     * utility is created and set up only the first time.
     */
    @Override
    public void setFlutterView(View view) {
        FlutterView flutterView = getFlutterView();
        if(flutterView != null){
            ((ViewGroup)view).addView(flutterView);
        }
        if(keyboardVisibilityUtility == null)
            keyboardVisibilityUtility = new KeyboardVisibilityUtility();
        keyboardVisibilityUtility.initEventChannel(flutterEngine, view);

        if(flutterMessengerUtility == null){
            flutterMessengerUtility = new FlutterMessengerUtility();
            flutterMessengerUtility.initEventChannel(flutterEngine);
        }
    }

    @Override
    public void onBackPressed() {
        if (methodChannel != null) {
            methodChannel.invokeMethod("backPressed", null);
        }
    }

    /**
     * Order matters: audio stops, the view and activity detach, and the engine is destroyed and
     * nulled, so isFlutterEngineAlive turns false. It needs getFlutterView to have run at least
     * once, because flutterView is dereferenced without a check.
     */
    @Override
    public void onDestroy() {
        AudioUtility.getInstance().audioCommand(AudioCommands.STOP, null);
        flutterView.detachFromFlutterEngine();
        flutterEngine.getActivityControlSurface().detachFromActivity();
        flutterEngine.destroy();
        flutterEngine = null;
    }

    @Override
    public void onStart() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("user_check_in");
        intentFilter.addAction(ProcessSilentPushUtils.BROADCAST_FROM_SERVICE);
        // Registered here and unregistered in onStop, so each onStart must be paired with one
        // onStop.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, intentFilter);

        try{
            dimensionCheckHandler.onStart(context);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());

        }
    }

    @Override
    public void onStop() {
        AudioUtility.getInstance().sendEvent("PAUSE");
        LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);

        try{
            dimensionCheckHandler.onStop(context);
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
    }

    public final void broadcastFeaturedEvent(FeaturedEventModel model){
        // Sends the same broadcast that handleOpenDashboardItem uses, so the dashboard opens the
        // events view.
        Intent intent = new Intent("broadcast_menu_selected");
        intent.putExtra("DATA", new Gson().toJson(buildEventsDashboard(model)));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * For user_check_in, Flutter is notified first, then the state is persisted, then the
     * dashboard menu is refreshed when the dashboard is shown.
     */
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null action is turned into an empty string, because a switch on a null String
            // throws.
            String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
            logMessage("BroadCast Received - " + action);

            switch (action) {
                case "user_check_in":
                    boolean userStatus = intent.getBooleanExtra("user_status", false);
                    String spaceId = intent.getStringExtra("space_id");
                    String spaceName = intent.getStringExtra("space_name");
                    onCheckInStatusReceived(userStatus, spaceName, spaceId);
                    if (userStatus) {
                        SettingsController.setUserAsCheckedIn(spaceName, spaceId, FlutterScreenManager.this.context);
                    } else {
                        SettingsController.resetUserCheckedInStatus(FlutterScreenManager.this.context);
                    }
                    if (IntroMainDashboard.getInstance() != null) {
                        IntroMainDashboard.getInstance().addOrUpdateMenuInDashboardItems(true);
                    }
                    break;
                case ProcessSilentPushUtils.BROADCAST_FROM_SERVICE:
                    // Message codes for Flutter: 702 reloads the community page and 701 the home
                    // page, each sent only when the app delegate and its messenger utility exist.
                    String notificationType = intent.getStringExtra("TYPE");
                    switch (notificationType) {
                        case PushType.RELOAD_COMMUNITY_PAGE :
                            if(HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null){
                                HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(702);
                            }
                            break;
                        case PushType.RELOAD_HOME_PAGE :
                            if(HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null){
                                HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(701);
                            }
                            break;
                        case PushType.EVENT_CREATED :
                            // The event payload comes from the "DATA" extra as JSON and is parsed
                            // into a model before it is broadcast.
                            FeaturedEventModel model = new Gson().fromJson(intent.getStringExtra("DATA"), FeaturedEventModel.class);
                            broadcastFeaturedEvent(model);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * The status is sent to Dart as the string "1" or "0". The push through code 305 happens
     * whenever the messenger utility exists, while the direct reply happens only for a pending
     * isUserCheckedIn call and is then cleared.
     */
    public final void onCheckInStatusReceived(boolean userStatus, String spaceName, String spaceId) {
        HashMap<String, Object> checkInResponse = new HashMap<>();
        checkInResponse.put("user_status", userStatus ? "1" : "0");
        checkInResponse.put("space_id", spaceId);
        checkInResponse.put("space_name", spaceName);
        logMessage("checkInStatusReceived");

        if(HubbubApplication.getInstance().getFlutterDelegate() != null && HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility() != null){
            HubbubApplication.getInstance().getFlutterDelegate().getFlutterMessengerUtility().sendMessageToFlutter(305, checkInResponse);
        }
        if (checkInResult == null) return;
        logMessage("Initiating CheckIn method response", userStatus ? "1" : "0", spaceId, spaceName);
        checkInResult.success(checkInResponse);
        checkInResult = null;
    }

    public final void initiateCheckIn() {
        screenManagerInterface.initiateCheckInProcess();
    }

    public final void launchChangeEmailFlow() {
        screenManagerInterface.launchChangeEmailIdFlow();
    }

    public final void handleCreateBroadcast(MethodCall call) {
        String hubId = call.argument("hub_id");
    }

    public final void handleRemoveFromMuteList(MethodCall call) {
        // The hub id is passed on even when null or empty, and SettingsController decides what to
        // do with it.
        String hubId = call.argument("hub_id");
        SettingsController.removeFromMuteList(context, hubId);
    }

    public final void handleAddToMuteList(MethodCall call) {
        String hubId = call.argument("hub_id");
        SettingsController.addToMuteList(context, hubId);
    }

    public final void handleGetMuteList(MethodChannel.Result result) {
        Map<String, Object> muteListMap = new HashMap<>();
        // The mute list goes to Dart as one JSON string rather than as a list.
        muteListMap.put("mute_list", new Gson().toJson(SettingsController.getMuteList(context)));
        result.success(muteListMap);
    }

    public final void handleShowUserProfile(MethodCall call) {
        String userId = call.argument("user_id");
        screenManagerInterface.showUserProfile(userId);
    }

    public final void handleOpenCommunity(MethodCall call) {
        String communityModeJson = call.argument("community");
        logMessage("Community - "+communityModeJson);
        // An empty payload shows a toast instead of opening the community.
        if (!TextUtils.isEmpty(communityModeJson))
            screenManagerInterface.openCommunity(communityModeJson);
        else
            ToolsAndFunctions.showToast(context, "Error !! - No Payload found.");
    }

    public final void handleOpenDashboardItem(MethodCall call) {
        logMessage("openDashboardItem");
        String payload = call.argument("dashboard");
        // Only a parsed dashboard with a non-empty view is rebroadcast, and it is serialized again
        // from the model, so unknown JSON fields are lost.
        if(!TextUtils.isEmpty(payload)){
            Dashboard dashboard = new Gson().fromJson(payload, Dashboard.class);
            if (dashboard != null && !TextUtils.isEmpty(dashboard.getView())) {
                Intent intent = new Intent("broadcast_menu_selected");
                intent.putExtra("DATA", new Gson().toJson(dashboard));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                logMessage("Dashboard Item",new Gson().toJson(dashboard));
            }
        }
    }

    public final void handleCommunityCard(MethodCall call) {
        String communityJson = call.argument("data");
    }

    public final void handleFeatureEventClicked(MethodCall call) {
        String data = call.argument("data");
        logMessage("FDATA - ",data);
        // Anything of ten characters or fewer counts as no payload: "{}" has length 2, so a
        // dashboard with null data is broadcast.
        if (!TextUtils.isEmpty(data) && data.length() > 10) {
            FeaturedEventModel model = new Gson().fromJson(data, FeaturedEventModel.class);
            broadcastFeaturedEvent(model);
        } else {
            broadcastFeaturedEvent(null);
        }
    }

    public final void handleOpenFeaturedContent(MethodCall call) {
        String data = call.argument("data");
        logMessage("FDATA - ",data);
        // Same length threshold, but a short payload opens nothing.
        if (!TextUtils.isEmpty(data) && data.length() > 10) {
            FeaturedContentModel featuredContentModel = new Gson().fromJson(data, FeaturedContentModel.class);
            screenManagerInterface.openFeaturedContent(featuredContentModel);
        }
    }

    public final void handleOpenHelpDeskChat(MethodCall call) {
        String conversationId = call.argument("conversation_id");
        String title = call.argument("title");
        // Both conversation id and title must be non-empty; the second argument to the interface
        // is always an empty string.
        if (!TextUtils.isEmpty(conversationId) && !TextUtils.isEmpty(title)) {
            screenManagerInterface.launchPrivateChatActivity(context, "", title, conversationId);
        }
    }

    public final void handleOpenPrivateChat(MethodCall call) {
        String conversationJson = call.argument("conversation");
        ConversationModel conversation = new Gson().fromJson(conversationJson, ConversationModel.class);
        logMessage("Conversation - " + conversationJson);
        // A missing conversation id stops the launch, while a missing title is replaced by an
        // empty string.
        if (conversation != null && !TextUtils.isEmpty(conversation.getConversationId())) {
            String title = !TextUtils.isEmpty(conversation.getTitle()) ? conversation.getTitle() : "";
            screenManagerInterface.launchPrivateChatActivity(context, "", title, conversation.getConversationId());
        }
    }

    public final void handleCloseCommunityScreen(MethodCall call) {
        screenManagerInterface.closeCurrentScreen();
    }

    public final void openReportingScreen(String serviceDeskData) {
        screenManagerInterface.openServiceDesk(serviceDeskData);
    }

    public final void onPackageDetailsSubmitted() {
        screenManagerInterface.packageDetailsSubmitted();
    }

    public final void composeEmail(String emailString, String subject) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // NEW_TASK is needed because the context may not be an Activity when the activity is
        // started.
        emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailString});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

        // Starting only when some app resolves the intent avoids ActivityNotFoundException on
        // devices without an email app.
        if (emailIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(emailIntent);
        }
    }

    /**
     * The number is appended to a tel: URI as given; the dialer opens with it filled in but not
     * called.
     */
    public final void openDialer(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void openNativeMap(MethodCall call) {
        if(isValidLocationArgs(call)){
            String lat = call.argument("lat");
            String lng = call.argument("lng");
            String address = call.argument("address");
            // With lat "12.5", lng "77.6" and address "Gate A", the URI becomes
            // geo:12.5,77.6?q=12.5%2C77.6(Gate%20A)&z=13, a labelled pin at zoom level 13.
            String geoName = "geo:"+lat+","+lng;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoName + "?q=" + Uri.encode(lat+","+lng+"(" + address + ")") + "&z=13"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public final boolean isValidLocationArgs(MethodCall call) {
        // All three arguments must be present, and lat and lng must also be non-empty; address may
        // be an empty string.
        return ((call.argument("lat") != null) && (call.argument("lng") != null) && (call.argument("address") != null) && !(Objects.equals(call.argument("lat"), "") || Objects.equals(call.argument("lng"), "")));
    }

    /**
     * "navigateFlutterBack" and "home" are routed to native screens; any other name only shows a
     * toast, and a missing name shows an error toast.
     */
    public final void handleGoToScreen(MethodCall call) {
        String screenName = call.argument("screen_name");
        if(!TextUtils.isEmpty(screenName)) {
            switch (screenName){
                case "navigateFlutterBack":
                    IntroMainDashboard.getInstance().NavigateToFlutterScreen("", null, false);
                    break;

                case "home":
                    FlutterUtils.getFlutterBridge().showDashboard(context, "menu", "Home", "icon_home");
                    break;

                default:
                    Toast.makeText(context, "Implementation complete - Consider " + screenName + " as open.", Toast.LENGTH_LONG).show();
                    break;
            }
        }else{
            Toast.makeText(context, "Implementation Error - Please send screen_name.", Toast.LENGTH_LONG).show();
        }
    }

    public final void openEmailApp(){
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_APP_EMAIL);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public final void handleUpdateProfile(MethodCall call) {
        SettingsController.hasCompletedEditProfile(context);
        SettingsController.profileUpdatedSaveVersionNumber(context);
        String profileJson = call.argument("data");
        String toDo = call.hasArgument("todo") ? (String) call.argument("todo") : "none";

        boolean saved = false;
        if(!TextUtils.isEmpty(profileJson)){
            EditProfileResponse model = new Gson().fromJson(profileJson, EditProfileResponse.class);
            if(model != null){
                saved = UploadBioController.getInstance().cacheProfileCompleteData(model, context);
            }
        }
        if(TextUtils.isEmpty(toDo) || !toDo.equalsIgnoreCase("none")){
            if(!TextUtils.isEmpty(toDo) && toDo.equalsIgnoreCase("updated")){
                screenManagerInterface.closeCurrentScreen();
            }
            else if(saved || (!TextUtils.isEmpty(toDo) && toDo.equalsIgnoreCase("should_relaunch"))){
                screenManagerInterface.goToHomeScreen(true);
            }
        }
    }

    /**
     * Replies at once with device and app details gathered from SettingsController and
     * ToolsAndFunctions.
     */
    public final void handleGetLoginDetail(MethodChannel.Result result) {
        Map<String, Object> userInfoMap = new HashMap<>();
        userInfoMap.put("fcm", SettingsController.getFcmID(context));
        userInfoMap.put("app_version", ToolsAndFunctions.getVersionName(context));
        userInfoMap.put("os_version", ToolsAndFunctions.getOSVersion());
        userInfoMap.put("device_model", ToolsAndFunctions.getDeviceModel());
        userInfoMap.put("api_version", ToolsAndFunctions.getApiVersion(context));
        result.success(userInfoMap);
    }

    public final void handleSetRegisterUser(MethodCall call) {
        String jsonData = call.argument("data");
        // Registration data is cached only when the JSON is non-empty and parses to a model.
        if(!TextUtils.isEmpty(jsonData)){
            RegisterModel model = new Gson().fromJson(jsonData, RegisterModel.class);
            if(model != null){
                RegisterController.getInstance().cacheRegistrationData(context, model);
            }
        }
    }

    public final void handleUserConfirmedEmail(MethodCall call) {
        String jsonData = call.argument("data");
        if(!TextUtils.isEmpty(jsonData)){
            HashMap map = new Gson().fromJson(jsonData, HashMap.class);
            // The auth key and the email verified flag are stored together, and only when the key
            // is non-empty.
            if(map != null && map.containsKey("auth_key")){
                String authKey = (String) map.get("auth_key");
                if(!TextUtils.isEmpty(authKey)) {
                    SettingsController.setAuthKey(context, authKey);
                    SettingsController.setIsEmailVerified(context, true);
                }
            }
        }
    }

    public final void handleOpenChat(MethodCall call, MethodChannel.Result result) {
        String jsonData = call.argument("conversation");
        if(!TextUtils.isEmpty(jsonData)){
            Chat chat = new Gson().fromJson(jsonData, Chat.class);
            if(chat != null){
                // The reply and chat are held in static fields before the chat screen opens;
                // startScreenWithData answers them through notifyChatJoined when the
                // message_window screen starts.
                chatJoinResult = result;
                currentChat = chat;
                screenManagerInterface.launchCommunityChatActivity(context, chat);
            }
        }else{
            // Empty conversation data shows a toast and the call gets no reply.
            Toast.makeText(context, "Implementation Error - Please send conversation.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Copies the bundled app_config.json into the app's files directory and returns the copy's
     * path.
     */
    public String loadConfigJSONFromAsset() {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("app_config.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writeConfigToFile(inputStream).getPath();
    }

    /**
     * Streams in 1024-byte chunks into a file that is overwritten each time; both streams are
     * closed by try-with-resources, and an IOException returns null.
     */
    public final File writeConfigToFile(InputStream inputStream) {
        File outputFile = new File(context.getFilesDir(), "app_config_json");
        try (inputStream; OutputStream outputStream = new FileOutputStream(outputFile)) {
            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, read);
            }

            return outputFile;
        } catch (IOException e) {
            return null;
        }
    }
    public final void handleShowStory(MethodCall call) {
        String storyJson = call.argument("data");
        // "index" is cast to a primitive int, so the argument must be present.
        int index = (int) call.argument("index");
        screenManagerInterface.showStories(storyJson, index);
    }

    /**
     * A home story passes an empty hub id. A community story needs community JSON with a non-empty
     * hub id, otherwise nothing opens and the result is never handed on.
     */
    public final void handleCreateStory(MethodCall call, MethodChannel.Result result) {
        String type = call.argument("type");
        if(!TextUtils.isEmpty(type)) {
            if(type.equalsIgnoreCase("homeStory")){
                screenManagerInterface.openCreateStoryPage("", result);
            }else if(type.equalsIgnoreCase("communityStory")){
                String community = call.argument("community");
                if(!TextUtils.isEmpty(community)){
                    Community cm = new Gson().fromJson(community, Community.class);
                    if(cm != null && !TextUtils.isEmpty(cm.getHubId())){
                        screenManagerInterface.openCreateStoryPage(cm.getHubId(), result);
                    }
                }
            }
        }
    }

    /**
     * A home post passes a null community. A community post needs parsed JSON with a non-empty hub
     * id, otherwise nothing happens.
     */
    public final void handleCreateNews(MethodCall call, MethodChannel.Result result) {
        String type = call.argument("type");
        if(!TextUtils.isEmpty(type)) {
            if(type.equalsIgnoreCase("homeNews")){
                screenManagerInterface.createPost(null, result);
            }else if(type.equalsIgnoreCase("communityNews")){
                String community = call.argument("community");
                if(!TextUtils.isEmpty(community)){
                    Community cm = new Gson().fromJson(community, Community.class);
                    if(cm != null && !TextUtils.isEmpty(cm.getHubId())){
                        screenManagerInterface.createPost(cm, result);
                    }
                }
            }
        }
    }

    public final void savePrefData(String key, String value) {
        // An empty key is not stored but is still logged.
        if(!TextUtils.isEmpty(key)){
            SettingsController.setAnyString(context, key, value);
        }
        logMessage("savePrefData -> ",key);
    }

    public final String getPrefValue(String key){
        String data = "";
        if(TextUtils.isEmpty(key)){
            return data;
        }
        data = SettingsController.getAnyString(context, key);
        data = data == null ? "" : data;
        logMessage("getPrefData -> ",key);
        return data;
    }

    /**
     * "app_name" in any case returns the app's name directly; other keys are looked up as string
     * resources by name, and getIdentifier returns 0 for an unknown name, which gives "".
     */
    public final String getStringResource(String key){
        String val = "";
        String packageName = context.getPackageName();
        if(!TextUtils.isEmpty(key) && key.equalsIgnoreCase("app_name")){
            return ToolsAndFunctions.getAppName(context);
        }

        int id =  context.getResources().getIdentifier(key, "string", packageName);
        if(id != 0) {
            val = context.getResources().getString(id);
        }
        return val;
    }

    /**
     * A copy in the cache directory takes precedence over the bundled asset under fonts/; the
     * cached file is read with a single read call into a buffer sized to the file length.
     */
    public byte[] getBytesOfFont(Context ctx, String fileName) throws Exception {
        FileInputStream fs=null;
        byte[] data=null;
        File file = getCacheFile(ctx, fileName);
        if (file != null) {
            fs = new FileInputStream(file);
            int size = (int)file.length();
            data = new byte[size];
            fs.read(data,0, size);
            fs.close();
            return data;
        } else {
            return readAssetBytes("fonts/"+fileName);
        }
    }

    public final byte[] readAssetBytes(String filename) throws IOException {
        InputStream is = context.getAssets().open(filename);
        // The buffer is sized by available() and filled by a single read.
        byte[] buffer = new byte[is.available()];
        is.read(buffer);
        is.close();
        return buffer;
    }

    /**
     * Returns the cached file only when it exists, so the caller can fall back to the asset.
     */
    public final File getCacheFile(Context ctx, String fileName) {
        File file = new File(ctx.getCacheDir(), fileName);
        if (file.exists())
            return file;
        else return null;
    }

    /**
     * CLEAR_TASK with NEW_TASK makes the splash the only activity in a fresh task; the current
     * screen is then closed through the interface.
     */
    public final void restartToSplash() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        screenManagerInterface.closeCurrentScreen();
    }

    public final void sendEventNotification() {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("launch_via_notification", 1101);
        intent.putExtra("SCREEN_TYPE", "event_detail");
        // Gson's toJson on a String encodes it as a quoted JSON string literal, so the extra holds
        // a string value rather than an object.
        intent.putExtra("data", new Gson().toJson("{\"event_type_id\":\"62b038f6d1d62257b24886b5\", \"data_type\":50, \"user_id\":\"620666e8d1d6226e036c56e2\", \"body\":\"New Event Hosted\", \"title\":\"New Event Hosted\", \"is_muted\":false, \"event_id\":\"62b2e0a4d1d6222428373602\", \"user_name\":\"Test User\", \"push_message\":\"New Event Hosted\", \"event_name\":\"xmmxmx\", \"body_data\":\"New Event Hosted\", \"datetime\":1655890084000}"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Static, so a pending chat join is shared by every instance; handleOpenChat sets both fields,
     * and startScreen and startScreenWithData clear them.
     */
    public static MethodChannel.Result chatJoinResult;
    public static Chat currentChat;

    /**
     * Released only by the releaseWifiMultiCastLock call, and only while held.
     */
    public WifiManager.MulticastLock multicastLock;

    @Override
    public boolean isFlutterEngineAlive() {
        // False before setup and after onDestroy, which nulls the engine.
        return flutterEngine != null;
    }

    @Override
    public void resetFlutterToActivity() {
        // The methods below dereference the engine directly, so they must not run after onDestroy.
        flutterEngine.getActivityControlSurface().detachFromActivity();
    }

    @Override
    public void setFlutterToActivity(ExclusiveAppComponent<Activity> activity, Lifecycle lifecycle) {
        flutterEngine.getActivityControlSurface().attachToActivity(activity, lifecycle);
    }

    @Override
    public Bitmap getBitmap() {
        return flutterEngine.getRenderer().getBitmap();
    }

    @Override
    public void setActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Forwards activity results to the engine so its plugins can handle the ones they
        // requested.
        flutterEngine.getActivityControlSurface().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards permission results to the engine's plugins in the same way.
        flutterEngine.getActivityControlSurface().onRequestPermissionsResult(requestCode, permissions,
                grantResults);
    }

    public static void initBasicMessageChannel() {

    }

    /**
     * Gson payload for startScreenWithData with an isFromParent flag; the SerializedName values
     * fix the JSON keys Dart receives, and the flag is final with no setter.
     */
    public static class ScreenModelWP {
        @SerializedName("targetScreen")
        public String targetScreen;
        @SerializedName("data")
        public Object data;
        @SerializedName("isFromParent")
        public final boolean isFromParent;

        public ScreenModelWP(String targetScreen, Object data, boolean isFromParent) {
            this.targetScreen = targetScreen;
            this.data = data;
            this.isFromParent = isFromParent;
        }

        public Object getData() {
            return data;
        }

        public String getTargetScreen() {
            return targetScreen;
        }

        public boolean isFromParent() {
            return isFromParent;
        }

        public void setData(Object data) {
            this.data = data;
        }

        public void setTargetScreen(String targetScreen) {
            this.targetScreen = targetScreen;
        }
    }
}
