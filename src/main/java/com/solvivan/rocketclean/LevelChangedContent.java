/*
 * Candidate content for the level-changed placement: checkContent reports through onCheckPassed,
 * and markShown is called after sending.
 */
package com.solvivan.rocketclean;

public interface LevelChangedContent extends CardComponent {

    void markShown();

    void checkContent(LevelChangedContentCallback callback);

    interface LevelChangedContentCallback {
        void onCheckPassed();
    }
}
