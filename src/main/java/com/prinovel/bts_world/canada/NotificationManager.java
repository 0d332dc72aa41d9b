/*
 * Obtains a NotificationHandler from NotificationProvider for the given WorldGame and forwards clear
 * and schedule requests to it. If obtaining it throws, the error is kept and notifier stays
 * null, so both methods then throw IllegalStateException carrying that error as its cause.
 */
package com.prinovel.bts_world.canada;

import com.prinovel.bts_world.canada.notification.NotificationHandler;
import com.prinovel.bts_world.canada.notification.NotificationProvider;

final class NotificationManager
{	
	private NotificationHandler notifier;
	private Throwable notifierError;
	
	protected NotificationManager(WorldGame game){
		try {
			notifier = NotificationProvider.getNotification(game);
		} catch(Throwable t) {
			notifierError = t;
		}
	}
	
	protected void clearNotification() {
		requireNotifier();
		notifier.clearNotification0();
	}

	protected void setNotification(int levelNumber, int minutes) {
		requireNotifier();
		notifier.setNotification(levelNumber, minutes);
	}

	private void requireNotifier() {
		if (notifier == null) {
			throw new IllegalStateException("Notification handler unavailable", notifierError);
		}
	}
}
