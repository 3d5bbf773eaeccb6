package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;

/**
 * The disguise cover of a locked app: a fake "app has stopped" notice. Sliding its bar to the end
 * opens the real lock screen.
 */
public class DisguiseAppView extends LinearLayout {
    private TextView messageView;
    private SlideBarView slideBar;

    public DisguiseAppView(Context context) {
        super(context);
    }

    public DisguiseAppView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.disguise_app_message);
        slideBar = (SlideBarView) findViewById(R.id.disguise_slide_bar);
    }

    /**
     * The name of the covered app, shown in the notice.
     */
    public void setAppName(String appName) {
        messageView.setText(getContext().getString(R.string.disguise_app_stopped, appName));
    }

    public void setSlideSuccessfullyListener(SlideBarView.SlideListener listener) {
        slideBar.setSlideSuccessfullyListener(listener);
    }
}
