package com.solvivan.rocketclean;

import android.os.Bundle;

/**
 * What each main function does, opened from the first-run page.
 */
public class FunctionDetailActivity extends SimplePageActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.app_name);
        setMessage(getString(R.string.start_function_detail));
    }
}
