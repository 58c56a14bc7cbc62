/*
 * Describes a file by its EOFileID_V0 and, optionally, the name the file originally had, both as
 * child elements of a role-carrying frame.filedescription element. Writing emits the file ID
 * first, then the name string only when present, then whatever children the superclass writes.
 * Reading matches children by class and, for strings, by the originalFileName role; anything else
 * is handed to the superclass.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

/**A file description consisting of a file ID and an
 * optional original filename.
 */
public class EOFileDescription_V0 extends EOEncodableObjectWithRole {

	
	public static final String XML_NAME = "frame.filedescription"; //$NON-NLS-1$
	
	private static final String ROLE_ORIGINAL_FILE_NAME = "originalFileName"; //$NON-NLS-1$

	private EOFileID_V0 fileID;

	private EOString originalFilename;
	
	public EOFileDescription_V0(){
		super(EOFileDescription_V0.XML_NAME);
	}
	
	public EOFileDescription_V0(final XMLContext src){
		super(EOFileDescription_V0.XML_NAME, src);
	}
	
	public EOFileDescription_V0(final EOFileID_V0 fileID, final String originalFilename) {
		super(EOFileDescription_V0.XML_NAME);
		// This check runs only when assertions are enabled: a name of 255 characters passes and
		// one of 256 fails, while null is allowed because the name is optional.
		assert originalFilename == null || originalFilename.length() < 256;
		this.fileID = fileID;
		if (originalFilename != null) {
			this.originalFilename = new EOString(originalFilename, EOFileDescription_V0.ROLE_ORIGINAL_FILE_NAME);
		}
	}
	
	public EOFileID_V0 getFileID(){
		return this.fileID;
	}
	
	/**
	 * Returns null when no name was given or read, matching the constructor, which creates no
	 * child for a null name.
	 */
	public String getOriginalFilename(){
		if(this.originalFilename != null){
			return this.originalFilename.getString();
		} else {
			return null;
		}
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.fileID.writeXMLBody(outp, indent);
		if (this.originalFilename != null) {
			this.originalFilename.writeXMLBody(outp, indent);
		}
		// Calling the superclass last places any children it contributes after this class's own
		// two.
		super.writeChildrenToXML(outp, indent);
	}
	
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOFileID_V0) {
			this.fileID = (EOFileID_V0) newChild;
			return true;
		} else if (newChild instanceof EOString) {
			final EOString str = (EOString) newChild;
			// A string with another role is not refused here; it drops through to the superclass
			// below.
			if (str.getRole().equals(EOFileDescription_V0.ROLE_ORIGINAL_FILE_NAME) ) {
				this.originalFilename = str;
				return true;
			}
		}
		// Any other child is passed to the superclass, and its result decides whether the child
		// counts as accepted.
		return super.addChildFromXML(newChild);
	}
	
}
