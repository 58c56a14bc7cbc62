/*
 * Serializable base for project data records, carrying identity (UID, project UID, type ID), two
 * counters, a historic flag and two lists of EOLinkLog entries held under the roles inLinkLogs and
 * outLinkLogs. The scalar fields travel as XML attributes through appendAttributesToXML and
 * setAttributeFromXML, while the two lists are written as child elements only when the record is
 * flagged historic. On reading, child lists are matched by role and replace the instance's lists
 * outright. Subclasses supply the XML element name through the constructors and inherit all of
 * this encoding.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;

public abstract class EOGenericCockpitDatabaseData extends EOEncodableObject implements
		ICockpitProjectData {

	/**
	 * Attribute names used on both write and read; renaming one stops XML written with the old
	 * name from being read back into that field.
	 */
	private static final String XML_ATTR_UID = "uID"; //$NON-NLS-1$
	private static final String XML_ATTR_PROJECT_UID = "projectUID"; //$NON-NLS-1$
	private static final String XML_ATTR_DATATYPE_ID = "dataTypeID"; //$NON-NLS-1$
	private static final String XML_ATTR_MODCOUNT = "modCount"; //$NON-NLS-1$
	private static final String XML_ATTR_COMMIT_COUNT = "commitCount"; //$NON-NLS-1$
	private static final String XML_ATTR_ISHISTORICITEM = "isHistoricItem"; //$NON-NLS-1$

	/**
	 * Constant <code>ROLE_INLINKLOGS="inLinkLogs"</code>
	 */
	public static final String ROLE_INLINKLOGS = "inLinkLogs"; //$NON-NLS-1$
	/**
	 * Constant <code>ROLE_OUTLINKLOGS="outLinkLogs"</code>
	 */
	public static final String ROLE_OUTLINKLOGS = "outLinkLogs"; //$NON-NLS-1$

	private String uID;
	private String projectUID;
	private String dataTypeID;
	private int modCount;
	private int commitCount;
	private boolean isHistoricItem;
	/**
	 * Both lists are created eagerly with their role names, so the link-log accessors and
	 * hasChildren never meet null; addChildFromXML may later swap in a parsed list of the same
	 * role.
	 */
	private EOList<EOLinkLog> inLinkLogs = new EOList<EOLinkLog>(ROLE_INLINKLOGS);
	private EOList<EOLinkLog> outLinkLogs = new EOList<EOLinkLog>(ROLE_OUTLINKLOGS);

	public EOGenericCockpitDatabaseData(final String xmlName) {
		super(xmlName);
	}

	public EOGenericCockpitDatabaseData(final String xmlName, final XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}

	/**
	 * Copies only the six scalar fields from the template; the new object starts with its own
	 * empty link-log lists.
	 */
	public EOGenericCockpitDatabaseData(final String xmlName, final EOGenericCockpitDatabaseData template) {
		super(xmlName);
		this.uID = template.uID;
		this.projectUID = template.projectUID;
		this.dataTypeID = template.dataTypeID;
		this.modCount = template.modCount;
		this.commitCount = template.commitCount;
		this.isHistoricItem = template.isHistoricItem;
	}

	@Override
	public String getUID() {
		return this.uID;
	}

	public void setUID(final String uid) {
		assert Assert.checkArgumentBeeingNotNull(uid);
		this.uID = uid;
	}

	@Override
	public String getProjectUID() {
		return this.projectUID;
	}

	public void setProjectUID(final String projectUID) {
		assert Assert.checkArgumentBeeingNotNull(projectUID);
		this.projectUID = projectUID;
	}

	@Override
	public String getTypeID() {
		return this.dataTypeID;
	}

	/**
	 * The second assertion caps the type ID at 128 characters; like the null check, it only runs
	 * when assertions are enabled.
	 */
	public void setTypeID(final String dataTypeID) {
		assert Assert.checkArgumentBeeingNotNull(dataTypeID);
		assert dataTypeID.length() < 129;
		this.dataTypeID = dataTypeID;
	}

	public int getModCount() {
		return this.modCount;
	}

	public void setModCount(final int modCount) {
		this.modCount = modCount;
	}

	public int getCommitCount() {
		return this.commitCount;
	}

	public void setCommitCount(final int commitCount) {
		this.commitCount = commitCount;
	}

	public boolean isHistoricItem() {
		return this.isHistoricItem;
	}

	public void setIsHistoricItem(final boolean isHistoricItem) {
		this.isHistoricItem = isHistoricItem;
	}

	/**
	 * Replaces the contents of the existing list in place rather than swapping the list object, so
	 * the list keeps its inLinkLogs role.
	 */
	public void setInLinkLogs(final Collection<EOLinkLog> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects"; //$NON-NLS-1$
		this.inLinkLogs.clear();
		this.inLinkLogs.addAll(links);
	}

	public void addInLinkLogs(final Collection<EOLinkLog> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects"; //$NON-NLS-1$
		this.inLinkLogs.addAll(links);
	}

	public void addInLinkLog(final EOLinkLog link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		this.inLinkLogs.add(link);
	}

	/**
	 * Returns a fresh ArrayList copy, so callers can modify the result without changing this
	 * object's list.
	 */
	public Collection<EOLinkLog> getInLinkLogs() {
		return new ArrayList<EOLinkLog>(this.inLinkLogs);
	}

	public void setOutLinkLogs(final Collection<EOLinkLog> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects"; //$NON-NLS-1$
		this.outLinkLogs.clear();
		this.outLinkLogs.addAll(links);
	}

	public void addOutLinkLogs(final Collection<EOLinkLog> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects"; //$NON-NLS-1$
		this.outLinkLogs.addAll(links);
	}

	public void addOutLinkLog(final EOLinkLog link) {
		assert link != null : "link must not be null"; //$NON-NLS-1$
		this.outLinkLogs.add(link);
	}

	public Collection<EOLinkLog> getOutLinkLogs() {
		return new ArrayList<EOLinkLog>(this.outLinkLogs);
	}

	/**
	 * Maps each known attribute name to its field, converting the counters and the flag with the
	 * inherited toInt and toBoolean helpers; any other name returns false.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_UID)) {
			this.uID = value;
			return true;
		} else if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_PROJECT_UID)) {
			this.projectUID = value;
			return true;
		} else if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_DATATYPE_ID)) {
			this.dataTypeID = value;
			return true;
		} else if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_MODCOUNT)) {
			this.modCount = toInt(value);
			return true;
		} else if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_COMMIT_COUNT)) {
			this.commitCount = toInt(value);
			return true;
		} else if (name.equals(EOGenericCockpitDatabaseData.XML_ATTR_ISHISTORICITEM)) {
			this.isHistoricItem = toBoolean(value);
			return true;
		} else
			return false;
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext)
	throws EXEncoderException {
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_UID, this.uID);
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_PROJECT_UID, this.projectUID);
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_DATATYPE_ID, this.dataTypeID);
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_MODCOUNT, this.modCount);
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_COMMIT_COUNT, this.commitCount);
		appendAttrToXML(writeContext, EOGenericCockpitDatabaseData.XML_ATTR_ISHISTORICITEM, this.isHistoricItem);
	}

	/**
	 * Reports children only for a historic item with at least one non-empty list; for example, a
	 * non-historic item holding three in-link logs reports none, so its logs are not written.
	 */
	@Override
	protected boolean hasChildren() {
		if (this.isHistoricItem) {
			if (!this.inLinkLogs.isEmpty() || !this.outLinkLogs.isEmpty())
				return true;

		}
		return false;
	}

	/**
	 * Must stay consistent with hasChildren: an empty list is skipped, so a reader sees a role
	 * only when it had entries.
	 */
	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth)
	throws EXEncoderException {
		if (this.isHistoricItem) {
			if (!this.inLinkLogs.isEmpty()) {
				this.inLinkLogs.writeXMLBody(writeContext, depth);
			}
			if (!this.outLinkLogs.isEmpty()) {
				this.outLinkLogs.writeXMLBody(writeContext, depth);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// The cast is unchecked; the role string alone decides which list the parsed child
		// replaces, and an EOList with any other role, or a child that is not a list, returns
		// false.
		if (newChild instanceof EOList) {
			final EOList<EOLinkLog> list = (EOList<EOLinkLog>) newChild;
			final String role = list.getRole();

			if (role.equals(EOGenericCockpitDatabaseData.ROLE_INLINKLOGS)) {
				this.inLinkLogs = list;
				return true;
			} else if (role.equals(EOGenericCockpitDatabaseData.ROLE_OUTLINKLOGS)) {
				this.outLinkLogs = list;
				return true;
			}
		}

		return false;
	}
}
