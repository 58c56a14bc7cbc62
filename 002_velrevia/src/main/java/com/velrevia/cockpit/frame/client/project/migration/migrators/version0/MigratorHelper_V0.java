/*
 * Reads string attributes from version 0 frame data and uses them to decide whether a section is
 * the root of its project's section tree.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version0;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttribute_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOFrameData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOSection_V0;

import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.Collection;
import java.util.Iterator;

public class MigratorHelper_V0 {
	
	private static final String SECTION_ATTRIBUTE_ID_PARENT_SECTION = "frame.section.parentSectionUID";		 //$NON-NLS-1$
	
	private static final String ROOT_SECTION_PARENT_ID = "rootSection"; //$NON-NLS-1$
	
	private static final String OLD_PARENTUID_ATTRIB_ID = "parentuid"; //$NON-NLS-1$

	
	/**
	 * Returns the value of the first attribute whose type UID equals attributeTypeIDAsString and
	 * whose value is non-null. If no attribute gives one, it falls back to the element's old
	 * attribute stored under oldAttributeID, which may itself be null. A matching attribute's
	 * value must be an EOString, or the cast throws.
	 */
	public static String getStringAttribute(EOFrameData_V0 eoUniqueElement, String attributeTypeIDAsString, String oldAttributeID) {
		String stringValue = null;
		
		Collection<EOAttribute_V0> attributes = eoUniqueElement.getAttributes();
		Iterator<EOAttribute_V0> attributesIterator = attributes.iterator();
		
		while (stringValue == null && attributesIterator.hasNext()) {
			EOAttribute_V0 attribute = attributesIterator.next();
			
			EOAttributeTypeID_V0 attributeTypeID = attribute.getAttributeTypeUID();
			String attributeTypeIDUID = attributeTypeID.getUID();
			
			if (attributeTypeIDUID.equals(attributeTypeIDAsString)) {
				EOString attributeValue = (EOString)attribute.getValueAsEO();
				stringValue = attributeValue.getString();
			}
		}
		
		if (stringValue == null) {
			stringValue = eoUniqueElement.getOldAttributeValue(oldAttributeID);
		}
		
		return stringValue;
	}

	
	/**
	 * A section counts as root when its parent UID is missing, empty, equal to rootSection, or
	 * equal to its own project's UID. For example, a parent value of rootSection yields true,
	 * while the UID of another section yields false.
	 */
	public static boolean isRootSection(EOSection_V0 section) {
		
		String parentUIDAttribValue = getStringAttribute(section, SECTION_ATTRIBUTE_ID_PARENT_SECTION, OLD_PARENTUID_ATTRIB_ID);
		if(parentUIDAttribValue == null || ROOT_SECTION_PARENT_ID.equals(parentUIDAttribValue) || "".equals(parentUIDAttribValue) || section.getProjectUID().equals(parentUIDAttribValue)) { //$NON-NLS-1$
			return true;
		}
		
		return false;
	}
}
