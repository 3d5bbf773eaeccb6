package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Done-page card kind "Clipboard" for CardFactory; each createCard builds a new card. It offers
 * the privacy scan, which also checks the clipboard, while the clipboard holds something.
 */
public final class ClipboardDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public AdPlacement createCard() {
        return new FeatureDoneCard("Clipboard", R.drawable.app_done_clipboard,
                R.string.app_done_clipboard_title, R.string.app_done_clipboard_body, R.string.app_done_clipboard_action, 0xFFF44336) {
            @Override
            public boolean isValid() {
                return !SecurityIssueStore.isClipboardEmpty();
            }

            @Override
            Intent createIntent(Context context) {
                return new Intent(context, VirusIntroActivity.class);
            }
        };
    }
}
