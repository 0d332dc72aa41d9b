/*
 * Obtains a NotificationHandler from NotificationProvider for the given WorldGame and forwards clear
 * and schedule requests to it. If obtaining it throws, the error is discarded and notifier stays
 * null, so both methods then throw NullPointerException.
 */
package com.prinovel.bts_world.canada;

import com.prinovel.bts_world.canada.notification.NotificationHandler;
import com.prinovel.bts_world.canada.notification.NotificationProvider;

final class NotificationManager
{	
	private NotificationHandler notifier;
	
	protected NotificationManager(WorldGame game){
		try {
			notifier = NotificationProvider.getNotification(game);
		} catch(Throwable t) {

		}
	}
	
	protected void clearNotification() {
		notifier.clearNotification0();
	}

	protected void setNotification(int levelNumber, int minutes) {
		notifier.setNotification(levelNumber, minutes);
	}
}
