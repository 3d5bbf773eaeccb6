/*
 * Shows a list of PromoteItem entries picked by an entrance type from the intent. The header
 * image, title and sub label come from the same intent. 300 ms after creation, the header shrinks
 * to its collapsed height while fading in, and the list's top spacing animates down. Once that
 * header animation ends, scrolling the app bar fades the header along with it. The item with
 * source 7 can send the user to the usage access settings, using a poll-and-timeout pair on a
 * shared handler, and marks the screen to finish when the user returns. The time spent on the page
 * is logged in seconds when it is destroyed.
 */
package com.bridazo.test.module.promote.promotelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.GuideOverlayManager;
import com.solvivan.rocketclean.AppLockUsageHelper;
import com.solvivan.rocketclean.PermissionChecker;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.module.setting.SettingsHelper;

import java.util.List;

public class PromoteListActivity extends ToolbarBaseActivity {

    /**
     * These views are looked up in onCreate and read later by the offset listener and by the
     * delayed header animation.
     */
    AppBarLayout appBarLayout;
    LinearLayout headerLayout;
    RecyclerView recyclerView;

    /**
     * Set when source 7 sends the user to settings, so that onResume finishes the screen on
     * return.
     */
    private boolean shouldFinishOnResume;

    /**
     * Shared with the spacing animator, which rewrites its two spacings on every frame.
     */
    SpacingDecoration decoration;

    /**
     * Set at the end of onCreate. onDestroy turns the elapsed time into whole seconds.
     */
    private long startTimeMillis;

    private Handler handler = new Handler();

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bzb_promote_list);
        shouldFinishOnResume = false;

        PromoteHelper.onListPageShown();

        StatusBarUtils.setStatusBarColor(this, ThemeColors.getThemeColor(this, R.attr.bzb_statusBarColor));

        Intent intentParams = getIntent();
        // Defaults to 0, which shows the same header image as 1. Values outside 0 to 5 keep the
        // image from the layout. The same value also selects the list items.
        int listType = intentParams.getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", 0);
        String toolBarTitle = intentParams.getStringExtra("EXTRA_KEY_TOOL_BAR_TITLE");
        CharSequence headerLabel = intentParams.getCharSequenceExtra("EXTRA_KEY_HEADER_LABEL");
        CharSequence headerSubLabel = intentParams.getCharSequenceExtra("EXTRA_KEY_HEADER_SUB_LABEL");

        // init toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.is);
        toolbar.setTitle(toolBarTitle);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // header image
        AppCompatImageView imageView = (AppCompatImageView) findViewById(R.id.ip);
        switch (listType) {
            case 0:
            case 1:
                imageView.setImageResource(R.drawable.bzb_feature_boost);
                break;
            case 2:
                imageView.setImageResource(R.drawable.bzb_feature_junk);
                break;
            case 3:
                imageView.setImageResource(R.drawable.bzb_feature_cpu);
                break;
            case 4:
                imageView.setImageResource(R.drawable.bzb_feature_battery);
                break;
            case 5:
                imageView.setImageResource(R.drawable.bzb_feature_auto_boost);
                break;
            default:
                break;
        }

        // header label & sub label
        TextView subLabelTV = (TextView) findViewById(R.id.ir);
        // A null or empty label hides its view instead of showing blank text.
        if (TextUtils.isEmpty(headerSubLabel)) {
            subLabelTV.setVisibility(View.GONE);
        } else {
            subLabelTV.setText(headerSubLabel);
        }
        TextView titleTV = (TextView) findViewById(R.id.iq);
        if (TextUtils.isEmpty(headerLabel)) {
            titleTV.setVisibility(View.GONE);
            // With no title, the sub label is forced fully opaque, whatever alpha the layout gave
            // it.
            subLabelTV.setAlpha(1f);
        } else {
            titleTV.setText(headerLabel);
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.in);
        headerLayout = (LinearLayout) findViewById(R.id.io);
        recyclerView = (RecyclerView) findViewById(R.id.it);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        int startSpacing = getResources().getDimensionPixelSize(R.dimen.bzb_promote_list_spacing_start);
        int endSpacing = getResources().getDimensionPixelSize(R.dimen.bzb_promote_list_spacing_end);
        decoration = new SpacingDecoration(startSpacing, endSpacing);
        recyclerView.addItemDecoration(decoration);
        PromoteItemProvider.getInstance();
        List<PromoteItem> moduleItemList = PromoteItemProvider.getItems(listType);
        PromoteListAdapter.OnItemClickListener moduleItemClickListener = new PromoteListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int source) {
                // Source 7 without usage access opens settings and starts polling. If access is
                // already granted, it falls through to default, so it finishes like every other
                // source.
                switch (source) {
                    case 7: {
                        if (!PermissionChecker.hasUsageAccess()) {
                            AppLockUsageHelper.openUsageAccessSettings(PromoteListActivity.this);
                            GuideOverlayManager.getInstance().showGuideOverlay(AppContext.getContext(), getString(R.string.kg, getString(R.string.cg)), 1001);
                            // Clearing both runnables first keeps repeated taps from running two
                            // polling chains.
                            handler.removeCallbacks(boostCheckRunnable);
                            handler.removeCallbacks(timeoutRunnable);
                            handler.postDelayed(boostCheckRunnable, 200);
                            handler.postDelayed(timeoutRunnable, 10000);
                            // Makes the next onResume, after the user returns from settings, close
                            // this screen.
                            shouldFinishOnResume = true;
                            break;
                        }
                    }
                    default:
                        finish();
                        break;
                }
            }
        };
        PromoteListAdapter adapter = new PromoteListAdapter(this, moduleItemList, moduleItemClickListener);
        recyclerView.setAdapter(adapter);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Ignored until the entrance animation ends, so the two never set the header alpha
                // at the same time.
                if (headerAnimationFinished) {
                    // verticalOffset runs from 0 when fully expanded to minus the total scroll
                    // range when fully collapsed, so progress goes from 1 to 0. For example, an
                    // offset of -100 with a range of 200 gives 0.5, and squaring makes the alpha
                    // 0.25, so the header fades faster than it scrolls.
                    float progress = 1 + (float) verticalOffset / appBarLayout.getTotalScrollRange();
                    headerLayout.setAlpha(progress * progress);
                }
            }
        });
        // animation
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                final ViewGroup.LayoutParams lp = appBarLayout.getLayoutParams();
                // Read when this runs rather than in onCreate, where a view that has not been laid
                // out yet reports a height of 0.
                final int originalHeight = appBarLayout.getHeight();
                final int finalHeight = getResources().getDimensionPixelSize(R.dimen.bzb_promote_list_header_collapsed);
                ValueAnimator headerAnimator = ValueAnimator.ofFloat(0, 1);
                headerAnimator.setDuration(300);
                headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        headerLayout.setAlpha(value);
                        // The height moves with the animated value from originalHeight to
                        // finalHeight. For example, going from 600 to 200 px, a value of 0.5 gives
                        // 400.
                        lp.height = (int) (originalHeight - value * (originalHeight - finalHeight));
                        // The LayoutParams object is edited in place, so requestLayout is needed
                        // for the new height to take effect.
                        appBarLayout.requestLayout();
                    }
                });
                headerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // From this point the offset listener controls the header alpha.
                        headerAnimationFinished = true;
                    }
                });
                headerAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                headerAnimator.start();

                // Captured once, because the update listener below overwrites the decoration's
                // fields on every frame.
                final int startSpacing = decoration.startSpacing;
                final int endSpacing = decoration.endSpacing;
                ValueAnimator itemsAnimator = ValueAnimator.ofFloat(1, 0);
                itemsAnimator.setDuration(400);
                itemsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float distance = startSpacing - endSpacing;
                        // The value runs from 1 down to 0, so deltaSpacing shrinks from the full
                        // start-to-end gap down to 0. At the end, both spacings equal endSpacing.
                        int deltaSpacing = (int) ((Float) animation.getAnimatedValue() * distance);
                        decoration.startSpacing = endSpacing + deltaSpacing * 10;
                        decoration.endSpacing = endSpacing + deltaSpacing;
                        // RecyclerView caches item offsets, so they have to be invalidated for the
                        // new spacings to be applied.
                        recyclerView.invalidateItemDecorations();
                    }
                });
                itemsAnimator.setInterpolator(new android.support.v4.view.animation.FastOutLinearInInterpolator());
                itemsAnimator.start();
            }
        }, 300);

        startTimeMillis = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(boostCheckRunnable);
        handler.removeCallbacks(timeoutRunnable);
        // Integer division truncates, so a stay of 4999 ms is logged as 4.
        long stayTimeSeconds = (System.currentTimeMillis() - startTimeMillis) / 1000;
        EventTracker.logEvent("DonePage_StayTime", "StayTime", String.valueOf(stayTimeSeconds));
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
        // Any return to this screen, from settings or elsewhere, ends the polling before the
        // finish check.
        handler.removeCallbacks(boostCheckRunnable);
        handler.removeCallbacks(timeoutRunnable);
        if (shouldFinishOnResume) {
            finish();
        }
    }

    // Top offset shrinks linearly from startSpacing to endSpacing along the list.
    final class SpacingDecoration extends RecyclerView.ItemDecoration {

        int startSpacing;
        int endSpacing;
        /**
         * Always all zeros. Copying it first resets every side, so only the last item gets a
         * bottom offset.
         */
        private final Rect tmpRect = new Rect(0, 0, 0, 0);

        SpacingDecoration(int startSpacing, int endSpacing) {
            this.startSpacing = startSpacing;
            this.endSpacing = endSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.set(tmpRect);
            // The top offset grows with adapter position, from endSpacing at the first item toward
            // startSpacing. For example, start 40, end 10 and 4 items give offsets of 10, 17, 25
            // and 32 (32.5 truncated).
            outRect.top = (int) ((float) parent.getChildAdapterPosition(view) / parent.getAdapter().getItemCount() * (startSpacing - endSpacing) + endSpacing);
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                // Only the last item gets a bottom offset, and it equals endSpacing.
                outRect.bottom = endSpacing;
            }
        }
    }

    /**
     * Written by the header animator's end callback and read by the offset listener. Both run on
     * the main thread.
     */
    boolean headerAnimationFinished;

    // Polls until the permission is granted, then brings the main screen back.
    private Runnable boostCheckRunnable = new Runnable() {
        @Override
        public void run() {
            // A finishing screen ends the chain here, because nothing reposts the check.
            if (PromoteListActivity.this.isFinishing()) {
                return;
            }
            if (PermissionChecker.hasUsageAccess()) {
                SettingsHelper.setAutoBoostEnabled(true);
                Intent intent = new Intent(AppContext.getContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed.
                // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity.
                AppContext.getContext().startActivity(intent);
                Toast.makeText(AppContext.getContext(), getString(R.string.kh), Toast.LENGTH_LONG).show();
                // On success the chain ends by not reposting, so only the timeout still has to be
                // cancelled.
                handler.removeCallbacks(timeoutRunnable);
            } else {
                // While access is not yet granted, the check runs again in 200 ms until the 10 s
                // timeout removes it.
                handler.postDelayed(this, 200);
            }
        }
    };

    // Stops the polling once the timeout has passed.
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (PromoteListActivity.this.isFinishing()) {
                return;
            }
            // Ends the polling. The screen stays open until onResume finishes it.
            handler.removeCallbacks(boostCheckRunnable);
        }
    };
}
