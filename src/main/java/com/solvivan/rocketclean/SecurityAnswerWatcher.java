/*
 * Fills the question label once when built, then, once attached to the answer field as a text
 * watcher, rechecks the answer on every edit. A trimmed answer that is not empty enables the next
 * button and gives it the active colour; otherwise the button is disabled and greyed. Each edit
 * also hides the error view.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Shows the chosen security question and enables the next button only while an answer is typed.
 * Typing hides an earlier wrong-answer error.
 */
public final class SecurityAnswerWatcher implements TextWatcher {
    private final Activity activity;
    private final EditText answerInput;
    private final Button nextButton;
    private final TextView errorView;

    public SecurityAnswerWatcher(Activity activity, EditText answerInput, TextView questionView, Button nextButton, TextView errorView) {
        this.activity = activity;
        this.answerInput = answerInput;
        this.nextButton = nextButton;
        this.errorView = errorView;
        questionView.setText(FeatureSupport.getQuestion());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimming makes an answer of only spaces, such as "   ", count as empty, so the button
        // stays disabled.
        boolean hasAnswer = !TextUtils.isEmpty(s.toString().trim());
        nextButton.setEnabled(hasAnswer);
        // The colour follows the enabled state: o3 with an answer, p2 without.
        nextButton.setBackgroundColor(activity.getResources().getColor(hasAnswer ? R.color.o3 : R.color.p2));
        // Hidden on every edit, including one that clears the field.
        errorView.setVisibility(android.view.View.GONE);
    }
}
