/*
 * Turns attribute value strings into encodable objects, tests strings for emptiness and supplies a
 * value range.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public interface IAttributeValueConverter{
	public EOEncodableObject transformAttributeValue(String value);
	public boolean isEmptyValue(String value);

	public EOEncodableObject getValueRange();
}
