/*
 * Inflates a dynamic content view that promotes security. Building the view logs a viewed event
 * and stores the current time as the last promoted time, which SecurityContentRule reads to space
 * out showings. A click notifies the optional listener, launches the security dynamic content,
 * signals a change on the constructor's URI when it is non-empty, and logs the click.
 */
package com.solvivan.rocketclean;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.module.security.recommendrule.SecurityUserPresentDynamicContent;

public final class SecurityContentCard implements DynamicCard {

    /**
     * This may be null or empty. In that case, a click sends no change notification.
     */
    String uri;

    SecurityContentCard(String uri) {
        this.uri = uri;
    }

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public void release() {

    }

    @Override
    public View createView(final ContentClickListener listener) {
        // The view is inflated without a parent, so the caller is the one that attaches it.
        View contentView = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ll, null);
        ((ImageView)contentView.findViewById(R.id.wc)).setImageResource(R.drawable.a0g);
        ((TextView)contentView.findViewById(R.id.wd)).setText(R.string.a0w);

        contentView.findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClicked("Security");
                }

                DynamicContentLauncher.launch(new SecurityUserPresentDynamicContent());

                if (!TextUtils.isEmpty(uri)) {
                    AppContext.getContext().getContentResolver().notifyChange(Uri.parse(uri), null);
                }

                EventTracker.logEventWithParamArray("Content_Clicked",
                        new String[]{"Placement_Content", "SmartLock_Security"});
            }
        });

        EventTracker.logEventWithParamArray("Content_Viewed",
                new String[]{"Placement_Content", "SmartLock_Security"});

        // The timestamp is written each time createView runs.
        PreferenceStore2.getStore(AppContext.getContext(), "optimizer_security_content")
                .put("PREF_KEY_SECURITY_LAST_PROMOTED_TIME", System.currentTimeMillis());

        return contentView;
    }
}
