/*
 * Frame layout that shows an ad icon through an inner ImageView, which is created the first time
 * an image URL is set and reused after that. Scale type, click listener and clickable state set on
 * this layout are passed to the inner view once it exists. ImageLoader loads the picture from the
 * path it derives from the URL.
 */
package com.bravoria.adadapter.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solvivan.rocketclean.ImageLoader;

public class AcbNativeAdIconView extends FrameLayout {
    public ImageLoader imageLoader;
    public ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

    public static String mediaType = "file";

    /**
     * Pixel format the ad's image is decoded with; RGB_565 halves the memory of ARGB_8888.
     */
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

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
     * The type is stored so that an image view created later starts with it. If the view already
     * exists, the type is applied at once.
     */
    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
        if (imageView != null) {
            imageView.setScaleType(imageScaleType);
        }
    }



    public void setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * Shows the image at url (a file path or file: URI) in the inner image view, which is created
     * on first use; an empty url leaves the view empty.
     */
    public void setImageUrl(String url) {
        // The inner view is created here on first use, fills this layout and takes the scale type
        // current at that moment.
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(imageScaleType);
            addView(imageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // Clearing first keeps a previous image from showing while the new one loads, or at all
        // when no path is derived.
        imageView.setImageDrawable(null);
        String path = ImageLoader.toPath(url);
        if (path != null) {
            ImageLoader.with(getContext()).load(path).into(imageView);
        }
    }

    /**
     * Only an image view that already exists receives the listener; this layout keeps it as well.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);

        if (imageView != null) {
            imageView.setOnClickListener(l);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if (imageView != null) {
            imageView.setClickable(clickable);
        }
    }
}
