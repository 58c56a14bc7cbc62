/*
 * A link within one project from a module-data item (the link start) to a linkable object (the
 * link end), with a link type and module ID, encoded as a flat XML element. Attribute names and
 * the type ID are interned through defineCanonicalString. This lets setAttributeFromXML compare
 * names by reference and fall back to a map lookup for strings that are equal but not the same
 * instance. Both the old names linkableObjectUID and moduleDataUID and the current names are read,
 * but only linkEndItemUID and linkStartItemUID are written. Equality uses project UID, link type
 * and both item UIDs; the cached hash uses all of these but project UID.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringCanonicalizer;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.HashMap;

public class EOLink_V5 extends EOEncodableObject implements ICockpitProjectData {

	/**
	 * Maps every string defined here to its canonical instance. It is declared before the
	 * constants that fill it, so it exists when their static initializers run.
	 */
	private static final HashMap<String, String> canonicalStrings = new HashMap<String, String>(30, 0.5f);

	/**
	 * Obtains the shared instance from StringCanonicalizer and records it, so a later lookup by an
	 * equal string returns that same instance.
	 */
	private static String defineCanonicalString(final String s) {
		final String cs = StringCanonicalizer.getInstance().getCanonicalString(s);
		EOLink_V5.canonicalStrings.put(cs, cs);
		return cs;
	}

	public static final String TYPE_ID = defineCanonicalString("com.velrevia.cockpit.frame.eolink");

	/**
	 * Once hashCode has run, the key setters assert this is still false. Project UID, link type
	 * and both item UIDs must therefore be set before the link is hashed, for example by adding it
	 * to a HashSet.
	 */
	private boolean hashCodeCached = false;
	private int cachedHashCode = 0;

	public EOLink_V5(XMLContext context) {
		super(XML_NAME, context);
	}

	public EOLink_V5(String tag) {
		super(tag);
	}

	public EOLink_V5(String tag, XMLContext context) {
		super(tag, context);
	}

	public EOLink_V5() {
		super(XML_NAME);
	}

	/**
	 * Copies the key fields and module ID but gives the copy a fresh UID from UUIDGenerator. The
	 * copy equals its source while having its own identity.
	 */
	public EOLink_V5(EOLink_V5 link) {
		this();
		assert link != null : "link must not be null";
		this.linkableObjectUID = link.getLinkableObjectUID();
		this.moduleDataUID = link.getModuleDataUID();
		this.moduleID = link.getModuleID();
		this.linkTypeID = link.getLinkTypeID();
		this.projectUID = link.getProjectUID();
		this.uID = UUIDGenerator.getUniqueID();
	}

	/**
	 * The assertions cover null values and length limits, and the new link always receives a
	 * freshly generated UID.
	 */
	public EOLink_V5(String projectUID, String linkableObjectUID, String moduleDataUID, String moduleID, String linkTypeID) {
		super(XML_NAME);
		assert projectUID != null : "projectUID must not be null";
		assert linkableObjectUID != null : "linkableObjectUID must not be null";
		assert moduleDataUID != null : "moduleDataUID must not be null";
		assert moduleID != null : "moduleID must not be null";
		assert linkTypeID != null : "linkTypeID must not be null";
		assert linkTypeID.length() < 256;

		this.setLinkableObjectUID(linkableObjectUID);
		this.setModuleDataUID(moduleDataUID);
		this.setModuleID(moduleID);
		this.setLinkTypeID(linkTypeID);
		this.setProjectUID(projectUID);
		this.setUID(UUIDGenerator.getUniqueID());
	}

	///static final unique id of encodable type
	public static final String XML_NAME = defineCanonicalString("frame.link");

	public static final String ATTR_TAG_LINKABLE_OBJ_UID_OLD = defineCanonicalString("linkableObjectUID");
	public static final String ATTR_TAG_LINKABLE_OBJ_UID = defineCanonicalString("linkEndItemUID");
	public static final String ATTR_TAG_MODULE_DATA_UID_OLD = defineCanonicalString("moduleDataUID");
	public static final String ATTR_TAG_MODULE_DATA_UID = defineCanonicalString("linkStartItemUID");
	public static final String ATTR_TAG_MODULE_ID = defineCanonicalString("moduleID");
	public static final String ATTR_TAG_LINK_TYPE_ID = defineCanonicalString("linkTypeID");
	public static final String ATTR_TAG_UID = defineCanonicalString("UID");
	public static final String ATTR_TAG_PROJECT_UID = defineCanonicalString("projectUID");

	private String linkableObjectUID;
	private String moduleDataUID;
	private String uID;

	private String moduleID;
	private String linkTypeID;

	private String projectUID;

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException{
		assert writeContext != null : "outp must not be null";

		appendAttrToXML(writeContext, ATTR_TAG_LINKABLE_OBJ_UID, linkableObjectUID);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_DATA_UID, moduleDataUID);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_ID, moduleID);
		appendAttrToXML(writeContext, ATTR_TAG_LINK_TYPE_ID, linkTypeID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_UID, uID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		assert value != null : "value must not be null";

		String localName = name;

		// Two passes: the first compares the incoming name by reference, and if nothing matches
		// the name is swapped for its canonical instance and checked again. For a freshly parsed
		// "linkableObjectUID", the first pass misses, the map returns the interned constant, and
		// the second pass sets linkableObjectUID. An unknown name maps to null, matches nothing
		// and yields false.
		for (int i = 0; i < 2; i++) {
			// According to internal defineCanonicalString(); one canonical string for all links for ATTR_TAG_LINKABLE_OBJ_UID or
			// ATTR_TAG_LINKABLE_OBJ_UID_OLD and ATTR_TAG_MODULE_DATA_UID / ATTR_TAG_MODULE_DATA_UID_OLD
			if (EOLink_V5.ATTR_TAG_LINKABLE_OBJ_UID == localName || EOLink_V5.ATTR_TAG_LINKABLE_OBJ_UID_OLD == localName) {
				assert !hashCodeCached;
				this.linkableObjectUID = value;
				return true;
			}
			if (EOLink_V5.ATTR_TAG_MODULE_DATA_UID == localName || EOLink_V5.ATTR_TAG_MODULE_DATA_UID_OLD == localName) {
				assert !hashCodeCached;
				this.moduleDataUID = value;
				return true;
			}
			if (EOLink_V5.ATTR_TAG_MODULE_ID == localName) {
				this.moduleID = value;
				return true;
			}
			if (EOLink_V5.ATTR_TAG_LINK_TYPE_ID == localName) {
				assert !hashCodeCached;
				this.linkTypeID = value;
				return true;
			}
			if (EOLink_V5.ATTR_TAG_PROJECT_UID == localName) {
				assert !hashCodeCached;
				this.projectUID = value;
				return true;
			}
			if (EOLink_V5.ATTR_TAG_UID == localName) {
				this.uID = value;
				return true;
			}
			localName = EOLink_V5.canonicalStrings.get(localName);
		}

		return false;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int writeContextbit) throws EXEncoderException {
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}

	public String getLinkableObjectUID() {
		return this.linkableObjectUID;
	}

	public String getModuleDataUID() {
		return this.moduleDataUID;
	}

	public void setLinkableObjectUID(String uid) {
		assert uid != null : "UID must not be null";
		// Item UIDs are limited to 32 characters by assertion.
		assert uid.length() < 33;
		assert !hashCodeCached;
		this.linkableObjectUID = uid;
	}

	public void setModuleDataUID(String uid) {
		assert uid != null : "UID must not be null";
		assert uid.length() < 33;
		assert !hashCodeCached;
		this.moduleDataUID = uid;
	}

	@Override
	public String getUID() {
		return this.uID;
	}

	public void setUID(String string) {
		assert string != null : "UID must not be null";
		this.uID = string;
	}

	public String getLinkTypeID() {
		return this.linkTypeID;
	}

	@Deprecated
	public String getModuleID() {
		return this.moduleID;
	}

	public void setLinkTypeID(String linkTypeID) {
		assert linkTypeID != null : "linkTypeID must not be null";
		assert linkTypeID.length() < 256;
		assert !hashCodeCached;
		this.linkTypeID = linkTypeID;
	}

	public void setModuleID(String moduleID) {
		assert moduleID != null : "moduleID must not be null";
		assert moduleID.length() < 256;
		this.moduleID = moduleID;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof EOLink_V5)) {
			return false;
		}

		final EOLink_V5 link = (EOLink_V5) obj;
		// Identical references are equal at once. Otherwise project UID, link type and both item
		// UIDs must all match, while UID and module ID are ignored.
		if ((this != link) &&
				(!this.projectUID.equals(link.getProjectUID()) || !this.linkTypeID.equals(link.getLinkTypeID()) || !this.moduleDataUID.equals(link.getModuleDataUID()) || !this.linkableObjectUID
						.equals(link.getLinkableObjectUID()))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// The hash is computed once and then reused.
		if (hashCodeCached) {
			return cachedHashCode;
		}

		assert this.projectUID != null && this.linkTypeID != null && this.linkableObjectUID != null && this.moduleDataUID != null;
		// Adds the link type hash, 31 times the end item hash and 961 times the start item hash,
		// with int overflow wrapping. If all three hashed to 1, the result would be 993. Project
		// UID is not part of the hash.
		final int calculatedHashCode = this.linkTypeID.hashCode() + 31 * this.linkableObjectUID.hashCode() + 31 * 31 * this.moduleDataUID.hashCode();
		cachedHashCode = calculatedHashCode;
		hashCodeCached = true;

		return calculatedHashCode;
	}

	@Override
	public String getProjectUID() {
		return this.projectUID;
	}

	public void setProjectUID(String projectUID) {
		assert projectUID != null : "projectUID must not be null";
		assert projectUID.length() < 33;
		assert !hashCodeCached;
		this.projectUID = projectUID;
	}

	@Override
	public String toString() {
		// Multi-line dump for display, labelling the start item as module data and the end item as
		// linkable object.
		return "\n----- Link: --------------\nUID: " + this.uID + "\nLink Type ID: " + this.linkTypeID + "\nLink Start (MD) - Item UID: " + this.moduleDataUID +
				"\nLink End (LO) - Item UID: " + this.linkableObjectUID + "\nProject UID: " + this.projectUID + "\n--------------------------";
	}

	@Override
	public String getTypeID() {
		return TYPE_ID;
	}
}
