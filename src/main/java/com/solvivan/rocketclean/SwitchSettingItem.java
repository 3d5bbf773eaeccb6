package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A settings row with a switch (OrganizerViewHolder) over one stored on/off value. A tap flips
 * the stored value and the switch.
 */
public abstract class SwitchSettingItem implements CardProvider {

    protected abstract int getTitleResId();

    /**
     * 0 for no subtitle.
     */
    protected abstract int getSubtitleResId();

    protected abstract boolean isOn(Context context);

    protected abstract void setOn(Context context, boolean on);

    @Override
    public int getViewType() {
        return OrganizerViewHolder.getLayoutId();
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new OrganizerViewHolder(OrganizerViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // Other rows share this view type, so a holder of another class is left untouched.
        if (!(holder instanceof OrganizerViewHolder)) {
            return;
        }
        final OrganizerViewHolder viewHolder = (OrganizerViewHolder) holder;
        viewHolder.title.setText(getTitleResId());
        if (getSubtitleResId() != 0) {
            viewHolder.subtitle.setText(getSubtitleResId());
            viewHolder.subtitle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtitle.setVisibility(View.GONE);
        }
        viewHolder.toggle.setChecked(isOn(context));
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean on = !isOn(context);
                setOn(context, on);
                viewHolder.toggle.setChecked(on);
            }
        });
    }

    @Override
    public void onRecycle() {
    }
}
