package com.solvivan.rocketclean;

import android.text.TextUtils;

/**
 * The security question that resets a forgotten app lock password, and display helpers for the
 * reset page. The questions are the string array R.array.security_questions.
 */
public final class FeatureSupport {

    private FeatureSupport() {
    }

    /**
     * The feature is on unless config Application.Modules.AppLock.SecurityQuestion.Enable is false.
     */
    public static boolean isSupported() {
        return ConfigReader.getBoolean(true, "Application", "Modules", "AppLock", "SecurityQuestion", "Enable");
    }

    public static String[] getQuestions() {
        return AppContext.getContext().getResources().getStringArray(R.array.security_questions);
    }

    /**
     * The chosen question, or "" when none is set.
     */
    public static String getQuestion() {
        int index = AppLockPrefs.getSecurityQuestionIndex();
        String[] questions = getQuestions();
        return index >= 0 && index < questions.length ? questions[index] : "";
    }

    /**
     * Case and surrounding spaces are ignored. Without a stored answer nothing matches.
     */
    public static boolean checkAnswer(String answer) {
        String stored = AppLockPrefs.getSecurityAnswer();
        return !TextUtils.isEmpty(stored) && answer != null && stored.trim().equalsIgnoreCase(answer.trim());
    }

    /**
     * Hides most of an e-mail name: "alice@example.com" shows as "al***@example.com".
     */
    public static String toDisplayText(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        String name = at < 0 ? account : account.substring(0, at);
        String domain = at < 0 ? "" : account.substring(at);
        int shown = Math.min(2, name.length());
        return name.substring(0, shown) + "***" + domain;
    }
}
