package com.solvivan.rocketclean;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Junk card for a host screen such as the smart lock: it shows the size of the last scan, when
 * one is known, and opens the junk scan on a tap.
 */
public final class JunkSmartLockContent extends JunkContent {

    @Override
    public View createView(final ContentClickListener listener) {
        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.junk_content_card, null);
        ScanResult result = JunkScanManager.getInstance().result;
        TextView message = (TextView) view.findViewById(R.id.junk_content_message);
        if (result.isValid() && result.getSummary().totalSize() > 0) {
            message.setText(AppContext.getContext().getString(R.string.junk_content_message_size, new FormattedSize(result.getSummary().totalSize()).text));
        } else {
            message.setText(R.string.junk_content_message);
        }
        view.findViewById(R.id.junk_content_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppContext.getContext(), JunkCleanScanActivity.class);
                // Started from the application context, which needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.getContext().startActivity(intent);
                if (listener != null) {
                    listener.onContentClicked(contentId);
                }
            }
        });
        return view;
    }

    /**
     * The card holds no listener or scan of its own, so there is nothing to let go.
     */
    @Override
    public void release() {
    }
}
