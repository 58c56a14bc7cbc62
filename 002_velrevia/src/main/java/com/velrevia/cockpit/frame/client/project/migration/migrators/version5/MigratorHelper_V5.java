/*
 * Reads a string attribute of a V5 frame-data element, first from its typed attribute list and, if
 * nothing matched, from its old-style attribute value under a separate ID.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttributeTypeID_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttribute_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOFrameData_V5;

import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Collection;
import java.util.Iterator;

public class MigratorHelper_V5 {

	public static String getStringAttribute(EOFrameData_V5 eoUniqueElement, String attributeTypeIDAsString, String oldAttributeID) {
		
		String stringValue = null;
		
		Collection<EOAttribute_V5> attributes = eoUniqueElement.getAttributes();
		
		// The stringValue == null condition ends the loop at the first matching attribute with a
		// non-null string. A match whose string is null lets the search go on to later attributes.
		for(Iterator<EOAttribute_V5> attributeIterator = attributes.iterator(); stringValue == null && attributeIterator.hasNext();) {
			EOAttribute_V5 attribute = attributeIterator.next();
			
			EOAttributeTypeID_V5 attributeTypeID = attribute.getAttributeTypeUID();
			String attributeTypeIDUID = attributeTypeID.getEOAttributeTypeID();
			if(attributeTypeIDUID.equals(attributeTypeIDAsString)) {
				// A matching attribute must hold an EOString, otherwise this cast throws
				// ClassCastException.
				EOString attributeValue = (EOString)attribute.getValueAsEO();
				stringValue = attributeValue.getString();
			}
		}
		
		// The old-style value is consulted only when no typed attribute gave a string, so a typed
		// value wins when both exist.
		if(stringValue == null) {
			stringValue = eoUniqueElement.getOldAttributeValue(oldAttributeID);
		}

		return stringValue;
	}
}
