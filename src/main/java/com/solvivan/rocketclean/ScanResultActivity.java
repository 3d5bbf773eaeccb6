/*
 * Shows the outcome of a security scan as a list of danger and safe cards, with three section
 * counts above it, and walks the user through resolving them. onCreate reads the cards for the
 * scan type from SecurityCardManager, builds a DangerListAdapter and reacts to its callbacks:
 * removals refresh the counts, and when all three counts reach zero an exit animation plays and
 * VirusResultActivity is launched. If there are no danger cards at all, the activity instead goes
 * to a done page and finishes at once. The resolve button's clickable state marks whether a
 * resolve pass is running. That state gates back and home navigation and is saved across
 * recreation, while resumed and pendingLaunch defer the final launch until the activity is in the
 * foreground.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.design.widget.AppBarLayout;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.bridazo.test.view.TouchableRecycleView;

import java.util.List;

public class ScanResultActivity extends ToolbarBaseActivity {
    AppBarLayout appBarLayout;
    LinearLayout contentLayout;
    ImageView headerImage;
    TextView statusText;
    TextView titleText;

    Toolbar toolbar;

    private AppCompatImageView iconImage;

    private TextView virusCountText;
    private TextView privacyCountText;
    private TextView systemCountText;

    private TextView virusLabel;
    private TextView privacyLabel;
    private TextView systemLabel;

    TouchableRecycleView touchableList;

    private FlashButton resolveButton;

    /**
     * The running title color animation. animateStatusColor cancels it and replaces it, so no more
     * than one runs at a time.
     */
    private ValueAnimator colorAnimator;
    /**
     * Color last applied to titleText. Each animation frame updates it, so a new animation starts
     * from wherever the previous one stopped.
     */
    private int currentColor;

    View topView, bottomView;

    /**
     * True between onResume and onPause. The exit animation starts VirusResultActivity itself only
     * while this is true.
     */
    boolean resumed;
    /**
     * Set when the exit animation ends. If the activity was paused at that moment, onResume sees
     * this flag and performs the launch.
     */
    boolean pendingLaunch;

    /**
     * Its headerSpacing and itemSpacing fields are rewritten frame by frame by the spacing
     * animation posted from onCreate.
     */
    IssueSpacingDecoration itemDecoration;

    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new Handler();

    private DangerListAdapter adapter;
    /**
     * Comes from the intent, and is -1 when the extra is missing. Value 1 chooses the toolbar
     * title and the "Scan Files" entrance event, and value 0 swaps the header icon and records
     * resolve-all clicks.
     */
    int virusType;

    /**
     * Only titleText gets the animated color; statusText keeps its own color.
     */
    private void applyTextColor(final int color) {
        titleText.setTextColor(color);
    }

    /**
     * Listeners are removed before cancel so the old update listener stops writing currentColor.
     * The target is level color 0 when safe and level color 20 otherwise. When currentColor
     * already equals the target, nothing is animated and statusText is left as it is, because the
     * text change sits inside the same check.
     */
    private void animateStatusColor(boolean safe, boolean forStatusText) {
        if (colorAnimator != null) {
            colorAnimator.removeAllListeners();
            colorAnimator.cancel();
            colorAnimator = null;
        }

        final int endColor = SecurityIssueStore.getLevelColor(safe ? 0 : 20, this);

        if (currentColor != endColor) {
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), currentColor, endColor);
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    currentColor = (Integer) animation.getAnimatedValue();
                    applyTextColor(currentColor);
                }
            });

            colorAnimator.setDuration(500);

            colorAnimator.start();

            // forStatusText is false from onExtraItemsCleared, where statusText is about to be
            // replaced by titleText.
            if (forStatusText) {
                if (safe) {
                    statusText.setText(R.string.a70);
                } else {
                    statusText.setText(R.string.a6h);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fn);

        Intent intent = getIntent();
        // A missing extra gives -1, which takes the non-1 title branch and skips the type-0 icon
        // swap.
        virusType = intent.getIntExtra("EXTRA_KEY_VIRUS_TYPE", -1);

        toolbar = findViewById(R.id.dk);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.ah));
        if (virusType == 1) {
            toolbar.setTitle(R.string.wy);
        } else {
            toolbar.setTitle(R.string.a2z);
        }

        // VectorDrawableCompat.create can return null. The tint is applied only to a real
        // drawable, and a null passed to setNavigationIcon clears the icon.
        Drawable navigationDrawable = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        if (navigationDrawable != null) {
            navigationDrawable.setColorFilter(ColorUtil.getColor(this, R.color.ae), PorterDuff.Mode.SRC_ATOP);
        }
        toolbar.setNavigationIcon(navigationDrawable);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        appBarLayout = findViewById(R.id.xs);
        contentLayout = findViewById(R.id.a44);
        titleText = findViewById(R.id.a42);
        statusText = findViewById(R.id.a43);
        headerImage = findViewById(R.id.a4d);

        iconImage = findViewById(R.id.a41);
        if (virusType == 0) {
            iconImage.setImageResource(R.drawable.a0i);
        }

        virusCountText = findViewById(R.id.a45);
        privacyCountText = findViewById(R.id.a47);
        systemCountText = findViewById(R.id.a49);

        virusLabel = findViewById(R.id.a46);
        privacyLabel = findViewById(R.id.a48);
        systemLabel = findViewById(R.id.a4_);

        touchableList = findViewById(R.id.a4a);

        resolveButton = findViewById(R.id.a4c);

        // The medium sans-serif family is requested only on Lollipop and later; older devices get
        // the plain sans-serif face.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resolveButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            resolveButton.setTypeface(Typeface.SANS_SERIF);
        }

        topView = findViewById(R.id.a40);
        bottomView = findViewById(R.id.a4b);

        // Both views start hidden. The spacing animation later fades them in to full alpha, and
        // the exit path fades bottomView back out.
        topView.setAlpha(0f);
        bottomView.setAlpha(0f);

        ResultNotifier.showDonePage();

        // Both lists are fetched for the current scan type, and every card is logged once per
        // creation.
        final List<DangerCard> dangerItems = SecurityCardManager.SingletonHolder.getInstance().
                getDangerCards(virusType);

        final List<SafeCardFactory> safeItems = SecurityCardManager.SingletonHolder.getInstance().
                getSafeCards(virusType);

        for (DangerCard item : dangerItems) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_DangerCards_Viewed",
                    new String[]{"Content", item.getName()});
        }

        for (SafeCardFactory item : safeItems) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_SafeCards_Viewed",
                    new String[]{"Content", item.getName()});
        }

        adapter = new DangerListAdapter(this, dangerItems, safeItems, new DangerListAdapter.Callback() {
            @Override
            public void onItemRemoved() {
                // Called after a card is removed. It re-reads the three section sizes and rewrites
                // the counts. Unlike the initial setup, a count that drops to zero stays visible
                // and shows 0 rather than being hidden.
                int[] sizes = adapter.getSectionSizes();

                virusCountText.setText(String.valueOf(sizes[0]));

                privacyCountText.setText(String.valueOf(sizes[1]));

                systemCountText.setText(String.valueOf(sizes[2]));

                // One label resource is used for counts of 0 or 1 and another for 2 or more. The
                // same rule is applied to all three sections.
                if (sizes[0] <= 1) {
                    virusLabel.setText(R.string.a1t);
                } else {
                    virusLabel.setText(R.string.a1u);
                }

                if (sizes[1] <= 1) {
                    privacyLabel.setText(R.string.a1n);
                } else {
                    privacyLabel.setText(R.string.a1o);
                }

                if (sizes[2] <= 1) {
                    systemLabel.setText(R.string.a1q);
                } else {
                    systemLabel.setText(R.string.a1r);
                }

                // Only the second and third counts are stored here; the first section's count is
                // not persisted on removal.
                IgnoreListManager.setPrivacyIssueCount(ScanResultActivity.this, sizes[1]);
                IgnoreListManager.setSystemIssueCount(ScanResultActivity.this, sizes[2]);

                // With every section empty, the header icon fades out. After 400 ms the remaining
                // extra items are cleared and onExtraItemsCleared follows.
                if (sizes[0] == 0 && sizes[1] == 0 && sizes[2] == 0) {
                    // The resolve button may already have faded and hidden the icon, so the fade
                    // runs only while it is still visible.
                    if (iconImage.getVisibility() == View.VISIBLE) {
                        ValueAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(iconImage, "alpha", 1.0f, 0f);
                        iconAlphaAnimator.setDuration(200);

                        iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                iconImage.setVisibility(View.INVISIBLE);
                            }
                        });

                        iconAlphaAnimator.start();
                    }

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final DangerListAdapter listAdapter = adapter;
                            // With no extra items there is nothing to slide, so the clearing
                            // callback runs immediately.
                            if (listAdapter.extraItems.isEmpty()) {
                                listAdapter.listener.onExtraItemsCleared();
                            } else {
                                // Slide the remaining cards out one after another within 500 ms
                                long delayStep;
                                // The 500 ms window is split evenly over the visible children.
                                // With 4 children the step is 125 ms, so slides start at 0, 125,
                                // 250 and 375 ms. Zero children gives a step of 0, which avoids
                                // dividing by zero.
                                if (listAdapter.recyclerView.getChildCount() == 0) {
                                    delayStep = 0L;
                                } else {
                                    delayStep = 500L / listAdapter.recyclerView.getChildCount();
                                }
                                for (int i = 0; i < listAdapter.recyclerView.getChildCount(); i++) {
                                    View child = listAdapter.recyclerView.getChildAt(i);
                                    // Each child moves left by its own width while fading to 0,
                                    // both over 250 ms with the same staggered delay.
                                    child.animate().translationX(-child.getWidth()).setDuration(250)
                                            .setStartDelay(i * delayStep).start();
                                    child.animate().alpha(0f).setDuration(250).setStartDelay(i * delayStep).start();
                                }
                                // Posted on the adapter's handler, so the clearing callback fires
                                // 500 ms after the slides were scheduled.
                                listAdapter.handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        listAdapter.listener.onExtraItemsCleared();
                                    }
                                }, 500);
                            }
                        }
                    }, 400);

                } else {
                    // Only the first two sections decide the safe state; a non-zero third count
                    // still shows the safe color and text.
                    boolean isSafe = (sizes[0] == 0 && sizes[1] == 0);
                    animateStatusColor(isSafe, true);
                }
            }

            @Override
            public void onExtraItemsCleared() {
                // Moves the title color to the safe color without changing the status text. The
                // text swap follows 500 ms later.
                animateStatusColor(true, false);

                appBarLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // statusText is hidden at once, so its slide and fade run on an invisible
                        // view. titleText is shown and animated into place.
                        statusText.setVisibility(View.INVISIBLE);
                        titleText.setVisibility(View.VISIBLE);

                        float statusX = statusText.getTranslationX();
                        float titleX = titleText.getTranslationX();

                        // statusText slides 120 px left from its current offset while fading out.
                        // titleText comes in from 30 px right and fades from 0 up to whatever
                        // alpha it had, which the scroll listener may have lowered.
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(statusText, "translationX", statusX, statusX - 120);

                        float statusAlpha = statusText.getAlpha();
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(statusText, "alpha", statusAlpha, 0f);

                        ObjectAnimator animator10 = ObjectAnimator.ofFloat(titleText, "translationX", titleX + 30, titleX);

                        float titleAlpha = titleText.getAlpha();
                        ObjectAnimator animator20 = ObjectAnimator.ofFloat(titleText, "alpha", 0f, titleAlpha);

                        AnimatorSet animatorSet = new AnimatorSet();
                        // The set's duration overrides the duration of all four child animators,
                        // so they run together for 500 ms.
                        animatorSet.setDuration(500);

                        animatorSet.playTogether(animator1, animator2, animator10, animator20);
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // A finishing activity neither records the resolution nor moves on
                                // to the next screen.
                                if (!isFinishing()) {
                                    IgnoreListManager.setLastResolveTime(ScanResultActivity.this,
                                            System.currentTimeMillis());
                                    IgnoreListManager.setResolveCount(IgnoreListManager.getResolveCount() + 1);

                                    // The toolbar height cancels out, so the result is toolbar
                                    // translation + header height + status bar height. For
                                    // example, 0 + 56 + 24 + (200 − 56) gives 224 px, which places
                                    // headerImage there.
                                    float toolbarBottomY = toolbar.
                                            getTranslationY() + toolbar.getHeight() +
                                            StatusBarUtils.getStatusBarHeight(ScanResultActivity.this);

                                    float extra = headerImage.getHeight() - toolbar.getHeight();
                                    toolbarBottomY += extra;

                                    headerImage.setTranslationY(toolbarBottomY);
                                    headerImage.setVisibility(View.VISIBLE);

                                    // bottomView fades out over 100 ms, and the next screen is
                                    // launched only after that fade ends.
                                    ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(bottomView, "alpha", 1f, 0f);
                                    alphaAnimator.setDuration(100);

                                    alphaAnimator.addListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Set before the resumed check, so a paused activity
                                            // still launches VirusResultActivity from onResume.
                                            pendingLaunch = true;
                                            if (resumed) {
                                                Intent intent = new Intent(ScanResultActivity.this,
                                                        VirusResultActivity.class);
                                                intent.putExtra("EXTRA_KEY_VIRUS_TYPE",
                                                        virusType);
                                                startActivity(intent);
                                                finish();

                                                // The same animation resource is used for both the
                                                // entering and the exiting screen.
                                                overridePendingTransition(R.anim.y,
                                                        R.anim.y);
                                            }
                                        }
                                    });

                                    alphaAnimator.start();
                                }
                            }
                        });

                        animatorSet.start();
                    }
                }, 500);
            }

            @Override
            public void onItemResolving(int scrollToPos) {
                // Positions outside the adapter's range are ignored rather than passed to the
                // list.
                if (scrollToPos >= 0 && scrollToPos < adapter.getItemCount()) {
                    touchableList.scrollToPosition(scrollToPos);
                }
            }

            @Override
            public void onDataChanged() {
                // Ends a resolve pass. This is the counterpart of the click handler, re-enabling
                // the button and touch on the list.
                resolveButton.setText(R.string.a2x);
                resolveButton.setClickable(true);

                touchableList.setTouchable(true);
            }
        });

        // Initial counts. Unlike onItemRemoved, a section with zero items has both its count and
        // its label hidden.
        int[] sizes = adapter.getSectionSizes();
        if (sizes[0] <= 0) {
            virusCountText.setVisibility(View.GONE);
            virusLabel.setVisibility(View.GONE);
        } else {
            virusCountText.setVisibility(View.VISIBLE);
            virusLabel.setVisibility(View.VISIBLE);

            virusCountText.setText(String.valueOf(sizes[0]));

            if (sizes[0] <= 1) {
                virusLabel.setText(R.string.a1t);
            } else {
                virusLabel.setText(R.string.a1u);
            }
        }

        if (sizes[1] <= 0) {
            privacyCountText.setVisibility(View.GONE);
            privacyLabel.setVisibility(View.GONE);
        } else {
            privacyCountText.setVisibility(View.VISIBLE);
            privacyLabel.setVisibility(View.VISIBLE);

            privacyCountText.setText(String.valueOf(sizes[1]));

            if (sizes[1] <= 1) {
                privacyLabel.setText(R.string.a1n);
            } else {
                privacyLabel.setText(R.string.a1o);
            }
        }

        if (sizes[2] <= 0) {
            systemCountText.setVisibility(View.GONE);
            systemLabel.setVisibility(View.GONE);
        } else {
            systemCountText.setVisibility(View.VISIBLE);
            systemLabel.setVisibility(View.VISIBLE);

            systemCountText.setText(String.valueOf(sizes[2]));

            if (sizes[2] <= 1) {
                systemLabel.setText(R.string.a1q);
            } else {
                systemLabel.setText(R.string.a1r);
            }
        }

        // Current and initial counts are stored together. The initial ones are written only here,
        // once per creation.
        IgnoreListManager.setPrivacyIssueCount(this, sizes[1]);
        IgnoreListManager.setSystemIssueCount(this, sizes[2]);
        IgnoreListManager.setInitialVirusCount(this, sizes[0]);
        IgnoreListManager.setInitialPrivacyCount(this, sizes[1]);
        IgnoreListManager.setInitialSystemCount(this, sizes[2]);

        // Uses the same rule as onItemRemoved, where only the first two sections decide. The color
        // is set directly with no animation, so later animations start from it.
        if ((sizes[0] == 0 && sizes[1] == 0)) {
            statusText.setText(R.string.a70);
            currentColor = SecurityIssueStore.getLevelColor(0, this);
        } else {
            statusText.setText(R.string.a6h);
            currentColor = SecurityIssueStore.getLevelColor(20, this);
        }

        applyTextColor(currentColor);

        touchableList.setLayoutManager(new LinearLayoutManager(this));
        touchableList.setHasFixedSize(true);
        touchableList.setAdapter(adapter);

        // Starting spacing values come from two dimension resources. Both fields are then
        // overwritten by the spacing animation.
        itemDecoration = new IssueSpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.p0),
                getResources().getDimensionPixelSize(R.dimen.p1));
        touchableList.addItemDecoration(itemDecoration);

        // The flash plays with 5 repeats only the first time, because the flag is stored right
        // after it starts.
        if (!IgnoreListManager.isResolveButtonFlashed(this)) {
            resolveButton.setRepeatCount(5);
            resolveButton.startFlash();

            IgnoreListManager.setResolveButtonFlashed(this);
        }

        resolveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fades the header icon out over 200 ms and then hides it, the same as when all
                // sections empty.
                if (iconImage.getVisibility() == View.VISIBLE) {
                    ValueAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(iconImage, "alpha", 1.0f, 0f);
                    iconAlphaAnimator.setDuration(200);
                    iconAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            iconImage.setVisibility(View.INVISIBLE);
                        }
                    });
                    iconAlphaAnimator.start();
                }

                // Starts resolving. The button stays disabled and the list untouchable until
                // onDataChanged.
                adapter.rebuildItems();

                // The button becomes unclickable. That state makes back and home do nothing, and
                // onSaveInstanceState records it.
                resolveButton.setText(R.string.a2y);
                resolveButton.setClickable(false);

                touchableList.setTouchable(false);

                if (virusType == 0) {
                    IgnoreListManager.markResolveAllClicked(ScanResultActivity.this);
                }

                EventTracker.logEvent2("Security_PageIssuesDetail_BtnResolveAll_Clicked");
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // f = (offset + range) / range is 1 when expanded and 0 when collapsed, and alpha
                // = (5/3)·f − 2/3. So f = 1 gives 1, f = 0.7 gives 0.5, and f = 0.4 or less gives
                // 0. The !(alpha >= 0) form also turns the NaN from a zero range into 0.
                float totalScrollRange = appBarLayout.getTotalScrollRange();
                float alpha = 1.6666666f * (verticalOffset + totalScrollRange) / totalScrollRange - 0.6666666f;

                if (!(alpha >= 0f)) {
                    alpha = 0f;
                }

                // Scale equals f, going from 1 when expanded to 0 when collapsed.
                float scale = (verticalOffset + totalScrollRange) / totalScrollRange;

                iconImage.setAlpha(alpha);
                iconImage.setScaleX(scale);
                iconImage.setScaleY(scale);
                // With the default center pivot, scaling by s moves the left edge inward by
                // width·(1 − s)/2, and this translation moves it back. For example, width 100 at
                // scale 0.5 is shifted −25 px, so the top-left corner stays in place.
                iconImage.setTranslationX(-iconImage.getWidth() * (1 - scale) / 2f);
                iconImage.setTranslationY(-iconImage.getHeight() * (1 - scale) / 2f);


                // statusText and titleText rise by half this amount, and contentLayout by all of
                // it on top of its own corner pinning, so the content follows the shrinking text.
                float translationY = -statusText.getHeight() * (1 - scale);

                statusText.setAlpha(alpha);
                statusText.setScaleX(scale);
                statusText.setScaleY(scale);
                statusText.setTranslationX(-statusText.getWidth() * (1 - scale) / 2f);
                statusText.setTranslationY(translationY / 2f);


                titleText.setAlpha(alpha);
                titleText.setScaleX(scale);
                titleText.setScaleY(scale);
                titleText.setTranslationX(-titleText.getWidth() * (1 - scale) / 2f);
                titleText.setTranslationY(translationY / 2f);


                contentLayout.setAlpha(alpha);
                contentLayout.setScaleX(scale);
                contentLayout.setScaleY(scale);
                contentLayout.setTranslationX(-contentLayout.getWidth() * (1 - scale) / 2f);
                contentLayout.setTranslationY(-contentLayout.getHeight() * (1 - scale) / 2f + translationY);

                // Elevation is 4 dp only when the bar is fully collapsed and 0 otherwise, and it
                // is applied only on Lollipop and later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        toolbar.setElevation(BitmapUtils.dpToPx(4));
                    } else {
                        toolbar.setElevation(0f);
                    }
                }
            }
        });

        // With no danger cards the result screen is skipped. A done page is opened and this
        // activity finishes.
        if (dangerItems.isEmpty()) {
            String moduleName;
            switch (virusType) {
                case 1:
                    moduleName = "ScanFile";
                    break;
                default:
                    moduleName = "Security";

                    // For every type except 1, the flag is set once. The read skips the write when
                    // it is already true.
                    if (!SecurityIssueStore.getPrefs().getBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", false)) {
                        SecurityIssueStore.getPrefs().putBoolean("PREF_KEY_HAS_SECURITY_TO_DONE", true);
                    }
                    break;
            }

            // With the extra set, DonePageActivity3 is opened with explicit strings and no
            // interstitial. Otherwise ResultNotifier opens its promote screen with the same
            // strings and an icon.
            if (getIntent() != null && getIntent().getBooleanExtra(
                    "EXTRA_TO_DONE_PAGE_LIST_ACTIVITY", false)) {
                Intent toIntent = new Intent(this, DonePageActivity3.class);
                toIntent.putExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", false);

                toIntent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.a2z));
                toIntent.putExtra("EXTRA_KEY_LABEL_TITLE", getString(R.string.a1s));
                toIntent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", getString(R.string.a1p));

                toIntent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);

                startActivity(toIntent);
            } else {
                ResultNotifier.startPromoteActivity2(this, moduleName, getString(R.string.a2z),
                        getString(R.string.a1s), getString(R.string.a1p), R.drawable.a6t);
            }

            // finish() does not return early, so the listeners below are still attached and the
            // viewed event is still logged.
            finish();
        } else {
            // After 300 ms the app bar shrinks from its laid-out height to the collapsed dimension
            // over 275 ms. This rewrites the layout params and requests layout on every frame.
            appBarLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ViewGroup.LayoutParams params = appBarLayout.getLayoutParams();
                    int expandedHeight = appBarLayout.getHeight();
                    int collapsedHeight = getResources().getDimensionPixelSize(R.dimen.oy);

                    ValueAnimator animator = ValueAnimator.ofInt(expandedHeight, collapsedHeight);
                    animator.setDuration(275);

                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            params.height = (Integer) animation.getAnimatedValue();

                            appBarLayout.requestLayout();
                        }
                    });
                    animator.start();

                    // The start values are captured once, so rewriting the decoration fields each
                    // frame does not compound.
                    final int startHeader = itemDecoration.headerSpacing;
                    final int startItem = itemDecoration.itemSpacing;

                    ValueAnimator paddingAnimator = ValueAnimator.ofFloat(1, 0);
                    paddingAnimator.setDuration(375);

                    paddingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float topDiff = startHeader - startItem;

                            // With v going from 1 to 0 and, for example, header 40 and item 10: d
                            // = (int)(v·30). At v = 1 the header is 310 and the item 40, at v =
                            // 0.5 they are 160 and 25, and at v = 0 both are 10.
                            int animateDiff = (int) ((Float) animation.getAnimatedValue() * topDiff);

                            // The header gap shrinks ten times faster than the item gap
                            itemDecoration.headerSpacing = startItem + animateDiff * 10;
                            itemDecoration.itemSpacing = startItem + animateDiff;

                            // Forces the list to re-query the decoration offsets, since the fields
                            // change without the list knowing.
                            touchableList.invalidateItemDecorations();

                            // As v falls to 0, the top and bottom views fade in from 0 to full
                            // alpha.
                            topView.setAlpha(1 - (Float) animation.getAnimatedValue());
                            bottomView.setAlpha(1 - (Float) animation.getAnimatedValue());
                        }
                    });
                    paddingAnimator.setStartDelay(50);
                    paddingAnimator.start();
                }
            }, 300);
        }

        // The entrance is "Scan Files" only for type 1; every other type, including -1, is logged
        // as "Antivirus".
        if (virusType == 1) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_Viewed",
                    new String[]{"Entrance", "Scan Files"});
        } else {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_Viewed",
                    new String[]{"Entrance", "Antivirus"});
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.k, menu);

        return true;
    }

    /**
     * Cards still in the adapter's three lists are logged as left behind and detached before the
     * activity is torn down.
     */
    @Override
    protected void onDestroy() {
        DangerListAdapter listAdapter = adapter;
        for (DangerCard item : listAdapter.virusItems) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_BackRemainCards",
                    new String[]{"Content", item.getName()});
            item.onCardDetached();
        }
        for (DangerCard item : listAdapter.riskItems) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_BackRemainCards",
                    new String[]{"Content", item.getName()});
            item.onCardDetached();
        }
        for (DangerCard item : listAdapter.suggestionItems) {
            EventTracker.logEventWithParamArray("Security_PageIssuesDetail_BackRemainCards",
                    new String[]{"Content", item.getName()});
            item.onCardDetached();
        }

        super.onDestroy();
    }

    /**
     * Back is always consumed. It finishes the activity only while the resolve button is
     * clickable, so it is ignored during a resolve pass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean k;

        k = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (resolveButton.isClickable()) {
                finish();
            }

        } else {
            k = super.onKeyDown(keyCode, event);
        }

        return k;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // Opens the ignore list on top of this activity without finishing it.
            case R.id.au0:
                startActivity(new Intent(this, SecurityIgnoreListActivity.class));
                break;

            case android.R.id.home:
                // Follows the same rule as back: home is consumed but does nothing while a resolve
                // pass is running.
                if (resolveButton.isClickable()) {
                    finish();
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * Marks the adapter inactive and drops any queued resolveFrozenRunnable so auto-resolve stops
     * while paused. onResume posts it again when needed.
     */
    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        DangerListAdapter listAdapter = adapter;
        listAdapter.active = false;
        listAdapter.handler.removeCallbacks(listAdapter.resolveFrozenRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled, and it only logs an event when number access is now
        // granted.
        switch (requestCode) {

            case 1:

                if (CallAssistantUtil.hasNumberAccess()) {

                    EventTracker.logEventWithParamArray("CallAss_PermissionGrant_Success",
                            new String[]{"func", "security"});

                }
                break;
        }
    }

    /**
     * If a resolve pass was running when the state was saved, it is restarted and the button is
     * disabled again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {

            switch (savedInstanceState.getInt("EXTRA_KEY_LAST_ACTION_TYPE",
                    0)) {
                case 1:
                    adapter.rebuildItems();

                    resolveButton.setText(R.string.a2y);
                    resolveButton.setClickable(false);
                    break;
                case 0:
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        final DangerListAdapter listAdapter = adapter;
        listAdapter.active = true;
        // With no pending item, or a pending item that is still unresolved, auto-resolve simply
        // continues after 400 ms. A pending item that is now resolved is removed first, also after
        // 400 ms.
        if (listAdapter.pendingItem == null) {
            if (listAdapter.refreshPending) {
                listAdapter.handler.postDelayed(listAdapter.resolveFrozenRunnable, 400);
            }
        } else if (listAdapter.pendingItem.isProtectionEnabled(listAdapter.context)) {
            // The pending item has been handled: its card is removed, then the remaining ones go
            // on.
            listAdapter.handler.postDelayed(new PendingItemRemover(listAdapter), 400);
        } else if (listAdapter.refreshPending) {
            listAdapter.handler.postDelayed(listAdapter.resolveFrozenRunnable, 400);
        }

        // Completes a launch that the exit animation could not perform while the activity was
        // paused.
        if (pendingLaunch) {

            Intent intent = new Intent(this, VirusResultActivity.class);
            intent.putExtra("EXTRA_KEY_VIRUS_TYPE", virusType);
            startActivity(intent);
            finish();

            overridePendingTransition(R.anim.y, R.anim.y);

        }
    }

    /**
     * The key is written only during a resolve pass. Otherwise it is absent and reads back as 0 in
     * onRestoreInstanceState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            if (!resolveButton.isClickable()) {

                outState.putInt("EXTRA_KEY_LAST_ACTION_TYPE", 1);

            }
        }
    }
}
