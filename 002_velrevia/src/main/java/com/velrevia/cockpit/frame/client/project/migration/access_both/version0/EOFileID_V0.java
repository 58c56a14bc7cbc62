/*
 * Identifies a file, and optionally one version of it, by two EOString children told apart by
 * role. fileID is written first and versionID only when set, and no XML attributes are used.
 * Decoding goes through the XMLContext constructor, after which addChildFromXML places each string
 * by its role. The value constructor and setVersionID create the strings themselves with the role
 * constants that decoding checks.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOFileID_V0 extends EOEncodableObject {

	public static final String XML_NAME = "frame.fileID"; //$NON-NLS-1$

	private static final String ROLE_FILE_ID = "fileID"; //$NON-NLS-1$
	private static final String ROLE_VERSION_ID = "versionID"; //$NON-NLS-1$
	
	private EOString fileID;
	private EOString versionID;

	
	public EOFileID_V0() {
		super(EOFileID_V0.XML_NAME);
	}
	
	/** constructor for decoding */
	public EOFileID_V0(final XMLContext src) {
		super(EOFileID_V0.XML_NAME,src);
	}
	
	public EOFileID_V0(final String fileID, final String versionID){
		super(EOFileID_V0.XML_NAME);
		this.fileID = new EOString(fileID, EOFileID_V0.ROLE_FILE_ID);
		if(versionID != null){
			// A null version means no versionID child, and getVersionID then returns null.
			this.versionID = new EOString(versionID, EOFileID_V0.ROLE_VERSION_ID);
		}
	}
	
	public String getFileID(){
		return this.fileID.getString();
	}
	
	public String getVersionID(){
		if(this.versionID != null){
			return this.versionID.getString();
		} else {
			return null;
		}
	}

	/**
	 * Passing null clears a version set earlier, so the next write drops that child.
	 */
	public void setVersionID(final String versionID){
		if(versionID == null)
		{
			this.versionID = null;
		}
		else
		{
			this.versionID = new EOString(versionID, EOFileID_V0.ROLE_VERSION_ID);
		}
	}
	
	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.fileID.writeXMLBody(outp, indent);
		if (this.versionID != null) {
			this.versionID.writeXMLBody(outp, indent);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOString) {
			final EOString string = (EOString) newChild;
			// Comparing from the constant side means a string whose role is null matches neither
			// branch and is refused instead of throwing.
			if (EOFileID_V0.ROLE_FILE_ID.equals(string.getRole())) {
				this.fileID = string;
				return true;
			} else if (EOFileID_V0.ROLE_VERSION_ID.equals(string.getRole())) {
				this.versionID = string;
				return true;
			}
		}
		// Strings with other roles and any non-string child end here and are reported as not
		// taken.
		return false;
	}

}
