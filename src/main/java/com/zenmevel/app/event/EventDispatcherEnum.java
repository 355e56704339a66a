/*
 * Declares an empty class with no fields, methods or constants.
 */
package com.zenmevel.app.event;

public class EventDispatcherEnum {
}
