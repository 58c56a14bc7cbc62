/*
 * Holds two archive settings, an enabled flag and a root directory, and encodes them as XML
 * attributes of an element named by XML_NAME. Reading goes through setAttributeFromXML, which
 * matches each attribute key against the two known tags. The element has no children, and reset
 * leaves both values untouched.
 */
package com.velrevia.cockpit.frame.server.archive;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EOSimpleFileSystemArchive extends EOParameterSet {

	/**
	 * Element name passed to the superclass by both constructors.
	 */
	public static final String XML_NAME = "simplefilesysstemarchive";

	private static final String ATTR_TAG_ARCHIVE_ENABLED = "archiveEnabled";
	private static final String ATTR_TAG_ARCHIVE_ROOT = "archiveRoot";

	private boolean archiveEnabled;
	private String archiveRoot;

	public EOSimpleFileSystemArchive(final XMLContext xmlContext) {
		super(EOSimpleFileSystemArchive.XML_NAME, xmlContext);
	}

	public EOSimpleFileSystemArchive() {
		super(EOSimpleFileSystemArchive.XML_NAME);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		// Both attributes are written on every encode, archiveRoot with whatever value it
		// currently has.
		appendAttrToXML(writeContext, ATTR_TAG_ARCHIVE_ENABLED, archiveEnabled);
		appendAttrToXML(writeContext, ATTR_TAG_ARCHIVE_ROOT, archiveRoot);
	}

	@Override
	protected boolean setAttributeFromXML(final String attrKey, final String attrValue) {

		// Returns true for a recognised key and false for any other, for example "archiveEnabled"
		// gives true and "other" gives false.
		boolean result = true;

		if (ATTR_TAG_ARCHIVE_ENABLED.equals(attrKey)) {
			// Compared case-insensitively: "TRUE" enables the archive, while "yes" or "1" disable
			// it.
			if("true".equals(attrValue.toLowerCase())) {
				archiveEnabled = true;
			} else {
				archiveEnabled = false;
			}
		} else if (ATTR_TAG_ARCHIVE_ROOT.equals(attrKey)) {
			archiveRoot = attrValue;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
		// nothing to do
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase child) {
		return false;
	}

	/**
	 * Leaves both fields unchanged, so values read earlier survive a reset.
	 */
	@Override
	public void reset() {
		// nothing to do
	}

	public boolean getArchiveEnabled() {
		return archiveEnabled;
	}

	public void setArchiveEnabled(final boolean archiveEnabled) {
		this.archiveEnabled = archiveEnabled;
	}

	public String getArchiveRoot() {
		return archiveRoot;
	}

	public void setArchiveRoot(final String archiveRoot) {
		// Checked only when the JVM has assertions enabled; otherwise a null root is stored.
		assert archiveRoot != null : "Root directory not set!";
		this.archiveRoot = archiveRoot;
	}

}
