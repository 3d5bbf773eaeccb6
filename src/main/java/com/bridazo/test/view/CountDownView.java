/*
 * Composite view that inflates its child layout into itself and keeps the CircleProgressView and
 * TextView found in it, plus a listener set through setCountDownListener.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;

public class CountDownView extends FrameLayout {

    private CircleProgressView progressView;
    private TextView countText;
    private CountDownListener countDownListener;

    public CountDownView(Context context) {
        super(context);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the children directly to the frame, so the
        // lookups below find them; the casts fail if those ids hold other view types.
        View.inflate(context, R.layout.lh, this);
        progressView = (CircleProgressView) findViewById(R.id.aki);
        countText = (TextView) findViewById(R.id.akj);
    }

    public void setCountDownListener(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    public interface CountDownListener {

    }
}
