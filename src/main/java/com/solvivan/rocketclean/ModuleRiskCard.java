/*
 * Card for one flagged file, shown regardless of protection state. The file counts as handled once
 * it no longer exists on disk. Clicking the card or its action text deletes the file. On success,
 * the record is removed from SecurityScanManager's list, which is then saved, and from
 * SecurityScanResults, and the host is told through CardActions.
 */
package com.solvivan.rocketclean;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.io.File;

/**
 * Virus card for a file the scan flagged. Resolving it deletes the file and drops it from the
 * kept file threats.
 */
public final class ModuleRiskCard implements DangerCard<DangerCardViewHolder> {
    private final HSSecurityInfo info;

    public ModuleRiskCard(HSSecurityInfo info) {
        this.info = info;
    }

    @Override
    public int getCardType() {
        return 1;
    }

    @Override
    public boolean isAlwaysShown() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.mu;
    }

    @Override
    public DangerCardViewHolder createViewHolder(ToolbarBaseActivity activity) {
        return new DangerCardViewHolder(LayoutInflater.from(activity).inflate(R.layout.mu, null));
    }

    @Override
    public boolean isProtectionEnabled(ToolbarBaseActivity activity) {
        // Protection counts as enabled once the file is gone, whoever deleted it.
        return !new File(info.getPath()).exists();
    }

    @Override
    public void enableProtection(ToolbarBaseActivity activity, CardResultCallback callback) {
        File file = new File(info.getPath());
        // A file that is already missing counts as deleted without calling delete. If delete
        // returns false, the lists are left untouched.
        boolean deleted = !file.exists() || file.delete();
        if (deleted) {
            SecurityScanManager manager = SecurityScanManager.getInstance();
            // The manager's list is saved right after the removal, so the stored threats match.
            // The results list is then updated the same way.
            manager.securityInfos.remove(info);
            manager.saveSecurityInfos();
            SecurityScanResults.getInstance().moduleRiskItems.remove(info);
        }
        // The callback gets false when deletion failed, in which case nothing was removed.
        callback.onResult(deleted);
    }

    @Override
    public void onCardAttached() {
    }

    @Override
    public void onCardDetached() {
    }

    @Override
    public void bindViewHolder(final ToolbarBaseActivity activity, RecyclerView.ViewHolder holder, final CardActions actions) {
        // Other holder types are ignored, leaving the view unbound.
        if (!(holder instanceof DangerCardViewHolder)) {
            return;
        }
        DangerCardViewHolder viewHolder = (DangerCardViewHolder) holder;
        viewHolder.iconImage.setImageResource(R.drawable.a01);
        viewHolder.badgeImage.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(new File(info.getPath()).getName());
        viewHolder.subtitleText.setVisibility(View.VISIBLE);
        viewHolder.subtitleText.setText(info.getVirusName());
        viewHolder.descriptionText.setText(activity.getString(R.string.security_risk_file_description, info.getVirusType()));
        viewHolder.actionText.setText(R.string.security_risk_delete);
        // The same listener is set on the whole row and on the action text, so either one deletes
        // the file. onDetailsOpened fires before the attempt, and onAfterClick only after a
        // successful delete.
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actions != null) {
                    actions.onDetailsOpened();
                }
                enableProtection(activity, new CardResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (success && actions != null) {
                            actions.onAfterClick();
                        }
                    }
                });
            }
        };
        viewHolder.itemView.setOnClickListener(deleteListener);
        viewHolder.actionText.setOnClickListener(deleteListener);
        viewHolder.moreButton.setVisibility(View.GONE);
    }

    @Override
    public String getName() {
        return "VirusFile";
    }
}
