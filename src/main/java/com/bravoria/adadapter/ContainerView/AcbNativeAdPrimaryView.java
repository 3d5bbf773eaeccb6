package com.bravoria.adadapter.ContainerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.solvivan.rocketclean.ImageLoader;

public class AcbNativeAdPrimaryView extends FrameLayout {
    public ImageLoader imageLoader;
    public ImageView normalImageView;

    private VideoView videoView;

    public ImageView.ScaleType imageScaleType = ImageView.ScaleType.CENTER_CROP;

    public static String mediaType = "file";

    /**
     * Pixel format the ad's image is decoded with; RGB_565 halves the memory of ARGB_8888.
     */
    public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public AcbNativeAdPrimaryView(Context context) {
        super(context);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcbNativeAdPrimaryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Created on first call with the current scale type; later calls return the same instance.
     */
    public ImageView getNormalImageView() {
        if(normalImageView == null) {
            normalImageView = new ImageView(getContext());
            normalImageView.setScaleType(imageScaleType);
        }
        return normalImageView;
    }

    /**
     * Shows the image at url (a file path or file: URI) in the normal image view; an empty url
     * leaves it empty.
     */
    public void setImageUrl(String url) {
        ImageView view = getNormalImageView();
        setMediaView(view);
        view.setImageDrawable(null);
        String path = ImageLoader.toPath(url);
        if (path != null) {
            ImageLoader.with(getContext()).load(path).into(view);
        }
    }

    /**
     * Puts the view (the normal image view or a network's own media view) in place of whatever
     * was shown before.
     */
    public void setMediaView(View view) {
        if (view.getParent() == this) {
            return;
        }
        removeAllViews();
        addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
    }

    /**
     * The stored type is what getNormalImageView applies when it creates the view; an existing
     * view is updated at once.
     */
    public void setImageViewScaleType(ImageView.ScaleType scaleType) {
        this.imageScaleType = scaleType;
        if (normalImageView != null) {
            normalImageView.setScaleType(scaleType);
        }
    }

    /**
     * Forwards the listener to whichever inner views exist at call time, so taps on them reach the
     * same listener.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        if(normalImageView != null) {
            normalImageView.setOnClickListener(l);
        }
        if (videoView != null) {
            videoView.setOnClickListener(l);
        }
    }

    /**
     * Clickability is passed on only to the image view, and only if it has already been created.
     */
    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);

        if(normalImageView != null) {
            normalImageView.setClickable(clickable);
        }
    }
}
