/*
 * Candidate content for the disconnected placement: checkContent reports back through
 * onCheckPassed, and markShown2 is called once the content has been sent.
 */
package com.solvivan.rocketclean;

public interface DisconnectedContent extends CardComponent {

    void markShown2();

    void checkContent(DisconnectedContentCallback callback);

    interface DisconnectedContentCallback {
        void onCheckPassed();
    }
}
