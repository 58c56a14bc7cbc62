/*
 * Carries, as an XML-encodable message, the identity of a deleted linked item (project UID, item
 * UID, item type ID) together with two lists of link type IDs, kept under the roles LOLinkTypes
 * and MDLinkTypes. The three identity strings travel as XML attributes, while the two lists are
 * written as child elements, the LO list first and then the MD list. Every constructor creates
 * both lists empty, so the add methods, the getters and child writing all work on a fresh
 * instance. Decoding may later replace either list with one read from XML. Equality and hashing
 * look only at the item UID and the project UID.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class EOLinkedItemDeletion extends EOEncodableObject {
	private String linkedItemUID;
	private String linkedItemTypeID;
	private EOList<EOValue> LOLinkTypeIDs;
	private EOList<EOValue> MDLinkTypeIDs;
	private String projectUID;
	
	/**
	 * Element name used by the constructors that take no explicit name; the tag constants below
	 * name the attributes, and the two ROLE constants tag the child lists so addChildFromXML can
	 * tell them apart.
	 */
	public static final String XML_NAME = "frame.loDeletion";
	public static final String ATTR_TAG_LINKEDITEM_UID = "linkedItemUID";
	public static final String ATTR_TAG_LINKEDITEM_TYPE_ID = "linkedItemTypeID";
	public static final String ATTR_TAG_LO_LINK_TYPES = "LOLinkTypes";
	public static final String ATTR_TAG_MD_LINK_TYPES = "MDLinkTypes";
	public static final String ATTR_TAG_PROJECT_UID = "projectUID";
	public static final String ROLE_LO_LINKTYPES = "LOLinkTypes";
	public static final String ROLE_MD_LINKTYPES = "MDLinkTypes";
	
	public EOLinkedItemDeletion(XMLContext xmlContext){
		super(XML_NAME, xmlContext);
		LOLinkTypeIDs =  new EOList<EOValue>(ROLE_LO_LINKTYPES ); 
		MDLinkTypeIDs =  new EOList<EOValue>(ROLE_MD_LINKTYPES );
	}
	
	public EOLinkedItemDeletion(String xmlName){
		super(xmlName);
		LOLinkTypeIDs =  new EOList<EOValue>(ROLE_LO_LINKTYPES ); 
		MDLinkTypeIDs =  new EOList<EOValue>(ROLE_MD_LINKTYPES );
	}
	
	public EOLinkedItemDeletion(String xmlName, XMLContext xmlContext){
		super(xmlName, xmlContext);
		LOLinkTypeIDs =  new EOList<EOValue>(ROLE_LO_LINKTYPES ); 
		MDLinkTypeIDs =  new EOList<EOValue>(ROLE_MD_LINKTYPES );
	}
	
	public EOLinkedItemDeletion(){
		super(XML_NAME);
		LOLinkTypeIDs =  new EOList<EOValue>(ROLE_LO_LINKTYPES ); 
		MDLinkTypeIDs =  new EOList<EOValue>(ROLE_MD_LINKTYPES );
	}
	
	/**
	 * The asserts fire only when assertions are enabled, and linkItemTypeID is not checked, so it
	 * may be null. The collection parameters shadow the list fields, so the fields are reached
	 * through this while the plain names refer to the caller's strings.
	 */
	public EOLinkedItemDeletion(String projectUID, String linkableObjectUID, String linkItemTypeID, Collection<String> LOLinkTypeIDs, Collection<String> MDLinkTypeIDs){
		super(XML_NAME);
		assert projectUID != null : "projectUID must not be null";
		assert linkableObjectUID != null: "linkableObjectUID must not be null";
		assert LOLinkTypeIDs != null : "linkTypeIDs must not be null";
		assert MDLinkTypeIDs != null : "linkTypeIDs must not be null";

		this.projectUID = projectUID;
		this.linkedItemUID = linkableObjectUID;
		this.linkedItemTypeID = linkItemTypeID;
		// Each list must exist before its add call, because addLOLinkTypeIDs and addMDLinkTypeIDs
		// append into the field and would fail on null.
		this.LOLinkTypeIDs =  new EOList<EOValue>(ROLE_LO_LINKTYPES); 
		addLOLinkTypeIDs(LOLinkTypeIDs);
		this.MDLinkTypeIDs =  new EOList<EOValue>(ROLE_MD_LINKTYPES);
		addMDLinkTypeIDs(MDLinkTypeIDs);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	@Override
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		// Only the three identity strings become attributes; the link type lists are written as
		// children by writeChildrenToXML.
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_LINKEDITEM_UID, linkedItemUID);
		appendAttrToXML(writeContext, ATTR_TAG_LINKEDITEM_TYPE_ID, linkedItemTypeID);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		// Returns false for a name it does not own, signalling that the attribute was not consumed
		// here.
		if (ATTR_TAG_LINKEDITEM_UID.equals(name)) {
			linkedItemUID = value;
		} else if (ATTR_TAG_LINKEDITEM_TYPE_ID.equals(name)) {
			linkedItemTypeID = value;
		} else if (ATTR_TAG_PROJECT_UID.equals(name)) {
			projectUID = value;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	@Override
	protected boolean hasChildren() {
		// Reports children when at least one list has an entry; for example, one LO ID and no MD
		// IDs still yields true.
		if (LOLinkTypeIDs.isEmpty() == true && MDLinkTypeIDs.isEmpty() == true) {
			return false;
		} else {
			return true;
		}			
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	@Override
	protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
		LOLinkTypeIDs.writeXMLBody(writeContext, depth);
		MDLinkTypeIDs.writeXMLBody(writeContext, depth);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// A list whose role matches neither constant, or any other kind of child, is refused with
		// false. A matching list replaces the empty one made in the constructor rather than being
		// merged into it.
		if (newChild instanceof EOList) {
			EOList<EOValue> list = (EOList<EOValue>)newChild;
			if (ROLE_LO_LINKTYPES.equals(list.getRole())) {
				LOLinkTypeIDs = list;
				return true;
			} else if (ROLE_MD_LINKTYPES.equals(list.getRole())) {
				MDLinkTypeIDs = list;
				return true;
			}
		}
		return false;
	}

	public String getLinkedItemUID(){
		return linkedItemUID;
	}
	
	public String getLinkedItemTypeID(){
		return linkedItemTypeID;
	}
	
	public Collection<String> getLOLinkTypeIDs(){
		// Builds a fresh ArrayList of the plain string values, so changes to the returned
		// collection do not reach the encoded list.
		List<String> toReturn = new ArrayList<String>(LOLinkTypeIDs.size());
		for (EOValue eoValue : LOLinkTypeIDs) {
			toReturn.add(eoValue.getValue());
		}
		return toReturn;
	}
	
	
	public Collection<String> getMDLinkTypeIDs(){
		List<String> toReturn = new ArrayList<String>(MDLinkTypeIDs.size());
		for (EOValue eoValue : MDLinkTypeIDs) {
			toReturn.add(eoValue.getValue());
		}
		return toReturn;
	}
	
	public String getProjectUID() {
		return projectUID;
	}

	public void addLOLinkTypeIDs(Collection<String> linkTypeIDs) {
		assert linkTypeIDs != null : "linkTypeIDs must not be null";
		
		// Appends without clearing, so repeated calls accumulate IDs; each string is wrapped in
		// its own EOValue.
		for (String linkTypeID : linkTypeIDs) {
			LOLinkTypeIDs.add(new EOValue(linkTypeID));
		}
	}
	
	public void addMDLinkTypeIDs(Collection<String> linkTypeIDs) {
		assert linkTypeIDs != null : "linkTypeIDs must not be null";
		
		for (String linkTypeID : linkTypeIDs) {
			MDLinkTypeIDs.add(new EOValue(linkTypeID));
		}
	}	
	
	/**
	 * Two instances of this class will be equal if they have the same projectUID and linkableObjectUID.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof EOLinkedItemDeletion == false) {
			return false;
		}
		
		EOLinkedItemDeletion deletion = (EOLinkedItemDeletion)obj;
		// The same instance is equal at once. Otherwise both linkedItemUID and projectUID must
		// match, while the type ID and both link lists are ignored.
		if (this != deletion && 
		   (linkedItemUID.equals(deletion.getLinkedItemUID()) == false 	|| projectUID.equals(deletion.getProjectUID()) == false )) {
			return false;
		}			
		
		return true;
	}

	/**
	 * The hashcode of an instance of this class will be the same of the linkableObjectUID.
	 */	
	public int hashCode() {
		// Hashing only linkedItemUID stays consistent with equals, since two equal deletions
		// always share that UID.
		return linkedItemUID.hashCode();
	}
}
