package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class EOSection_V0 extends EOFrameData_V0 {

	public static final String ATTRIBUTE_ID_PARENT_SECTION =
			"parentSectionUID";

	@Deprecated
	public static final String OLD_ATTR_TAG_PARENT_UID = "parentuid";
	/**
	 * Parent ID / Parent UID, of the root section
	 */
	public final static String ROOT_SECTION_PARENT_ID = "rootSection";

	/**
	 * The UID: PlanTypes, CharTypes etc.
	 */
	private final static String ATTR_TAG_UID = "uid";

	/**
	 * UID of the project
	 */
	private final static String ATTR_TAG_PROJECT_UID = "projectuid";

	/**
	 * Collects child sections and plans nested directly in the old format. It is null after
	 * cleanUpOldSectionFormatWrapper.
	 */
	private OldSectionFormatWrapper oldSectionFormatWrapper;

	public final static String XML_NAME = "frame.section";

	private String oldProjectUID;

	/**
	 * @return true, if this is the root section of projects, i.e. it has no
	 *         parent section.
	 */
	public boolean isRootSection() {

		// check for new implementation; a section without any attributes is of the old type
		boolean isOldType = true;
		// Any attribute at all marks the new format. In it, a section is root unless one attribute
		// has the parent-section type UID.
		for (final Iterator iterator = getAttributes().iterator(); iterator.hasNext();) {
			isOldType = false;
			final EOAttribute_V0 attribute = (EOAttribute_V0) iterator.next();
			if (attribute.getAttributeTypeUID().getUID().equals(
					ATTRIBUTE_ID_PARENT_SECTION)) {
				return false;
			}

		}

		// check for old implementation
		if (isOldType) {
			final String parentUID =
					getOldAttributeValue(OLD_ATTR_TAG_PARENT_UID);
			// In the old format a section counts as root when its parent UID is missing, empty, or
			// equal to its own project UID.
			if (parentUID==null
					|| parentUID.equals("") || parentUID.equals(getProjectUID())) //$NON-NLS-1$
			{
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * constructor
	 * 
	 */
	public EOSection_V0() {

		super(XML_NAME);

		this.oldSectionFormatWrapper = new OldSectionFormatWrapper();

	}

	/**
	 * constructor
	 * 
	 * @param xmlContext
	 */
	public EOSection_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);

		this.oldSectionFormatWrapper = new OldSectionFormatWrapper();
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#setAttributeFromXML(java.lang.String,
	 *      java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// The projectuid and uid tags are consumed here. Everything else goes to the base class.
		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			setProjectUID(value);
			return true;
		} else if (name.equals(ATTR_TAG_UID)) {
			setUID(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}

	@Override
	public void setProjectUID(String projectUID) {

		// Keeps the value held before this call, so after parsing, getOldProjectUID returns the
		// project UID that was replaced.
		this.oldProjectUID =getProjectUID();
		super.setProjectUID(projectUID);
	}

	public String getOldProjectUID() {

		return this.oldProjectUID;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObject)
	 */

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {

		boolean success = true;

		// A nested section or plan tag means the old layout. Such children go into the wrapper
		// instead of the base class.
		if (XML_NAME.equals(newChild.getTag())) { // old format - the children
			// are all children of
			// a section/project
			this.oldSectionFormatWrapper
			.addChildSection((EOSection_V0) newChild);
		} else if (EOPlan_V0.XML_NAME.equals(newChild.getTag())) {
			this.oldSectionFormatWrapper.addChildPlan(
					(EOPlan_V0) newChild);
		} else {
			success = super.addChildFromXML(newChild);
		}

		return success;
	}

	/**
	 * @return the oldSectionFormatWrapper
	 */
	public OldSectionFormatWrapper getOldSectionFormatWrapper() {
		return this.oldSectionFormatWrapper;
	}

	/**
	 * Releases the wrapper of the old section format.
	 */
	public void cleanUpOldSectionFormatWrapper() {
		// After this, getOldSectionFormatWrapper returns null and any later nested section or plan
		// child throws.
		this.oldSectionFormatWrapper = null;
	}

	/**
	 * Holds children in the order they were read. The getters return the live collections, not
	 * copies.
	 */
	public static class OldSectionFormatWrapper implements Serializable {

		private final Collection<EOSection_V0> childSections;
		private final Collection<EOPlan_V0> plans;

		public OldSectionFormatWrapper() {
			this.childSections = new ArrayList<EOSection_V0>();
			this.plans = new ArrayList<EOPlan_V0>();
		}

		/**
		 * @param section
		 */
		public void addChildSection(EOSection_V0 section) {
			this.childSections.add(section);
		}

		public void addChildPlan(EOPlan_V0 plan) {
			this.plans.add(plan);
		}

		/**
		 * @return the childSections
		 */
		public Collection<EOSection_V0> getChildSections() {
			return this.childSections;
		}

		/**
		 * @return the plans
		 */
		public Collection<EOPlan_V0> getPlans() {
			return this.plans;
		}

	}
}
