/*
 * Candidate content for the status-changed placement: checkContent reports true or false through
 * onResult, and markShown is called after sending.
 */
package com.solvivan.rocketclean;

public interface StatusChangedContent extends CardComponent {

    void markShown();

    void checkContent(StatusChangedContentCallback callback);

    interface StatusChangedContentCallback {
        void onResult(boolean valid);
    }

}
