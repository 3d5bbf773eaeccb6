/*
 * Lets the user prove who they are before a new lock password is set, either by confirming the
 * credentials of the Google account from AccountHelper or by answering a security question. Both
 * routes end in openResetPassword, which starts SetLockPasswordActivity and then runs a
 * confirmation toast, after which this activity finishes. The Google route goes through
 * AccountManager's asynchronous confirmCredentials callback and shows a dialog only for a network
 * failure. The question route checks the typed answer when Next is clicked. A
 * SecurityAnswerWatcher attached to the answer field and a soft keyboard listener adjust the form
 * while the user types.
 */
package com.solvivan.rocketclean;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.securityquestions.SoftKeyboardStatusView;

public class ResetMethodActivity extends ToolbarBaseActivity {

    private LinearLayout securityLayout;
    private ScrollView scrollView;
    /**
     * Added to answerInput in onCreate and removed again in onDestroy.
     */
    private SecurityAnswerWatcher answerWatcher;

    private TextView accountView;
    private TextView googleResetView;

    private TextView questionView;
    private EditText answerInput;
    private TextView errorView;
    private SoftKeyboardStatusView keyboardStatusView;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.at);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        setSupportActionBar(toolbar);

        googleResetView = (TextView) findViewById(R.id.av4);
        googleResetView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                EventTracker.logEventWithParamArray("AppLock_ResetMethod_Page_Confirm_Clicked", new String[] {
                        "Entrance", " GoogleAccount"
                });

                // confirmCredentials throws when the account is null; that and any other failure
                // while starting the request is caught below, only printed, and the page stays
                // open.
                Account account = AccountHelper.getGoogleAccount();
                try {
                    // Called before confirmCredentials, which, when given an activity, starts the
                    // account authenticator's own credential screen.
                    AppLockPrefs.unlock("com.google.android.gms");
                    final AccountManager accountManager = AccountManager.get(ResetMethodActivity.this);
                    // With a null handler the callback runs on the main thread, so it can touch
                    // views and start activities directly.
                    accountManager.confirmCredentials(account, new Bundle(), ResetMethodActivity.this, new AccountManagerCallback<Bundle>() {
                        @Override
                        public final void run(AccountManagerFuture<Bundle> future) {
                            // Any exception from getResult leaves success false and keeps its
                            // text, so only a "no network" failure shows the dialog; other
                            // failures leave this page open. Success closes it.
                            boolean success = false;
                            String errorMsg = "";
                            try {
                                Bundle bundle = future.getResult();
                                // booleanResult is the AccountManager result key that tells
                                // whether the user entered the right credentials.
                                success = bundle.getBoolean("booleanResult");
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMsg = e.toString();
                            }
                            if (success) {
                                EventTracker.logEventWithParamArray("AppLock_ResetPassword_Page_Viewed", new String[] {
                                        "Entrance", " GoogleAccount"
                                });
                                Runnable runnable = new Runnable() {
                                    public final void run() {
                                        Toast.makeText(getApplicationContext(), R.string.me, Toast.LENGTH_SHORT).show();
                                    }
                                };
                                // The toast runnable runs once SetLockPasswordActivity has been
                                // started; finish then removes this page so pressing back does not
                                // come here again.
                                openResetPassword(runnable, true);
                                finish();
                            } else if (errorMsg.contains("no network")) {
                                // Title, message and positive button text all come from string
                                // resources.
                                ResetMethodActivity.showResetDialog(ResetMethodActivity.this,
                                        getString(R.string.sy), getString(R.string.sx), getString(R.string.y5));
                                return;
                            }
                        }
                    }, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        accountView = (TextView) findViewById(R.id.av_);
        accountView.setText(FeatureSupport.toDisplayText(AppLockPrefs.getStoredAccount()));

        questionView = (TextView) findViewById(R.id.av7);
        errorView = (TextView) findViewById(R.id.avb);
        errorView.setVisibility(View.GONE);
        nextButton = (Button) findViewById(R.id.av8);
        // Next starts disabled with the p2 colour; the button is handed to answerWatcher below,
        // together with the field, question and error views.
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(R.color.p2));
        nextButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                EventTracker.logEventWithParamArray("AppLock_ResetMethod_Page_Confirm_Clicked", new String[] {
                        "Entrance", " SecurityQuestion"
                });
                // The typed text goes to FeatureSupport.checkAnswer; true opens the new-password
                // page, false shows the error line and leaves the typed answer in place.
                if (FeatureSupport.checkAnswer(answerInput.getText().toString())) {
                    EventTracker.logEventWithParamArray("AppLock_ResetPassword_Page_Viewed", new String[] {
                            "Entrance", "SecurityQuestion"
                    });
                    Runnable runnable = new Runnable() {
                        @Override
                        public final void run() {
                            ToastUtils.show(getString(R.string.me));
                        }
                    };
                    openResetPassword(runnable, true);
                    finish();
                    // Returning here keeps the error line hidden for a passed check.
                    return;
                }
                // errorView starts GONE in onCreate and is made visible only by a failed check
                // here.
                errorView.setVisibility(View.VISIBLE);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.av9);
        securityLayout = (LinearLayout) findViewById(R.id.av2);

        keyboardStatusView = (SoftKeyboardStatusView) findViewById(R.id.av6);
        keyboardStatusView.setSoftKeyBoardListener(new SoftKeyboardStatusView.SoftKeyboardListener() {
            @Override
            public final void onKeyboardHidden() {
                securityLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public final void onKeyboardShown() {
                // INVISIBLE keeps the section's space in the layout, unlike GONE, so the views
                // around it do not shift.
                securityLayout.setVisibility(View.INVISIBLE);
                // Posting delays the scroll until after the pending layout pass caused by the
                // keyboard, so fullScroll works on the final content height and reaches the
                // bottom.
                scrollView.post(new Runnable() {
                    @Override
                    public final void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                });
            }
        });

        answerInput = (EditText) findViewById(R.id.ava);
        // The watcher gets this activity and the views it works on, and is attached to the field
        // only after every one of those views has been looked up.
        answerWatcher = new SecurityAnswerWatcher(this, answerInput, questionView, nextButton, errorView);
        answerInput.addTextChangedListener(answerWatcher);

        EventTracker.logEventWithParamArray("AppLock_ResetMethod_Page_Viewed", new String[]{
                "Method", "WithGoogleAccount"
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the watcher drops the field's reference to it and, through it, to this
        // activity.
        answerInput.removeTextChangedListener(answerWatcher);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's home button closes this page without starting any reset.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Opens the page to set a new password after the user proved who they are, then runs
     * onOpened (a confirmation toast). With clearTop, screens above an open setup page are closed.
     */
    static void openResetPassword(Activity activity, Runnable onOpened, boolean clearTop) {
        // A null activity makes the call do nothing: neither the page nor onOpened runs.
        if (activity == null) {
            return;
        }
        // The entrance extra marks this start as a password reset for SetLockPasswordActivity.
        Intent intent = new Intent(activity, SetLockPasswordActivity.class)
                .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_RESET_PASSWORD");
        if (clearTop) {
            // With SINGLE_TOP added to CLEAR_TOP, an existing SetLockPasswordActivity receives
            // this intent instead of being recreated.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivity(intent);
        if (onOpened != null) {
            // runOnUiThread runs onOpened at once when called on the main thread and posts it
            // otherwise, so the toast comes right after startActivity.
            activity.runOnUiThread(onOpened);
        }
    }

    final void openResetPassword(Runnable onOpened, boolean clearTop) {
        // Instance form of the static method, using this activity as the one that starts the page.
        openResetPassword(this, onOpened, clearTop);
    }

    static void showResetDialog(ResetMethodActivity activity, String title, String message, String posName) {
        // Both button listeners only dismiss the dialog, so it informs the user and changes no
        // state; the negative button gets a null label.
        activity.showDialog(new BaseDialog.AlertDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(posName, new PositiveDismissListener(activity))
                .setNegativeButton(null, new NegativeDismissListener(activity))
                .create());
    }

}
