/*
 * Describes one batch of changes to user-defined attribute types as three role-tagged lists: added
 * types, modified types and the IDs of deleted types. Encoding writes no XML attributes and emits
 * the three lists as children in that order. Decoding recognises each list by its role rather than
 * its position. Lists in an object from the decoding constructor start null and are filled only as
 * matching children arrive.
 */
package com.velrevia.cockpit.frame.shared.userdefinedattributes;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUserDefinedAttributeTypesModification extends EOEncodableObject {
	
	/** Name of node for xml serialization */
	public static final String XML_NAME = "frame.EOUserDefinedAttributeTypesModification"; //$NON-NLS-1$
	
	/** Roles for the three lists */
	private static final String ROLE_ADDED    = "added"; //$NON-NLS-1$
	private static final String ROLE_MODIFIED = "modified"; //$NON-NLS-1$
	private static final String ROLE_DELETED  = "deleted";	 //$NON-NLS-1$
	
	/** the list of added attribute types */
	private EOList<EOUserDefinedAttributeType> addedAttributeTypes;
	
	/** the list of modified attribute types */
	private EOList<EOUserDefinedAttributeType> modifiedAttributeTypes;
	
	/** the list of the UIDs of attribute types that have been deleted */
	private EOList<EOAttributeTypeID> deletedAttributeTypeIDs;
	
	public EOUserDefinedAttributeTypesModification(
					EOList<EOUserDefinedAttributeType> addedAttributeTypes, 
					EOList<EOUserDefinedAttributeType> modifiedAttributeTypes, 
					EOList<EOAttributeTypeID> deletedAttributeTypeIDs) {
		super(XML_NAME);
		this.addedAttributeTypes = addedAttributeTypes;
		// setRole changes the caller's list objects themselves, so passing the same list twice
		// would leave it with the last role set. All three arguments must be non-null.
		this.addedAttributeTypes.setRole(ROLE_ADDED);
		this.modifiedAttributeTypes = modifiedAttributeTypes;
		this.modifiedAttributeTypes.setRole(ROLE_MODIFIED);
		this.deletedAttributeTypeIDs = deletedAttributeTypeIDs;
		this.deletedAttributeTypeIDs.setRole(ROLE_DELETED);
	}

	/**
	 * Leaves all three lists null, so writing such an object before they are set fails.
	 */
	public EOUserDefinedAttributeTypesModification() {
		super(XML_NAME);
	}
		
	public EOUserDefinedAttributeTypesModification(XMLContext xmlContext) {
		super(XML_NAME,xmlContext);
	}
	
	public EOList<EOUserDefinedAttributeType> getAddedAttributeTypes() {
		return addedAttributeTypes;
	}
	
	public EOList<EOUserDefinedAttributeType> getModifiedAttributeTypes() {
		return modifiedAttributeTypes;
	}
	
	public EOList<EOAttributeTypeID> getDeletedAttributeTypeIDs() {
		return deletedAttributeTypeIDs;
	}


	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	protected boolean setAttributeFromXML(String tag, String value) {
		// this object has no attributes ...
		return false;
	}

	protected boolean hasChildren() {
		return true;
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	protected void writeChildrenToXML(WriteContext context, int depth) throws EXEncoderException {
		// All three lists must be present, since each is dereferenced; a decoded batch missing one
		// of the roles throws NullPointerException here.
		addedAttributeTypes.writeXMLBody(context, depth); 
		modifiedAttributeTypes.writeXMLBody(context, depth);
		deletedAttributeTypeIDs.writeXMLBody(context, depth);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = false;
		
		if(newChild instanceof EOList) {
			// The raw cast does not check element types; the role alone decides which field
			// receives the list.
			EOList list = (EOList)newChild;
			if (list.getRole().equals(ROLE_ADDED)) {
				addedAttributeTypes = list;
			} else if (list.getRole().equals(ROLE_MODIFIED)) {
				modifiedAttributeTypes = list;
			} else if (list.getRole().equals(ROLE_DELETED)) {
				deletedAttributeTypeIDs = list;
			} else {
				// A list with an unknown role is refused.
				return false;
			}
			
			return true;
		}
		
		// Reached only for children that are not lists, so it always returns false.
		return result;
	}
}
