/*
 * Carries the parameters for restoring a project as an XML element: a transfer ID and a
 * restore-locks flag as attributes, plus an optional EOProject as the only accepted child.
 * hasChildren and writeChildrenToXML both depend on whether project is set, so a null project
 * produces an element with no children. On reading, each EOProject child replaces the one stored
 * before it.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EORestoreParameter extends EOEncodableObject{
	public static final String XML_NAME = "frame.restoreproject";
	private String transferID;
	/**
	 * Stays false unless a setter or the XML sets it to true.
	 */
	private boolean doRestoreLocks = false;

	private static final String ATTR_TAG_TRANSFER_ID = "transferID";
	private static final String ATTR_TAG_RESTORE_LOCKS = "restoreLocks";
	
	private EOProject project;
	
	public EORestoreParameter(){
		super(XML_NAME);
	}
	
	
	public EORestoreParameter(XMLContext xmlTraverser) {
		super(XML_NAME, xmlTraverser);
	}

	
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if(newChild instanceof EOProject) {
			this.project = (EOProject) newChild;
			return true;
		}else {
			return false;
		}
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_TRANSFER_ID, this.transferID);
		appendAttrToXML(writeContext, ATTR_TAG_RESTORE_LOCKS, this.doRestoreLocks);
	}

	@Override
	protected boolean hasChildren() {
		if(this.project != null) 
			return true;
		else
			return false;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		// restoreLocks is parsed with Boolean.parseBoolean, so only "true" in any letter case
		// gives true. For example, "TRUE" gives true, while "yes" or "1" gives false.
		if( name.equals(ATTR_TAG_TRANSFER_ID)) 
			this.transferID = value;
		else if(name.equals(ATTR_TAG_RESTORE_LOCKS))
			this.doRestoreLocks = Boolean.parseBoolean(value);
		else
			success = false;
			
		return success;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		if(this.project != null) {
			this.project.writeXMLBody(writeContext, level);
		}
	}
	
	public String getTransferID(){
		assert transferID != null : "transferID is null";		
		return transferID;
	}
	
	public void setTransferID(final String transferID){
		// A null value is caught only when assertions are enabled.
		assert transferID != null : "name is null";
		this.transferID = transferID;
	}
	
	public void setRestoreLocks(boolean doRestoreLocks) {
		this.doRestoreLocks = doRestoreLocks;
	}
	
	public boolean getRestoreLocks() {
		return doRestoreLocks;
	}
	
	public void setProject(EOProject project) {
		this.project = project;
	}
	
	public EOProject getProject() {
		return project;
	}

}
