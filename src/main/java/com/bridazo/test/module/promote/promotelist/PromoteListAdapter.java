/*
 * Binds PromoteItem rows into a RecyclerView and turns a tap into three steps in order: an
 * analytics event carrying the source, a request to open that source's feature through
 * NotificationIntents, and a callback to the optional listener. The item list is used exactly as
 * passed in; the adapter keeps no copy of it and offers no way to change it.
 */
package com.bridazo.test.module.promote.promotelist;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.NotificationIntents;
import com.solvivan.rocketclean.R;

import java.util.List;

/**
 * Rows of the promote list. Tapping a row opens its feature (auto boost has no screen; the page
 * handles it) and then tells the listener the row's source.
 */
public final class PromoteListAdapter extends RecyclerView.Adapter<PromoteListAdapter.ItemHolder> {

    public interface OnItemClickListener {
        void onItemClick(int source);
    }

    private final Activity activity;
    private final List<PromoteItem> items;
    private final OnItemClickListener listener;

    public PromoteListAdapter(Activity activity, List<PromoteItem> items, OnItemClickListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.promote_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final PromoteItem item = items.get(position);
        holder.icon.setImageResource(item.iconResId);
        holder.title.setText(item.titleResId);
        holder.description.setText(item.descriptionResId);
        // The click listener is replaced on every bind, so a recycled row always acts on the item
        // currently bound to it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent("PromoteList_Item_Clicked", "Source", String.valueOf(item.source));
                // By the time onItemClick runs, the feature's screen has already been requested.
                openFeature(item.source);
                if (listener != null) {
                    listener.onItemClick(item.source);
                }
            }
        });
    }

    private void openFeature(int source) {
        switch (source) {
            case PromoteItem.SOURCE_BOOST:
                NotificationIntents.openBoostTarget(activity);
                break;
            case PromoteItem.SOURCE_JUNK:
                NotificationIntents.openJunkScanTarget(activity);
                break;
            case PromoteItem.SOURCE_CPU:
                NotificationIntents.openPowerTarget(activity);
                break;
            case PromoteItem.SOURCE_BATTERY:
                NotificationIntents.openScanNotificationTarget(activity);
                break;
            case PromoteItem.SOURCE_SECURITY:
                NotificationIntents.openVirusScanTarget(activity);
                break;
            // SOURCE_AUTO_BOOST and any unknown source end up here and open nothing, but the
            // listener is still told the source.
            default:
                break;
        }
    }

    static final class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView description;

        /**
         * Child views are looked up once per holder, not on each bind.
         */
        ItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.promote_item_icon);
            title = (TextView) view.findViewById(R.id.promote_item_title);
            description = (TextView) view.findViewById(R.id.promote_item_description);
        }
    }
}
