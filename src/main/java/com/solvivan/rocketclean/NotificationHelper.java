/*
 * Declares an abstract base whose subclasses supply a title, a key, choices, an enabled flag, an
 * extras bundle and a key set, plus an empty Marker interface; the outer class is deprecated.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;

import java.util.Set;

@Deprecated
final class NotificationHelper {

	public abstract static class NotificationBase {

		protected abstract CharSequence getTitle();


		protected abstract String getKey();


		protected abstract CharSequence[] getChoices();

		protected abstract boolean isEnabled();

		protected abstract Bundle getExtras();


		protected abstract Set<String> getKeys();

		public interface Marker {

		}

	}
}
