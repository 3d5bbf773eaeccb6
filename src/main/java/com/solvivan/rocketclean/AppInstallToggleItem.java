/*
 * Supplies the settings card that switches the APK-removal preference. The adapter gets an
 * OrganizerViewHolder from createViewHolder. bindViewHolder then fills its two texts, sets the
 * toggle from the stored preference and wires a row click that flips the toggle, saves the new
 * value and logs an event when it turns off.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AppInstallToggleItem implements CardProvider {
    @Override
    public final int getViewType() {
        return OrganizerViewHolder.getLayoutId();
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(Context context) {
        return new OrganizerViewHolder(OrganizerViewHolder.inflate(context));
    }

    @Override
    public final void onRecycle() {

    }

    @Override
    public final void bindViewHolder(final Context context, CardAdapter adapter, RecyclerView.ViewHolder holder) {
        // Holders of any other type are left untouched, so a mismatched view type is ignored
        // instead of failing on the cast.
        if (!(holder instanceof OrganizerViewHolder)) {
            return;
        }
        final OrganizerViewHolder h = (OrganizerViewHolder) holder;
        h.title.setText(context.getResources().getString(R.string.a32));
        h.subtitle.setText(context.getResources().getString(R.string.a3g));

        // Read on every bind so a reused holder shows the stored value and not the previous row's
        // state.
        h.toggle.setChecked(PreferenceSwitchProvider.isApkRemovalOn(context));
        h.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                h.toggle.setChecked(!h.toggle.isChecked());
                PreferenceSwitchProvider.setApkRemovalSwitch(context , h.toggle.isChecked());
                if (! h.toggle.isChecked()) {
                    EventTracker.logEvent2("App_Install_Setting_Closed");
                }
            }
        });
    }
}
