/*
 * Plays the screen shown after a clean, then hands off to the page opened by
 * ResultNotifier.startPromoteActivity3 and finishes. After the first layout, the top icon slides
 * up and fades in while the summary and subtitle fade in. When the cleaned size is non-zero and
 * the intent's "EXTRA_FROM_JUNK_CLEAN_ACTIVITY" extra is true, the summary counts up to that size
 * before three circle icons animate in; otherwise the circles start at once. When the circles
 * finish, the content fades out and the next page opens. The resumed flag, set in onStart and
 * cleared in onStop, decides whether that page is launched or the activity only finishes.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ResultNotifier;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.JunkCleanStore;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.FormattedSize;
import com.solvivan.rocketclean.ThemeColors;

public class CleanResultActivity extends ToolbarBaseActivity {

    /**
     * The three circle icons' drawables must implement Animatable, because startEntranceAnimation
     * casts and starts them.
     */
    private ImageView circleIcon1;
    private ImageView circleIcon2;
    private ImageView circleIcon3;
    /**
     * Found by the same id as the root view watched for layout; its alpha is faded to 0 before the
     * hand-off.
     */
    private View bottomView;
    ImageView topIcon;
    TextView summaryText;
    private TextView subtitleText;
    /**
     * True from onStart until onStop, so it is true while the activity is visible, not only while
     * resumed.
     */
    private boolean resumed;


    /**
     * The colour spans need the activity's theme, so they are created in onCreate. The two size
     * spans are made when the activity object is constructed, and the same instances are reused on
     * every string they style.
     */
    ForegroundColorSpan primarySpan;
    ForegroundColorSpan accentSpan;
    AbsoluteSizeSpan largeSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimenPixels(R.dimen.a8));
    AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimenPixels(R.dimen.a9));

    /**
     * Read once in onCreate. This value chooses between the count-up and the plain subtitle. The
     * animations themselves read JunkCleanStore.getLastCleanJunkSize() again.
     */
    private long junkSize;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mh;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));
        setSupportActionBar(toolbar);
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        primarySpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, android.R.attr.textColorPrimary));
        accentSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, R.attr.av));
        bottomView = findViewById(R.id.fp);
        topIcon = (ImageView) findViewById(R.id.en);
        // The top icon, summary and subtitle start transparent, and each circle's drawable starts
        // at alpha 0, so the animations can fade them in.
        topIcon.setAlpha(0f);
        circleIcon1 = (ImageView) findViewById(R.id.eo);
        circleIcon1.getDrawable().setAlpha(0);
        circleIcon2 = (ImageView) findViewById(R.id.ep);
        circleIcon2.getDrawable().setAlpha(0);
        circleIcon3 = (ImageView) findViewById(R.id.eq);
        circleIcon3.getDrawable().setAlpha(0);
        summaryText = (TextView)findViewById(R.id.er);
        summaryText.setAlpha(0f);
        subtitleText = (TextView) findViewById(R.id.es);
        subtitleText.setAlpha(0f);

        junkSize = JunkCleanStore.getLastCleanJunkSize();

        final View rootView = findViewById(R.id.fp);
        // Waits for the first layout so the animations begin once views have their sizes. The
        // listener removes itself at once, so it runs a single time.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16 only removeGlobalOnLayoutListener exists;
                // removeOnGlobalLayoutListener was added in API 16.
                if (Build.VERSION.SDK_INT < 16) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // The top icon moves from 60dp below its place to 0 over 500ms, and its alpha
                // follows the animated fraction from 0 to 1.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(BitmapUtils.dpToPx(60), 0);
                valueAnimator.setDuration(500).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        topIcon.setTranslationY((Float) animation.getAnimatedValue());
                        topIcon.setAlpha(animation.getAnimatedFraction());
                    }
                });
                valueAnimator.start();

                summaryText.animate().alpha(1f).setDuration(100).start();
                subtitleText.animate().alpha(1f).setDuration(100).start();

                // The plain path is taken when nothing was cleaned or the intent lacks the extra:
                // a fixed subtitle, and the circles start at once with no count-up.
                if (junkSize == 0 || !getIntent().getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false)) {
                    subtitleText.setText(getString(R.string.gz));
                    startEntranceAnimation();
                } else {
                    // Count the cleaned size up before the icons animate in
                    final ValueAnimator countAnimation = ValueAnimator.ofFloat(0, JunkCleanStore.getLastCleanJunkSize());
                    // The count-up waits 100ms, matching the summary fade-in, then runs for 800ms.
                    countAnimation.setDuration(800).setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
                    countAnimation.setStartDelay(100);
                    countAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each frame truncates the float to a whole long byte count, so 1536.7
                            // becomes 1536 before FormattedSize turns it into a value and a unit.
                            final float value = (Float) animation.getAnimatedValue();
                            FormattedSize fileSize = new FormattedSize((long)value);
                            // The text is "value unit". With value "12.5" and unit "MB",
                            // characters 0 to 4 get the accent colour and the small-size span, and
                            // characters 4 to 7 (" MB") get the primary colour and the large-size
                            // span.
                            final SpannableString sizeStr = new SpannableString(fileSize.value+ " " +fileSize.unit);
                            sizeStr.setSpan(primarySpan, fileSize.value.length(), sizeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sizeStr.setSpan(accentSpan, 0, fileSize.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sizeStr.setSpan(largeSizeSpan, fileSize.value.length(), sizeStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            sizeStr.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            summaryText.setText(sizeStr);
                        }
                    });
                    countAnimation.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The circles only begin after the count-up has finished.
                            startEntranceAnimation();
                        }
                    });
                    countAnimation.start();
                }
            }
        });

        // These run once per onCreate, before any animation, because the animations wait for
        // layout.
        EventTracker.logEvent("Clean_DoneAnimation_Viewed");
        ResultNotifier.showDonePage();
    }

    /**
     * Animates the three circles together. Each one moves from 30dp above its place to 0 over
     * 1200ms with linear timing, fades its drawable from alpha 0 to 255 and rotates from 0 to 180
     * degrees. Start delays of 0, 200 and 400ms stagger them, so the whole set ends after 1600ms.
     * When the set ends, it starts the fade-out and the hand-off, or just finishes if the activity
     * has been stopped.
     */
    void startEntranceAnimation() {
        ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
        valueAnimator1.setDuration(1200).setInterpolator(new LinearInterpolator());
        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleIcon1.getDrawable().setAlpha((int) (255 * animation.getAnimatedFraction()));
                circleIcon1.setTranslationY((Float) animation.getAnimatedValue());
                circleIcon1.setRotation(180 * animation.getAnimatedFraction());
            }
        });
        ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
        valueAnimator2.setDuration(1200).setInterpolator(new LinearInterpolator());
        valueAnimator2.setStartDelay(200);
        valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleIcon2.getDrawable().setAlpha((int) (255 * animation.getAnimatedFraction()));
                circleIcon2.setTranslationY((Float) animation.getAnimatedValue());
                circleIcon2.setRotation(180 * animation.getAnimatedFraction());
            }
        });
        ValueAnimator valueAnimator3 = ValueAnimator.ofFloat(-BitmapUtils.dpToPx(30), 0);
        valueAnimator3.setDuration(1200).setInterpolator(new LinearInterpolator());
        valueAnimator3.setStartDelay(400);
        valueAnimator3.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                circleIcon3.getDrawable().setAlpha((int) (255 * animation.getAnimatedFraction()));
                circleIcon3.setTranslationY((Float) animation.getAnimatedValue());
                circleIcon3.setRotation(180 * animation.getAnimatedFraction());
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator1, valueAnimator2, valueAnimator3);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // If the activity was stopped before the circles finished, it finishes without
                // opening the next page.
                if (resumed) {
                    final SpannableString junkSizeString;
                    String title = null;
                    CharSequence description = null;
                    // This is the same test as in onCreate, and it chooses which title and
                    // description are passed on. Both parts of the size use the colour from
                    // R.attr.a_, while the size spans match the count-up.
                    if (junkSize != 0 && getIntent().getBooleanExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", false)) {
                        final FormattedSize fileSize = new FormattedSize(JunkCleanStore.getLastCleanJunkSize());
                        junkSizeString = new SpannableString(fileSize.value + " " + fileSize.unit);
                        description = junkSizeString;
                        junkSizeString.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(CleanResultActivity.this, R.attr.a_)), fileSize.value.length(), junkSizeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        junkSizeString.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(CleanResultActivity.this, R.attr.a_)), 0, fileSize.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        junkSizeString.setSpan(largeSizeSpan, fileSize.value.length(), junkSizeString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        junkSizeString.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        title = getString(R.string.e4);
                    } else {
                        junkSizeString = null;
                        title = getString(R.string.h0);
                        description = null;
                    }

                    // The anonymous listener below can capture only final or effectively final
                    // locals, and title and description are reassigned above, so they are copied
                    // into final locals here.
                    final String finalTitle = title;
                    final CharSequence finalDescription = description;

                    // Fade out the content, then open the done page
                    ValueAnimator bgAnimator = ValueAnimator.ofFloat(1f, 0f);
                    bgAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            bottomView.setAlpha((Float)animation.getAnimatedValue());
                        }
                    });

                    bgAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // resumed is checked again because the user may leave during the fade.
                            // The activity finishes either way, with the same animation resource
                            // used for both parts of the transition.
                            if (resumed) {
                                EventTracker2.logTopicEvent("topic-1521807683817-103","junk_done_start");
                                ResultNotifier.startPromoteActivity3(CleanResultActivity.this, "JunkClean", getString(R.string.fd), finalDescription, finalTitle);
                            }
                            finish();
                            overridePendingTransition(R.anim.y, R.anim.y);
                        }
                    });
                    bgAnimator.start();
                } else {
                    finish();
                }
            }
        });
        animatorSet.start();
        Drawable drawable1 = circleIcon1.getDrawable();
        ((Animatable) drawable1).start();
        Drawable drawable2 = circleIcon2.getDrawable();
        ((Animatable) drawable2).start();
        Drawable drawable3 = circleIcon3.getDrawable();
        ((Animatable) drawable3).start();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up finishes the activity, and the item still goes on to the superclass, whose result
            // is returned.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here, not in onResume, so the flag covers the whole time the activity is visible.
        resumed = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared on stop, so animations that end while the activity is in the background do not
        // open the next page.
        resumed = false;
    }
}
