package com.bravoria.adadapter.ContainerView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormerio.image.loader.ImageLoader;

public class AcbNativeAdIconView extends FrameLayout {
    public ImageLoader imageLoader;
    public ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

    public static String mediaType = "file";

    public ImageView imageView;
    public AcbNativeAdIconView(Context context) {
        super(context);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcbNativeAdIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The scale type is stored even while imageView is null; only an image view that already
     * exists is updated here.
     */
    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(imageScaleType);
        }
    }



    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Forwards the listener to the inner image view so taps on the image reach it too; an image
     * view set later does not receive it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);

        if (imageView != null) {
            imageView.setOnClickListener(l);
        }
    }

    /**
     * Clickability is forwarded the same way, only to an image view present at call time.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (imageView != null) {
            imageView.setClickable(clickable);
        }
    }
}
