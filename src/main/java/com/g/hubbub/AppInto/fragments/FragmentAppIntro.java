/*
 * Base fragment that hosts a swipeable pager of IntroFragment slides, together with a bottom tab
 * bar of Dashboard items, a user-approval overlay, a Flutter container, and a permission screen
 * backed by a looping story video. onCreateView builds the pager, adapter, tab grid and listeners,
 * then calls init, where subclasses add slides. The add and remove methods keep fragments,
 * slideColours and slideCount in step. dashboards, lastViewedPagerPosition and
 * MAX_TAB_COUNT_IN_FIRST_ROW tie pager positions to tab positions and approval state. Page
 * selections pass through onThisPageSelected, which sends appear and disappear callbacks, dims
 * tabs and refreshes the approval overlay.
 */
package com.g.hubbub.AppInto.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.g.hubbub.AppInto.AppIntroViewPager;
import com.g.hubbub.AppInto.IntroMainDashboard;
import com.g.hubbub.AppInto.behind_the_scenes.PagerAdapter;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.SplashActivity;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.appConfig.AppConfigController;
import com.g.hubbub.appConfig.models.PermissionModel;
import com.g.hubbub.controllers.AppPermissionController;
import com.g.hubbub.controllers.FeaturedContentController;
import com.g.hubbub.controllers.PermissionVerificationController;
import com.g.hubbub.controllers.RegisterController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.fragments.IntroFragment;
import com.g.hubbub.fragments.PreLaunchMainFragment;
import com.g.hubbub.fragments.ViewStoryFragment;
import com.g.hubbub.interfaces.InterfaceStoryPlaying;
import com.g.hubbub.interfaces.SlideToNextListener;
import com.g.hubbub.retrofit.FeaturedContent;
import com.g.hubbub.retrofit.model.Dashboard;
import com.g.hubbub.retrofit.model.hub.HubStory;
import com.g.hubbub.service.WifiStateResult;
import com.g.hubbub.utils.ConstantValues;
import com.g.hubbub.utils.DashboardBottomTabsAdapter;
import com.g.hubbub.utils.ToolsAndFunctions;
import com.github.mmin18.widget.RealtimeBlurView;
import com.squareup.picasso.Picasso;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class FragmentAppIntro extends Fragment implements InterfaceStoryPlaying {

    public static String LOG_TAG = FragmentAppIntro.class.getSimpleName();
    /**
     * Stories cached after the first successful fetch; getFeaturedContent reuses them instead of
     * fetching again.
     */
    public List<HubStory> featuredStories;
    public static final double DASHBOARD_SCROLL_DAMPER_ON_NEXT = 3.5;
    public static final double DEFAULT_SCROLL_DAMPER_ON_NEXT = 5;
    /**
     * Duration factor restored at view creation and on every page selection; the navigation
     * methods set their own factors of 7 or 10 for their moves.
     */
    public static final double DEFAULT_SCROLL_DURATION_FACTOR = 2;

    /**
     * Fragments
     */
    @NonNull
    public List<IntroFragment> fragments = new Vector<>();


    /**
     * Lets the adapter ask for the slide to build for a given dashboard; the default listener
     * below forwards each request to getDashboardFragment.
     */
    public interface FragmentForParticularPositionListener{
        public IntroFragment fragmentForGivenDashboardItem(Dashboard dashboard);

    }
    public ViewStoryFragment storyFragment;
    public PreLaunchMainFragment preLaunchFragment;
    public boolean isVibrateOn = false;
    public int vibrateIntensity = 20;
    public boolean baseProgressButtonEnabled = true; //This is whether or not we want it to be enabled
    public boolean progressButtonEnabled = true; //This is whether or not the button is actually enabled (modified by swipe lock etc)
    /**
     * Number of slides added through the add methods; onCreateView uses it as slidesNumber instead
     * of the list size when a custom transformer is set.
     */
    public int slideCount = 0;
    /**
     * Set by setCustomTransformer. When true, goToSlide drops the last slide before adding a new
     * one, and backPressed passes false to setRemoveOnSlideChange.
     */
    public boolean customTransformerSet = false;
    public AppIntroViewPager pager;
    public FragmentForParticularPositionListener positionFragmentListener = new FragmentForParticularPositionListener() {
        @Override
        public IntroFragment fragmentForGivenDashboardItem(Dashboard dashboard) {
            return getDashboardFragment(dashboard);
        }
    };
    public boolean scrolling = false;
    /**
     * Pager position whose permission check is skipped after the pre-launch screen reports it has
     * no pages left; -1 means none, and selecting any other page resets it.
     */
    public int permissionSkipPage = -1;
    public View permissionContainer;
    public RelativeLayout userApprovalContainer;
    public TextView userApprovalTitleView, userApprovalDescView;
    public ImageView userApprovalIcon;
    public Button userApprovalButton;
    public CircularProgressBar userApprovalProgress;
    /**
     * Number of tabs in the first row of the bottom bar. It is static, so onCreate's value from
     * app config (taken only when above 1) is shared by every instance. Several position
     * calculations shift by one around this value.
     */
    public static int MAX_TAB_COUNT_IN_FIRST_ROW = 6;
    /**
     * Dashboard index the pager opens on; setDashboardDefaultIndex also sets
     * lastViewedPagerPosition to the same value.
     */
    public int dashboardDefaultIndex;

    /**
     * Per-slide colours kept at the same indexes as fragments; an entry is null when the slide was
     * added with a Dashboard or as an empty menu slot.
     */
    public ArrayList<Integer> slideColours = new ArrayList<>();




    public final int getCurrentPagerPosition(){
        return pager.getCurrentItem();
    }

    /**
     * Appends the slide, refreshes the adapter, and advances only if goToNextSlide is true. Any
     * exception is printed and swallowed, so the pager stays in whatever state the last successful
     * step left it.
     */
    public void pushFragment(@NonNull final IntroFragment newFragment, boolean goToNextSlide){
        Log.d(LOG_TAG, "Type of new Frag: "+newFragment.getClass().toString());
        try {
            addSlide(newFragment);
            mPagerAdapter.notifyDataSetChanged();
            if(goToNextSlide) {
                nextPressed();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Goes back one page with a slow scroll factor of 10; on the first page it finishes the host
     * activity instead.
     */
    public void moveBack(){
        setScrollDurationFactor(10);
        Log.d(LOG_TAG, "Pager Current Item :: "+ pager.getCurrentItem());
        if (pager.getCurrentItem() == 0){
            // The user is trying to go back from the first slide, so the activity is closed
            Log.d(LOG_TAG, "FORCE FINISH THE ACTIVITY - THIS IS BOUND TO CAUSE PROBLEMS FURTHER DOWN THE LINE");
            if (getActivity() != null){
                getActivity().finish();
            }
        } else {

         pager.setCurrentItem(getCurrentPagerPosition() - 1, true);
        }
    }

    /**
     * Jumps without animation to position + 1, not to position itself. Example: moveBack(2) shows
     * page 3.
     */
    public void moveBack(int position){
        Log.d("TAG", "Moving back to position " + position + ", from position  " + getCurrentPagerPosition());
        setScrollDurationFactor(10);
        pager.setCurrentItem(position + 1, false);
    }

    /**
     * Steps back one page without animation, then trims the last two slides from the adapter,
     * never going below an empty list. Example: five slides leave the first three, and one slide
     * leaves none. fragments is then pointed at the list the adapter now reports, and the method
     * ends with onNextPressed(false).
     */
    public void moveBackTwice(){
        setScrollDurationFactor(10);
        pager.setCurrentItem(getCurrentPagerPosition() - 1, false);
        int remaining_fragments = mPagerAdapter.getFragments().size()-2;
        if(remaining_fragments<0){
            remaining_fragments = 0;
        }
        mPagerAdapter.setFragments(mPagerAdapter.getFragments().subList(0, remaining_fragments));
        this.fragments = mPagerAdapter.getFragments();
        mPagerAdapter.notifyDataSetChanged();
        onNextPressed(false);
    }

    /**
     * Animated jump to any index with a medium scroll factor of 7.
     */
    public void moveToSlide(int index){
        setScrollDurationFactor(7);
        Log.e(LOG_TAG, "Moving forwards from Pager Item :" + this.pager.getCurrentItem());

        pager.setCurrentItem(index, true);
    }

    /**
     * Does nothing while a scroll is in progress. Otherwise it advances one page unless already on
     * the last one, and tells onNextPressed whether it could not move. Example: with 4 pages on
     * page 3, okToScroll is false and onNextPressed gets true.
     */
    public void moveForwards(){
        ToolsAndFunctions.showLogs("moveForwards()");

        if (stillScrolling()) return;
        ToolsAndFunctions.showLogs("!moveForwards()");

        Log.e(LOG_TAG, "Moving forwards from Pager Item :" + this.pager.getCurrentItem());

        boolean okToScroll = this.pager.getCurrentItem() < pager.getAdapter().getCount()-1;
        if (okToScroll)
            pager.setCurrentItem(this.pager.getCurrentItem()+1, true);

        onNextPressed(!okToScroll);
    }

    /**
     * Like moveForwards, but jumps skipDepth pages, and only while current + skipDepth stays below
     * the page count. Example: with 5 pages, from page 1 a skipDepth of 3 moves to page 4; from
     * page 2 it does not move and passes true.
     */
    public void moveForwards(int skipDepth){
        ToolsAndFunctions.showLogs("moveForwards()");

        if (stillScrolling()) return;
        ToolsAndFunctions.showLogs("!moveForwards()");

        Log.e(LOG_TAG, "Moving forwards from Pager Item :" + this.pager.getCurrentItem());

        boolean okToScroll = this.pager.getCurrentItem() < pager.getAdapter().getCount()-skipDepth;
        if (okToScroll)
            pager.setCurrentItem(this.pager.getCurrentItem()+skipDepth, true);

        onNextPressed(!okToScroll);
    }

    /**
     * This variable is used to prevent the app from
     * double clicking the next button at very short intervals
     */
    public long lastNavigationTime = 0;

    /**
     * Drops any call made within 1000 ms of the last accepted one, timed with elapsedRealtime so
     * wall-clock changes have no effect. The scroll factor is set to 10 even when the call is
     * dropped.
     */
    public void nextPressed(){
        setScrollDurationFactor(10);
        Log.e(LOG_TAG, "Time between clicks :: "+(SystemClock.elapsedRealtime()-lastNavigationTime));

        if ((SystemClock.elapsedRealtime()-lastNavigationTime) < 1000){
            return;
        }

        lastNavigationTime = SystemClock.elapsedRealtime();

        moveForwards();
    }

    /**
     * Uses the same debounce as nextPressed() and the same lastNavigationTime, so each variant
     * blocks the other for a second; it then moves skipDepth pages.
     */
    public void nextPressed(int skipDepth){
        setScrollDurationFactor(10);
        Log.e(LOG_TAG, "Time between clicks :: "+(SystemClock.elapsedRealtime()-lastNavigationTime));

        if ((SystemClock.elapsedRealtime()-lastNavigationTime) < 1000){
            return;
        }

        lastNavigationTime = SystemClock.elapsedRealtime();

        moveForwards(skipDepth);
    }

    /**
     * moveForwards passes true when the pager could not advance. The pager click and moveBackTwice
     * pass false.
     */
    public abstract void onNextPressed(boolean removeCurrentPage);

    public abstract void onDonePressed();

    public abstract void onSlideChanged(int nextPosition);

    /**
     * Receives the two local broadcast actions registered in onCreate and matches them
     * case-insensitively; the add action always passes a length of 1.
     */
    public BroadcastReceiver linkedHubsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("addLinkedHubsToDashboard")){
                addLinkedHubToDashboard(1);
            } else if (intent.getAction().equalsIgnoreCase("removeLinkedHubsFromDashboard")){
                removeLinkedHubsFromDashboard();
            }
        }
    };

    public abstract void removeLinkedHubsFromDashboard();

    public abstract void addLinkedHubToDashboard(int dashboardsLength);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!EventBus.getDefault().isRegistered(this))
        EventBus.getDefault().register(this);

        AppConfigController.getInstance(getContext());
        if(AppConfigController.getDashboardTabsPerRow() > 1){
            MAX_TAB_COUNT_IN_FIRST_ROW = AppConfigController.getInstance(getContext()).getDashboardTabsPerRow();
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("addLinkedHubsToDashboard");
        intentFilter.addAction("removeLinkedHubsFromDashboard");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(linkedHubsReceiver,intentFilter);
    }
    public RelativeLayout getFlutterContainer() {
        return flutterContainer;
    }

    public abstract void init(@Nullable Bundle savedInstanceState);

    //Flutter container for showing dashboard items
    public RelativeLayout flutterContainer;


    public PagerAdapter mPagerAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.intro_layout_2, container,false);
        flutterContainer = view.findViewById(R.id.flutterContainer);
        pager = view.findViewById(R.id.view_pager);

        mPagerAdapter = new PagerAdapter(getChildFragmentManager(),
                1, fragments, new ArrayList<Integer>(),slideColours, positionFragmentListener);
        pager.setAdapter(mPagerAdapter);

        // Keeps one page on each side of the current one alive.
        pager.setOffscreenPageLimit(1);
        pager.setSwipeable(!AppConfigController.getInstance(getContext()).isSwipeDisabled());

        userApprovalContainer = view.findViewById(R.id.rlUserApproval);
        userApprovalTitleView = view.findViewById(R.id.tvUserApprovalTitle);
        userApprovalDescView = view.findViewById(R.id.tvUserApprovalDesc);
        userApprovalIcon = view.findViewById(R.id.ivUserApproval);
        userApprovalButton = view.findViewById(R.id.tvUserApprovalCheckNow);
        userApprovalProgress = view.findViewById(R.id.pbBar_check_user_approval);

        permissionContainer = view.findViewById(R.id.permissionParentView);

        userApprovalButton.setOnClickListener(checkNowClickListener);

        // Consumes clicks so they don't reach the views behind the approval layout
        userApprovalContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Needs userApprovalButton, found above; it gets rounded corners in the theme primary
        // colour.
        styleApprovalButton();

        bottomTabsContainer = view.findViewById(R.id.rlBottomTabsContainer);
        bottomTabsRecycler = view.findViewById(R.id.bottom_tabs);

        bottomTabsAdapter = new DashboardBottomTabsAdapter(getActivity(), new ArrayList<Dashboard>());
        bottomTabsAdapter.setBottomTabsItemListener(bottomTabsItemListener);

        // The first grid uses MAX_TAB_COUNT_IN_FIRST_ROW columns; setBottomTabsUI later replaces
        // it with one sized by resolveTabCount.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), MAX_TAB_COUNT_IN_FIRST_ROW, LinearLayoutManager.VERTICAL, false);

        bottomTabsRecycler.setLayoutManager(layoutManager);
        bottomTabsRecycler.setAdapter(bottomTabsAdapter);

        // The tab bar and blur view are made visible here only if enableBottomNavigation(true) was
        // called before the view is created.
        if(bottomNavigationEnabled) {
            initBlurView(view);
            bottomTabsRecycler.setVisibility(View.VISIBLE);
            bottomTabsContainer.setVisibility(View.VISIBLE);
        }

        pager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-selects the current page with animation, then reports a forward press without
                // removal.
                pager.setCurrentItem(getCurrentPagerPosition(),true);
                onNextPressed(false);
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                FragmentAppIntro.this.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                FragmentAppIntro.this.onThisPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a drag or settle is under way, every attached page is set to
                // LAYER_TYPE_NONE; nothing here sets another layer type at idle.
                if (state != ViewPager.SCROLL_STATE_IDLE){
                    int childCount = pager.getChildCount();
                    for (int i = 0; i<childCount; i++){
                        FragmentAppIntro.this.pager.getChildAt(i).setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }

                // Read by stillScrolling, so moveForwards ignores taps during a scroll.
                scrolling = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });

        pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                pager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posted so it runs once attachment has finished; the first slide gets its
                        // appeared callback here because ViewPager does not call onPageSelected
                        // for the initial page.
                        if(mPagerAdapter.getFragments() != null && mPagerAdapter.getFragments().size() > 0 && mPagerAdapter.getFragments().get(0) != null) {
                            mPagerAdapter.getFragments().get(0).onFragmentAppearedInViewPager();
                        }
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        setScrollDurationFactor(DEFAULT_SCROLL_DURATION_FACTOR);

        // Calls the abstract method that initializes the slides
        init(savedInstanceState);

        if (customTransformerSet){ // if a custom transformer was set, use the slide count instead of the fragment list size
            slidesNumber = slideCount;
        } else {
            slidesNumber = fragments.size();
        }


        // Sets the approval overlay for the starting tab, then sends a synthetic scroll callback:
        // a full offset of 1 from the previous page when the default index is above 0, otherwise a
        // tiny offset on page 0.
        updateApprovalForPosition(dashboardDefaultIndex);
        if(dashboardDefaultIndex > 0)
            onPageScrolled(dashboardDefaultIndex - 1, 1,1);
        else
            onPageScrolled(0, 0.005f,1);
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            if (requestCode != AppPermissionController.LOCATION_REQUEST_CODE) {
                Log.e(LOG_TAG, "Unexpected request code");
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                AppPermissionController.getInstance(getActivity(), new AppPermissionController.AppPermissionListener() {

                    @Override
                    public void onPermissionGranted() {

                    }

                    @Override
                    public void onPermissionsDenied() {

                    }
                }).displayLocationSettingsRequest();
            }
        } else {
            pager.setCurrentItem(getCurrentPagerPosition() + 1);
        }
    }

    /**
     * Acts only when the config requires admin verification and dashboards is non-empty, and
     * position must then be a valid index into dashboards. A dashboard that needs approval shows
     * the overlay with its title and icon and hides the Flutter container; any other dashboard
     * does the reverse.
     */
    public final void updateApprovalForPosition(int position) {
        if(AppConfigController.getInstance(getContext()).isAdminVerificationRequired()){
            if(dashboards != null && dashboards.size() > 0) {
                Dashboard dashboard = dashboards.get(position);
                if (dashboard.getApprovalRequired()) {
                    showUserApprovalDialog(dashboard.getTitle(), dashboard.getIcon());
                    hideFlutterContainer();
                } else {
                    hideUserApprovalDialog();
                    showFlutterContainer();
                }
            }
        }
    }




    /**
     * Set once in onCreateView after init: slideCount when customTransformerSet is true, else the
     * size of fragments.
     */
    public int slidesNumber;






    /**
     * Shows the permission container with its tinted overlay and story video. It then puts a new
     * PreLaunchMainFragment into the activity's fragment manager, adds it to the back stack and
     * commits allowing state loss. When that screen reports no pages left, the current page
     * becomes the permission-skip page, the story stops, and the page is re-selected and made to
     * appear.
     */
    public void showPreLaunchMainFragment(ArrayList<PermissionModel> permissionsArray, final int index) {
            permissionContainer.setVisibility(View.VISIBLE);
            applyOverlayColour();
            loadStory();
            preLaunchFragment = PreLaunchMainFragment.newInstance(permissionsArray,getCameraPermissionType(index));
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(preLaunchFragment);
            transaction.replace(R.id.permissionView, preLaunchFragment);
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
            preLaunchFragment.setSlideToNextListener(new SlideToNextListener() {
                @Override
                public void goToNextSlide(int skipToThisItem) {

                }

                @Override
                public void goToNextSlide() {

                }

                @Override
                public void noMorePagesLeft() {
                    permissionSkipPage = index;
                    stopStory();
                    thisPageSelected(getCurrentPagerPosition());
                    appearFragmentAt(getCurrentPagerPosition());
                }
            });
    }

    /**
     * Applies the configured video overlay colour, with the dark background transparency, to the
     * blur view if the view exists. Color.parseColor throws IllegalArgumentException on a string
     * it cannot parse.
     */
    public final void applyOverlayColour() {
        AppConfigController.getInstance(getActivity().getApplicationContext());
        int overlayColour = Color.parseColor(AppConfigController.getVideoOverlayColour());
        if (getView() != null && getView().findViewById(R.id.overlayContainer) != null) {
            ((RealtimeBlurView) getView().findViewById(R.id.overlayContainer))
                    .setOverlayColor(ToolsAndFunctions.getColorWithAlpha(overlayColour,
                            ConstantValues.BACKGROUND_VIDEO_TRANSPARENCY_DARK));
        }
    }

    /**
     * Sends the appeared callback only to an existing fragment that has not appeared yet, so
     * repeated calls do not send it twice.
     */
    public final void appearFragmentAt(int position) {
        if (mPagerAdapter != null && mPagerAdapter.getFragments().size() > position
                && mPagerAdapter.getFragments().get(position) != null
                && !mPagerAdapter.getFragments().get(position).isAppeared()) {
            mPagerAdapter.getFragments().get(position).onFragmentAppearedInViewPager();
        }
    }

    /**
     * Camera permission type used when filtering requirements; 0 unless a subclass overrides it
     * for the index.
     */
    public int getCameraPermissionType(int index) {
        return 0;
    }

    /**
     * Returns null unless overridden; positionFragmentListener forwards every request from the
     * adapter here.
     */
    public IntroFragment getDashboardFragment(Dashboard dashboard) {
        return null;
    }

    /**
     * True only when the dashboard at index lists requirements and filtering them for this
     * activity and camera type leaves at least one permission. A null or empty dashboards list
     * gives false; otherwise index must be in range.
     */
    public final boolean hasPendingPermissions(int index){
        if(dashboards != null && dashboards.size() > 0) {
            Dashboard dashboard = dashboards.get(index);
            if (dashboard.getRequirements() != null && dashboard.getRequirements().size() > 0) {
                ArrayList<PermissionModel> permissions = PermissionVerificationController.getFilteredPermissions(getActivity(),dashboard.getRequirements(),getCameraPermissionType(index));
                return permissions != null && permissions.size() > 0;
            }
        }
        return false;
    }


    public void setProgressButtonToggles(){
        getCurrentPagerPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(linkedHubsReceiver);
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public AppIntroViewPager getPager(){
        return this.pager;
    }

    /**
     * Locks or unlocks swiping to the next page
     */
    public void setNextPageSwipeLock(boolean enabled){

        if (enabled){
            baseProgressButtonEnabled = progressButtonEnabled;
        }

        setProgressButtonToggles();
        this.pager.setNextPagingEnabled(!enabled);
    }

    /**
     * As opposed to {@link #setNextPageSwipeLock(boolean)}, this completely disables swiping until it is turned back on.
     */
    public void setSwipeLock(boolean enabled){

        if (enabled){
            baseProgressButtonEnabled = progressButtonEnabled;
        } else {
            setProgressButtonToggles();
        }

        pager.setPagingEnabled(!enabled);
    }

    public boolean isProgressButtonEnabled(){
        return this.progressButtonEnabled;
    }

    public void setPagerItem(int item){
        this.pager.setCurrentItem(item);
    }

    /**
     * Sets the pager's scroll duration factor
     */
    public void setScrollDurationFactor(double factor){
        this.pager.setScrollDurationFactor(factor);
    }

    /**
     * Callback for ViewPager's onPageScrolled
     */
    public void onPageScrolled(int position, float offset, int offsetPixels) {

        if (!smoothScrollEnabled) return;
    }

    @Override
    public void onResume(){
        super.onResume();
        hideProgressBar();
    }

    public abstract void hideProgressBar();


    public void stopStory(){
        // storyFragment must already exist, as created by addStoryFragment.
        storyFragment.stopVideoPlayback();
    }

    @Override
    public void storyAboutToStart(int storyDuration, HubStory storyModel) {

    }

    /**
     * Restarts from the first story when the last one ends, so the reel loops.
     */
    @Override
    public void storyOver() {
        storyFragment.startStory(0);
    }

    public void removeCurrentSlide(){
        removeSlideAtPosition(getPager().getCurrentItem());
    }

    public void removeAllFragments(){
        fragments.clear();
        mPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the adapter's fragment at slidePosition and removes that object from fragments. It
     * then drops the matching colour and one from slideCount, refreshes the adapter, and re-syncs
     * the tabs, approval and pager through adjustAfterRemoval.
     */
    public void removeSlideAtPosition(int slidePosition){
        IntroFragment slideToRemove = getmPagerAdapter().getFragments().get(slidePosition);
        fragments.remove(slideToRemove);
        slideCount--;
        slideColours.remove(slidePosition);
        mPagerAdapter.notifyDataSetChanged();
            adjustAfterRemoval(slidePosition);
    }

    /**
     * Moves lastViewedPagerPosition back by one, never below 0, then redraws tabs and approval for
     * it. When there are more dashboards than the first row holds and the position lands exactly
     * on MAX_TAB_COUNT_IN_FIRST_ROW, the tab bar and approval use the slot before it. Example with
     * 6 per row and 8 dashboards: 7 becomes 6, so tab 5 is selected while the pager moves to 6.
     */
    public final void adjustAfterRemoval(int slidePosition) {
        if(this.lastViewedPagerPosition > 0){
            this.lastViewedPagerPosition-= 1;
        }
        if(dashboards.size() > MAX_TAB_COUNT_IN_FIRST_ROW && this.lastViewedPagerPosition == MAX_TAB_COUNT_IN_FIRST_ROW){
            setBottomTabsUI(dashboards, this.lastViewedPagerPosition - 1);
            updateApprovalForPosition(this.lastViewedPagerPosition - 1);
        }else {
            setBottomTabsUI(dashboards, this.lastViewedPagerPosition);
            updateApprovalForPosition(this.lastViewedPagerPosition);
        }

        pager.setCurrentDashboardItem(this.lastViewedPagerPosition);

    }

    /**
     * Always adopts dashboardsList as dashboards, even when the menu is disabled, and edits that
     * list in place. With the menu enabled, it removes the first existing menu entry before
     * inserting a new Home menu item at index 0, so repeated calls do not pile up menu items. It
     * then redraws the tabs with index as the selected position.
     */
    public void addOrUpdateMenuInDashboardItems(ArrayList<Dashboard> dashboardsList, int index) {
        this.dashboards = dashboardsList;
        if(!AppConfigController.isDashboardMenuEnabled()) return;
        Log.e("DASHBOARD", "Before >> "+dashboards.toString());
        //check if already the menu item is added, if yes then remove it
        Iterator <Dashboard> iterator = dashboards.iterator();
        while (iterator.hasNext()){
            if(iterator.next().getView().equalsIgnoreCase("menu")){
                iterator.remove();
                break;
            }
        }
        Dashboard menuDashboard = new Dashboard();
        menuDashboard.setView("menu");
        menuDashboard.setTitle("Home");
        menuDashboard.setIcon("icon_home");
        dashboards.add(0, menuDashboard);
        Log.e("DASHBOARD", "After >> "+dashboards.toString());
        setBottomTabsUI(dashboards, index);
        mPagerAdapter.notifyDataSetChanged();

    }

    public void setVibrate(boolean isVibrateOn) {
        this.isVibrateOn = isVibrateOn;
    }

    public void setVibrateIntensity(int vibrateIntensity) {
        this.vibrateIntensity = vibrateIntensity;
    }

    @Deprecated
    public void showDoneButton(boolean show) {
        setProgressButtonToggles();
    }


    /**
     * Does not notify the adapter; callers such as pushFragment do that afterwards.
     */
    public void addSlide(@NonNull IntroFragment fragment) {
            fragments.add(fragment);
            slideCount += 1;

        slideColours.add(fragment.getBaseColour());

    }

    /**
     * Records a null colour and, like addSlide, leaves notifying the adapter to the caller.
     */
    public void addSlide(@NonNull IntroFragment fragment,Dashboard dashboard) {
        fragments.add(fragment);
        slideCount += 1;
        slideColours.add(null);

    }

    /**
     * Inserts at position, shifting later slides and their colours right by one.
     */
    public void addSlideToPosition(int position, @NonNull IntroFragment fragment) {
            fragments.add(position, fragment);
            mPagerAdapter.notifyDataSetChanged();
            slideCount += 1;

        slideColours.add(position,fragment.getBaseColour());

    }

    /**
     * Same insertion, but the adapter is notified after both lists are updated.
     */
    public void addSlideToPosition(int position, @NonNull IntroFragment fragment, Dashboard dashboard) {
        fragments.add(position, fragment);
        slideCount += 1;
        slideColours.add(position,fragment.getBaseColour());
        mPagerAdapter.notifyDataSetChanged();
    }

    public void recalculateColoursArray(){

    }

    public boolean stillScrolling() {
        return scrolling;
    }

    /**
     * Always reports the back press as handled.
     */
    public boolean backPressed(){
        setRemoveOnSlideChange(!customTransformerSet);
        moveBack();
        return true;
    }


    /**
     * Adds the given slide to the viewpager and moves on to it. With a custom transformer set,
     * the last slide is removed first.
     */
    public void goToSlide(@NonNull IntroFragment fragment){
        if(mPagerAdapter.getCount()>0) {
            if (customTransformerSet) {
                int lastIndex = mPagerAdapter.getCount() - 1;
                mPagerAdapter.getFragments().remove(lastIndex);
            }
            mPagerAdapter.notifyDataSetChanged();
        }

        fragments.add(fragment);
        mPagerAdapter.notifyDataSetChanged();

        slideCount += 1;
        // nextPressed is debounced, so a slide added within a second of the previous accepted move
        // is added but not scrolled to.
        nextPressed();
        recalculateColoursArray();
    }


    public void setRemoveOnSlideChange(boolean remove) {

    }

    public void updateDashboardItems(){
        if(bottomTabsAdapter != null) {
            bottomTabsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a new list without the items whose view is menu, compared case-insensitively. The
     * items themselves are the same objects. Every item must have a non-null view.
     */
    public ArrayList<Dashboard> getCopyWithoutMenu(ArrayList<Dashboard> originalDashboardItems) {
        ArrayList<Dashboard> tempArray = new ArrayList<>();
        for (Dashboard item: originalDashboardItems) {
            if(!item.getView().equalsIgnoreCase("menu"))
                tempArray.add(item);
        }
        return tempArray;



    }

    /**
     * Uses the cached stories when there are some and the fragment is attached; otherwise it
     * fetches. On success with a non-empty list, the stories are cached on the UI thread, and the
     * story starts from the first item only if the story fragment exists and the permission
     * container is visible. Errors are ignored, leaving the cache unset.
     */
    public void getFeaturedContent() {
        if(featuredStories != null && featuredStories.size() > 0 && getActivity() != null){
            pushThisContentToViewStoryFragment();
            return;
        }
            FeaturedContentController.getInstance().getFeaturedContent(new FeaturedContentController.FeaturedContentListener() {
                @Override
                public void onSuccess(final FeaturedContent feature) {

                    final List<HubStory> stories = feature.getFeaturedStories();
                    if(stories != null && stories.size() > 0 && getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                featuredStories = stories;
                                if(storyFragment != null && permissionContainer.getVisibility() == View.VISIBLE){
                                    storyFragment.loadCachedMediaSources(featuredStories);
                                    storyFragment.startStory(0);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onError() {
                }
            });
    }

    public void pushThisContentToViewStoryFragment() {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                storyFragment.loadCachedMediaSources(featuredStories);
                storyFragment.startStory(0);
            }
        });

    }

    /**
     * Adds or re-shows the story fragment, then loads featured content; nothing happens while
     * detached.
     */
    public void loadStory() {
        if (getActivity() != null) {
            addStoryFragment();
            getFeaturedContent();
        }
    }

    /**
     * Creates the repeating, non-skippable story fragment only once. Later calls re-attach the
     * existing one through showOrHide(true).
     */
    public final void addStoryFragment() {
        if(storyFragment != null){
            showOrHide(true);
            return;
        }

        storyFragment = new ViewStoryFragment();
        storyFragment.setInterfaceStoryPlaying(this);
        storyFragment.setTapToSkipEnabled(false);
        storyFragment.setStoryRepeated(true);
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.storyContainer,storyFragment,storyFragment.getClass().getName());
        transaction.commitAllowingStateLoss();
    }

    public void showOrHide(boolean show) {
        //Adds or removes the story fragment in the story container
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if(show){
            transaction.replace(R.id.storyContainer,storyFragment,storyFragment.getClass().getName());
        } else {
            transaction.remove(storyFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Removes the pre-launch fragment, stops playback and detaches the story, then hides the
     * container. storyFragment is kept for reuse, while preLaunchFragment is cleared.
     */
    public void hidePermissionContainer() {
        if (preLaunchFragment != null) {
            removePreLaunchFragment();
        }
        if (storyFragment != null) {
            storyFragment.stopVideoPlayback();
            showOrHide(false);
        }
        preLaunchFragment = null;
        permissionContainer.setVisibility(View.GONE);
    }

    public void removePreLaunchFragment() {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.remove(preLaunchFragment);
        transaction.commitAllowingStateLoss();
    }




    // bottom tabs controller


    public void relaunchHomeScreen(Activity activity){
        // Finishes the activity and starts SplashActivity in a new, cleared task, so the app
        // starts again from the splash screen.
        activity.finish();
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public DashboardBottomTabsAdapter bottomTabsAdapter;
    public RecyclerView bottomTabsRecycler;

    /**
     * Handles bottom tab taps; both click paths first reset the Flutter screen.
     */
    public DashboardBottomTabsAdapter.BottomTabsItemListener bottomTabsItemListener = new DashboardBottomTabsAdapter.BottomTabsItemListener() {

        // Set when a tab with no matching dashboard opened the browser view, so the next tab tap
        // hides it again.
        private boolean browserShown;

        @Override
        public void onMoveDownBottomTabs() {
        }

        // Jumps to the tapped index and animates only when it is next to the current page.
        // Example: from 2, tapping 3 scrolls smoothly, while tapping 5 jumps. smoothScrollEnabled
        // keeps that value for later onPageScrolled calls.
        @Override
        public void onItemClick(int index) {
            IntroMainDashboard.getInstance().NavigateToFlutterScreen("",null,false);
            // An index tap carries no item, so stored dashboard data is cleared.
            setDashboardData(null); //clean up
            if(browserShown) {
                hideWebView();
                setTabAlpha(pager.getCurrentItem(), 1f);
                browserShown = false;
            }
            int cur = getPager().getCurrentItem();
            int distanceFromNewPosition = cur > index ? cur - index :  index - cur ;
            smoothScrollEnabled = distanceFromNewPosition <= 1;
            getPager().setCurrentItem(index,smoothScrollEnabled);

        }

        // Finds the tab by view and title after storing the item's data. With no match, it opens
        // the browser and dims the current tab to 0.5. Otherwise it hides any open browser and
        // moves the pager as the index variant does.
        @Override
        public void onItemClick(Dashboard item) {


            IntroMainDashboard.getInstance().NavigateToFlutterScreen("",null,false);
            int index = indexOfDashboard(item);
            setDashboardData(item.getData());
            if(index < 0){
                showBrowserForThis(item);
                setTabAlpha(pager.getCurrentItem(),0.5f);
                browserShown = true;
            } else {
                if(browserShown) {
                    hideWebView();
                    browserShown = false;
                }
                int cur = getPager().getCurrentItem();
                int distanceFromNewPosition = cur > index ? cur - index :  index - cur ;
                smoothScrollEnabled = distanceFromNewPosition <= 1;
                getPager().setCurrentItem(index,smoothScrollEnabled);
            }
        }


    };

    public void showBrowserForThis(Dashboard item){

    }

    /**
     * position is a child index in the recycler, so only tabs currently laid out are affected; an
     * alpha of 0.5 also hides the tab's bgLayer, and any other value shows it.
     */
    public final void setTabAlpha(Integer position, float alphaVal){
        if(bottomTabsRecycler != null && position != null && bottomTabsRecycler.getChildAt(position) != null){
            bottomTabsRecycler.getChildAt(position).setAlpha(alphaVal);
            View bgLayer = bottomTabsRecycler.getChildAt(position).findViewById(R.id.bgLayer);
            bgLayer.setVisibility(alphaVal == 0.5f ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The host activity must be a HomeActivity for this cast to succeed.
     */
    public final void hideWebView() {
        ((HomeActivity)getActivity()).hideWebView();
        getPager().setWebViewShown(false);
        getPager().setVisibility(View.VISIBLE);

    }


    /**
     * Index of the first dashboard with the same view and title, compared case-insensitively,
     * skipping entries with a null view or title; -1 when none matches.
     */
    public final int indexOfDashboard(Dashboard dashboard) {
        for(int i = 0; i < dashboards.size() ; i++){
            if(dashboards.get(i) != null && dashboards.get(i).getView() != null &&  dashboards.get(i).getView().equalsIgnoreCase(dashboard.getView()) && dashboards.get(i).getTitle() != null && dashboards.get(i).getTitle().equalsIgnoreCase(dashboard.getTitle())){
                return i;
            }
        }
        return -1;
    }

    public ArrayList<Dashboard> dashboards;

    public void setDashboardItems(ArrayList<Dashboard> dashboardItems) {
        this.dashboards = dashboardItems;
    }

    public View bottomTabsContainer;
    public View blurView;

    public final void initBlurView(View view) {
        blurView = view.findViewById(R.id.blurView);
        blurView.setVisibility(View.VISIBLE);
    }

    /**
     * Must be set before onCreateView, which reads it to show the tab bar.
     */
    public boolean bottomNavigationEnabled = false;

    public void enableBottomNavigation(boolean enable){
        bottomNavigationEnabled = enable;
    }

    public RecyclerView getBottomNavigationView() {
        return bottomTabsRecycler;
    }

    public View getRlBottomTabsContainer() {
        return bottomTabsContainer;
    }

    /**
     * When false, onPageScrolled returns at once; tab taps set it from the distance of the jump.
     */
    public boolean smoothScrollEnabled = true;

    public Object getDashboardData() {
        return dashboardData;
    }

    public void setDashboardData(Object dashboardData) {
        this.dashboardData = dashboardData;
    }
    public Object dashboardData;

    public View.OnClickListener checkNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            retryLogin();
        }
    };

    /**
     * Swaps the button for a spinner and starts a temporary login with the saved user ID and auth
     * key. TemporaryLoginHandler brings the button back on both outcomes and starts the dashboard
     * sync on success.
     */
    public final void retryLogin() {
        userApprovalButton.setVisibility(View.GONE);
        userApprovalProgress.setVisibility(View.VISIBLE);
        RegisterController.TemporaryLoginListener listener = new TemporaryLoginHandler(FragmentAppIntro.this);
        RegisterController.getInstance().login_temporary(getActivity(), SettingsController.getUserID(getContext()), SettingsController.getAuthKey(getContext()),listener);
    }

    /**
     * Error code 1 logs the user out; any other code only brings the button back.
     */
    public final void onLoginFailed(int errorCode, String error) {
        userApprovalButton.setVisibility(View.VISIBLE);
        userApprovalProgress.setVisibility(View.GONE);
        if(errorCode == 1) {
            SettingsController.logoutUser(getActivity());
        }
    }

    /**
     * The icon comes from a drawable resource when iconUrl names one, otherwise it is loaded as a
     * URL. Title and message come from the configured approval details when non-empty, and are
     * translated. With no message, the description falls back to a string resource formatted with
     * the dashboard title, while the title view keeps its previous text.
     */
    public void showUserApprovalDialog(String title, String iconUrl) {
        if(userApprovalContainer != null)
            this.userApprovalContainer.setVisibility(View.VISIBLE);
        if(userApprovalIcon != null) {
            int drawableIdByName = getDrawableIdByName(iconUrl);
            if (drawableIdByName > 0) {
                userApprovalIcon.setImageResource(drawableIdByName);
            } else {
                loadIconInto(userApprovalIcon, iconUrl);
            }
        }
        if(userApprovalTitleView != null && AppConfigController.getUserApprovalDetails() != null && AppConfigController.getUserApprovalDetails().getTitle() != null && !AppConfigController.getUserApprovalDetails().getTitle().equals("")){
            userApprovalTitleView.setText(ToolsAndFunctions.getTranslationForLanguage(getContext(),AppConfigController.getUserApprovalDetails().getTitle()));
        }
        if(userApprovalDescView != null ){
            if(AppConfigController.getUserApprovalDetails() != null && AppConfigController.getUserApprovalDetails().getMessage() != null && !AppConfigController.getUserApprovalDetails().getMessage().equals("")) {
                userApprovalDescView.setText(ToolsAndFunctions.getTranslationForLanguage(getContext(),AppConfigController.getUserApprovalDetails().getMessage()));
            } else {
                userApprovalDescView.setText(String.format(getString(R.string.user_approval_desc), title));
            }
        }
    }

    public void hideUserApprovalDialog() {
        if(userApprovalContainer != null)
            userApprovalContainer.setVisibility(View.GONE);
    }


    public void showFlutterContainer() {
        if(flutterContainer != null)
            flutterContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the Flutter back stack only when the container was visible and a delegate exists, so
     * a second hide does not clear it again.
     */
    public void hideFlutterContainer() {
        if(flutterContainer != null) {
            if(flutterContainer.getVisibility() == View.VISIBLE && HubbubApplication.getInstance().getFlutterDelegate() != null){
                HubbubApplication.getInstance().getFlutterDelegate().clearBackStack();
            }
            flutterContainer.setVisibility(View.GONE);
        }
    }


    /**
     * getIdentifier returns 0 when no drawable has that name, and showUserApprovalDialog then
     * treats the name as a URL.
     */
    public final int getDrawableIdByName(String idName) {
        return getActivity().getResources().getIdentifier(idName, "drawable", getActivity().getPackageName());
    }

    /**
     * A null or empty URL shows the default app icon, and a failed URL load falls back to the same
     * icon.
     */
    public final void loadIconInto(ImageView ivDashboardIcon, String iconUrl) {
        if (iconUrl != null && iconUrl.length() > 0) {
            Picasso.get().load(iconUrl)
                    .fit()
                    .centerCrop()
                    .error(R.mipmap.icon_main).into(ivDashboardIcon);
        } else {
            Picasso.get().load(R.mipmap.icon_main)
                    .fit()
                    .centerCrop()
                    .into(ivDashboardIcon);
        }
    }

    public final void styleApprovalButton() {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius((int) getResources().getDimension(R.dimen.single_sign_on_btn_radius));

        gd.setColor(Color.parseColor(AppConfigController.getInstance(getContext()).getThemePrimaryColor()));
        userApprovalButton.setBackground(gd);
        userApprovalButton.setTextColor(Color.WHITE);
    }

    public int getDashboardDefaultIndex() {
        return dashboardDefaultIndex;
    }

    /**
     * lastViewedPagerPosition is set too, so the first page selection is compared against the
     * start page.
     */
    public void setDashboardDefaultIndex(int dashboardDefaultIndex) {
        this.dashboardDefaultIndex = dashboardDefaultIndex;
        lastViewedPagerPosition = dashboardDefaultIndex;
    }

    /**
     * Sets the tab bar to 64 dp, converted to pixels for the screen density.
     */
    public final void resizeBottomTabsContainer() {
        int height = (int) ToolsAndFunctions.convertDpToPixel(64, getContext());

        bottomTabsContainer.getLayoutParams().height = height;
        bottomTabsContainer.requestLayout();
    }

    /**
     * Stores the list and the selected index, then rebuilds the grid with the resolved column
     * count and passes both to the adapter. A null or empty list changes only the two fields.
     */
    public void setBottomTabsUI(ArrayList<Dashboard> dashboardsItem, int dashboardDefaultIndex){
        this.dashboards = dashboardsItem;
        this.dashboardDefaultIndex = dashboardDefaultIndex;
        if(this.dashboards != null && this.dashboards.size() > 0){
            int tabCount = resolveTabCount(dashboards.size());
            if(tabCount <= 0 && dashboards.size() > MAX_TAB_COUNT_IN_FIRST_ROW) tabCount = MAX_TAB_COUNT_IN_FIRST_ROW;
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), tabCount, LinearLayoutManager.VERTICAL, false);
            bottomTabsRecycler.setLayoutManager(layoutManager);
            bottomTabsAdapter.updateList(dashboards, this.dashboardDefaultIndex, tabCount);
            resizeBottomTabsContainer();
        }


    }

    /**
     * When saved dashboard tabs have a tab bar, the column count is its size plus one; otherwise
     * it is dashboardsLength. Example: a tab bar of 4 entries gives 5 columns, whatever the number
     * of dashboards.
     */
    public final int resolveTabCount(int dashboardsLength) {
        int columnCount;
        if(getContext() != null && SettingsController.getDashboardTabs(getContext()) != null && SettingsController.getDashboardTabs(getContext()).getTabBar() != null) {
            int newColumnCount = SettingsController.getDashboardTabs(getContext()).getTabBar().size();
            newColumnCount++;
            columnCount = newColumnCount > 0 ? newColumnCount : dashboardsLength;
        } else {
            columnCount = dashboardsLength;
        }
        return columnCount;
    }

    public void moveToHubFrag(){
        // Resumes the fragment at index 2, so the adapter must hold at least three slides.
        int index = 2;
        mPagerAdapter.getFragments().get(index).onResumeFragment();
    }


    public void setOffScreenPageLimit(int offScreenPageLimit){
        this.pager.setOffscreenPageLimit(offScreenPageLimit);
    }

    /**
     * permissionSkipPage survives only while its own page is selected; selecting any other page
     * clears it to -1.
     */
    public void thisPageSelected(int position) {
        if (position != permissionSkipPage) {
            permissionSkipPage = -1;
        }
    }

    /**
     * Last selected page; it drives the disappeared callback and the tab dimming, and
     * adjustAfterRemoval and DashboardSyncUpdater also read or shift it.
     */
    public int lastViewedPagerPosition;
    /**
     * The previous page gets its disappeared callback if it had appeared. The new page gets its
     * appeared callback unless its dashboard still has pending permissions. Tab dimming and
     * lighting apply only to positions below MAX_TAB_COUNT_IN_FIRST_ROW, and the approval overlay
     * follows the new page. lastViewedPagerPosition is updated last because every step above reads
     * the old value.
     */
    public void onThisPageSelected(int position) {
        if(!bottomNavigationEnabled) {
            setProgressButtonToggles();
        }
        setScrollDurationFactor(DEFAULT_SCROLL_DURATION_FACTOR);
        boolean hasPendingPermissions = hasPendingPermissions(position);
        if(position != lastViewedPagerPosition && mPagerAdapter.getFragments().size() > lastViewedPagerPosition && mPagerAdapter.getFragments().get(lastViewedPagerPosition) != null && mPagerAdapter.getFragments().get(lastViewedPagerPosition).isAppeared()) {
            mPagerAdapter.getFragments().get(lastViewedPagerPosition).onFragmentDisappearedInViewPager();
        }

        ToolsAndFunctions.showLogs("position != lastViewedPagerPosition");
        if(position != lastViewedPagerPosition && !hasPendingPermissions) {
            if(mPagerAdapter != null && mPagerAdapter.getFragments().size() > position && mPagerAdapter.getFragments().get(position) != null){
                mPagerAdapter.getFragments().get(position).onFragmentAppearedInViewPager();
            }

        }
        if(bottomTabsRecycler != null && dashboards != null && dashboards.size() > 0){

            if(lastViewedPagerPosition < MAX_TAB_COUNT_IN_FIRST_ROW) {
                setTabAlpha(lastViewedPagerPosition,0.5f);
            }
            if(position < MAX_TAB_COUNT_IN_FIRST_ROW) {
                setTabAlpha(position,1f);
            }
            updateApprovalForPosition(position);
        }
        lastViewedPagerPosition = position;
        thisPageSelected(position);
    }

    /**
     * Builds the stored dashboard list the same way DashboardSyncTask does and writes each item's
     * unread count onto its tab child. The child index moves up by one from the overflow point on,
     * and by one more when the first stored item is not titled Home. Example with 6 per row, 8
     * items and a first item not titled Home: item 4 goes to child 5, and item 5 to child 7.
     */
    public void updateNotificationInTabs() {
        if(bottomTabsRecycler != null) {
                ArrayList<Dashboard> originalDashboardItems = SettingsController.getDashboardItems(getActivity());
                ArrayList<Dashboard> tempItems = SettingsController.getTempDashboardItems(getActivity());
            if (tempItems != null && tempItems.size() > 0) {
                originalDashboardItems.addAll(0, tempItems);
            }
                int size = originalDashboardItems.size();
                boolean moreTabNeeded = size > MAX_TAB_COUNT_IN_FIRST_ROW;

                int moreTabShift = 0;
                if (moreTabNeeded) {
                    moreTabShift = 1;
                }
                if (originalDashboardItems != null && size > 0) {
                    for (int i = 0; i < size; i++) {
                        int itemAt;
                        if (moreTabNeeded && i >= MAX_TAB_COUNT_IN_FIRST_ROW - moreTabShift) {
                            itemAt = i + 1;
                        } else {
                            itemAt = i;
                        }

                        int unreadNotificationCount = originalDashboardItems.get(i).getNotificationCount();

                        if (!originalDashboardItems.get(0).getTitle().equals("Home")) {
                            itemAt++;
                        }
                        if (bottomTabsRecycler.getChildAt(itemAt) != null) {
                            View itemChild = bottomTabsRecycler.getChildAt(itemAt);

                            final RelativeLayout unreadCountContainer = itemChild.findViewById(R.id.unreadCountContainer);
                            final TextView unreadCountText = itemChild.findViewById(R.id.unreadCount);
                            unreadCountText.setTextColor(Color.WHITE);
                            // A count of zero or less hides the badge.
                            if (unreadNotificationCount > 0) {
                                unreadCountContainer.setVisibility(View.VISIBLE);
                                unreadCountText.setText("" + unreadNotificationCount);
                            } else {
                                unreadCountContainer.setVisibility(View.GONE);
                            }
                        }

                    }


            }
        }
    }


    /**
     * Here oldPosition param states the position of the menu tabs if any
     */
    public void handleMenuItem(int position, int oldPosition) {
        // Moves the slide at oldPosition to position and keeps slideColours aligned with it. A
        // negative oldPosition inserts a null slide and a null colour at position instead. The
        // adapter is not notified.
        if (!AppConfigController.isDashboardMenuEnabled()) {
            return;
        }
        IntroFragment menuFragment = null;
        //lets find the frag on position having view = menu
        if(oldPosition >=0) {
            menuFragment = this.fragments.remove(oldPosition);
            slideColours.remove(oldPosition);
        }
        this.fragments.add(position, menuFragment);
        this.slideColours.add(position,menuFragment != null ? menuFragment.getBaseColour() : null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WifiStateResult wifiResult) {
        if(wifiResult.isConnectedToWifi()) {
            AppPermissionController.getInstance(getActivity(), new AppPermissionController.AppPermissionListener() {

                @Override
                public void onPermissionGranted() {

                }

                @Override
                public void onPermissionsDenied() {

                }
            }).checkAppPermissions();
        }


        try {
            EventBus.getDefault().cancelEventDelivery(wifiResult);
        } catch (EventBusException exception){
        }
    }

    /**
     * @param testPosition the position to check whether its is the one whose permissions are supposed
     *                     to be skipped
     */
    public boolean skipPermissionVerificationForThisPage(int testPosition){
        // True only for the page recorded when the pre-launch screen ran out of pages.
        return testPosition == permissionSkipPage;
    }

    public IntroFragment getCurrentFragment() {
        // Returns null only when the list or the entry at the current page is null; the current
        // page must be a valid index.
        if(mPagerAdapter.getFragments() != null && mPagerAdapter.getFragments().get(getCurrentPagerPosition()) != null)
            return mPagerAdapter.getFragments().get(getCurrentPagerPosition());
        return null;
    }

    /**
     * index is an offset from the current page, for example 1 for the next slide.
     */
    public IntroFragment getPreLoadedFragment(int index) {
        if(mPagerAdapter.getFragments() != null && mPagerAdapter.getFragments().get(getCurrentPagerPosition()+index) != null)
            return mPagerAdapter.getFragments().get(getCurrentPagerPosition()+index);
        return null;
    }

    public void setCustomTransformer(@Nullable ViewPager.PageTransformer pageTransformer, boolean shouldRemoveOnSlideChange){
        // The true argument draws pages in reverse order; customTransformerSet is set from
        // shouldRemoveOnSlideChange, not from the transformer.
        this.pager.setPageTransformer(true, pageTransformer);
        customTransformerSet = shouldRemoveOnSlideChange;
        mPagerAdapter.notifyDataSetChanged();
    }

    public PagerAdapter getmPagerAdapter() {
        return mPagerAdapter;
    }

    /**
     * True for an empty list; false as soon as any dashboard requires approval.
     */
    public boolean noApprovalPending(ArrayList<Dashboard> dashboards) {
        for(Dashboard dashboard: dashboards){
            if(dashboard.getApprovalRequired()){
               return false;
            }
        }
        return true;
    }
}
