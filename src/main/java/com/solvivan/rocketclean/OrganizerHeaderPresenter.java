/*
 * List row for one notification record, showing the app icon, title, optional text, a relative
 * time and a checkbox. equals and hashCode both go by the record id, so the adapter can match rows
 * across refreshes. OrganizerState.getMode() picks the layout, and mode 0 also forces the row
 * checked and makes it draggable. The inner holder gives the base holder its container, front and
 * action views.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class OrganizerHeaderPresenter extends ExpandableItemBase {
    public boolean checked;
    /**
     * Must be non-null, because equals, hashCode and bind all dereference it.
     */
    public NotificationRecord data;
    public CompoundButton.OnCheckedChangeListener checkedChangeListener;

    public OrganizerHeaderPresenter(NotificationRecord data, boolean checked) {
        this.data = data;
        // In mode 0 the row starts checked whatever the argument says. Other modes use the
        // argument.
        this.checked = OrganizerState.getMode() == 0 || checked;
        markEnabled();
        setSelectable(false);
        setDraggable(OrganizerState.getMode() == 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || this.getClass() != obj.getClass()) {
            return false;
        }

        if (!(obj instanceof OrganizerHeaderPresenter)) {
            return false;
        }

        OrganizerHeaderPresenter headerPresenter = (OrganizerHeaderPresenter) obj;
        // Rows with the same record id are equal even when their other fields differ.
        return data.id == headerPresenter.data.id;
    }

    @Override
    public final int hashCode() {
        // Casting the long id to int keeps its low 32 bits. Equal ids still give equal hashes, as
        // equals requires.
        int i = (int) data.id;
        return i;
    }

    @Override
    public final int getLayoutId() {
        int layoutId;
        // Same mode mapping as the count row: modes 1 and 2 have their own layouts and any other
        // mode uses the third.
        switch (OrganizerState.getMode()) {
            case 1:
                layoutId = R.layout.k_;
                break;
            case 2:
                layoutId = R.layout.ka;
                break;
            default:
                layoutId = R.layout.kb;
                break;
        }
        return layoutId;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ExpandableAdapter adapter, LayoutInflater inflater, ViewGroup parent) {
        return new OrganizerHeaderViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public final void bindViewHolder(ExpandableAdapter adapter, RecyclerView.ViewHolder holder, int position) {
        OrganizerHeaderViewHolder viewHolder = (OrganizerHeaderViewHolder) holder;
        ImageLoader.with(AppContext.getContext()).load(data.packageName).into(viewHolder.icon);
        viewHolder.titleText.setText(data.title);
        // Null or empty text hides the subtitle. It is made visible again explicitly because a
        // recycled holder may have hidden it.
        if (TextUtils.isEmpty(data.text)) {
            viewHolder.subtitleText.setVisibility(View.GONE);
        } else {
            viewHolder.subtitleText.setVisibility(View.VISIBLE);
            viewHolder.subtitleText.setText(data.text);
        }
        long postTime = data.postTime;
        // Whole days from postTime to the end of today. A post at 09:00 today is under 24 h from
        // the end of the day, so it gives 0 and shows HH:mm. A post at 09:00 yesterday is about 39
        // h away and gives 1. A post later than the end of today gives a negative number and shows
        // nothing.
        long days = (DayUtils.getEndOfDay(new Date()).getTime() - postTime) / 86400000L;
        String timeText;
        if (days < 0L) {
            timeText = "";
        } else if (days == 0L) {
            timeText = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(postTime);
        } else if (days == 1L) {
            timeText = AppContext.getContext().getString(R.string.xj);
        } else if (days > 1L && days <= 7L) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(postTime);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.MONDAY:
                    timeText = AppContext.getContext().getString(R.string.xd);
                    break;
                case Calendar.TUESDAY:
                    timeText = AppContext.getContext().getString(R.string.xh);
                    break;
                case Calendar.WEDNESDAY:
                    timeText = AppContext.getContext().getString(R.string.xi);
                    break;
                case Calendar.THURSDAY:
                    timeText = AppContext.getContext().getString(R.string.xg);
                    break;
                case Calendar.FRIDAY:
                    timeText = AppContext.getContext().getString(R.string.xc);
                    break;
                case Calendar.SATURDAY:
                    timeText = AppContext.getContext().getString(R.string.xe);
                    break;
                default:
                    timeText = AppContext.getContext().getString(R.string.xf);
                    break;
            }
        } else {
            // Posts older than 7 days show a numeric month/day/year date.
            timeText = new SimpleDateFormat("MM/dd/yyyy").format(postTime);
        }
        viewHolder.dateText.setText(timeText);
        // The listener is cleared before setChecked so the previous row's listener does not fire
        // for this programmatic change.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checked);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                checked = isChecked;
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(compoundButton, isChecked);
                }
            }
        });
    }

    final class OrganizerHeaderViewHolder extends FlexibleViewHolder {

        private CheckBox checkBox;
        private ImageView icon;
        private TextView titleText;
        private TextView subtitleText;
        private TextView dateText;
        private ViewGroup container;
        private View frontView;
        private View actionView;
        private OrganizerHeaderViewHolder(View itemView, ExpandableAdapter adapter) {
            // Every id below must exist in each of the three layouts from getLayoutId.
            super(itemView, adapter);
            checkBox = (CheckBox) itemView.findViewById(R.id.dg);
            icon = (ImageView) itemView.findViewById(R.id.aib);
            titleText = (TextView) itemView.findViewById(R.id.aid);
            subtitleText = (TextView) itemView.findViewById(R.id.aie);
            dateText = (TextView) itemView.findViewById(R.id.aic);
            container = (ViewGroup) itemView.findViewById(R.id.na);
            frontView = itemView.findViewById(R.id.n9);
            actionView = itemView.findViewById(R.id.n_);
        }

        @Override
        public final View getContainerView() {
            return container;
        }

        @Override
        public final View getActionView() {
            return actionView;
        }

        @Override
        public final View getFrontView() {
            return frontView;
        }
    }
}
