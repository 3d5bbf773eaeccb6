/*
 * Shows a done-page entrance card and, once the card reports it is shown, slides in a panel with a
 * flashing button that asks the user to grant notification-listener access. If access is already
 * granted, a click goes straight to OrganizerBlockedActivity. Otherwise it opens the system
 * listener settings, shows a guide overlay and starts messageHandler polling. When the poll sees
 * access, it relaunches this activity with a success extra, and onNewIntent turns that into the
 * jump to the blocked screen. onResume also redirects once both the access check and
 * AuthorizationFlag pass, and onDestroy cancels polling and flashing.
 */
package com.bridazo.test.module.notificationorganizer.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.Analytics;
import com.solvivan.rocketclean.LocaleUtils;
import com.solvivan.rocketclean.NotificationAccessChecker;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.view.FlashButton;
import com.solvivan.rocketclean.EventTracker2;

public class PromoteOrganizerActivity extends DonePageActivity4 {

    /**
     * Set to true before the settings screen is opened and reset if that throws, so it decides
     * whether the guide overlay and polling start; onDestroy clears it.
     */
    boolean settingsOpened;
    /**
     * Assigned only inside onEntranceShown, so it stays null if the page closes before the card is
     * shown; onDestroy checks for that.
     */
    FlashButton flashButton;
    private FrameLayout contentContainer;
    private EntranceView donePageResultView;
    // 100: poll once a second until notification access is granted; 101: stop polling
    Handler messageHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // Each tick re-checks access and reposts itself after 1000 ms, so the loop
                    // ends only when access is granted or a 101 message or onDestroy removes the
                    // pending tick.
                    if (!NotificationAccessChecker.isNotificationAccessGranted(PromoteOrganizerActivity.this)) {
                        messageHandler.sendEmptyMessageDelayed(100, 1000);
                    } else {
                        // Started from the application context, so FLAG_ACTIVITY_NEW_TASK is
                        // needed; SINGLE_TOP with CLEAR_TOP lets an instance still in the task
                        // receive the intent in onNewIntent.
                        Intent GotoNotificationAccess = new Intent(AppContext.getContext(), PromoteOrganizerActivity.class);
                        GotoNotificationAccess.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        GotoNotificationAccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        AppContext.getContext().startActivity(GotoNotificationAccess);
                        // Hides the overlay shown from the click handler. The granted branch does
                        // not repost 100, so polling stops here.
                        GuideOverlayManager.getInstance().dismiss();
                        Analytics.logEvent("NotiOrganizer_Enabled");
                        EventTracker2.logEvent(PUSH_STATUS);
                        Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                        EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");
                        EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_activation");
                    }

                    break;
                case 101:
                    messageHandler.removeMessages(100);
                    break;
            }
        }
    };
    /**
     * Event name logged on both success paths: the button click with access already granted, and
     * the poll detecting it.
     */
    private static final java.lang.String PUSH_STATUS = "organizerall_activation";

    @Override
    protected final String getContent() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bzb_promote_organizer_page);
        // When only the subtitle is set, it becomes the title, and the subtitle is then cleared on
        // every path, so the card never shows a subtitle line.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        labelSubtitle = "";
        Toolbar myToolbar = (Toolbar) findViewById(R.id.dk);
        myToolbar.setTitle(toolbarTitle);
        setSupportActionBar(myToolbar);

        {
            android.support.v7.app.ActionBar ab = getSupportActionBar();
            if (ab != null)
                ab.setDisplayHomeAsUpEnabled(true);
        }
        contentContainer = (FrameLayout) findViewById(R.id.a36);
        // The card is added to the layout at the end of onCreate; after its first layout it
        // animates, and its listener then builds the promo panel or animates the card out.
        donePageResultView = new PlainEntranceCard(this);
        donePageResultView.setLabelTitle(labelTitle);
        donePageResultView.setLabelSubtitle(labelSubtitle);
        donePageResultView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {
                // Card callbacks can arrive after finish() has been called, so nothing is inflated
                // for a closing page.
                if (!isFinishing()) {
                    // Inflated with no parent, so the root's layout params only take effect when
                    // it is added to contentContainer below.
                    final View contentView = LayoutInflater.from(PromoteOrganizerActivity.this).inflate(R.layout.bzb_promote_organizer_content, null);
                    TextView tipsTv = (TextView) contentView.findViewById(R.id.hl);
                    tipsTv.setText(R.string.xd);
                    flashButton = (FlashButton) contentView.findViewById(R.id.hm);
                    flashButton.setVisibility(View.VISIBLE);
                    // The medium sans-serif family is requested only on Lollipop and later; older
                    // versions fall back to plain sans-serif.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        flashButton.setTypeface(Typeface.SANS_SERIF);
                    }
                    // The button flashes at most 10 times once startFlash is called after the
                    // slide-in animation.
                    flashButton.setRepeatCount(10);
                    // English gets one button label, and every other language gets a different
                    // string resource.
                    if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                        flashButton.setText(getString(R.string.px));
                    } else {
                        flashButton.setText(getString(R.string.z5));
                    }
                    flashButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_clicked");
                            // The flag is set before the access check, so onResume, which needs
                            // both the flag and access, can redirect when the user returns from
                            // settings with access granted.
                            AuthorizationFlag.setAuthorized(true);
                            if (NotificationAccessChecker.isNotificationAccessGranted(PromoteOrganizerActivity.this)) {
                                startActivity(new Intent(PromoteOrganizerActivity.this, OrganizerBlockedActivity.class));
                                finish();
                                EventTracker2.logEvent(PUSH_STATUS);
                                Analytics.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "DoneFullPage");
                                EventTracker2.logTopicEvent("topic-1516796931410-111", "ordetail_activation");
                                EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_all_activation");
                                EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_activation");
                            } else {
                                // If the settings screen cannot be opened, the guide and polling
                                // below are skipped.
                                settingsOpened = true;

                                try {
                                    Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                                    startActivity(intent);
                                    Analytics.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "DoneFullPage");
                                } catch (Exception e) {
                                    settingsOpened = false;
                                }
                                if (settingsOpened) {
                                    GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(),
                                            getString(R.string.g3, getString(R.string.cg)),
                                            1002);

                                    // Clearing pending 100 and 101 first means repeated clicks
                                    // restart a single polling loop with a fresh time limit
                                    // instead of stacking loops or letting an old stop message end
                                    // the new one early.
                                    messageHandler.removeMessages(100);
                                    messageHandler.removeMessages(101);
                                    messageHandler.sendEmptyMessageDelayed(100, 1000);

                                    // 2 * 60 * 1000 = 120000 ms; when it fires, 101 removes the
                                    // pending check, so polling ends after two minutes even if
                                    // access is never granted.
                                    messageHandler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
                                }
                            }

                            // Runs on both branches, whether or not the settings screen opened.
                            PageTracker.trackPage("DonePage");

                            reportFullPageClick();
                        }
                    });
                    // Waits for the first layout so the box height is known; the listener removes
                    // itself first so the animation starts only once, using the older method name
                    // below Jelly Bean.
                    contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }

                            final View boxView = contentView.findViewById(R.id.hk);
                            // The panel starts shifted down by the box height and slides up while
                            // fading in over 300 ms; for a 400 px box, translationY goes from 400
                            // to 0.
                            ObjectAnimator translationAnim = ObjectAnimator.ofFloat(contentView, "translationY", boxView.getHeight(), 0);
                            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(contentView, "alpha", 0f, 1f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(300);
                            animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                            animatorSet.playTogether(translationAnim, alphaAnim);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);

                                    // Only after the slide-in ends does the guide animation start,
                                    // 200 ms later, and the button begin flashing.
                                    OrganizerGuideView guideView = (OrganizerGuideView) contentView.findViewById(R.id.ahm);
                                    guideView.postDelayed(new OrganizerGuideView.GuideAnimator(guideView), 200);
                                    flashButton.startFlash();
                                }
                            });
                            animatorSet.start();
                        }
                    });
                    // Clears the container first, so a repeated shown callback leaves one panel
                    // rather than two.
                    contentContainer.removeAllViews();
                    contentContainer.addView(contentView);
                    Analytics.logEvent("DonePage_Viewed", "Entrance", entrance,
                            "Content", "FullNotification");
                    EventTracker2.logEvent("donepage_viewed");
                    EventTracker2.logTopicEvent("topic-1522242060646-114", "t1_organizer_donepage_viewed");
                }
            }

            @Override
            public void onEntranceDismissed() {
                // Skips the exit animation when the page is already finishing.
                if (!isFinishing()) {
                    donePageResultView.animateOut();
                }
            }
        });

        // Starts the card's entry animation after its first layout, removing the listener so it
        // runs once.
        donePageResultView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePageResultView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageResultView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePageResultView.startAnimation();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.a37)).addView(donePageResultView.getEntranceView());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (flashButton != null) {
            // Clearing running stops the button's flash loop after the page is destroyed.
            flashButton.running = false;
        }
        if (settingsOpened) {
            settingsOpened = false;
        }
        // Drops pending ticks and the stop message so a destroyed page neither keeps polling nor
        // relaunches itself.
        messageHandler.removeMessages(101);
        messageHandler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the relaunch sent by the polling success path carries this extra; other new intents
        // are ignored.
        if (intent != null
                && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent i = new Intent(this, OrganizerBlockedActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow enabled in onCreate closes this page.
            case android.R.id.home:
                PromoteOrganizerActivity.this.finish();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Access alone is not enough; the flag is set only by the button click, so this redirect
        // happens only after the user has clicked the button. This page then finishes so back does
        // not return to it.
        if (NotificationAccessChecker.isNotificationAccessGranted(this) && AuthorizationFlag.isAuthorized()) {
            Intent i = new Intent(this, OrganizerBlockedActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }
}
