/*
 * Plays a list of stories one at a time in a single view. A photo story shows an image and runs a
 * five-second progress timer. A video story plays in an ExoPlayer whose concatenated media source
 * holds one window per story. loadStoryList or loadCachedMediaSources(List) installs the list and
 * builds that source, creating the player first if there is none. startStory then picks an index
 * and routes to showPhotoStory or showVideoStory, and taps, timer ends, player state changes and
 * errors step currentStoryIndex through moveToNext and moveToPreviousStory. Lifecycle and
 * connectivity callbacks release and rebuild the player, saving its window and position in
 * between. Reaching the end calls storyFinished, which releases the player and notifies the
 * storyPlayingListener.
 */
package com.g.hubbub.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.activity.ViewStoryActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.interfaces.InterfaceStoryPlaying;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.service.NetworkChangeReceiver;
import com.g.hubbub.utils.GlideApp;
import com.g.hubbub.utils.Methods;
import com.g.hubbub.utils.NetworkHelper;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own network-change listener and player listener, so connectivity and playback
 * callbacks read and change the same fields as the touch handler and the photo timer.
 */
public class ViewStoryFragment extends IntroFragment implements NetworkChangeReceiver.NetworkChangeListener, Player.Listener {

    public static String TAG = "ViewStory";
    public CircularProgressBar frameProgressBar;
    public FrameLayout errorFrame;
    public RelativeLayout storyContainer;
    public RelativeLayout swipeLayout;
    /**
     * Replaced wholesale by loadStoryList, which keeps the caller's list object rather than a
     * copy. Its indexes match currentStoryIndex and the windows of mediaSource.
     */
    public List<HubStory> stories = new ArrayList<>();
    public Context context;
    /**
     * Saved in onCreateView and passed to the error-layout inflate calls. attachToRoot stays
     * false, so inflate returns the new view, which is then added to errorFrame by hand.
     */
    public ViewGroup container;
    public boolean attachToRoot;
    public ImageView retryImage;
    public TextView messageView;
    public CircularProgressBar errorProgressBar;
    public ImageView storyImage;
    public PlayerView playerView;
    public TextView retryLabel;
    /**
     * Connectivity broadcast receiver and filter. Both are created in onCreateView, registered in
     * onStart and unregistered in onStop.
     */
    public NetworkChangeReceiver networkReceiver;
    public IntentFilter networkIntentFilter;
    /**
     * Holds one window per story, in list order, so window index equals story index. It stays null
     * until loadMediaSources runs while a player exists.
     */
    public ConcatenatingMediaSource mediaSource;
    public ExoPlayer player;
    /**
     * Index into stories, and also the window prepareAndPlay seeks to. Moves, retries and
     * startStory all write it.
     */
    public int currentStoryIndex;
    /**
     * Read only once, in onCreateView, so it must be set before the view is created.
     */
    public boolean tapToSkipEnabled = true;
    public AlphaAnimation loadingAnimation;
    /**
     * The intended play state. While true, a player reaching IDLE advances to the next story.
     * stopPlayer and stopVideoPlayback clear it before stopping so that a stop they ask for does
     * not skip ahead.
     */
    public boolean playWhenReady = true;
    /**
     * Position saved by releasePlayer. An unset window index means initPlayer builds or keeps the
     * player without seeking.
     */
    public int resumeWindowIndex;
    public long resumePosition;
    /**
     * Starts muted. The first touch while the sound icon is visible raises the volume to 0.5 and
     * clears this flag.
     */
    public boolean volumeMuted = true;
    public boolean isRegistration = false;
    /**
     * When set, a player reaching ENDED finishes the whole list.
     */
    public boolean exitOnFinish;
    public ProgressBar storyProgressBar;
    public ImageView soundIcon;
    /**
     * Read when a player is built, to set repeat-all, and when sources are built, to wrap videos
     * in LoopingMediaSource. Changes apply only at the next build.
     */
    public boolean storyRepeated;
    /**
     * Shows the progress bar and sound icon, and turns on position polling from
     * onPlaybackStateChanged.
     */
    public boolean isFromEditProfile = false;
    public boolean finishedWithVideoPlayer = false;
    public InterfaceStoryPlaying storyPlayingListener;
    public StartPlayingStoryInterface startPlayingStoryInterface;
    /**
     * Guards startProgressAnimation so that only one photo timer is started at a time. It is
     * cleared when a timer ends, on moveToNext, on taps and in showVideoStory.
     */
    public boolean progressAnimating = false;

    /**
     * Copies the animator's current int value, which runs from 0 to the bar's max, straight into
     * the story progress bar.
     */
    private void onAnimationValueChanged(final ValueAnimator animation) {
        Log.e("Progress Animation ", "CALLEDD Progresss  -- > " + (int) animation.getAnimatedValue());
        storyProgressBar.setProgress((int) animation.getAnimatedValue());
    }

    /**
     * The last photo timer created. Moves detach its listeners instead of cancelling it, so a
     * stale animator no longer updates the bar or advances.
     */
    public ValueAnimator progressAnimator = null;

    /**
     * Called from onCreateView so a new view does not seek to a position left over from an earlier
     * one.
     */
    public final void resetResumeState() {
        resumeWindowIndex = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    /**
     * A non-empty URL with no "http" anywhere, case ignored, is read as a local file; anything
     * else, including null or empty, gets the HTTP factory. For example, "/sdcard/a.mp4" gets the
     * file factory, and any address beginning with https contains "http" and gets the HTTP
     * factory.
     */
    public final DataSource.Factory createDataSourceFactory(String videoUrl) {
        if (!TextUtils.isEmpty(videoUrl) && !videoUrl.toLowerCase().contains("http"))
            return new FileDataSource.Factory();
        else
            return new DefaultHttpDataSource.Factory();
    }

    public final void hideErrorFrame() {
        // errorFrame is null until onCreateView runs, and the guard also protects the
        // storyContainer access below.
        if (errorFrame != null) {
            errorFrame.setVisibility(View.GONE);
            storyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the video surface and hides the still image. onPlaybackStateChanged calls it once the
     * player is ready.
     */
    public final void showPlayerView() {
        storyContainer.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.VISIBLE);
        storyImage.setVisibility(View.GONE);
    }

    /**
     * Builds the player only once per release. Repeat mode, mute and the start notification are
     * applied only at build time. If a saved window exists and the source is built, it reloads the
     * source and seeks back to the saved window and position. Otherwise the player stays empty
     * until prepareAndPlay. playerView must already be bound by onCreateView.
     */
    public final void initPlayer() {
        if (player == null) {
            player = new SimpleExoPlayer.Builder(context).build();
            playerView.setPlayer(player);
            player.addListener(this);
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
            if (isStoryRepeated())
                player.setRepeatMode(Player.REPEAT_MODE_ALL);
            player.setPlayWhenReady(playWhenReady);
            if (volumeMuted)
                player.setVolume(0);
            // Notified once for each newly built player, not on every call.
            if (startPlayingStoryInterface != null) {
                startPlayingStoryInterface.startStory();
            }
        }
        // Only releasePlayer, through savePlayerState, sets this index. It happens on pause, stop,
        // disconnect or finish.
        boolean haveStartPosition = resumeWindowIndex != C.INDEX_UNSET;
        if (haveStartPosition) {
            if (mediaSource != null) {
                player.setMediaSource(mediaSource);
                player.prepare();
                player.seekTo(resumeWindowIndex, resumePosition);
            }
        }
    }

    /**
     * Uses >= size - 1, so an empty list also counts as last (0 >= -1). For example, with 3
     * stories, index 2 is last.
     */
    public final boolean isLastItemPlaying() {
        Log.d(TAG, "isLastItemPlaying? Position" + currentStoryIndex + " story size: " + stories.size());
        return currentStoryIndex >= stories.size() - 1;
    }

    public final boolean hasPhotoUrl(HubStory story) {
        // Only a null check, so an empty URL still counts as a photo story.
        return story.getPhotoUrl() != null;
    }

    public final boolean hasVideoUrl(HubStory story) {
        return story.getVideoUrl() != null;
    }

    /**
     * Uses Picasso. A path inside the app's local content folder is loaded from a File, and
     * anything else is loaded as a URL. Nothing happens when the fragment has no context. A failed
     * load shows a toast and skips ahead unless this is the last story.
     */
    public final void showImage(String photoUrl) {
        storyContainer.setVisibility(View.VISIBLE);
        if (context != null) {
            // A path check decides whether this is an on-device content file rather than a remote
            // URL.
            if (photoUrl.contains("/storage/emulated/0/Pictures/HeyHub/Content/")) {
                File imgFile = new File(photoUrl);
                Picasso.get().load(imgFile).into(storyImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        hideProgressBar();
                        hideErrorFrame();
                    }

                    @Override
                    public void onError(Exception e) {
                        if (context != null)
                            ToolsAndFunctions.showToast(context, "Sorry, Image not found");

                        // This branch skips ahead on failure without checking whether the user
                        // already moved to another story.
                        if (!isLastItemPlaying()) {
                            moveToNext();
                        }
                    }
                });
            } else {
                // Both loads below report a failure; only the first, while this story is still
                // shown, moves on.
                final int index = currentStoryIndex;
                Target target = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        hideProgressBar();
                        if (bitmap != null) {
                            hideErrorFrame();
                            if (bitmap != null)
                                storyImage.setImageBitmap(null);
                            storyImage.setImageBitmap(bitmap);

                        }
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        hideProgressBar();
                        if (context != null)
                            ToolsAndFunctions.showToast(context, "Sorry, Image not found");

                        if (!isLastItemPlaying() && currentStoryIndex == index) {
                            moveToNext();
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };

                Picasso.get().load(photoUrl)
                        .into(target);

                // This second load hides only the spinner on success. The error frame is hidden by
                // the Target callback above.
                Picasso.get().load(photoUrl).into(storyImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Image was loaded successfully
                        hideProgressBar();
                    }

                    @Override
                    public void onError(Exception e) {
                        // Image loading failed
                        hideProgressBar();
                        if (context != null)
                            ToolsAndFunctions.showToast(context, "Sorry, Image not found");

                        if (!isLastItemPlaying() && currentStoryIndex == index) {
                            moveToNext();
                        }
                    }
                });
            }
        }
    }

    /**
     * A local content file goes through Picasso as in showImage. A remote photo goes through Glide
     * with the thumbnail URL as a low-resolution preview.
     */
    public final void loadImageWithThumbnail(String thumbnailUrl, String photoUrl) {
        if (context != null) {
            if (photoUrl.contains("/storage/emulated/0/Pictures/HeyHub/Content/")) {
                File imgFile = new File(photoUrl);
                Picasso.get().load(imgFile) // Load the image from the file
                        .into(storyImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // Image was loaded successfully
                                hideProgressBar();
                                hideErrorFrame();
                            }

                            @Override
                            public void onError(Exception e) {
                                // Image loading failed
                                hideProgressBar();
                                if (context != null)
                                    ToolsAndFunctions.showToast(context, "Sorry, Image not found");

                                if (!isLastItemPlaying()) {
                                    moveToNext();
                                }
                            }
                        });
            } else {
                // Glide shows the thumbnail request's result until the full image arrives.
                GlideApp.with(context)
                        .load(photoUrl)
                        .thumbnail(GlideApp.with(context).load(thumbnailUrl))
                        .into(storyImage);
                // Hides the spinner and error frame right after queuing the request, without
                // waiting for it to finish.
                hideProgressBar();
                hideErrorFrame();
                // Does nothing if showPhotoStory already started the timer, because
                // progressAnimating is still true.
                startProgressAnimation();
            }
        }
    }

    /**
     * The index is incremented before the lookup, so callers must check isLastItemPlaying first;
     * past the end, stories.get throws IndexOutOfBoundsException. A story with neither URL moves
     * the index but shows nothing. A running photo timer is detached first, as in the touch
     * handler, so its end cannot advance again from the next story.
     */
    public final void moveToNext() {
        progressAnimating = false;
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.removeAllUpdateListeners();
        }
        // Increment first, so the lookup below reads the new story. For example, with index 1 of 3
        // stories, it shows story 2.
        ++currentStoryIndex;
        Log.e("Position", "Position - > " + currentStoryIndex);
        HubStory story = stories.get(currentStoryIndex);
        // Tells the host activity whether the story author is the current user, case ignored. A
        // host that is not ViewStoryActivity, or a null user id, throws here and is only logged.
        try {
            ((ViewStoryActivity) context).hideReportIcon(story.getUserId().equalsIgnoreCase(SettingsController.getUserID(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A story with both URLs is treated as a photo.
        if (hasPhotoUrl(story)) {
            showPhotoStory(story, currentStoryIndex);
        } else if (hasVideoUrl(story)) {
            showVideoStory(story, currentStoryIndex);
        }
    }

    /**
     * Decrements before the lookup, so callers must ensure currentStoryIndex > 0; the touch
     * handler does. This method does not detach the photo timer itself; the touch handler does
     * that before calling it.
     */
    public final void moveToPreviousStory() {
        HubStory story = stories.get(--currentStoryIndex);
        try {
            ((ViewStoryActivity) context).hideReportIcon(story.getUserId().equalsIgnoreCase(SettingsController.getUserID(getContext())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasPhotoUrl(story)) {
            showPhotoStory(story, currentStoryIndex);
        } else if (hasVideoUrl(story)) {
            showVideoStory(story, currentStoryIndex);
        }
    }

    /**
     * Saves the window and position and keeps the current play-when-ready value before releasing.
     * Nulling the field lets initPlayer build a fresh player and resume at that spot.
     */
    public final void releasePlayer() {
        if (player != null) {
            savePlayerState();
            playWhenReady = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    /**
     * Seeks to currentStoryIndex and ignores its index argument, so callers set the index first.
     * It reloads and prepares the whole concatenated source on each call. It sets playWhenReady so
     * that reaching IDLE afterwards advances.
     */
    public final void prepareAndPlay(int index) {
        if (player != null) {
            if (mediaSource != null) {
                player.setMediaSource(mediaSource);
                player.prepare();
                player.seekTo(currentStoryIndex, -1L);
                playWhenReady = true;
                player.setPlayWhenReady(true);
            }
        }
    }

    /**
     * Hides the story and paints the swipe layout with a background built from the theme's primary
     * color.
     */
    public final void showErrorLayout() {
        if (errorFrame != null) {
            errorFrame.setVisibility(View.VISIBLE);
            storyContainer.setVisibility(View.GONE);
            swipeLayout.setBackground(ToolsAndFunctions.makeStyleFormsUIWithCustomColor(getContext(), AppConfigController.getInstance(getContext()).getThemePrimaryColor()));
        }
    }

    /**
     * Shows the still image over an invisible player view. INVISIBLE keeps the player view's
     * layout space, unlike GONE. The sound icon is hidden for photos.
     */
    public final void showStoryView() {
        storyContainer.setVisibility(View.VISIBLE);
        soundIcon.setVisibility(View.GONE);
        storyImage.setVisibility(View.VISIBLE);
        playerView.setVisibility(View.INVISIBLE);
    }

    public void enableExitOnFinish() {
        this.exitOnFinish = true;
    }

    public final void showProgressBar() {
        if (frameProgressBar != null)
            frameProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Stops playback and empties the list. Because loadStoryList keeps the caller's object, the
     * clear also empties the caller's list. With no stories, the touch handler ignores taps.
     */
    public void finishedWithVideoPlayer() {
        Log.e(TAG, "finishwithVideoPlayer");
        stopPlayer();
        if (stories != null)
            stories.clear();
        finishedWithVideoPlayer = true;
    }

    /**
     * Clears the flag before stopping so that the IDLE state reached after the stop does not
     * trigger moveToNext.
     */
    public final void stopPlayer() {
        if (player != null) {
            playWhenReady = false;
            player.stop();
        }
    }

    public InterfaceStoryPlaying getInterfaceStoryPlaying() {
        return storyPlayingListener;
    }

    public StartPlayingStoryInterface getStartPlayingStoryInterface() {
        return startPlayingStoryInterface;
    }

    /**
     * Reruns updateProgressBar. updateProgressBar posts this runnable itself to keep polling.
     */
    public final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgressBar();
        }
    };

    /**
     * Sets the bar to the played share of the video, scaled to 100. For example, 2500 ms into a
     * 10000 ms clip gives 25. It skips the update while either value is not yet positive, such as
     * an unknown duration. It reapplies the theme color tint on each call and polls again every 50
     * ms until the player is idle or ended.
     */
    public final void updateProgressBar() {
        // The Handler binds to the calling thread's looper, so this must run on the main thread.
        final Handler handler = new Handler();

        long duration = player == null ? 0 : player.getDuration();
        long position = player == null ? 0 : player.getCurrentPosition();
        storyProgressBar.setInterpolator(new LinearInterpolator());
        Drawable progressDrawable = storyProgressBar.getProgressDrawable();
        // mutate keeps the tint from affecting other views that share the same drawable.
        progressDrawable = progressDrawable.mutate();
        progressDrawable.setColorFilter(Color.parseColor(AppConfigController.getInstance(context).getThemePrimaryColor()), PorterDuff.Mode.SRC_IN);
        storyProgressBar.setProgressDrawable(progressDrawable);
        if (position > 0 && duration > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                storyProgressBar.setProgress((int)(position * 100 / duration), true);
            } else {
                storyProgressBar.setProgress((int)(position * 100 / duration));
            }
        }

        // Remove scheduled updates.
        handler.removeCallbacks(positionUpdater);
        // Schedule an update if necessary.
        int playbackState = player == null ? Player.STATE_IDLE : player.getPlaybackState();
        if (playbackState != Player.STATE_IDLE && playbackState != Player.STATE_ENDED) {
            handler.postDelayed(positionUpdater, 50);
        }
    }

    public final void hideProgressBar() {
        if (frameProgressBar != null) {
            frameProgressBar.setVisibility(View.GONE);
            storyContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a five-second timer that fills the bar from 0 to its max. When it ends, it resets the
     * bar and then moves to the next story, or finishes the list on the last story. The
     * progressAnimating guard makes repeated calls during one story do nothing.
     */
    public final void startProgressAnimation() {
        if(!progressAnimating) {
            progressAnimating = true;
            progressAnimator = ValueAnimator
                    .ofInt(0, storyProgressBar.getMax());
            storyProgressBar.setProgress(0);
            progressAnimator.setDuration(5000);
            Drawable progressDrawable = storyProgressBar.getProgressDrawable();
            progressDrawable = progressDrawable.mutate();
            progressDrawable.setColorFilter(Color.parseColor(AppConfigController.getInstance(context).getThemePrimaryColor()), PorterDuff.Mode.SRC_IN);
            storyProgressBar.setProgressDrawable(progressDrawable);
            progressAnimator.addUpdateListener(
                    (animation) -> onAnimationValueChanged(animation));
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    Log.e("Aniamtion", "CALLEDDD END");
                    progressAnimating = false;
                    storyProgressBar.setProgress(0);
                    Log.e("Aniamtion", "CALLEDDD END INSIDE");
                    if (!isLastItemPlaying()) {
                        moveToNext();
                    } else {
                        storyFinished();
                    }
                    // Drops the listeners after the end so that this animator cannot trigger
                    // another advance.
                    animation.removeAllListeners();
                }
            });
            progressAnimator.start();
        }
    }

    public boolean isStoryRepeated() {
        return storyRepeated;
    }

    /**
     * Needs a non-null player. A negative content position is clamped to 0.
     */
    public final void savePlayerState() {
        resumeWindowIndex = player.getCurrentWindowIndex();
        resumePosition = Math.max(0, player.getContentPosition());
    }

    /**
     * Stops any video, switches to the image view, starts the timer, and shows a local thumbnail
     * if one was saved, or the spinner otherwise. The full image loads only when the player and
     * its source both exist. With a player but no source, it builds the source and loads no image.
     * With no player, only the thumbnail or spinner and the timer run.
     */
    public final void showPhotoStory(HubStory story, int position) {
        stopPlayer();
        showStoryView();
        startProgressAnimation();
        boolean thumbnailFound = false;
        if (story.getUserpostId() != null && SettingsController.doesThumbnailExist(story.getUserpostId())) {
            thumbnailFound = true;
            String thumbnailPath = SettingsController.getPathForLocalContentThumbnail(story.getUserpostId());
            showImage(thumbnailPath);
        } else {
            showProgressBar();
        }
        if (player != null) {
            if (mediaSource != null) {
                if (storyPlayingListener != null && stories.size() > 0) {
                    storyPlayingListener.storyAboutToStart(position, story);
                }
                if (NetworkHelper.isOnline(context)) {
                    // An empty thumbnail string counts as missing and falls through to the plain
                    // image load.
                    if (!(story.getThumbnail() == null || story.getThumbnail().length() <= 0)) {
                        loadImageWithThumbnail(story.getThumbnail(), story.getPhotoUrl());
                    } else {
                        showImage(story.getPhotoUrl());
                    }
                } else {
                    // Offline, a saved local thumbnail is enough, and the error view is shown only
                    // when none was found.
                    if (!thumbnailFound) {
                        showConnectionError(story, position);
                    }
                }
            } else {
                loadMediaSources();
            }
        }
    }

    /**
     * Inflates a fresh error view on each call and adds it to errorFrame. It replaces the retry
     * fields so that the retry handler acts on the newest view. The retry handler is bound to this
     * story and index.
     */
    public final void showConnectionError(HubStory story, int position) {
        hideProgressBar();
        showErrorLayout();
        View errorLayoutView = getLayoutInflater().inflate(R.layout.connection_error_placeholder, container, attachToRoot);

        RelativeLayout errorView = errorLayoutView.findViewById(R.id.relError);
        errorView.setBackgroundResource(R.color.black_50);
        RelativeLayout retryLayout = errorLayoutView.findViewById(R.id.relRetry);
        messageView = errorLayoutView.findViewById(R.id.lblMessage);
        messageView.setShadowLayer(20, 0, 0, ContextCompat.getColor(context, R.color.black));
        retryImage = errorLayoutView.findViewById(R.id.imgRetry);
        retryLabel = errorLayoutView.findViewById(R.id.lblRetry);
        retryLabel.setShadowLayer(20, 0, 0, ContextCompat.getColor(context, R.color.black));
        errorProgressBar = errorLayoutView.findViewById(R.id.pbBar_error);
        errorFrame.addView(errorLayoutView);
        retryLayout.setOnClickListener(new RetryClickListener(this, position, story));
    }

    /**
     * Holds the fragment and the failed story's index and story at the time of the error, so a
     * retry returns to that story even if the index changed.
     */
    private static class RetryClickListener implements View.OnClickListener {
        private final ViewStoryFragment fragment;
        private final int index;
        private final HubStory story;

        public RetryClickListener(ViewStoryFragment fragment, int index, HubStory story) {
            this.fragment = fragment;
            this.index = index;
            this.story = story;
        }

        @Override
        public void onClick(View view) {
            fragment.retryImage.setVisibility(View.INVISIBLE);
            fragment.retryLabel.setVisibility(View.INVISIBLE);
            fragment.errorProgressBar.setVisibility(View.VISIBLE);
            Runnable clickRunnable = new RetryRunnable(this);
            Handler myHandler = new Handler();
            myHandler.postDelayed(clickRunnable, 300);
        }

        private static class RetryRunnable implements Runnable {
            private final RetryClickListener listener;

            public RetryRunnable(RetryClickListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // Online, it restores the failed index and shows the story again. Offline, it
                // brings back the retry controls.
                if (NetworkHelper.isOnline(listener.fragment.getContext())) {
                    listener.fragment.retryImage.setVisibility(View.INVISIBLE);
                    listener.fragment.retryLabel.setVisibility(View.INVISIBLE);
                    listener.fragment.errorProgressBar.setVisibility(View.VISIBLE);
                    // Restores the failed index first, because prepareAndPlay plays
                    // currentStoryIndex.
                    listener.fragment.currentStoryIndex = listener.index;
                    if (listener.fragment.player != null) {
                        if (listener.fragment.mediaSource != null) {
                            if (listener.fragment.storyPlayingListener != null) {
                                if (listener.fragment.stories.size() > 0) {
                                    listener.fragment.storyPlayingListener.
                                            storyAboutToStart(listener.index, listener.story);
                                }
                            }
                            if (listener.fragment.hasPhotoUrl(listener.story)) {
                                listener.fragment.hideErrorFrame();
                                listener.fragment.showStoryView();
                                if (listener.story.getThumbnail() != null && listener.story.getThumbnail().length() > 0) {
                                    listener.fragment.
                                            loadImageWithThumbnail(listener.story.getThumbnail(), listener.story.getPhotoUrl());
                                } else {
                                    listener.fragment.showImage(listener.story.getPhotoUrl());
                                }
                            } else if (listener.fragment.hasVideoUrl(listener.story)) {
                                listener.fragment.hideErrorFrame();
                                listener.fragment.prepareAndPlay(listener.index);
                            }
                        } else {
                            // With a player but no source yet, it only builds the source and shows
                            // nothing.
                            listener.fragment.loadMediaSources();
                        }
                    }
                } else {
                    listener.fragment.retryImage.setVisibility(View.VISIBLE);
                    listener.fragment.retryLabel.setVisibility(View.VISIBLE);
                    listener.fragment.errorProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Same as loadStoryList: keeps the caller's list and builds sources from it.
     */
    public void loadCachedMediaSources(List<HubStory> mStories) {
        this.stories = mStories;
        loadMediaSources();
    }

    /**
     * Builds one window per story. A video URL longer than 4 characters becomes a progressive
     * source, looped when stories repeat. Otherwise a photo URL becomes a progressive source whose
     * factory is chosen from the null video URL, so it gets the HTTP factory. onPlayerError's
     * unrecognized-format branch then shows the photo of such a story. For example, stories
     * [video, photo, neither] give windows 0, 1 and 2.
     */
    public void loadMediaSources() {
        MediaSource[] allMediaSources = new MediaSource[stories.size()];
        MediaSource videoSource = null;
        for (int i = 0; i < stories.size(); i++) {
            videoSource = null;
            // A video URL of 4 characters or fewer is treated as absent.
            if (stories.get(i).getVideoUrl() != null && stories.get(i).getVideoUrl().length() > 4) {
                if (isStoryRepeated()) {
                    DataSource.Factory dataSourceFactory = createDataSourceFactory(stories.get(i).getVideoUrl());
                    MediaSource progressiveSource =
                            new ProgressiveMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(MediaItem.fromUri(Uri.parse(stories.get(i).getVideoUrl())));
                    // Loop the video at the end.
                    videoSource = new LoopingMediaSource(progressiveSource);
                } else {
                    videoSource = new ProgressiveMediaSource.Factory(createDataSourceFactory(stories.get(i).getVideoUrl()))
                            .createMediaSource(MediaItem.fromUri(Uri.parse(stories.get(i).getVideoUrl())));
                }
            } else {
                if (stories.get(i).getPhotoUrl() != null) {
                    videoSource = new ProgressiveMediaSource.Factory(createDataSourceFactory(stories.get(i).getVideoUrl()))
                            .createMediaSource(MediaItem.fromUri(Uri.parse(stories.get(i).getPhotoUrl())));
                }
            }
            // A story with neither media gets an empty item, so it keeps its own window.
            if (videoSource == null) {
                videoSource = new ProgressiveMediaSource.Factory(createDataSourceFactory(null))
                        .createMediaSource(MediaItem.fromUri(Uri.EMPTY));
            }
            allMediaSources[i] = videoSource;
        }
        // The source is kept only when a player exists. Otherwise this only creates the player,
        // and the source is built on a later call, such as from showPhotoStory or showVideoStory.
        if (player != null) {
            try {
                mediaSource = new ConcatenatingMediaSource(allMediaSources);
            } catch (Exception e) {
                Log.d(TAG, "Error: " + e.getMessage());
            }
        } else {
            initPlayer();
        }
    }

    public void loadStoryList(List<HubStory> mStories) {
        this.stories = mStories;
        loadMediaSources();
    }

    /**
     * Clears progressAnimating so the next photo story can start its own timer. The animator
     * already running is not cancelled here; moveToNext and the touch handler detach it.
     */
    public final void showVideoStory(HubStory story, int position) {
        // A local thumbnail and then a remote thumbnail are both shown as placeholders, the remote
        // one loaded last, while the player prepares.
        progressAnimating = false;
        boolean thumbnailFound = false;
        if (story.getUserpostId() != null && SettingsController.doesThumbnailExist(story.getUserpostId())) {
            thumbnailFound = true;
            String thumbnailPath = SettingsController.getPathForLocalContentThumbnail(story.getUserpostId());
            showStoryView();
            showImage(thumbnailPath);
        } else {
            showProgressBar();
        }
        if (story.getThumbnail() != null && story.getThumbnail().length() > 0) {
            showStoryView();
            showImage(story.getThumbnail());
        }
        if (player != null) {
            // Reapplied because the player may have been rebuilt since it was last set.
            if (volumeMuted)
                player.setVolume(0);
            if (mediaSource != null) {
                if (storyPlayingListener != null && stories.size() > 0) {
                    // Reads the story from the list by position rather than using the passed
                    // story, so position must be valid.
                    storyPlayingListener.storyAboutToStart(position, stories.get(position));
                }
                if (NetworkHelper.isOnline(context)) {
                    // Plays window currentStoryIndex. Callers set it equal to position before
                    // calling.
                    prepareAndPlay(position);
                } else {
                    if (!thumbnailFound) {
                        showConnectionError(story, position);
                    }
                }
            } else {
                loadMediaSources();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the many calls that need a Context. Several methods check it for null.
        this.context = context;
    }

    public void onBackPressed() {
        // Treated like reaching the end: releases the player and notifies the listener.
        storyFinished();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new view starts without a saved position, so the first initPlayer does not seek.
        resetResumeState();
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        View view = layoutInflater.inflate(R.layout.fragment_story, container, false);
        this.container = container;
        this.attachToRoot = false;
        frameProgressBar = view.findViewById(R.id.frame_progress_bar);
        errorFrame = view.findViewById(R.id.error_frame);
        storyContainer = view.findViewById(R.id.rlStoryContainer);
        swipeLayout = view.findViewById(R.id.swipeBackLayout);
        // Must follow the frameProgressBar lookup, since the animation is attached to that bar.
        showLoadingInAnim();
        networkReceiver = new NetworkChangeReceiver();
        networkIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        playerView = view.findViewById(R.id.exoPlayerView);
        storyProgressBar = view.findViewById(R.id.pBar);
        soundIcon = view.findViewById(R.id.ivSound);
        if (isFromEditProfile) {
            storyProgressBar.setVisibility(View.VISIBLE);
            soundIcon.setVisibility(View.VISIBLE);
        }
        // Finds the player view's shutter by resource name and clears its color so it does not
        // paint a solid block before the first frame.
        int shutterId = getResources().getIdentifier("exo_shutter", "id", context.getPackageName());
        if (view.findViewById(shutterId) != null) {
            view.findViewById(shutterId).setBackgroundColor(Color.TRANSPARENT);
        }
        storyImage = view.findViewById(R.id.ivStory);
        if (tapToSkipEnabled) {
            RelativeLayout layout = view.findViewById(R.id.rlStoryContainer);
            layout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Any touch, not only a tap, unmutes while the sound icon is visible.
                    if (soundIcon.getVisibility() == View.VISIBLE) {
                        soundIcon.setVisibility(View.INVISIBLE);
                        if (player != null && volumeMuted) {
                            player.setVolume(0.5f);
                            volumeMuted = false;
                        }
                    }
                    // Only ACTION_UP acts. Returning true consumes every event so that the
                    // container receives the UP.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        int screenWidth = Methods.getDeviceWidth(context);
                        int touchPosX = (int) motionEvent.getX();
                        // Divides the width into thirds. With a width of 1080 the line is 360: x
                        // >= 360 goes forward, while x < 360 goes back; x == 360 goes forward
                        // because that test runs first.
                        int oneThirdWidth = screenWidth / 3;
                        if (stories != null && stories.size() > 0) {
                            // Detaches the running photo timer so its end cannot advance a second
                            // time from the new story.
                            progressAnimating = false;
                            if (progressAnimator != null) {
                                progressAnimator.removeAllListeners();
                                progressAnimator.removeAllUpdateListeners();
                            }
                            storyProgressBar.setProgress(0);
                            if (touchPosX >= oneThirdWidth) {
                                if (!isLastItemPlaying()) {
                                    moveToNext();
                                } else {
                                    storyFinished();
                                }
                            } else if (touchPosX <= oneThirdWidth) {
                                // Index 0 cannot go back, because moveToPreviousStory decrements
                                // before its lookup.
                                if (currentStoryIndex < stories.size() && currentStoryIndex > 0) {
                                    moveToPreviousStory();
                                }
                            }
                        }
                    }
                    return true;
                }
            });
        }
        return view;
    }

    @Override
    public void onLoadFragment() {
        super.onLoadFragment();
    }

    @Override
    public void onNetworkConnectionChanged(boolean connected) {
        // Ignored while the app is in the background, where lifecycle callbacks handle the player.
        if (!ToolsAndFunctions.isAppIsInBackground(context)) {
            if (!connected) {
                if (player != null) {
                    // Releasing saves the position, so on reconnect initPlayer resumes the same
                    // window at the same spot, provided a source exists.
                    releasePlayer();
                    showProgressBar();
                }
            } else {
                hideProgressBar();
                if (context != null) {
                    initPlayer();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases on every pause. onResume rebuilds the player when it is null on any API level.
        releasePlayer();
    }

    /**
     * The player view is shown only once playback is ready, and the spinner follows buffering.
     * Reaching IDLE while playWhenReady is true advances one story, unless on the last. A stop
     * asked for (stopPlayer, stopVideoPlayback) clears playWhenReady first, so it does not.
     */
    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Log.d(TAG, "on onPlayerStateChanged changed - " + playbackState);
        if (playWhenReady && playbackState == Player.STATE_READY) {
            showPlayerView();
        }
        if (playbackState == Player.STATE_BUFFERING) {
            showProgressBar();
        } else {
            hideProgressBar();
        }
        // Polling runs only in the edit-profile mode, where the progress bar follows the video.
        if (isFromEditProfile) {
            updateProgressBar();
        }
        if (exitOnFinish && playbackState == Player.STATE_ENDED) {
            storyFinished();
        }
        if (playWhenReady && playbackState == Player.STATE_IDLE) {
            if (!isLastItemPlaying()) {
                moveToNext();
            }
        }
    }

    /**
     * The type-specific handling below runs first. The block at the end then runs for every error
     * that left the failed story current: on the last story it finishes the list, and otherwise it
     * reloads the current story's photo if the story has no video URL.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        String errorString = null;
        // Remembers the failing index so the final block skips stories already moved past by a
        // branch below.
        int failedIndex = currentStoryIndex;
        // Assumes every error passed in is an ExoPlaybackException.
        if (((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_RENDERER) {
            Throwable cause = error.getCause();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                errorString = getString(R.string.error_querying_decoders);
            }
        } else if (((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_SOURCE) {
            Throwable cause = error.getCause();
            // Any invalid HTTP response code skips the story or finishes the list. The log text
            // names 404 for all of them.
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                if (!isLastItemPlaying()) {
                    moveToNext();
                } else {
                    storyFinished();
                }
                errorString = "response code: 404";
            } else if (cause instanceof UnrecognizedInputFormatException) {
                if (stories.size() > 0) {
                    // A photo story has a window the player cannot parse, so this error is
                    // expected for photos and leads to showing the image instead.
                    if (stories.get(currentStoryIndex).getPhotoUrl() != null) {
                        showStoryView();
                        if (!(stories.get(currentStoryIndex).getThumbnail() == null
                                || stories.get(currentStoryIndex).getThumbnail().length() <= 0)) {
                            loadImageWithThumbnail(
                                    stories.get(currentStoryIndex).getThumbnail(),
                                    stories.get(currentStoryIndex).getPhotoUrl());
                        } else {
                            showImage(stories.get(currentStoryIndex).getPhotoUrl());
                        }
                    } else if (stories.get(currentStoryIndex).getVideoUrl() != null) {
                        if (!isLastItemPlaying()) {
                            moveToNext();
                        } else {
                            storyFinished();
                        }
                    }
                }
                errorString = "Invalid Input Format";
            }
        } else if (((ExoPlaybackException) error).type == ExoPlaybackException.TYPE_UNEXPECTED) {
            hideProgressBar();
            showErrorLayout();
            View errorLayoutView = getLayoutInflater().inflate(R.layout.connection_error_placeholder, container, attachToRoot);
            RelativeLayout errorView = errorLayoutView.findViewById(R.id.relError);
            errorView.setBackgroundResource(R.color.black_50);
            RelativeLayout retryLayout = errorLayoutView.findViewById(R.id.relRetry);
            messageView = errorLayoutView.findViewById(R.id.lblMessage);
            messageView.setText(getString(R.string.unable_to_play));
            messageView.setShadowLayer(20, 0, 0, ContextCompat.getColor(context, R.color.black));
            retryImage = errorLayoutView.findViewById(R.id.imgRetry);
            retryLabel = errorLayoutView.findViewById(R.id.lblRetry);
            retryLabel.setShadowLayer(20, 0, 0, ContextCompat.getColor(context, R.color.black));
            errorProgressBar = errorLayoutView.findViewById(R.id.pbBar_error);
            errorFrame.addView(errorLayoutView);
            retryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    retryImage.setVisibility(View.INVISIBLE);
                    retryLabel.setVisibility(View.INVISIBLE);
                    errorProgressBar.setVisibility(View.VISIBLE);
                    Handler myHandler = new Handler();
                    myHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (NetworkHelper.isOnline(getContext())) {
                                retryImage.setVisibility(View.INVISIBLE);
                                retryLabel.setVisibility(View.INVISIBLE);
                                errorProgressBar.setVisibility(View.VISIBLE);
                                if (player != null) {
                                    if (mediaSource != null) {
                                        if (storyPlayingListener != null) {
                                            storyPlayingListener.
                                                    storyAboutToStart(currentStoryIndex, stories.get(currentStoryIndex));
                                        }
                                        // A story with a video URL replays its window, and any
                                        // other story reloads its photo.
                                        if (stories.get(currentStoryIndex).getVideoUrl() != null) {
                                            hideErrorFrame();
                                            prepareAndPlay(currentStoryIndex);
                                        } else {
                                            hideErrorFrame();
                                            showStoryView();
                                            if (stories.get(currentStoryIndex).getThumbnail() != null && stories.get(currentStoryIndex).getThumbnail().length() > 0) {
                                                loadImageWithThumbnail(stories.get(currentStoryIndex).getThumbnail(),
                                                        stories.get(currentStoryIndex).getPhotoUrl());
                                            } else {
                                                showImage(stories.get(currentStoryIndex).getPhotoUrl());
                                            }
                                        }
                                    } else {
                                        loadMediaSources();
                                    }
                                }
                            } else {
                                retryImage.setVisibility(View.VISIBLE);
                                retryLabel.setVisibility(View.VISIBLE);
                                errorProgressBar.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 300);
                }
            });

            errorString = "Unexpected exception";
        }
        if (errorString != null) {
            Log.d(TAG, errorString + ". Loading next item");
        }
        // Skipped when a branch above already moved the index.
        if (stories.size() > 0 && currentStoryIndex == failedIndex) {
            if (!isLastItemPlaying()) {
                if (stories.get(currentStoryIndex).getVideoUrl() == null) {
                    hideErrorFrame();
                    showStoryView();
                    if (!(stories.get(currentStoryIndex).getThumbnail() == null
                            || stories.get(currentStoryIndex).getThumbnail().length() <= 0)) {
                        loadImageWithThumbnail(
                                stories.get(currentStoryIndex).getThumbnail(),
                                stories.get(currentStoryIndex).getPhotoUrl());
                    } else {
                        showImage(stories.get(currentStoryIndex).getPhotoUrl());
                    }
                }
            } else {
                storyFinished();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is built here. On later versions onStart builds it, and
        // this rebuilds it only if onPause released it.
        if (Util.SDK_INT <= 23 || player == null) {
            initPlayer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        registerNetworkReceiver();
        // Registers this fragment as the application-wide connectivity listener, so
        // onNetworkConnectionChanged reaches it.
        HubbubApplication.getInstance().setConnectivityListener(this);
        if (Util.SDK_INT > 23) {
            initPlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // On API levels above 23 the player is released here, matching the build in onStart.
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
        unregisterNetworkReceiver();
    }

    public void pausePlayer() {
        if (player != null) {
            // Leaves the playWhenReady field as it was.
            player.pause();
        }
    }

    public void registerNetworkReceiver() {
        // Registers only on API N and later. unregisterNetworkReceiver always tries, and the
        // exception from an unregistered receiver is caught there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.registerReceiver(networkReceiver, networkIntentFilter);
        }
    }

    /**
     * Applies only above API 23. The rebuilt player resumes at the position saved by
     * releasePlayer.
     */
    public void resetPlayer() {
        if (Util.SDK_INT > 23) {
            releasePlayer();
            initPlayer();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.play();
        }
    }

    public void setInterfaceStoryPlaying(InterfaceStoryPlaying listener) {
        this.storyPlayingListener = listener;
    }

    /**
     * Touches the progress bar and sound icon directly, so it needs the view created. A value set
     * earlier in the field is applied by onCreateView.
     */
    public void setIsFromEditProfile(boolean isFromEditProfile) {
        this.isFromEditProfile = isFromEditProfile;
        if (isFromEditProfile) {
            storyProgressBar.setVisibility(View.VISIBLE);
            soundIcon.setVisibility(View.VISIBLE);
        } else {
            storyProgressBar.setVisibility(View.INVISIBLE);
            soundIcon.setVisibility(View.INVISIBLE);
        }
    }

    public void setStartPlayingStoryInterface(StartPlayingStoryInterface listener) {
        this.startPlayingStoryInterface = listener;
    }

    /**
     * Takes effect only the next time a player or the media source is built.
     */
    public void setStoryRepeated(boolean storyRepeated) {
        this.storyRepeated = storyRepeated;
    }

    public void setTapToSkipEnabled(boolean isTapToSkipEnabled) {
        this.tapToSkipEnabled = isTapToSkipEnabled;
    }

    public void setVolumeMute(boolean volumeMuted) {
        this.volumeMuted = volumeMuted;
    }

    /**
     * Keeps full opacity for 200 ms on the frame spinner.
     */
    public void showLoadingInAnim() {
        loadingAnimation = new AlphaAnimation(1.0f, 1.0f);
        loadingAnimation.setDuration(200);
        frameProgressBar.setAnimation(loadingAnimation);
    }

    /**
     * Sets the index only when the story has a photo or video URL, then shows it. Any exception,
     * such as an index out of range, is logged and nothing is shown.
     */
    public void startStory(int position) {
        try {
            Log.e("Position", "Position -- > " + position);
            HubStory story = stories.get(position);
            try {
                ((ViewStoryActivity) context).hideReportIcon(story.getUserId().equalsIgnoreCase(SettingsController.getUserID(getContext())));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasPhotoUrl(story)) {
                this.currentStoryIndex = position;
                showPhotoStory(story, position);
            } else if (hasVideoUrl(story)) {
                this.currentStoryIndex = position;
                showVideoStory(story, position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears playWhenReady before stopping, as stopPlayer does, so the IDLE state that follows
     * does not advance.
     */
    public void stopVideoPlayback() {
        if (player != null) {
            playWhenReady = false;
            player.stop();
        }
    }

    public void storyFinished() {
        // Releasing saves the position, so a later initPlayer could resume at the same spot.
        if (player != null) {
            releasePlayer();
        }
        if (storyPlayingListener != null) {
            storyPlayingListener.storyOver();
        }
    }

    public void unregisterNetworkReceiver() {
        try {
            context.unregisterReceiver(networkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills an array with one null entry per story and passes it to ConcatenatingMediaSource
     * inside a try that logs any exception. Without a player, it only creates the player.
     */
    public void loadCachedMediaSources() {
        MediaSource[] allMediaSources = new MediaSource[stories.size()];
        for (int i = 0; i < stories.size(); i++) {
            allMediaSources[i] = null;
        }
        if (player != null) {
            try {
                mediaSource = new ConcatenatingMediaSource(allMediaSources);
            } catch (Exception e) {
                Log.d(TAG, "Error: " + e.getMessage());
            }
        } else {
            initPlayer();
        }
    }

    /**
     * These Player.Listener callbacks do nothing. Playback is driven by onPlaybackStateChanged and
     * onPlayerError.
     */
    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onSeekProcessed() {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    /**
     * Notified by initPlayer each time it builds a new player.
     */
    public interface StartPlayingStoryInterface {
        void startStory();
    }

}
