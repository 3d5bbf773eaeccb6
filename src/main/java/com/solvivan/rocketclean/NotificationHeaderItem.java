/*
 * Header row of the organizer's blocked-notification list, shown by a flexible adapter.
 * bindViewHolder writes count and allSelected into a HeaderViewHolder. Checkbox taps write the new
 * state back to allSelected and then pass it on to selectAllListener.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Header row of the blocked list: the record count and a select-all checkbox. allSelected follows
 * the checkbox before selectAllListener is told.
 */
public final class NotificationHeaderItem extends ExpandableItemBase {
    public int count;
    public boolean allSelected;
    public CompoundButton.OnCheckedChangeListener selectAllListener;

    /**
     * The header stays fixed in the list: it cannot be selected, dragged or swiped.
     */
    public NotificationHeaderItem(int count, boolean allSelected) {
        this.count = count;
        this.allSelected = allSelected;
        setSelectable(false);
        setDraggable(false);
        setSwipeable(false);
    }

    /**
     * Every header compares equal to every other, whatever its count or selection, and hashCode
     * agrees by hashing only the class.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof NotificationHeaderItem;
    }

    @Override
    public int hashCode() {
        return NotificationHeaderItem.class.hashCode();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.organizer_notification_header;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(getLayoutRes(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
        // The count picks the plural form and is also formatted into it; in English, 1 picks the
        // "one" form and 3 picks the "other" form with 3 inserted.
        viewHolder.countText.setText(viewHolder.itemView.getResources().getQuantityString(R.plurals.organizer_blocked_count, count, count));
        // The listener is removed before setChecked, so restoring allSelected on a reused holder
        // does not fire the previous listener with a change the user never made.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(allSelected);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allSelected = isChecked;
                if (selectAllListener != null) {
                    selectAllListener.onCheckedChanged(buttonView, isChecked);
                }
            }
        });
    }

    static final class HeaderViewHolder extends FlexibleViewHolder {
        final TextView countText;
        final CheckBox checkBox;

        HeaderViewHolder(View view, ExpandableAdapter adapter) {
            super(view, adapter);
            countText = view.findViewById(R.id.organizer_header_count);
            checkBox = view.findViewById(R.id.organizer_header_check);
        }
    }
}
