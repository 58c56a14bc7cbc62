/*
 * Carries changes to unique elements and to their occurrences and moves them to and from XML. The
 * changes are five lists (created and deleted occurrences; created, modified and deleted unique
 * elements), held in one map keyed by XML role. The setters refill the existing lists in place,
 * and the getters hand out the stored lists themselves. Writing emits every list in the map;
 * reading stores each decoded list under its role.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EOUniqueElementModification extends EOEncodableObject {
	
	public static final String XML_NAME = "frame.uniqueElementModification";

	public static final String XML_ROLE_CREATED_OCCURRENCES = "createdOccurrences";
	public static final String XML_ROLE_DELETED_OCCURRENCES = "deletedOccurrences";

	public static final String XML_ROLE_CREATED_UNIQUE_ELEMENTS = "createdUniqueElements";
	public static final String XML_ROLE_MODIFIED_UNIQUE_ELEMENTS = "modifiedUniqueElements";
	public static final String XML_ROLE_DELETED_UNIQUE_ELEMENTS = "deletedUniqueElements";

	/**
	 * Maps a role string to its EOList. It is filled with all five roles only by the no-argument
	 * constructor.
	 */
	private final Map modifications = new HashMap();
	


	public EOUniqueElementModification() {
		super(XML_NAME);
		addList(XML_ROLE_CREATED_OCCURRENCES);
		addList(XML_ROLE_DELETED_OCCURRENCES);
		addList(XML_ROLE_CREATED_UNIQUE_ELEMENTS);
		addList(XML_ROLE_MODIFIED_UNIQUE_ELEMENTS);
		addList(XML_ROLE_DELETED_UNIQUE_ELEMENTS);
	}
	
	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#EncodableObjectBase(XMLContext)
	 */
	public EOUniqueElementModification(XMLContext eoCodingContext) {
		// Starts with an empty map. Lists appear only as addChildFromXML receives them, so until
		// then hasChildren is false and getList returns null for every role.
		super(XML_NAME, eoCodingContext);
	}
	
	/**
	 * Creates an empty list, stamps the role on it and stores it under that same role, which keeps
	 * the map key and the list role equal.
	 */
	private void addList(String role) {
		EOList list = new EOList();
		list.setRole(role);
		modifications.put(role, list);
	}
	
	/**
	 * Returns the stored list itself, so changes to a returned list change what is written.
	 * Returns null when no list is stored for the role.
	 */
	private EOList getList(String role) {
		return (EOList) modifications.get(role);
	}

	/**
	 * Empties the existing list and copies the given elements into it, so the list object and its
	 * role stay the same. Each setter below works the same way for its own role.
	 */
	public void setCreatedOccurrences(Collection occurrences) {
		EOList list = getList(XML_ROLE_CREATED_OCCURRENCES);
		list.clear();
		list.addAll(occurrences);
	}

	public void setDeletedOccurrences(Collection occurrences) {
		EOList list = getList(XML_ROLE_DELETED_OCCURRENCES);
		list.clear();
		list.addAll(occurrences);
	}

	public void setCreatedUniqueElements(Collection elements) {
		EOList list = getList(XML_ROLE_CREATED_UNIQUE_ELEMENTS);
		list.clear();
		list.addAll(elements);
	}

	public void setModifiedUniqueElements(Collection elements) {
		EOList list = getList(XML_ROLE_MODIFIED_UNIQUE_ELEMENTS);
		list.clear();
		list.addAll(elements);
	}

	public void setDeletedUniqueElements(Collection elements) {
		EOList list = getList(XML_ROLE_DELETED_UNIQUE_ELEMENTS);
		list.clear();
		list.addAll(elements);
	}

	public EOList<EOUniqueElement> getDeletedUniqueElements() {
		return getList(XML_ROLE_DELETED_UNIQUE_ELEMENTS);
	}
	
	public EOList<EOUniqueElement> getCreatedUniqueElements() {
		return getList(XML_ROLE_CREATED_UNIQUE_ELEMENTS);
	}

	public EOList<EOUniqueElement> getModifiedUniqueElements() {
		return getList(XML_ROLE_MODIFIED_UNIQUE_ELEMENTS);
	}

	public EOList<EOUniqueElementOccurrence> getCreatedOccurrences() {
		return getList(XML_ROLE_CREATED_OCCURRENCES);
	}

	public EOList<EOUniqueElementOccurrence> getDeletedOccurrences() {
		return getList(XML_ROLE_DELETED_OCCURRENCES);
	}





	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// nothing to do, all our members are lists
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(String, String)
	 */
	protected boolean setAttributeFromXML(String attributeName, String attributeValue) {
		// Returns false for every attribute name, so no attribute is accepted.
		return false;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		// False only for an object built from XML that has not yet received any child list.
		return !modifications.isEmpty();
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(WriteContext, int)
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int recursionCounter) throws EXEncoderException {
		// HashMap iteration order is not fixed, so lists may be written in any order. Reading
		// matches them by role, not by position.
		for (Iterator i = modifications.values().iterator(); i.hasNext();) {
			EOList list = (EOList)i.next();
			list.writeXMLBody(writeContext, recursionCounter);
		}
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(EncodableObjectBase)
	 */
	protected boolean addChildFromXML(EncodableObjectBase child) {
		assert (child instanceof EOList);
		
		EOList list = (EOList)child;
		// Stores the list under its own role, replacing any list already stored there.
		modifications.put(list.getRole(), list);
		return true;
	}
}
