/*
 * Shows a rocket-launch animation while the apps named in the launching intent are cleaned, then
 * hands off to BatterySaverDoneActivity. onCreate binds the views and queues
 * StartAnimationRunnable, which starts a chain of animator listeners that reach back to this
 * activity's fields. The chain's last step either opens the result screen itself or, when the
 * activity is paused, sets resultPending so onResume does it.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class AppCleanAnimationActivity extends ToolbarBaseActivity {
    ImageView rocketImage;
    ImageView flameImage;
    /**
     * Package names from the intent extra; this must be non-null, since its size is shown here and
     * is used by the countdown, the clean request and the result extra.
     */
    List<String> scannedPackages;
    ViewGroup contentContainer;

    TextView captionView;
    TextView countView;
    /**
     * paused is true between onPause and onResume; if the chain finishes while paused, it sets
     * resultPending instead of starting an activity, and onResume then performs the deferred
     * hand-off.
     */
    boolean paused = false;
    boolean resultPending = false;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mf;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannedPackages = getIntent().getStringArrayListExtra("EXTRA_KEY_SCANNED_LIST");
        setContentView(R.layout.a4);

        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitleTextColor(getResources().getColor(R.color.ah));
        toolbar.setTitle(getResources().getString(R.string.cs));

        // Create the drawable
        Drawable arrowIcon = VectorDrawableCompat.create(getResources(), R.drawable.ce, null);
        // SRC_ATOP tints the arrow's opaque pixels with the color and keeps its shape.
        arrowIcon.setColorFilter(getResources().getColor(R.color.ae), PorterDuff.Mode.SRC_ATOP);

        toolbar.setNavigationIcon(arrowIcon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rocketImage = (ImageView) findViewById(R.id.it);
        flameImage = (ImageView) findViewById(R.id.is);
        contentContainer = (ViewGroup) findViewById(R.id.dt);

        captionView = (TextView) findViewById(R.id.dx);
        TextView sizeTextView = (TextView) findViewById(R.id.dw);
        countView = (TextView) findViewById(R.id.du);

        ToShowUtils.getInstance();
        sizeTextView.setText(String.valueOf(scannedPackages.size()));
        // Both views start at the package count; only countView is later counted down to zero.
        countView.setText(String.valueOf(scannedPackages.size()));

        // Posting defers the animation chain until after onCreate returns and the view is
        // attached.
        rocketImage.post(new StartAnimationRunnable(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean r;

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            r = true;
        } else {
            r = super.onOptionsItemSelected(menuItem);
        }

        return r;
    }


    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }


    @Override
    protected void onResume() {
        super.onResume();

        if (resultPending) {
            Intent gotoResult = new Intent(AppCleanAnimationActivity.this, BatterySaverDoneActivity.class);
            gotoResult.putExtra("INTENT_EXTRA_APP_SIZE", scannedPackages.size());
            startActivity(gotoResult);
            overridePendingTransition(0, 0);
            finish();
        }

        paused = false;
    }

    @Override
    protected final void applyToolbarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 0x2c);
            findViewById(R.id.tv).setPadding(0, StatusBarUtils.getStatusBarHeight((Context) this), 0, 0);
        }
    }
}
