/*
 * Holds the settings of a WebDAV archive (an enabled flag, a URL, a user name, a password and a
 * file exchange directory) and moves them to and from XML as attributes of a single element.
 * appendAttributesToXML writes the five fields, and setAttributeFromXML reads them back one
 * attribute at a time under the same tag names. The element carries no children, and the getters
 * and setters give plain access to the fields between encoding and decoding.
 */
package com.velrevia.cockpit.frame.server.archive.webdav;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EOWebDAVArchive extends EOParameterSet {
	
	/**
	 * Both constructors pass this value as the element name; since it is not final, reassigning it
	 * changes the name used by instances built afterwards.
	 */
	public static String XML_NAME = "webdavarchive"; //$NON-NLS-1$
	
    /**
     * The writer and the reader share these tags, so renaming one changes the XML format in both
     * directions at once.
     */
    private static final String ATTR_TAG_ARCHIVE_ENABLED = "archiveEnabled";
    private static final String ATTR_TAG_ARCHIVE_URL = "archiveURL";
    private static final String ATTR_TAG_ARCHIVE_USERNAME = "archiveUsername";
    private static final String ATTR_TAG_ARCHIVE_PASSWORD = "archivePassword";
    private static final String ATTR_TAG_FILE_EXCHANGE_DIR = "fileExchangeDir";

	private boolean archiveEnabled;	
	private String archiveUrl;
	private String archiveUsername;
	private String archivePassword;
	private String fileExchangeDir;

	public EOWebDAVArchive(XMLContext context) {
		super(XML_NAME, context);
	}

	public EOWebDAVArchive() {
		super(XML_NAME);
	}

	/**
	 * The fields are written in a fixed order, and string fields are handed over as they are,
	 * including null.
	 */
	protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {
        appendAttrToXML(context, ATTR_TAG_ARCHIVE_ENABLED, this.archiveEnabled);
        appendAttrToXML(context, ATTR_TAG_ARCHIVE_URL, this.archiveUrl);
        appendAttrToXML(context, ATTR_TAG_ARCHIVE_USERNAME, this.archiveUsername);
        appendAttrToXML(context, ATTR_TAG_ARCHIVE_PASSWORD, this.archivePassword);
        appendAttrToXML(context, ATTR_TAG_FILE_EXCHANGE_DIR, this.fileExchangeDir);
	}

	protected boolean setAttributeFromXML(String name, String value) {
		boolean known;

		known = true;
		if (ATTR_TAG_ARCHIVE_ENABLED.equals(name)) {
			// The flag is matched without regard to case: "TRUE" or "True" give true, while "yes",
			// "1" or an empty string give false.
			if ("true".equals(value.toLowerCase())) {
				this.archiveEnabled = true;
			} else {
				this.archiveEnabled = false;
			}
		} else if (ATTR_TAG_ARCHIVE_URL.equals(name)) {
			this.archiveUrl = value;
		} else if (ATTR_TAG_ARCHIVE_USERNAME.equals(name)) {
			this.archiveUsername = value;
		} else if (ATTR_TAG_ARCHIVE_PASSWORD.equals(name)) {
			this.archivePassword = value;
		} else if (ATTR_TAG_FILE_EXCHANGE_DIR.equals(name)) {
			this.fileExchangeDir = value;
		} else {
			// Returning false reports that this class did not handle the attribute name.
			known = false;
		}
		return known;
	}

	/**
	 * Without children, writeChildrenToXML writes nothing and addChildFromXML turns down any child
	 * it is offered.
	 */
	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(WriteContext context, int threadID) throws EXEncoderException {
	}

	protected boolean addChildFromXML(EncodableObjectBase child) {
		return false;
	}

	/**
	 * Resetting leaves all five fields at their current values.
	 */
	public void reset() {
	}

	/**
	 * @return the archiveEnabled
	 */
	public boolean getArchiveEnabled() {
		return archiveEnabled;
	}

	/**
	 * @param archiveEnabled
	 *            the archiveEnabled to set
	 */
	public void setArchiveEnabled(boolean archiveEnabled) {
		this.archiveEnabled = archiveEnabled;
	}

	/**
	 * @return the archiveUrl
	 */
	public String getArchiveUrl() {
		return archiveUrl;
	}

	/**
	 * @param archiveUrl
	 *            the archiveUrl to set
	 */
	public void setArchiveUrl(String archiveUrl) {
		// This null check, like the ones in the other string setters, runs only when assertions
		// are enabled; otherwise a null value is stored.
		assert (archiveUrl != null) : "Archive URL not set!";
		this.archiveUrl = archiveUrl;
	}

	/**
	 * @return the archiveUsername
	 */
	public String getArchiveUsername() {
		return archiveUsername;
	}

	/**
	 * @param archiveUsername
	 *            the archiveUsername to set
	 */
	public void setArchiveUsername(String archiveUsername) {
		assert (archiveUsername != null) : "Archive user not set!";
		this.archiveUsername = archiveUsername;
	}

	/**
	 * @return the archivePassword
	 */
	public String getArchivePassword() {
		return archivePassword;
	}

	/**
	 * @param archivePassword
	 *            the archivePassword to set
	 */
	public void setArchivePassword(String archivePassword) {
		assert (archivePassword != null) : "Password of archive user not set!";
		this.archivePassword = archivePassword;
	}

	/**
	 * @return the fileExchangeDir
	 */
	public String getFileExchangeDir() {
		return fileExchangeDir;
	}

	/**
	 * @param fileExchangeDir
	 *            the fileExchangeDir to set
	 */
	public void setFileExchangeDir(String fileExchangeDir) {
		assert (fileExchangeDir != null) : "File exchange directory not set!";
		this.fileExchangeDir = fileExchangeDir;
	}

}
