/*
 * Plain holder of a business event's id, value and name, which STUploader records in that order.
 */
package com.zenmevel.app.st;

public class BuissnesStatisticItem {
    public String eventId;
    public String eventValue;
    public String eventName;
}
