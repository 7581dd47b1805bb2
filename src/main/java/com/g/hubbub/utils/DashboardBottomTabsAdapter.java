/*
 * Turns a list of dashboards into bottom tabs and maps each adapter position to a dashboard index,
 * allowing for an optional "More" tab. updateList replaces the list and the selected index and
 * decides where the More tab goes. getItemCount, dashboardIndexAt and onBindViewHolder all read
 * that same moreTabPosition, so they agree only because updateList sets it before calling
 * notifyDataSetChanged. Taps go to the BottomTabsItemListener: the More tab asks to move the tabs
 * down, tabs before it report their index, and tabs after it report their Dashboard.
 */
package com.g.hubbub.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.g.hubbub.AppInto.fragments.FragmentAppIntro;
import com.g.hubbub.R;
import com.g.hubbub.retrofit.model.Dashboard;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The dashboard's bottom tabs: one per dashboard with its icon, title and unread count. When there
 * are more dashboards than MAX_TAB_COUNT_IN_FIRST_ROW, the last place of the first row is a "More"
 * tab and the remaining dashboards follow it in the rows below.
 */
public class DashboardBottomTabsAdapter extends RecyclerView.Adapter<DashboardBottomTabsAdapter.TabHolder> {

    /**
     * Called from the click listeners set in onBindViewHolder; which onItemClick is used depends
     * on whether the tab sits before the More tab or after it.
     */
    public interface BottomTabsItemListener {
        void onMoveDownBottomTabs();

        void onItemClick(int index);

        void onItemClick(Dashboard item);
    }

    private final Context context;
    private ArrayList<Dashboard> dashboards;
    private int defaultIndex;
    /**
     * -1 means there is no More tab; otherwise it is the adapter position the More tab takes. The
     * constructor leaves it at -1, so there is no More tab until updateList runs.
     */
    private int moreTabPosition = -1;
    private BottomTabsItemListener listener;

    public DashboardBottomTabsAdapter(Context context, ArrayList<Dashboard> dashboards) {
        this.context = context;
        this.dashboards = dashboards;
    }

    public void setBottomTabsItemListener(BottomTabsItemListener listener) {
        this.listener = listener;
    }

    public void updateList(ArrayList<Dashboard> dashboards, int defaultIndex, int tabCount) {
        this.dashboards = dashboards;
        this.defaultIndex = defaultIndex;
        // Example: were the first-row limit 5 and there were 7 dashboards, the More tab would take
        // position 4 and the list would have 8 positions; with 5 or fewer dashboards there is no
        // More tab.
        moreTabPosition = dashboards.size() > FragmentAppIntro.MAX_TAB_COUNT_IN_FIRST_ROW
                ? FragmentAppIntro.MAX_TAB_COUNT_IN_FIRST_ROW - 1 : -1;
        notifyDataSetChanged();
    }

    /** The dashboard index shown at an adapter position, or -1 for the "More" tab. */
    private int dashboardIndexAt(int position) {
        if (moreTabPosition < 0 || position < moreTabPosition) {
            return position;
        }
        // Positions after the More tab shift back by one. With the More tab at 4, position 5 shows
        // dashboard 4 and position 7 shows dashboard 6.
        return position == moreTabPosition ? -1 : position - 1;
    }

    @NonNull
    @Override
    public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TabHolder(LayoutInflater.from(context).inflate(R.layout.item_dashboard_tab, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TabHolder holder, int position) {
        final int index = dashboardIndexAt(position);
        final boolean firstRow = moreTabPosition < 0 || position < moreTabPosition;
        boolean selected = index >= 0 && index == defaultIndex;
        // Alpha and the background layer are set on every bind, whether the tab is selected or
        // not, because a recycled holder may still carry the look of a previous tab.
        holder.itemView.setAlpha(selected ? 1f : 0.5f);
        holder.bgLayer.setVisibility(selected ? View.VISIBLE : View.GONE);
        if (index < 0) {
            holder.title.setText(R.string.more_tabs);
            holder.icon.setImageResource(R.drawable.icon_more);
            holder.unreadCountContainer.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) listener.onMoveDownBottomTabs();
                }
            });
            return;
        }
        final Dashboard dashboard = dashboards.get(index);
        holder.title.setText(dashboard.getTitle());
        loadIcon(holder.icon, dashboard.getIcon());
        int unread = dashboard.getNotificationCount();
        holder.unreadCountContainer.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.unreadCount.setText(String.valueOf(unread));
        // The listener field is read when the tab is clicked, not when it is bound, so a listener
        // set after binding still receives clicks. index and firstRow are fixed for this position
        // at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                if (firstRow) {
                    listener.onItemClick(index);
                } else {
                    listener.onItemClick(dashboard);
                }
            }
        });
    }

    /** An icon name of the app's drawables, else a URL. */
    private void loadIcon(ImageView view, String icon) {
        // getIdentifier returns 0 when no drawable has that name, so a URL or null falls through
        // to the next cases. If Picasso fails to load the URL, it shows the default icon instead.
        int id = icon == null ? 0 : context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
        } else if (icon != null && icon.startsWith("http")) {
            Picasso.get().load(icon).error(R.mipmap.icon_main).into(view);
        } else {
            view.setImageResource(R.mipmap.icon_main);
        }
    }

    @Override
    public int getItemCount() {
        return dashboards.size() + (moreTabPosition >= 0 ? 1 : 0);
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        final View bgLayer;
        final ImageView icon;
        final TextView title;
        final View unreadCountContainer;
        final TextView unreadCount;

        TabHolder(View view) {
            super(view);
            bgLayer = view.findViewById(R.id.bgLayer);
            icon = view.findViewById(R.id.tabIcon);
            title = view.findViewById(R.id.tabTitle);
            unreadCountContainer = view.findViewById(R.id.unreadCountContainer);
            unreadCount = view.findViewById(R.id.unreadCount);
        }
    }
}
