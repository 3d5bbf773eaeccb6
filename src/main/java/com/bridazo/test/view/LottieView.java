package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * LottieAnimationView with the loaders the screens call: a raw resource or an asset path.
 */
public class LottieView extends LottieAnimationView {

    public LottieView(Context context) {
        super(context);
    }

    public LottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LottieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLottieRawRes(int rawRes) {
        setAnimation(rawRes);
    }

    /**
     * assetPath is relative to the assets folder, e.g. "lottie/broom.json".
     */
    public void setLottiePath(String assetPath) {
        setAnimation(assetPath);
    }
}
