/*
 * Hides the Flutter engine and its method channel behind one interface that activities and
 * fragments drive through their lifecycle. A caller initialises an engine, connects the channel to
 * a screen manager and bridge, attaches a view, then asks Dart to start screens or content.
 * MemberLoginFragment, for one, calls setFlutterView before startScreen. Back presses, lifecycle
 * events, activity results and permission results are passed in so the engine sees them.
 */
package com.g.hubbub.flutterm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.g.hubbub.fragments.MailScanFragment;
import com.g.hubbub.utils.FlutterMessengerUtility;
import com.g.hubbub.utils.KeyboardVisibilityUtility;

import io.flutter.embedding.android.ExclusiveAppComponent;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;

/**
 * The app's side of the Flutter screens: the engine, the channel to Dart and the calls made to it.
 */
public interface FlutterDelegate {

    /**
     * The engineId overload lets the caller name the engine; the two-argument form leaves that
     * choice to the implementation.
     */
    void initFlutterEngine(Context context, String appId, String engineId);

    void initFlutterEngine(Context context, String appId);

    /**
     * Connects Dart's calls to the given screen manager and bridge, such as
     * FlutterUtils.getFlutterBridge().
     */
    void initEngineAndMethodChannel(InterfaceFlutterScreenManager screenManagerInterface, FlutterBridge flutterBridge);

    void onPause();

    void onResume();

    void registerComplete(String jsonData);

    void onWebPageResponse(String path, String methodName, String data, MethodChannel.Result result);

    void onWebPageResponse(String path, String methodName, String data);

    void startScreenWithData(String screenName, Object data);

    void startScreenWithData(String screenName, Object data, boolean isFromParent);

    void openContent(Object obj);

    void navigationCallback(MethodChannel.Result result);

    void launchContent(Content content);

    void launchTour(Object obj);

    void exitFullScreen();

    /** Drops the Flutter screens stacked in the dashboard's container. */
    void clearBackStack();

    void cancelTour();

    void callSynchronously(String methodName, String identifier, Object arguments);

    /**
     * Hands the names to Dart; the outcome comes back through the callback's resultFound, as
     * MailScanFragment expects.
     */
    void packageScan(ArrayList<String> packageList, MailScanFragment.ScannedResultInterface callback);

    void startScreen(String pageName);

    /** Null until setFlutterView has run. */
    FlutterMessengerUtility getFlutterMessengerUtility();

    KeyboardVisibilityUtility getKeyboardVisibilityUtility();

    void setFlutterView(View view);

    void onBackPressed();

    void onDestroy();

    void onStart();

    void onStop();

    boolean isFlutterEngineAlive();

    void resetFlutterToActivity();

    void setFlutterToActivity(ExclusiveAppComponent<Activity> activity, Lifecycle lifecycle);

    Bitmap getBitmap();

    /**
     * The host passes its activity result here, and its permission results to
     * setRequestPermissionsResult, so they reach the engine.
     */
    void setActivityResult(int requestCode, int resultCode, Intent data);

    void setRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
