/*
 * Adapts a MoPub NativeAd to NativeAdInstance: the text and image getters read from its
 * StaticNativeAd, and MoPub click and impression events are forwarded to onAdClicked and
 * trackImpression. bindView registers the container's content view with MoPub and fills the
 * ad-choice slot with MoPub's privacy icon. clearView undoes that registration, and release
 * destroys both MoPub objects after the base cleanup.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

import com.bravoria.adadapter.ContainerView.AcbNativeAdIconView;
import com.bravoria.adadapter.ContainerView.AcbNativeAdPrimaryView;

public final class MoPubNativeAd extends NativeAdInstance {
   private View contentView;
   private Context context;
   private NativeAd nativeAd;
   /**
    * Non-null only when the base ad is a StaticNativeAd; otherwise every getter returns null.
    */
   private StaticNativeAd staticAd;

   public MoPubNativeAd(AdContext config, Context context, NativeAd nativeAd) {
      super(config);
      this.context = context;
      this.nativeAd = nativeAd;
      if(nativeAd != null) {
         BaseNativeAd baseAd = nativeAd.getBaseNativeAd();
         this.staticAd = baseAd instanceof StaticNativeAd ? (StaticNativeAd)baseAd : null;
      } else {
         this.staticAd = null;
      }

      this.nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
         @Override
         public final void onClick(View view) {
            AdLog.i("AcbMopubNativeAd", "onAdClick");
            MoPubNativeAd.this.onAdClicked();
         }

         @Override
         public final void onImpression(View view) {
            MoPubNativeAd.this.trackImpression();
         }
      });
   }

   @Override
   public final String getCallToAction() {
      String value;
      if(this.staticAd == null) {
         value = null;
      } else {
         value = this.staticAd.getCallToAction();
      }

      return value;
   }

   @Override
   public final String getAdvertiser() {
      return "";
   }

   @Override
   public final String getBody() {
      String value;
      if(this.staticAd == null) {
         value = null;
      } else {
         value = this.staticAd.getText();
      }

      return value;
   }

   @Override
   public final String getImageUrl() {
      String value;
      if(this.staticAd == null) {
         value = null;
      } else {
         value = this.staticAd.getMainImageUrl();
      }

      return value;
   }

   @Override
   protected final void bindView(final NativeAdContainer container) {
      super.bindView(container);
      // The MoPub setup below runs only while bound is still false after the base call.
      if(!this.bound) {
         // prepare registers the content view with MoPub, and clearView later undoes it.
         this.staticAd.prepare(container.getContentView());
         this.contentView = container.getContentView();
         if(container.getAdChoiceView() != null) {
            ImageView privacyIcon = new ImageView(container.getContext());
            String iconUrl = this.staticAd.getPrivacyInformationIconImageUrl();
            final String clickThroughUrl = this.staticAd.getPrivacyInformationIconClickThroughUrl();
            // Without an icon URL, MoPub's built-in privacy drawable is used.
            if(TextUtils.isEmpty(iconUrl)) {
               privacyIcon.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(container.getContext()));
            } else {
               NativeImageHelper.loadImageView(iconUrl, privacyIcon);
            }

            // The icon is clickable only when MoPub gives a click-through URL, which opens through
            // UrlHandler with the listed actions.
            if(clickThroughUrl != null) {
               privacyIcon.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View view) {
                     new UrlHandler.Builder()
                           .withSupportedUrlActions(UrlAction.IGNORE_ABOUT_SCHEME,
                           UrlAction.OPEN_NATIVE_BROWSER, UrlAction.OPEN_IN_APP_BROWSER,
                           UrlAction.HANDLE_SHARE_TWEET, UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                           UrlAction.FOLLOW_DEEP_LINK).build().handleUrl(container.getContext(), clickThroughUrl);
                  }
               });
            }

            // 0 is View.VISIBLE; the slot is shown only when the container has one.
            container.getAdChoiceView().setVisibility(0);
            // 15dp square for the privacy icon
            int size = (int)TypedValue.applyDimension(1, 15.0F, container.getContext().getResources().getDisplayMetrics());
            container.getAdChoiceView().addView(privacyIcon, size, size);
         }
      }

   }

   @Override
   public final String getIconUrl() {
      String value;
      if(this.staticAd == null) {
         value = null;
      } else {
         value = this.staticAd.getIconImageUrl();
      }

      return value;
   }

   @Override
   public final void clearView() {
      // Only a bound ad has contentView, so an unbound ad is left alone.
      if(this.contentView != null) {
         this.staticAd.clear(this.contentView);
         this.staticAd.setNativeEventListener(null);
         this.contentView = null;
      }

   }

   @Override
   public final String getTitle() {
      String value;
      if(this.staticAd == null) {
         value = null;
      } else {
         value = this.staticAd.getTitle();
      }

      return value;
   }

   @Override
   protected final void registerClickableViews(View view, List<View> clickViews) {
   }

   @Override
   public final boolean isMissingRequiredViews(NativeAdContainer container) {
      AcbNativeAdIconView iconView = container.getAdIconView();
      AcbNativeAdPrimaryView primaryView = container.getAdPrimaryView();
      ViewGroup choiceView = container.getAdChoiceView();
      View cornerView = container.getAdCornerView();
      View titleView = container.getAdTitleView();
      boolean incomplete;
      // A complete layout needs the ad-choice, corner and title views plus either the icon or the
      // primary view; for example, a layout with neither icon nor primary view is incomplete.
      if(choiceView != null && cornerView != null && titleView != null && (iconView != null || primaryView != null)) {
         incomplete = false;
      } else {
         incomplete = true;
      }

      return incomplete;
   }

   @Override
   public final String getAdChoicesLink() {
      return null;
   }

   @Override
   public final boolean supportsCustomLayout() {
      return true;
   }

   @Override
   public final void release() {
      // Base cleanup runs first, then both MoPub objects are destroyed.
      super.release();
      this.nativeAd.destroy();
      this.staticAd.destroy();
   }
}
