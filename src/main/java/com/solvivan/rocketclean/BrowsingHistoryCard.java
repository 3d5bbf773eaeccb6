/*
 * Builds the browsing-history recommendation card: a message with the stored count highlighted in
 * red, and a button that opens ContentDetailActivity. The click also calls
 * SecurityIssueStore.clearChromeBookmarks on a background thread and resets the stored count to 0.
 * Showing the card stamps a last-promoted time and clicking it stamps a last-click time. Both are
 * kept in the "optimizer_browsing_history_content" preferences, which
 * BrowsingHistoryContentCreator.checkValid reads.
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

public final class BrowsingHistoryCard implements DynamicCard {
    /**
     * contentUri is passed to the detail activity; placement prefixes the type and event names.
     */
    String contentUri;
    String placement;

    /**
     * Takes placement first and content URI second.
     */
    BrowsingHistoryCard(String placement, String contentUri) {
        this.placement = placement;
        this.contentUri = contentUri;
    }

    @Override
    public final View createView(final ContentClickListener contentClickListener) {
        // Uses the count last stored by checkValid. Both the plural text and the highlighted "%d"
        // use it, so a count of 3 picks the plural string and colors its "3" red.
        int unprotectedCount = IgnoreListManager.getBrowsingHistoryCount(AppContext.getContext());
        String numberColor = "#f44336";
        SpannableString content = TextStyleHelper.highlight(
                AppContext.getContext().getResources().getQuantityString(R.plurals.i, unprotectedCount, unprotectedCount),
                TextStyleHelper.format(AppContext.getContext(), "%d", unprotectedCount),
                new ForegroundColorSpan(Color.parseColor(numberColor)));

        // Captured so the click listener reads this card's placement and contentUri.
        final BrowsingHistoryCard browsingHistoryCard = this;

        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ll, null);
        ((ImageView) view.findViewById(R.id.wc)).setImageResource(R.drawable.wa);
        ((TextView) view.findViewById(R.id.wd)).setText(content);
        view.findViewById(R.id.wf).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Recording the click time makes checkValid reject the card for the rest of that
                // day.
                PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_browsing_history_content").putLong("PREF_KEY_BROWSING_HISTORY_LAST_CLICK_TIME", System.currentTimeMillis());
                // Clearing runs off the main thread, and the activity below is started without
                // waiting for it to finish.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        SecurityIssueStore.clearChromeBookmarks();
                        IgnoreListManager.setBrowsingHistoryCount(AppContext.getContext(), 0);

                    }
                }).start();
                Resources res = AppContext.getContext().getResources();
                Intent fixIntent = new Intent(AppContext.getContext(), ContentDetailActivity.class);
                // For example, placement "SmartLock" gives "SmartLock_BrowsingHistory", used both
                // as the activity extra and as the event parameter.
                String typeFromValue = browsingHistoryCard.placement + "_" + "BrowsingHistory";

                fixIntent.putExtra("EXTRA_KEY_TYPE_FROM", typeFromValue)
                        .putExtra("EXTRA_BOOST_TITLE", res.getString(R.string.a0e))
                        .putExtra("EXTRA_BOOST_MESSAGE", res.getString(R.string.nl))
                        .putExtra("EXTRA_KEY_CONTENT_URI", browsingHistoryCard.contentUri);

                // Required because the start comes from the application context.
                fixIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(fixIntent);
                // The listener is optional, so a null listener is simply skipped.
                if (contentClickListener != null) {
                    contentClickListener.onContentClicked("BrowsingHistory");
                }
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", typeFromValue});
            }
        });
        // Building the view counts as a promotion, which starts the TimeIntervalInHour wait in
        // checkValid.
        PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_browsing_history_content").putLong("PREF_KEY_BROWSING_HISTORY_LAST_PROMOTED_TIME", System.currentTimeMillis());
        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", placement + "_" + "BrowsingHistory"});
        return view;
    }

    /**
     * The card holds nothing that needs releasing.
     */
    @Override
    public final void release() {
    }

    @Override
    public final String getName() {
        return "BrowsingHistory";
    }

}
