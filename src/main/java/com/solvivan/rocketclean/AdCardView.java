package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;
import com.bridazo.test.view.FlashButton;

/**
 * Holder of the done-page ad card (R.layout.done_ad_card): adContainer, the native ad container
 * holding the ad's title, icon, image, body and its flashing action button.
 */
public final class AdCardView extends CardHolder {
    public final NativeAdContainerView adContainer;
    public final FlashButton flashButton;

    public AdCardView(Context context, View itemView) {
        super(itemView);
        View content = LayoutInflater.from(context).inflate(R.layout.done_ad_card_content, null);
        flashButton = (FlashButton) content.findViewById(R.id.done_ad_card_action);
        adContainer = new NativeAdContainerView(context);
        adContainer.setContentView(content);
        adContainer.setAdTitleView((TextView) content.findViewById(R.id.done_ad_card_title));
        adContainer.setAdBodyView((TextView) content.findViewById(R.id.done_ad_card_body));
        adContainer.setAdIconView((AcbNativeAdIconView) content.findViewById(R.id.done_ad_card_icon));
        adContainer.setAdPrimaryView((AcbNativeAdPrimaryView) content.findViewById(R.id.done_ad_card_image));
        adContainer.setAdChoiceView((ViewGroup) content.findViewById(R.id.done_ad_card_choice));
        adContainer.setAdActionView(flashButton);
        ((ViewGroup) itemView.findViewById(R.id.done_ad_card_slot)).addView(adContainer,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public static View inflateCard(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.done_ad_card, null);
    }

    /**
     * Ad cards share one view type, the layout id.
     */
    public static int cardViewType() {
        return R.layout.done_ad_card;
    }

    /**
     * Stops the action button's flash; the ad stays until another is filled in.
     */
    @Override
    public void reset() {
        flashButton.running = false;
    }
}
