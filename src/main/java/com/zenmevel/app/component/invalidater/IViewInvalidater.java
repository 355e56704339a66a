/*
 * Marker interface with no members; CommonViewInvalidater implements it.
 */
package com.zenmevel.app.component.invalidater;

public interface IViewInvalidater {
}
