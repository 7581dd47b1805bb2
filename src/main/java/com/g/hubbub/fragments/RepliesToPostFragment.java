/*
 * Runs a bottom sheet that shows one post and pages in its replies. The caller sets the post id or
 * the original message, and the reply listener, before the sheet is shown, because onCreateView
 * reads them and requests offset 0 at once. Each successful page is appended to the raw Post list,
 * and the Message list that the adapter reads is then rebuilt from it. The server's reply count
 * decides whether the load-more link stays visible, and that count is passed to the listener after
 * each page. The adapter calls back into popReplyButtonClicked to fill the "replying to" line.
 */
package com.g.hubbub.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.activity.ViewStoryActivity;
import com.g.hubbub.adapter.PopMainReplyAdapter;
import com.g.hubbub.controllers.RepliesController;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.community.RepliesResponseModel;
import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.retrofit.model.community.model.User;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.utils.PopOverReplyInterface;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The replies sheet of a post: the post's text, then its replies from the server a page at a
 * time, each row through PopMainReplyAdapter. The post's reply count goes back to the listener.
 */
public class RepliesToPostFragment extends BottomSheetDialogFragment implements PopOverReplyInterface {

    /**
     * Post id sent to the replies call. When it is null, loadReplies takes the id from
     * originalMessage instead.
     */
    private String userPostId;
    /**
     * When this is set before the sheet is shown, its text fills the header at once, and the
     * server's post body is then never used.
     */
    private Message originalMessage;
    private ArrayList<HubPerson> hubPersons = new ArrayList<>();
    private ViewStoryActivity.ReplyListener replyListener;
    /**
     * The list handed to the adapter at creation. It is cleared and rebuilt in place after every
     * page, so the adapter's reference to it stays valid.
     */
    private final ArrayList<Message> messages = new ArrayList<>();
    /**
     * The raw replies of every page fetched so far. Its size is the offset of the next page.
     */
    private final List<Post> replies = new ArrayList<>();
    private PopMainReplyAdapter adapter;
    private TextView postText, loadMore, replyingTo;
    /**
     * The post's reply count as last reported by the server. It keeps its old value when an answer
     * carries no post.
     */
    private int totalReplies;

    public static RepliesToPostFragment newInstance() {
        return new RepliesToPostFragment();
    }

    public void setUserPostId(String userPostId) {
        this.userPostId = userPostId;
    }

    public void setHubPersonList(ArrayList<HubPerson> hubPersons) {
        this.hubPersons = hubPersons;
    }

    public void setOriginalMessage(Message originalMessage) {
        this.originalMessage = originalMessage;
    }

    public void setReplyListener(ViewStoryActivity.ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    public int getTheme() {
        return R.style.RepliesSheetDialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_replies_to_post, container, false);
        postText = view.findViewById(R.id.postText);
        loadMore = view.findViewById(R.id.loadMoreReplies);
        replyingTo = view.findViewById(R.id.replyingTo);
        RecyclerView list = view.findViewById(R.id.repliesList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PopMainReplyAdapter(messages, this, true);
        list.setAdapter(adapter);
        if (originalMessage != null) {
            postText.setText(originalMessage.getText());
        }
        // The next page starts after the replies already held: with 20 held, the offset is 20.
        loadMore.setOnClickListener(v -> loadReplies(replies.size()));
        loadReplies(0);
        return view;
    }

    /** Fetches the page of replies from the offset and appends it. */
    public void loadReplies(int offset) {
        // Disabled until the answer arrives, so a second tap cannot fetch the same offset twice.
        // showError and showReplies enable it again.
        loadMore.setEnabled(false);
        // The Home tab's message menu hands on only the post itself.
        String postId = userPostId != null || originalMessage == null ? userPostId : originalMessage.getUserPostId();
        RepliesController.getInstance().fetch(requireContext(), postId, offset, new Callback<RepliesResponseModel>() {
            @Override
            public void onResponse(Call<RepliesResponseModel> call, Response<RepliesResponseModel> response) {
                RepliesResponseModel body = response.body();
                // Stops when the view is gone because the sheet was closed meanwhile, or when
                // success is anything but 1, including a missing success. Without a view,
                // showError does nothing.
                if (getView() == null || body == null || !Integer.valueOf(1).equals(body.success)) {
                    showError(body == null ? null : body.message);
                    return;
                }
                if (body.post != null) {
                    if (originalMessage == null) {
                        postText.setText(body.post.getBody());
                    }
                    // A null reply count is read as 0, which hides the load-more link.
                    totalReplies = body.post.getPosts() != null ? body.post.getPosts() : 0;
                }
                // A first page replaces what is held, so calling loadReplies(0) again reloads the
                // replies rather than duplicating them.
                if (offset == 0) {
                    replies.clear();
                }
                replies.addAll(body.replies != null ? body.replies : new ArrayList<>());
                showReplies();
                // The listener hears the total after every successful page, not only after the
                // first.
                if (replyListener != null) {
                    replyListener.countUpdated(totalReplies);
                }
            }

            @Override
            public void onFailure(Call<RepliesResponseModel> call, Throwable t) {
                showError(null);
            }
        });
    }

    private void showError(String message) {
        if (getView() != null) {
            loadMore.setEnabled(true);
            postText.setText(TextUtils.isEmpty(message) ? getString(R.string.replies_not_loaded) : message);
        }
    }

    private void showReplies() {
        messages.clear();
        for (Post reply : replies) {
            // A non-empty datetime is parsed as milliseconds since the epoch. An empty one is
            // shown as the current time.
            Date date = TextUtils.isEmpty(reply.getDatetime()) ? new Date() : new Date(Long.parseLong(reply.getDatetime()));
            User user = new User(reply.getUserId(), reply.getUserName(), reply.getProfilePicUrl(), false, null);
            Message message = new Message(reply.getUserpostId(), reply.getBody(), user, date);
            message.setLiked(Boolean.TRUE.equals(reply.getLiked()));
            message.setLikes(reply.getLikes());
            message.setComments(reply.getPosts());
            messages.add(message);
        }
        // With no replies, a single placeholder row carrying only a header text is shown. It is
        // never added to replies, so it does not move the offset.
        if (messages.isEmpty()) {
            Message first = new Message("", "", null, new Date());
            first.setHeaderText(getString(R.string.be_the_first_to_reply));
            messages.add(first);
        }
        adapter.notifyDataSetChanged();
        loadMore.setEnabled(true);
        // Shown only while fewer replies are held than the post has: 20 of 45 shows the link, and
        // 45 of 45 hides it.
        loadMore.setVisibility(replies.size() < totalReplies ? View.VISIBLE : View.GONE);
    }

    /** Shows whom the reply being written goes to: the row's author and those replying under it. */
    @Override
    public void popReplyButtonClicked(Message message, ArrayList<User> users, ArrayList<Message> replies) {
        // The row's author always comes first. Each other user is appended once, and is skipped
        // when they are the author or when their @name already appears in the text built so far.
        StringBuilder names = new StringBuilder("@" + message.getUser().getName());
        for (User user : users) {
            if (!user.getId().equals(message.getUser().getId()) && names.indexOf("@" + user.getName()) < 0) {
                names.append(" @").append(user.getName());
            }
        }
        replyingTo.setText(getString(R.string.replying_to, names));
        replyingTo.setVisibility(View.VISIBLE);
    }
}
