/*
 * Maps a link type ID to the data type IDs at its two ends. A section link ID is the prefix plus a
 * child type ID. For those, the target is the fixed section type and the source is found by
 * stripping the prefix. Any other ID goes to the two subclass hooks.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

public abstract class AbstractLinkTypeHelper_Shared implements ILinkTypeHelper_Shared {

	/**
	 * Positions of the two participants in a relation: module data at 0, linkable object at 1.
	 */
	public final static int RELATION_PARTICIPANT_INDEX_LINKABLEOBJECT = 1;
	public final static int RELATION_PARTICIPANT_INDEX_MODULEDATA = 0;

	private static final String SECTION_LINKTYPEID_PREFIX = "sectionlink_";

	protected abstract String getLinkableObjectDataTypeIDForLinkType_(String linkTypeID);

	protected abstract String getModuleDataDataTypeIDForLinkType_(String linkTypeID);



	public final String getLinkTargetDataTypeIDForLinkType(String linkTypeID) {
		if (isSectionLinkTypeID(linkTypeID)) {
			return "com.velrevia.cockpit.section";
		}

		return getLinkableObjectDataTypeIDForLinkType_(linkTypeID);
	}

	public final String getLinkSourceDataTypeIDForLinkType(String linkTypeID) {
		if (isSectionLinkTypeID(linkTypeID)) {
			return this.getDataTypeIDForSectionLinkTypeID(linkTypeID);
		}

		return getModuleDataDataTypeIDForLinkType_(linkTypeID);
	}

	public String getSectionLinkTypeID(String childTypeID) {
		return SECTION_LINKTYPEID_PREFIX + childTypeID;
	}

	public String getDataTypeIDForSectionLinkTypeID(String linkTypeID) {
		// Only valid for IDs that pass isSectionLinkTypeID, e.g. "sectionlink_task" gives "task";
		// a string shorter than the prefix throws.
		return linkTypeID.substring(SECTION_LINKTYPEID_PREFIX.length());
	}

	public boolean isSectionLinkTypeID(String linkTypeID) {
		return linkTypeID.startsWith(SECTION_LINKTYPEID_PREFIX);
	}
}
