/*
 * First-run welcome screen: the start button records that the first entry is over, opens the main
 * screen and closes this one, while an underlined link opens a details screen. After the main
 * queue first goes idle it runs one-time startup work and logs whether the call assistant has
 * number access. Each resume logs a view event.
 */
package com.solvivan.rocketclean;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bridazo.test.main.MainActivity;

public class SplashActivity extends ToolbarBaseActivity {

	private Handler handler = new Handler();
	@Override
	protected final int getActivityThemeResId() {
		return R.style.g4;
	}

	@Override
	protected final void applyToolbarColor() {
		// From KitKat on the status bar is made translucent and transparent, so the toolbar spacer
		// is padded by the status bar height to keep content from sitting under it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			StatusBarUtils.setTranslucentStatus(this);
			StatusBarUtils.setStatusBarColor(this, Color.TRANSPARENT);

			View viewToolbarSpace = findViewById(R.id.jc);
			int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
			viewToolbarSpace.setPadding(0, statusBarHeight, 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nh);
		
		Button btnStart = (Button)findViewById(R.id.jd);
		btnStart.setOnClickListener(new View.OnClickListener() {

			@Override
			public final void onClick(View v) {
				// Written to the "rocket_clean_splash" store before leaving, so the first-entry
				// flag is already false when the main screen starts.
				PreferenceStore2.getInstance(SplashActivity.this, "rocket_clean_splash").putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY",false);
				
				Intent intentMain = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intentMain);

				EventTracker.logEvent("Splash_Start_clicked");
				// Finishing removes this screen from the back stack, so Back from the main screen
				// does not return here.
				finish();
			}
		});
		
		TextView clickForDetails = (TextView) findViewById(R.id.je);
		// setFlags replaces the paint's whole flag set with only the underline flag, rather than
		// adding it to existing flags.
		clickForDetails.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		clickForDetails.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFunctionDetail = new Intent(SplashActivity.this,
						FunctionDetailActivity.class);
				startActivity(intentFunctionDetail);
			}
		});

		// Report the call assistant access state once the UI is idle.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public final boolean queueIdle() {
				// Enabling is done only below Android O.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
					ActivityHelper.setEnabled(true);
				}
				
				if (CallAssistantUtil.isSupported()) {
					boolean allowGetNumber = CallAssistantUtil.hasNumberAccess();
					if (allowGetNumber) {
						EventTracker.logEvent("CallAss_IfAccess_Received", new String[]{"AccessType", "Allow"});
					} else {
						EventTracker.logEvent("CallAss_IfAccess_Received", new String[]{"AccessType", "NotAllow"});
						
						// Only below API 23 and without READ_CONTACTS, a query runs on a
						// background thread; any exception is printed and ignored.
						if (Build.VERSION.SDK_INT < 23) {
							new Thread(new Runnable() {
								@SuppressLint("MissingPermission")
								@Override
								public void run() {
									try {
										if (!PermissionChecker.hasPermission(Manifest.permission.READ_CONTACTS)) {
											CallAssistantUtil.queryNumber("911");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}
				}

				// Returning false removes the idle handler, so this block runs once, on the first
				// idle moment.
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Passing null clears every callback and message pending on this handler when the screen
		// pauses.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fires on every resume, including returns from the details screen, not only the first
		// display.
		EventTracker.logEvent("Splash_FirstStart_Viewed");
	}
}
