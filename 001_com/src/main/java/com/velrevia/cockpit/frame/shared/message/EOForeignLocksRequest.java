/*
 * Asks for locks held elsewhere that the server needs. The request carries a list of EOLock items,
 * the project UID as an attribute, and optionally the current commit versions. writeChildrenToXML
 * emits the lock list and then the commit versions if present. addChildFromXML tells the two
 * children apart by type and, for lists, by role. The XML-context constructor leaves all three
 * fields null until parsing fills them.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOForeignLocksRequest extends EOEncodableObject {

	private EOList<EOLock> clientLocksNeededByServer;
	private String projectUID;
	private EOCurrentCommitVersions currentCommitVersions;

	public final static String XML_TAG = "foreignlocksrequest";
	private final static String XML_ATTRIBUTE_PROJECTUID = "projectuid";

	/**
	 * The role a lock list must carry for addChildFromXML to recognise it. This class never sets
	 * it on the list it is given, so the list passed to the constructor has to carry it for a
	 * round trip.
	 */
	public final static String LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER = "clientLocksNeededByServer";
	
	public EOForeignLocksRequest(EOList<EOLock> clientLocksNeededByServer, String projectUID, EOCurrentCommitVersions currentCommitVersions) {
		super(XML_TAG);

		this.clientLocksNeededByServer = clientLocksNeededByServer;
		this.projectUID = projectUID;
		this.currentCommitVersions = currentCommitVersions;
	}

	public EOForeignLocksRequest(final XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}
	
	@Override
	protected void appendAttributesToXML(WriteContext out) throws EXEncoderException {
		super.appendAttrToXML(out, XML_ATTRIBUTE_PROJECTUID, this.projectUID);
	}
	
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_PROJECTUID)) {
			this.projectUID = value;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext out, final int indent)	throws EXEncoderException {
		// The lock list is written unconditionally, while the commit versions are optional.
		this.clientLocksNeededByServer.writeXMLBody(out, indent);
		if( this.currentCommitVersions != null ) {
			this.currentCommitVersions.writeXMLBody(out, indent);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success;
		
		// Commit versions are checked first and are matched by type, not by role.
		if(newChild instanceof EOCurrentCommitVersions) {
			this.currentCommitVersions = (EOCurrentCommitVersions)newChild;
			success = true;
		} else if (newChild instanceof EOList<?>) {
			// The cast is unchecked, and the elements are taken to be EOLock based only on the
			// role.
			@SuppressWarnings("unchecked")
			EOList<EOLock> currentList = (EOList<EOLock>) newChild;
			String role = currentList.getRole();
			if (role.equals(LOCK_LIST_ROLE_CLIENT_LOCKS_NEEDED_BY_SERVER)) {
				clientLocksNeededByServer = currentList;
				success = true;
			} else {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

	public EOList<EOLock> getClientLocksNeededByServer() {
		return this.clientLocksNeededByServer;
	}
	
	public String getProjectUID() {
		return this.projectUID;
	}

	/**
	 * Null when the request was built or parsed without commit versions.
	 */
	public EOCurrentCommitVersions getCurrentCommitVersions() {
		return this.currentCommitVersions;
	}
}
