/*
 * Builds a card by inflating a layout, keeping references to its card, two bars, a container and
 * an icon, and adding the inflated tree to this layout. Every constructor runs initViews, so these
 * fields are set before a subclass constructor body runs. Subclasses supply the card's animation
 * through createAnimator and may call randomizeSize to vary the bar widths.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;

public abstract class AnimatedCardLayout extends RelativeLayout
{

    public AppCompatImageView iconView;

    protected View cardView;
    protected View rootView;
    protected LinearLayout container;
    protected View primaryBar;
    protected View secondaryBar;

    public AnimatedCardLayout(Context context, int iconResourceRes)
    {
        super(context);
        initViews(context, iconResourceRes);
    }

    public AnimatedCardLayout(final Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The XML constructors take no icon argument, so they pass 0 and always get the fallback
        // icon.
        initViews(context, 0);
    }

    public AnimatedCardLayout(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initViews(context, 0);
    }

    /**
     * Creates the animator for this card.
     */
    public abstract Animator createAnimator(int width, int height);

    /**
     * Initialize the layout by inflating the XML.
     *
     * @param context Context
     */
    private void initViews(Context context, int iconResId)
    {
        // Inflated without a parent, so the root's layout attributes from the XML are not applied;
        // addView attaches it at the end.
        rootView = View.inflate(context, R.layout.c4, null);
        primaryBar = rootView.findViewById(R.id.n0);
        secondaryBar = rootView.findViewById(R.id.n1);
        cardView = rootView.findViewById(R.id.mx);
        container = (LinearLayout) rootView.findViewById(R.id.mz);
        iconView = (AppCompatImageView) rootView.findViewById(R.id.my);
        // Set icon resource
        int mipmapId = iconResId == 0 ? AnimatedNotificationGroup.p[0] : iconResId;
        iconView.setImageResource(mipmapId);

        // mutate() gives this card its own drawable state, so these changes do not leak to other
        // views using the same background; the cast requires a GradientDrawable background.
        GradientDrawable drawable = (GradientDrawable) cardView.getBackground().mutate();
        drawable.setColor(Color.argb(255, 255, 255, 255));
        drawable.setCornerRadius(getResources().getDimension(R.dimen.dn));
        addView(rootView);
    }

    /**
     * Randomize size of the bars in the card.
     */
    protected final void randomizeSize()
    {
        // Uniform in [0.5, 0.9): for example, a random value of 0.5 gives 0.5 * 0.4 + 0.5 = 0.7,
        // so a 200 px bar becomes 140 px.
        float primaryRandomizeFactor = (float) (Math.random() * (0.9f - 0.5f) + 0.5f);
        float secondaryRandomizeFactor = (float) (Math.random() * (0.7f - 0.3f) + 0.3f);

        ViewGroup.LayoutParams layoutParams = primaryBar.getLayoutParams();
        // Widths are scaled from their current value, so each further call shrinks the bars again.
        layoutParams.width = (int) (layoutParams.width * primaryRandomizeFactor);

        layoutParams = secondaryBar.getLayoutParams();
        layoutParams.width = (int) (layoutParams.width * secondaryRandomizeFactor);

        // The params objects were edited in place rather than set again, so a layout request is
        // needed for the new widths to take effect.
        requestLayout();
    }
}
