/*
 * Runs the junk scan screen. After the first layout, it either starts the scan or, when the needed
 * permission is missing, opens a permission request screen whose granted action starts the scan
 * and whose denied action closes this screen. While scanning, a rocket circles on a repeating path
 * animation, a handler ticker shows queued labels in the status text, and a JunkCleanScanListener
 * registered with JunkScanManager feeds progress and totals into the fields that
 * JunkCleanFinishRunnable animates. stopScanning detaches that listener and, when no listener
 * remains, shuts the shared scan down; it is called on back, up, destroy and from the finish
 * runnable.
 */
package com.solvivan.rocketclean;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.CommonScanProgressBar;

import java.util.LinkedList;
import java.util.Queue;

public class JunkCleanScanActivity extends ToolbarBaseActivity {
    private View contentView;
    ImageView rocketView;
    ValueAnimator scanAnimator;
    PathMeasure pathMeasure;
    /**
     * Fraction from 0 to 1 last drawn on the progress bar; the progress animator writes it, and
     * the scan listener reads it to stop posting once it reaches 1.
     */
    float progress;
    /**
     * Size currently shown on screen; the size animator moves it toward targetSize, which the scan
     * listener sets from each report.
     */
    long displayedSize;
    long targetSize;
    /**
     * Each non-final step is delayed by 200 ms times this count, which is then incremented, so the
     * steps run at 0 ms, 200 ms, 400 ms and so on, in order.
     */
    int postCount;
    CommonScanProgressBar progressBar;
    TextView sizeNumberView;
    TextView sizeUnitView;
    TextView statusTextView;
    /**
     * Carries the posted finish runnables, so clearing it drops any progress steps still queued.
     */
    Handler uiHandler = new Handler();
    /**
     * Labels waiting for display; the scan listener fills the queue, and the ticker drains one
     * label per tick.
     */
    Queue<String> pendingLabels = new LinkedList<>();
    ValueAnimator sizeAnimator;
    ValueAnimator progressAnimator;
    /**
     * True between onStart and onStop; screens opened from animation ends are only launched while
     * it is set.
     */
    boolean resumed;
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    // Each tick shows at most one queued label and reposts itself 160 ms later, so
                    // the loop runs until message 1000 is removed; an empty queue leaves the text
                    // unchanged.
                    if (pendingLabels.peek() != null) {
                        statusTextView.setText(pendingLabels.poll());
                    }
                    sendEmptyMessageDelayed(1000, 160);
                }
                break;
            }
        }
    };
    /**
     * Kept so that stopScanning can remove exactly this listener from the manager.
     */
    private JunkScanManager.ScanListener scanListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bs);
        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitle(getString(R.string.fd));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statusTextView = findViewById(R.id.b5e);
        progressBar = findViewById(R.id.iq);
        sizeNumberView = findViewById(R.id.fw);
        sizeUnitView = findViewById(R.id.aym);
        rocketView = findViewById(R.id.axg);
        contentView = findViewById(2131363314);
        // Shows the formatted zero size before any scan data arrives.
        FormattedSize text = new FormattedSize(0L);
        sizeNumberView.setText(text.value);
        sizeUnitView.setText(text.unit);
        // Scan setup waits for the first layout because startScan sizes its path from the laid-out
        // container; the listener removes itself so setup runs once.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Below API 16, the older removal method is used, since
                // removeOnGlobalLayoutListener does not exist there.
                if (Build.VERSION.SDK_INT < 16) {
                    //noinspection deprecation
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Without the permission, starting the scan is handed to the permission guide as
                // its granted action, and denial closes this screen.
                if (!SystemStateChecker.isFirstPermissionGranted(JunkCleanScanActivity.this)) {
                    PermissionGuideManager permissionGuide = PermissionGuideManager.getInstance();
                    Runnable grantedAction = new Runnable() {
                        @Override
                        public void run() {
                            startScan();
                        }
                    };
                    Runnable deniedAction = new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    };
                    String title = getString(R.string.aab);
                    String description = getString(R.string.aa_);
                    String buttonText = AppContext.getContext().getString(R.string.aar);
                    permissionGuide.grantedAction = grantedAction;
                    permissionGuide.deniedAction = deniedAction;
                    // The screen is started from the application context, which is not an activity
                    // and so needs FLAG_ACTIVITY_NEW_TASK.
                    AppContext.getContext().startActivity(new Intent(AppContext.getContext(), PermissionRequestActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_TITLE", title)
                            .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_DESCRIPTION", description)
                            .putExtra("INTENT_EXTRA_PERMISSION_REQUEST_BUTTON_TEXT", buttonText)
                            .putExtra("INTENT_EXTRA_ENTRANCE", "JunkClean"));
                } else {
                    startScan();
                }
                // The content fades in over 375 ms on both branches.
                contentView.animate().alpha(1f).setDuration(375);
            }
        });
    }

    // Moves the rocket along a small circle and starts listening for scan results.
    private void startScan() {
        RelativeLayout path = findViewById(R.id.ayo);
        // The circle is centred at half the container's width and half its height, with a radius
        // of 5% of its height; a 400-pixel-high container gives a 20-pixel radius.
        int rotateSize = path.getWidth() / 2;
        int diameter = path.getHeight() / 2;
        float inTheBall = path.getHeight() * 0.05f;
        Path mPathMain = new Path();
        mPathMain.addCircle(rotateSize, diameter, inTheBall, Path.Direction.CCW);
        final float[] pos = new float[2];
        pathMeasure = new PathMeasure(mPathMain, false);

        // Animates the distance along the path from 0 to its full length, one lap every 2400 ms,
        // repeating until stopScanning or the finish step cancels it.
        scanAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        scanAnimator.setDuration(2400).setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(-1);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.addUpdateListener(new JunkCleanPathUpdateListener(this, pos));
        scanAnimator.start();
        // Starts the label ticker immediately; from then on it reposts itself every 160 ms.
        messageHandler.sendEmptyMessage(1000);
        JunkScanManager.getInstance().addListener(scanListener = new JunkCleanScanListener(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set here and cleared in onStop, so it is true while the screen is visible.
        resumed = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending message also ends the label ticker.
        messageHandler.removeCallbacksAndMessages(null);
        stopScanning();
    }

    @Override
    public void onStop() {
        super.onStop();
        resumed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        stopScanning();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                stopScanning();
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    void stopScanning() {
        // Dropping queued finish runnables keeps a later step from animating or changing screens
        // after the scan is stopped.
        uiHandler.removeCallbacksAndMessages(null);
        JunkScanManager scanManager = JunkScanManager.getInstance();
        JunkScanManager.ScanListener listener = scanListener;
        // The manager's listener set is only changed while a scan is running; otherwise only the
        // local rocket animation is stopped.
        if (scanManager.scanning) {
            scanManager.listeners.remove(listener);
            // The last listener is gone: stop the scan and release the scanners' listeners.
            if (scanManager.listeners.isEmpty()) {
                scanManager.handler.removeMessages(101);
                scanManager.scanning = false;
                MemoryScanner.Holder.getInstance().stopScan(scanManager.memoryCallback);
                PathFileScanner.ScanManager.getInstance().stopScan(scanManager.pathFileCallback);
                AppJunkScanner.ScanManager.getInstance().stopScan(scanManager.appJunkCallback);
                SysCacheScanner.ScanManager.getInstance().stopScan(scanManager.sysCacheCallback);
                // The callbacks are cleared only after each scanner has been stopped with them.
                scanManager.sysCacheCallback = null;
                scanManager.memoryCallback = null;
                scanManager.pathFileCallback = null;
                scanManager.appJunkCallback = null;
            }
        }
        // scanAnimator is still null if startScan never ran, for example while the permission
        // screen is open.
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
    }


    @Override
    protected final void applyToolbarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            // The view found by this id gets top padding equal to the status bar height, so it
            // sits below the translucent status bar.
            View actionToolbar = findViewById(2131363314);
            actionToolbar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mn;
    }

}
