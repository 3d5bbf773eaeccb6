/*
 * Plays a short animated guide toward notification-listener access, then hands the user to the
 * detail screen. The header grows, the collapse group shrinks while reporting a count that the
 * header displays, the header returns to normal size, six tip views fade in and out, and the
 * ripple button plays. The button, the one-second polling handler, the onNewIntent relay and the
 * onResume check lead to the detail screen once access is granted. onDestroy cancels the ripple,
 * undoes the settings unlock and drops pending poll messages.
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
import android.graphics.Typeface;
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
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.notificationorganizer.views.WaterRippleAnimatedButton;

import java.util.ArrayList;
import java.util.List;

public class NotificationOrganizerGuideLiteActivity extends ToolbarBaseActivity {

    OptimizedAnimatedNotificationCollapseItemGroup collapseGroup;
    WaterRippleAnimatedButton rippleButton;
    OptimizedAnimatedNotificationHeaderItem headerItem;

    /**
     * 正在去设置页操作
     */
    boolean awaitingSettings;
    private Toolbar toolbar;

    /**
     * The collapse group drives this callback. Each count update is copied onto the header. When
     * the collapse ends, the header shrinks from 1.25 back to 1 after a 300 ms delay, then the
     * tips fade, and then the ripple button plays.
     */
    OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener animationListener = new OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener() {
        @Override
        public void onCountChanged(int progress) {
            headerItem.setCount(progress);
        }

        @Override
        public void onCollapseFinished() {
            ObjectAnimator toNormal = headerItem.createScaleAnimator(1.25f, 1f);
            toNormal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each tip fades 0→1→0 over 400 ms, with delays of 0, 200, 100, 200, 400 and
                    // 300 ms. The set ends when the longest one, delayed 400 ms, finishes at 800
                    // ms.
                    List<Animator> listFadeAnim = new ArrayList<>();
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2c), 0));
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2d), 200));
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2e), 100));
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2f), 200));
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2g), 400));
                    listFadeAnim.add(createFadeAnimator(findViewById(R.id.a2h), 300));
                    AnimatorSet tipFadeOut = new AnimatorSet();
                    tipFadeOut.playTogether(listFadeAnim);
                    tipFadeOut.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The ripple starts only after every tip has finished fading, with a
                            // repeat count of 1.
                            rippleButton.setRepeatCount(1);
                            rippleButton.startAnimation();
                        }
                    });
                    tipFadeOut.start();
                }
            });
            toNormal.setStartDelay(300);
            toNormal.start();
        }
    };

    /**
     * Builds an alpha animator that runs 0→1→0 over 400 ms after the given delay, leaving the view
     * at alpha 0. It is not started here; the caller's AnimatorSet starts it.
     */
    private static Animator createFadeAnimator(View v, long delay) {
        ObjectAnimator deferAnim = ObjectAnimator.ofPropertyValuesHolder(v, PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f));
        deferAnim.setDuration(400);
        deferAnim.setStartDelay(delay);
        return deferAnim;
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.n5;
    }

    /**
     * onCreate uses the toolbar stored here right after setContentView, so this must have run
     * first. On API 19 and above the status bar turns translucent, and the toolbar moves down by
     * its height.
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
        setContentView(R.layout.fb);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        // A null or empty EXTRA_KEY_TOOLBAR_TITLE extra falls back to the default title resource.
        if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"))) {
            toolbar.setTitle(R.string.g5);
        } else {
            toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        }
        // The navigation drawable is tinted with the title color; if it cannot be inflated, the
        // default icon stays.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if (drawable != null) {
            drawable.setColorFilter(ColorUtil.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar delegate = getSupportActionBar();
        if (delegate != null) {
            delegate.setDisplayHomeAsUpEnabled(true);
        }

        // Screens at 240 dpi or lower get the guide card scaled to 90%. Nothing else here animates
        // the card, so it stays local.
        View guideCard = findViewById(R.id.hd);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        if (densityDpi <= 240) {//hdpi及以下适配
            guideCard.setScaleX(0.9f);
            guideCard.setScaleY(0.9f);
        }
        collapseGroup = findViewById(R.id.hh);
        headerItem = findViewById(R.id.hi);
        rippleButton = findViewById(R.id.hm);
        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the check so onResume can forward to the detail screen after the user
                // grants access in settings.
                AuthorizationFlag.setAuthorized(true);
                // Access is already granted: open the detail screen, finish this guide and log the
                // activation.
                if (NotificationAccessChecker.isNotificationAccessGranted(NotificationOrganizerGuideLiteActivity.this)) {
                    startActivity(new Intent(NotificationOrganizerGuideLiteActivity.this,
                            NotificationOrganizerDetailActivity.class));
                    NotificationOrganizerGuideLiteActivity.this.finish();
                    EventTracker.logFirebaseEvent("organizerall_activation");
                    EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                            new String[]{"Entrance", "SideBar"});
                    EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                } else {
                    // awaitingSettings marks that the settings app was unlocked, so onDestroy
                    // relocks it only in that case.
                    AppLockPrefs.unlock("com.android.settings");
                    awaitingSettings = true;
                    AppInitializer.initialize();
                    // If no activity handles the settings action, the exception is caught, and the
                    // page-viewed event, the prompt and the polling are skipped.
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
                        // Clearing pending messages first keeps repeated taps from stacking
                        // several poll loops or timeouts.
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
        TextView activeButton = findViewById(R.id.hl);
        activeButton.setTypeface(Typeface.SANS_SERIF);
        activeButton.setText(R.string.xq);

        // 200 ms after onCreate the header grows to 1.25 following a further 300 ms delay, and
        // only when that ends does the group begin collapsing with animationListener.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator headerToBig = headerItem.createScaleAnimator(1.0f, 1.25f);
                headerToBig.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        collapseGroup.startCollapseAnimation(animationListener);
                    }
                });
                headerToBig.setStartDelay(300);
                headerToBig.start();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relocks settings only if the button unlocked it, cancels the ripple, clears the listener
        // field, and drops pending poll (100) and timeout (101) messages.
        if (awaitingSettings) {
            awaitingSettings = false;
            AppLockPrefs.relock("com.android.settings");
        }
        if (rippleButton != null) {
            rippleButton.cancelAnimation();
        }
        animationListener = null;
        handler.removeMessages(101);
        handler.removeMessages(100);
    }

    /**
     * Message 100 polls access once a second until it is granted. Message 101, sent for the
     * two-minute mark, removes any pending 100 and so stops polling.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    if (!NotificationAccessChecker.isNotificationAccessGranted(NotificationOrganizerGuideLiteActivity.this)) {
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        // CLEAR_TOP with SINGLE_TOP delivers this intent to the existing
                        // instance's onNewIntent instead of stacking a new copy.
                        Intent intent = new Intent(NotificationOrganizerGuideLiteActivity.this, NotificationOrganizerGuideLiteActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        NotificationOrganizerGuideLiteActivity.this.startActivity(intent);
                        GuideOverlayManager.getInstance().dismiss();
                        EventTracker.logEvent("NotiOrganizer_Enabled");
                        EventTracker.logFirebaseEvent("organizerall_activation");
                        EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully",
                                new String[]{"Entrance", "SideBar"});
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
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
        // Only the handler's success relaunch carries this extra; any other new intent is ignored,
        // and this instance stays open.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent intent1 = new Intent(NotificationOrganizerGuideLiteActivity.this, NotificationOrganizerDetailActivity.class);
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
        // The up arrow finishes the guide; every other item goes to the base class.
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
        // Forwards to the detail screen and finishes only when access is granted and the button
        // has already set the authorized flag.
        if (NotificationAccessChecker.isNotificationAccessGranted(this) && AuthorizationFlag.isAuthorized()) {
            Intent intent = new Intent(NotificationOrganizerGuideLiteActivity.this, NotificationOrganizerDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }
}
