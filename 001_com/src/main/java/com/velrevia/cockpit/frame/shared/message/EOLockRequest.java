/*
 * Bundles a lock request for one project: three lock lists told apart by role (locks to check,
 * locks to set, client locks needed by the server) and a set of current commit versions. The
 * project UID is the only attribute. The three lists and the commit versions are always written as
 * children, in that fixed order. An instance built from an XMLContext starts with every field null
 * and is filled by setAttributeFromXML and addChildFromXML as the element is read.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOLockRequest extends EOEncodableObject {
	private EOList< EOLock> locksToBeChecked;
	private EOList<EOLock> locksToBeSet;
	private EOList<EOLock> clientLocksNeededByServer;
	private String projectUID;
	private EOCurrentCommitVersions currentCommitVersions;
	
	public static final String XML_TAG     									= "lockrequest";
	private static final String XML_ATTRIBUTE_PROJECTUID					= "projectuid";
	public static final String LOCK_LIST_ROLE_LOCKS_TO_BE_CHECKED 			= "locksToBeChecked";
	public static final String LOCK_LIST_ROLE_LOCKS_TO_BE_SET 				= "locksToBeSet";
	public static final String LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER = "clientLocksNeededByServer"; 
	
	public EOLockRequest(EOList< EOLock> locksToBeChecked, EOList<EOLock> locksToBeSet, 
						 EOList< EOLock> clientLocksNeededByServer, String projectUID, EOCurrentCommitVersions currentCommitVersions) {
		super(XML_TAG);
		this.locksToBeChecked = locksToBeChecked;
		this.locksToBeSet = locksToBeSet;
		this.clientLocksNeededByServer = clientLocksNeededByServer;
		this.projectUID = projectUID;
		this.currentCommitVersions = currentCommitVersions;
	}

	public EOLockRequest(XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}

	protected boolean hasChildren() {
		// Always true, because writeChildrenToXML emits all four children unconditionally; writing
		// therefore needs all four fields set.
		return true;
	}
	
	@Override 
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_PROJECTUID, projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		// Any attribute other than the project UID is refused with false and leaves the fields
		// untouched.
		if (name.equals(XML_ATTRIBUTE_PROJECTUID)) {
			this.projectUID = value;
			success = true;
		} else {
			success = false;
		} 
		return success;
	}
	
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		locksToBeChecked.writeXMLBody(writeContext, depth);
		locksToBeSet.writeXMLBody(writeContext, depth);
		clientLocksNeededByServer.writeXMLBody(writeContext, depth);
		currentCommitVersions.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = false;
		// Commit versions are tested first, then any EOList is sorted by its role. A list with an
		// unknown role, or any other kind of child, leaves success false.
		if (newChild instanceof EOCurrentCommitVersions) {
			this.currentCommitVersions = (EOCurrentCommitVersions)newChild;
			success = true;
		} else {
			if (newChild instanceof EOList<?>) {
				// The cast cannot check the element type, so a list under one of these roles is
				// taken to hold EOLock entries.
				@SuppressWarnings("unchecked")
				EOList<EOLock> currentList =  (EOList<EOLock>) newChild;
				String role = currentList.getRole();
				if (role.equals(LOCK_LIST_ROLE_LOCKS_TO_BE_CHECKED)) {
					this.locksToBeChecked = currentList;
					success = true;
				} else if (role.equals(LOCK_LIST_ROLE_LOCKS_TO_BE_SET)) {
					this.locksToBeSet = currentList;
					success = true;
				} else if (role.equals(LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER)) {
					this.clientLocksNeededByServer = currentList; 
					success = true;
				} 
			}
		} 
		return success;
	}

	public EOList< EOLock> getLocksToBeChecked() {
		return locksToBeChecked;
	}

	public EOList< EOLock> getLocksToBeSet() {
		return locksToBeSet;
	}

	public EOList< EOLock> getClientLocksNeededByServer() {
		return clientLocksNeededByServer;
	}

	public String getProjectUID() {
		return projectUID;
	}
	
	public EOCurrentCommitVersions getCurrentCommitVersions() {
		return currentCommitVersions;
	}
}
