/*
 * Shows the result of a junk scan, animates a cleaning sequence, and records the clean. onCreate
 * reads the total and the per-category sizes from the shared JunkScanManager result. After the
 * first layout it fades the screen in, starts the bottom button and, 160 ms later, slides in the
 * breakdown rows while the total shrinks and moves. When the button reports onFinished, the rows
 * slide out, the total returns to its place, and, if the activity is still started, a scan-circle
 * animation, a size count-down and the clean records run. Finishing leads to CleanResultActivity.
 * Handler posts, the circle and the button animations are all stopped through releaseResources,
 * and isStarted, which onStart and onStop keep, decides at two points whether the sequence may go
 * on.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.FormattedSize;

import java.util.ArrayList;
import java.util.List;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.JunkCleanRecorder;
import com.solvivan.rocketclean.JunkCleanStore;
import com.solvivan.rocketclean.JunkScanManager;
import com.solvivan.rocketclean.ScanResult;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.module.junkclean.view.BottomButton;
import com.bridazo.test.module.junkclean.view.ScanCircleProgressView;

/**
 * Nearly all state lives in fields, because the nested animator callbacks created in onCreate read
 * and write it long after onCreate returns.
 */
public class JunkScanResultActivity extends ToolbarBaseActivity {

    /**
     * Root view that is faded in and watched for its first layout, so that view positions are
     * known before any offsets are measured.
     */
    private View contentView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mn;
    }

    /**
     * Circle animation shown only during the clean phase; its ScanFinishListener starts the final
     * result fade.
     */
    ScanCircleProgressView scanCircleView;
    BottomButton bottomButton;
    TextView totalSizeText, statusText, firstSizeText, secondSizeText, thirdSizeText, resultText;
    View firstRow, secondRow, thirdRow;
    ImageView backgroundImage;
    /**
     * The two size spans are built once, in the constructor, and reused for the first total text
     * and for every count-down frame.
     */
    AbsoluteSizeSpan smallSizeSpan;
    AbsoluteSizeSpan largeSizeSpan;
    ForegroundColorSpan primaryColorSpan;
    ForegroundColorSpan accentColorSpan;
    /**
     * Total junk size, read once in onCreate from the scan summary. The display, the count-down,
     * the result string and every store write use this one value.
     */
    long junkSize;
    /**
     * True between onStart and onStop. It is checked when the total finishes scaling back and
     * again when the result fades out, so a stopped activity skips the clean or the navigation.
     */
    boolean isStarted;
    /**
     * Measured in the delayed reveal runnable once layout is done. The reverse animation in
     * onFinished reads them again, so both directions cover the same distances.
     */
    float verticalOffset, horizontalOffset;

    /**
     * Runs the 160 ms reveal step and the 200 ms post-circle step; releaseResources clears both.
     */
    Handler handler = new Handler();

    /**
     * Dimensions R.dimen.a8 and R.dimen.a9 become absolute text sizes; a8 also serves as the base
     * of the total text's scale ratio.
     */
    public JunkScanResultActivity() {
        largeSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimension(R.dimen.a8));
        smallSizeSpan = new AbsoluteSizeSpan((int) BitmapUtils.getDimension(R.dimen.a9));
    }

    /**
     * Removes every pending handler post, the 160 ms and 200 ms steps among them, so a delayed
     * step cannot run on a finished screen. It also stops the circle animation and cancels the
     * button animations. Back, home, onDestroy and the not-started branch all call it.
     */
    final void releaseResources() {
        handler.removeCallbacksAndMessages(null);
        scanCircleView.stopAnimation();
        bottomButton.cancelAnimations();
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the release step then stops pending work.
        super.onBackPressed();
        releaseResources();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before any findViewById below.
        setContentView(R.layout.f8);

        // The number part of the total is drawn in the theme attribute R.attr.av colour and the
        // unit part in the theme's primary text colour.
        primaryColorSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, android.R.attr.textColorPrimary));
        accentColorSpan = new ForegroundColorSpan(ThemeColors.getThemeColor(this, R.attr.av));

        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));
        setSupportActionBar(toolbar);
        // Up navigation is handled in onOptionsItemSelected, which releases resources before
        // finishing.
        getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        scanCircleView = findViewById(R.id.fv);
        bottomButton = findViewById(R.id.g7);
        // Starts unclickable. setOnClickListener, called after the reveal ends, makes a View
        // clickable again, so taps are ignored until then. The click handler and onFinished switch
        // it off once more.
        bottomButton.setClickable(false);
        firstSizeText = findViewById(R.id.g0);
        secondSizeText = findViewById(R.id.g3);
        thirdSizeText = findViewById(R.id.g6);
        totalSizeText = findViewById(R.id.fw);
        statusText = findViewById(R.id.fx);
        resultText = findViewById(R.id.g9);
        firstRow = findViewById(R.id.fy);
        secondRow = findViewById(R.id.g1);
        thirdRow = findViewById(R.id.g4);

        // The theme attribute R.attr.am is resolved to a colour that tints the drawable's bitmap
        // for the background image, which is faded in only at the end of the clean.
        TypedValue themeColor = new TypedValue();
        getTheme().resolveAttribute(R.attr.am, themeColor, true);
        int color = themeColor.data;
        Bitmap bitmap = BitmapUtils.tint(BitmapUtils.toBitmap(getResources().getDrawable(R.drawable.cs)), color);
        backgroundImage = findViewById(R.id.g8);
        backgroundImage.setImageBitmap(bitmap);

        contentView = findViewById(R.id.status_bar_root);

        // Captured once. Later clean calls mark the shared result stale, so this value is not read
        // again.
        junkSize = JunkScanManager.getInstance().result.getSummary().totalSize();
        FormattedSize fileSize = new FormattedSize(junkSize);

        // For a FormattedSize of value "12.5" and unit "MB", the text is "12.5 MB". Range 0–4 (the
        // number) gets the accent colour and the a9 size. Range 4–7 (the space and unit) gets the
        // primary colour and the a8 size. The count-down frames build the same layout.
        SpannableString largeSpan = new SpannableString(fileSize.value + " " + fileSize.unit);
        largeSpan.setSpan(primaryColorSpan, fileSize.value.length(), largeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        largeSpan.setSpan(accentColorSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        largeSpan.setSpan(largeSizeSpan, fileSize.value.length(), largeSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        largeSpan.setSpan(smallSizeSpan, 0, fileSize.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalSizeText.setText(largeSpan);

        // On API 23 and later, the image R.id.g2 gets a vector drawable and the text R.id.a14 gets
        // another string. Older versions keep what the layout defines.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ((ImageView) findViewById(R.id.g2)).setImageDrawable(VectorDrawableCompat.create(getResources(), R.drawable.ny, null));
            ((TextView)findViewById(R.id.a14)).setText(R.string.xy);
        }

        // Waits for the first layout, because the reveal measures getTop of the circle, status and
        // first row, and those are 0 before layout.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself at once, so the sequence starts only once. Before
                // API 16 only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // A 375 ms fade-in; the button and the delayed reveal are set up only once it
                // ends.
                contentView.animate().alpha(1.0f).setDuration(375).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animation) {
                        // The circle stays hidden until the clean phase fades it back in with
                        // circleFadeIn.
                        scanCircleView.setVisibility(View.INVISIBLE);
                        bottomButton.startAnimation();
                        // onFinished is the only entry to the clean sequence. It undoes the
                        // reveal: the rows leave and the total scales back, and then cleaning runs
                        // if the activity is still started.
                        bottomButton.setListener(new BottomButton.ClickListener() {
                            @Override
                            public final void onFinished() {
                                bottomButton.setClickable(false);
                                // Runs the reveal's scale in reverse: from the gm/a8 ratio the
                                // reveal ended at, back to 1. It has a 920 ms delay and a 360 ms
                                // duration, counted from when the row set starts.
                                final ValueAnimator totalSizeScale = ValueAnimator.ofFloat(BitmapUtils.getDimension(R.dimen.gm) / BitmapUtils.getDimension(R.dimen.a8), 1.0f);
                                totalSizeScale.setDuration(360).setStartDelay(920);
                                totalSizeScale.setInterpolator(new FastOutSlowInInterpolator());
                                totalSizeScale.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // If the activity was stopped during the exit animation,
                                        // it finishes here without cleaning and writes no records.
                                        if (!isStarted) {
                                            releaseResources();
                                            JunkScanResultActivity.this.finish();
                                        } else {
                                            // The finish listener is set before startAnimation, so
                                            // the circle's end callback is never missed.
                                            scanCircleView.setListener(new ScanCircleProgressView.ScanFinishListener() {
                                                @Override
                                                public final void onFinish() {
                                                    // A 200 ms pause after the circle finishes, before
                                                    // the result appears. releaseResources removes this
                                                    // post if the activity is left first.
                                                    handler.postDelayed(new Runnable() {
                                                        @Override
                                                        public final void run() {
                                                            ObjectAnimator circleFadeOut = ObjectAnimator.ofFloat(scanCircleView, "alpha", 1.0f, 0.0f);
                                                            circleFadeOut.setDuration(150).addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public final void onAnimationEnd(Animator animation) {
                                                                    scanCircleView.setVisibility(View.INVISIBLE);
                                                                }
                                                            });
                                                            circleFadeOut.start();
                                                            // The total, status and button fade over the same
                                                            // 150 ms as the circle, clearing the screen for the
                                                            // result text.
                                                            totalSizeText.animate().alpha(0.0f).setDuration(150).start();
                                                            statusText.animate().alpha(0.0f).setDuration(150).start();
                                                            bottomButton.animate().alpha(0.0f).setDuration(150).start();
                                                            // The result string is formatted with the full
                                                            // junkSize, not the counted-down value that is now
                                                            // 0.
                                                            resultText.setText(getString(R.string.e5, new FormattedSize(junkSize).text));
                                                            // From a 100 ms delay, the result text and
                                                            // background fade in over 225 ms while rising 20 dp.
                                                            // They are fully shown at about 325 ms.
                                                            resultText.animate().alpha(1.0f).translationY(-BitmapUtils.dpToPx(20)).setDuration(225).setStartDelay(100).start();
                                                            backgroundImage.animate().alpha(1.0f).translationY(-BitmapUtils.dpToPx(20)).setDuration(225).setStartDelay(100).start();

                                                            // One animator fades both views from 1 to 0 between
                                                            // 850 and 1075 ms after this runnable starts, so the
                                                            // result stays fully visible for about half a
                                                            // second.
                                                            ValueAnimator resultFadeOut = ValueAnimator.ofFloat(1.0f, 0.0f);
                                                            resultFadeOut.setStartDelay(850);
                                                            resultFadeOut.setDuration(225).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                                @Override
                                                                public final void onAnimationUpdate(ValueAnimator animation) {
                                                                    resultText.setAlpha((Float) animation.getAnimatedValue());
                                                                    backgroundImage.setAlpha(((Float) animation.getAnimatedValue()).floatValue());
                                                                }
                                                            });
                                                            resultFadeOut.addListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public final void onAnimationEnd(Animator animation) {
                                                                    // Second visibility check. The broadcast and
                                                                    // CleanResultActivity start only while started, but
                                                                    // the activity finishes either way.
                                                                    if (isStarted) {
                                                                        Intent intent = new Intent("notification_toggle_ACTION_JUNK_CLEANED");
                                                                        // Setting the package limits delivery of the
                                                                        // broadcast to receivers in this app's own package.
                                                                        intent.setPackage(AppContext.getContext().getPackageName());
                                                                        sendBroadcast(intent);
                                                                        startActivity(new Intent(JunkScanResultActivity.this, CleanResultActivity.class)
                                                                                .putExtra("EXTRA_FROM_JUNK_CLEAN_ACTIVITY", true));
                                                                        // The same animation resource is passed for both the
                                                                        // enter and exit transitions.
                                                                        overridePendingTransition(R.anim.y, R.anim.y);
                                                                    }
                                                                    JunkScanResultActivity.this.finish();
                                                                }
                                                            });
                                                            resultFadeOut.start();
                                                        }
                                                    }, 200);
                                                }
                                            });
                                            // The circle's own animation runs while the alpha
                                            // animators fade it in.
                                            scanCircleView.startAnimation();
                                            scanCircleView.animate().alpha(1.0f).setDuration(225);
                                            // Fades from 0 to 1 over 225 ms and makes the view
                                            // VISIBLE when it starts, undoing the INVISIBLE set
                                            // after the first fade-in.
                                            ObjectAnimator circleFadeIn = ObjectAnimator.ofFloat(scanCircleView, "alpha", 0.0f, 1.0f);
                                            circleFadeIn.setDuration(225).addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationStart(Animator animation) {
                                                    scanCircleView.setVisibility(View.VISIBLE);
                                                }
                                            });
                                            circleFadeIn.start();

                                            // Count the shown junk size down to zero while cleaning
                                            ValueAnimator sizeCountDown = ValueAnimator.ofFloat(junkSize, 0.0f);
                                            // Linear over 1500 ms, so the shown size falls at a
                                            // steady rate. With junkSize at 200 MB, about 100 MB
                                            // shows at 750 ms.
                                            sizeCountDown.setDuration(1500).setInterpolator(new LinearInterpolator());
                                            sizeCountDown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                                @Override
                                                public final void onAnimationUpdate(ValueAnimator animation) {
                                                    // Each frame casts the animated float back to a long
                                                    // byte count and formats it again.
                                                    FormattedSize remaining = new FormattedSize((long) ((Float) animation.getAnimatedValue()).floatValue());
                                                    SpannableString remainingSpan = new SpannableString(remaining.value + " " + remaining.unit);
                                                    remainingSpan.setSpan(primaryColorSpan, remaining.value.length(), remainingSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    remainingSpan.setSpan(accentColorSpan, 0, remaining.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    remainingSpan.setSpan(largeSizeSpan, remaining.value.length(), remainingSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    remainingSpan.setSpan(smallSizeSpan, 0, remaining.value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                    totalSizeText.setText(remainingSpan);
                                                }
                                            });
                                            sizeCountDown.start();

                                            // Fades the status out over 195 ms, swaps in string e6
                                            // at the end, then fades it back in over 195 ms.
                                            ObjectAnimator statusFadeOut = ObjectAnimator.ofFloat(statusText, "alpha", 1.0f, 0.0f);
                                            statusFadeOut.setDuration(195).addListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public final void onAnimationEnd(Animator animation) {
                                                    statusText.setText(getString(R.string.e6));
                                                    ObjectAnimator.ofFloat(statusText, "alpha", 0.0f, 1.0f).setDuration(195).start();
                                                }
                                            });
                                            statusFadeOut.start();

                                            // The breakdown and clean counters are written as soon
                                            // as the clean sequence starts, not when it ends.
                                            // Stopping the activity mid-animation does not undo
                                            // them.
                                            // Each clean call marks the shared result stale,
                                            // which empties its lists, so they are copied first.
                                            ScanResult result = JunkScanManager.getInstance().result;
                                            List<HSAppJunkCache> appJunk = new ArrayList<>(result.appJunkCaches);
                                            List<HSAppSysCache> systemJunk = new ArrayList<>(result.systemCaches);
                                            List<HSAppMemory> memoryJunk = new ArrayList<>(result.memoryApps);
                                            List<HSPathFileCache> adJunk = new ArrayList<>(result.pathFileCaches);
                                            JunkCleanRecorder.addAppJunk(appJunk);
                                            JunkCleanRecorder.addSystemJunk(systemJunk);
                                            JunkCleanRecorder.addMemoryJunk(memoryJunk);
                                            JunkCleanRecorder.addPathJunk(adJunk);
                                            // All store writes use the junkSize read in onCreate.
                                            // The running total grows by that amount, and the
                                            // clean count rises by one each time this branch runs.
                                            JunkCleanStore.setLastCleanJunkSize(junkSize);
                                            JunkCleanStore.saveRealCleanTime();
                                            JunkCleanStore.setCleanValidInCurrentSession(true);
                                            JunkCleanStore.setRealCleanInCurrentSession(true);
                                            JunkCleanStore.addTotalCleanedJunkSize(junkSize);
                                            JunkCleanStore.incrementCleanCount();
                                        }
                                    }
                                });
                                totalSizeScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        // Since the start value is the gm/a8 ratio and the end
                                        // value is 1, the text grows back to its natural size.
                                        totalSizeText.setScaleX((Float) animation.getAnimatedValue());
                                        totalSizeText.setScaleY((Float) animation.getAnimatedValue());
                                        // The factor (1 - fraction) starts at the full
                                        // verticalOffset, where the reveal left both texts, and
                                        // reaches 0 at the end.
                                        totalSizeText.setTranslationY(verticalOffset * (1.0f - animation.getAnimatedFraction()));
                                        statusText.setTranslationY(verticalOffset * (1.0f - animation.getAnimatedFraction()));
                                    }
                                });

                                // horizontalOffset is minus 200 dp, so 0 to -horizontalOffset
                                // moves each row 200 dp toward positive x while its alpha falls
                                // from 1 to 0.
                                final ValueAnimator thirdRowMove = ValueAnimator.ofFloat(0, -horizontalOffset);
                                // The rows are staggered: the first starts at 0 ms, the second at
                                // 200 ms and this one at 400 ms. The last one finishes at 760 ms.
                                thirdRowMove.setDuration(360).setStartDelay(400);
                                thirdRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        thirdRow.setTranslationX((Float) animation.getAnimatedValue());
                                        thirdRow.setAlpha(1.0f - animation.getAnimatedFraction());
                                    }
                                });
                                thirdRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // INVISIBLE keeps each row's space in the layout, so the
                                        // other views do not shift.
                                        thirdRow.setVisibility(View.INVISIBLE);
                                    }
                                });

                                final ValueAnimator secondRowMove = ValueAnimator.ofFloat(0, -horizontalOffset);
                                secondRowMove.setDuration(360).setStartDelay(200);
                                secondRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        secondRow.setTranslationX((Float) animation.getAnimatedValue());
                                        secondRow.setAlpha(1.0f - animation.getAnimatedFraction());
                                    }
                                });
                                secondRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        secondRow.setVisibility(View.INVISIBLE);
                                    }
                                });
                                final ValueAnimator firstRowMove = ValueAnimator.ofFloat(0, -horizontalOffset);
                                firstRowMove.setDuration(360);
                                firstRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        firstRow.setTranslationX((Float) animation.getAnimatedValue());
                                        firstRow.setAlpha(1.0f - animation.getAnimatedFraction());
                                    }
                                });
                                firstRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        firstRow.setVisibility(View.INVISIBLE);
                                    }
                                });

                                AnimatorSet combinedAnimatorSet = new AnimatorSet();
                                // An interpolator set on an AnimatorSet is applied to every child,
                                // so all three rows share this one interpolator.
                                combinedAnimatorSet.setInterpolator(new FastOutLinearInInterpolator());
                                combinedAnimatorSet.playTogether(firstRowMove, secondRowMove, thirdRowMove);
                                combinedAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        // Starting from the set's onAnimationStart means
                                        // totalSizeScale's 920 ms delay counts from the set start.
                                        // The total then scales back between 920 and 1280 ms,
                                        // after the last row leaves at 760 ms.
                                        totalSizeScale.start();
                                    }
                                });
                                combinedAnimatorSet.start();
                            }
                        });

                        handler.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                // The result is read again here for the three category sizes:
                                // system in the first row, app in the second, ad in the third.
                                ScanResult result = JunkScanManager.getInstance().result;
                                FormattedSize systemJunk = new FormattedSize(result.getSummary().systemJunkSize);
                                firstSizeText.setText(systemJunk.value + " " + systemJunk.unit);
                                FormattedSize appJunk = new FormattedSize(result.getSummary().appJunkSize);
                                secondSizeText.setText(appJunk.value + " " + appJunk.unit);
                                FormattedSize advJunk = new FormattedSize(result.getSummary().adJunkSize);
                                thirdSizeText.setText(advJunk.value + " " + advJunk.unit);

                                // A worked example: circle top 50, status top 240, first row top
                                // 180, gk 24 gives -(50 + 240 - 180 + 24) = -134. The total and
                                // status texts then end 134 px up from their layout places.
                                verticalOffset = -(scanCircleView.getTop() + statusText.getTop() - firstRow.getTop() + BitmapUtils.getDimension(R.dimen.gk));
                                // Negative, so the rows come in from the negative-x side, and the
                                // reverse animation sends them out the other way.
                                horizontalOffset = -BitmapUtils.dpToPx(200);

                                // Shrinks the total from 1 to gm/a8. With a gm of 24 and an a8 of
                                // 48, it ends at half size. The reverse animation in onFinished
                                // starts from this same ratio.
                                final ValueAnimator totalSizeScale = ValueAnimator.ofFloat(1, BitmapUtils.getDimension(R.dimen.gm) / BitmapUtils.getDimension(R.dimen.a8));
                                totalSizeScale.setDuration(480).setInterpolator(new FastOutSlowInInterpolator());
                                totalSizeScale.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        totalSizeText.setScaleX((Float) animation.getAnimatedValue());
                                        totalSizeText.setScaleY((Float) animation.getAnimatedValue());
                                        // Translation scales with the fraction, so both texts
                                        // reach the full verticalOffset when the reveal ends.
                                        totalSizeText.setTranslationY(verticalOffset * animation.getAnimatedFraction());
                                        statusText.setTranslationY(verticalOffset * animation.getAnimatedFraction());
                                    }
                                });

                                final ValueAnimator thirdRowMove = ValueAnimator.ofFloat(horizontalOffset, 0);
                                thirdRowMove.setDuration(480).setInterpolator(new FastOutSlowInInterpolator());
                                thirdRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        thirdRow.setTranslationX((Float) animation.getAnimatedValue());
                                        // Alpha follows the fraction, so each row fades in from 0
                                        // to 1 as it slides in from horizontalOffset to 0.
                                        thirdRow.setAlpha(animation.getAnimatedFraction());
                                    }
                                });
                                thirdRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        thirdRow.setVisibility(View.VISIBLE);
                                    }
                                });
                                final ValueAnimator secondRowMove = ValueAnimator.ofFloat(horizontalOffset, 0);
                                secondRowMove.setDuration(480).setInterpolator(new FastOutSlowInInterpolator());
                                // The rows come in staggered: the third at 0 ms, the second at 80
                                // ms and the first at 160 ms, each over 480 ms. The whole set ends
                                // at 640 ms.
                                secondRowMove.setStartDelay(80);
                                secondRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        secondRow.setTranslationX((Float) animation.getAnimatedValue());
                                        secondRow.setAlpha(animation.getAnimatedFraction());
                                    }
                                });
                                secondRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        secondRow.setVisibility(View.VISIBLE);
                                    }
                                });
                                final ValueAnimator firstRowMove = ValueAnimator.ofFloat(horizontalOffset, 0);
                                firstRowMove.setDuration(480).setInterpolator(new FastOutSlowInInterpolator());
                                firstRowMove.setStartDelay(160);
                                firstRowMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public final void onAnimationUpdate(ValueAnimator animation) {
                                        firstRow.setTranslationX((Float) animation.getAnimatedValue());
                                        firstRow.setAlpha(animation.getAnimatedFraction());
                                    }
                                });
                                firstRowMove.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationStart(Animator animation) {
                                        firstRow.setVisibility(View.VISIBLE);
                                    }
                                });

                                AnimatorSet combinedAnimatorSet = new AnimatorSet();
                                // The shrink and the three row slides run together; the set ends
                                // when the last of them ends.
                                combinedAnimatorSet.playTogether(totalSizeScale, firstRowMove, secondRowMove, thirdRowMove);
                                combinedAnimatorSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public final void onAnimationEnd(Animator animation) {
                                        // The button becomes tappable only after every reveal
                                        // animation ends.
                                        bottomButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public final void onClick(View v) {
                                                // The click disables the button, sets finishOnRepeat
                                                // and logs the event. The clean sequence itself
                                                // starts only from onFinished.
                                                bottomButton.setClickable(false);
                                                bottomButton.finishOnRepeat = true;
                                                EventTracker.logEvent("Clean_DetailPage_BtnClean_Clicked");
                                            }
                                        });
                                    }
                                });
                                combinedAnimatorSet.start();

                                // These events are logged when the reveal starts, not when it
                                // ends.
                                EventTracker.logEvent("Clean_DetailAnimation_Viewed");
                                EventTracker2.logTopicEvent("topic-1521807683817-103", "detail_view");
                            }
                        }, 160);
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clears posts and stops animations that may still be pending when the activity is
        // destroyed.
        super.onDestroy();
        releaseResources();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Home releases resources and finishes, and the item is then still passed to super.
        switch (item.getItemId()) {
        case android.R.id.home:
            releaseResources();
            finish();
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the pending animation callbacks continue into the clean and navigation steps.
        isStarted = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once stopped, the next isStarted check finishes the activity instead of cleaning or
        // opening CleanResultActivity.
        isStarted = false;
    }
}
