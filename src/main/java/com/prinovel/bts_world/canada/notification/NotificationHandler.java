/*
 * Abstract contract for platform notification back ends: scheduling a notification from two
 * integers and three numbered clear operations.
 */
package com.prinovel.bts_world.canada.notification;

public abstract class NotificationHandler {

    abstract public void clearNotification2();

    abstract public void setNotification(int index, int notifyCount);

    abstract public void clearNotification0();

    abstract public void clearNotification1();

}
