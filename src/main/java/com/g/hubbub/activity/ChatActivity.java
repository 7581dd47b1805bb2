/*
 * Builds its own FrameLayout as the Flutter container, binds the chosen delegate to this activity
 * and starts the chat screen with the chat's id under user_id. Lifecycle forwarding comes from
 * FlutterHostActivity.
 */
package com.g.hubbub.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutter.utils.FlutterUtils;
import com.g.hubbub.mesh.HeyHubClasses.CacheHelper;
import com.g.hubbub.retrofit.model.hub.Chat;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A community chat: the Flutter screen message_window for the chat sent as communityId, on the
 * engine of the Flutter screen that opened it (main_engine) or else on the second engine. The
 * community sent as "community" counts as joined from then on.
 */
public class ChatActivity extends FlutterHostActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        String communityId = getIntent().getStringExtra("communityId");
        Chat chat = new Gson().fromJson(getIntent().getStringExtra("community"), Chat.class);
        // A community that is already joined is not saved again, and a missing community extra
        // skips the save.
        if (chat != null && !CacheHelper.haveIJoinedThisCommunity(communityId)) {
            SettingsController.savePostsForLocalChatModel(this, chat, true, null);
        }
        flutterDelegate = getIntent().getBooleanExtra("main_engine", false)
                ? HubbubApplication.getInstance().getFlutterDelegate()
                : HubbubApplication.getInstance().getFlutterDelegateSecondary();
        // The delegate is bound to this activity before the view is attached and the screen
        // started, so the chat's Dart calls act on this activity.
        flutterDelegate.initEngineAndMethodChannel(this, FlutterUtils.getFlutterBridge());
        flutterDelegate.setFlutterView(container);
        HashMap<String, String> data = new HashMap<>();
        data.put("user_id", communityId);
        flutterDelegate.startScreenWithData("message_window", data);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the delegate and is not passed to the default handling, so this activity is
        // not finished here.
        flutterDelegate.onBackPressed();
    }
}
