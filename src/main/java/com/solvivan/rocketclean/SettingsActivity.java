package com.solvivan.rocketclean;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Settings: the sections AppSessionHelper.SettingsSectionProvider builds (reminders, organizer,
 * tools, clean, boost, general, display, permission, about), one list of rows. Rows that do not
 * apply are left out.
 */
public class SettingsActivity extends SimplePageActivity {
    private List<CardProvider> rows;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpPage(R.string.jl);
        rows = SettingsPage.getRows(new AppSessionHelper.SettingsSectionProvider());
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        // The page scrolls as a whole, so the list lays out all its rows.
        list.setNestedScrollingEnabled(false);
        list.setAdapter(new CardAdapter(this, rows));
        getRows().addView(list);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending work of the rows (such as the organizer's access polling) stops with the page.
        if (rows != null) {
            for (CardProvider row : rows) {
                row.onRecycle();
            }
        }
    }
}
