/*
 * onCreate decides, from a stored user ID and at least one stored dashboard, whether bottom
 * navigation is on, and init then adds either a single login slide or the dashboard slides.
 * showDashboards is the one place that rebuilds slides, tabs and the selection together, after
 * which it runs the permission check and starts the selected dashboard's Flutter screen in the
 * shared container. A page change, a dashboard chosen from Dart and a change in linked hubs all
 * end in the same onSlideChanged and startDashboardScreen pair. The static instance lets other
 * code reach this fragment while it exists.
 */
package com.g.hubbub.AppInto;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.g.hubbub.AppInto.fragments.FragmentAppIntro;
import com.g.hubbub.HubbubApplication;
import com.g.hubbub.R;
import com.g.hubbub.activity.HomeActivity;
import com.g.hubbub.appConfig.models.PermissionModel;
import com.g.hubbub.controllers.PermissionVerificationController;
import com.g.hubbub.controllers.SettingsController;
import com.g.hubbub.flutterm.FlutterDelegate;
import com.g.hubbub.fragments.IntroFragment;
import com.g.hubbub.fragments.LoginFragment;
import com.g.hubbub.fragments.MenuWithWelcomeFragment;
import com.g.hubbub.retrofit.model.Dashboard;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app's main screen: the intro login page while no registered user is stored, otherwise one
 * slide and one bottom tab per cached dashboard (linked hubs' dashboards first), after the Home
 * "menu" entry.
 */
public class IntroMainDashboard extends FragmentAppIntro {

    /**
     * The instance is set in onCreate and cleared in onDestroy only while it still points to this
     * fragment, so a newer dashboard created before the old one is destroyed keeps its reference.
     */
    private static IntroMainDashboard instance;

    /** The dashboard while it is shown, else null. */
    public static IntroMainDashboard getInstance() {
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        enableBottomNavigation(isRegistered());
        // The receiver is registered only when bottomNavigationEnabled is true after that call, so
        // the login-only screen never reacts to dashboards chosen from Dart.
        if (bottomNavigationEnabled) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(menuSelectedReceiver,
                    new IntentFilter("broadcast_menu_selected"));
        }
    }

    /**
     * A dashboard chosen from Dart (its JSON in DATA): one of the slides is selected as a tap on its
     * tab selects it; another shows its view's Flutter screen with its data in the container.
     */
    private final BroadcastReceiver menuSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Dashboard dashboard = new Gson().fromJson(intent.getStringExtra("DATA"), Dashboard.class);
            // Only dashboards that have a slide go through the tab click path. Any other dashboard
            // opens its view in the Flutter container without a slide, and the container is always
            // made visible.
            if (indexOfDashboard(dashboard) >= 0) {
                bottomTabsItemListener.onItemClick(dashboard);
            } else {
                NavigateToFlutterScreen(dashboard.getView(), dashboard.getData(), true);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(menuSelectedReceiver);
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Both conditions must hold: a stored user ID with no stored dashboards still gets the login
     * slide.
     */
    private boolean isRegistered() {
        return !TextUtils.isEmpty(SettingsController.getUserID(getContext()))
                && storedDashboards().size() > 0;
    }

    /** The linked hubs' dashboards, then the registration's. */
    private ArrayList<Dashboard> storedDashboards() {
        ArrayList<Dashboard> items = SettingsController.getDashboardItems(getContext());
        ArrayList<Dashboard> tempItems = SettingsController.getTempDashboardItems(getContext());
        // The temp items are inserted in front of the list SettingsController returned; for
        // example, temp [A, B] and stored [C] give [A, B, C].
        if (tempItems != null && tempItems.size() > 0) {
            items.addAll(0, tempItems);
        }
        return items;
    }

    @Override
    public void init(@Nullable Bundle savedInstanceState) {
        if (!bottomNavigationEnabled) {
            addSlide(new LoginFragment());
            mPagerAdapter.notifyDataSetChanged();
            return;
        }
        showDashboards(null);
    }

    /**
     * Rebuilds slides and tabs from the stored dashboards and shows the given one, or the default
     * dashboard when it is null or gone.
     */
    private void showDashboards(@Nullable Dashboard selected) {
        ArrayList<Dashboard> items = storedDashboards();
        // The superclass fills the dashboards field from items and the Home entry. The loop below
        // reads that field rather than items, and the override also hands it to the adapter.
        addOrUpdateMenuInDashboardItems(items, 0);
        // Slides, colours and the slide count are reset together, so addSlide starts from an empty
        // pager and slide i stands for dashboards entry i.
        fragments.clear();
        slideColours.clear();
        slideCount = 0;
        for (Dashboard dashboard : dashboards) {
            addSlide(getDashboardFragment(dashboard), dashboard);
        }
        mPagerAdapter.notifyDataSetChanged();
        // When no dashboard is selected, or the selected one is gone, the first dashboard flagged
        // default is used, or 0 if none is; for example, flags [false, true, true] give index 1.
        int index = selected != null ? indexOfDashboard(selected) : -1;
        if (index < 0) {
            index = 0;
            for (int i = 0; i < dashboards.size(); i++) {
                if (dashboards.get(i).getDefault()) {
                    index = i;
                    break;
                }
            }
        }
        // The default index, the tabs and the page are all set to the same index. onSlideChanged
        // and startDashboardScreen are then called directly, so the permission pages and the
        // Flutter screen match that index even on the first build.
        setDashboardDefaultIndex(index);
        setBottomTabsUI(dashboards, index);
        pager.setCurrentDashboardItem(index);
        updateApprovalForPosition(index);
        onSlideChanged(index);
        startDashboardScreen(index);
    }

    /**
     * The dashboard's Flutter screen (its view, with its data) in the container; the Home "menu"
     * entry's slide is native, so nothing covers it.
     */
    private void startDashboardScreen(int position) {
        // A missing list or an index past its end leaves the container as it is.
        if (dashboards == null || position >= dashboards.size()) {
            return;
        }
        Dashboard dashboard = dashboards.get(position);
        if ("menu".equalsIgnoreCase(dashboard.getView())) {
            hideFlutterContainer();
            return;
        }
        // A dashboard that still needs approval has its screen started, but the container is left
        // hidden.
        NavigateToFlutterScreen(dashboard.getView(), dashboard.getData(), !dashboard.getApprovalRequired());
    }

    @Override
    public IntroFragment getDashboardFragment(Dashboard dashboard) {
        // The match ignores case, so a view of MENU or Menu also gets the native menu slide; a
        // null dashboard gets a DashboardSlide with an empty title.
        if (dashboard != null && "menu".equalsIgnoreCase(dashboard.getView())) {
            return new MenuWithWelcomeFragment();
        }
        return DashboardSlide.newInstance(dashboard != null ? dashboard.getTitle() : "");
    }

    @Override
    public void addOrUpdateMenuInDashboardItems(ArrayList<Dashboard> dashboardsList, int index) {
        super.addOrUpdateMenuInDashboardItems(dashboardsList, index);
        // This keeps the adapter's dashboards the same list as the superclass's, so a slot the
        // adapter fills on demand is built for the dashboard at that index.
        mPagerAdapter.setDashboards(dashboards);
    }

    /** Re-applies the Home entry and the tabs, keeping the last viewed tab selected or not. */
    public void addOrUpdateMenuInDashboardItems(boolean keepLastViewed) {
        if (dashboards != null) {
            // When the last viewed tab is not kept, the default dashboard's index is used instead.
            addOrUpdateMenuInDashboardItems(dashboards, keepLastViewed ? lastViewedPagerPosition : dashboardDefaultIndex);
        }
    }

    /**
     * An empty screen clears the Flutter container; another is started there (with its data when
     * given), in a new Flutter view once the container was cleared, and shown when asked.
     */
    public void NavigateToFlutterScreen(String screen, Object data, boolean show) {
        FlutterDelegate delegate = HubbubApplication.getInstance().getFlutterDelegate();
        // Without a container nothing happens at all, not even the clearing of the back stack.
        if (flutterContainer == null) {
            return;
        }
        if (TextUtils.isEmpty(screen)) {
            if (delegate != null) {
                delegate.clearBackStack();
            }
            // Child 0 is always kept and every later child is removed; with 3 children, children 1
            // and 2 go.
            flutterContainer.removeViews(1, flutterContainer.getChildCount() - 1);
            return;
        }
        if (delegate == null) {
            return;
        }
        // After a clear only the first child is left, so fewer than two children means the
        // delegate must attach its Flutter view again before a screen is started.
        if (flutterContainer.getChildCount() < 2) {
            delegate.setFlutterView(flutterContainer);
        }
        if (data != null) {
            delegate.startScreenWithData(screen, data);
        } else {
            delegate.startScreen(screen);
        }
        if (show) {
            showFlutterContainer();
        }
    }

    @Override
    public void thisPageSelected(int position) {
        // The superclass handles the selection first; the permission pages and the Flutter screen
        // then follow the new position.
        super.thisPageSelected(position);
        onSlideChanged(position);
        startDashboardScreen(position);
    }

    /** A dashboard with permissions still to grant shows the permission pages over its slide. */
    @Override
    public void onSlideChanged(int nextPosition) {
        if (dashboards == null || nextPosition >= dashboards.size()) {
            return;
        }
        if (hasPendingPermissions(nextPosition) && !skipPermissionVerificationForThisPage(nextPosition)) {
            // When the permission pages are already up for this same position, they are not
            // rebuilt.
            if (preLaunchFragment != null && permissionsShownFor == nextPosition) {
                return;
            }
            // Permission pages shown for another dashboard are hidden before the new set is built.
            if (permissionContainer.getVisibility() == View.VISIBLE) {
                hidePermissionContainer();
            }
            // Only the requirements still pending for this dashboard, given its camera permission
            // type, are passed to the pre-launch pages.
            ArrayList<PermissionModel> pending = PermissionVerificationController.getFilteredPermissions(getActivity(),
                    dashboards.get(nextPosition).getRequirements(), getCameraPermissionType(nextPosition));
            showPreLaunchMainFragment(pending, nextPosition);
            permissionsShownFor = nextPosition;
        } else if (permissionContainer.getVisibility() == View.VISIBLE) {
            hidePermissionContainer();
        }
    }

    /**
     * A value of -1 means no position has had permission pages yet; the field is only ever set in
     * onSlideChanged.
     */
    private int permissionsShownFor = -1;

    @Override
    public void showBrowserForThis(Dashboard item) {
        ((HomeActivity) getActivity()).showWebView(item.getUrl());
        // Marking the web view as shown turns off swiping in the pager, and hiding the pager lets
        // the web view take its place.
        getPager().setWebViewShown(true);
        getPager().setVisibility(View.GONE);
    }

    /** The linked hub's dashboards were stored among the temp items: they get their tabs. */
    @Override
    public void addLinkedHubToDashboard(int dashboardsLength) {
        if (bottomNavigationEnabled) {
            // The dashboard last viewed is passed on so the user keeps their place after the
            // rebuild; showDashboards falls back to the default if it is no longer there.
            showDashboards(dashboards.get(lastViewedPagerPosition));
        }
    }

    @Override
    public void removeLinkedHubsFromDashboard() {
        // The temp items are cleared first, so storedDashboards holds only the registration's
        // dashboards when the slides are rebuilt.
        SettingsController.clearTempDashboardItems(getContext());
        if (bottomNavigationEnabled) {
            showDashboards(dashboards.get(lastViewedPagerPosition));
        }
    }

    /** Nothing follows the last slide. */
    @Override
    public void onNextPressed(boolean removeCurrentPage) {
    }

    @Override
    public void onDonePressed() {
    }

    /** The Check-now spinner gives way to its button again. */
    @Override
    public void hideProgressBar() {
        // userApprovalProgress is null until the approval views exist, and until then nothing
        // changes.
        if (userApprovalProgress != null) {
            userApprovalProgress.setVisibility(View.GONE);
            userApprovalButton.setVisibility(View.VISIBLE);
        }
    }

    /** A dashboard's slide, naming it; its content is the Flutter screens'. */
    public static class DashboardSlide extends IntroFragment {

        /**
         * The title travels in the arguments, so it is still there when the system recreates the
         * fragment.
         */
        public static DashboardSlide newInstance(String title) {
            DashboardSlide slide = new DashboardSlide();
            Bundle args = new Bundle();
            args.putString("title", title);
            slide.setArguments(args);
            return slide;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.dashboard_slide, container, false);
            ((TextView) view.findViewById(R.id.tvSlideTitle)).setText(getArguments().getString("title"));
            return view;
        }
    }
}
