/*
 * Page whose content depends on EXTRA_MODE_TYPE. Type 3 shows a phone-number field and an add
 * button that stores the trimmed text in the blacklist. Any other value, including a missing extra
 * read as 0, shows the private-number message.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * Call assistant mode pages, chosen by EXTRA_MODE_TYPE: 3 = type a number to add to the blacklist,
 * 4 = how private numbers are handled.
 */
public class CallAssistantModeActivity extends SimplePageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("EXTRA_MODE_TYPE", 0) == 3) {
            setUpPage(R.string.a7t);
            final EditText number = new EditText(this);
            number.setInputType(InputType.TYPE_CLASS_PHONE);
            getRows().addView(number);
            setAction(R.string.blacklist_add, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimmed text that ends up empty is ignored by addNumber, but the page still
                    // finishes.
                    BlacklistManager.addNumber(number.getText().toString().trim());
                    finish();
                }
            });
        } else {
            setUpPage(R.string.a8f);
            setMessage(getString(R.string.a8e));
        }
    }
}
