/*
 * Shows the consent dialog as soon as the activity is created. Accepting opens MainActivity with
 * the same animation on both sides and finishes this activity, so back does not return here.
 * Declining does nothing, so the activity stays open.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;

import com.bridazo.test.main.MainActivity;

public class PrivacyAgreementActivity extends ToolbarBaseActivity {

    @Override
    protected final int getActivityThemeResId() {
        return R.style.g4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GdprManager.showConsentDialog(this, AgreementDialog.ConsentStyle.AGREE_STYLE, getString(R.string.a9s), new AgreementDialog.ConsentListener() {
            @Override
            public void onAccepted() {
                Intent intent = new Intent(PrivacyAgreementActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.y, R.anim.y);
                finish();
            }

            @Override
            public void onDeclined() {

            }
        });
    }
}
