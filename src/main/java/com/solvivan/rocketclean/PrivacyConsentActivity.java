/*
 * Lets the user grant or withdraw data-processing consent from settings. The checkbox mirrors
 * GdprManager.isPermissionGranted on every resume, and one clickable view toggles it. Granting is
 * saved straight away, while withdrawing goes through GdprManager.showConsentDialog, whose wrapper
 * stores the answer after the callbacks below run.
 */
package com.solvivan.rocketclean;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

public class PrivacyConsentActivity extends ToolbarBaseActivity {

    private CompoundButton agreeCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);

        Toolbar toolbar = findViewById(R.id.dk);
        toolbar.setTitleTextColor(ColorUtil.getColor(this, R.color.gq));
        toolbar.setTitle(getString(R.string.a5l));
        // The navigation arrow is tinted with the title colour; SRC_ATOP keeps the vector's shape
        // and replaces its colour.
        final Drawable icon = VectorDrawableCompat.create(getResources(), R.drawable.o8, null);
        icon.setColorFilter(ColorUtil.getColor(this, R.color.gq), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(icon);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView description = findViewById(R.id.hr);
        // The description string is formatted with another string resource as its argument.
        description.setText(getString(R.string.aaq, getString(R.string.cg)));

        agreeCheckBox = findViewById(R.id.b5b);
        findViewById(R.id.b1x).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state read here is the state before the click: checked means consent is
                // currently granted, so the click is a request to withdraw it.
                final boolean isChecked = agreeCheckBox.isChecked();
                if (isChecked) {
                    GdprManager.showConsentDialog(PrivacyConsentActivity.this,
                            AgreementDialog.ConsentStyle.AGREE_STYLE,
                            getString(R.string.a9s),
                            new AgreementDialog.ConsentListener() {
                                // Declining in the dialog sends the task to the background and
                                // unticks the box; GdprManager then saves false and broadcasts the
                                // decline.
                                @Override
                                public void onDeclined() {
                                    // back to desktop
                                    moveTaskToBack(true);
                                    agreeCheckBox.setChecked(false);
                                }

                                @Override
                                public void onAccepted() {
                                    // Accepting keeps consent, so the box stays ticked.
                                    agreeCheckBox.setChecked(true);
                                }
                            });
                } else {
                    agreeCheckBox.setChecked(true);
                    GdprManager.savePermission(true);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        agreeCheckBox.setChecked(GdprManager.isPermissionGranted());
    }

}
