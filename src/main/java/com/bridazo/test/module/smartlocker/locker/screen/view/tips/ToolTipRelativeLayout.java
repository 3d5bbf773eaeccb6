package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

/**
 * Layout over the lock screen on which tips are placed next to other views of the screen.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a tip centred on the anchor, above or below it as params say, once the tip is measured.
     */
    public TipView showToolTip(TipParams params, final View anchor) {
        final TipView tip = new TipView(getContext(), params);
        final boolean below = params.position == TipParams.POSITION_BELOW;
        tip.setVisibility(INVISIBLE);
        addView(tip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tip.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                tip.getViewTreeObserver().removeOnPreDrawListener(this);
                int[] anchorPos = new int[2];
                int[] ownPos = new int[2];
                anchor.getLocationOnScreen(anchorPos);
                getLocationOnScreen(ownPos);
                float x = anchorPos[0] - ownPos[0] + (anchor.getWidth() - tip.getWidth()) / 2f;
                float y = below ? anchorPos[1] - ownPos[1] + anchor.getHeight()
                        : anchorPos[1] - ownPos[1] - tip.getHeight();
                tip.setX(Math.max(0f, Math.min(x, getWidth() - tip.getWidth())));
                tip.setY(Math.max(0f, y));
                tip.setVisibility(VISIBLE);
                return true;
            }
        });
        return tip;
    }
}
