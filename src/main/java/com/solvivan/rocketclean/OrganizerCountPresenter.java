/*
 * Header row for the organizer list that shows count in a formatted string next to a checkbox. The
 * layout it inflates depends on OrganizerState.getMode(). Checkbox changes are stored in checked
 * and then forwarded to checkedChangeListener, which the owner may set.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

public final class OrganizerCountPresenter extends ExpandableHeaderItemBase {
    /**
     * Inserted into the formatted string on each bind, so changing it takes effect at the next
     * bind.
     */
    public int count;
    /**
     * Holds the checkbox state outside the view, so a recycled holder shows this row's state after
     * rebinding.
     */
    public boolean checked;
    /**
     * Optional. When it is null, a change only updates checked.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public OrganizerCountPresenter(int count, boolean checked) {
        this.count = count;
        this.checked = checked;
        // The row is enabled but can be neither selected nor dragged.
        this.setSelectable(false);
        this.markEnabled();
        this.setDraggable(false);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        // Only the class is compared, so any two instances are equal whatever their count or
        // checked values. An adapter comparing items treats every count row as the same item.
        if (obj != null && this.getClass() == obj.getClass()) {
            if (!(obj instanceof OrganizerCountPresenter)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final int getLayoutId() {
        int layoutId;
        // Modes 1 and 2 have their own layouts, and every other mode, including 0, uses the third.
        // getMode never returns -1 because it turns -1 into 1.
        switch (OrganizerState.getMode()) {
            case 1:
                layoutId = R.layout.kc;
                break;
            case 2:
                layoutId = R.layout.kd;
                break;
            default:
                layoutId = R.layout.ke;
                break;
        }
        return layoutId;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OrganizerCountViewHolder(inflater.inflate(this.getLayoutId(), parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        OrganizerCountViewHolder viewHolder = (OrganizerCountViewHolder) holder;
        viewHolder.countText.setText(AppContext.getContext().getString(R.string.xm, this.count));
        // The listener is detached before setChecked so that the listener left by this holder's
        // previous row does not fire for this programmatic change.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                OrganizerCountPresenter.this.checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
                }
            }
        });
    }

    final class OrganizerCountViewHolder extends FlexibleViewHolder {
        private TextView countText;
        private CheckBox checkBox;
        private OrganizerCountViewHolder(View itemView, ExpandableAdapter adapter) {
            super(itemView, adapter, false);
            // Each of the three layouts from getLayoutId must contain these ids; otherwise
            // findViewById returns null and bind fails.
            countText = (TextView) itemView.findViewById(R.id.aif);
            checkBox = (CheckBox) itemView.findViewById(R.id.aih);
        }
    }
}
