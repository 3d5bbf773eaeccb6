/*
 * Shows a screen that promotes automatic boosting and lets the user turn it on. Tapping the button
 * logs a click and opens a mode dialog; picking a mode shows a matching toast, stores the mode,
 * enables auto boost and closes the screen. A view event is logged once the layout and listener
 * are set up, and on API 19 and above the status bar is made translucent with the layout pushed
 * below it.
 */
package com.bridazo.test.module.autobooster.recommendrule;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker2;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.DonePageActivity4;
import com.solvivan.rocketclean.PermissionChecker;
import com.solvivan.rocketclean.StatusBarUtils;
import com.solvivan.rocketclean.ToastUtils;
import com.bridazo.test.module.autobooster.AutoBoosterDialogs;
import com.bridazo.test.module.autobooster.data.AutoBoosterPrefs;
import com.bridazo.test.module.setting.SettingsHelper;

public class PromoteNewAutoBoosterActivity extends DonePageActivity4 {

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mu;
    }

    @Override
    protected final String getContent() {
        return "FullAutoBooster";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The old name of this layout (fj) now belongs to another screen.
        setContentView(R.layout.bza_promote_auto_booster);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        final ActionBar ab = getDelegate().getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // When PermissionChecker.isActive() returns false, an extra string is appended to the text
        // already in the layout's description view.
        if (!PermissionChecker.isActive()) {
            TextView tvDescription = (TextView) findViewById(R.id.a39);
            tvDescription.setText(tvDescription.getText().toString().concat(getString(R.string.vz)));
        }

        findViewById(R.id.id).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View v) {
                EventTracker2.logTopicEvent("", "auto_boost_spread_click");
                AlertDialog dia = AutoBoosterDialogs.createModeDialog(PromoteNewAutoBoosterActivity.this, new AutoBoosterDialogs.ModeSelectListener() {
                    @Override
                    public final void onModeSelected(final int mode) {
                        // Modes 0 to 3 each pick their own confirmation toast. Any other value
                        // shows no toast but is still stored and still enables the feature below.
                        if (mode 
                                == 0) {
                            ToastUtils.show(getString(R.string.n7));
                        } else if (mode 
                                == 1) {
                            ToastUtils.show(getString(R.string.n4));
                        } else if (mode 
                                ==  2) {
                            ToastUtils.show(getString(R.string.n6));
                        } else if (mode 
                                == 3) {
                            ToastUtils.show(getString(R.string.n5));
                        }
                        // Storing the mode and enabling the setting happen before finish(), so the
                        // choice is saved even though the screen closes right after.
                        AutoBoosterPrefs.putInt("PREF_KEY_AUTO_BOOST_MODE", mode);
                        SettingsHelper.setAutoBoostEnabled(PromoteNewAutoBoosterActivity.this, true);
                        finish();
                    }
                });
                showDialog(dia);
            }
        });

        EventTracker2.logTopicEvent("", "auto_boost_spread_view");
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean b;
        // The Up arrow closes the screen and returns true to mark the item handled; every other
        // item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            b = true;
        } else {
            b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    @Override
    protected final void applyToolbarColor() {
        // Below API 19 the status bar and padding are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setStatusBarAlpha(this, 0);
            StatusBarUtils.setTranslucentStatus(this);
            final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mf);
            // Only the top padding grows, by the status bar height, so content is not drawn under
            // the translucent bar. For example, a top padding of 8 px with a 24 px status bar
            // becomes 32 px.
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
        }
    }

}
