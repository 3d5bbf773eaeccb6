/*
 * Fills the detail layout from intent extras, clears the clipboard for clipboard cards, logs a
 * view event with the card's source, and on closing notifies the content URI; the notify lives in
 * finish so every way of closing, not only the close button, sends it.
 */
package com.solvivan.rocketclean;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Result screen of a privacy content card (EXTRA_BOOST_TITLE, EXTRA_BOOST_MESSAGE). For the
 * clipboard card (EXTRA_KEY_TYPE_FROM ending in "_Clipboard") it empties the clipboard. Closing
 * notifies EXTRA_KEY_CONTENT_URI so the host can refresh.
 */
public class ContentDetailActivity extends LocalizedActivity {

    @Override
    protected int getActivityThemeResId() {
        return R.style.ContentDetailTheme;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.done_content_detail);
        String typeFrom = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        // The null check covers an intent without the extra; then nothing is cleared.
        if (typeFrom != null && typeFrom.endsWith("_Clipboard")) {
            SecurityIssueStore.clearClipboard();
        }
        ((TextView) findViewById(R.id.content_detail_title)).setText(getIntent().getStringExtra("EXTRA_BOOST_TITLE"));
        ((TextView) findViewById(R.id.content_detail_message)).setText(getIntent().getStringExtra("EXTRA_BOOST_MESSAGE"));
        findViewById(R.id.content_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // typeFrom is logged as read, null when the extra is absent.
        EventTracker.logEventWithParamArray("Content_Detail_Viewed", new String[]{"Placement_Content", typeFrom});
    }

    @Override
    public void finish() {
        String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
        // A missing or empty URI skips the notify; the activity still finishes.
        if (!TextUtils.isEmpty(contentUri)) {
            getContentResolver().notifyChange(Uri.parse(contentUri), null);
        }
        super.finish();
    }
}
