/*
 * Sends one reaction change to the server and, only after the server accepts it, applies the same
 * change to the message's in-memory reaction map. It then asks the list adapter to redraw that
 * message. The map is keyed by emoji and holds the ids of the users who gave each one. The current
 * user's id is read once and used both for the request and for the local edit.
 */
package com.g.hubbub.utils;

import android.content.Context;

import com.g.hubbub.chatkit.messages.MessagesListAdapter;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.PostAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.community.model.Message;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gives (or takes back) the user's emoji reaction to a message at the server; once the server
 * accepts it, the message's reactions change and its row shows them.
 */
public class EmojiLikeDislike {

    public static void likeDisLikeEmoji(Context context, Message message, String emoji, MessagesListAdapter adapter,
                                        boolean isAddedEmoji) {
        String userId = SettingsController.getUserID(context);
        RetrofitHelper.getRetrofit().create(PostAPI.class)
                .reactToPost(userId, SettingsController.getAuthKey(context), message.getUserPostId(), emoji, isAddedEmoji)
                .enqueue(new Callback<ReportResponseModel>() {
                    @Override
                    public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                        // Any reply other than a body with success equal to 1 leaves the message
                        // untouched, so its row keeps showing the old reactions.
                        if (response.body() == null || !Integer.valueOf(1).equals(response.body().getSuccess())) {
                            ToolsAndFunctions.showLogs("Reaction refused: " + (response.body() != null ? response.body().getMessage() : response.code()));
                            return;
                        }
                        List<String> users = message.getReactions().get(emoji);
                        if (isAddedEmoji) {
                            if (users == null) {
                                users = new ArrayList<>();
                                message.getReactions().put(emoji, users);
                            }
                            // The contains check keeps the user in the list only once, even if the
                            // same add is confirmed twice.
                            if (!users.contains(userId)) {
                                users.add(userId);
                            }
                        } else if (users != null) {
                            users.remove(userId);
                            // When an emoji's last user is removed, the emoji is dropped from the
                            // map so that no empty entry stays behind.
                            if (users.isEmpty()) {
                                message.getReactions().remove(emoji);
                            }
                        }
                        adapter.update(message);
                    }

                    @Override
                    public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                        ToolsAndFunctions.showLogs("Reaction not sent: " + t.getMessage());
                    }
                });
    }
}
