/*
 * Gives unique elements whose display name normalizes to an empty string a placeholder name,
 * numbered separately for each element type. A first pass reads each element's display name
 * through MigratorHelper_V5 using the new and the old attribute tag, normalizes it with
 * UniqueElementNormalizer, and groups the empty ones by element-type ID. A second pass writes the
 * placeholders into each group. Writing adds an attribute under the new tag and then clears the
 * old-tag attribute. Elements whose name cannot be read are logged and left unchanged.
 */
package com.velrevia.cockpit.frame.client.project.migration.migrators.version5;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttributeTypeID_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOAttribute_V5;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version5.EOUniqueElement_V5;
import com.velrevia.cockpit.frame.shared.UniqueElementNormalizer;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UniqueElementEmptyNameMigratorDataPath {

	private static final ILogger logger = Logger.getLogger(UniqueElementEmptyNameMigratorDataPath.class);

	/**
	 * Human-readable IDs stored with the new attribute type ID when a value is written.
	 */
	private static final String ATTR_HUMAN_READABLE_ID_DISPLAY_NAME = "displayName";
	private static final String ATTR_HUMAN_READABLE_ID_ELEMENT_TYPE = "elementType";

	private static final String ATTR_TAG_DISPLAY_NAME = "frame.uniqueElement.displayName";
	private static final String ATTR_TAG_ELEMENT_TYPE = "frame.uniqueElement.elementType";
	
	/**
	 * Old lowercase tags, passed to the helper together with the new tags when reading, and
	 * cleared after a name is written.
	 */
	private static final String OLD_ATTR_TAG_DISPLAY_NAME = "displayname";
	private static final String OLD_ATTR_TAG_ELEMENT_TYPE = "elementtype";

	public static void migrateUniqueElementList(EOList<EOUniqueElement_V5> uniqueElementList) {

		// Groups empty-named elements by type ID. A type ID that cannot be read comes back as
		// null, and HashMap accepts null as a key, so all such elements share one group.
		Map<String, Collection<EOUniqueElement_V5>> typeID2uesWithEmptyName = new HashMap<String, Collection<EOUniqueElement_V5>>(3);
		for(EOUniqueElement_V5 uniqueElement : uniqueElementList) {
			String formerUniqueElementName = getDisplayName(uniqueElement);
		
			// A null name means the attribute could not be read. Such elements are only logged,
			// never renamed.
			if(formerUniqueElementName != null) {
				String canonicalUniqueElementName = UniqueElementNormalizer.normalizeValue(formerUniqueElementName);
				// A name counts as empty when normalization returns null or the empty string, so a
				// name the normalizer reduces to nothing is replaced as well.
				if(canonicalUniqueElementName == null || canonicalUniqueElementName.length() == 0) {

					String typeID = getElementTypeID(uniqueElement);
					Collection<EOUniqueElement_V5> uesWithEmptyNames = typeID2uesWithEmptyName.get(typeID);
					if(uesWithEmptyNames == null) {
						uesWithEmptyNames = new ArrayList<EOUniqueElement_V5>();
						typeID2uesWithEmptyName.put(typeID, uesWithEmptyNames);
					}
					uesWithEmptyNames.add(uniqueElement);
				}
				else {
					continue; // There's nothing to do
				}
			}
			else {
				logger.error(new StringBuilder("unique element migrator recognized UE with null name (UE-UID: ").append(uniqueElement.getUID()).append(")").toString());
			}
		}
			
		
		// Numbering restarts for each type group, so the order in which the HashMap yields its
		// groups does not affect the names. Within a group, elements keep the order of the input
		// list.
		for(Collection<EOUniqueElement_V5> uesWithEmptyName : typeID2uesWithEmptyName.values()) {
			// For example, three empty-named elements of one type get "- no name -", "- no name -
			// 2" and "- no name - 3".
			int iteration = 1;
			for(EOUniqueElement_V5 ueWithEmptyName : uesWithEmptyName) {
				String displayNameWithTypePostfix = getDisplayNameWithTypePostfix(iteration);
				setDisplayName(ueWithEmptyName, displayNameWithTypePostfix);
				iteration++;
			}
		}
	}

	/**
	 * The first element keeps the bare placeholder, and every later one gets a space and its
	 * position appended.
	 */
	private static String getDisplayNameWithTypePostfix(int iteration) {
		String displayNameWithTypePostfix = "- no name -";
		if(iteration != 1) {
			displayNameWithTypePostfix = new StringBuilder(displayNameWithTypePostfix).append(" ").append(iteration).toString();
		}
		return displayNameWithTypePostfix;
	}

	/**
	 * Warns and returns null when the helper finds no value under either tag.
	 */
	private static String getDisplayName(EOUniqueElement_V5 eoUniqueElement) {
		String stringValue = MigratorHelper_V5.getStringAttribute(eoUniqueElement, ATTR_TAG_DISPLAY_NAME, OLD_ATTR_TAG_DISPLAY_NAME);
		if (stringValue == null) {
			logger.warn(new StringBuilder("Cannot read UE attribute (UE-UID: ").append(eoUniqueElement.getUID()).append(", ").append(ATTR_TAG_DISPLAY_NAME).append(")").toString());
		}
		return stringValue;
	}

	/**
	 * A null result here becomes a null map key in migrateUniqueElementList.
	 */
	private static String getElementTypeID(EOUniqueElement_V5 eoUniqueElement) {
		String stringValue = MigratorHelper_V5.getStringAttribute(eoUniqueElement, ATTR_TAG_ELEMENT_TYPE, OLD_ATTR_TAG_ELEMENT_TYPE);
		if (stringValue == null) {
			logger.warn(new StringBuilder("Cannot read UE attribute (UE-UID: ").append(eoUniqueElement.getUID()).append(", ").append(ATTR_TAG_ELEMENT_TYPE).append(")").toString());
		}
		return stringValue;
	}

	
	private static void setDisplayName(EOUniqueElement_V5 eoUniqueElement, String newUnqiueElementName) {
		setStringAttribute(eoUniqueElement, ATTR_TAG_DISPLAY_NAME, ATTR_HUMAN_READABLE_ID_DISPLAY_NAME, OLD_ATTR_TAG_DISPLAY_NAME, newUnqiueElementName);
	}
	
	/**
	 * Builds a fresh attribute from the tag and the human-readable ID and adds it to the element.
	 * It then clears the attribute under the old tag, so the old lowercase entry does not remain
	 * next to the new one.
	 */
	private static void setStringAttribute(EOUniqueElement_V5 eoUniqueElement, String attributeTypeIDasString, String humanReadableID, String oldAttributeID, String newValue) {
		EOAttributeTypeID_V5 attributeTypeID = new EOAttributeTypeID_V5(attributeTypeIDasString, humanReadableID);
		EOAttribute_V5 attributeWithNewValue = new EOAttribute_V5();
		attributeWithNewValue.setAttributeTypeID(attributeTypeID);
		attributeWithNewValue.setValueAsEO(new EOString(newValue));
		eoUniqueElement.addAttribute(attributeWithNewValue);
		eoUniqueElement.clearOldAttribute(oldAttributeID);
	}
}
