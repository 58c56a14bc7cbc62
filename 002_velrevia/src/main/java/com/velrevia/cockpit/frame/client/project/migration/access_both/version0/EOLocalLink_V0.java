/*
 * Adds a plan UID to a link, marks the link as local, and carries the plan UID through XML
 * writing, reading, equality, hashing and the string form. Reading tries the plan attribute first
 * and hands any other name to the parent link's matching. Two local links compare equal only when
 * their plan UIDs match and the parent link comparison also holds.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A local link does not connect two plan elements (starttype moduledata, endtype linkableobject),
 * but an element with a plan
 */
public class EOLocalLink_V0 extends EOLink_V0 {

	public static final String TYPE_ID          = "com.velrevia.cockpit.frame.locallink"; //$NON-NLS-1$
	public static String       XML_NAME         = "frame.localLink"; //$NON-NLS-1$

	/** The UID of the Plan the link points to. */
	public static final String ATTR_TAG_PLAN_UID = "planUID"; //$NON-NLS-1$

	
	
	/**
	 * The subclass XML name is passed up, so these links encode under their own tag rather than
	 * the parent's.
	 */
	public EOLocalLink_V0() {
		super(XML_NAME);
		isLocal = true;
	}

	public EOLocalLink_V0(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
		isLocal = true;
	}

	public EOLocalLink_V0(final String projectUID, final String linkedObjectUID, final String dataUID,
			final String planUID, final String moduleID, final String linkTypeID) {
		super(XML_NAME);
		assert (planUID != null);
		this.planUID = planUID;
		isLocal = true;
		this.setProjectUID(projectUID);
		this.setLinkableObjectUID(linkedObjectUID);
		this.setModuleDataUID(dataUID);
		this.setModuleID(moduleID);
		this.setLinkTypeID(linkTypeID);
		// Each new local link gets a fresh UID, so links with the same ends and plan still have
		// distinct UIDs.
		this.setUID(UUIDGenerator.getUniqueID()); // This makes it unique
	}

	/**
	 * Copies the other link's ends, project, module and link type, and attaches the given plan.
	 */
	public EOLocalLink_V0(final EOLink_V0 link, final String planUID) {
		this(link.getProjectUID(), link.getLinkableObjectUID(), link.getModuleDataUID(), planUID, link
				.getModuleID(), link.getLinkTypeID());
	}

	/** Does not set the XMLContext */
	public EOLocalLink_V0(final String projectUID, final String linkableObjectUID, final String moduleDataUID,
			final String moduleID, final String linkTypeID) {
		super(projectUID, linkableObjectUID, moduleDataUID, moduleID, linkTypeID);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		assert (writeContext != null) : "outp must not be null"; //$NON-NLS-1$
		// The plan UID attribute is written before all of the parent's attributes.
		appendAttrToXML(writeContext, ATTR_TAG_PLAN_UID, planUID);
		super.appendAttributesToXML(writeContext);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		assert (value != null) : "value must not be null"; //$NON-NLS-1$

		// Matched by value, not identity, so no canonical name lookup is needed here.
		if (ATTR_TAG_PLAN_UID.equals(name)) {
			this.planUID = value;
			return true;
		} else {
			return super.setAttributeFromXML(name, value);
		}
	}

	/**
	 * sets the UID of the dataplan, with which the Link is connected
	 * 
	 * @param planUID
	 */
	public void setPlanUID(final String planUID) {
		assert (planUID != null) : "planUID must not be null"; //$NON-NLS-1$
		this.planUID = planUID;
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof EOLocalLink_V0)) {
			return false;
		}

		final EOLocalLink_V0 link = (EOLocalLink_V0) obj;

		// The plan UID is checked first; the parent then compares locality, project, link type and
		// both end UIDs.
		if (link.getPlanUID().equals(this.getPlanUID())) {
			return super.equals(link);
		}

		return false;
	}

	public String toString() {
		return super.toString() + "\nplanUID: " + planUID; //$NON-NLS-1$
	}

	public int hashCode() {
		// The parent's value is cached, but the plan term is recomputed on each call: a parent
		// hash h and plan hash p give h + 31 * p.
		return super.hashCode() + 31 * planUID.hashCode();
	}

	public String getTypeID() {
		return TYPE_ID;
	}
}
