package com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules;

import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringUtil;

import de.welreren.lib.util.TimestampUtil;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.io.File;
import java.sql.Timestamp;

/**
 * This class is used for storing meta information about imported data
 * from external files: path, file name, importers and import dates.
 */
public class EOSourceFileInfo_V0 extends EOAbstractModuleData_V0 {

	/**
	 * externalID_1 holds the path and externalID_2 the file name. getPath/setPath and
	 * getFileName/setFileName read and write these same fields.
	 */
	private String externalID_1 = "";
	private String externalID_2 = "";	
	
	private String initialImporter = "";			// Initial importer from that file
	private String lastUpdater = "";				// User who made the last import
	
	private String datatype = "";
	
	/**
	 * Both dates default to the construction time. A decoded object without firstImport or
	 * updateDate therefore carries the decoding time, not null.
	 */
	private Timestamp firstImport = new Timestamp(System.currentTimeMillis());	// Date of initial import
	private Timestamp lastUpdate = new Timestamp(System.currentTimeMillis());	// Date of last import
	
	public final static String XML_NAME = "de.welreren.fmca.modulelib.sourceFileInfo";
	
	/**
	 * "filename", "path", "uid" and "projectuid" are only read, never written. Re-encoding writes
	 * externalID1/externalID2 and the base "datauid"/"projectUID", which moves old XML onto the
	 * current names.
	 */
	private final static String 
		ATTR_TAG_FILENAME			= "filename",
		ATTR_TAG_PATH   			= "path",
		ATTR_TAG_INITIAL_IMPORTER 	= "initialImporter",
		ATTR_TAG_LAST_UPDATER		= "lastUpdater",
		ATTR_TAG_FIRST_IMPORT		= "firstImport",
		ATTR_TAG_UPDATE_DATE		= "updateDate",
		ATTR_TAG_EXTERNAL_ID_1		= "externalID1",
		ATTR_TAG_EXTERNAL_ID_2		= "externalID2",
		ATTR_TAG_DATA_TYPE			= "datatype",
		// Tags used for migration purposes, these are used for mapping
		// old uid/projectuid attributes onto the uid and projectUID
		ATTR_TAG_OLD_UID			= "uid",
		ATTR_TAG_OLD_PROJECT_UID	= "projectuid";

	/**
	 * Constructor
	 */
	public EOSourceFileInfo_V0() {
		super(XML_NAME);
	}




	/**
	 * Constructor, called to be able to read parser contents into this object
	 * @param xmlContext xml context for parser
	 */
	public EOSourceFileInfo_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}


	/**
	 * These constructors let the same attributes be used under another element name. The factory
	 * only creates instances for XML_NAME.
	 */
	public EOSourceFileInfo_V0(String name, XMLContext xmlContext) {
		super(name, xmlContext);
	}

	public EOSourceFileInfo_V0(String name) {
		super(name);
	}

	/**
	 * Append this object's attributes to the xml output
	 */
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext)
		throws EXEncoderException {
		// Base attributes are written first, then this class's own.
		super.appendAttributesToXML(writeContext);
 		
		appendAttrToXML(writeContext, ATTR_TAG_EXTERNAL_ID_1, this.externalID_1);
 		appendAttrToXML(writeContext, ATTR_TAG_EXTERNAL_ID_2, this.externalID_2);
 		
		appendAttrToXML(writeContext, ATTR_TAG_INITIAL_IMPORTER, this.initialImporter);
		appendAttrToXML(writeContext, ATTR_TAG_LAST_UPDATER, this.lastUpdater);
		
		appendAttrToXML(writeContext, ATTR_TAG_FIRST_IMPORT, this.firstImport);
		appendAttrToXML(writeContext, ATTR_TAG_UPDATE_DATE, this.lastUpdate);
		
		appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE, this.datatype);
	}




	/**
	 * Set one of this object's attributes from the given xml attribute
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		
		// The old and new names feed the same field. If both are present, whichever attribute is
		// handled later wins.
		if (name.equals(ATTR_TAG_FILENAME) || name.equals(ATTR_TAG_EXTERNAL_ID_2)) {
			this.externalID_2 = value;
			return true;
		}
		if (name.equals(ATTR_TAG_PATH) || name.equals(ATTR_TAG_EXTERNAL_ID_1)) {
			this.externalID_1 = value;
			return true;
		}
		else if (name.equals(ATTR_TAG_INITIAL_IMPORTER)) {
			this.initialImporter = value;
			return true;
		}
		else if (name.equals(ATTR_TAG_LAST_UPDATER)) {
			this.lastUpdater = value;
			return true;
		}
		else if (name.equals(ATTR_TAG_UPDATE_DATE)) {
			this.lastUpdate = toTimestamp(value);
			return true;
		}
		else if (name.equals(ATTR_TAG_FIRST_IMPORT)) {
			this.firstImport = toTimestamp(value);
			return true;
		}
		else if (name.equals(ATTR_TAG_DATA_TYPE)) {
			this.datatype = value;
			return true;
		}
		
		// For migration purpose, map old attribute values into the new database conformant fields
		
		else if (name.equals(ATTR_TAG_OLD_UID)) {
			// "projectuid" differs from the base's "projectUID" only in case. String.equals is
			// case-sensitive, so the two are told apart.
			this.setUid(value);
			return true;
		}
		else if (name.equals(ATTR_TAG_OLD_PROJECT_UID)) {
			this.setProjectUID(value);
			return true;
		}
		
		// All remaining names go to the base, which handles the identity and modification
		// attributes and returns false for anything else.
		return super.setAttributeFromXML(name, value);
	}




	/**
	 * Check whether or not we have children.
	 * ( overriding EOEncodableObject method )
	 */
	protected boolean hasChildren() {
		return false;
	}




	/**
	 * Write this object's children to stream
	 * ( overriding EOEncodableObject method )
	 */
	protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int deep)
		throws EXEncoderException {
		// Contains no children
	}



	/**
	 * Add an object to this object's child collection.
	 * Compares the passed object's tag name and adds the object into
	 * this object's collection, when the tag name matches a known child object 
	 * ( overriding EOEncodableObject method )
	 */
	protected boolean addChildFromXML(EncodableObjectBase o) {
		// We do not have any childs stored here
		return false;
	}

	/**
	 * Function for Comparison testing. Are both objects the same?
	 * @param obj other source file info to test for to be same
	 * @return true if both are the same objects, false otherwise
	 */
	@Override
	public boolean equals(Object obj) {
		
		boolean isEqual = false;
		
		if (this == obj)
			isEqual = true;
		
		else if (obj instanceof EOSourceFileInfo_V0){
			EOSourceFileInfo_V0 sourceInfo = (EOSourceFileInfo_V0)obj;
			
			// Equality rests only on projectUID and uid, never on path, file name or dates. This
			// object's two ids must be non-null here, because equals is called on them.
			isEqual = 
				this.getProjectUID().equals(sourceInfo.getProjectUID()) &&
				this.getUID().equals(sourceInfo.getUID());
			
		} else {
			isEqual = super.equals(obj);
		}
		return isEqual;
	}
	

	/**
	 * Function for Hashing the source file info object's uid and project uid 
	 * @return hash code of this class containing uid and project uid
	 */
	@Override
	public int hashCode() {
		// Hashes the joined string, so equal objects get equal hashes. For example, projectUID "A"
		// with uid "BC" and projectUID "AB" with uid "C" share a hash but are not equal. A null id
		// joins as "null".
		return 
		(String.valueOf(getProjectUID()) + 
		 getUID()).hashCode();
	}


	
	/**
	 * Get name part of this file as string (not full path)
	 */
	public String getFileName() {
		return this.externalID_2;
	}
	
	/**
	 * Get user name of the initial importer of this file
	 */
	public String getInitialImporter() {
		return this.initialImporter;
	}



	/**
	 * Get last updater name of this source file instance
	 */
	public String getLastUpdater() {
		return this.lastUpdater;
	}
	
	/**
	 * Get path part of this file as string (not full path)
	 */
	public String getPath() {
		return this.externalID_1;
	}
	
	

	/**
	 * Get date of first import from this file
	 */
	public Timestamp getFirstImportDate() {
		return this.firstImport;
	}

	
	/**
	 * Get date of last import from this file
	 */
	public Timestamp getLastUpdate() {
		return this.lastUpdate;
	}

	// ** Setter values
	
	/**
	 * Set user name of person initially importing this file
	 */
	public void setInitialImporter(String value){
		this.initialImporter = value;
	}

	/**
	 * Set user name of person who made the last import from this file
	 */
	public void setLastUpdater(String value){
		this.lastUpdater = value;
	}
	
	/**
	 * Set path of source file 
	 */
	public void setPath(String value){
		this.externalID_1 = value;
	}
	
	/**
	 * Set date of first import from this source
	 */
	public void setFirstImportDate(Timestamp value){
		this.firstImport = value;
	}

	/**
	 * Set timestamp of last update of this source
	 */
	public void setLastUpdate(Timestamp value){
		this.lastUpdate = value;
	}
	
	
	public void setFileName(String value) {
		this.externalID_2 = value;
	}




	/**
	 * Generate a unique UID for this source file info object instance
	 */
	public void makeSourceFileInfoUnique() {
		// A new uid changes both equals and hashCode, so this must not be called while the object
		// sits in a hash-based collection.
		this.setUid(UUIDGenerator.getUniqueID());
	}
	



	/**
	 * Get a string describing the full path and file name
	 * of this data info object.
	 */
	public String getFullPath(){
		// For path "data" and file name "in.csv" on a system using "/", this gives "data/in.csv".
		// An empty path gives "/in.csv".
		StringBuilder builder = new StringBuilder();
		
		builder.append(externalID_1);
		builder.append(File.separator);
		builder.append(externalID_2);
		
		return builder.toString();
	}
	



	/**
	 * Generate keys for element comparison. In this case the key
	 * is the source file info's uid.
	 */
	public Object getKey() {
		return this.getUID();
	}
	

	
	
	/**
	 * External ID 1 getter
	 */
	public String getExternalID_1() {
		return this.externalID_1;
	}


	/**
	 * External ID 2 getter
	 */
	public String getExternalID_2() {
		return this.externalID_2;
	}
	



	/**
	 * External ID 1 setter
	 */
	public void setExternalID_1(String value) {
		this.externalID_1 = value;
	}


	/**
	 * External ID 2 setter
	 */
	public void setExternalID_2(String value) {
		this.externalID_2 = value;
	}

	

	public String getDatatype() {
		return this.datatype;
	}



	public void setDatatype(String value) {
		this.datatype = value;
	}




	/**
	 * Helper method for displaying short types...
	 */
	@Override
	public String getTypeID() {
		return this.getClass().toString();
	}

	
	/**
	 * Compares the data type, external IDs, importers, project UID and import dates
	 * of two source file info objects for equality.
	 * @param sourceFileInfo1 first source file info to compare
	 * @param sourceFileInfo2 second source file info to compare with first
	 * @return true if all these values are equal for both source info elements.
	 */
	public static final boolean haveEqualAttributes(EOSourceFileInfo_V0 sourceFileInfo1, EOSourceFileInfo_V0 sourceFileInfo2) {
		// Unlike equals, this compares content: uid and the modification fields are ignored, and
		// projectUID is included. Both arguments must be non-null.
		boolean equal = 
			StringUtil.equals(sourceFileInfo1.getDatatype(), 			sourceFileInfo2.getDatatype()) 			&&
			StringUtil.equals(sourceFileInfo1.getExternalID_1(), 		sourceFileInfo2.getExternalID_1()) 		&& 
			StringUtil.equals(sourceFileInfo1.getExternalID_2(), 		sourceFileInfo2.getExternalID_2()) 		&&
			StringUtil.equals(sourceFileInfo1.getInitialImporter(), 	sourceFileInfo2.getInitialImporter()) 	&& 
			StringUtil.equals(sourceFileInfo1.getLastUpdater(), 		sourceFileInfo2.getLastUpdater()) 		&&
			StringUtil.equals(sourceFileInfo1.getProjectUID(), 			sourceFileInfo2.getProjectUID()) 		&&
			TimestampUtil.equals(sourceFileInfo1.getFirstImportDate(), 	sourceFileInfo2.getFirstImportDate()) 	&&
			TimestampUtil.equals(sourceFileInfo1.getLastUpdate(), 		sourceFileInfo2.getLastUpdate());
		
		return equal;
	}


}
