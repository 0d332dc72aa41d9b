/*
 * Fallback notification handler whose scheduling and clearing operations all do nothing, returned
 * when no platform handler can be created.
 */
package com.prinovel.bts_world.canada.notification;

public final class NoOpNotification extends NotificationHandler {

    @Override
    public void clearNotification2() {
    }

    @Override
    public void clearNotification1() {
    }

    @Override
    public void clearNotification0() {
    }

    @Override
    public void setNotification(int days, int count) {
    }

}
