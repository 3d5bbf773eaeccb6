package net.vallara.ads.base;

import android.content.Context;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;

/**
 * Base of the adapters whose ads are ready-made views (banners): each loaded ad is an ExpressAdInstance
 * of the size the placement config asks for (AdContext.getSize).
 */
public abstract class AcbExpressAdapter extends AdAdapter {
    protected AcbExpressAdapter(Context context, AdContext config) {
        super(context, config);
    }
}
