/*
 * Section frame data stored under the XML name frame.section. While parsing XML it maps its own
 * uid and projectuid tags onto the inherited UID and project UID. Root detection reads the typed
 * attributes when any exist, and falls back to the older parentuid tag only when the attribute
 * list is empty. Each project UID change keeps the previous value.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Iterator;

public class EOSection extends EOFrameData {

	public static final String ATTRIBUTE_ID_PARENT_SECTION = "parentSectionUID";
	
	/**
	 * @deprecated use {@link EOSection#ATTRIBUTE_ID_PARENT_SECTION} instead.
	 */
	@Deprecated
	public static final String OLD_ATTR_TAG_PARENT_UID = "parentuid"; //$NON-NLS-1$

	public static final String ROOT_SECTION_PARENT_ID = "rootSection"; //$NON-NLS-1$
	
	private static final String ATTR_TAG_UID = "uid"; //$NON-NLS-1$
	private static final String ATTR_TAG_PROJECT_UID = "projectuid"; //$NON-NLS-1$

	public static final String XML_NAME = "frame.section"; //$NON-NLS-1$
	
	/**
	 * Holds whatever getProjectUID returned just before the latest setProjectUID call.
	 */
	private String oldProjectUID;

	public EOSection() {
		super(EOSection.XML_NAME);
	}

	/**
	 * Compatibility constructor (EOSection vs. EOFrameData).
	 */
	public EOSection(EOFrameData fd) {
		super(fd, EOSection.XML_NAME);
	}

	/**
	 * If any attributes exist, the section is a root unless one of them has the type ID
	 * parentSectionUID.
	 */
	public boolean isRootSection() {
		boolean isOldType = true;
		for (Iterator iter = getAttributes().iterator(); iter.hasNext();) {
			isOldType = false;
			EOAttribute a = (EOAttribute) iter.next();
			if (a.getAttributeTypeUID().getEOAttributeTypeID().equals(ATTRIBUTE_ID_PARENT_SECTION)) {
				return false;
			}
		}
		// With no attributes, the section is a root when parentuid is null, empty or equal to the
		// project UID. For example, parentuid "p1" with project UID "p1" gives true, while "s7"
		// gives false.
		if (isOldType) {
			String parentUID = getOldAttributeValue(OLD_ATTR_TAG_PARENT_UID);
			if (parentUID != null && !parentUID.equals("") && !parentUID.equals(getProjectUID())) { //$NON-NLS-1$
				return false;
			}
		}
		return true;
	}

	public EOSection(XMLContext xmlContext) {
		super(EOSection.XML_NAME, xmlContext);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		if(name.equals(EOSection.ATTR_TAG_PROJECT_UID)) {
			setProjectUID(value);
			return true;
		} else if (name.equals(EOSection.ATTR_TAG_UID)) {
			this.setUID(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}
	
	public void setProjectUID(String p_projectUID) {
		// This is read before delegating, so the prior value survives the overwrite.
		oldProjectUID = getProjectUID();
		super.setProjectUID(p_projectUID);
	}
	
	public String getOldProjectUID() {
		return oldProjectUID;
	}
}
