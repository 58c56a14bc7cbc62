/*
 * Describes one file carried along in a copy, identified by an optional project ID and a file ID.
 * It also holds the file's original name and, once set, a temporary file string. The values are
 * role-tagged EOString objects for XML encoding: writeChildrenToXML emits the file ID, the
 * original name and the temporary file, and addChildFromXML assigns decoded strings back to fields
 * by role. Equality and hashing use the project ID and file ID, and a second pair of methods
 * ignores the project ID.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOTemporaryFileForCopyAndPaste extends EOEncodableObject {
	
	public static final String XML_NAME = "modulelib2.temporary-file-for-copy-and-paste";
	
	/**
	 * Role names tag each EOString child so that addChildFromXML can tell the children apart.
	 */
	private final static String ROLE_PROJECTID = "projectID";
	private final static String ROLE_FILEID = "fileID"; 
	private final static String ROLE_ORIGINALFILENAME = "originalFileName";
	private final static String ROLE_TEMPORARYFILE = "temporaryFile";

	private EOString projectID;
	private EOString fileID;
	private EOString originalFileName;
	private EOString temporaryFile;
	
	public EOTemporaryFileForCopyAndPaste( final String projectID, final String fileID, final String originalFileName) {
		super( EOTemporaryFileForCopyAndPaste.XML_NAME );

		// A null project ID is kept as a null field rather than wrapped, which is why the getters
		// check for null.
		this.projectID = projectID != null ? new EOString(projectID, ROLE_PROJECTID) : null;
		this.fileID = new EOString(fileID, ROLE_FILEID);
		this.originalFileName = new EOString(originalFileName, ROLE_ORIGINALFILENAME);
	}
	
	/**
	 * Fields start null here; addChildFromXML is what assigns them from decoded children.
	 */
	public EOTemporaryFileForCopyAndPaste( XMLContext xmlContext ) {
		super( EOTemporaryFileForCopyAndPaste.XML_NAME, xmlContext );
	}
	
	public String getProjectID() {
		return projectID != null ?  projectID.getString() : null;
	}
	
	public String getFileID() {
		return fileID != null ? fileID.getString() : null;
	}
	
	public String getOriginalFileName() {
		return originalFileName != null ? originalFileName.getString() : null;
	}
	
	public String getTemporaryFile() {
		return temporaryFile != null ? temporaryFile.getString() : null;
	}
	
	public void setTemporaryFile( String temporaryFile) {
		this.temporaryFile = new EOString(temporaryFile, ROLE_TEMPORARYFILE);
	}

	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
	}

	protected boolean hasChildren() {
		return true;
	}

	/**
	 * Writes the three children at the same depth in a fixed order. Decoding matches children by
	 * role, not by position.
	 */
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		fileID.writeXMLBody(writeContext, depth);
		originalFileName.writeXMLBody(writeContext, depth);
		temporaryFile.writeXMLBody(writeContext, depth);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	/**
	 * Returns false and leaves the fields unchanged for any child that is not an EOString with one
	 * of the three handled roles.
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if(newChild instanceof EOString) {
			EOString stringChild = (EOString)newChild;
			if(ROLE_FILEID.equals(stringChild.getRole())) {
				fileID = stringChild;
				return true;
			} 
			else if(ROLE_ORIGINALFILENAME.equals(stringChild.getRole())) {
				originalFileName = stringChild;
				return true;
			} 
			else if(ROLE_TEMPORARYFILE.equals(stringChild.getRole())) {
				temporaryFile = stringChild;
				return true;
			}
		}
		return false;
	}

	/**
	 * Two descriptors are equal when their file IDs match and their project IDs are equal or both
	 * null. The original name and the temporary file are ignored.
	 */
	public boolean equals( final Object obj ) {
		assert obj instanceof EOTemporaryFileForCopyAndPaste;
		
		EOTemporaryFileForCopyAndPaste objectToCompare = (EOTemporaryFileForCopyAndPaste) obj;
		// the project ID may be null
		if ( ( objectToCompare.getProjectID() == null ? getProjectID() == null : objectToCompare.getProjectID().equals( getProjectID() ) )
				&& objectToCompare.getFileID().equals( getFileID() )
		) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Combines the same two values as equals. A null project ID is appended as the text "null", so
	 * equal descriptors always get the same hash.
	 */
	public int hashCode() {
		StringBuffer buffer = new StringBuffer();
		buffer.append( getProjectID() ).append( "\n");
		buffer.append( getFileID() );
		
		return buffer.toString().hashCode();
	}
	
	/**
	 * Matches on file ID alone, so descriptors from different projects with the same file ID
	 * compare equal. Pair it with hashCodeWithoutProjectUID.
	 */
	public boolean equalsWithoutProjectUID( final Object obj ) {
		assert obj instanceof EOTemporaryFileForCopyAndPaste;
		
		EOTemporaryFileForCopyAndPaste objectToCompare = (EOTemporaryFileForCopyAndPaste) obj;
		if ( objectToCompare.getFileID().equals( getFileID() )) {
			return true;
		}
		
		return false;
	}
	
	public int hashCodeWithoutProjectUID() {
		StringBuffer buffer = new StringBuffer();
		buffer.append( getFileID() );
		
		return buffer.toString().hashCode();
	}
}
