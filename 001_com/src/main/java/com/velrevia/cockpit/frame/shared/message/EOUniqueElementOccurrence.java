/*
 * A value object naming one occurrence of a unique element through four UIDs: element, project,
 * plan and plan element. It is written as a childless XML element whose four attributes carry
 * those UIDs. Reading restores each UID from its attribute. The getters and setters assert
 * non-null, non-empty values when assertions are enabled.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElementOccurrence extends EOEncodableObject implements IUniqueElementOccurrence {
	public static String XML_NAME="frame.uniqueelementoccurance";
	
	private static final String ATTR_TAG_ELEMENT_UID = "elementuid";
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_PLAN_UID = "planuid";
	private static final String ATTR_TAG_PLAN_ELEMENT_UID = "planelementuid";
	
	/**
	 * Each UID is null until it is set by the four-argument constructor, by a setter or by an XML
	 * attribute.
	 */
	private String elementUID;
	private String projectUID;
	private String planUID;
	private String planElementUID;



	public EOUniqueElementOccurrence() {
		super(XML_NAME);
	}

	/**
	 * Stores the four values as given, without the null or empty checks the setters make.
	 */
	public EOUniqueElementOccurrence(String elementUID, String projectUID, String planUID, String planElementUID) {
		super(XML_NAME);
		this.elementUID = elementUID;
		this.projectUID = projectUID;
		this.planUID = planUID;
		this.planElementUID = planElementUID;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#EncodableObjectBase(XMLContext)
	 */
	public EOUniqueElementOccurrence(XMLContext eoCodingContext) {
		super(XML_NAME, eoCodingContext);
	}

	/**
	 * @see IUniqueElementOccurrence#getElementUID()
	 */
	public String getElementUID() {
		// Each getter asserts that its UID is non-null and non-empty, but only when assertions are
		// enabled. Without them, a null or empty value is returned unchanged.
		assert elementUID!=null : "elementUID is null";
		assert !elementUID.equals("") : "elementUID is invalid";
		return elementUID;
	}
	/**
	 * Each setter rejects null and empty values through assertions only, so with assertions
	 * disabled any value is stored.
	 */
	public void setElementUID(String newUID) {
		assert newUID!=null : "newUID is null";
		assert !newUID.equals("") : "newUID is invalid";
		elementUID=newUID;
	}

	/**
	 * @see IUniqueElementOccurrence#getPlanElementUID()
	 */
	public String getPlanElementUID() {
		assert planElementUID!=null : "planElementUID is null";
		assert !planElementUID.equals("") : "planElementUID is invalid";
		return planElementUID;
	}
	public void setPlanElementUID(String newUID) {
		assert newUID!=null : "newUID is null";
		assert !newUID.equals("") : "newUID is invalid";
		planElementUID=newUID;
	}

	/**
	 * @see IUniqueElementOccurrence#getPlanUID()
	 */
	public String getPlanUID() {
		assert planUID!=null : "planUID is null";
		assert !planUID.equals("") : "planUID is invalid";
		return planUID;
	}
	public void setPlanUID(String newUID) {
		assert newUID!=null : "newUID is null";
		assert !newUID.equals("") : "newUID is invalid";
		planUID=newUID;
	}

	/**
	 * @see IUniqueElementOccurrence#getProjectUID()
	 */
	public String getProjectUID() {
		assert projectUID!=null : "projectUID is null";
		assert !projectUID.equals("") : "projectUID is invalid";
		return projectUID;
	}
	public void setProjectUID(String newUID) {
		assert newUID!=null : "newUID is null";
		assert !newUID.equals("") : "newUID is invalid";
		projectUID=newUID;
	}





	
	/**
	 * Lets the caller choose the XML element name instead of XML_NAME; the UIDs stay null.
	 */
	public EOUniqueElementOccurrence(String xmlName) {
	    super(xmlName);
	}

	/**
	 * Writes the four UIDs as attributes in the order element, project, plan, plan element.
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_ELEMENT_UID, elementUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_PLAN_UID, planUID);
		appendAttrToXML(writeContext, ATTR_TAG_PLAN_ELEMENT_UID, planElementUID);
	}

	protected boolean hasChildren() {
		return false;
	}

	/**
	 * Each known attribute name is assigned its value directly, bypassing the setters' assertions.
	 * An unknown name makes the method return false.
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		if (name.equals(ATTR_TAG_ELEMENT_UID)) {
			elementUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			projectUID = value;
		} else if (name.equals(ATTR_TAG_PLAN_UID)) {
			planUID = value;
		} else if (name.equals(ATTR_TAG_PLAN_ELEMENT_UID)) {
			planElementUID = value;
		} else {
			success = false;
		}
		return success;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int recursionCounter) throws EXEncoderException {
		// has no children
	}

	/**
	 * The element never takes children, so every child is refused.
	 */
	protected boolean addChildFromXML(EncodableObjectBase child) {
		// has no children, thus this must return false
	    return false;
	}	

}
