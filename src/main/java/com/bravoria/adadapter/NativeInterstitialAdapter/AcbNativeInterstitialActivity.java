/*
 * Full-screen activity that shows the native interstitial ad held in the static currentAd field,
 * so that field must be set before the activity starts. onCreate picks container and content
 * layouts from the placement's style name. It wires the content's title, subtitle, body, action,
 * choice, icon and primary views into a NativeAdContainerView, fills it with the ad and places it
 * beneath the close button. When currentAd or its native ad is null, the root stays as inflated,
 * with no ad. onDestroy clears currentAd unless the activity is being recreated for a
 * configuration change.
 */
package com.bravoria.adadapter.NativeInterstitialAdapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.bravoria.adadapter.NativeInterstitialAdapter.UI.NativeInterstitialUI;
import com.bravoria.adadapter.R;
import com.tormerio.app.framework.activity.BaseActivity;
import com.solvivan.rocketclean.AdInstance;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.NativeAdInstance;
import com.solvivan.rocketclean.NativeAdContainerView;

public class AcbNativeInterstitialActivity extends BaseActivity {

    private LinearLayout adContainer;
    /**
     * Static and shared by all instances of this activity; onDestroy sets it back to null, unless
     * the activity is only being recreated for a configuration change.
     */
    static AcbNativeInterstitialAd currentAd;

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_native_interstitial_ads);

        adContainer = (LinearLayout) findViewById(R.id.root_view);

        if (currentAd != null) {
            NativeAdInstance adData = currentAd.nativeAd;
            if (adData != null) {
                // The ad is given a dismiss listener that holds this activity.
                adData.dismissListener = new AdDismissListener(this);

                adContainer.removeAllViews();
                NativeInterstitialUI.LayoutStyle layoutSpec =
                        NativeInterstitialUI.LayoutStyle.fromName(currentAd.getAdPlacement().style);

                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflating with attachToRoot false gives the layout params that suit adContainer,
                // while the view is added only later, once it is fully built.
                RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(layoutSpec.containerLayoutId, adContainer, false);
                View contentView = inflater.inflate(layoutSpec.contentLayoutId, adContainer, false);

                NativeAdContainerView containerView = new NativeAdContainerView(this);
                containerView.setContentView(contentView);
                containerView.setAdTitleView((TextView) contentView.findViewById(R.id.title));
                containerView.setAdSubTitleView((TextView) contentView.findViewById(R.id.subtitle));
                containerView.setAdBodyView((TextView) contentView.findViewById(R.id.content));
                containerView.setAdActionView(contentView.findViewById(R.id.action));
                containerView.setAdChoiceView((ViewGroup) contentView.findViewById(R.id.choice));
                containerView.setAdIconView((AcbNativeAdIconView) contentView.findViewById(R.id.icon));
                containerView.setAdPrimaryView((AcbNativeAdPrimaryView) contentView.findViewById(R.id.primary_view));

                NativeAdInstance nativeAd = currentAd.nativeAd;
                containerView.fillAd(nativeAd, "");
                ((TextView) contentView.findViewById(R.id.action_text)).setText(nativeAd.getCallToAction());
                // An ad without body text has its body view hidden, so the view takes no space.
                if (TextUtils.isEmpty(nativeAd.getBody())) {
                    containerView.getAdBodyView().setVisibility(View.GONE);
                }
                // Center crop is applied to the primary image whatever the container set before.
                containerView.getAdPrimaryView().setImageViewScaleType(ImageView.ScaleType.CENTER_CROP);

                View closeButton = mainLayout.findViewById(R.id.close_btn);
                closeButton.setOnClickListener(new NativeInterstitialUI.CloseClickListener(this));

                // In debug mode the title and body may be replaced by preset texts
                if (AdLog.isDebug()) {
                    // Only non-empty debug strings replace the ad's own title or body.
                    if (!TextUtils.isEmpty(NativeInterstitialUI.debugTitle)) {
                        ((TextView) contentView.findViewById(R.id.title)).setText(NativeInterstitialUI.debugTitle);
                    }
                    if (!TextUtils.isEmpty(NativeInterstitialUI.debugBody)) {
                        ((TextView) contentView.findViewById(R.id.content)).setText(NativeInterstitialUI.debugBody);
                    }
                }

                mainLayout.addView(containerView);
                // Keep the close button above the ad content
                mainLayout.bringChildToFront(closeButton);

                adContainer.addView(mainLayout);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static ad so it is not kept after this activity ends; a recreated activity
        // still shows it.
        if (!isChangingConfigurations()) {
            currentAd = null;
        }
        super.onDestroy();
    }

    /**
     * Being a static nested class, the listener reaches the activity only through its explicit
     * field.
     */
    static final class AdDismissListener implements NativeAdInstance.DismissListener {
        final AcbNativeInterstitialActivity activity;

        AdDismissListener(AcbNativeInterstitialActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onAdDismissed(AdInstance rawAd) {
        }
    }
}
