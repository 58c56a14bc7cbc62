/*
 * Indexes a set of sections by UID, reads and rewrites each section's parent-UID attribute, and
 * separately records which section UIDs have been imported. The constructor builds the UID map
 * once, and getParentFromSectionsToImport resolves a parent UID against that map. Both parent-UID
 * accessors share one linear scan over the section's attributes. The imported-UID list is
 * independent state that addImportedSectionUID fills and isSectionAlreadyImported queries.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;

import de.welreren.lib.xml.primitiveTypes.EOString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class SectionImportHelper  {
	
	/**
	 * Keyed by section UID; if two input sections share a UID, the later one in iteration order
	 * replaces the earlier.
	 */
	private final HashMap<String, EOSection> sectionUID2EOSection;
	/**
	 * A plain list, so lookups are linear and adding the same UID twice keeps both entries.
	 */
	private final List<String> alreadyImportedSections = new ArrayList<String>();
	
	public SectionImportHelper(Collection<EOSection> eoSections){
		this.sectionUID2EOSection = new HashMap<String, EOSection>();
		for (EOSection eoSection : eoSections) {
			sectionUID2EOSection.put(eoSection.getUID(), eoSection);
		}
	}

	/**
	 * Returns null when the UID was not among the sections passed to the constructor.
	 */
	public EOSection getParentFromSectionsToImport(String parentUID) {
			return sectionUID2EOSection.get(parentUID);
	}
	
	public String getParentUIDFromEO(EOSection eoSection) {
		EOAttribute parentUIDAttribute = getParentUIDAttribute(eoSection);
		// Casts the attribute value to EOString; a value of any other type throws
		// ClassCastException here.
		String parentUID = ((EOString)parentUIDAttribute.getValueAsEO()).getString();
		return parentUID;
	}

	public void setParentUIDForEO(String newParentUID, EOSection eoSection) {
		EOAttribute parentUIDAttribute = getParentUIDAttribute(eoSection);
		EOString parentUID = new EOString(newParentUID);
		// Replaces the value on the attribute object itself, so the change is visible through the
		// EOSection that was passed in.
		parentUIDAttribute.setValueAsEO(parentUID);
	}

	private EOAttribute getParentUIDAttribute(EOSection eoSection) {
		EOAttribute parentUIDAttribute = null;
		for (EOAttribute eoAttribute : eoSection.getAttributes()) {
			// Matches on the parent-section-UID attribute type, and the break keeps the first
			// match found.
			if(eoAttribute.getAttributeTypeUID().getEOAttributeTypeID().equals( SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID.getUID())){
				parentUIDAttribute = eoAttribute;
				break;
			}
		}
		// With assertions disabled, a section without this attribute yields null, and both public
		// accessors then throw NullPointerException.
		assert(parentUIDAttribute!= null);
		return parentUIDAttribute;
	}		

	public void addImportedSectionUID(String sectionUID) {
		alreadyImportedSections.add(sectionUID);
	}

	public boolean isSectionAlreadyImported(String sectionUID) {
		return alreadyImportedSections.contains(sectionUID);
	}

}
