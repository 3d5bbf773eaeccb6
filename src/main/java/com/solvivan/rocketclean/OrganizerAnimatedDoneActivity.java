/*
 * Runs a done page that hands off to a notification-organizer promotion and then to enabling
 * notification access. The entrance card is animated in after its first layout. When the card
 * reports shown, a promo layout replaces the container's contents and starts a chain: header
 * scale-up, collapse through animationCallback, header scale-down, staggered alpha pulses, then a
 * ripple on the button. The button sets the authorization flag. It then either opens the detail
 * activity or sends the user to the system notification listener settings while
 * authorizationHandler polls for access. A granted poll relaunches this activity with an extra,
 * and onNewIntent, like onResume, forwards to the detail activity.
 */
package com.solvivan.rocketclean;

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

import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationCollapseItemGroup;
import com.bridazo.test.module.notificationorganizer.views.OptimizedAnimatedNotificationHeaderItem;
import com.bridazo.test.module.notificationorganizer.views.WaterRippleAnimatedButton;

import java.util.ArrayList;
import java.util.List;

public class OrganizerAnimatedDoneActivity extends DonePageActivity4 {
    private FrameLayout contentContainer;
    private EntranceView donePageView;
    /**
     * Set true just before the settings screen is launched and reset if that launch throws. When
     * it is still true after the try block, the guide overlay is shown and polling starts.
     */
    boolean waitingForAuthorization;
    WaterRippleAnimatedButton rippleButton;
    OptimizedAnimatedNotificationCollapseItemGroup collapseItemGroup;
    OptimizedAnimatedNotificationHeaderItem headerItem;

    @Override
    protected final String getContent() {
        return "FullNotification";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fk);

        // An empty title with a non-empty subtitle promotes the subtitle, so title "" and subtitle
        // "Done" become "Done" and "". The subtitle is then always cleared, leaving the card with
        // at most one label.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        labelSubtitle = "";

        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBarWrapper = getSupportActionBar();
        if (actionBarWrapper != null) {
            actionBarWrapper.setDisplayHomeAsUpEnabled(true);
        }
        contentContainer = (FrameLayout) findViewById(R.id.a3a);

        // The card's listener and its one-shot layout listener are attached before the card is
        // added at the end of onCreate, so the layout caused by that addView starts the animation.
        donePageView = new PlainEntranceCard(this);
        donePageView.setLabelTitle(labelTitle);
        donePageView.setLabelSubtitle(labelSubtitle);
        donePageView.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceShown() {

                // Callbacks can arrive after finish(), so no views are swapped and no events are
                // logged on a finishing activity.
                if (!isFinishing()) {
                    final View view = LayoutInflater.from(OrganizerAnimatedDoneActivity.this).inflate(R.layout.l3, null);
                    // Whatever the container held before is dropped, so the promo layout becomes
                    // its only child.
                    contentContainer.removeAllViews();
                    contentContainer.addView(view);
                    // These lookups go through the activity's findViewById, so they find views of
                    // the layout that was just added to the container.
                    View root = findViewById(R.id.hd);
                    DisplayMetrics metrics = getResources().getDisplayMetrics();
                    // Screens at or below DENSITY_HIGH (240 dpi) get the whole promo shrunk to
                    // 90%. A 240 dpi device is scaled; a 320 dpi one is not.
                    if (metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH) {
                        root.setScaleX(0.9f);
                        root.setScaleY(0.9f);
                    }
                    collapseItemGroup = (OptimizedAnimatedNotificationCollapseItemGroup) findViewById(R.id.hh);
                    headerItem = (OptimizedAnimatedNotificationHeaderItem) findViewById(R.id.hi);

                    rippleButton = (WaterRippleAnimatedButton) findViewById(R.id.hm);
                    // The medium sans-serif family is requested only on Lollipop and later;
                    // earlier versions get the plain sans-serif face.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rippleButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    } else {
                        rippleButton.setTypeface(Typeface.SANS_SERIF);
                    }

                    // Only an English language code selects q5; every other language gets zh.
                    if (TextUtils.equals(LocaleUtils.getLanguage(), "en")) {
                        rippleButton.setText(getString(R.string.q5));
                    } else {
                        rippleButton.setText(getString(R.string.zh));
                    }
                    rippleButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The flag is set before the access check, so once access exists the
                            // onResume condition is also met.
                            AuthorizationFlag.setAuthorized(true);
                            if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerAnimatedDoneActivity.this)) {
                                startActivity(new Intent(OrganizerAnimatedDoneActivity.this, NotificationOrganizerDetailActivity.class));
                                finish();
                                EventTracker.logFirebaseEvent("organizerall_activation");
                                EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "DoneFullPage"});
                                EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
                            } else {
                                // Marks that the user is being sent to grant access; the catch
                                // below undoes it if the settings screen cannot be opened.
                                waitingForAuthorization = true;
                                AppInitializer.initialize();
                                // If no settings activity exists, the exception is swallowed; the
                                // event, the overlay and the polling are skipped.
                                try {
                                    startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                                    EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", new String[]{"Entrance", "DoneFullPage"});
                                } catch (Exception ignore) {
                                    waitingForAuthorization = false;
                                }
                                if (waitingForAuthorization) {
                                    // The tip defaults to g3 filled with cg. Only a config value
                                    // of "new" switches it to ac4 with the same argument, and the
                                    // "old" default keeps g3.
                                    String tipContent = getString(R.string.g3, getString(R.string.cg));
                                    if ("new".equals(AutopilotConfig.getTopicString("topic-1523088442483-145", "authorized_copywriting_test", "old"))) {
                                        tipContent = getString(R.string.ac4, getString(R.string.cg));
                                    }
                                    GuideOverlayManager.getInstance().showGuideOverlay(OrganizerAnimatedDoneActivity.this, tipContent, 1002);
                                    // Clearing both codes first means a repeated click restarts
                                    // the 120-second window instead of running two one-second poll
                                    // chains side by side.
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
                        }
                    });

                    TextView tipView = (TextView) findViewById(R.id.hl);
                    tipView.setTypeface(Typeface.SANS_SERIF);
                    tipView.setText(R.string.xq);

                    // After 200 ms the header scales from 1.0 to 1.25, following a further 300 ms
                    // start delay. The end of that scale starts the collapse, which reports back
                    // through animationCallback.
                    authorizationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ObjectAnimator headIn2Normal = headerItem.createScaleAnimator(1.0f, 1.25f);
                            headIn2Normal.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    collapseItemGroup.startCollapseAnimation(animationCallback);
                                }
                            });
                            headIn2Normal.setStartDelay(300);
                            headIn2Normal.start();
                        }
                    }, 200);
                    // Logged once each time the entrance is shown, using the entrance field from
                    // the superclass.
                    EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", entrance, "Content", "FullNotification"});
                    EventTracker2.logEvent("donepage_viewed");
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Null when the entrance never reached onEntranceShown, since the button is only looked up
        // there.
        if (rippleButton != null) {
            rippleButton.cancelAnimation();
        }
        if (waitingForAuthorization) {
            waitingForAuthorization = false;
        }
        animationCallback = null;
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
        // Both checks are needed: granted access alone does not redirect unless the authorization
        // flag was set, for example by the button click. Returning from settings after granting
        // access therefore lands on the detail activity.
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
                    // On success the activity relaunches itself with the extra instead of opening
                    // the detail page directly. The clear-top and single-top flags bring this
                    // instance forward, so onNewIntent handles the extra. No new 100 is posted, so
                    // polling ends here.
                    if (NotificationAccessChecker.isNotificationAccessGranted(OrganizerAnimatedDoneActivity.this)) {
                        Intent newIntent = new Intent(OrganizerAnimatedDoneActivity.this, OrganizerAnimatedDoneActivity.class);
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
    /**
     * Drives the tail of the animation chain: the collapse group reports counts to the header and
     * then signals that it has finished.
     */
    OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener animationCallback = new OptimizedAnimatedNotificationCollapseItemGroup.CollapseListener() {
        @Override
        public void onCountChanged(int value) {
            headerItem.setCount(value);
        }

        @Override
        public void onCollapseFinished() {
            // The header returns from 1.25 to 1.0 after a 300 ms delay. Six views then pulse
            // together with staggered delays of 0, 200, 100, 200, 400 and 300 ms. The latest ends
            // at 400 + 400 = 800 ms, when the set finishes and the ripple plays with repeat count
            // 1.
            ObjectAnimator ani = headerItem.createScaleAnimator(1.25f, 1.0f);
            ani.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    List<Animator> animators = new ArrayList<>();
                    animators.add(createAlphaPulse(findViewById(R.id.a2c), 0));
                    animators.add(createAlphaPulse(findViewById(R.id.a2d), 200));
                    animators.add(createAlphaPulse(findViewById(R.id.a2e), 100));
                    animators.add(createAlphaPulse(findViewById(R.id.a2f), 200));
                    animators.add(createAlphaPulse(findViewById(R.id.a2g), 400));
                    animators.add(createAlphaPulse(findViewById(R.id.a2h), 300));

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(animators);
                    set.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            rippleButton.setRepeatCount(1);
                            rippleButton.startAnimation();
                        }
                    });
                    set.start();
                }
            });
            ani.setStartDelay(300);
            ani.start();
        }
    };

    /**
     * Fades a view in and out over 400 ms. The keyframes 0, 1, 0 are evenly spaced, so alpha peaks
     * at 200 ms. With a 400 ms delay, the view is fully visible at 600 ms and gone at 800 ms.
     */
    private static Animator createAlphaPulse(View item, long delay) {
        ObjectAnimator alphaPulse = ObjectAnimator.ofPropertyValuesHolder(item,
                PropertyValuesHolder.ofFloat("alpha", 0, 1, 0));
        alphaPulse.setDuration(400);
        alphaPulse.setStartDelay(delay);
        return alphaPulse;
    }
}
