/*
 * Shows a list of image URLs as swipeable pages, one zoomable image view per URL. The pager asks
 * instantiateItem for a page; that method builds the view, starts an async image load into it,
 * adds it to the container and returns the view itself as the page key. Because the key is the
 * view, isViewFromObject is an identity check and destroyItem can cast the key back to a View to
 * remove it. getCount and the two helper getters all read the same list, so they stay in step with
 * each other.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Package-private so other classes in the package can swap or edit the list; the page count is
     * read from its current size on every call.
     */
    List<String>     imageUrls;
    private Context       context;
    private ImageView.ScaleType scaleType;

    ImagePagerAdapter(Context context, List<String> imageUrls, ImageView.ScaleType scaleType) {
        this.imageUrls = imageUrls;
        this.context = context;
        this.scaleType = scaleType;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        return imageUrls.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE: every notifyDataSetChanged treats all current pages as gone, so each one
        // is destroyed and rebuilt from the current list.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int i) {
        ZoomableImageView image = null;

        // An out-of-range index adds nothing and returns null as the page key.
        if (i >= 0 && i < imageUrls.size()) {
            String url = imageUrls.get(i);

            image = new ZoomableImageView(container.getContext());

            if (scaleType != null) {
                image.setScaleType(scaleType);
            }

            // A null or empty URL still gives a page, just with no image loaded into it.
            if(!TextUtils.isEmpty(url)){
                ImageLoader.with(this.context).load(url).noAnimation().diskCacheStrategy(ImageCacheStrategy.RESULT).into(image);
            }

            // The two -1 values are MATCH_PARENT width and height, so the image fills the page.
            container.addView(image,-1, -1);
        }
        return image;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    final int getImageCount() {
        return imageUrls.size();
    }

    final String getImageUrl(int i) {
        return imageUrls.get(i);
    }
}
