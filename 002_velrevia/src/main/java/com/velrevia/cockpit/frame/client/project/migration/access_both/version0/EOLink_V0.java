package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringCanonicalizer;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.HashMap;

/**
 * Link between a module data item (start) and a linkable object (end). Equality uses only the
 * locality, project, link type and both end UIDs. The link's own UID and module ID are ignored, so
 * two links with different UIDs but the same ends compare equal.
 */
public class EOLink_V0 extends EOEncodableObject implements ICockpitProjectData {

	/**
	 * Maps each attribute tag to its own canonical instance, so setAttributeFromXML can find the
	 * instance that its identity checks expect.
	 */
	private static final HashMap canonicalStrings = new HashMap(30, 0.5f);

	/**
	 * Registers the canonical instance before returning it. Every tag compared by identity must be
	 * created through here.
	 */
	private static String defineCanonicalString(final String s) {
		final String cs = StringCanonicalizer.getInstance().getCanonicalString(
				s);
		canonicalStrings.put(cs, cs);
		return cs;
	}

	public static final String TYPE_ID = defineCanonicalString("com.velrevia.cockpit.frame.eolink"); //$NON-NLS-1$

	/**
	 * Once hashCode has run, the fields that feed equality must not change. The setters and the
	 * XML reader assert this.
	 */
	private boolean hashCodeCached = false;
	private int cachedHashCode = 0;

	/**
	 * The UID of the linked Linkable Object (LO).
	 */
	private String linkableObjectUID;

	/**
	 * The UID of the Module Data (MD) that is linked to the LO.
	 */
	private String moduleDataUID;

	/**
	 * The UID of the Link.
	 */
	private String uID;

	/**
	 * The ID of the Module of the Link.
	 */
	private String moduleID;

	/**
	 * The ID of the LinkType.
	 */
	private String linkTypeID;

	/**
	 * The UID of the project
	 */
	private String projectUID;
	
	/**
	 * The UID of the plan this link points to, may be <tt>null</tt>
	 */
	protected String planUID = null;

	protected boolean isLocal = false;
	
	public static final String XML_NAME = defineCanonicalString("frame.link"); //$NON-NLS-1$
	
	/**
	 * Older files use these names. Both old and new names are read, but only the new names are
	 * written.
	 */
	public static final String ATTR_TAG_LINKABLE_OBJ_UID_OLD = defineCanonicalString("linkableObjectUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_LINKABLE_OBJ_UID = defineCanonicalString("linkEndItemUID"); //$NON-NLS-1$
	
	public static final String ATTR_TAG_MODULE_DATA_UID_OLD = defineCanonicalString("moduleDataUID"); //$NON-NLS-1$
	public static final String ATTR_TAG_MODULE_DATA_UID = defineCanonicalString("linkStartItemUID"); //$NON-NLS-1$
	
	public static final String ATTR_TAG_MODULE_ID = defineCanonicalString("moduleID"); //$NON-NLS-1$
	public static final String ATTR_TAG_LINK_TYPE_ID = defineCanonicalString("linkTypeID"); //$NON-NLS-1$
	public static final String ATTR_TAG_UID = defineCanonicalString("UID"); //$NON-NLS-1$
	public static final String ATTR_TAG_PROJECT_UID = defineCanonicalString("projectUID"); //$NON-NLS-1$
	

	public EOLink_V0(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	/**
	 * Creates a link with the given XML name, e.g. for a derived class
	 * 
	 * @param xmlName
	 */
	public EOLink_V0(final String xmlName) {
		super(xmlName);
	}
	/**
	 * Creates a link with the given XML name and XML context, e.g. for a derived class
	 * 
	 * @param xmlName
	 * @param xmlContext
	 */
	public EOLink_V0(final String xmlName, final XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	public EOLink_V0() {
		super(XML_NAME);
	}

	/**
	 * Takes the link type before the module ID, the reverse of the five-argument constructor. The
	 * unique element UID becomes the linkable object UID and the data UID becomes the module data
	 * UID.
	 */
	public EOLink_V0(final EOLinkUE_V0 link, final String linkTypeID, final String moduleID) {
		this(link.getProjectUID(), link.getUniqueElementUID(), link
				.getDataUID(), moduleID, linkTypeID);
	}

	/**
	 * Creates a new link as a copy of the given link, but with a new UID
	 * <b>NOTE:</b> This constructor does not set the XMLContext of the new link!
	 * 
	 * @param link the link to copy
	 */
	public EOLink_V0(final EOLink_V0 link) {
		// Copies the end, type, module and project fields, but not planUID or isLocal, and assigns
		// a fresh UID. Fields are assigned directly, so the setters' length checks do not run
		// here.
		this();
		assert (link != null) : "link must not be null"; //$NON-NLS-1$
		this.linkableObjectUID = link.getLinkableObjectUID();
		this.moduleDataUID = link.getModuleDataUID();
		this.moduleID = link.getModuleID();
		this.linkTypeID = link.getLinkTypeID();
		this.projectUID = link.getProjectUID();
		this.uID = UUIDGenerator.getUniqueID();
	}

	public EOLink_V0(final String projectUID, final String linkableObjectUID,
			final String moduleDataUID, final String moduleID,
			final String linkTypeID) {
		super(XML_NAME);

		assert (projectUID != null) : "projectUID must not be null"; //$NON-NLS-1$
		assert (linkableObjectUID != null) : "linkableObjectUID must not be null"; //$NON-NLS-1$
		assert (moduleDataUID != null) : "moduleDataUID must not be null"; //$NON-NLS-1$
		assert (moduleID != null) : "moduleID must not be null"; //$NON-NLS-1$
		assert (linkTypeID != null) : "linkTypeID must not be null"; //$NON-NLS-1$
		assert (linkTypeID.length() < 256);

		// The setters enforce the limits: UIDs of at most 32 characters, and link type and module
		// IDs of at most 255.
		setLinkableObjectUID(linkableObjectUID);
		setModuleDataUID(moduleDataUID);
		setModuleID(moduleID);
		setLinkTypeID(linkTypeID);
		setProjectUID(projectUID);
		setUID(UUIDGenerator.getUniqueID());
	}

	protected void appendAttributesToXML(final WriteContext writeContext)
			throws EXEncoderException {
		assert (writeContext != null) : "outp must not be null"; //$NON-NLS-1$
		// Writes only the current tag names, so a link read with the old names is saved with the
		// new ones.
		appendAttrToXML(writeContext, ATTR_TAG_LINKABLE_OBJ_UID, linkableObjectUID);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_DATA_UID, moduleDataUID);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_ID, moduleID);
		appendAttrToXML(writeContext, ATTR_TAG_LINK_TYPE_ID, linkTypeID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_UID, uID);
	}

	protected boolean setAttributeFromXML(final String name, final String value) {
		assert (value != null) : "value must not be null"; //$NON-NLS-1$

		// compared by identity; on a miss, retry once with the canonical instance of the name
		String localName = name;
		// The second pass compares the canonical instance of the name. An unknown name maps to
		// null, matches nothing, and the method returns false.
		for(int i=0; i<2; i++) {
			if (ATTR_TAG_LINKABLE_OBJ_UID == localName || ATTR_TAG_LINKABLE_OBJ_UID_OLD == localName) {
				assert (!hashCodeCached);
				this.linkableObjectUID = value;
				return true;
			}
			if (ATTR_TAG_MODULE_DATA_UID == localName || ATTR_TAG_MODULE_DATA_UID_OLD == localName) {
				assert (!hashCodeCached);
				this.moduleDataUID = value;
				return true;
			}
			// Module ID and UID are outside equality and the hash, so they may change after the
			// hash is cached.
			if (ATTR_TAG_MODULE_ID == localName) {
				this.moduleID = value;
				return true;
			}
			if (ATTR_TAG_LINK_TYPE_ID == localName) {
				assert (!hashCodeCached);
				this.linkTypeID = value;
				return true;
			}
			if (ATTR_TAG_PROJECT_UID == localName) {
				assert (!hashCodeCached);
				this.projectUID = value;
				return true;
			}
			if (ATTR_TAG_UID == localName) {
				this.uID = value;
				return true;
			}
			localName = (String)canonicalStrings.get(localName);
		}

		return false;
	}

	protected boolean hasChildren() {
		return false;
	}

	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
		/* nothing to do */
	}

	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		return false;
	}

	public String getLinkableObjectUID() {
		return this.linkableObjectUID;
	}

	public String getModuleDataUID() {
		return this.moduleDataUID;
	}

	public void setLinkableObjectUID(final String uid) {
		assert (uid != null) : "UID must not be null"; //$NON-NLS-1$
		assert (uid.length() < 33);
		assert (!hashCodeCached);
		this.linkableObjectUID = uid;
	}

	public void setModuleDataUID(final String uid) {
		assert (uid != null) : "UID must not be null"; //$NON-NLS-1$
		assert (uid.length() < 33);
		assert (!hashCodeCached);
		this.moduleDataUID = uid;
	}

	public String getUID() {
		return this.uID;
	}

	public void setUID(final String uID) {
		assert (uID != null) : "UID must not be null"; //$NON-NLS-1$
		this.uID = uID;
	}

	/** The LinkType this link is associated with */
	public String getLinkTypeID() {
		return this.linkTypeID;
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public String getModuleID() {
		return this.moduleID;
	}

	public void setLinkTypeID(final String linkTypeID) {
		assert (linkTypeID != null) : "linkTypeID must not be null"; //$NON-NLS-1$
		assert (linkTypeID.length() < 256);
		assert (!hashCodeCached);
		this.linkTypeID = linkTypeID;
	}

	public void setModuleID(final String moduleID) {
		assert (moduleID != null) : "moduleID must not be null"; //$NON-NLS-1$
		assert (moduleID.length() < 256);
		this.moduleID = moduleID;
	}

	public boolean equals(final Object obj) {
		if (!(obj instanceof EOLink_V0)) {
			return false;
		}
		final EOLink_V0 link = (EOLink_V0) obj;
		if (this == link) {
			return true;
		}
		if (this.isLocal() != link.isLocal()) {
			return false;
		}
		// All four fields must be non-null here, or this throws NullPointerException.
		if (projectUID.equals(link.getProjectUID())
				&& this.linkTypeID.equals(link.getLinkTypeID())
				&& this.moduleDataUID.equals(link.getModuleDataUID())
				&& this.linkableObjectUID.equals(link.getLinkableObjectUID())) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		if (hashCodeCached) {
			return cachedHashCode;
		}
		assert (projectUID != null && linkTypeID != null && linkableObjectUID != null
				&& moduleDataUID != null);

		// Example: component hashes 1, 2 and 3 give 1 + 31*2 + 961*3 = 2946, and overflow wraps
		// silently. projectUID is checked but not mixed in; equal links still get equal hashes
		// because equals compares a superset of these fields.
		int calculatedHashCode = linkTypeID.hashCode() + 31 * linkableObjectUID.hashCode() + 31 * 31
				* moduleDataUID.hashCode();

		cachedHashCode = calculatedHashCode;
		hashCodeCached = true;

		return calculatedHashCode;
	}

	public String getProjectUID() {
		return projectUID;
	}

	public void setProjectUID(final String projectUID) {
		assert (projectUID != null) : "projectUID must not be null"; //$NON-NLS-1$
		assert (projectUID.length() < 33);
		assert (!hashCodeCached);
		this.projectUID = projectUID;
	}

	public String toString() {
		return "\n----- Link: --------------" + "\nUID: " + uID + "\nLink Type ID: " + linkTypeID //$NON-NLS-1$ //$NON-NLS-2$
				+ "\nLink Start (MD) - Item UID: " + moduleDataUID //$NON-NLS-1$
				+ "\nLink End (LO) - Item UID: " + linkableObjectUID //$NON-NLS-1$
				+ "\nProject UID: " + projectUID + "\n--------------------------"; //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	/**
	 * Null unless a subclass sets it.
	 */
	public String getPlanUID(){
		return planUID;
	}
	
	public boolean isLocal(){
		return isLocal;
	}

	
	public String getTypeID() {
		return TYPE_ID;
	}	
}
