/*
 * Implemented by the host and passed to initEngineAndMethodChannel. Each method is one action Dart
 * can request, so adding a Dart call means adding a method here and implementing it in every host.
 * Most methods take plain strings, often JSON, and leave parsing to the host.
 */
package com.g.hubbub.flutterm;

import android.content.Context;

import com.g.hubbub.flutter.BroadcastStatusCallBack;
import com.g.hubbub.flutter.ConfirmationDialogCallback;
import com.g.hubbub.retrofit.model.Community;
import com.g.hubbub.retrofit.model.FeaturedContentModel;
import com.g.hubbub.retrofit.model.NetworkSelectionModel;
import com.g.hubbub.retrofit.model.hub.Chat;

import io.flutter.plugin.common.MethodChannel;

/**
 * What a screen hosting Flutter content does for the calls Dart makes. A Result passed in is the
 * Dart call's pending reply, answered by the host.
 */
public interface InterfaceFlutterScreenManager {

    void closeCurrentScreen();

    void chatLeft(String conversationId);

    /**
     * The host keeps the Result until it has an answer, and Dart's call stays incomplete until
     * then.
     */
    void openWebPage(String url, MethodChannel.Result result);

    void showProgressSpinner(String message);

    void hideProgressSpinner();

    void displaySweetAlertPopup(String message, int type);

    void goToHomeScreen(boolean relaunch);

    void checkDevicePermissions();

    void registerBroadcastForOrderStatus(BroadcastStatusCallBack callBack);

    void updateProfilePicture();

    void notifyUserQueueWaitEnd(String localNotificationDate);

    void showPeopleList(String title, String personListJson);

    void openQueueManagementNativeScreen(String apiData);

    void askTourConfirmation(String tourName, MethodChannel.Result result);

    void goNormal();

    void goFullScreen();

    void openSmartBoard();

    /**
     * The host answers Dart through the callback's onConfirm or onReject, which hold the Result.
     */
    void showConfirmationSweetDialog(String message, int type, ConfirmationDialogCallback callback);

    void networkSelected(NetworkSelectionModel networkData);

    void replyToPost(String data);

    void showStories(String storiesJson, int index);

    void initiateCheckInProcess();

    void launchChangeEmailIdFlow();

    void showUserProfile(String userId);

    void openCommunity(String communityJson);

    void openFeaturedContent(FeaturedContentModel featuredContentModel);

    /**
     * Unlike most members, this takes an explicit Context, so the launch uses whatever context the
     * caller has.
     */
    void launchPrivateChatActivity(Context context, String userId, String title, String conversationId);

    void openServiceDesk(String serviceDeskData);

    void packageDetailsSubmitted();

    void launchCommunityChatActivity(Context context, Chat chat);

    /**
     * Like openWebPage, this and createPost leave the Dart call open until the host answers
     * through result.
     */
    void openCreateStoryPage(String hubId, MethodChannel.Result result);

    void createPost(Community community, MethodChannel.Result result);
}
