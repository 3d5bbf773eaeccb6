package com.bridazo.test.module.promote.promotead;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.bravoria.adadapter.ContainerView.a_2;
import com.bravoria.adadapter.g;
import com.solvivan.rocketclean.R;
import com.tormerio.c.b.c;
import com.tormerio.c.b.d;
import com.bridazo.test.BaseActivity2;
import com.bridazo.test.theme.ThemeHelper;
import com.bridazo.test.util.StatusBarHelper;
import com.bridazo.test.view.FlashButton;

/**
 * Full-page screen showing one native ad taken from the shared PromoteAdManager cache. It closes
 * at once when the cache is empty.
 */
public class PromoteAdActivity extends BaseActivity2 {

    private g nativeAd;
    private FlashButton flashButton;


    @Override
    protected final int getLayoutId() {
        ThemeHelper.getInstance();
        return 2131427514;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ap);

        StatusBarHelper.setStatusBarColor(this, ThemeHelper.getAttrColor(this, R.attr.bh));

        final Toolbar toolbar = (Toolbar) findViewById(R.id.ic);
        toolbar.setTitle(getIntent().getStringExtra("EXTRA_TOOLBAR_TITLE"));
        a(toolbar);
        android.support.v7.app.a_2 actionBar = c().a();
        if (actionBar != null) {
            actionBar.a(true);
        }

        // take the first cached ad, if any
        PromoteAdManager adManager = PromoteAdManager.getInstance();
        // Removing the ad from the list means each cached ad is shown by at most one screen.
        nativeAd = adManager.nativeAds.isEmpty() ? null : adManager.nativeAds.remove(0);
        // The refill starts before the null check, so even a screen that finishes at once triggers
        // a load for the next entrance. It is skipped while a load is already running.
        if (!PromoteAdManager.getInstance().isLoading()) {
            PromoteAdManager.getInstance().loadAds();
        }

        if (nativeAd == null) {
            finish();
            return;
        }

        // The value is -1 when the extra is missing. Unknown types match no case and leave
        // nativeAd without a label. Types 0 and 1 share one label.
        final int intExtra = getIntent().getIntExtra("EXTRA_KEY_ENTRANCE_TYPE", -1);
        switch (intExtra) {
            case 0:
            case 1:
                nativeAd.a("BoostDoneAd");
                break;
            case 2:
                nativeAd.a("JunkDoneAd");
                break;
            case 3:
                nativeAd.a("CPUDoneAd");
                break;
            case 4:
                nativeAd.a("BatteryDoneAd");
                break;
        }

        a_2 adContainerView = new a_2(this);
        final View adView = LayoutInflater.from(this).inflate(R.layout.dd, null);

        // add view
        adContainerView.a(adView);

        adContainerView.setAdTitleView((TextView) adView.findViewById(R.id.s3));
        adContainerView.setAdBodyView((TextView) adView.findViewById(R.id.s1));
        flashButton = (FlashButton) adView.findViewById(R.id.s2);
        adContainerView.setAdActionView(flashButton);
        adContainerView.setAdIconView((AcbNativeAdIconView) adView.findViewById(R.id.ry));
        // The image arrives asynchronously and is found through adView, so it can appear after the
        // container is on screen. A failed load is ignored and leaves the icon as inflated.
        new c().a(nativeAd.n(), null, new d() {

            @Override
            public void a(com.tormerio.commons.g.d error) {

            }

            @Override
            public void a(Bitmap bitmap) {
                ImageView headIconImageView = (ImageView) adView.findViewById(R.id.rz);
                headIconImageView.setImageBitmap(bitmap);
            }
        }, null);
        adContainerView.setAdPrimaryView((AcbNativeAdPrimaryView) adView.findViewById(R.id.ik));
        adContainerView.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);
        adContainerView.setAdChoiceView((ViewGroup) adView.findViewById(R.id.jj));
        ((TextView) (adContainerView.getAdTitleView())).setText(nativeAd.k());
        ((TextView) (adContainerView.getAdBodyView())).setText(nativeAd.j());
        ((Button) adContainerView.getAdActionView()).setText(nativeAd.o());
        TextView title = (TextView) adView.findViewById(R.id.s0);
        title.setText(nativeAd.k());

        // The listener captures intExtra, so the click event reports the entrance this screen was
        // opened with.
        nativeAd.l = new g.b_2() {
            @Override
            public void a(com.bravoria.adadapter.a_2 acbAd) {
                com.tormerio.app.analytics.d.a("DoneFullPage_Clicked", "Entrance", com.bridazo.test.module.promote.PromoteHelper.getEntranceName(intExtra), "Content", "FullAds");
            }
        };

        adContainerView.a(nativeAd);

        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.id);
        // Clearing first leaves the frame holding only this ad container.
        frameLayout.removeAllViews();
        frameLayout.addView(adContainerView);

        com.bravoria.b.a_2.a("BoostDone", true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // nativeAd is null when onCreate finished early on an empty cache. flashButton is then
        // null too, because it is assigned after that return.
        if (nativeAd != null) {
            nativeAd.b();
        }
        if (flashButton != null) {
            flashButton.isFlashing = false;
        }
    }


    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            // The toolbar's home item closes this screen rather than navigating elsewhere.
            case android.R.id.home:
                finish();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The count is reset on every resume, so flashing restarts in full after returning here.
        // It is skipped when onCreate returned before assigning the button.
        if (flashButton != null) {
            flashButton.setRepeatCount(10); // reset 10 times
            flashButton.startFlash();
        }
    }
}
