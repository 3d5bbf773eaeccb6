/*
 * One swipeable row of the blocked-notification list, built from a NotificationRecord.
 * bindViewHolder fills an ItemViewHolder with the record's title, optional text, relative post
 * time and its app's icon, and shows selected in the checkbox. Checkbox taps first update selected
 * and then reach checkListener. Selecting and dragging stay off.
 */
package com.solvivan.rocketclean;

import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Row of one blocked notification: app icon, title, text, time and a checkbox. Swiping removes
 * it. selected follows the checkbox before checkListener is told.
 */
public final class NotificationItem extends ExpandableItemBase {
    public final NotificationRecord record;
    public boolean selected;
    public CompoundButton.OnCheckedChangeListener checkListener;

    public NotificationItem(NotificationRecord record, boolean selected) {
        this.record = record;
        this.selected = selected;
        setSelectable(false);
        setDraggable(false);
        setSwipeable(true);
    }

    /**
     * Identity is the record id alone, so two items wrapping records with the same id are equal
     * even when their selection differs.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NotificationItem && ((NotificationItem) obj).record.id == record.id;
    }

    @Override
    public int hashCode() {
        // The 64-bit id is folded into 32 bits by XOR of its two halves; for example, id
        // 0x100000002 gives 0x100000002 ^ 0x1, which hashes to 3.
        return (int) (record.id ^ (record.id >>> 32));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.organizer_notification_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        viewHolder.titleText.setText(record.title);
        // Empty or null text hides the second line. Visibility is set in both branches because
        // holders are reused between rows with and without text.
        if (TextUtils.isEmpty(record.text)) {
            viewHolder.subtitleText.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.subtitleText.setText(record.text);
        }
        // postTime is a millisecond timestamp and is shown relative to now, such as "5 minutes
        // ago".
        viewHolder.dateText.setText(DateUtils.getRelativeTimeSpanString(record.postTime));
        PackageManager pm = viewHolder.itemView.getContext().getPackageManager();
        // If the package is no longer installed, the lookup throws NameNotFoundException and the
        // system's default activity icon is shown instead.
        try {
            viewHolder.icon.setImageDrawable(pm.getApplicationIcon(record.packageName));
        } catch (PackageManager.NameNotFoundException e) {
            viewHolder.icon.setImageDrawable(pm.getDefaultActivityIcon());
        }
        // Cleared before setChecked so rebinding a recycled row reports no change.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(selected);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selected = isChecked;
                if (checkListener != null) {
                    checkListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    static final class ItemViewHolder extends FlexibleViewHolder {
        final ImageView icon;
        final TextView titleText;
        final TextView subtitleText;
        final TextView dateText;
        final CheckBox checkBox;

        /**
         * The child views are looked up once per holder and then reused on every bind.
         */
        ItemViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.organizer_item_icon);
            titleText = view.findViewById(R.id.organizer_item_title);
            subtitleText = view.findViewById(R.id.organizer_item_text);
            dateText = view.findViewById(R.id.organizer_item_time);
            checkBox = view.findViewById(R.id.organizer_item_check);
        }
    }
}
