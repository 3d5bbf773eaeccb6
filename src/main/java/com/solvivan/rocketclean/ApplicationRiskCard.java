/*
 * Shows one flagged app as a danger card and resolves it by opening the system uninstall dialog.
 * The card counts as resolved only when the package manager can no longer find the package. For
 * that reason enableProtection and the click path both just start the uninstall and leave the
 * outcome to the next isProtectionEnabled check. Tapping the card or its action text first marks
 * it pending through CardActions. The more button adds the package to the ignore list and
 * dismisses the card. Detaching the card removes the app from the shared scan results.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Virus card for an installed app the scan flagged. Resolving it uninstalls the app; the card is
 * resolved once the app is gone. "More" puts the app on the security ignore list.
 */
public final class ApplicationRiskCard implements DangerCard<DangerCardViewHolder> {
    private final HSSecurityInfo info;

    public ApplicationRiskCard(HSSecurityInfo info) {
        this.info = info;
    }

    @Override
    public int getCardType() {
        return 1;
    }

    @Override
    public boolean isAlwaysShown() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mu;
    }

    @Override
    public DangerCardViewHolder createViewHolder(ToolbarBaseActivity activity) {
        // Inflated without a parent, from the same layout that getLayoutId reports.
        return new DangerCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.mu, null));
    }

    @Override
    public boolean isProtectionEnabled(ToolbarBaseActivity activity) {
        // getApplicationInfo throws NameNotFoundException once the package is gone, so the
        // exception path means the threat is resolved.
        try {
            AppContext.getContext().getPackageManager().getApplicationInfo(info.getPackageName(), 0);
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Asks the system to uninstall the app. The result is known when the screen resumes, so the
     * callback is only called at once when the app is already gone.
     */
    @Override
    public void enableProtection(ToolbarBaseActivity activity, CardResultCallback callback) {
        // The callback gets true at once only when the app is already gone; otherwise this method
        // never calls it.
        if (isProtectionEnabled(activity)) {
            callback.onResult(true);
            return;
        }
        uninstall(activity);
    }

    private void uninstall(ToolbarBaseActivity activity) {
        // ACTION_DELETE with a package: URI opens the system uninstall confirmation. Because it is
        // started from the activity, no new-task flag is needed.
        activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.getPackageName())));
    }

    @Override
    public void onCardAttached() {
    }

    @Override
    public void onCardDetached() {
        // Runs on every detach, so the app leaves SecurityScanResults whether or not it was
        // uninstalled.
        SecurityScanResults.getInstance().removeThreatApp(info);
    }

    @Override
    public void bindViewHolder(final ToolbarBaseActivity activity, RecyclerView.ViewHolder holder, final CardActions actions) {
        // Holders of any other type are left unbound.
        if (!(holder instanceof DangerCardViewHolder)) {
            return;
        }
        DangerCardViewHolder viewHolder = (DangerCardViewHolder) holder;
        try {
            viewHolder.iconImage.setImageDrawable(activity.getPackageManager().getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to a bundled icon when the package cannot be found, for example after it
            // was uninstalled while the list was on screen.
            viewHolder.iconImage.setImageResource(R.drawable.a01);
        }
        viewHolder.badgeImage.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(info.getAppName());
        viewHolder.subtitleText.setVisibility(View.VISIBLE);
        viewHolder.subtitleText.setText(info.getVirusName());
        viewHolder.descriptionText.setText(activity.getString(R.string.security_risk_app_description,
                info.getAppName(), info.getVirusType()));
        viewHolder.actionText.setText(R.string.security_risk_uninstall);
        // Shared by the whole card and the action text, so both start the same uninstall.
        View.OnClickListener uninstallListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card becomes the pending one; the screen removes it on return once the app
                // is gone.
                if (actions != null) {
                    actions.onDetailsOpened();
                }
                uninstall(activity);
                // Logs the click with this card's name, "VirusApp", as Content.
                EventTracker.logEventWithParamArray("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", getName()});
            }
        };
        viewHolder.itemView.setOnClickListener(uninstallListener);
        viewHolder.actionText.setOnClickListener(uninstallListener);
        viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app is ignored by package name; when actions is null the card stays on
                // screen after this.
                IgnoreListManager.addToIgnoreList(AppContext.getContext(), info.getPackageName());
                if (actions != null) {
                    actions.onDismiss();
                }
            }
        });
    }

    @Override
    public String getName() {
        return "VirusApp";
    }
}
