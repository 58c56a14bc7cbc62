/*
 * Records one occurrence of an element in a plan, as a childless XML element with four UID
 * attributes: the element, its project, its plan and the plan element. appendAttributesToXML
 * writes the four fields and setAttributeFromXML reads them back under the same names. The getters
 * and setters require each UID to be non-null and non-empty, but only through assert, so the check
 * runs only when assertions are enabled. The four-argument constructor and the XML read path store
 * values without that check.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElementOccurrence_V0 extends EOEncodableObject {

	/**
	 * This value is passed to the base class as the element tag, and the same string must be used
	 * for writing and reading.
	 */
	public static String XML_NAME = "frame.uniqueelementoccurance"; //$NON-NLS-1$

	private final static String ATTR_TAG_ELEMENT_UID = "elementuid"; //$NON-NLS-1$

	private final static String ATTR_TAG_PROJECT_UID = "projectuid"; //$NON-NLS-1$

	private final static String ATTR_TAG_PLAN_UID = "planuid"; //$NON-NLS-1$

	private final static String ATTR_TAG_PLAN_ELEMENT_UID = "planelementuid"; //$NON-NLS-1$

	private String elementUID;

	private String projectUID;

	private String planUID;

	private String planElementUID;

	public EOUniqueElementOccurrence_V0() {
		super(XML_NAME);
	}

	/**
	 * Stores the four UIDs directly, without the asserts the setters use. Null or empty values are
	 * accepted here and fail only later, in a getter, when assertions are on.
	 */
	public EOUniqueElementOccurrence_V0(String elementUID,
			String projectUID,
			String planUID,
			String planElementUID) {
		super(XML_NAME);
		this.elementUID = elementUID;
		this.projectUID = projectUID;
		this.planUID = planUID;
		this.planElementUID = planElementUID;
	}

	/**
	 * Uses the given tag instead of XML_NAME and leaves all four UIDs null.
	 */
	public EOUniqueElementOccurrence_V0(String xmlName) {
		super(xmlName);
	}

	public EOUniqueElementOccurrence_V0(XMLContext xmlContext) {
		super(EOUniqueElementOccurrence_V0.XML_NAME, xmlContext);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_ELEMENT_UID, this.elementUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_PLAN_UID, this.planUID);
		appendAttrToXML(writeContext, ATTR_TAG_PLAN_ELEMENT_UID,
				this.planElementUID);
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// Values are stored as they arrive, empty strings included, and an unknown name returns
		// false without changing any field.
		boolean success = true;

		if (name.equals(ATTR_TAG_ELEMENT_UID)) {
			this.elementUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
		} else if (name.equals(ATTR_TAG_PLAN_UID)) {
			this.planUID = value;
		} else if (name.equals(ATTR_TAG_PLAN_ELEMENT_UID)) {
			this.planElementUID = value;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// not needed
	}

	/**
	 * @return Returns the elementUID.
	 */
	public String getElementUID() {
		// The null check comes first so that the equals call in the second assert cannot throw.
		// With assertions disabled, a null or empty value is simply returned.
		assert (this.elementUID != null) : "elementUID is null"; //$NON-NLS-1$
		assert !this.elementUID.equals(""): "elementUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		return this.elementUID;
	}

	/**
	 * @return Returns the planElementUID.
	 */
	public String getPlanElementUID() {
		assert (this.planElementUID != null) : "planElementUID is null"; //$NON-NLS-1$
		assert !this.planElementUID.equals(""): "planElementUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		return this.planElementUID;
	}

	/**
	 * @return Returns the planUID.
	 */
	public String getPlanUID() {
		assert (this.planUID != null) : "planUID is null"; //$NON-NLS-1$
		assert !this.planUID.equals(""): "planUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		return this.planUID;
	}

	/**
	 * @return Returns the projectUID.
	 */
	public String getProjectUID() {
		assert (this.projectUID != null) : "projectUID is null"; //$NON-NLS-1$
		assert !this.projectUID.equals(""): "projectUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		return this.projectUID;
	}

	/**
	 * @param newUID
	 *            The elementUID to set.
	 */
	public void setElementUID(String newUID) {
		// Same order as in the getters: a null newUID fails the first assert before the second
		// could call equals on it.
		assert (newUID != null) : "newUID is null"; //$NON-NLS-1$
		assert !newUID.equals(""): "newUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		this.elementUID = newUID;
	}

	/**
	 * @param newUID
	 *            The planElementUID to set.
	 */
	public void setPlanElementUID(String newUID) {
		assert (newUID != null) : "newUID is null"; //$NON-NLS-1$
		assert !newUID.equals(""): "newUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		this.planElementUID = newUID;
	}

	/**
	 * @param newUID
	 *            The planUID to set.
	 */
	public void setPlanUID(String newUID) {
		assert (newUID != null) : "newUID is null"; //$NON-NLS-1$
		assert !newUID.equals(""): "newUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$
		this.planUID = newUID;
	}

	/**
	 * @param newUID
	 *            The projectUID to set.
	 */
	public void setProjectUID(String newUID) {
		assert (newUID != null) : "newUID is null"; //$NON-NLS-1$
		assert !newUID.equals(""): "newUID is invalid"; //$NON-NLS-1$ //$NON-NLS-2$

		this.projectUID = newUID;
	}
}
