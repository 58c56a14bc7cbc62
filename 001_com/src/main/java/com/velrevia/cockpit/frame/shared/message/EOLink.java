/*
 * Link between two items within a project, identified by a start item (module data UID), an end
 * item (linkable object UID), a link type and a project UID, plus its own UID and a module ID.
 * Attribute tag strings are made canonical through a shared map so setAttributeFromXML can match
 * them by reference, falling back to a map lookup when the parser hands over a different String
 * instance. Equality compares the endpoints, type and project, hashing uses the endpoints and
 * type, and the hash is cached on first use, after which the setters of those fields assert they
 * are not called.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringCanonicalizer;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.HashMap;

public class EOLink extends EOEncodableObject implements
		ICockpitProjectData {

	/**
	 * Keys and values are the same canonical instances, so a get with any equal String returns the
	 * instance the tag constants hold. It must stay declared above the constants: static
	 * initializers run in textual order, and defineCanonicalString would otherwise meet a null
	 * map.
	 */
	private static final HashMap<String, String> canonicalStrings = new HashMap<String, String>(30, 0.5f);

	/**
	 * Asks StringCanonicalizer for the canonical instance of s, records it in the map and returns
	 * it, so each tag constant is the exact object later lookups yield.
	 */
	private static String defineCanonicalString(final String s) {
		final String cs = StringCanonicalizer.getInstance().getCanonicalString(s);
		EOLink.canonicalStrings.put(cs, cs);
		return cs;
	}

	public static final String TYPE_ID = EOLink.defineCanonicalString("com.velrevia.cockpit.frame.eolink"); //$NON-NLS-1$

	/**
	 * Once true, cachedHashCode is returned as is; the setters of linkTypeID, linkableObjectUID,
	 * moduleDataUID and projectUID assert it is still false, because the cached value is never
	 * recomputed.
	 */
	private boolean hashCodeCached = false;

	private int cachedHashCode = 0;

	/**
	 * The UID used by linkable objects.
	 */
	private String linkableObjectUID;

	/**
	 * The UID used by module data.
	 */
	private String moduleDataUID;

	private String uID;

	private String moduleID;

	private String linkTypeID;

	private String projectUID;

	public static final String XML_NAME = EOLink.defineCanonicalString("frame.link"); //$NON-NLS-1$

	/**
	 * Both the _OLD names and the current ones are accepted on read, while appendAttributesToXML
	 * writes only the current linkStartItemUID and linkEndItemUID names.
	 */
	public static final String ATTR_TAG_LINKABLE_OBJ_UID_OLD = EOLink.defineCanonicalString("linkableObjectUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_LINKABLE_OBJ_UID = EOLink.defineCanonicalString("linkEndItemUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_MODULE_DATA_UID_OLD = EOLink.defineCanonicalString("moduleDataUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_MODULE_DATA_UID = EOLink.defineCanonicalString("linkStartItemUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_MODULE_ID = EOLink.defineCanonicalString("moduleID"); //$NON-NLS-1$
	public static final String ATTR_TAG_LINK_TYPE_ID = EOLink.defineCanonicalString("linkTypeID"); //$NON-NLS-1$
	public static final String ATTR_TAG_UID = EOLink.defineCanonicalString("UID"); //$NON-NLS-1$
	public static final String ATTR_TAG_PROJECT_UID = EOLink.defineCanonicalString("projectUID"); //$NON-NLS-1$

	public EOLink(final XMLContext xmlContext) {
		super(EOLink.XML_NAME, xmlContext);
	}

	public EOLink(final String xmlName) {
		super(xmlName);
	}

	public EOLink(final String xmlName, final XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	/**
	 * Standard constructor
	 */
	public EOLink() {
		super(EOLink.XML_NAME);
	}

	/**
	 * Copy constructor
	 */
	public EOLink(final EOLink link) {

		this();
		assert link != null : "link must not be null"; //$NON-NLS-1$

		this.linkableObjectUID = link.getLinkableObjectUID();
		this.moduleDataUID = link.getModuleDataUID();
		this.moduleID = link.getModuleID();
		this.linkTypeID = link.getLinkTypeID();
		this.projectUID = link.getProjectUID();

		// The copy is given a freshly generated UID instead of the source's, so it equals the
		// source by equals but is a distinct link by UID.
		this.uID = UUIDGenerator.getUniqueID();
	}

	/**
	 * Constructor, to set up a new link object.
	 * 
	 * @param projectUID
	 *            not null
	 * @param linkableObjectUID
	 *            not null
	 * @param moduleDataUID
	 *            not null
	 * @param moduleID
	 *            not null
	 * @param linkTypeID
	 *            not null
	 */
	public EOLink(final String projectUID, final String linkableObjectUID, final String moduleDataUID, final String moduleID, final String linkTypeID) {
		super(EOLink.XML_NAME);

		assert projectUID != null : "projectUID must not be null"; //$NON-NLS-1$
		assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$
		assert moduleDataUID != null : "moduleDataUID must not be null"; //$NON-NLS-1$
		assert moduleID != null : "moduleID must not be null"; //$NON-NLS-1$
		assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$
		// The type ID is limited to 255 characters; setLinkTypeID repeats this check.
		assert linkTypeID.length() < 256;

		// Going through the setters applies their length assertions, such as the 32-character cap
		// on the three UID fields.
		setLinkableObjectUID(linkableObjectUID);
		setModuleDataUID(moduleDataUID);
		setModuleID(moduleID);
		setLinkTypeID(linkTypeID);
		setProjectUID(projectUID);
		setUID(UUIDGenerator.getUniqueID());
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext)
	throws EXEncoderException {
		assert writeContext != null : "outp must not be null"; //$NON-NLS-1$

		appendAttrToXML(writeContext, EOLink.ATTR_TAG_LINKABLE_OBJ_UID, this.linkableObjectUID);
		appendAttrToXML(writeContext, EOLink.ATTR_TAG_MODULE_DATA_UID, this.moduleDataUID);
		appendAttrToXML(writeContext, EOLink.ATTR_TAG_MODULE_ID, this.moduleID);
		appendAttrToXML(writeContext, EOLink.ATTR_TAG_LINK_TYPE_ID, this.linkTypeID);
		appendAttrToXML(writeContext, EOLink.ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(writeContext, EOLink.ATTR_TAG_UID, this.uID);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		assert value != null : "value must not be null"; //$NON-NLS-1$

		// tags are compared by identity; the second pass retries with the canonical instance of the name
		String cname = name;
		// Example: a parser passing a new String "moduleID" fails every == test on the first pass,
		// the lookup turns it into the canonical instance, and the second pass matches. An unknown
		// name such as "foo" maps to null, matches nothing, and the method returns false.
		for (int i = 0; i < 2; i++) {
			if (EOLink.ATTR_TAG_LINKABLE_OBJ_UID == cname || EOLink.ATTR_TAG_LINKABLE_OBJ_UID_OLD == cname) {
				assert !this.hashCodeCached;
				this.linkableObjectUID = value;
				return true;
			} else if (EOLink.ATTR_TAG_MODULE_DATA_UID == cname || EOLink.ATTR_TAG_MODULE_DATA_UID_OLD == cname) {
				assert !this.hashCodeCached;
				this.moduleDataUID = value;
				return true;
			} else if (EOLink.ATTR_TAG_MODULE_ID == cname) {
				// moduleID takes no part in hashCode, so unlike its neighbours this branch may run
				// after hashing.
				this.moduleID = value;
				return true;
			} else if (EOLink.ATTR_TAG_LINK_TYPE_ID == cname) {
				assert !this.hashCodeCached;
				this.linkTypeID = value;
				return true;
			} else if (EOLink.ATTR_TAG_PROJECT_UID == cname) {
				assert !this.hashCodeCached;
				this.projectUID = value;
				return true;
			} else if (EOLink.ATTR_TAG_UID == cname) {
				this.uID = value;
				return true;
			} else {
				cname = EOLink.canonicalStrings.get(cname);
			}
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int indentation)
	throws EXEncoderException {
		/*
		 * no children
		 */
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		/*
		 * no children
		 */
		return false;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return The linkables UID
	 */
	public String getLinkableObjectUID() {
		return this.linkableObjectUID;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return The module data UID
	 */
	public String getModuleDataUID() {
		return this.moduleDataUID;
	}

	public void setLinkableObjectUID(final String uid) {
		assert uid != null : "UID must not be null"; //$NON-NLS-1$
		assert uid.length() < 33;
		assert !this.hashCodeCached;
		this.linkableObjectUID = uid;
	}

	public void setModuleDataUID(final String uid) {
		assert uid != null : "UID must not be null"; //$NON-NLS-1$
		assert uid.length() < 33;
		assert !this.hashCodeCached;
		this.moduleDataUID = uid;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return The link's UID
	 */
	@Override
	public String getUID() {
		return this.uID;
	}

	/**
	 * No hash-cache check here, since the link's own UID takes no part in equals or hashCode.
	 */
	public void setUID(final String uID) {
		assert uID != null : "UID must not be null"; //$NON-NLS-1$
		this.uID = uID;
	}

	/**
	 * Standard getter method.
	 * 
	 * @return the link type id
	 */
	public String getLinkTypeID() {
		return this.linkTypeID;
	}

	/**
	 * deprecated getter method
	 * 
	 * @deprecated
	 * @return The module id
	 */
	@Deprecated
	public String getModuleID() {
		return this.moduleID;
	}

	/**
	 * Standard setter method
	 * 
	 * @param linkTypeID
	 *            not null
	 */
	public void setLinkTypeID(final String linkTypeID) {
		assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$
		assert linkTypeID.length() < 256;
		assert !this.hashCodeCached;

		this.linkTypeID = linkTypeID;
	}

	/**
	 * Standard setter method
	 * 
	 * @param moduleID
	 *            not null
	 */
	public void setModuleID(final String moduleID) {
		assert moduleID != null : "moduleID must not be null"; //$NON-NLS-1$
		assert moduleID.length() < 256;
		this.moduleID = moduleID;
	}

	@Override
	public boolean equals(final Object obj) {
		EOLink link;

		if (!(obj instanceof EOLink))
			return false;

		link = (EOLink) obj;

		// Identical references skip the field checks; otherwise the four fields of this link must
		// be non-null, and uID and moduleID are ignored, so two links with different UIDs but the
		// same endpoints, type and project are equal.
		if (this != link) {

			if (!this.moduleDataUID.equals(link.getModuleDataUID()) || !this.linkableObjectUID.equals(link.getLinkableObjectUID())
			|| !this.linkTypeID.equals(link.getLinkTypeID()) || !this.projectUID.equals(link.getProjectUID())) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		if (this.hashCodeCached) // the hash code is calculated once and cached
			return this.cachedHashCode;

		assert this.projectUID != null && this.linkTypeID != null && this.linkableObjectUID != null && this.moduleDataUID != null;
		// For field hashes 1, 2 and 3 (type, end, start) the result is 1 + 31*2 + 961*3 = 2946, in
		// int arithmetic that wraps on overflow; leaving projectUID out still gives equal links
		// equal hashes, since equals also compares the three fields used here.
		final int calculatedHashCode = this.linkTypeID.hashCode() + 31 * this.linkableObjectUID.hashCode() + 31 * 31 * this.moduleDataUID.hashCode();
		this.cachedHashCode = calculatedHashCode;
		this.hashCodeCached = true;
		return calculatedHashCode;
	}

	@Override
	public String getProjectUID() {
		return this.projectUID;
	}

	public void setProjectUID(final String projectUID) {
		assert projectUID != null : "projectUID must not be null"; //$NON-NLS-1$
		assert projectUID.length() < 33;
		assert !this.hashCodeCached;
		this.projectUID = projectUID;
	}

	@Override
	public String toString() {
		// Builds a multi-line debug text; moduleID is not included.
		final StringBuilder buffer = new StringBuilder(300);

		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("----- Link: --------------"); //$NON-NLS-1$
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("UID: "); //$NON-NLS-1$
		buffer.append(this.uID);
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("Link Type ID: "); //$NON-NLS-1$
		buffer.append(this.linkTypeID);
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("Link Start (MD) - Item UID: "); //$NON-NLS-1$
		buffer.append(this.moduleDataUID);
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("Link End (LO) - Item UID: "); //$NON-NLS-1$
		buffer.append(this.linkableObjectUID);
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("Project UID: "); //$NON-NLS-1$
		buffer.append(this.projectUID);
		buffer.append("\n"); //$NON-NLS-1$
		buffer.append("--------------------------"); //$NON-NLS-1$

		return buffer.toString();
	}

	@Override
	public String getTypeID() {
		// Returns the same canonical type constant for every link, whatever its linkTypeID.
		return EOLink.TYPE_ID;
	}

}
