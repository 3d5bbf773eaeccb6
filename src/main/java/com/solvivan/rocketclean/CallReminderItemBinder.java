package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Settings card for the call reminder switch. It is offered only when call assistant support is
 * reported.
 */
public final class CallReminderItemBinder implements CardProvider {

    @Override
    public final boolean isVisible() {
        return CallAssistantUtil.isSupported();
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
        viewHolder.title.setText(context.getResources().getString(R.string.a38));
        // Two strings joined by a single space.
        viewHolder.subtitle.setText(context.getResources().getString(R.string.a39)
                + " " + context.getResources().getString(R.string.p5));

        viewHolder.toggle.setChecked(PreferenceSwitchProvider.isCallReminderOpened(context));

        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the stored value rather than the toggle, so each click flips what is
                // persisted.
                boolean shouldOpen = !PreferenceSwitchProvider.isCallReminderOpened(context);
                // Turning on before call assistant setup is complete opens the settings screen
                // instead. The toggle and preference stay unchanged, and the extra limits that
                // screen to this switch.
                if (shouldOpen && !CallAssistantUtil.isHomeAvailable()) {
                    Intent intent = new Intent(context, ReminderSettingsActivity.class);
                    intent.putExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", true);
                    context.startActivity(intent);
                } else {
                    viewHolder.toggle.setChecked(shouldOpen);
                    PreferenceSwitchProvider.setCallReminderOpened(context, shouldOpen);

                    // Only turning the switch off is logged.
                    if (!shouldOpen) {
                        EventTracker.logEventWithParamArray("Setting_CallAss_TurnOff", new String[] {
                                "SwitchType", "CallReminder"
                        });
                    }
                }
            }
        });
    }

    @Override
    public final void onRecycle() {
        //do nothing
    }
}
