package com.velrevia.cockpit.rqm1.rqm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOAbstractModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.IModifiedDataItem_V0;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;

/**
 * A requirement set with name, title, description, author, dates and
 * the prefix and pattern used for the IDs of its requirements.
 */
public class EOReqSet
	extends
		EOAbstractModuleData_V0
	implements
		IModifiedDataItem_V0 {

	public static final String XML_NAME = "de.welreren.fmca.modulelib.set";	

	private static final String ATTR_TAG_NAME = "name";
	private static final String ATTR_TAG_TITLE = "title";
	private static final String ATTR_TAG_DESCR = "description";
	private static final String ATTR_TAG_PARENT_UID = "parentuid";
	private static final String ATTR_TAG_SOURCE_FILE_UID = "sourceFileUid";
	private static final String ATTR_TAG_DATE_OF_CREATION = "dateOfCreation";
	private static final String ATTR_TAG_DATE_OF_CHANGE = "dateOfChange";
	private static final String ATTR_TAG_AUTHOR = "author";
	private static final String ATTR_TAG_REQ_ID_PREFIX = "reqIDPrefix";
	/**
	 * Accepted only when reading. This class routes them to setUid and setProjectUID and never
	 * writes these names itself.
	 */
	private static final String ATTR_TAG_OLD_UID = "uid";
	private static final String ATTR_TAG_OLD_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_REQ_ID_PATTERN = "reqIDPattern";

	/**
	 *	Name of the requirement set
	 */
	private String setName; 
	private String title;
	private String description;

	/**
	 *	UID of the parent of this requirement set
	 */
	private String parentUID;

	/**
	 *	UID of the source file of this requirement set
	 */
	private String sourceFileUID;	

	/**
	 *	author of this requirement set
	 */
	private String author;

	/**
	 * Timestamp when the set was created
	 */
	private Timestamp dateOfCreation;

	/**
	 * Timestamp when the set was changed
	 */
	private Timestamp dateOfChange;

	/**
	 * the custom prefix for requirement ids; null means it is derived from the set name
	 */
	private String reqIDPrefix;

	/**
	 * Kept when the XML carries no pattern attribute.
	 */
	private String reqIDPattern = "0000";

	public EOReqSet() {
		super(XML_NAME);
	}

	/**
	 * Constructor 
	 */
	public EOReqSet(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 *	generates a new unique ID for this set
	 */
	public void makeSetUnique(){
		// Changes the UID, and with it getKey, equals and hashCode. Do not call this while the set
		// is in a hashed collection.
		this.setUid(UUIDGenerator.getUniqueID());				
	}

	protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
		super.appendAttributesToXML(outp);
		appendAttrToXML( outp, ATTR_TAG_NAME, this.setName );
		appendAttrToXML( outp, ATTR_TAG_TITLE, this.title );
		appendAttrToXML( outp, ATTR_TAG_DESCR, this.description );
		appendAttrToXML( outp, ATTR_TAG_PARENT_UID, this.parentUID );
		appendAttrToXML( outp, ATTR_TAG_SOURCE_FILE_UID, this.sourceFileUID );
		appendAttrToXML( outp, ATTR_TAG_AUTHOR, this.author);
		appendAttrToXML( outp, ATTR_TAG_DATE_OF_CREATION, this.dateOfCreation);
		appendAttrToXML( outp, ATTR_TAG_DATE_OF_CHANGE, this.dateOfChange);
		appendAttrToXML( outp, ATTR_TAG_REQ_ID_PREFIX, this.reqIDPrefix);
		appendAttrToXML( outp, ATTR_TAG_REQ_ID_PATTERN, this.reqIDPattern);
	}

	/**
	 * Names are matched in this order, and only unmatched names reach the superclass. The name
	 * must be non-null.
	 */
	protected boolean setAttributeFromXML( String name, String value ) {
		if ( name.equals( ATTR_TAG_NAME ) ){
			this.setName = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_TITLE ) ){
			this.title = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_DESCR ) ){
			this.description = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_PARENT_UID ) ){
			this.parentUID = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_SOURCE_FILE_UID ) ){
			this.sourceFileUID = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_AUTHOR )){
			this.author = value;
			return true;
		}
		if ( name.equals( ATTR_TAG_DATE_OF_CREATION ) ){
			this.dateOfCreation = toTimestamp(value);
			return true;
		}
		if ( name.equals( ATTR_TAG_DATE_OF_CHANGE ) ){
			this.dateOfChange = toTimestamp(value);
			return true;
		}
		if ( ATTR_TAG_REQ_ID_PREFIX.equals( name ) ){
			this.reqIDPrefix = value;
			return true;
		}
		if ( ATTR_TAG_REQ_ID_PATTERN.equals( name ) ){
			this.reqIDPattern = value;
			return true;
		} 
		if ( name.equals( ATTR_TAG_OLD_UID ) ){
			this.setUid(value);
			return true;
		}
		if ( name.equals( ATTR_TAG_OLD_PROJECT_UID ) ){
			this.setProjectUID(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}

	/**
	 *	this object has no children
	 */
	protected boolean hasChildren() {
		return false;
	}

	/**
	 *	this object has no children
	 */
	protected void writeChildrenToXML(WriteContext outp, int aExpandMode) {
		/* no children */
	}

	/**
	 *	this object has no children
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (this == obj) {
			isEqual = true;
		} else if (obj instanceof EOReqSet) {
			EOReqSet set = (EOReqSet) obj;
			// Both UIDs on this side must be non-null. Objects of other types are judged by the
			// superclass.
			isEqual = (this.getProjectUID().equals(set.getProjectUID()) && this.getUID().equals(set.getUID()));
		} else {
			isEqual = super.equals(obj);
		}
		return isEqual;
	}

	public int hashCode() {
		// Built from the same two fields as equals. String.valueOf turns a null project UID into
		// text instead of throwing.
		return new StringBuilder(String.valueOf(this.getProjectUID())).append(this.getUID()).toString().hashCode();
	}

	public String getSetName() {
		return this.setName;
	}

	public String getParentUID() {
		return this.parentUID;
	}

	public String getSourceFileUID() {
		return this.sourceFileUID;
	}
	/**
	 * @return the author of this requirement set
	 */
	public String getAuthor() {
		return this.author;
	}
	/**
	 * @return the date of last change of one or more 
	 * attributes of the set
	 */
	public Timestamp getDateOfChange() {
		return this.dateOfChange;
	}
	/**
	 * @return the date when this set was created 
	 */
	public Timestamp getDateOfCreation() {
		return this.dateOfCreation;
	}

	public void setSetName(String name) {
		assert(name!=null);
		this.setName = name;
	}

	public void setSourceFileUID(String sourcefileUID) {
		this.sourceFileUID = sourcefileUID;
	}

	public void setParentUID(String parentUID) {
		this.parentUID = parentUID;
	}

	public Object getKey() {
		return this.getUID();
	}

	/**
	 * @param author	the author of this set to set
	 */
	public void setAuthor(String author) {
		assert(author!=null):"author must not be null";
		this.author = author;
	}

	/**
	 * @param date The dateOfChange to set.
	 */
	public void setDateOfChange(Timestamp date) {
		assert(date!=null): "date of change must not be null";
		this.dateOfChange = date;
	}

	/**
	 * @param date The dateOfCreation to set.
	 */
	public void setDateOfCreation(Timestamp date) {
		assert(date!=null);
		this.dateOfCreation = date;
	}

	/**
	 *
	 * @return prefix which is used for ID's of requirement from this set
	 */
	public String getReqIDPrefix(){
		// An empty custom prefix is not null, so it is returned as is and isStandardPrefix reports
		// false.
		if( this.reqIDPrefix == null ){
			return getGenericPrefix();
		}
		else{
			return this.reqIDPrefix;
		}
	}

	public boolean isStandardPrefix() {
		if (this.reqIDPrefix == null) {
			return true;
		} else {
			return false;
		}
	}

	public void setReqIDPrefix(String reqIDPrefix) {
		this.reqIDPrefix = reqIDPrefix;
	}

	public void resetReqIDPrefix() {
		this.reqIDPrefix = null;
	}

	/**
	 * The first three characters of the name, upper-cased. For example, "Payment" gives "PAY" and
	 * "ab" gives "AB". A null name gives "".
	 */
	private String getGenericPrefix() {
		if( this.setName == null ){
			return "";
		}
		else{
			if (this.setName.length() <= 3) {
				return this.setName.toUpperCase();
			} else {
				return this.setName.substring(0, 3).toUpperCase();
			}
		}
	}

	public String getDescription() {
		return this.description;
	}

	public String getTitle() {
		return this.title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return	Returns the reqIDPattern.
	 */
	public String getReqIDPattern() {
		return this.reqIDPattern;
	}

	/**
	 * @param	pattern The reqIDPattern to set.
	 */
	public void setReqIDPattern(String pattern) {
		assert (pattern != null) : "pattern is missing";

		this.reqIDPattern = pattern;
	}

	/**
	 * compares author, description, ID pattern, ID prefix, name and title
	 * of two {@link EOReqSet} objects.
	 *  
	 * @param reqSet1 
	 * @param reqSet2
	 * @return true if the content of these attributes is equal
	 * 
	 * note: do not use existing hashcode and equals 
	 */
	public final static boolean compareRequirementSetAttributes(final EOReqSet reqSet1, final EOReqSet reqSet2) {

		// Compares the effective prefix from getReqIDPrefix. A standard prefix therefore equals a
		// custom prefix that matches the derived value. UIDs, parent, source file and dates are
		// not compared.
		final boolean equal = StringUtil.equals(reqSet1.getAuthor(),reqSet2.getAuthor()) 
		&& StringUtil.equals(reqSet1.getDescription(),reqSet2.getDescription())
		&& StringUtil.equals(reqSet1.getReqIDPattern(),reqSet2.getReqIDPattern())
		&& StringUtil.equals(reqSet1.getReqIDPrefix(),reqSet2.getReqIDPrefix())
		&& StringUtil.equals(reqSet1.getSetName(),reqSet2.getSetName())
		&& StringUtil.equals(reqSet1.getTitle(),reqSet2.getTitle());

		return equal;
	}

	/**
	 * Delegates to the static form so that the instance and the type report the same ID.
	 */
	public String getTypeID() {
		return getDataTypeID();
	}
	
	/**
	 * @return typeID of a requirement set
	 */
	public static String getDataTypeID() {
		// The module identification with ".reqSet" appended.
		return new StringBuilder(String.valueOf(ModuleIdentification.getModuleIdentification())).append(".reqSet").toString();
	}
}
