/*
 * Runs a guide screen that plays a scripted animation and then asks the user to grant notification
 * listener access. In onCreate, a runnable starts a chain: the header scales up, the collapse
 * group animates, animationCallback scales the header back, six views flash in a staggered set,
 * and the ripple button pulses. Tapping the button either moves straight to
 * OrganizerBlockedActivity or opens system settings and starts a one-second poll on the handler.
 * When the poll sees access granted, it relaunches this activity with a success extra, and
 * onNewIntent forwards that to OrganizerBlockedActivity. onDestroy nulls animationCallback, and
 * every animation step checks it, which stops the chain.
 */
package com.bridazo.test.module.notificationorganizer.activity;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.OrganizerUsageTracker;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.notificationorganizer.views.WaterRippleAnimatedButton;

import com.solvivan.rocketclean.EventTracker2;

import java.util.ArrayList;
import java.util.List;

public class OrganizerGuideOptimizedUIActivity extends ToolbarBaseActivity {

    /**
     * Assigned in applyToolbarColor, not in onCreate; onCreate uses it right after setContentView,
     * so it relies on that assignment having already happened.
     */
    private Toolbar toolbar;
    OptimizedAnimatedNotificationHeaderItem headerItem;
    OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;



    WaterRippleAnimatedButton rippleButton;
    /**
     * Set when the settings screen is opened after the settings package was unlocked, so onDestroy
     * relocks it only in that case.
     */
    boolean waitingForAuthorization;
    /**
     * Created during field initialization on the main thread, so messages and posted runnables run
     * on the UI thread. Message 100 is a poll tick and message 101 ends polling.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Poll until notification access has been granted
                    if (!NotificationAccessChecker.isNotificationAccessGranted(OrganizerGuideOptimizedUIActivity.this)) {
                        // Reschedules itself, so access is checked once per second until it is
                        // granted or message 101 removes the pending tick.
                        sendEmptyMessageDelayed(100, 1000);
                    } else {
                        // Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is
                        // needed. CLEAR_TOP with SINGLE_TOP hands the intent to an existing
                        // instance through onNewIntent instead of stacking a new copy. No new tick
                        // is sent on this path, so polling ends here.
                        Intent intent = new Intent(AppContext.getContext(), OrganizerGuideOptimizedUIActivity.class);
                        intent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        AppContext.getContext().startActivity(intent);
                        // Removes the guide overlay that was shown over the settings screen once
                        // access is detected.
                        GuideOverlayManager.getInstance().dismiss();

                        Analytics.logEvent("NotiOrganizer_Enabled");

                        EventTracker2.logEvent("organizerall_activation");
                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "SideBar");
                        EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");
                    }
                    break;

                case 101:
                    // Stop polling after the timeout
                    removeMessages(100);
                    break;
            }
        }
    };
    @Override
    protected void applyToolbarColor() {

        toolbar = (Toolbar) findViewById(R.id.dk);

        // A translucent status bar lets content draw under it, so the toolbar is pushed down by
        // the status bar height to stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            toolbar.setTranslationY(StatusBarUtils.getStatusBarHeight((Context) this));
        }



    }

    /**
     * Animates alpha 0 to 1 to 0 over 400 ms, so the view flashes and ends invisible. For example,
     * a delay of 200 peaks at 400 ms and hides at 600 ms.
     */
    private static Animator createFadeAnimator(View view, long delay) {
        ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("alpha", 0, 1, 0));
        fadeIn.setDuration(400);
        fadeIn.setStartDelay(delay);
        return fadeIn;
    }

    @Override
    protected int getActivityThemeResId() {
        return R.style.n4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.gq));
        // A non-empty title extra overrides the default title resource; a missing or empty extra
        // falls back to it.
        if (TextUtils.isEmpty(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"))) {
            toolbar.setTitle(R.string.g5);
        } else {
            toolbar.setTitle(getIntent().getStringExtra("EXTRA_KEY_TOOLBAR_TITLE"));
        }

        // The navigation icon is tinted with the title color and is skipped if the vector drawable
        // cannot be created.
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if(drawable!=null) {
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(drawable);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View container = findViewById(R.id.hd);
        // Screens at 240 dpi or lower (high density and below) get the guide container shrunk to
        // 90%.
        if(getResources().getDisplayMetrics().densityDpi<=240){
            container.setScaleX(0.9f);
            container.setScaleY(0.9f);
        }
        collapseItemGroup = (OptimizedAnimatedNotificationCollapseItemGroup) findViewById(R.id.hh);
        headerItem = (OptimizedAnimatedNotificationHeaderItem) findViewById(R.id.hi);

        rippleButton = (WaterRippleAnimatedButton) findViewById(R.id.hm);
        rippleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before the access check, so onResume can redirect once the user
                // returns from settings with access granted.
                AuthorizationFlag.setAuthorized(true);
                if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerGuideOptimizedUIActivity.this)) {
                    startActivity(new Intent(OrganizerGuideOptimizedUIActivity.this, OrganizerBlockedActivity.class));
                    finish();

                    EventTracker2.logEvent("organizerall_activation");
                    Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "SideBar");
                    EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                    EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");

                } else {
                    // The settings package is unlocked so the settings screen can be reached;
                    // waitingForAuthorization makes onDestroy undo this.
                    AppLockPrefs.unlock("com.android.settings");
                    waitingForAuthorization = true;
                    // If no activity handles the settings action, startActivity throws. The
                    // exception is swallowed, and the view event is not logged in that case, but
                    // polling below still starts.
                    try {
                        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                        startActivity(intent);
                        Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "SideBar");
                    } catch (Exception e) {

                    }

                    OrganizerUsageTracker.onAuthorizationRequested();

                    // Pending messages are cleared first, so repeated taps restart one poll and
                    // one two-minute timeout instead of stacking them.
                    handler.removeMessages(100);
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(100, 1000);
                    handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
                }

                Analytics.logEvent("Noti_Guide_Activate_Clicked");

            }
        });

        TextView explanation = (TextView) findViewById(R.id.hl);
        explanation.setTypeface(Typeface.SANS_SERIF);
        explanation.setText(R.string.xd);


        // Header scaling begins at about 500 ms, from the 200 ms post plus the 300 ms start delay.
        // It grows to 1.25x, then the collapse group animates with animationCallback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator shinkAnimator = headerItem.createScaleAnimator(1.f, 1.25f);
                shinkAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A null callback means onDestroy has run, so the collapse animation is
                        // not started.
                        if (animationCallback != null) {
                            collapseItemGroup.startCollapseAnimation(animationCallback);
                        }
                    }
                });
                shinkAnimator.setStartDelay(300);
                shinkAnimator.start();
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relocks only when this screen unlocked the settings package, pairing with the unlock in
        // the click handler.
        if (waitingForAuthorization) {
            waitingForAuthorization = false;
            AppLockPrefs.relock("com.android.settings");
        }
        if (rippleButton != null) {
            rippleButton.cancelAnimation();
        }
        // Serves as the cancel signal: each animation listener checks this field and stops the
        // chain once it is null.
        animationCallback = null;
        handler.removeMessages(101);
        handler.removeMessages(100);
        // Also drops the delayed animation runnable posted in onCreate if it has not run yet.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the relaunch from the poll carries this extra as true; other new intents are
        // ignored.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent newIntent = new Intent(this, OrganizerBlockedActivity.class);
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP);
            newIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "SideBar");
            startActivity(newIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandle = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                isHandle = true;
                break;
        }
        // Only the toolbar's up button is handled here, by finishing; other items fall through to
        // the superclass.
        return isHandle || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both conditions must hold. Access granted without the flag, or the flag without access,
        // leaves the guide showing.
        if (NotificationAccessChecker.isNotificationAccessGranted(this) &&
                AuthorizationFlag.isAuthorized()) {
            Intent intent = new Intent(this, OrganizerBlockedActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent
                    .FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Receives collapse progress from the group. It is initialized at construction, so it is
     * non-null when the onCreate runnable first reads it.
     */
    OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener animationCallback = new OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener() {
        @Override
        public final void onCollapseFinished() {
            // Each step re-checks the field because onDestroy may have nulled it while an
            // animation was still running.
            if (animationCallback == null) {
                return;
            }
            ObjectAnimator expandAnimator = headerItem.createScaleAnimator(1.25f, 1.f);
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationCallback == null) {
                        return;
                    }
                    List<Animator> animators = new ArrayList<>();
                    // Played together with start delays from 0 to 400 ms, the set ends when the
                    // last flash finishes at 800 ms, and only then does the ripple start.
                    animators.add(createFadeAnimator(findViewById(R.id.a2a), 0));
                    animators.add(createFadeAnimator(findViewById(R.id.a2b), 200));
                    animators.add(createFadeAnimator(findViewById(R.id.a2c), 100));
                    animators.add(createFadeAnimator(findViewById(R.id.a2d), 200));
                    animators.add(createFadeAnimator(findViewById(R.id.a2e), 400));
                    animators.add(createFadeAnimator(findViewById(R.id.a2f), 300));
                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animators);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (animationCallback == null) {
                                return;
                            }
                            // The ripple plays once more at the end of the chain;
                            // rippleButton.cancelAnimation in onDestroy stops it.
                            rippleButton.setRepeatCount(1);
                            rippleButton.startAnimation();
                        }
                    });
                    set.start();
                }
            });
            expandAnimator.setStartDelay(300);
            expandAnimator.start();
        }

        @Override
        public final void onCountChanged(int type) {
            // Passes the group's reported value straight to the header's counter.
            headerItem.setCount(type);
        }
    };

}
