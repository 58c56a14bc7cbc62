/*
 * Empty marker type for object keys, as returned by getObjectKeyForUID.
 */
package com.velrevia.cockpit.client.base.datamanager;

public interface IObjectKey {

}
