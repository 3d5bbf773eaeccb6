package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Settings card for the message reminder switch.
 */
public final class MessageReminderItemBinder implements CardProvider {

    @Override
    public final boolean isVisible() {
        CallAssistantUtil.isSupported();
        return false;
    }

    @Override
    public final int getViewType() {
        return OrganizerViewHolder.getLayoutId();
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new OrganizerViewHolder(OrganizerViewHolder.inflate(context));
    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter cardAdapter, RecyclerView.ViewHolder holder) {
        // Other cards share this view type, so a holder of another class is left untouched.
        if (!(holder instanceof OrganizerViewHolder)) {
            return;
        }

        final OrganizerViewHolder viewHolder = (OrganizerViewHolder) holder;
        viewHolder.title.setText(context.getResources().getString(R.string.a3q));
        // The subtitle is set on both branches, so a reused holder never keeps an earlier card's
        // text.
        if (!FeatureToggles.isEnabled("MessageAssistant")) {
            viewHolder.subtitle.setText(context.getResources().getString(R.string.p4));
        } else {
            viewHolder.subtitle.setText("");
        }

        viewHolder.toggle.setChecked(PreferenceSwitchProvider.isMessageReminderOpened(context));

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other reminder cards, there is no setup check here: the switch flips
                // and persists directly.
                boolean shouldOpen = !PreferenceSwitchProvider.isMessageReminderOpened(context);

                viewHolder.toggle.setChecked(shouldOpen);
                PreferenceSwitchProvider.setMessageReminderOpened(context, shouldOpen);

                // Only turning the switch off is logged.
                if (!shouldOpen) {
                    EventTracker.logEventWithParamArray("Setting_CallAss_TurnOff", new String[] {
                            "SwitchType",  "MessageReminder"
                    });
                }
            }
        });
    }

    @Override
    public final void onRecycle() {
        //do nothing
    }
}
