/*
 * Shows an animated guide that leads the user to grant notification-listener access, then moves
 * them on to the detail screen once access exists. onCreate wires a chain of view callbacks: 200
 * ms in, the icons and notification group start; when the group reports it has expanded, the
 * shield animates; the shield's end shows and attaches the header; the header's end collapses the
 * group; and the collapse slides in the bottom sheet and starts the flashing button. Tapping the
 * button either opens the detail screen at once or sends the user to system settings and polls
 * through the handler. When access is granted, the handler relaunches this activity with a success
 * extra, which onNewIntent turns into the detail screen.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.views.AnimatedHorizontalIcons;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationHeader;
import com.bridazo.test.module.notificationorganizer.views.AnimatedShield;
import com.bridazo.test.view.FlashButton;

public class NotificationOrganizerGuideActivity extends ToolbarBaseActivity {

    /**
     * These views are looked up in onCreate and read later by the layout and animation callbacks.
     * They are null until then, which is why onDestroy checks flashButton and notificationHeader
     * before using them.
     */
    View rootContainer;
    View guideCard;
    ImageView guideImage;
    LinearLayout notificationPanel;
    AnimatedHorizontalIcons horizontalIcons;
    AnimatedShield shieldView;
    AnimatedNotificationGroup notificationGroup;
    AnimatedNotificationHeader notificationHeader;
    View bottomSheet;
    FlashButton flashButton;

    /**
     * 正在去设置页操作
     */
    boolean awaitingSettings;
    private Toolbar toolbar;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.n4;
    }

    /**
     * The toolbar is stored here, and onCreate uses it right after setContentView, so this hook
     * must have run by then or onCreate throws on a null toolbar. On API 19 and above the status
     * bar is made translucent with alpha 44, and the toolbar is pushed down by the status bar
     * height so it is not drawn under it.
     */
    @Override
    protected final void applyToolbarColor() {
        this.toolbar = findViewById(R.id.dk);
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight((Context) this));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        // A missing (null) or empty EXTRA_KEY_TOOLBAR_TITLE extra falls back to the default title
        // resource.
        if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"))) {
            toolbar.setTitle(R.string.g5);
        } else {
            toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        }
        // The navigation drawable is tinted with the title color. If it cannot be inflated, the
        // toolbar keeps its default navigation icon.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if (drawable != null) {
            drawable.setColorFilter(ColorUtil.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        // Setting the toolbar as the action bar and enabling home-as-up makes the navigation icon
        // deliver android.R.id.home to onOptionsItemSelected.
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar delegate = getSupportActionBar();
        if (delegate != null) {
            delegate.setDisplayHomeAsUpEnabled(true);
        }

        rootContainer = findViewById(R.id.hc);

        guideCard = findViewById(R.id.hd);
        // Screens at 240 dpi or lower get the guide card scaled to 90%. onCollapsed later reads
        // this scale and shrinks from it, so 0.9 ends at 0.9 × 0.95 = 0.855.
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 240) {//hdpi及以下适配
            guideCard.setScaleX(0.9f);
            guideCard.setScaleY(0.9f);
        }
        guideImage = findViewById(R.id.he);
        notificationPanel = findViewById(R.id.hf);
        horizontalIcons = findViewById(R.id.hg);
        shieldView = findViewById(R.id.hj);
        notificationGroup = findViewById(R.id.hh);
        notificationHeader = findViewById(R.id.hi);
        bottomSheet = findViewById(R.id.hk);
        flashButton = findViewById(R.id.hm);
        // Repeat count for the flash that onCollapsed starts once the bottom sheet is in place.
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the access check so that onResume, which needs both the
                // flag and granted access, can forward to the detail screen when the user comes
                // back from settings.
                AuthorizationFlag.setAuthorized(true);
                // Access is already granted: open the detail screen, finish so that back does not
                // return here, and log the activation.
                if (NotificationAccessChecker.isNotificationAccessGranted(NotificationOrganizerGuideActivity.this)) {
                    startActivity(new Intent(NotificationOrganizerGuideActivity.this,
                            NotificationOrganizerDetailActivity.class));
                    NotificationOrganizerGuideActivity.this.finish();
                    EventTracker.logFirebaseEvent("organizerall_activation");
                    EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                            new String[]{"Entrance", "SideBar"});
                    EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                    if ("rocketCleanPro".equals("solviVan")) {
                        EventTracker2.logTopicEvent("topic-70252putr", "noti_activate_successfully");
                    }
                } else {
                    // Unlocking the settings app and setting awaitingSettings go together;
                    // onDestroy relocks the settings app only when this branch ran.
                    AppLockPrefs.unlock("com.android.settings");
                    awaitingSettings = true;
                    AppInitializer.initialize();
                    // If no activity handles the settings action, the exception is swallowed and
                    // the page-viewed event, the prompt and the polling are skipped.
                    boolean settingsOpened = true;
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intent);
                        EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", "SideBar"});
                    } catch (Exception e) {
                        settingsOpened = false;
                    }
                    if (settingsOpened) {
                        NotificationUtils.showNotificationPrompt();
                        // Pending poll (100) and timeout (101) messages are cleared first, so
                        // repeated taps restart one loop and one timeout instead of stacking
                        // several.
                        handler.removeMessages(100);
                        handler.removeMessages(101);
                        // poll for the granted permission every second, give up after two minutes
                        handler.sendEmptyMessageDelayed(100, 1000);
                        handler.sendEmptyMessageDelayed(101, 120000);
                    }
                }
                EventTracker.logEvent("Noti_Guide_Activate_Clicked");
            }
        });
        // The sizes below depend on the guide image's measured size, which is zero before layout.
        // They are therefore set on the first global layout, and the listener removes itself so it
        // runs once. removeOnGlobalLayoutListener exists from API 16; older versions use the
        // deprecated name.
        guideImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    guideImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    guideImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = guideImage.getWidth();
                int height = guideImage.getHeight();
                // The panel is 94% of the image's width and 75% of its height, offset by 2.5% and
                // 10%. For example, a 400×600 image gives a 376×450 panel at (10, 60).
                RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams((int) (width * 0.94F),
                        (int) (height * 0.75F));
                notificationPanel.setX(width * 0.025F);
                notificationPanel.setY(height * 0.1F);
                notificationPanel.setLayoutParams(panelParams);

                // The shield keeps its existing layout params, and only its size changes, to 30%
                // of each image dimension (120×180 for the same image).
                RelativeLayout.LayoutParams shieldParams = (RelativeLayout.LayoutParams) shieldView.getLayoutParams();
                shieldParams.width = (int) (width * 0.3F);
                shieldParams.height = (int) (height * 0.3F);
                shieldView.setLayoutParams(shieldParams);
            }
        });

        final TextView activeButton = findViewById(R.id.hl);
        activeButton.setText(R.string.xq);

        // Once the header finishes, the group collapses, which leads to onCollapsed below, and the
        // icon animation stops 200 ms later.
        notificationHeader.setOnHeaderAnimationFinishListener(new AnimatedNotificationHeader.AnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                notificationGroup.collapse();
                horizontalIcons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        horizontalIcons.stopAnimation();
                    }
                }, 200);
            }
        });

        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.AnimationFinishListener() {
            @Override
            public void onCollapsed() {
                // The sheet is placed at the root's bottom edge and slides up until its bottom
                // meets the root's bottom. For example, with a 1800 px root and a 400 px sheet, y
                // goes from 1800 to 1400 while alpha goes from 0.3 to 1.
                final int rootHeight = rootContainer.getHeight();
                final int bottomSheetFinalY = rootHeight - bottomSheet.getHeight();
                bottomSheet.setY(rootHeight);
                PropertyValuesHolder moveOut = PropertyValuesHolder.ofFloat("y", rootHeight, bottomSheetFinalY);
                PropertyValuesHolder moveAlpha = PropertyValuesHolder.ofFloat("alpha", 0.3f, 1);
                ObjectAnimator bottomAnim = ObjectAnimator.ofPropertyValuesHolder(bottomSheet, moveOut, moveAlpha);
                bottomAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility switches on only when the slide starts, after setY has
                        // already moved the sheet below the root.
                        bottomSheet.setVisibility(View.VISIBLE);
                    }
                });

                // The dimension is negated so the card moves up. Its scale runs from the current
                // value to 95% of it, which keeps any hdpi reduction made in onCreate.
                int translationInPixels = -(int) getResources().getDimension(R.dimen.df);
                final float guideCardScaleX = guideCard.getScaleX();
                final float guideCardScaleY = guideCard.getScaleY();
                PropertyValuesHolder guideMoveUp = PropertyValuesHolder.ofFloat("translationY", 0, translationInPixels);
                PropertyValuesHolder guideMoveScaleX = PropertyValuesHolder.ofFloat("scaleX", guideCardScaleX * 1.0f, guideCardScaleX * (0.95f));
                PropertyValuesHolder guideMoveScaleY = PropertyValuesHolder.ofFloat("scaleY", guideCardScaleY * 1.0f, guideCardScaleY * (0.95f));
                ObjectAnimator guideMoveAnim = ObjectAnimator.ofPropertyValuesHolder(guideCard, guideMoveUp, guideMoveScaleX, guideMoveScaleY);

                // Both moves run together for 300 ms, and the flashing button starts only after
                // they end.
                AnimatorSet set = new AnimatorSet();
                set.playTogether(bottomAnim, guideMoveAnim);
                set.setDuration(300);
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        flashButton.startFlash();
                    }
                });
                set.start();
            }

            @Override
            public void onExpanded() {
                // The shield animation follows 300 ms after the group expands; its finish listener
                // below shows the header.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shieldView.startAnimation();
                    }
                }, 300);
            }
        });

        shieldView.setOnAnimationFinishListener(new AnimatedShield.AnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                // The header is made visible and attached to the group; its finish callback above
                // continues the chain.
                notificationHeader.setVisibility(View.VISIBLE);
                notificationGroup.attachHeader(notificationHeader);
            }
        });

        // Starts the whole animation chain 200 ms after onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalIcons.startAnimation();
                notificationGroup.startAnimation();
                EventTracker.logEvent("NotiOrganizer_GuideAnim_Start");
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The settings app is relocked only if the button unlocked it. The flash and header
        // animations are stopped, and pending poll and timeout messages are dropped so the handler
        // does not act for a destroyed activity.
        if (awaitingSettings) {
            awaitingSettings = false;
            AppLockPrefs.relock("com.android.settings");
        }
        if (flashButton != null) {
            flashButton.running = false;
        }
        if (notificationHeader != null) {
            notificationHeader.stopAnimation();
        }
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    /**
     * Message 100 checks access and reschedules itself one second later until access is granted.
     * Message 101 removes any pending 100, which ends polling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!NotificationAccessChecker.isNotificationAccessGranted(NotificationOrganizerGuideActivity.this)) {
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        // CLEAR_TOP together with SINGLE_TOP sends this intent to the existing
                        // instance's onNewIntent rather than creating another copy on top of it.
                        Intent intent = new Intent(NotificationOrganizerGuideActivity.this, NotificationOrganizerGuideActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotificationOrganizerGuideActivity.this.startActivity(intent);
                        // Dismisses the shared guide overlay before logging that the organizer is
                        // enabled.
                        GuideOverlayManager.getInstance().dismiss();
                        EventTracker.logEvent("NotiOrganizer_Enabled");
                        EventTracker.logFirebaseEvent("organizerall_activation");
                        EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", "SideBar"});
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                        if ("rocketCleanPro".equals("solviVan")) {
                            EventTracker2.logTopicEvent("topic-70252putr", "noti_activate_successfully");
                        }
                    }
                    break;
                case 101:
                    removeMessages(100);
                    break;
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached through the handler's relaunch. Only an intent carrying
        // EXTRA_IS_AUTHORIZATION_SUCCESS opens the detail screen; any other new intent is ignored,
        // and this instance is not finished here.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent intent1 = new Intent(NotificationOrganizerGuideActivity.this, NotificationOrganizerDetailActivity.class);
            intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent1.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
            startActivity(intent1);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The up arrow set in onCreate finishes the guide; every other item goes to the base
        // class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on return from settings. When access is granted and the button
        // has set the authorized flag, the guide is replaced by the detail screen. Without the
        // flag, a user who already has access still sees the guide until they tap the button.
        if (NotificationAccessChecker.isNotificationAccessGranted(this) && AuthorizationFlag.isAuthorized()) {
            Intent intent = new Intent(NotificationOrganizerGuideActivity.this, NotificationOrganizerDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
