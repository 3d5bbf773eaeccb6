package com.solvivan.rocketclean;

/**
 * Takes the actions of a notification under construction, one at a time.
 */
interface ActionAppender {
    void addAction(NotificationCompatBase.Action action);
}
