/*
 * Abstract base for versioned project data records; they encode identity and counters as XML
 * attributes and can also carry two lists of link logs as child elements. The six scalar fields
 * uID, projectUID, dataTypeID, modCount, commitCount and isHistoricItem are written by
 * appendAttributesToXML and read back by setAttributeFromXML under matching names. The inLinkLogs
 * and outLinkLogs lists are told apart by their EOList role. A list is written only when
 * writeLinkLogsToOutput is on and that list is non-empty. The list getters hand out copies, so
 * callers change the lists only through the set and add methods.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Collection;

public abstract class EOCockpitProjectData_V5 extends EOEncodableObject implements ICockpitProjectData {
	
	private static final String XML_ATTR_UID = "uID";
	private static final String XML_ATTR_PROJECT_UID = "projectUID";
	private static final String XML_ATTR_DATATYPE_ID = "dataTypeID";
	private static final String XML_ATTR_MODCOUNT = "modCount";
	private static final String XML_ATTR_COMMIT_COUNT = "commitCount";
	private static final String XML_ATTR_ISHISTORICITEM = "isHistoricItem";

	public static final String ROLE_INLINKLOGS = "inLinkLogs";
	public static final String ROLE_OUTLINKLOGS = "outLinkLogs";

	private String uID;
	private String projectUID;
	private String dataTypeID;
	private int modCount;
	private int commitCount;
	private boolean isHistoricItem;
	/**
	 * Both lists exist from construction with fixed roles, and addChildFromXML uses those roles to
	 * tell them apart when reading.
	 */
	private EOList<EOLinkLog_V5> inLinkLogs = new EOList<EOLinkLog_V5>(ROLE_INLINKLOGS);
	private EOList<EOLinkLog_V5> outLinkLogs = new EOList<EOLinkLog_V5>(ROLE_OUTLINKLOGS);

	/**
	 * Off by default, so link logs stay out of written XML unless a caller turns this on; reading
	 * accepts them either way.
	 */
	private boolean writeLinkLogsToOutput = false;

	public EOCockpitProjectData_V5(String xmlName) {
		super(xmlName);
	}

	public EOCockpitProjectData_V5(String xmlName, XMLContext xmlContext) {
		super(xmlName, xmlContext);
	}
	
	/**
	 * Copies only the six scalar fields from the template. The link-log lists start empty and
	 * writeLinkLogsToOutput is false, whatever the template holds.
	 */
	public EOCockpitProjectData_V5(String tag,  EOCockpitProjectData_V5 template) {
		super(tag);
		this.uID = template.uID;
		this.projectUID = template.projectUID;
		this.dataTypeID = template.dataTypeID;
		this.modCount  = template.modCount;
		this.commitCount = template.commitCount;
		this.isHistoricItem = template.isHistoricItem;
	}

	@Override
	public String getUID() {
		return uID;
	}

	public void setUID(String uid) {
		// This null check, like the others in the setters, sits inside an assert and so runs only
		// with assertions enabled.
		assert Assert.checkArgumentBeeingNotNull(uid);
		this.uID = uid;
	}

	@Override
	public String getProjectUID() {
		return projectUID;
	}

	public void setProjectUID(String projectUID) {
		assert Assert.checkArgumentBeeingNotNull(projectUID);
		this.projectUID = projectUID;
	}

	@Override
	public String getTypeID() {
		return dataTypeID;
	}

	public void setTypeID(String dataTypeID) {
		assert Assert.checkArgumentBeeingNotNull(dataTypeID);
		// A type id of 128 characters passes; one of 129 characters or more trips this assertion.
		assert dataTypeID.length() < 129;

		this.dataTypeID = dataTypeID;
	}

	public int getModCount() {
		return modCount;
	}

	public void setModCount(int modCount) {
		this.modCount = modCount;
	}

	public int getCommitCount() {
		return commitCount;
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public boolean isHistoricItem() {
		return isHistoricItem;
	}

	public void setIsHistoricItem(final boolean isHistoricItem) {
		this.isHistoricItem = isHistoricItem;
	}

	public void setInLinkLogs(Collection<EOLinkLog_V5> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects";

		// Clearing first makes this a replace, whereas addInLinkLogs and addInLinkLog append and
		// keep the existing entries.
		inLinkLogs.clear();
		inLinkLogs.addAll(links);
	}

	public void addInLinkLogs(Collection<EOLinkLog_V5> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects";

		inLinkLogs.addAll(links);
	}

	public void addInLinkLog(EOLinkLog_V5 link) {
		assert link != null : "link must not be null";
		inLinkLogs.add(link);
	}

	public Collection<EOLinkLog_V5> getInLinkLogs() {
		// Returns a new ArrayList, so adding to or removing from the result leaves inLinkLogs
		// unchanged; the log objects inside are still shared.
		return new ArrayList<EOLinkLog_V5>(inLinkLogs);
	}

	public void setOutLinkLogs(Collection<EOLinkLog_V5> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects";

		outLinkLogs.clear();
		outLinkLogs.addAll(links);
	}

	public void addOutLinkLogs(Collection<EOLinkLog_V5> links) {
		assert links != null : "links must be a non-null list of EOLinkLog objects";

		outLinkLogs.addAll(links);
	}

	public void addOutLinkLog(EOLinkLog_V5 link) {
		assert link != null : "link must not be null";
		outLinkLogs.add(link);
	}

	public Collection<EOLinkLog_V5> getOutLinkLogs() {
		return new ArrayList<EOLinkLog_V5>(outLinkLogs);
	}

	public boolean isWriteLinkLogsToOutput() {
		return writeLinkLogsToOutput;
	}

	public void setWriteLinkLogsToOutput(final boolean writeLinkLogsToOutput) {
		this.writeLinkLogsToOutput = writeLinkLogsToOutput;
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (name.equals(XML_ATTR_UID)){
			uID = value;
			return true;
		}
		else if (name.equals(XML_ATTR_PROJECT_UID)){
			projectUID = value;
			return true;
		}
		else if (name.equals(XML_ATTR_DATATYPE_ID)){
			dataTypeID = value;
			return true;
		}
		else if (name.equals(XML_ATTR_MODCOUNT)){
			// The counters are parsed by the base class toInt, and isHistoricItem below by
			// toBoolean.
			modCount = toInt(value);
			return true;
		}
		else if (name.equals(XML_ATTR_COMMIT_COUNT)){
			commitCount = toInt(value);
			return true;
		}
		else if (name.equals(XML_ATTR_ISHISTORICITEM)){
			isHistoricItem = toBoolean(value);
			return true;
		}

		return false;
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, XML_ATTR_UID, uID);
		appendAttrToXML(writeContext, XML_ATTR_PROJECT_UID, projectUID);
		appendAttrToXML(writeContext, XML_ATTR_DATATYPE_ID, dataTypeID);
		appendAttrToXML(writeContext, XML_ATTR_MODCOUNT, modCount);
		appendAttrToXML(writeContext, XML_ATTR_COMMIT_COUNT, commitCount);
		appendAttrToXML(writeContext, XML_ATTR_ISHISTORICITEM, isHistoricItem);
	}

	@Override
	protected boolean hasChildren() {
		// Example: with the flag on, an empty inLinkLogs and one out log, this gives true; with
		// the flag off it gives false even when logs are present.
		if (writeLinkLogsToOutput && (!inLinkLogs.isEmpty() || !outLinkLogs.isEmpty())){
			return true;
		}
		else{
			return false;
		}
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
		if (writeLinkLogsToOutput){
			// Each list is skipped when empty, so if one list is empty only the other is written;
			// when both are present, in logs always come before out logs.
			if (!inLinkLogs.isEmpty()) {
				inLinkLogs.writeXMLBody(writeContext, depth);
			}
			if (!outLinkLogs.isEmpty()) {
				outLinkLogs.writeXMLBody(writeContext, depth);
			}
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOList)
		{
			final EOList<?> list = (EOList<?>) newChild;
			final String role = list.getRole();
			// An EOList with any other role returns false. A matched list replaces the existing
			// one rather than being merged into it, and the unchecked cast does not check its
			// element types.
			if( role.equals(ROLE_INLINKLOGS)){
				inLinkLogs = (EOList<EOLinkLog_V5>) list;
				return true;
			}
			else if ( role.equals(ROLE_OUTLINKLOGS) ){
				outLinkLogs = (EOList<EOLinkLog_V5>) list;
				return true;
			}
		}
		return false;

	}

}
