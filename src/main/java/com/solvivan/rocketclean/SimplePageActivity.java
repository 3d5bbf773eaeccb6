package com.solvivan.rocketclean;

import android.annotation.SuppressLint;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Base of the plain pages: a toolbar with a back arrow, a message, rows and one action button
 * (layout start_simple_page).
 */
@SuppressLint("Registered")
public class SimplePageActivity extends ToolbarBaseActivity {

    /**
     * Sets the layout and the toolbar titled with titleResId.
     */
    protected final void setUpPage(int titleResId) {
        setContentView(R.layout.start_simple_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(titleResId);
        toolbar.setTitleTextColor(0xFFFFFFFF);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected final void setMessage(CharSequence message) {
        TextView view = (TextView) findViewById(R.id.start_page_message);
        view.setText(message);
        view.setVisibility(View.VISIBLE);
    }

    protected final LinearLayout getRows() {
        return (LinearLayout) findViewById(R.id.start_page_rows);
    }

    protected final void setAction(int textResId, View.OnClickListener listener) {
        Button button = (Button) findViewById(R.id.start_page_button);
        button.setText(textResId);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
