/*
 * Shows a full-screen story viewer: a ViewStoryFragment plays the HubStory list from the launching
 * intent, and this activity draws the user info, like, comment, report and close controls on top
 * of it. onCreate reads the extras, adds the fragment and wires the views. The fragment then calls
 * startStory to receive the list and start index, calls storyAboutToStart before each story so
 * showStory can refresh the overlay and currentIndex, and calls storyOver at the end.
 * currentIndex, likes and postCount describe the story on screen. Like and unlike change the
 * overlay at once and then settle the state through LikePostController callbacks. Touches on the
 * profile scroll pass through a gesture detector that forwards taps to the story container, and
 * scrolling fades in a backdrop.
 */
package com.g.hubbub.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.g.hubbub.R;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.chatkit.messages.MessageHolders;
import com.g.hubbub.controllers.LikePostController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.custom_views.SwipeBackLayout;
import com.g.hubbub.fragments.RepliesToPostFragment;
import com.g.hubbub.fragments.ViewStoryFragment;
import com.g.hubbub.interfaces.InterfaceStoryPlaying;
import com.g.hubbub.interfaces.InterfaceSwipedDown;
import com.g.hubbub.retrofit.RetrofitHelper;
import com.g.hubbub.retrofit.api.ReportAPI;
import com.g.hubbub.retrofit.model.ReportResponseModel;
import com.g.hubbub.retrofit.model.hub.HubPerson;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for the overlay controls registered in onCreate. It also implements the two
 * callback interfaces the story fragment uses to start playback and to announce each story.
 */
public class ViewStoryActivity extends CircleRevealActivity
        implements View.OnClickListener, InterfaceStoryPlaying,
        ViewStoryFragment.StartPlayingStoryInterface {

    public static String TAG = "ViewStory";

    /**
     * Holds the dialog from the latest showProgress call; a second call replaces the reference, so
     * dismissProgress closes only the newest dialog.
     */
    public ProgressDialog progressDialog;
    /**
     * Comes from the "tag" extra. When it is non-empty, showStory shows it upper-cased in the
     * location row for every story, sponsored or not.
     */
    public String tag;

    /**
     * Comes from the "exitOnFinish" extra and defaults to true. It must be read before
     * addStoryFragment runs so the fragment receives enableExitOnFinish.
     */
    public boolean exitOnFinish;

    /**
     * Callback given to RepliesToPostFragment; openReplies uses it to copy a new reply count into
     * postCount and the comment label.
     */
    public interface ReplyListener {
        void countUpdated(int count);
    }

    /**
     * Multiplier in the scroll fade: a scroll of one third of the screen height would map to alpha
     * 1, but the listener stops applying values at 0.6.
     */
    private static final float X_TO_Y_RATIO = 3.0f;
    /**
     * Position to start playing from, taken from the "startIndex" extra (default 0) and passed to
     * the fragment in startStory.
     */
    public int startIndex;
    public ScrollView profileInfoScroll;
    public RelativeLayout fadeContainer;
    public ImageView likeButton;
    public ImageView unlikeButton;
    public ImageView commentButton;
    public TextView likeCountText;
    public TextView commentCountText;
    /**
     * When true, updateCountVisibility hides the comment button and count for every story.
     */
    public boolean hideComment;
    public SwipeBackLayout swipeBackLayout;
    public FrameLayout storyContainer;
    public TextView tapHereText;
    public CircleImageView avatarImage;
    public TextView bodyText;
    public ImageView closeButton;
    public ImageView reportButton;
    public TextView userNameText;
    /**
     * List from the "hubStories" extra. It is null if the extra is absent, which startStory,
     * openReplies and the avatar click check for.
     */
    public ArrayList<HubStory> stories;
    public ViewStoryFragment storyFragment;
    public View rootView;

    public LinearLayout locationLayout;
    public TextView description, bioText;

    /**
     * Overwritten from SettingsController each time openReplies runs, then handed to the replies
     * fragment.
     */
    public ArrayList<HubPerson> hubPersons = new ArrayList<>();

    public GestureDetector gestureDetector;
    public FragmentManager fragmentManager = getSupportFragmentManager();

    /**
     * Index of the story the overlay describes. showStory sets it, and the click handlers and
     * setLikeCount use it to reach that story in stories.
     */
    public int currentIndex = 0;

    /**
     * Creates the story fragment, registers this activity for both of its callbacks and adds it to
     * storyContainer, tagged with its class name. commitAllowingStateLoss lets the add run even
     * after the activity state was saved, in which case the add is not kept on restore.
     */
    public final void addStoryFragment() {
        storyFragment = new ViewStoryFragment();
        storyFragment.isRegistration = false;
        storyFragment.setInterfaceStoryPlaying(this);
        storyFragment.setStartPlayingStoryInterface(this);
        if (exitOnFinish)
            storyFragment.enableExitOnFinish();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.storyContainer, storyFragment, storyFragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the fragment first; the inherited back handling runs only through
        // closeStory.
        storyFragment.onBackPressed();
    }

    /**
     * Time of the last accepted avatar tap, in elapsedRealtime milliseconds; the starting value of
     * 0 lets the first tap through.
     */
    public long lastClickTime = 0L;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClose:
                storyFragment.onBackPressed();
                break;
            case R.id.messageUserAvatar:
            case R.id.ivMyProfile: {
                Log.v("TAG", "IMG PROFILE");
                // Debounce: a tap within 2000 ms of the last accepted one is dropped. For example,
                // taps at 10000 and 11500 ms open the profile once, so a quick double tap does not
                // start two profile screens.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // Skips the profile when the list is null or empty, or when the index is past its
                // end.
                if (stories != null) {
                    if ((stories.size() > 0) && (currentIndex < stories.size())) {
                        openUserProfile(stories.get(currentIndex).getUserId());
                    }
                }
            }
            break;
            case R.id.ivReport:
                // Only stories with a post id can be reported. The player is paused here and
                // resumed in both reportContent callbacks.
                if (!TextUtils.isEmpty(stories.get(currentIndex).getUserpostId())) {
                    showProgress("Reporting content..");
                    storyFragment.pausePlayer();
                    reportContent(stories.get(currentIndex).getUserpostId());
                }
                break;
            case R.id.tv_tapHere:
                // Opens the current story's www link in BrowserActivity under the "URL" extra.
                // showStory makes this label visible only for sponsored stories whose link matches
                // Patterns.WEB_URL.
                Intent webIntent = new Intent(ViewStoryActivity.this, BrowserActivity.class);
                webIntent.putExtra("URL", stories.get(currentIndex).getWww());
                startActivity(webIntent);
                break;
            case R.id.likePost:
                likeCurrentStory();
                break;
            case R.id.unlikePost:
                unlikeCurrentStory();
                break;
            case R.id.commentPost:
            case R.id.commentCount:
                openReplies();
                break;
        }

    }

    /**
     * Opens the replies sheet for the current story. A story without a post id gets the uploading
     * snackbar instead. The listener accepts only counts above zero, so a reported count of 0
     * leaves the shown count unchanged.
     */
    public final void openReplies() {
        if (stories != null) {
            if ((stories.size() > 0) && (currentIndex < stories.size())) {
                hubPersons = SettingsController.getHubPersonsList(this);
                if (!TextUtils.isEmpty(stories.get(currentIndex).getUserpostId())) {
                    RepliesToPostFragment fragment = RepliesToPostFragment.newInstance();
                    fragment.setUserPostId(stories.get(currentIndex).getUserpostId());
                    fragment.setHubPersonList(hubPersons);

                    fragment.show(getSupportFragmentManager(), "replies_to_post_fragment");
                    fragment.setReplyListener(new ReplyListener() {
                        @Override
                        public void countUpdated(int count) {
                            if (count > 0) {
                                postCount = count;
                                setCommentCount(postCount);
                            }
                        }
                    });
                } else {
                    showUploadingMessage();
                }
            }
        }
    }

    /**
     * Mirror of likeCurrentStory: showUnlikedState lowers likes, and the current story's stored
     * count, by one before the request is sent.
     */
    public final void unlikeCurrentStory() {
        if (!TextUtils.isEmpty(stories.get(currentIndex).getUserpostId())) {
            // The like state and count change at once, before the server replies. The callbacks
            // set the liked flag on the story that was unliked; a failure also turns its count
            // back, and its buttons while it is still shown.
            final HubStory story = stories.get(currentIndex);
            showUnlikedState();
            LikePostController.getInstance().unlikePost(ViewStoryActivity.this, story.getUserpostId(), new LikePostController.LikePostListener() {
                @Override
                public void onSuccess() {
                    //unliked successfully
                    story.setLiked(false);
                }

                @Override
                public void onError() {
                    story.setLiked(true);
                    // Example: a story with 5 likes is unliked and shows 4. If the request fails
                    // while the story is still on screen, showLikedState raises likes back to 5.
                    // Otherwise story.setLikes takes its stored 4 back to 5.
                    if (story == stories.get(currentIndex)) {
                        showLikedState();
                    } else {
                        story.setLikes(story.getLikes() + 1);
                    }
                }
            });
        } else {
            showUploadingMessage();
        }
    }

    public final void likeCurrentStory() {
        if (!TextUtils.isEmpty(stories.get(currentIndex).getUserpostId())) {
            // The liked state and count are shown at once, before the server replies. The callbacks
            // set the flag on the story that was liked; onError also turns its count back, and its
            // buttons while it is still shown.
            final HubStory story = stories.get(currentIndex);
            showLikedState();
            LikePostController.getInstance().likePost(ViewStoryActivity.this, story.getUserpostId(), new LikePostController.LikePostListener() {
                @Override
                public void onSuccess() {
                    //liked successfully
                    story.setLiked(true);
                }

                @Override
                public void onError() {
                    story.setLiked(false);
                    // Identity check: if the overlay now shows another story, only this story's
                    // stored count is lowered, for example from 6 back to 5, and the visible
                    // buttons stay as they are.
                    if (story == stories.get(currentIndex)) {
                        showUnlikedState();
                    } else {
                        story.setLikes(story.getLikes() - 1);
                    }
                }
            });
        } else {
            showUploadingMessage();
        }
    }

    /**
     * Used when the current story has no post id yet; it does nothing until onCreate has found
     * rootView.
     */
    public final void showUploadingMessage() {
        if (rootView != null) {
            ToolsAndFunctions.showSnackBar(rootView, getResources().getString(R.string.post_being_uploaded));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is added before super.onCreate. Keep-screen-on stops the display
        // from sleeping during playback, and the do_not_move animations replace the default
        // opening transition.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);

        setContentView(R.layout.activity_story);
        rootView = findViewById(R.id.root);
        // The hasExtra check leaves hideComment at its default of false when the extra is absent.
        if (getIntent().hasExtra("hideComment")) {
            hideComment = getIntent().getBooleanExtra("hideComment", false);
        }
        stories = new ArrayList<HubStory>();
        // Null if the launching intent carries no "hubStories" extra.
        stories = getIntent().getParcelableArrayListExtra("hubStories");
        startIndex = getIntent().getIntExtra("startIndex", 0);
        exitOnFinish = getIntent().getBooleanExtra("exitOnFinish", true);
        tag = getIntent().getStringExtra("tag");

        // The commit is asynchronous, so the fragment attaches after onCreate has finished looking
        // up the views that showStory later fills.
        addStoryFragment();
        profileInfoScroll = findViewById(R.id.svProfileInfo);
        fadeContainer = findViewById(R.id.fadeContainer);

        // The backdrop starts fully transparent; the scroll listener below raises its alpha.
        fadeContainer.setAlpha(0);
        storyContainer = findViewById(R.id.storyContainer);

        likeButton = findViewById(R.id.likePost);
        // At this point only likeButton has been found, so only its background is tinted;
        // showStory and showLikedState tint both buttons later.
        tintLikeButtons();
        unlikeButton = findViewById(R.id.unlikePost);
        commentButton = findViewById(R.id.commentPost);
        likeCountText = findViewById(R.id.likeCount);
        commentCountText = findViewById(R.id.commentCount);
        avatarImage = findViewById(R.id.messageUserAvatar);
        likeCountText.setTextColor(Color.WHITE);
        commentCountText.setTextColor(Color.WHITE);

        userNameText = findViewById(R.id.lblUserName);
        tapHereText = findViewById(R.id.tv_tapHere);
        bodyText = findViewById(R.id.lblImageText);
        userNameText.setTextColor(Color.WHITE);
        tapHereText.setTextColor(Color.WHITE);
        bodyText.setTextColor(Color.WHITE);
        swipeBackLayout = findViewById(R.id.swipeBackLayout);
        // Swiping the story down closes the activity the same way storyOver does.
        swipeBackLayout.setInterfaceSwipedDown(new InterfaceSwipedDown() {
            @Override
            public void viewSwipeComplete() {
                closeStory();
            }
        });
        closeButton = findViewById(R.id.ivClose);
        reportButton = findViewById(R.id.ivReport);
        avatarImage.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        unlikeButton.setOnClickListener(this);
        likeCountText.setOnClickListener(this);
        commentButton.setOnClickListener(this);
        tintCommentButton();
        commentCountText.setOnClickListener(this);
        tapHereText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        tintCloseButton();


        locationLayout = findViewById(R.id.llLocation);
        description = findViewById(R.id.description);
        description.setTextColor(Color.WHITE);
        bioText = findViewById(R.id.lblUserBio);
        bioText.setTextColor(Color.WHITE);

        // Hides the avatar when there is no story, or when the only story has an empty user id,
        // since there is then no profile to open.
        if (stories == null || stories.size() == 0
                || (stories.size() == 1 && TextUtils.isEmpty(stories.get(0).getUserId()))) {
            avatarImage.setVisibility(View.GONE);
        }
        profileInfoScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float yAxis = getResources().getDisplayMetrics().heightPixels;
                float yScroll = profileInfoScroll.getScrollY();
                if (yAxis > 0) {
                    // fadeFactor is scrollY divided by screen height, times 3. With a 2000 px
                    // screen, a 300 px scroll gives 0.45. At 400 px the factor reaches 0.6 and is
                    // not applied, so the backdrop keeps its last value below 0.6; scrolling back
                    // up lowers it again.
                    float fadeFactor = yScroll / yAxis * X_TO_Y_RATIO;
                    if (fadeFactor < 0.6) {
                        fadeContainer.setAlpha(fadeFactor);
                    }
                }
            }
        });
        gestureDetector = new GestureDetector(this, new StoryGestureListener());
        profileInfoScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns whatever the detector's callback returned. A true result consumes the
                // event, so the scroll view's own touch handling is skipped for it.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the fragment's player pauses and resumes together with the activity.
        storyFragment.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        storyFragment.onResume();
    }

    /**
     * Switches to the like button and lowers likes by one, storing the result on the current story
     * through setLikeCount. Alpha 0.8 marks the not-liked look. For example, likes going from 1 to
     * 0 makes the count label invisible.
     */
    public final void showUnlikedState() {
        likeButton.setVisibility(View.VISIBLE);
        unlikeButton.setVisibility(View.GONE);
        setLikeCount(--likes);
        setButtonsAlpha(0.8f);
    }

    /**
     * Counterpart of showUnlikedState: shows the unlike button, raises likes by one and restores
     * full opacity.
     */
    public final void showLikedState() {
        likeButton.setVisibility(View.GONE);
        unlikeButton.setVisibility(View.VISIBLE);
        tintLikeButtons();
        setLikeCount(++likes);
        setButtonsAlpha(1f);
    }

    /**
     * Zero hides the label with INVISIBLE, which keeps its space in the layout; any other value is
     * shown as text.
     */
    public final void setCommentCount(int count) {
        if (count == 0) {
            commentCountText.setVisibility(View.INVISIBLE);
        } else {
            commentCountText.setVisibility(View.VISIBLE);
            commentCountText.setText(count + "");
        }
    }

    /**
     * Follows the same display rule as setCommentCount but also stores the count on the story at
     * currentIndex. It therefore writes to whichever story that index points at when it is called.
     */
    public final void setLikeCount(int count) {
        if (count == 0) {
            likeCountText.setVisibility(View.INVISIBLE);
        } else {
            likeCountText.setVisibility(View.VISIBLE);
            likeCountText.setText(count + "");
        }
        stories.get(currentIndex).setLikes(count);
    }

    /**
     * Alpha 1 marks the liked state and 0.8 the not-liked state; the comment controls are dimmed
     * along with the like controls.
     */
    public final void setButtonsAlpha(float alpha) {
        likeButton.setAlpha(alpha);
        unlikeButton.setAlpha(alpha);
        commentButton.setAlpha(alpha);
        commentCountText.setAlpha(alpha);
        likeCountText.setAlpha(alpha);
    }

    /**
     * Counts for the story on screen. showStory loads them, and the like and reply paths change
     * them.
     */
    public int likes, postCount;

    /**
     * Fills the overlay for the story the fragment is about to play. Sponsored stories, those with
     * a non-null sponsor story, hide the like and comment controls. Other stories show or
     * hide them according to isLikesAndCommentsDisabled and getIsLiked.
     */
    public final void showStory(int index, HubStory hubStory) {
        // Recorded first so that setLikeCount, hasNoPosts and the click handlers address this
        // story.
        currentIndex = index;

        if (!TextUtils.isEmpty(hubStory.getVideoUrl())) {
            storyFragment.setIsFromEditProfile(true);
        }

        if (hubStory != null) {
            // Any exception while filling the overlay is printed and otherwise ignored, which
            // leaves the views partly updated.
            try {
                String bioString = "";
                if (hubStory.getSponsorStory() != null) {
                    isSponsoredStory = true;
                    if (hubStory.getUserName() != null) {
                        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sponsored_event_name));
                        userNameText.setText(hubStory.getUserName());
                        userNameText.setGravity(Gravity.CENTER);
                    }

                    if (hubStory.getBody() != null && hubStory.getBody().length() > 0) {
                        bodyText.setVisibility(View.VISIBLE);
                        bodyText.setText(hubStory.getBody());
                        MessageHolders.setUserTaggingText(this, bodyText.getText().toString(), bodyText);
                        bodyText.setGravity(Gravity.LEFT);
                        setBodyBias(0.75f);
                    } else {
                        bodyText.setVisibility(View.GONE);
                        setBodyBias(0.85f);
                    }

                    // The tap-here link appears only for a link that matches Patterns.WEB_URL;
                    // this branch never hides it.
                    if (hubStory.getWww() != null) {
                        if (Patterns.WEB_URL.matcher(hubStory.getWww()).matches()) {
                            tapHereText.setVisibility(View.VISIBLE);
                        }
                    }

                    if (!TextUtils.isEmpty(tag)) {
                        locationLayout.setVisibility(View.VISIBLE);
                        description.setText(tag.toUpperCase());
                    }

                    // Backslashes are stripped from the bio, so a bio received as It\'s is shown
                    // as It's. A null or empty bio sets empty text but does not hide the view.
                    if (hubStory.getBio() != null) {
                        if (hubStory.getBio().length() > 0) {
                            bioText.setVisibility(View.VISIBLE);
                            bioString = hubStory.getBio();
                            bioString = bioString.replace("\\", "");
                        }
                    }
                    bioText.setText(bioString);
                    // Sponsored stories show no like or comment controls.
                    likeButton.setVisibility(View.GONE);
                    unlikeButton.setVisibility(View.GONE);
                    likeCountText.setVisibility(View.GONE);
                    commentButton.setVisibility(View.GONE);
                    commentCountText.setVisibility(View.GONE);
                } else {
                    isSponsoredStory = false;
                    if (hubStory.getUserName() != null) {
                        userNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sponsored_event_name));
                        userNameText.setText(hubStory.getUserName());
                        userNameText.setGravity(Gravity.LEFT);
                    }

                    if (!TextUtils.isEmpty(tag)) {
                        locationLayout.setVisibility(View.VISIBLE);
                        description.setText(tag.toUpperCase());
                    }


                    if (hubStory.getBio() != null) {
                        if (hubStory.getBio().length() > 0) {
                            bioText.setVisibility(View.VISIBLE);
                            bioString = hubStory.getBio();
                            bioString = bioString.replace("\\", "");
                        }
                    }
                    bioText.setText(bioString);
                    if (hubStory.getBody() != null && hubStory.getBody().length() > 0) {
                        bodyText.setVisibility(View.VISIBLE);
                        bodyText.setText(hubStory.getBody());
                        MessageHolders.setUserTaggingText(this, bodyText.getText().toString(), bodyText);
                        bodyText.setGravity(Gravity.LEFT);
                        setBodyBias(0.7f);
                    } else {
                        bodyText.setVisibility(View.GONE);
                        setBodyBias(0.8f);
                    }
                    tapHereText.setVisibility(View.GONE);
                    // The controls show only when the story allows them and carries a liked flag;
                    // a null flag hides them just as a disabled story does.
                    if (!hubStory.isLikesAndCommentsDisabled() && hubStory.getIsLiked() != null) {
                        //Show like and comment buttons
                        likeButton.setVisibility(View.VISIBLE);
                        unlikeButton.setVisibility(View.VISIBLE);
                        tintLikeButtons();
                        likeCountText.setVisibility(View.VISIBLE);
                        if (hubStory.getIsLiked()) {
                            //user already liked the post
                            likeButton.setVisibility(View.GONE);
                            unlikeButton.setVisibility(View.VISIBLE);
                            tintLikeButtons();
                            setButtonsAlpha(1f);
                        } else {
                            //User has not liked the post. Show like button
                            likeButton.setVisibility(View.VISIBLE);
                            unlikeButton.setVisibility(View.GONE);
                            setButtonsAlpha(0.8f);
                        }
                        // Decides the comment pair separately from the like controls: it is hidden
                        // by the hideComment extra or when the story has no posts value.
                        updateCountVisibility();
                        likes = hubStory.getLikes();
                        // A null post count is shown as 0. In that case hasNoPosts has already
                        // hidden the comment controls.
                        postCount = hubStory.getPosts() != null ? hubStory.getPosts() : 0;
                        // The text is set directly here, so a zero like count still displays as 0,
                        // unlike in setLikeCount.
                        likeCountText.setText(likes + "");
                        commentCountText.setText(postCount + "");

                    } else {
                        //Hide like and comment buttons
                        likeButton.setVisibility(View.GONE);
                        unlikeButton.setVisibility(View.GONE);
                        likeCountText.setVisibility(View.GONE);
                        commentButton.setVisibility(View.GONE);
                        commentCountText.setVisibility(View.GONE);
                    }

                    // A null or empty picture URL loads the default user icon, which also serves
                    // as the placeholder and error image for real URLs.
                    String profilePicUrl = hubStory.getProfilePicUrl();
                    if (profilePicUrl != null) {
                        if (profilePicUrl.length() > 0) {
                            Picasso.get().load(profilePicUrl).placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(avatarImage);
                        } else {
                            Picasso.get().load(R.drawable.icon_user).placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(avatarImage);
                        }
                    } else {
                        Picasso.get().load(R.drawable.icon_user).placeholder(R.drawable.icon_user).error(R.drawable.icon_user).into(avatarImage);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setBodyBias(float bias) {

    }

    /**
     * @param hubPersonList set list of HubPerson
     */
    public void setHubPersonList(ArrayList<HubPerson> hubPersonList) {
        // openReplies overwrites this list from SettingsController before using it.
        this.hubPersons = hubPersonList;
    }

    @Override
    public void startStory() {
        if ((stories != null) && (stories.size() > 0)) {
            storyFragment.loadStoryList(stories);
            storyFragment.setIsFromEditProfile(true);
            storyFragment.startStory(startIndex);
        }
    }

    @Override
    public void storyAboutToStart(int index, HubStory hubStory) {
        // InterfaceStoryPlaying callback before each story plays; it refreshes the overlay for
        // that story.
        showStory(index, hubStory);
    }

    @Override
    public void storyOver() {
        // Called when playback ends; it closes the activity.
        closeStory();
    }

    public final void closeStory() {
        // Calls the superclass back handling directly, skipping this class's override that
        // forwards to the fragment, then finish ends the activity.
        super.onBackPressed();
        finish();
    }

    public final void openUserProfile(String userId) {
        // Opens the profile in FlutterPageHostActivity, passing the screen type and the user id as
        // extras.
        Intent profileIntent = new Intent(getApplicationContext(), FlutterPageHostActivity.class);
        profileIntent.putExtra("SCREEN_TYPE", "userProfile");
        profileIntent.putExtra("data", userId);
        startActivity(profileIntent);
    }

    public void dismissProgress() {
        // The null check covers calls made before any dialog exists. The delayed call from
        // showProgress may run after a report callback has already dismissed the dialog.
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Shows a non-cancellable spinner. It closes on the report reply or after 5000 ms, whichever
     * comes first.
     */
    public void showProgress(@NonNull String message) {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();

        new Handler().postDelayed(new Runnable() { // dismiss automatically after five seconds
            @Override
            public void run() {
                dismissProgress();
            }
        }, 5000);
    }

    /**
     * Sends the report with the stored user id and auth key. Both callbacks dismiss the spinner
     * and resume the player. A reply with success equal to 1 shows a success toast, otherwise the
     * server's message is shown if there is one, and no toast appears when neither applies.
     */
    public final void reportContent(String userPostId) {
        ReportAPI reportAPI = RetrofitHelper.getRetrofit().create(ReportAPI.class);
        Call<ReportResponseModel> responseModelCall = reportAPI.reportContent(SettingsController.getUserID(getApplicationContext()), SettingsController.getAuthKey(getApplicationContext()), userPostId);
        responseModelCall.enqueue(new Callback<ReportResponseModel>() {
            @Override
            public void onResponse(Call<ReportResponseModel> call, Response<ReportResponseModel> response) {
                dismissProgress();
                storyFragment.resumePlayer();
                if (response != null) {
                    if (response.body() != null) {
                        if (response.body().getSuccess() != null) {
                            // success is a boxed value, so it is checked for null before being
                            // compared with 1.
                            if (response.body().getSuccess() == 1) {
                                Toast.makeText(ViewStoryActivity.this, "Content reported successfully", Toast.LENGTH_SHORT).show();
                                Log.e("Report response", "Content reported successfully");
                                return;
                            }
                        }
                        if ((response.body().getMessage() != null) && (!TextUtils.isEmpty(response.body().getMessage()))) {
                            Toast.makeText(ViewStoryActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            Log.e("Report response", response.body().getMessage());
                            return;
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ReportResponseModel> call, Throwable t) {
                dismissProgress();
                storyFragment.resumePlayer();
                Toast.makeText(ViewStoryActivity.this, "Content reporting failed", Toast.LENGTH_SHORT).show();
                Log.e("Report response", "Failed " + t.getMessage());
            }
        });
    }

    /**
     * Set by showStory for each story; it is true when the story has a sponsor story.
     */
    public boolean isSponsoredStory;

    public void hideReportIcon(boolean hide) {
        // GONE removes the icon from the layout; passing false shows it.
        reportButton.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    /**
     * Recolours the close button's background with the theme primary colour from
     * AppConfigController. Color.parseColor accepts forms like #RRGGBB and #AARRGGBB and throws
     * IllegalArgumentException for strings it cannot parse.
     */
    public final void tintCloseButton() {
        if (closeButton != null) {
            Drawable drawable = closeButton.getBackground();
            int color = Color.parseColor(AppConfigController.getInstance(getApplicationContext()).getThemePrimaryColor());
            ToolsAndFunctions.updateBackgroundDrawable(drawable, color);
        }
    }

    /**
     * Applies the same theme tint as tintCloseButton to the comment button's background.
     */
    public final void tintCommentButton() {
        if (commentButton != null) {
            Drawable drawable = commentButton.getBackground();
            int color = Color.parseColor(AppConfigController.getInstance(getApplicationContext()).getThemePrimaryColor());
            ToolsAndFunctions.updateBackgroundDrawable(drawable, color);
        }
    }

    /**
     * Tints whichever of the two like buttons has already been found; a null button is skipped.
     */
    public final void tintLikeButtons() {
        if (likeButton != null) {
            Drawable drawable = likeButton.getBackground();
            int color = Color.parseColor(AppConfigController.getInstance(getApplicationContext()).getThemePrimaryColor());
            ToolsAndFunctions.updateBackgroundDrawable(drawable, color);
        }
        if (unlikeButton != null) {
            Drawable drawable = unlikeButton.getBackground();
            int color = Color.parseColor(AppConfigController.getInstance(getApplicationContext()).getThemePrimaryColor());
            ToolsAndFunctions.updateBackgroundDrawable(drawable, color);
        }
    }

    /**
     * Five of its callbacks only log. The two tap callbacks pass their event to storyContainer, so
     * the story beneath the profile scroll still receives taps.
     */
    public class StoryGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            Log.d("TAG", "onDown: ");
            // Returning true for the down event lets the detector follow the gesture on to taps
            // and flings.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            Log.d("TAG", "onFling: ");
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            Log.i("TAG", "onLongPress: ");
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.i("TAG", "onScroll: ");
            // Returning false reports the scroll as unhandled, so the touch listener returns false
            // for it.
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Log.i("TAG", "onDoubleTap: ");
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Log.i("TAG", "onSingleTapConfirmed: ");
            // Forwards the tap's event to storyContainer once the detector has ruled out a double
            // tap.
            storyContainer.dispatchTouchEvent(e);
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Forwards the lift event of a tap to storyContainer as soon as it happens.
            storyContainer.dispatchTouchEvent(e);
            return true;
        }
    }

    /**
     * True only when currentIndex is inside the list and that story's posts value is null. A null
     * list or an out-of-range index counts as having posts.
     */
    public final boolean hasNoPosts() {
        if (stories != null) {
            if ((stories.size() > currentIndex) && stories.get(currentIndex).getPosts() == null) {
                return true;
            }
        }
        return false;
    }

    public final void updateCountVisibility() {
        // The comment controls show unless the hideComment extra or hasNoPosts hides them.
        if (hideComment || hasNoPosts()) {
            commentButton.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
        } else {
            commentButton.setVisibility(View.VISIBLE);
            commentCountText.setVisibility(View.VISIBLE);
        }
    }
}
