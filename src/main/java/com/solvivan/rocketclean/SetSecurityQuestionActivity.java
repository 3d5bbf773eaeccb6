/*
 * Lets the user pick a security question and type an answer, on a form built in code. The form has
 * a hint, a spinner of FeatureSupport's questions, an answer field and a save button. Saving needs
 * a non-blank answer; it stores the question index and answer in AppLockPrefs and then calls
 * leave. The back key and the toolbar home button also call leave, so they exit through the same
 * path.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Picks a security question and its answer, which can reset a forgotten app lock password. When
 * started by the setup guide (EXTRA_START_BY_GUIDE_PAGE) it goes on to the app lock home, saved or
 * not.
 */
public class SetSecurityQuestionActivity extends ToolbarBaseActivity {
    private Spinner questionSpinner;
    private EditText answerInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_option_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.dk);
        toolbar.setTitle(R.string.security_question_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        LinearLayout container = (LinearLayout) findViewById(R.id.applock_option_container);
        AppLockOptionRows.addText(container, getString(R.string.security_question_hint));
        questionSpinner = new Spinner(this);
        questionSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item,
                FeatureSupport.getQuestions()));
        // A stored index outside the question array is ignored and the spinner stays on its first
        // item. For example, -1 or one equal to the array's length does this.
        int current = AppLockPrefs.getSecurityQuestionIndex();
        if (current >= 0 && current < FeatureSupport.getQuestions().length) {
            questionSpinner.setSelection(current);
        }
        container.addView(questionSpinner);
        answerInput = new EditText(this);
        answerInput.setHint(R.string.security_question_answer_hint);
        answerInput.setSingleLine(true);
        container.addView(answerInput);
        Button saveButton = new Button(this);
        saveButton.setText(R.string.security_question_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, an answer of only spaces counts as empty: the field shows
                // an error and nothing is saved.
                String answer = answerInput.getText().toString().trim();
                if (TextUtils.isEmpty(answer)) {
                    answerInput.setError(getString(R.string.security_question_answer_missing));
                    return;
                }
                // The spinner position is saved as the index, so it matches the question order
                // that onCreate uses to preselect it.
                AppLockPrefs.setSecurityQuestion(questionSpinner.getSelectedItemPosition(), answer);
                // The forgot-password type is set together with the question and answer, and only
                // after a successful save.
                AppLockPrefs.setForgotPasswordType(3);
                leave();
            }
        });
        container.addView(saveButton);
    }

    /**
     * Back from the guide leads to the app lock home too; the password is already set.
     */
    private void leave() {
        if (getIntent().getBooleanExtra("EXTRA_START_BY_GUIDE_PAGE", false)) {
            // SINGLE_TOP with CLEAR_TOP reuses an AppLockHomeActivity already in the task and
            // closes the activities above it, instead of stacking a new one.
            Intent intent = new Intent(this, AppLockHomeActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", true);
            String entrance = getIntent().getStringExtra("INTENT_EXTRA_ENTRANCE");
            // The entrance extra is passed on only when it is non-empty.
            if (!TextUtils.isEmpty(entrance)) {
                intent.putExtra("INTENT_EXTRA_ENTRANCE", entrance);
            }
            startActivity(intent);
        }
        // The page closes in every case; the home page is opened only on the guide path.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            // Returning true stops the default back handling, since leave already finishes the
            // page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow follows the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            leave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
