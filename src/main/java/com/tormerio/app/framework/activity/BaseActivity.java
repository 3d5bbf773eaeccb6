package com.tormerio.app.framework.activity;

import android.app.Activity;

/**
 * Base of the ad library's own screens (e.g. the native ad shown full screen): a plain Activity,
 * without the app's toolbar and theme handling.
 */
public class BaseActivity extends Activity {
}
