/*
 * Shows a non-cancelable five-star rating dialog with staged animations, records the chosen rating
 * and then dismisses itself. onCreate inflates the layout, logs the view, and schedules a 160
 * ms-delayed scale-and-fade entrance whose end staggers the star animations. It also registers a
 * receiver that dismisses the dialog on the home key, and onStop unregisters it. The first star's
 * entrance starts the focus-circle pulse loop, which stopAnimations halts through the shared
 * stopped flag. A tap pops that star and all lower ones, stores a rated flag and disables further
 * taps. Five stars then calls PackageUtils.launchApp and shows the float view; fewer stars shows a
 * toast before dismissing.
 */
package com.solvivan.rocketclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.ratealert.dialog.FocusCircleView;

public final class RateAlertDialog extends android.support.v7.app.AlertDialog implements View.OnClickListener {
	private String title;
	private String subtitle;
	private String footnote;
	private ImageView glow1;
	private ImageView glow2;
	private ImageView glow3;
	private ImageView glow4;
	private ImageView glow5;
	ImageView star1;
	ImageView star2;
	ImageView star3;
	ImageView star4;
	ImageView star5;
	private FocusCircleView focusCircle1;
	private FocusCircleView focusCircle2;
	private FocusCircleView focusCircle3;
	
	/**
	 * Created without a Looper, so it binds to the thread that constructs the dialog; every
	 * delayed step below runs on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Shared by pulseCircles, showStar and stopAnimations; once true, a pending pulse round does
	 * not schedule the next one.
	 */
	private boolean stopped;
	/**
	 * Replaced by the constructor argument and sent as a parameter with the viewed and five-star
	 * events.
	 */
	String entrance = "Other";
	
	public RateAlertDialog(Context context, String title, String entrance) {
		super(context);
		this.title = title;
		this.entrance = entrance;
	}
	
	/**
	 * Dismisses only for ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; other reasons and
	 * actions are ignored.
	 */
	private BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if (reason != null && reason.equals("homekey")) {
					dismiss();
				}
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.q4);
		// Back is still handled, through the onBackPressed override below.
		setCancelable(false);
		EventTracker.logEventWithParamArray("RateAlert_Viewed", new String[]{"entrance",entrance});
        // A color value of 0 gives a fully transparent window background, so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        final RelativeLayout layout = (RelativeLayout) findViewById(R.id.zm);
        // Timeline: after 160 ms the panel scales from 0.8 and fades in over 200 ms, then stars
        // appear at 0, 120, 240, 360 and 480 ms after that animation ends.
        layout.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(layout, "scaleX", 0.8f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(layout, "scaleY", 0.8f, 1f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(layout, "alpha", 0, 1);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY, alpha);
                set.setDuration(200);
                set.setInterpolator(new LinearInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        layout.setVisibility(View.VISIBLE);
                    }
                });
                set.start();
                // Added after start but still fires, because the animation finishes on a later
                // frame.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showStar(star1, 0);
                        showStar(star2, 120);
                        showStar(star3, 240);
                        showStar(star4, 360);
                        showStar(star5, 480);
                    }
                });
            }
        }, 160);
		
		IntentFilter iFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		// Paired with unregisterReceiver in onStop; without that call the receiver would stay
		// registered on the context.
		getContext().registerReceiver(closeDialogReceiver, iFilter);
		
		// Assigned before the 160 ms runnable fires, so showStar receives non-null views even
		// though the runnable was posted above.
		star1 = (ImageView) findViewById(R.id.aw0);
		star2 = (ImageView) findViewById(R.id.b30);
		star3 = (ImageView) findViewById(R.id.b5z);
		star4 = (ImageView) findViewById(R.id.awj);
		star5 = (ImageView) findViewById(R.id.av1);
		
		star1.setOnClickListener(this);
		star2.setOnClickListener(this);
		star3.setOnClickListener(this);
		star4.setOnClickListener(this);
		star5.setOnClickListener(this);
		
		glow1 = (ImageView) findViewById(R.id.avz);
		glow2 = (ImageView) findViewById(R.id.b2z);
		glow3 = (ImageView) findViewById(R.id.b5y);
		glow4 = (ImageView) findViewById(R.id.awi);
		glow5 = (ImageView) findViewById(R.id.av0);
		
		((TextView) findViewById(R.id.b1j)).setText(title);
		
		findViewById(R.id.b1i).setOnClickListener(this);
		
		focusCircle1 = (FocusCircleView) findViewById(R.id.s0);
		focusCircle2 = (FocusCircleView) findViewById(R.id.s2);
		focusCircle3 = (FocusCircleView) findViewById(R.id.s4);
		
		// Moves that view up by 11 dp converted to pixels.
		findViewById(R.id.aw9).setTranslationY(-BitmapUtils.dpToPx(11));
		
		if (!TextUtils.isEmpty(subtitle)) {
			((TextView) findViewById(R.id.b1k)).setText(subtitle);
		}
		if (!TextUtils.isEmpty(footnote)) {
			((TextView) findViewById(R.id.a_q)).setText(footnote);
		}
	}
	
	/**
	 * Cancels the circles that are running now; circle starts already posted to the handler still
	 * run when due.
	 */
	private void stopAnimations() {
		stopped = true;
		focusCircle1.cancelAnimations();
		focusCircle2.cancelAnimations();
		focusCircle3.cancelAnimations();
	}
	
	// Pulses the focus circles one after another, repeating count more times unless stopped.
	private void pulseCircles(final int count, final long delay) {
            // Each round starts the circles at delay, delay+160 and delay+320 ms and checks for a
            // repeat at delay+680. With count 3 and delay 800, the counts run 3, 2, 1, 0, giving
            // four rounds that each start 1480 ms after the previous round.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusCircle1.startAnimations();
                }
            }, delay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusCircle2.startAnimations();
                }
            }, delay + 160);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    focusCircle3.startAnimations();
                }
            }, delay + 320);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        if (count != 0) {
                            pulseCircles(count - 1, delay);
                        }
                    }
                }
            }, delay + 680);
	}
	
	/**
	 * The animator is built at once, but its listener is attached and it is started only after the
	 * delay. translationY goes 10, -20, 0 for a small overshoot, while scale grows from 0.2 and
	 * rotation from -60 to 0 over 320 ms.
	 */
	private void showStar(final ImageView star, long delay) {
		PropertyValuesHolder pY = PropertyValuesHolder.ofFloat("translationY", 10, -20, 0);
		PropertyValuesHolder pAlpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1f);
		PropertyValuesHolder pScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1f);
		PropertyValuesHolder pScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1f);
		PropertyValuesHolder pRotation = PropertyValuesHolder.ofFloat("rotation", -60, 0);
		final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(star, pY, pAlpha, pScaleX, pScaleY, pRotation);
		animator.setDuration(320);
		animator.setInterpolator(new DecelerateInterpolator());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationStart(Animator animation) {
						// Only the first star starts the pulse loop. Resetting stopped lets a new
						// loop run even after an earlier stop.
						if (star == star1) {
							stopped = false;
							pulseCircles(3, 800);
						}
						star.setVisibility(View.VISIBLE);
					}
				});
				animator.start();
			}
		}, delay);
	}
	
	/**
	 * The star grows to 1.2 and fades out in 120 ms, while its glow fades in over 560 ms and is
	 * scaled by animator2.
	 */
	private void popStar(final ImageView star, final ImageView glow, long delay) {
		PropertyValuesHolder pScaleX1 = PropertyValuesHolder.ofFloat("scaleX", 1, 1.2f);
		PropertyValuesHolder pScaleY1 = PropertyValuesHolder.ofFloat("scaleY", 1, 1.2f);
		PropertyValuesHolder pAlpha = PropertyValuesHolder.ofFloat("alpha", 1, 0);
		final ObjectAnimator animator1 = ObjectAnimator.ofPropertyValuesHolder(star, pScaleX1, pScaleY1, pAlpha);
		animator1.setDuration(120);
		animator1.setInterpolator(new DecelerateInterpolator());
		
		final ValueAnimator animator2 = ValueAnimator.ofFloat(0, 560);
		animator2.setDuration(560);
		animator2.setInterpolator(new AccelerateDecelerateInterpolator());
		
		animator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				float s;
				// The animated value runs from 0 to 560. The scale rises linearly to 1.3 at 240,
				// then falls to 1.0 at 560. For example, 120 gives 0.65 and 400 gives
				// 1.3-(160/320)*0.3=1.15.
				if (value <= 240) {
					s = 1.3f * (value / 240);
				} else {
					s = 1.3f - (((value - 240) / 320) * 0.3f);
				}
				glow.setScaleX(s);
				glow.setScaleY(s);
			}
		});
		
		PropertyValuesHolder pAlpha1 = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
		final ObjectAnimator animator3 = ObjectAnimator.ofPropertyValuesHolder(glow, pAlpha1);
		animator3.setDuration(560);
		animator3.setInterpolator(new AccelerateDecelerateInterpolator());
		
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				glow.setVisibility(View.VISIBLE);
				animator1.start();
				animator3.start();
				animator2.start();
				if (star == star5) {
					star.setVisibility(View.VISIBLE);
				}
			}
		}, delay);
	}
	
	/**
	 * The first press only shakes the panel; the second and later presses also stop the animations
	 * and dismiss. The shake starts in both cases.
	 */
	@Override
	public void onBackPressed() {
		backPressCount++;
		if (backPressCount >= 2) {
			stopAnimations();
			dismiss();
		}
		
		Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.aj);
		findViewById(R.id.zm).startAnimation(shake);	
	}
	/**
	 * Counted for the lifetime of this dialog and never reset.
	 */
	private int backPressCount=0;
	/**
	 * Tapping star n pops stars 1 through n at 120 ms steps; R.id.b1i dismisses without recording
	 * a rating.
	 */
	@Override
	public void onClick(View v) {
		int star = 0;
		switch (v.getId()) {
		case R.id.aw0:
			star = 1;
			popStar(star1, glow1, 0);
			break;
		case R.id.b30:
			star = 2;
			popStar(star1, glow1, 0);
			popStar(star2, glow2, 120);
			break;
		case R.id.b5z:
			star = 3;
			popStar(star1, glow1, 0);
			popStar(star2, glow2, 120);
			popStar(star3, glow3, 240);
			break;
		case R.id.awj:
			star = 4;
			popStar(star1, glow1, 0);
			popStar(star2, glow2, 120);
			popStar(star3, glow3, 240);
			popStar(star4, glow4, 360);
			break;
		case R.id.av1:
			star = 5;
			popStar(star1, glow1, 0);
			popStar(star2, glow2, 120);
			popStar(star3, glow3, 240);
			popStar(star4, glow4, 360);
			popStar(star5, glow5, 480);
			break;
		case R.id.b1i:
			dismiss();
			break;
		}
		// Zero means the close view or an unhandled id, so nothing is stored or logged.
		if (star != 0) {
			PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_USER_HAVE_RATED", true);
			if (star == 5) {
				// 1040 ms is the fifth star's 480 ms start plus its 560 ms glow, so this runs when
				// the last glow ends.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        // Logs two separate events under the same name: one with the stored show
                        // count and one with the entrance.
                        EventTracker.logEventWithParamArray("RateAlert_5_Clicked", new String[]{"Times", String
                                .valueOf(PreferenceStore2.getPreferences(AppContext.getContext(), "optimizer_rate_alert").getInt("PREF_KEY_RATE_ALERT_SHOW_TIMES", 0))});
						EventTracker.logEventWithParamArray("RateAlert_5_Clicked", new String[]{"FeatureName",entrance});
						PackageUtils.launchApp("com.android.vending");
						RateAlertTracker.onRatedFiveStars();
                        dismiss();
						RateAlertManager.getInstance().showFloatView();
					}
				}, 1040);
			} else {
				// The last pop ends at 560 plus (star-1)*120 ms, and the dialog then waits 1000 ms
				// more. For star 3 that is 560+240+1000=1800 ms.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
						Toast.makeText(getContext().getApplicationContext(), R.string.zu, Toast.LENGTH_SHORT).show();
					}
				}, 560 + (star - 1) * 120 + 1000);
				
				// Logged at tap time, unlike the five-star events, which are logged after the
				// delay.
				EventTracker.logEventWithParamArray("RateAlert_1to4_Clicked", new String[]{"StarNumber",star+""});
			}
			// Clearing the listeners makes a rating record at most once per dialog.
			stopAnimations();
			star1.setOnClickListener(null);
			star2.setOnClickListener(null);
			star3.setOnClickListener(null);
			star4.setOnClickListener(null);
			star5.setOnClickListener(null);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		getContext().unregisterReceiver(closeDialogReceiver);
	}
}
