/*
 * Builds the clipboard recommendation card. createView inflates a card with a styled message,
 * stamps the promoted time that ClipboardContentProvider.checkValid measures its interval from,
 * and logs a view. Clicking the action stamps the click time, which blocks the card for the rest
 * of that day. The click also marks the security store as clicked, opens ContentDetailActivity
 * with the content URI, notifies the listener and logs the click.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ClipboardContent implements DynamicCard {
    /**
     * Passed unchanged to the detail activity as its content URI extra.
     */
    String contentUri;
    /**
     * Prefix for the analytics keys and the detail activity's source extra, so "SmartLock" gives
     * "SmartLock_Clipboard".
     */
    String placementName;

    ClipboardContent(String placementName, String contentUri) {
        this.placementName = placementName;
        this.contentUri = contentUri;
    }

    @Override
    public final View createView(final ContentClickListener contentClickListener) {
        SpannableString buildStyledText = SpanUtils.buildStyledText(AppContext.getContext().getResources().getString(R.string.pq), AppContext.getContext().getResources().getString(R.string.ye), new ForegroundColorSpan(Color.parseColor("#f44336")));
        View inflate = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ll, null);
        ((ImageView) inflate.findViewById(R.id.wc)).setImageResource(R.drawable.wf);
        ((TextView) inflate.findViewById(R.id.wd)).setText(buildStyledText);
        inflate.findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreferenceStore2.getStore(AppContext.getContext(), "optimizer_clipboard_content").putLong("PREF_KEY_CLIPBOARD_LAST_CLICK_TIME", System.currentTimeMillis());
                SecurityIssueStore.markClicked();
                Resources resources = AppContext.getContext().getResources();
                Intent intent = new Intent(AppContext.getContext(), ContentDetailActivity.class).putExtra("EXTRA_BOOST_TITLE", resources.getString(R.string.a0f)).putExtra("EXTRA_BOOST_MESSAGE", resources.getString(R.string.p1)).putExtra("EXTRA_KEY_CONTENT_URI", contentUri).putExtra("EXTRA_KEY_TYPE_FROM", placementName + "_Clipboard");
                intent.addFlags(268435456);
                AppContext.getContext().startActivity(intent);
                // The listener is optional: when it is null the callback is skipped, but the
                // activity still opens and the click is still logged.
                if (contentClickListener != null) {
                    contentClickListener.onContentClicked("Clipboard");
                }
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", placementName + "_Clipboard"});
            }
        });
        // Stamped each time the view is built, so building it restarts the provider's interval
        // even if the card is never clicked.
        PreferenceStore2.getStore(AppContext.getContext(), "optimizer_clipboard_content").putLong("PREF_KEY_CLIPBOARD_LAST_PROMOTED_TIME", System.currentTimeMillis());
        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", placementName + "_Clipboard"});
        return inflate;
    }

    @Override
    public final String getName() {
        return "Clipboard";
    }

    @Override
    public final void release() {
    }
}
