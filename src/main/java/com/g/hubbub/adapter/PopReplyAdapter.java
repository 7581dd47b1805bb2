/*
 * Shows a list of reply messages in a RecyclerView, one row per message, with the sender's avatar,
 * name, date, text, like count, like toggle and report button. The text is profanity-filtered when
 * the app config asks for it, and user tags are then styled. Tapping like flips the Message's
 * liked flag and count in place, redraws the row, then calls PopReplyAPI. Tapping report opens a
 * blocking spinner dialog and sends a Retrofit report request; the dialog closes when the request
 * answers or after five seconds. Each position gets its own view type and a holder that is never
 * recycled.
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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.R;
import com.g.hubbub.activity.ViewPublicProfileActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.chatkit.messages.MessageHolders;
import com.g.hubbub.chatkit.utils.DateFormatter;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.ReportAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.community.model.Message;
import com.g.hubbub.utils.PopReplyAPI;
import com.g.hubbub.utils.ProfanityFilterForCurseWord;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PopReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only the holder most recently made by onCreateViewHolder; each new holder overwrites it.
     */
    public RecyclerView.ViewHolder viewHolder;
    public ArrayList<Message> messages;
    /**
     * Last row view inflated by onCreateViewHolder, overwritten on each call like viewHolder.
     */
    public View inflatedView;

    /**
     * The list is kept by reference, so changes the caller makes to it show up here after a notify
     * call. Stable ids come from getItemId, which returns the position, so an id follows the slot
     * rather than the message.
     */
    public PopReplyAdapter(ArrayList<Message> dataset) {
        setHasStableIds(true);
        messages = dataset;
    }

    /**
     * One dialog slot for the whole adapter: each showProgress replaces it, and dismissProgress
     * closes only the latest one.
     */
    public ProgressDialog progressDialog;

    /**
     * Sends a report for the message with the stored user id and auth key; the result comes back
     * later through the callback, which closes the dialog that showProgress opened and shows a
     * toast.
     */
    public final void reportMessage(String messageID, Context context) {
        ReportAPI api = RetrofitHelper.getRetrofit().create(ReportAPI.class);
        api.reportContent(SettingsController.getUserID(context), SettingsController.getAuthKey(context), messageID).enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                // The dialog closes before the toast whatever the outcome, so a failed request
                // does not leave the screen blocked.
                dismissProgress();
                Toast.makeText(context, "Content reporting failed", Toast.LENGTH_SHORT).show();
                Log.e("Report response", "Failed " + t.getMessage());
            }

            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                dismissProgress();
                // Success counts only when the body's success value is exactly 1; a missing
                // response, body or success value falls through to the next branch.
                if (response != null && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess() == 1) {
                    Toast.makeText(context, "Content reported successfully", Toast.LENGTH_SHORT).show();
                    Log.e("Report response", "Content reported successfully");
                } else if (response != null && response.body() != null && response.body().getMessage() != null && !TextUtils.isEmpty(response.body().getMessage())) {
                    Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("Report response", response.body().getMessage());
                }
            }
        });
    }

    /**
     * The null check covers a call before any dialog exists, and the second call that comes when
     * both the timer and the callback close the same dialog.
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled by the user, so only dismissProgress closes it: from the
     * report callback or from the timer below.
     */
    public void showProgress(@NonNull String msg, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The Handler uses the looper of the calling thread (the UI thread for the click handler),
        // and after 5000 ms it closes whatever dialog the field then holds, even if the request is
        // still running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 5000);
    }

    /**
     * Holds the row's views plus drawables tinted with the app's theme colour, which are built
     * once per holder in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar; // image of user
        public TextView messengerSenderName; // user name
        public TextView messengerSenderTime; // message sent time
        public TextView messageText; // comments
        public LinearLayout likeLayout;
        public TextView likeCount;
        /**
         * Outlined background for a reply the user has not liked; its stroke is set to the theme
         * colour below.
         */
        public LayerDrawable unlikedBackground;
        /**
         * Filled background for a liked reply, tinted with the theme colour.
         */
        public Drawable likedBackground;
        public Drawable avatarBackground;
        /**
         * Theme colour as a string; Color.parseColor throws IllegalArgumentException if it is not
         * in a form it accepts.
         */
        public String themeColor;
        public ImageView reportButton;


        public ViewHolder(final View view) {
            super(view);
            avatar = view.findViewById(R.id.userAvatar);
            messengerSenderName = view.findViewById(R.id.messengerSenderName);
            messengerSenderTime = view.findViewById(R.id.messengerSenderTime);
            messageText = view.findViewById(R.id.messageText);
            likeCount = view.findViewById(R.id.likeCount);
            likeLayout = view.findViewById(R.id.layoutLikeUnlike);
            reportButton = view.findViewById(R.id.ivReport);
            final AppConfigController appConfigController =
                    AppConfigController.getInstance(view.getContext());
            themeColor = appConfigController.getThemePrimaryColor();
            likedBackground = ContextCompat.getDrawable(view.getContext(), R.drawable.rounded_bg_with_color);
            // SRC_ATOP paints the theme colour over the drawable's opaque pixels and keeps its
            // shape.
            likedBackground.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
            avatarBackground = ContextCompat.getDrawable(view.getContext(), R.drawable.bg_rounded);
            avatarBackground.setColorFilter(Color.parseColor(themeColor), PorterDuff.Mode.SRC_ATOP);
            // The cast needs the resource to be a layer list, and the layer with id itemId must be
            // a shape (GradientDrawable), or a ClassCastException is thrown.
            unlikedBackground = (LayerDrawable) view.getResources().getDrawable(
                    R.drawable.rounded_bg_without_color);
            GradientDrawable gradientDrawable = (GradientDrawable) unlikedBackground.findDrawableByLayerId(R.id.itemId);
            // 1.5 dp is turned into pixels and cut to an int: at density 2.0 that is 3 px, and at
            // density 3.0 it is 4.5, which becomes 4 px.
            gradientDrawable.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f,
                    view.getResources().getDisplayMetrics()), Color.parseColor(themeColor));
        }

        /**
         * Fills the row from the message and sets up the avatar and like listeners; getUser() must
         * be non-null, since it is read with no check.
         */
        public void bindListDetails(final Message message, final int position) {

            String userName = message.getUser().getName();
            if (messengerSenderName != null) {
                messengerSenderName.setText(userName);
            }
            // The creation time is formatted with the STRING_DAY_MONTH_NO template.
            messengerSenderTime
                    .setText(DateFormatter.format(message.getCreatedAt(), DateFormatter.Template.STRING_DAY_MONTH_NO));
            AppConfigController appConfigController =
                    AppConfigController.getInstance(itemView.getContext());
            if (appConfigController.getProfanityFilterEnabled()) {
                messageText.setText(ProfanityFilterForCurseWord.checkCurseWord(message.getText()));
            } else {
                messageText.setText(message.getText());
            }
            // Tagging reads the text back from the view, so it works on the filtered text when the
            // filter is on.
            MessageHolders.setUserTaggingText(itemView.getContext(), messageText.getText().toString(), messageText);
            // The image load and the profile tap are set up only when the message has an avatar
            // URL; the black drawable shows while loading and on error.
            if (avatar != null && message.getUser().getAvatar() !=null) {
                Picasso.get()
                        .load(message.getUser().getAvatar())
                        .placeholder(R.drawable.black)
                        .error(R.drawable.black)
                        .into(avatar);

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap is ignored while the holder is not bound to a position.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            Intent intent = new Intent(itemView.getContext(), ViewPublicProfileActivity.class);
                            intent.putExtra("VIEW_USER_ID", message.getUser().getId());
                            itemView.getContext().startActivity(intent);
                        }

                    }
                });
            }

            // A missing like count shows as 0 and is written back to the message, so a later tap
            // starts counting from 0.
            if (message.getLikes() == null) {
                likeCount.setText("0");
                message.setLikes(0);
            } else {
                likeCount.setText(message.getLikes().toString());
            }


            // The theme-tinted background is always set on the avatar, whether or not an image URL
            // exists.
            avatar.setBackground(avatarBackground);
            if (message.getLiked()){
                likeLayout.setBackground(likedBackground);
            } else{
                likeLayout.setBackground(unlikedBackground);
            }

            // The message object is changed in place, so the new liked state and count stay in the
            // list and survive a rebind.
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (message.getLiked()) {
                        likeLayout.setBackground(unlikedBackground);
                        message.setLiked(false);

                        //Set like count for chat
                        int like = message.getLikeCount() - 1;
                        message.setLikes(like);
                        likeCount.setText(like + "");
                        // The row updates before this request is sent, so the UI does not wait for
                        // the server.
                        PopReplyAPI.setUnLikeReply(itemView.getContext(), message.getId());

                    } else {
                        likeLayout.setBackground(likedBackground);
                        message.setLiked(true);

                        //Set like count for chat
                        int like = message.getLikeCount() + 1;
                        message.setLikes(like);
                        likeCount.setText(like + "");
                        PopReplyAPI.setLikeReply(itemView.getContext(), message.getId());
                    }
                }
            });


            // Runs the same load and listener setup a second time; the listener set here replaces
            // the one set above.
            if (avatar != null && message.getUser().getAvatar() !=null) {
                Picasso.get()
                        .load(message.getUser().getAvatar())
                        .placeholder(R.drawable.black)
                        .error(R.drawable.black)
                        .into(avatar);

                avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            Intent intent = new Intent(itemView.getContext(), ViewPublicProfileActivity.class);
                            intent.putExtra("VIEW_USER_ID", message.getUser().getId());
                            itemView.getContext().startActivity(intent);
                        }

                    }
                });
            }
        }
    }

    /**
     * Each position is its own view type, so a holder made for one position is never handed to
     * another one.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the position, which goes with setHasStableIds(true) in the constructor.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * viewType is ignored: every type inflates the same reply layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popover_reply_message, parent, false);
        viewHolder = new ViewHolder(inflatedView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only makes ViewHolder instances, so this check passes for every
        // holder made here.
        if (holder instanceof ViewHolder) {
            ViewHolder messageViewHolder = (ViewHolder) holder;
            // Marking the holder not recyclable keeps it out of the pool, so its listeners and
            // backgrounds are not reused for other rows.
            holder.setIsRecyclable(false);
            final Message message = messages.get(position);
            messageViewHolder.bindListDetails(message, position);
            // The click handler keeps the message bound at this position, and its id is what gets
            // reported.
            messageViewHolder.reportButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress("Reporting content..", view.getContext());
                    reportMessage(message.getId(), view.getContext());
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the shared list, so it changes when the caller's list changes.
        return messages.size();
    }



}
