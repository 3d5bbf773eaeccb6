/*
 * Shows the danger card that recommends locking suggested apps, along with the dialog used to
 * enable that protection. bindViewHolder fills a DangerCardViewHolder and wires taps so that
 * opening the card locks the suggested apps through AppLockLauncher, while the more menu can hide
 * this issue type for good. enableProtection locks the same apps at once, then shows a dialog with
 * icons of the suggested apps. The handled flag, set by the card tap or the dialog's ark button,
 * makes later enableProtection calls report success at once, and isAlwaysShown returns it.
 */
package com.solvivan.rocketclean;

import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public final class AppLockRecommendCard implements DangerCard {
    /**
     * Starts false for each new card and is only ever set to true.
     */
    boolean handled;

    @Override
    public final void onCardAttached() {
    }

    @Override
    public final int getLayoutId() {
        return R.layout.mu;
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder(ToolbarBaseActivity toolbarBaseActivity) {
        return new DangerCardViewHolder(LayoutInflater.from(toolbarBaseActivity).inflate(R.layout.mu, null));
    }

    @Override
    public final void onCardDetached() {
    }

    @Override
    public final boolean isAlwaysShown() {
        return this.handled;
    }

    @Override
    public final int getCardType() {
        return 2;
    }

    @Override
    public final void bindViewHolder(final ToolbarBaseActivity toolbarBaseActivity, RecyclerView.ViewHolder viewHolder, final CardActions cardActions) {
        // A holder of any other type is left untouched.
        if (viewHolder instanceof DangerCardViewHolder) {
            final DangerCardViewHolder dangerCardViewHolder = (DangerCardViewHolder) viewHolder;
            // The shown count is the number of suggestions capped at the suggest limit; for
            // example, 9 suggestions with a limit of 5 show 5.
            int size = AccountHelper.getRecommendPackages().size();
            int recommendLimit = AccountHelper.getSuggestLockLimit();
            if (size >= recommendLimit) {
                size = recommendLimit;
            }
            // Highlight the app count inside the description text
            int indexOf = toolbarBaseActivity.getString(R.string.a2g).indexOf("%d");
            int length = indexOf + String.valueOf(size).length();
            SpannableString spannableString = new SpannableString(toolbarBaseActivity.getString(R.string.a2g, size));
            // Flag 33 makes each span exclusive at both ends, so text typed at its edges is not
            // styled; StyleSpan(1) is bold.
            spannableString.setSpan(new ForegroundColorSpan(ColorUtil.getColor(toolbarBaseActivity, R.color.mz)), indexOf, length, 33);
            spannableString.setSpan(new AbsoluteSizeSpan(toolbarBaseActivity.getResources().getDimensionPixelSize(R.dimen.ox)), indexOf, length, 33);
            spannableString.setSpan(new StyleSpan(1), indexOf, length, 33);
            dangerCardViewHolder.iconImage.setImageResource(R.drawable.a03);
            dangerCardViewHolder.badgeImage.setVisibility(0);
            dangerCardViewHolder.titleText.setText(R.string.a0d);
            dangerCardViewHolder.subtitleText.setVisibility(8);
            dangerCardViewHolder.descriptionText.setText(spannableString);
            dangerCardViewHolder.actionText.setText(R.string.a27);
            // One listener serves both the whole card and the action text, so either tap locks the
            // suggested apps, shows the scan notification and marks the card handled.
            View.OnClickListener openListener = new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    if (cardActions != null) {
                        cardActions.onDetailsOpened();
                    }
                    AppLockLauncher.lockSuggestedApps();
                    SecurityIssueStore.showScanNotification(toolbarBaseActivity);
                    AppLockRecommendCard.this.handled = true;
                    EventTracker.logEventWithParamArray("Security_PageIssuesDetail_DangerCards_Clicked", new String[]{"Content", "App Locker Recommend"});
                }
            };
            dangerCardViewHolder.itemView.setOnClickListener(openListener);
            dangerCardViewHolder.actionText.setOnClickListener(openListener);
            // The popup offers two actions: the first only calls onBeforeClick, and the second
            // calls onLearnMore and stores a never-show flag under the same key that
            // AppLockCardProvider passes to shouldShowNotice.
            dangerCardViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    new CardMorePopup(toolbarBaseActivity).showPopup(dangerCardViewHolder.moreButton, new Runnable() {
                        @Override
                        public final void run() {
                            if (cardActions != null) {
                                cardActions.onBeforeClick();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public final void run() {
                            if (cardActions != null) {
                                cardActions.onLearnMore();
                            }
                            SecurityIssueStore.setNeverShow("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND");
                        }
                    });
                }
            });
        }
    }

    @Override
    public final void enableProtection(final ToolbarBaseActivity toolbarBaseActivity, final CardResultCallback cardResultCallback) {
        // Once the card is handled, no dialog is shown and success is reported straight away.
        if (this.handled) {
            cardResultCallback.onResult(true);
            return;
        }
        final Runnable resultRunnable = new Runnable() {
            @Override
            public final void run() {
                cardResultCallback.onResult(true);
            }
        };
        // Locking happens before the dialog is shown, whichever button later closes it.
        AppLockLauncher.lockSuggestedApps();
        final BaseDialog dialog = new BaseDialog.AlertDialogBuilder(toolbarBaseActivity).create();
        toolbarBaseActivity.showDialog(dialog);
        dialog.setContentView(R.layout.n0);
        // Neither back nor an outside touch closes the dialog, so one of its two buttons must be
        // pressed.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final int iconWidth = toolbarBaseActivity.getResources().getDimensionPixelSize(R.dimen.ou);
        final int iconHeight = toolbarBaseActivity.getResources().getDimensionPixelSize(R.dimen.ou);
        final int iconMargin = toolbarBaseActivity.getResources().getDimensionPixelSize(R.dimen.ow);
        final LinearLayout firstRow = (LinearLayout) dialog.findViewById(R.id.ari);
        // Only packages with a non-empty app label are kept, in list order, and the loop stops
        // once 6 are collected, so labeledPackages holds at most 6 entries.
        List<String> recommendPackages = AccountHelper.getRecommendPackages();
        final List<String> labeledPackages = new ArrayList<>();
        if (!recommendPackages.isEmpty()) {
            for (String packageName : recommendPackages) {
                if (!TextUtils.isEmpty(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(packageName))) {
                    labeledPackages.add(packageName);
                    if (labeledPackages.size() >= 6) {
                        break;
                    }
                }
            }
        }
        if (labeledPackages.size() > 0) {
            firstRow.setVisibility(0);
            // Fill the first row with up to 6 icons once its width is known
            ViewTreeObserver.OnGlobalLayoutListener firstRowListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    // removeGlobalOnLayoutListener is the name of the same method before API 16.
                    if (Build.VERSION.SDK_INT < 16) {
                        firstRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        firstRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    int i = 0;
                    // Each icon takes its width plus a trailing margin, and icon i fits when (i+1)
                    // widths and i margins fit the row; for example, 40 px icons, 10 px margins
                    // and a 200 px row give 4 icons, since a fifth would need 240 px.
                    while (i < 6 && i < labeledPackages.size() && (iconWidth * (i + 1)) + (iconMargin * i) <= firstRow.getWidth()) {
                        ImageView imageView = new ImageView(toolbarBaseActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                        layoutParams.setMargins(0, 0, iconMargin, 0);
                        imageView.setLayoutParams(layoutParams);
                        ImageLoader.with(toolbarBaseActivity).load(labeledPackages.get(i)).fit().into(imageView);
                        firstRow.addView(imageView);
                        i++;
                    }
                }
            };
            firstRow.getViewTreeObserver().addOnGlobalLayoutListener(firstRowListener);
        } else {
            // With no labeled package, the row is gone and takes no space.
            firstRow.setVisibility(8);
        }
        final LinearLayout secondRow = (LinearLayout) dialog.findViewById(R.id.arj);
        if (labeledPackages.size() > 6) {
            secondRow.setVisibility(0);
            // Fill the second row with icons 7 to 12 once its width is known
            ViewTreeObserver.OnGlobalLayoutListener secondRowListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT < 16) {
                        secondRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        secondRow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    for (int i = 6; i < 12 && i < labeledPackages.size(); i++) {
                        // Uses the same fit rule as the first row, with positions counted from
                        // index 6.
                        if ((iconWidth * ((i - 6) + 1)) + (iconMargin * (i - 6)) > secondRow.getWidth()) {
                            break;
                        }
                        ImageView imageView = new ImageView(toolbarBaseActivity);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                        layoutParams.setMargins(0, 0, iconMargin, 0);
                        imageView.setLayoutParams(layoutParams);
                        ImageLoader.with(toolbarBaseActivity).load(labeledPackages.get(i)).fit().into(imageView);
                        secondRow.addView(imageView);
                    }
                }
            };
            secondRow.getViewTreeObserver().addOnGlobalLayoutListener(secondRowListener);
            secondRow.setVisibility(0);
        } else {
            secondRow.setVisibility(8);
        }
        // The arl button dismisses the dialog and reports success through the callback; it does
        // not set handled.
        dialog.findViewById(R.id.arl).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                resultRunnable.run();
            }
        });
        // The ark button dismisses the dialog, shows the scan notification and sets handled,
        // without calling cardResultCallback.
        dialog.findViewById(R.id.ark).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dialog.dismiss();
                SecurityIssueStore.showScanNotification(toolbarBaseActivity);
                AppLockRecommendCard.this.handled = true;
                EventTracker.logEvent2("Security_PageIssuesDetail_AlertAppLockRecommended_BtnOk_Clicked");
            }
        });
        // The view event is logged once the dialog is set up, before any icon is laid out.
        EventTracker.logEvent2("Security_PageIssuesDetail_AlertAppLockRecommended_Viewed");
    }

    /**
     * This does not depend on handled, so a handled card can still report protection as off.
     */
    @Override
    public final boolean isProtectionEnabled(ToolbarBaseActivity toolbarBaseActivity) {
        // True only when app lock is enabled and usage access is granted.
        return AppLockPrefs.isAppLockEnabled() && !SystemStateChecker.needsAuthorization();
    }

    @Override
    public final String getName() {
        return "AppLockerRecommend";
    }
}
