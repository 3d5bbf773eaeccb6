/*
 * Shows a full-screen CleanAdView above the lock screen, set up from the intent's type, title and
 * subtitle extras. The ad-closed callback and the close-click callback do the same thing. If
 * EXTRA_KEY_CONTENT_URI holds a URI, they notify that URI's observers through the content
 * resolver, then finish with no exit animation. The view is released in onDestroy.
 */
package com.bridazo.test.module.fastboost;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.CleanAdView;
import com.solvivan.rocketclean.LocalizedActivity;

public class FastBoostActivity extends LocalizedActivity {

    private CleanAdView boostView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.lg;
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the exit transition. The call comes after
        // super.finish() so it applies to this finish.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back press is ignored
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SHOW_WHEN_LOCKED lets this window show above the keyguard.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        boostView = new CleanAdView(this);
        boostView.setAdListener(new CleanAdView.AdListener2() {
            @Override
            public final void onAdClosed() {
                // A missing or empty extra skips the notification but still finishes.
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }
        });
        setContentView(boostView);

        // A null or empty type extra is passed as "", while the title and subtitle extras are
        // passed through as read, even if null.
        String typeFrom = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        boostView.setup(TextUtils.isEmpty(typeFrom) ? "" : typeFrom, getIntent().getStringExtra("EXTRA_BOOST_TITLE"), getString(R.string.xu), new CleanAdView.BoostViewListener() {
            @Override
            public final void onCloseClicked() {
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }

            // Boost start needs no action here.
            public final void onBoostStarted() {
            }
        });
        boostView.setSubtitle(getIntent().getStringExtra("EXTRA_BOOST_MESSAGE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the view created in onCreate, after the superclass teardown.
        boostView.release();
    }

}
