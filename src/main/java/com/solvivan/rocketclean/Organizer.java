package com.solvivan.rocketclean;

/**
 * Content a placement may show outside the app when the user comes back to the device (user
 * present) or at another placement's trigger. check runs first and answers through its callback,
 * possibly on another thread; show then shows the content.
 */
public interface Organizer extends CardComponent {

    void show();

    void check(Callback callback);

    interface Callback {
        void onResult(boolean valid);
    }
}
