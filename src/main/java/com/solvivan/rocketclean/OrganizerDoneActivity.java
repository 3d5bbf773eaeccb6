/*
 * Runs a done page that promotes the notification organizer and leads to enabling notification
 * access. The entrance card's animation starts after its first layout. The card's shown callback
 * then inflates a promo layout and slides and fades it in on its own first layout, after which a
 * guide animation plays and the button starts flashing. The button sets the authorization flag and
 * either opens the detail activity or opens the system notification listener settings while
 * authorizationHandler polls for access for up to 120 seconds. A granted poll relaunches this
 * activity with a success extra that onNewIntent turns into the detail activity, and onResume
 * redirects once access and the flag are both present. Each creation also records display time and
 * count in preferences.
 */
package com.solvivan.rocketclean;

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
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.view.FlashButton;

public class OrganizerDoneActivity extends DonePageActivity4 {
    private FrameLayout contentContainer;
    private EntranceView donePageView;
    /**
     * Set true just before the settings launch and reset if that launch throws. When it is still
     * true after the try block, the overlay is shown and polling starts.
     */
    boolean waitingForAuthorization;
    FlashButton actionButton;
    OrganizerGuideView guideView;

    @Override
    protected final String getContent() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk);
        // Both labels are cleared, so the card shows neither title nor subtitle, whatever the base
        // class set.
        labelTitle = "";
        labelSubtitle = "";
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBarWrapper = getSupportActionBar();
        if (actionBarWrapper != null) {
            actionBarWrapper.setDisplayHomeAsUpEnabled(true);
        }
        contentContainer = (FrameLayout) findViewById(R.id.a3a);

        donePageView = new PlainEntranceCard(this);
        donePageView.setLabelTitle(labelTitle);
        donePageView.setLabelSubtitle(labelSubtitle);
        donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {

                // Callbacks can arrive after finish(), so nothing is inflated or logged on a
                // finishing activity.
                if (!isFinishing()) {
                    // Views are looked up on the inflated layout itself because it is not attached
                    // to the activity until the end of this callback.
                    final View view = LayoutInflater.from(OrganizerDoneActivity.this).inflate(R.layout.l5, null);

                    final TextView titleView = (TextView) view.findViewById(R.id.hl);
                    titleView.setText(R.string.xq);

                    actionButton = (FlashButton) view.findViewById(R.id.hm);
                    // The button is made visible and limited to 10 flash repeats. Flashing starts
                    // only after the slide-in finishes.
                    actionButton.setVisibility(View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        actionButton.setTypeface(Typeface.SANS_SERIF);
                    }
                    actionButton.setRepeatCount(10);

                    // An English language code selects q5; any other language gets zh.
                    if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                        actionButton.setText(getString(R.string.q5));
                    } else {
                        actionButton.setText(getString(R.string.zh));
                    }
                    actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before the access check, so once access exists the
                            // onResume condition is also met.
                            AuthorizationFlag.setAuthorized(true);
                            if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerDoneActivity.this)) {
                                startActivity(new Intent(OrganizerDoneActivity.this, NotificationOrganizerDetailActivity.class));
                                finish();
                                EventTracker.logFirebaseEvent("organizerall_activation");
                                EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "DoneFullPage"});
                                EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                                if ("rocketCleanPro".equals("solviVan")) {
                                    EventTracker2.logTopicEvent("topic-70252putr", "noti_activate_successfully");
                                }
                            } else {
                                // Marks the pending authorization before the settings launch; the
                                // catch resets it if that launch throws.
                                waitingForAuthorization = true;
                                AppInitializer.initialize();
                                // A device may have no activity for this settings action. The
                                // AuthorizedPageViewed event, the overlay and the polling below
                                // are then skipped.
                                try {
                                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", "DoneFullPage"});
                                } catch (Exception ignore) {
                                    waitingForAuthorization = false;
                                }

                                if (waitingForAuthorization) {
                                    // The tip defaults to g3 filled with cg. Only a config value
                                    // of "new" switches it to ac4 with the same argument.
                                    String tipContent = getString(R.string.g3, getString(R.string.cg));
                                    if ("new".equals(AutopilotConfig.getTopicString("topic-1523088442483-145", "authorized_copywriting_test", "old"))) {
                                        tipContent = getString(R.string.ac4, getString(R.string.cg));
                                    }
                                    GuideOverlayManager.getInstance().showGuideOverlay(OrganizerDoneActivity.this, tipContent, 1002);

                                    // Clearing both codes first means a repeated click restarts
                                    // the 120-second window instead of leaving two one-second poll
                                    // chains running.
                                    authorizationHandler.removeMessages(100);
                                    authorizationHandler.removeMessages(101);
                                    // The first check comes one second after the click. The 101
                                    // message at 120 * 1000 = 120000 ms ends polling, so there are
                                    // roughly 120 checks at most.
                                    authorizationHandler.sendEmptyMessageDelayed(100, 1000);
                                    authorizationHandler.sendEmptyMessageDelayed(101, 120 * 1000);
                                }
                            }
                            // Recorded for every click, whichever branch ran.
                            OrganizerClickTracker.recordClick("DonePage");
                            reportFullPageClick();
                            if ("rocketCleanPro".equals("solviVan")) {
                                EventTracker2.logTopicEvent("topic-70252putr", "noti_promote_done_page_clicked");
                            }
                        }
                    });
                    // Registered before the view is added below, so it fires on that first layout,
                    // when hk has a measured height. It removes itself, so the slide-in plays
                    // once.
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                            final View root = view.findViewById(R.id.hk);
                            // The view starts shifted down by hk's height and rises to 0 while
                            // fading in. If hk is 600 px tall, the view moves from 600 to 0 over
                            // 300 ms on a fast-out slow-in curve.
                            ObjectAnimator translationUp = ObjectAnimator.ofFloat(view, "translationY", root.getHeight(), 0);
                            ObjectAnimator alphaInOut = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
                            AnimatorSet animatorSet = new AnimatorSet();
                            animatorSet.setDuration(300L);
                            animatorSet.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                            animatorSet.playTogether(translationUp, alphaInOut);
                            animatorSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    // The guide view is kept in a field so onDestroy can stop its
                                    // animation. The guide plays 200 ms after the slide-in ends,
                                    // while the flash starts at once.
                                    guideView = (OrganizerGuideView) view.findViewById(R.id.ai5);
                                    final OrganizerGuideView organizerGuideView = guideView;
                                    organizerGuideView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            organizerGuideView.playGuideAnimation();
                                        }
                                    }, 200L);
                                    actionButton.startFlash();
                                }
                            });
                            animatorSet.start();
                        }
                    });
                    // Replacing the container's children causes the layout that runs the slide-in
                    // registered above.
                    contentContainer.removeAllViews();
                    contentContainer.addView(view);
                    // Logged once each time the entrance is shown, using the entrance field from
                    // the superclass.
                    EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", "FullNotification"});
                    EventTracker2.logEvent("donepage_viewed");
                    if ("rocketCleanPro".equals("solviVan")) {
                        EventTracker2.logTopicEvent("topic-70252putr", "noti_promote_done_page_viewed");
                    }
                }
            }

            @Override
            public void onEntranceDismissed() {
                if (!isFinishing()) {
                    // Dismissal only animates the card out; the promo content in the other
                    // container is left as it is.
                    donePageView.animateOut();
                }
            }
        });
        // One-shot listener: it removes itself on its first call, under the pre-Jelly Bean method
        // name on older versions. startAnimation therefore runs once, after the card has been laid
        // out.
        donePageView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePageView.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePageView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePageView.startAnimation();
                }
            }
        });
        ViewGroup cardContainer = (ViewGroup) findViewById(R.id.a3b);
        cardContainer.addView(donePageView.getEntranceView());

        // Every creation stamps the last display time and increments the display count; a missing
        // count reads as 0, so the first page stores 1. It also stamps the last time for all
        // displays, all in the same named preference store.
        PreferenceStore2 preferenceStore = PreferenceStore2.getStore(AppContext.getContext(), "optimizer_recommend_clean_notification");
        preferenceStore.putLong("PREF_KEY_DONE_LAST_DISPLAY_TIME", System.currentTimeMillis());
        preferenceStore.putInt("PREF_KEY_DONE_DISPLAY_COUNT", preferenceStore.getInt("PREF_KEY_DONE_DISPLAY_COUNT", 0) + 1);
        PreferenceStore2.getStore(AppContext.getContext(), "optimizer_recommend_clean_notification")
                .putLong("PREF_KEY_ALL_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onEntranceShown never ran, since the button is only created there.
        if (actionButton != null) {
            actionButton.running = false;
        }

        if (waitingForAuthorization) {
            waitingForAuthorization = false;
        }
        // The guide view is assigned only after the slide-in finishes, so it can still be null
        // here.
        if (guideView != null) {
            OrganizerGuideView organizerGuideView = guideView;
            if (organizerGuideView.guideAnimation != null) {
                organizerGuideView.guideAnimation.stop();
            }
        }
        // Dropping both codes keeps a pending poll from starting activities after the page is
        // gone.
        authorizationHandler.removeMessages(101);
        authorizationHandler.removeMessages(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached when the polling handler relaunches this activity with the success extra. The
        // detail activity is started with clear-top flags; this activity is not finished here.
        if (intent != null && intent.getBooleanExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", false)) {
            Intent detailIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up arrow simply closes the page.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Granted access alone does not redirect unless the authorization flag was set, for
        // example by the button click. Returning from settings after granting access therefore
        // lands on the detail activity.
        if (NotificationAccessChecker.isNotificationAccessGranted(this)
                && AuthorizationFlag.isAuthorized()) {
            final Intent detailIntent = new Intent(this, NotificationOrganizerDetailActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detailIntent);
            finish();
        }
    }

    // 100 polls for notification access every second, 101 ends the polling.
    Handler authorizationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // On success the activity relaunches itself with the extra, and the clear-top
                    // and single-top flags bring this instance forward so onNewIntent opens the
                    // detail page. No new 100 is posted, so polling stops.
                    if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerDoneActivity.this)) {
                        Intent newIntent = new Intent(OrganizerDoneActivity.this, OrganizerDoneActivity.class);
                        newIntent.putExtra("EXTRA_IS_AUTHORIZATION_SUCCESS", true);
                        newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(newIntent);
                        GuideOverlayManager.getInstance().dismiss();

                        EventTracker.logEvent2("NotiOrganizer_Enabled");
                        EventTracker.logFirebaseEvent("organizerall_activation");
                        EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "DoneFullPage"});
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
                        EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                        if ("rocketCleanPro".equals("solviVan")) {
                            EventTracker2.logTopicEvent("topic-70252putr", "noti_activate_successfully");
                        }
                    } else {
                        // Access is not granted yet, so the next check is queued one second later;
                        // this repeats until a 101 removes it.
                        sendEmptyMessageDelayed(100, 1000);
                    }
                    break;
                case 101:
                    // Removing the queued 100 breaks the self-rescheduling chain.
                    removeMessages(100);
                    break;
            }
        }
    };
}
