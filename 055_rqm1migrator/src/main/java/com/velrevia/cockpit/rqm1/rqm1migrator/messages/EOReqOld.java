/*
 * Models one requirement from the old format: five identity fields are stored directly, while
 * every other XML attribute becomes a named EOReqAttrib in the reqContent list. Reading sends
 * known tags to fields and the rest to that list, and a list child read from XML replaces the list
 * as a whole. getRequirementAttribute looks values up by name, and createEORequirement uses it to
 * build an EORequirement, turning two date strings into timestamps. Identity for equals and
 * hashCode is the pair of UUID and project UUID.
 */
package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.IModifiedDataItem_V0;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class EOReqOld extends EOEncodableObject implements IModifiedDataItem_V0 {

	private final static ILogger logger = Logger.getLogger(EOReqOld.class);
	public static final String XML_NAME = "requirementsmodule.req";

	private static final String ATTR_TAG_UUID = "uuid";
	private static final String ATTR_TAG_REQ_SET_UID = "reqsetuid";
	private static final String ATTR_TAG_SRC_SHEET = "srcSheet";
	private static final String ATTR_TAG_SRC_UID = "srcFileUid";
	private static final String ATTR_TAG_PROJECT_UUID = "project";

	/** The attributes of a requirement */

	private String uuid;
	private String reqsetUID;
	private String srcSheet;
	private String sourceUID;
	private String project;
	
	/**
	 * Must hold only EOReqAttrib entries, since the lookups below cast every element to that type;
	 * it starts empty so lookups work before any XML is read.
	 */
	private EOList reqContent = new EOList(); // list of all attributes like id, title, ...
	
	/**
	 * constructor
	 *  */
	public EOReqOld() {
		super(XML_NAME);

	}
	
	/**
	 * Constructor 
	 *   */
	public EOReqOld(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);

	}
	
	/**
	 * Copies the identity fields, then fetches each content attribute by name; a name with no
	 * entry comes back as the empty string.
	 */
	public EORequirement createEORequirement() {
		EORequirement req = new EORequirement();
		req.setUid(getUUID());
		req.setProjectUID(getProjectUUID());
		req.setReqsetUID(getSetUID());
		req.setSrcSheet(getSrcSheet());
		req.setSourceUID(getSrcFileUID());
		req.setId(getRequirementAttribute("id"));
		req.setTitle(getRequirementAttribute("title"));
		req.setDescription(getRequirementAttribute("description"));
		req.setPriority(getRequirementAttribute("priority"));
		req.setSatisfaction(getRequirementAttribute("satisfaction"));
		req.setDissatisfaction(getRequirementAttribute("dissatisfaction"));
		req.setFitCriterion(getRequirementAttribute("fitCriterion"));
		req.setType(getRequirementAttribute("type"));
		req.setCategory(getRequirementAttribute("category"));
		req.setPartOfAgreement(getRequirementAttribute("partOfAgreement"));
		req.setAuthor(getRequirementAttribute("author"));
		req.setStatus(getRequirementAttribute("status"));
		req.setProbToChange(getRequirementAttribute("probToChange"));
		req.setEffortToChange(getRequirementAttribute("effortToChange"));
		req.setInitiator(getRequirementAttribute("initiator"));
		req.setVersion(getRequirementAttribute("version"));
		req.setRelatedReqs(getRequirementAttribute("relatedReqs"));
		req.setGeneralization(getRequirementAttribute("generalization"));
		req.setSpecialization(getRequirementAttribute("specilization"));
		req.setConflicts(getRequirementAttribute("conflicts"));
		req.setRelUseCases(getRequirementAttribute("relUseCases"));
		SimpleDateFormat parser = new SimpleDateFormat();
		// Dates are read as month, day and year separated by dots; text that fails to parse, such
		// as a missing attribute, makes the date fall back to the current time.
		parser.applyPattern("MM.d.yyyy");
		String dateCreation = getRequirementAttribute("dateOfCreation");
		try {
			Date date =  parser.parse( dateCreation );
			req.setDateOfCreation( new Timestamp( date.getTime() ) );
		} catch (ParseException e) {
			req.setDateOfCreation( new Timestamp( System.currentTimeMillis() ) );
		}
		String dateChange = getRequirementAttribute("dateOfChange");
		try {
			Date date =  parser.parse( dateChange );
			req.setDateOfChange( new Timestamp( date.getTime() ) );
		} catch (ParseException e) {
			req.setDateOfChange( new Timestamp( System.currentTimeMillis() ) );
		}
		return req;
	}
	
	
	/**
	 * assigns a new unique ID to this requirement
	 */
	public void makeEOReqUnique(){
		// The UUID feeds equals and hashCode, so a requirement held in a hash-based collection
		// must be removed before this call and added back after.
		this.uuid = UUIDGenerator.getUniqueID();		
		}	

	/**
	 * adds own fields to XMLWriteable.
	 *   */
	protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
		appendAttrToXML(outp, ATTR_TAG_UUID, uuid);
		appendAttrToXML(outp, ATTR_TAG_REQ_SET_UID, reqsetUID);
		appendAttrToXML(outp, ATTR_TAG_SRC_SHEET, srcSheet);
		appendAttrToXML(outp, ATTR_TAG_SRC_UID, sourceUID);
		appendAttrToXML(outp, ATTR_TAG_PROJECT_UUID, project);
	}

	/**
	 * Unknown attribute names are stored as requirement attributes.
	 */
	public boolean setAttributeFromXML(String name, String value) {
		// Known tags fill fields; any other name is merged into reqContent, so every name ends up
		// reported as handled. A name already in the list passes its value to that entry through
		// addContent, and a failure there is only logged; a new name appends a fresh EOReqAttrib.
		boolean success = true;
		if (ATTR_TAG_UUID.equals(name)) {
			this.uuid = value;
		} else if (ATTR_TAG_REQ_SET_UID.equals(name)) {
			reqsetUID = value;
		} else if (ATTR_TAG_SRC_SHEET.equals(name)) {
			srcSheet = value;
		} else if (ATTR_TAG_SRC_UID.equals(name)) {
			sourceUID = value;
		} else if (ATTR_TAG_PROJECT_UUID.equals(name)) {
			project = value;
		} else {
			success = false;
			Iterator iter = reqContent.iterator();
			boolean added = false;
			while (iter.hasNext()) {
				EOReqAttrib reqAttrib = (EOReqAttrib) iter.next();
				// Each list entry needs a non-null name for this comparison.
				if (reqAttrib.getAttribName().equals(name)) {
					try {
						reqAttrib.addContent(value);
					} catch (EXDecoderException e) {
						logger.error("could not execute", e);
					}
					added = true;
					success = true;
					break;
				}
			}
			if (!added) {
				reqContent.add(new EOReqAttrib(name, value));
				success = true;
			}
		}
		return success;
	}

	/**
	 * @return	true if the attribute list exists
	 */
	protected boolean hasChildren() {
		// True in practice, since the field is initialized and only replaced by a non-null list
		// child, so the list is always written out.
		if (reqContent != null)
			return true;
		else	
			return false;
	}

	/**
	 * writes the attribute list
	 */
	protected void writeChildrenToXML(WriteContext writer, int aExpandMode) throws EXEncoderException {
		if (reqContent != null)
			reqContent.writeXMLBody(writer, aExpandMode);
		}

	/**
	 * accepts a list child as the attribute list
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = false;
		// Only a child tagged "List" is taken, and it replaces the current list entirely, dropping
		// entries stored before it was read.
		if ("List".equals(newChild.getTag())) {
			reqContent = (de.welreren.lib.xml.encoding.EOList) newChild;
			success = true;
		}
		return success;
	}

	/**
	 * @return	the attribute from requirement
	 */
	
	
	public String getRequirementAttribute(String tag){

		// Starts as the empty string so an unmatched name yields "" rather than null; the four
		// field tags can still return null when the field was never set. The uuid tag is not among
		// them and is searched in the list.
		String attrValue = "";
		if (ATTR_TAG_REQ_SET_UID.equals(tag)) {
			attrValue = reqsetUID;
		} else if (ATTR_TAG_SRC_SHEET.equals(tag)) {
			attrValue = srcSheet;
		} else if (ATTR_TAG_SRC_UID.equals(tag)) {
			attrValue = sourceUID;
		} else if (ATTR_TAG_PROJECT_UUID.equals(tag)) {
			attrValue = project;
		} else {
			Iterator iter = reqContent.iterator();
			while (iter.hasNext()) {
				EOReqAttrib reqAttrib = (EOReqAttrib) iter.next();
				if (reqAttrib.getAttribName().equals(tag)) {
					// There is no break, so if a name occurs twice the last entry wins.
					attrValue = reqAttrib.getReqAttribute();
				}
			}
		}
		return attrValue;
	}
	
	/**
	 * @return	Returns the uniqueID.
	 */
	public String getUUID() {
		return uuid;
	}
	
	/**
	 * @return	the unique ID of the set this requirement belongs to
	 */
	public String getSetUID(){
		return this.reqsetUID;
	}

	public String getSrcSheet() {
		return this.srcSheet;
	}
	/**
	 * @return		list of Attributes of a requirement like ID, Version, ...
	 */
	public List getAttributes(){
		// Returns values only, in list order, without their names.
		Iterator iterator = this.reqContent.iterator();
		List attributes =  new ArrayList();
		while(iterator.hasNext()){
			EOReqAttrib attrib = (EOReqAttrib) iterator.next();
			attributes.add(attrib.getReqAttribute());
		}		
		return attributes;
	}
	
	/**
	 * @return		unique Project ID this Requirement belongs to
	 */
	public String getProjectUUID(){
		return this.project;
	}

	/**
	 * @param	uuid the uniqueID for this new Requirement to set
	 */
	public void setUUID(String uuid) {
		// Checked only when assertions are enabled.
		assert (uuid != null);
		this.uuid = uuid;
	}
	
	/**
	 * @param	srcFileUID the unique ID of the requirementset, this 
	 * requirement belongs to
	 */
	public void setSetUID(String srcFileUID) {
		assert (srcFileUID != null);
		this.reqsetUID = srcFileUID;
	}

	public void setSrcSheet(String srcSheet) {
		this.srcSheet = srcSheet;
	}
	
	/**
	 * @param	project the uniqueProject ID this requirement belongs to to set
	 */
	public void setProjectUUID(String project) {
		assert (project != null);
		this.project = project;
	}
	
	public Object getKey() {
		return uuid;
	}

	public void setSrcFileUID( String srcFileUID ) {
		this.sourceUID = srcFileUID;
	}

	public String getSrcFileUID() {
		return this.sourceUID;
	}

	/**
	 * Requirements are equal if UUID and project UUID are equal.
	 */	
	public boolean equals( Object obj ) {
			
		if( !(obj instanceof EOReqOld)){
			return false;
		}
			
		EOReqOld req = (EOReqOld)obj;
			
		// The same instance is equal at once; otherwise the other object's UUID and project UUID
		// are dereferenced, so they must be non-null.
		if( (req == this) || 
			(req.getUUID().equals(this.getUUID()) && 
			req.getProjectUUID().equals(this.getProjectUUID()))){	
			return true; /** equal */
		}
		else{
			return false; /** not equal */
		}			
	}
	
	/**
	 * @see java.lang.Object#hashCode()
	 * */		
	public int hashCode() {		
		// Joins project UUID and UUID, with String.valueOf turning a null project into the text
		// null, so objects equal by equals hash alike; project P1 with UUID U7 hashes the string
		// P1U7.
		return new StringBuilder(String.valueOf(this.getProjectUUID())).append(this.getUUID()).toString().hashCode();
	}

	}
