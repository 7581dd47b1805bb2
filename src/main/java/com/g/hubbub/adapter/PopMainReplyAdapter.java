/*
 * Shows messages in a RecyclerView in one of two ways: a single header row, when the list holds
 * exactly one message with header text, or one row per message with sender, time, text, like count
 * and a nested list of replies. Each message row keeps its own reply state (cached replies, page
 * offset, active message id) and fetches replies page by page through RepliesController. Each
 * fetched Post is converted into a Message for the nested PopReplyAdapter. Tapping a row or its
 * add-reply label adds reply authors to the adapter-wide selectedUsers and passes them to the
 * PopOverReplyInterface, or on the home screen opens a RepliesToPostFragment. Likes change locally
 * first and are then sent through PopReplyAPI, and the report icon posts a report through Retrofit
 * while a progress dialog shows for at most five seconds.
 */
package com.g.hubbub.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.chatkit.messages.MessageHolders;
import com.g.hubbub.chatkit.utils.DateFormatter;
import com.g.hubbub.controllers.RepliesController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.fragments.RepliesToPostFragment;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.ReportAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.community.Post;
import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.retrofit.model.community.model.User;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.utils.CalculateTimeDifference;
import com.g.hubbub.utils.PopOverReplyInterface;
import com.g.hubbub.utils.PopReplyAPI;
import com.g.hubbub.utils.ProfanityFilterForCurseWord;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopMainReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list. Its size is the item count and each adapter position indexes straight into it;
     * like toggles and binding write back into these Message objects.
     */
    public ArrayList<Message> messages;
    public PopOverReplyInterface replyInterface;
    /**
     * Shared by every row: showPopReply appends authors here and never removes any, so the list
     * keeps growing across taps and rows for the adapter's lifetime.
     */
    public ArrayList<User> selectedUsers = new ArrayList<User>();
    /**
     * Nested adapter of the row most recently tapped or opened for reply.
     * notifyCurrentReplyAdapter refreshes it, and it stays null until such a tap.
     */
    public PopReplyAdapter currentReplyAdapter;
    /**
     * When false, the add-reply label is hidden on every row whatever the message's reply count.
     */
    public boolean showAddReply = false;
    /**
     * Holds only the latest dialog: showProgressDialog replaces it, and both report callbacks and
     * the five-second timer dismiss whatever it refers to at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * Each ReplyMessageHolder reads this only in its constructor, so setHomeScreen must be called
     * before rows are created for the bubble colour to follow it. The add-reply click reads it at
     * click time.
     */
    public boolean homeScreen = false;

    public PopMainReplyAdapter(ArrayList<Message> messages, PopOverReplyInterface replyInterface, boolean showAddReply) {
        this.messages = messages;
        this.replyInterface = replyInterface;
        this.showAddReply = showAddReply;
    }

    /**
     * Always enables the add-reply label, while the other constructor lets the caller decide.
     */
    public PopMainReplyAdapter(ArrayList<HubPerson> mHubPersonList, ArrayList<Message> messages, PopOverReplyInterface replyInterface) {
        this.messages = messages;
        this.replyInterface = replyInterface;
        this.showAddReply = true;

    }

    /**
     * Row used only in the single-message header case; only its text view is bound.
     */
    public class HeaderMessageHolder extends RecyclerView.ViewHolder {
        public TextView messageText;

        public HeaderMessageHolder(@NonNull View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.messageText);
        }
    }

    /**
     * Row for one message. Besides its views it carries that row's reply paging state, which stays
     * with the row because onBindViewHolder marks the holder non-recyclable.
     */
    public class ReplyMessageHolder extends RecyclerView.ViewHolder {

        public LinearLayout mainLayout;
        public ImageView reportIcon;
        public CircleImageView userAvatarView;
        public TextView messageSender;
        public TextView messageTime;
        public TextView messageText;
        public LinearLayout likeLayout;
        public TextView likeCount;
        public RecyclerView replyRecyclerView;
        public TextView txtViewReply, txtHideReply, txtAddReply;
        /**
         * Reply count reported by the message through getComments, set during binding;
         * updateReplyLabels compares the loaded replies against it.
         */
        public int totalReplyCount;
        public LinearLayout messageLayout;
        public String primaryColor;
        public PopReplyAdapter replyAdapter;
        public LinearLayoutManager replyLayoutManager;
        /**
         * Offset passed to the replies request. It advances by 10 per page and resets to 0 on hide
         * or when less than a full page is cached.
         */
        public int replyOffset = 0;
        /**
         * Same list instance is handed to replyAdapter, so the nested list is updated by clearing
         * or appending here and then calling notifyDataSetChanged.
         */
        public ArrayList<Message> replies = new ArrayList<Message>();
        /**
         * Id of the message whose replies are held in replies. On a tap, a mismatch means the
         * cached replies belong to another message, so they are cleared.
         */
        public String activeReplyId;
        public int loadedReplyCount;
        public int[] incomingOutgoingColors;
        public int bgColor;
        public Drawable defaultBackground, ownBackground, likedBackground;
        public LayerDrawable unlikedBackground;

        public ReplyMessageHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.msgMainLayout);
            reportIcon = itemView.findViewById(R.id.ivReport);
            userAvatarView = itemView.findViewById(R.id.userAvatar);
            messageSender = itemView.findViewById(R.id.messageSender);
            messageTime = itemView.findViewById(R.id.messageTime);
            messageText = itemView.findViewById(R.id.messageText);
            likeLayout = itemView.findViewById(R.id.layoutLikeUnlike);
            likeCount = itemView.findViewById(R.id.likeCount);
            replyRecyclerView = itemView.findViewById(R.id.replyRecyclerView);
            txtViewReply = itemView.findViewById(R.id.txtViewReply);
            txtHideReply = itemView.findViewById(R.id.txtHideReply);
            txtAddReply = itemView.findViewById(R.id.txtAddReply);
            messageLayout = itemView.findViewById(R.id.messageLayout);
            replyLayoutManager = new LinearLayoutManager(itemView.getContext());
            replyRecyclerView.setLayoutManager(replyLayoutManager);
            replyRecyclerView.smoothScrollToPosition(0);
            replyRecyclerView.setNestedScrollingEnabled(true);
            replyRecyclerView.setHasFixedSize(true);
            replyAdapter = new PopReplyAdapter(replies);
            replyRecyclerView.setAdapter(replyAdapter);
            primaryColor = AppConfigController.getInstance(itemView.getContext()).getThemePrimaryColor();
            String backgroundColor = AppConfigController.getInstance(itemView.getContext()).getTheme().getColours().getDefaultBackground().getBgEndColour();
            incomingOutgoingColors = AppConfigController.getInstance(itemView.getContext()).getChatsIncomingOutcomingColors();
            // homeScreen is the outer adapter's flag as it stands when this holder is built.
            // Home-screen rows use the theme's default background end colour; other rows use the
            // first incoming/outgoing chat colour.
            bgColor = homeScreen ? Color.parseColor(backgroundColor) : incomingOutgoingColors[0];

            defaultBackground = ContextCompat.getDrawable(itemView.getContext(), R.drawable.rounded_bg_with_color);
            // SRC_ATOP draws the tint only where the rounded shape is opaque, so the shape keeps
            // its outline and takes bgColor as its fill.
            defaultBackground.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);

            ownBackground = ContextCompat.getDrawable(itemView.getContext(), R.drawable.bg_rounded);
            ownBackground.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);

            likedBackground = ContextCompat.getDrawable(itemView.getContext(), R.drawable.rounded_bg_with_color);
            likedBackground.setColorFilter(Color.parseColor(primaryColor), PorterDuff.Mode.SRC_ATOP);

            // Bordered, unfilled variant used for the unliked state. The layer with id itemId must
            // be a GradientDrawable, or the cast throws.
            unlikedBackground = (LayerDrawable) itemView.getResources().getDrawable(R.drawable.rounded_bg_without_color);
            GradientDrawable gradientDrawable = (GradientDrawable) unlikedBackground.findDrawableByLayerId(R.id.itemId);

            // Set the border width
            int borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, itemView.getResources().getDisplayMetrics());

            // Set the border color
            int borderColor = Color.parseColor(primaryColor);
            gradientDrawable.setStroke(borderWidth, borderColor);

        }

        /**
         * Requests one page of replies for messageId starting at offset. On success the reply list
         * is made visible and the page is appended; on error only a toast appears and the holder's
         * state is unchanged.
         */
        public final void fetchReplies(String messageId, int offset, View view) {
            RepliesController repliesController = RepliesController.getInstance();

            repliesController.getReplies(view.getContext(), messageId, offset, new RepliesController.GetRepliesListener() {
                @Override
                public void onSuccess(List<Post> replies) {
                    showRepliesView();
                    addReplies(replies);
                }

                @Override
                public void onError() {
                    Toast.makeText(view.getContext(), "data not available", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Converts each Post into a Message and appends the batch, so successive pages accumulate.
         * loadedReplyCount then becomes the running total used to relabel the view label.
         */
        public final void addReplies(List<Post> replies) {
            List<Message> addedReplies = new ArrayList<Message>();
            for (Post reply : replies) {
                Date date;

                // A null or empty datetime falls back to the current time. Otherwise the string is
                // parsed as epoch milliseconds, so a non-numeric value throws
                // NumberFormatException.
                if (reply.getDatetime() != null) {
                    if (reply.getDatetime().equalsIgnoreCase("")) {
                        date = new Date();
                    } else {
                        date = new Date(Long.parseLong(reply.getDatetime()));
                    }
                } else {
                    date = new Date();
                }

                User user = new User(reply.getUserId(), reply.getUserName(), reply.getProfilePicUrl(), false, null);
                Message replyMessage = new Message(reply.getUserpostId(), reply.getBody(), user, date);

                // A photo takes precedence over a video, and both store the thumbnail as the
                // message image. A file attachment is checked separately and can coexist with
                // either.
                if (reply.getPhotoUrl() != null && reply.getPhotoUrl().length() > 0) {
                    replyMessage.setUrl(reply.getPhotoUrl());
                    replyMessage.setStoryImage(true);
                    Message.Image image = new Message.Image(reply.getThumbnailURL());
                    replyMessage.setImage(image);
                } else if (reply.getVideoUrl() != null && reply.getVideoUrl().length() > 0) {
                    replyMessage.setUrl(reply.getVideoUrl());
                    replyMessage.setStoryVideo(true);
                    Message.Image image = new Message.Image(reply.getThumbnailURL());
                    replyMessage.setImage(image);
                }

                if (reply.getFileUrl() != null && reply.getFileUrl().length() > 0) {
                    Message.File file = new Message.File(reply.getFileUrl(), reply.getBody(), reply.getFileName());
                    replyMessage.setFile(file);
                }

                // Liked is copied only when present, so a null leaves the Message's own default.
                if (reply.getLiked() != null) {
                    replyMessage.setLiked(reply.getLiked());
                }

                replyMessage.setLikes(reply.getLikes());
                replyMessage.setComments(reply.getPosts());

                addedReplies.add(replyMessage);
            }
            // Appending before notifying keeps the replies already shown; for example, 10 loaded
            // plus a second page of 10 gives a loadedReplyCount of 20.
            this.replies.addAll(addedReplies);
            replyAdapter.notifyDataSetChanged();
            loadedReplyCount = this.replies.size();
            updateReplyLabels(loadedReplyCount);
        }

        /**
         * Shows replies already cached in this holder again without a network call; with nothing
         * cached it does nothing.
         */
        public void loadReplyIfAvailable() {
            if (replies != null && replies.size() > 0) {
                showRepliesView();
                replyAdapter.notifyDataSetChanged();
                loadedReplyCount = replies.size();
                updateReplyLabels(loadedReplyCount);
                return;
            }
        }

        public final void showRepliesView() {
            replyRecyclerView.setVisibility(View.VISIBLE);
            txtHideReply.setVisibility(View.VISIBLE);
        }

        /**
         * Adds each loaded reply's author not yet in the adapter-wide selectedUsers, so the list grows
         * across calls, then passes everything to the interface.
         */
        public final void showPopReply(Message message) {
            // The inner loop checks every selected user with |= rather than stopping at a match.
            // An author already present only raises a toast and is not added again.
            for (int i = 0; i < replies.size(); i++) {
                User user = replies.get(i).getUser();
                String userId = user.getId();

                boolean alreadySelected = false;
                for (User selected : selectedUsers) {
                    alreadySelected |= selected.getId().equals(userId);
                }
                if (alreadySelected) {
                    Toast.makeText(itemView.getContext(), "item is there", Toast.LENGTH_SHORT).show();
                } else {
                    PopMainReplyAdapter.this.selectedUsers.add(user);
                }
            }

            // Passes the adapter-wide list, not just this row's authors, together with this row's
            // live replies list.
            PopMainReplyAdapter.this.replyInterface.popReplyButtonClicked(message, selectedUsers, replies);
        }

        /**
         * Example: with totalReplyCount 12 and 10 loaded, the label reads "View more (2) "
         * followed by the R.string.replies text and stays clickable. With 12 loaded it reads "View
         * " plus that text and " (12)". A count of 0 resets both labels and hides the hide label.
         */
        public final void updateReplyLabels(int noOfReplies) {
            if (noOfReplies > 0) {
                if (noOfReplies < totalReplyCount) {
                    txtViewReply.setText("View more (" + (totalReplyCount - noOfReplies) + ") " + ((totalReplyCount - noOfReplies) == 1 ? itemView.getContext().getString(R.string.reply) : itemView.getContext().getString(R.string.replies)));
                } else {
                    // onBindViewHolder calls this method before it sets the click listener, and
                    // setOnClickListener makes a view clickable again. So the disabled state lasts
                    // only when this is reached from addReplies or loadReplyIfAvailable.
                    txtViewReply.setClickable(false);
                    txtViewReply.setText("View " + (noOfReplies == 1 ? itemView.getContext().getString(R.string.reply) : itemView.getContext().getString(R.string.replies)) + " (" + noOfReplies + ")");
                }

                if (!PopMainReplyAdapter.this.showAddReply) {
                    txtAddReply.setVisibility(View.GONE);
                } else {
                    txtAddReply.setVisibility(View.VISIBLE);
                }

                txtViewReply.setVisibility(View.VISIBLE);
                txtHideReply.setText("Hide " + (noOfReplies == 1 ? itemView.getContext().getString(R.string.reply) : itemView.getContext().getString(R.string.replies)));
            } else {
                txtViewReply.setText("View More");
                txtHideReply.setText("Hide Reply");
                txtHideReply.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id does not stay with its message if the list is
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The header row appears only when the list holds exactly one message and that message has
        // header text. Any other case, including a single message without header text, is a normal
        // row.
        if (getItemCount() == 1 && !TextUtils.isEmpty(messages.get(0).getHeaderText())) {
            return 0;
        }

        return 1;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (getItemViewType(viewType)) {
            case 0:
                view = layoutInflater.inflate(R.layout.item_pop_custom_be_the_first, parent, false);
                viewHolder = new HeaderMessageHolder(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.item_pop_custom_incoming_text_message, parent, false);
                viewHolder = new ReplyMessageHolder(view);
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            HeaderMessageHolder headerMessageHolder = (HeaderMessageHolder) holder;
            headerMessageHolder.messageText.setText(messages.get(0).getHeaderText());

            return;
        }

        ReplyMessageHolder replyMessageHolder = (ReplyMessageHolder) holder;
        // Keeps this holder tied to its row, so its reply cache and offset are never handed to
        // another message while scrolling.
        replyMessageHolder.setIsRecyclable(false);
        String userName = messages.get(position).getUser().getName();
        if (replyMessageHolder.messageSender != null) {
            replyMessageHolder.messageSender.setText(userName);

        }
        CalculateTimeDifference.printDifference(messages.get(position).getCreatedAt());
        replyMessageHolder.messageTime.setText(DateFormatter.format(messages.get(position).getCreatedAt(), DateFormatter.Template.STRING_DAY_MONTH_NO));
        // The profanity setting is read from app config on every bind, and the tagging step below
        // works on the text actually displayed, filtered or not.
        if (AppConfigController.getInstance(replyMessageHolder.itemView.getContext()).getProfanityFilterEnabled()) {
            replyMessageHolder.messageText.setText(ProfanityFilterForCurseWord.checkCurseWord(messages.get(position).getText()));
        } else {
            replyMessageHolder.messageText.setText(messages.get(position).getText());
        }

        MessageHolders.setUserTaggingText(replyMessageHolder.itemView.getContext(), replyMessageHolder.messageText.getText().toString(), replyMessageHolder.messageText);
        // A null reply count or a false showAddReply hides add-reply here. Neither branch shows it
        // again; only updateReplyLabels can make it visible, and only when replies exist and
        // showAddReply is true.
        if (messages.get(position).getComments() == null) {
            replyMessageHolder.txtAddReply.setVisibility(View.GONE);
        }
        if (!showAddReply)
            replyMessageHolder.txtAddReply.setVisibility(View.GONE);

        // A null like count is written back as 0 in the model, so later reads of that message see
        // a number.
        if (messages.get(position).getLikes() == null) {
            replyMessageHolder.likeCount.setText("0");
            messages.get(position).setLikes(0);
        } else {
            replyMessageHolder.likeCount.setText(messages.get(position).getLikes().toString());
        }

        // totalReplyCount is set before updateReplyLabels because that method compares against it.
        // Passing the full count makes the label read as all replies rather than "View more".
        if (messages.get(position).getComments() == null || messages.get(position).getComments() == 0) {
            replyMessageHolder.txtViewReply.setVisibility(View.GONE);
        } else {
            replyMessageHolder.totalReplyCount = messages.get(position).getComments();
            replyMessageHolder.updateReplyLabels(messages.get(position).getComments());
        }

        replyMessageHolder.messageLayout.setBackground(replyMessageHolder.defaultBackground);
        replyMessageHolder.mainLayout.setBackground(replyMessageHolder.ownBackground);

        // Liked rows get the filled primary-colour shape; the others get the bordered shape built
        // in the holder.
        if (messages.get(position).getLiked()) {
            replyMessageHolder.likeLayout.setBackground(replyMessageHolder.likedBackground);
        } else {
            replyMessageHolder.likeLayout.setBackground(replyMessageHolder.unlikedBackground);
        }

        // If this holder's active message is the one being bound, its cached replies are shown
        // again.
        if (!TextUtils.isEmpty(replyMessageHolder.activeReplyId) && messages.get(position).getId().equalsIgnoreCase(replyMessageHolder.activeReplyId)) {
            replyMessageHolder.loadReplyIfAvailable();
        }

        // The toggle updates the model, the count text and the background at once, then sends the
        // request. Position is read again at click time, and the click is ignored once the row has
        // left the adapter. Example: an unliked message with 4 likes becomes liked with 5.
        replyMessageHolder.likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = replyMessageHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                if (messages.get(pos).getLiked()) {

                    replyMessageHolder.likeLayout.setBackground(replyMessageHolder.unlikedBackground);

                    messages.get(pos).setLiked(false);
                    int likes = messages.get(pos).getLikeCount() - 1;
                    messages.get(pos).setLikes(likes);
                    replyMessageHolder.likeCount.setText("" + likes);
                    PopReplyAPI.setUnLikeReply(replyMessageHolder.itemView.getContext(), messages.get(pos).getId());
                } else {

                    replyMessageHolder.likeLayout.setBackground(replyMessageHolder.likedBackground);

                    messages.get(pos).setLiked(true);
                    int likes = messages.get(pos).getLikeCount() + 1;
                    messages.get(pos).setLikes(likes);
                    replyMessageHolder.likeCount.setText("" + likes);
                    PopReplyAPI.setLikeReply(replyMessageHolder.itemView.getContext(), messages.get(pos).getId());
                }
            }
        });

        // Hiding discards the cached replies and resets the offset, the loaded count and the
        // active id, so the next View starts again from offset 0.
        replyMessageHolder.txtHideReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyMessageHolder.txtViewReply.setVisibility(View.VISIBLE);
                replyMessageHolder.txtHideReply.setVisibility(View.GONE);
                replyMessageHolder.replyRecyclerView.setVisibility(View.GONE);
                replyMessageHolder.activeReplyId = "";
                replyMessageHolder.replyOffset = 0;
                replyMessageHolder.loadedReplyCount = 0;
                replyMessageHolder.txtViewReply.setClickable(true);
                replyMessageHolder.replies.clear();
                replyMessageHolder.replyAdapter.notifyDataSetChanged();
            }
        });

        replyMessageHolder.txtViewReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = replyMessageHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }

                String replyID = messages.get(pos).getId();
                // Opening a different message drops the replies cached for the previous one, which
                // also forces the offset below back to 0.
                if (!replyID.equalsIgnoreCase(replyMessageHolder.activeReplyId)) {
                    replyMessageHolder.replies.clear();
                }

                replyMessageHolder.activeReplyId = replyID;

                // A full page of 10 was loaded before, so fetch the next page
                if (replyMessageHolder.replies.size() >= 10) {
                    replyMessageHolder.replyOffset += 10;
                } else {
                    // Fewer than 10 cached means either nothing is loaded or the last page was
                    // partial, so loading restarts from offset 0 with an empty list. For example,
                    // 7 cached replies are cleared and fetched again.
                    replyMessageHolder.replyOffset = 0;
                    replyMessageHolder.replies.clear();
                }

                replyMessageHolder.fetchReplies(replyID, replyMessageHolder.replyOffset, v);
            }
        });

        // Clears replies cached for another message, then hands this row to showPopReply and
        // records it as the current row, so notifyCurrentReplyAdapter refreshes this nested list.
        // Uses the position captured at bind time.
        replyMessageHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!messages.get(position).getId().equalsIgnoreCase(replyMessageHolder.activeReplyId)) {
                    replyMessageHolder.replies.clear();
                }

                replyMessageHolder.showPopReply(messages.get(position));
                replyMessageHolder.activeReplyId = messages.get(position).getId();
                PopMainReplyAdapter.this.currentReplyAdapter = replyMessageHolder.replyAdapter;
            }
        });

        replyMessageHolder.txtAddReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the home screen the view's context is cast to AppCompatActivity, so the row
                // must be hosted directly by one. The fragment gets the message and its id as the
                // post being replied to.
                if (homeScreen) {
                    AppCompatActivity activity = (AppCompatActivity) v.getContext();
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();

                    Message repliedToMessage = messages.get(position);
                    RepliesToPostFragment replyToPostFragment =  RepliesToPostFragment.newInstance();

                    replyToPostFragment.setOriginalMessage(repliedToMessage);
                    replyToPostFragment.setUserPostId(repliedToMessage.getId());

                    replyToPostFragment.show(fragmentManager, "replies_to_post_fragment");
                } else {
                    // Off the home screen this behaves the same as tapping the row itself.
                    if (!messages.get(position).getId().equalsIgnoreCase(replyMessageHolder.activeReplyId)) {
                        replyMessageHolder.replies.clear();
                    }

                    replyMessageHolder.showPopReply(messages.get(position));
                    replyMessageHolder.activeReplyId = messages.get(position).getId();
                    PopMainReplyAdapter.this.currentReplyAdapter = replyMessageHolder.replyAdapter;
                }
            }
        });

        // Shows the spinner before starting the request; either callback or the five-second timer
        // closes it.
        replyMessageHolder.reportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String contentId = messages.get(position).getId();
                showProgressDialog("Reporting content..", view.getContext());
                reportContent(contentId, view.getContext());
            }
        });

        // The avatar image loads only for a non-empty URL, with a black drawable as placeholder
        // and on error. The profile click listener is set whenever the URL is non-null, even if it
        // is empty.
        if (replyMessageHolder.userAvatarView != null) {
            if (messages.get(position).getUser().getAvatar() != null) {
                if (!TextUtils.isEmpty(messages.get(position).getUser().getAvatar())) {

                    Picasso.get().load(messages.get(position).getUser().getAvatar())
                            .placeholder(R.drawable.black)
                            .error(R.drawable.black)
                            .into(replyMessageHolder.userAvatarView);
                }

                replyMessageHolder.userAvatarView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = replyMessageHolder.getAdapterPosition();

                        if (adapterPosition == RecyclerView.NO_POSITION) {
                            return;
                        }

                        Intent intent = new Intent(replyMessageHolder.itemView.getContext(), ViewPublicProfileActivity.class);
                        // The profile screen receives the author's id under the VIEW_USER_ID
                        // extra, read from the row's current position.
                        intent.putExtra("VIEW_USER_ID", messages.get(adapterPosition).getUser().getId());
                        replyMessageHolder.itemView.getContext().startActivity(intent);
                    }
                });
            }
        }
    }

    /**
     * Refreshes the nested list of the row tapped last; does nothing before any such tap.
     */
    public void notifyCurrentReplyAdapter() {
        if (currentReplyAdapter != null) {
            currentReplyAdapter.notifyDataSetChanged();
        }
    }

    public boolean isHomeScreen() {
        return homeScreen;
    }

    public void setHomeScreen(boolean homeScreen) {
        this.homeScreen = homeScreen;
    }

    /**
     * Sends the current user's id and auth key from SettingsController with the content id.
     * enqueue runs the request off the main thread, and on Android Retrofit delivers the callbacks
     * back on the main thread.
     */
    public final void reportContent(String contentId, Context context) {
        ReportAPI apiInterface = RetrofitHelper.getRetrofit().create(ReportAPI.class);
        Call<ReportResponseModel> call = apiInterface.reportContent(SettingsController.getUserID(context),
                SettingsController.getAuthKey(context),
                contentId);
        call.enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                dismissProgressDialog();
                if (response != null && response.body() != null) {
                    // Only a success value of 1 counts as reported. Any other value shows the
                    // server's message if one is present, and an empty body shows nothing apart
                    // from closing the dialog.
                    if (response.body().getSuccess() != null && response.body().getSuccess() == 1) {
                        //Content reported
                        Toast.makeText(context, "Content reported successfully", Toast.LENGTH_SHORT).show();
                        Log.e("Report response", "Content reported successfully");
                    } else {
                        if (response.body().getMessage() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                            Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            Log.e("Report response", response.body().getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                // A network or conversion failure closes the dialog and shows a generic toast.
                dismissProgressDialog();
                Toast.makeText(context, "Content reporting failed", Toast.LENGTH_SHORT).show();
                Log.e("Report response", "Failed " + t.getMessage());
            }
        });
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showProgressDialog(@NonNull String message, Context context) {
        // Each call replaces the field, so a previous dialog still showing can no longer be
        // reached through dismissProgressDialog.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. After 5000 ms it dismisses whichever dialog the field
        // holds at that time, which may be a newer one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
            }
        }, 5000);
    }
}
