/*
 * Modal loading dialog that cannot be dismissed with back or an outside touch. It tints its
 * progress spinner with color d2 and sizes its window to 200 by 180 dp with background a8t.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

public final class LoadingDialog extends BaseDialog{
    private Context context;
    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.p6);
        this.setCancelable(false);
        ProgressBar bar = (ProgressBar) this.findViewById(R.id.ok);
        Drawable drawable = bar.getIndeterminateDrawable();
        // The spinner may have no indeterminate drawable, so the tint is applied only when one
        // exists.
        if (null != drawable) {
            drawable.setColorFilter(context.getResources().getColor(R.color.d2), PorterDuff.Mode.SRC_ATOP);
        }
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(BitmapUtils.dpToPx(200),BitmapUtils.dpToPx(180));
            window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a8t));
        }
    }
}
