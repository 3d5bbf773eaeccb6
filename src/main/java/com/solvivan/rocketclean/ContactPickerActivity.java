/*
 * Builds the picker page in code: one padded text row per contact from CallAssistantUtil, added to
 * the page's rows container, with each tap closing the page after an optional blacklist add.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Lists the contacts' numbers; with EXTRA_IS_BLACK_LIST_MODE a tapped number is added to the
 * blacklist and the page closes.
 */
public class ContactPickerActivity extends SimplePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.a7t);
        // A missing extra reads as false, so the page only picks and closes.
        final boolean blacklistMode = getIntent().getBooleanExtra("EXTRA_IS_BLACK_LIST_MODE", false);
        for (final CallAssistantUtil.Contact contact : CallAssistantUtil.getContacts()) {
            TextView row = new TextView(this);
            // Padding is 16 dp in pixels, cut to an int; at density 2.0 that is 32.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setText(contact.name + "\n" + contact.number);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (blacklistMode) {
                        BlacklistManager.addNumber(contact.number);
                    }
                    finish();
                }
            });
            getRows().addView(row);
        }
    }
}
