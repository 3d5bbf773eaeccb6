/*
 * Binds the settings row for shake boost: a switch, plus a radio group of three sensitivity modes
 * shown only while the switch is on. The state lives in PreferenceSwitchProvider. The row reads it
 * on each bind and writes it on clicks, mapping radio ids to indices 0, 1 and 2 both ways.
 * ShakeDetector.setSensitivity reads those same indices. The row is visible only when the device
 * has an accelerometer.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;

public final class ShakeBoostCardBinder implements CardProvider {
    /**
     * Maps the stored index to its radio button: 0 to b45, 1 to b47 and 2 to b46. Any other index
     * leaves the group as it is. check fires the group's change listener if one is set, which
     * writes the same index back.
     */
    static void applyMode(Context context, final ShakeBoostViewHolder viewHolder) {
        switch (PreferenceSwitchProvider.getShakeBoostSensitivityIndex(context)) {
            case 0:
                viewHolder.modeGroup.check(R.id.b45);
                break;
            case 1:
                viewHolder.modeGroup.check(R.id.b47);
                break;
            case 2:
                viewHolder.modeGroup.check(R.id.b46);
                break;
        }
    }

    @Override
    public int getViewType() {
        return ShakeBoostViewHolder.getLayoutId();
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(Context context) {
        return new ShakeBoostViewHolder(ShakeBoostViewHolder.createView(context));
    }

    @Override
    public void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        if (holder instanceof ShakeBoostViewHolder) {
            final ShakeBoostViewHolder viewHolder = (ShakeBoostViewHolder) holder;

            // Holders are reused, so the switch, the mode visibility and the checked radio are all
            // set from the stored values on every bind.
            if (PreferenceSwitchProvider.isShakeBoostOn(context)) {
                viewHolder.toggle.setChecked(true);
                viewHolder.modeContainer.setVisibility(View.VISIBLE);
                applyMode(context, viewHolder);
            } else {
                viewHolder.toggle.setChecked(false);
                viewHolder.modeContainer.setVisibility(View.GONE);
            }
            // A tap anywhere on the row flips the switch. The new switch state is the value saved.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flip first, then read back, so the saved value is the state after the tap.
                    viewHolder.toggle.setChecked(!viewHolder.toggle.isChecked());
                    boolean checked = viewHolder.toggle.isChecked();
                    PreferenceSwitchProvider.setShakeBoostOn(context, checked);
                    // Turning on also stores the enable time and syncs the radio to the stored
                    // index. Turning off only hides the modes and keeps the stored index.
                    if (checked) {
                        ShakeBoostPrefs.setEnableTime(AppContext.getContext(), System.currentTimeMillis());
                        EventTracker2.logTopicEvent("topic-72jtdvnho", "shaketoboost_enabled");
                        EventTracker.logEvent2("ShakeToBoost_Enabled");
                        viewHolder.modeContainer.setVisibility(View.VISIBLE);
                        applyMode(context, viewHolder);
                        EventTracker.logEvent2("ShakeToBoost_TurnOn_Clicked");
                    } else {
                        viewHolder.modeContainer.setVisibility(View.GONE);
                        EventTracker.logEvent2("ShakeToBoost_TurnOff_Clicked");
                    }
                }
            });
            // Replaced on each bind. Radio ids not listed here write nothing.
            viewHolder.modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.b45:
                            PreferenceSwitchProvider.setShakeBoostSensitivityIndex(context, 0);
                            break;
                        case R.id.b47:
                            PreferenceSwitchProvider.setShakeBoostSensitivityIndex(context, 1);
                            break;
                        case R.id.b46:
                            PreferenceSwitchProvider.setShakeBoostSensitivityIndex(context, 2);
                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isVisible() {
        // Visibility depends only on sensor presence, not on the switch.
        return ShakeBoostPrefs.hasSensor();
    }

    @Override
    public void onRecycle() {

    }
}
