/*
 * Shows a full-page offer to turn on smart charging, with a tinted bolt icon and a flashing
 * button. Tapping the button switches smart charging on, opens MainActivity, shows a toast,
 * finishes this screen and logs the click with the entrance name. Back and the toolbar's up arrow
 * also open MainActivity, so these exits land on the main screen just as the button does.
 */
package com.bridazo.test.module.promote.promotefeature;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.solvivan.rocketclean.PreferenceSwitchProvider;
import com.solvivan.rocketclean.ThemeColors;
import com.solvivan.rocketclean.StatusBarUtils;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.promote.PromoteHelper;
import com.bridazo.test.view.FlashButton;

public class PromoteChargingActivity extends ToolbarBaseActivity {

    /**
     * Kept as a field so that onDestroy can clear its running flag.
     */
    private FlashButton flashButton;

    private void launchMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity instead of stacking a new one,
        // and drops the activities above it in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.bzb_page;
    }

    @Override
    public void onBackPressed() {
        // The default back handling comes first, and MainActivity is then launched over whatever
        // remains.
        super.onBackPressed();
        launchMainActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bzb_promote_charging);

        // Declared final because the click listener reads it. It is -1 when the extra is absent.
        final int entranceType = getIntent().getIntExtra("EXTRA_ENTRANCE_TYPE", -1);

        StatusBarUtils.setStatusBarColor(this, ThemeColors.getThemeColor(this, R.attr.bzb_statusBarColor));

        Toolbar toolbar = (Toolbar) findViewById(R.id.ii);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_TOOLBAR_TITLE"));
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        final Drawable boltDrawable = VectorDrawableCompat.create(getResources(), R.drawable.bzb_ic_bolt, null);
        // VectorDrawableCompat.create can return null. In that case the icon keeps whatever the
        // layout gives it.
        if (boltDrawable != null) {
            // SRC_ATOP paints the fixed colour only over the vector's opaque pixels, so the bolt
            // keeps its shape.
            boltDrawable.setColorFilter(-9716690, PorterDuff.Mode.SRC_ATOP);
            AppCompatImageView chargingIconAppCompatImageView = (AppCompatImageView) findViewById(R.id.il);
            chargingIconAppCompatImageView.setImageDrawable(boltDrawable);
        }

        flashButton = (FlashButton) findViewById(R.id.im);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceSwitchProvider.setSmartChargingOn(AppContext.getContext(), true, 1);
                launchMainActivity();

                Toast.makeText(AppContext.getContext(), getString(R.string.hl), Toast.LENGTH_LONG).show();
                finish();
                EventTracker.logEvent("DoneFullPage_Clicked", "Entrance", PromoteHelper.getEntranceName(entranceType), "Content", "FullCharging");
            }
        });
        flashButton.setRepeatCount(5);
        flashButton.startFlash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the button's running flag as the activity is destroyed.
        flashButton.running = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow opens MainActivity before finishing, the same way the back key and the
            // button do.
            launchMainActivity();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
