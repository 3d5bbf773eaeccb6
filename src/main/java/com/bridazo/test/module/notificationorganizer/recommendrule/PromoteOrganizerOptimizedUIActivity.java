/*
 * Runs a done-page that first shows an entrance card and then swaps in a notification-organizer
 * promotion: the header scales up, the item group collapses while reporting counts to the header,
 * the header scales back, six views flash in sequence, and finally the button ripples once.
 * Clicking the button either opens OrganizerBlockedActivity at once, when notification access is
 * already granted, or opens the notification-listener settings with a guide overlay. In that case
 * authorizationHandler polls once a second, for up to 120 seconds, and relaunches this activity
 * with a success extra when access appears. onNewIntent and onResume both forward to
 * OrganizerBlockedActivity, and onDestroy clears every pending handler message and runnable.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.EntranceListener;
import com.solvivan.rocketclean.EntranceView;
import com.solvivan.rocketclean.PageTracker;
import com.solvivan.rocketclean.PlainEntranceCard;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.AuthorizationFlag;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.LocaleUtils;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.notificationorganizer.views.WaterRippleAnimatedButton;

import com.solvivan.rocketclean.EventTracker2;

import java.util.ArrayList;
import java.util.List;

public class PromoteOrganizerOptimizedUIActivity extends DonePageActivity4 {
    /**
     * Length in milliseconds of each alpha flash. With start delays of up to 400 ms, the whole
     * flash set ends 800 ms after it starts.
     */
    private static final long ANIMATION_DURATION = 400;
    /**
     * Set on the relaunch intent by the polling handler and read back in onNewIntent to decide
     * whether to forward to OrganizerBlockedActivity.
     */
    private static final String EXTRA_IS_AUTHORIZATION_SUCCESS = "EXTRA_IS_AUTHORIZATION_SUCCESS";
    private FrameLayout contentContainer;
    private EntranceView donePageView;
    OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;
    OptimizedAnimatedNotificationHeaderItem headerItem;
    WaterRippleAnimatedButton promoteButton;
    /**
     * Becomes true only after a click that opens the settings screen successfully. It is reset if
     * that launch throws, and again in onDestroy.
     */
    boolean waitingForAuthorization;
    /**
     * Created in the constructor, so it exists before onCreate. It carries the poll and timeout
     * messages as well as the 200 ms delayed animation runnable, so one removeCallbacksAndMessages
     * call in onDestroy cancels all of them.
     */
    Handler authorizationHandler;
    OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener animationListener;

    public PromoteOrganizerOptimizedUIActivity() {
        super();
        // 100: poll for notification access once a second; 101: stop polling
        authorizationHandler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        // While access is still missing, the handler reschedules itself. The chain
                        // ends only when access appears or when message 101 removes the pending
                        // poll.
                        if (!NotificationAccessChecker.isNotificationAccessGranted(PromoteOrganizerOptimizedUIActivity.this)) {
                            sendEmptyMessageDelayed(100, 1000L);
                            return;
                        }
                        // Started from the application context with the success extra. When this
                        // instance receives it, onNewIntent forwards to OrganizerBlockedActivity.
                        Intent intent = new Intent(AppContext.getContext(), PromoteOrganizerOptimizedUIActivity.class);
                        intent.putExtra(EXTRA_IS_AUTHORIZATION_SUCCESS, true);
                        intent.addFlags(872415232);
                        AppContext.getContext().startActivity(intent);
                        // Removes the guide overlay that the button click showed over the settings
                        // screen.
                        GuideOverlayManager.getInstance().dismiss();
                        Analytics.logEvent("NotiOrganizer_Enabled");
                        Analytics.logEvent("organizerall_activation");
                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                        EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_activation");
                        break;
                    case 101:
                        // Message 101 is posted 120000 ms after polling starts, so removing the
                        // pending 100 caps the wait at about two minutes.
                        removeMessages(100);
                        break;
                }
            }
        };
        // Passed to the collapse group. Count updates go to the header, and once the collapse ends
        // the header scales back from 1.25 to 1 after 300 ms, then the six views flash, then the
        // button ripples.
        animationListener = new OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener() {
            @Override
            public final void onCountChanged(int progress) {
                headerItem.setCount(progress);
            }

            @Override
            public final void onCollapseFinished() {
                ObjectAnimator animator = headerItem.createScaleAnimator(1.25f, 1f);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        List<Animator> list = new ArrayList<>();
                        // The staggered delays run from 0 to 400 ms with a 400 ms duration each.
                        // For example, a2e starts at 400 ms and ends at 800 ms, which is when the
                        // set finishes and the button animation begins.
                        list.add(createAlphaAnimator(findViewById(R.id.a2a), 0));
                        list.add(createAlphaAnimator(findViewById(R.id.a2b), 200));
                        list.add(createAlphaAnimator(findViewById(R.id.a2c), 100));
                        list.add(createAlphaAnimator(findViewById(R.id.a2d), 200));
                        list.add(createAlphaAnimator(findViewById(R.id.a2e), 400));
                        list.add(createAlphaAnimator(findViewById(R.id.a2f), 300));
                        AnimatorSet set = new AnimatorSet();
                        set.playTogether(list);
                        set.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public final void onAnimationEnd(Animator animation) {
                                // The ripple is played with a repeat count of 1, and only after
                                // every flash in the set has ended.
                                promoteButton.setRepeatCount(1);
                                promoteButton.startAnimation();
                            }
                        });
                        set.start();
                    }
                });
                animator.setStartDelay(300);
                animator.start();
            }
        };
    }

    private static Animator createAlphaAnimator(View target, long startDelay) {
        // The keyframes 0, 1, 0 fade the view in fully and back out within one duration, so each
        // target ends fully transparent.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 0f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, holder);
        animator.setDuration(ANIMATION_DURATION);
        animator.setStartDelay(startDelay);
        return animator;
    }

    @Override
    protected final String getContent() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_promote_organizer_page);
        // When only a subtitle was supplied, it is promoted to the title. The subtitle is then
        // always cleared, so the card shows at most one line.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        labelSubtitle = "";
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentContainer = (FrameLayout) findViewById(R.id.a36);
        // The card is shown first; the promotion content is inflated only once the card reports
        // itself as shown.
        donePageView = new PlainEntranceCard(PromoteOrganizerOptimizedUIActivity.this);
        donePageView.setLabelTitle(labelTitle);
        donePageView.setLabelSubtitle(labelSubtitle);
        donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceShown() {
                // The callback can arrive after finish() was called, so the activity skips
                // inflating and starting animations in that case.
                if (!isFinishing()) {
                    View content = LayoutInflater.from(PromoteOrganizerOptimizedUIActivity.this).inflate(R.layout.bzb_promote_organizer_optimized_content, null);
                    // Replaces whatever the container held before, so only one copy of the content
                    // is ever attached.
                    contentContainer.removeAllViews();
                    contentContainer.addView(content);
                    View appIcon = findViewById(R.id.hd);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Screens at 240 dpi or lower shrink the app icon to 90 percent.
                    if (metrics.densityDpi <= 240) {
                        appIcon.setScaleX(0.9f);
                        appIcon.setScaleY(0.9f);
                    }
                    collapseItemGroup = (OptimizedAnimatedNotificationCollapseItemGroup) findViewById(R.id.hh);
                    headerItem = (OptimizedAnimatedNotificationHeaderItem) findViewById(R.id.hi);
                    promoteButton = (WaterRippleAnimatedButton) findViewById(R.id.hm);
                    // API 21 and above use the medium-weight sans-serif family; older versions
                    // fall back to plain sans-serif.
                    if (Build.VERSION.SDK_INT >= 21) {
                        promoteButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        promoteButton.setTypeface(Typeface.SANS_SERIF);
                    }
                    // The button text comes from one string when the language is English and from
                    // another for every other language.
                    if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                        promoteButton.setText(getString(R.string.px));
                    } else {
                        promoteButton.setText(getString(R.string.z5));
                    }
                    promoteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_clicked");
                            // The flag is set before access is checked. onResume combines it with
                            // the access check to redirect away from this page.
                            AuthorizationFlag.setAuthorized(true);
                            if (NotificationAccessChecker.isNotificationAccessGranted(PromoteOrganizerOptimizedUIActivity.this)) {
                                startActivity(new Intent(PromoteOrganizerOptimizedUIActivity.this, OrganizerBlockedActivity.class));
                                finish();
                                Analytics.logEvent("organizerall_activation");
                                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                                EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                                EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");
                                EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_activation");
                            } else {
                                // Set in advance and reset if the settings activity cannot be
                                // started, so the overlay and polling only run when settings
                                // actually opened.
                                waitingForAuthorization = true;
                                try {
                                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "DoneFullPage");
                                } catch (Exception e) {
                                    waitingForAuthorization = false;
                                }
                                if (waitingForAuthorization) {
                                    GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), getString(R.string.g3, getString(R.string.cg)), 1002);
                                    // Clearing both messages before reposting keeps a single poll
                                    // chain and a single 120 s timeout, even after repeated
                                    // clicks.
                                    authorizationHandler.removeMessages(100);
                                    authorizationHandler.removeMessages(101);
                                    authorizationHandler.sendEmptyMessageDelayed(100, 1000L);
                                    authorizationHandler.sendEmptyMessageDelayed(101, 120000L);
                                }
                            }
                            // Runs on both branches, whether access was already granted or
                            // settings were opened.
                            PageTracker.trackPage("DonePage");
                            reportFullPageClick();
                        }
                    });
                    TextView allowAccessText = (TextView) findViewById(R.id.hl);
                    allowAccessText.setTypeface(Typeface.SANS_SERIF);
                    allowAccessText.setText(R.string.xd);
                    // Posted on authorizationHandler, so onDestroy cancels it if the page closes
                    // within 200 ms. After 200 ms plus the 300 ms start delay, the header grows
                    // from 1.0 to 1.25, and only then does the collapse start.
                    authorizationHandler.postDelayed(new Runnable() {
                        @Override
                        public final void run() {
                            ObjectAnimator animator = headerItem.createScaleAnimator(1.0f, 1.25f);
                            animator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public final void onAnimationEnd(Animator animation) {
                                    collapseItemGroup.startCollapseAnimation(animationListener);
                                }
                            });
                            animator.setStartDelay(300);
                            animator.start();
                        }
                    }, 200);
                    Analytics.logEvent("DonePage_Viewed", "Entrance", entrance, "Content", getContent());
                    EventTracker2.logEvent("donepage_viewed");
                    EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_viewed");
                }
            }

            @Override
            public final void onEntranceDismissed() {
                if (!isFinishing()) {
                    // On dismissal the card animates out unless the activity is already finishing.
                    donePageView.animateOut();
                }
            }
        });
        donePageView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public final void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the card animation
                // starts once, after the card has been measured. APIs below 16 only have the older
                // method name.
                if (Build.VERSION.SDK_INT < 16) {
                    donePageView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePageView.startAnimation();
                }
            }
        });
        // Attaching the card here triggers the layout pass that fires the listener registered
        // above.
        ViewGroup cardContainer = (ViewGroup) findViewById(R.id.a37);
        cardContainer.addView(donePageView.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (promoteButton != null) {
            promoteButton.cancelAnimation();
        }
        animationListener = null;
        if (waitingForAuthorization) {
            waitingForAuthorization = false;
        }
        authorizationHandler.removeMessages(101);
        authorizationHandler.removeMessages(100);
        // Also removes the delayed animation runnable posted in onEntranceShown, along with any
        // remaining messages.
        authorizationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying the success extra, which the polling handler sends, forward to
        // OrganizerBlockedActivity. This instance is not finished here.
        if (intent != null && intent.getBooleanExtra(EXTRA_IS_AUTHORIZATION_SUCCESS, false)) {
            Intent intent2 = new Intent(this, OrganizerBlockedActivity.class);
            intent2.addFlags(872415232);
            startActivity(intent2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redirects and finishes only when access is granted and the flag was set by a button
        // click. Returning from settings with access granted therefore leaves this page.
        if (NotificationAccessChecker.isNotificationAccessGranted(this)) {
            if (AuthorizationFlag.isAuthorized()) {
                Intent intent = new Intent(this, OrganizerBlockedActivity.class);
                intent.addFlags(872415232);
                startActivity(intent);
                finish();
            }
        }

    }
}
