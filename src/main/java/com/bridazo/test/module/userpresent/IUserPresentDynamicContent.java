/*
 * Combines Parcelable and CardComponent and adds one callback, onUserPresent, for implementers.
 */
package com.bridazo.test.module.userpresent;

import android.os.Parcelable;

import com.solvivan.rocketclean.CardComponent;

public interface IUserPresentDynamicContent extends Parcelable, CardComponent {
    void onUserPresent();
}
