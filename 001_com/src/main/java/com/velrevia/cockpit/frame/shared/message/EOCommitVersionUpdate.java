package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Message carrying the commit UID of a project together with the client
 * locks.
 * 
 */
public class EOCommitVersionUpdate extends EOEncodableObject {

	public final static String	XML_TAG						= "commitVersionUpdate";
	private final static String	XML_ATTRIBUTE_PROJECTUID	= "projectuid";
	private final static String	XML_ATTRIBUTE_COMMITUID		= "commituid";

	private String				projectUID;
	private String				commitUID;

	private Collection<EOLock>	clientLocks;

	/**
	 * The caller's collection is kept rather than copied, so later changes to it are encoded.
	 */
	public EOCommitVersionUpdate(final String projectUID, final String commitUID, final Collection<EOLock> clientLocks) {
		super(XML_TAG);
		Assert.checkArgumentBeeingNotNull(projectUID);
		Assert.checkArgumentBeeingNotNull(commitUID);
		Assert.checkArgumentBeeingNotNull(clientLocks);

		this.commitUID = commitUID;
		this.projectUID = projectUID;
		this.clientLocks = clientLocks;
	}

	/**
	 * Instantiates a new EOCommitVersionUpdate for EXEncoder. This constructor must not be
	 * used in code.
	 * 
	 * @param context
	 *            the XMLContext as Trampoline.
	 */
	public EOCommitVersionUpdate(final XMLContext context) {
		super(XML_TAG, context);
		// Starts with an empty list because decoding appends each lock child to it.
		this.clientLocks = new ArrayList<EOLock>();
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	/**
	 * Sets the attributes that are encoded in the XMLTag <commitVersionUpdate.../> of EXEncoder.
	 * 
	 * @return true, if the attribute is used by this EncodableObject.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		final boolean mapped;
		if (name.equals(XML_ATTRIBUTE_COMMITUID)) {
			this.commitUID = value;
			mapped = true;
		} else if (name.equals(XML_ATTRIBUTE_PROJECTUID)) {
			this.projectUID = value;
			mapped = true;
		} else {
			mapped = false;
		}
		return mapped;
	}

	/**
	 * Appends the attributes for the xml encoding of EXEncoder.
	 */
	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_PROJECTUID, this.projectUID);
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITUID, this.commitUID);

	}

	/**
	 * Locks are written directly as children, with no list wrapper or role. Decoding therefore
	 * collects every EOLock child in document order.
	 */
	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int tabCount) throws EXEncoderException {

		for (final EOLock eoLock : this.clientLocks) {
			eoLock.writeXMLBody(writeContext, tabCount);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		final boolean mapped;
		if (newChild instanceof EOLock) {
			final EOLock eoLock = (EOLock) newChild;
			this.clientLocks.add(eoLock);
			mapped = true;
		} else {
			mapped = false;
		}
		return mapped;
	}

	public Collection<EOLock> getClientLocks() {
		return this.clientLocks;
	}

	public String getCommitUID() {
		return this.commitUID;
	}

	public String getProjectUID() {
		return this.projectUID;
	}
}
