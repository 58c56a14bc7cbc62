/*
 * Holds the data and link changes of one module for one plan and project, and converts them to and
 * from XML through the encoding base class. The changes are kept in seven role-tagged lists:
 * insert, update and delete of data, insert and delete of unique element links, and insert and
 * delete of local element links. These lists start empty at construction, are filled through the
 * setters or by addChildFromXML while reading, and are written back in a fixed order by
 * writeChildrenToXML. The plan and project UIDs are the two XML attributes of the container
 * element.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.Collection;

/**
 * Container to modify content of a project.
 * All data changes of a module are put into this object.
 */
public class EOModuleModificationContainer_V0 extends EOEncodableObject {

	/**
	 * Each list is written with its role string, and addChildFromXML uses only that string to put
	 * a list it reads back into its slot. If one of these values changes, a list written under the
	 * old value is refused when read.
	 */
	private final static String ROLE_INSERT_DATA = "insertData";      // New data in project
	private final static String ROLE_UPDATE_DATA = "updateData";      // Existing data was changed
	private final static String ROLE_DELETE_DATA = "deletedData";     // Existing data was deleted

	private final static String ROLE_INSERT_UE_LINKS = "insertUELinks"; // Insert unique element links
	private final static String ROLE_DELETE_UE_LINKS = "deleteUELinks"; // Delete unique element links

	private final static String ROLE_INSERT_LE_LINKS = "insertLELinks"; // Insert local element links
	private final static String ROLE_DELETE_LE_LINKS = "deletedLELinks"; // Delete local element links

	/**
	 * The uid of the plan, to which all data changes of the container belong
	 */
	public static String XML_ATTR_PLAN_UID = "planUID";

	/**
	 * The uid of the project, to which all data changes of the container belong
	 */
	public static String XML_ATTR_PROJECT_UID = "projectUID";

	/**
	 * tag of the container in XML format 
	 */
	public static String XML_NAME = "ac1.modificationcontainer"; //$NON-NLS-1$

	/**
	 * Both UIDs start as null; only the setters and setAttributeFromXML set them, and
	 * appendAttributesToXML writes them.
	 */
	private String planUID, projectUID;

	// changed data
	private EOList dataInsertList, dataUpdateList, dataDeleteList;

	// Links between UEs
	private EOList uniqueElementLinkInsertList, uniqueElementLinkDeleteList;

	private EOList localElementLinkInsertList, localElementLinkDeleteList;

	/**
	 * Creates the element under this class's own tag with all seven lists empty, so the getters do
	 * not return null on a fresh container.
	 */
	public EOModuleModificationContainer_V0() {
		super(XML_NAME);
		init();
	}

	private void init()
	{
		this.dataInsertList = new EOList(ROLE_INSERT_DATA);
		this.dataUpdateList = new EOList(ROLE_UPDATE_DATA);
		this.dataDeleteList = new EOList(ROLE_DELETE_DATA);
		this.uniqueElementLinkInsertList = new EOList(ROLE_INSERT_UE_LINKS);
		this.uniqueElementLinkDeleteList = new EOList(ROLE_DELETE_UE_LINKS);
		this.localElementLinkInsertList = new EOList(ROLE_INSERT_LE_LINKS);
		this.localElementLinkDeleteList = new EOList(ROLE_DELETE_LE_LINKS);
	}

	/**
	 * @param xmlName
	 */
	protected EOModuleModificationContainer_V0(String xmlName) {
		// Lets a subclass use its own tag; init2 builds the same seven empty lists that init
		// builds for the public constructors.
		super(xmlName);
		init2();
	}

	/**
	 * @param xmlName
	 * @param xmlContext
	 */
	protected EOModuleModificationContainer_V0(String xmlName,
			XMLContext xmlContext) {
		super(xmlName, xmlContext);
		init2();
	}

	/**
	 * Creates the empty lists for all roles.
	 */
	public void init2()
	{
		// Calling this on a filled container replaces all seven lists with new empty ones and
		// drops their contents; since it is public, any caller can do this.
		this.dataInsertList = new EOList(ROLE_INSERT_DATA);
		this.dataUpdateList = new EOList(ROLE_UPDATE_DATA);
		this.dataDeleteList = new EOList(ROLE_DELETE_DATA);
		this.uniqueElementLinkInsertList = new EOList(ROLE_INSERT_UE_LINKS);
		this.uniqueElementLinkDeleteList = new EOList(ROLE_DELETE_UE_LINKS);
		this.localElementLinkInsertList = new EOList(ROLE_INSERT_LE_LINKS);
		this.localElementLinkDeleteList = new EOList(ROLE_DELETE_LE_LINKS);
	}

	/**
	 * @param xmlContext
	 */
	public EOModuleModificationContainer_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
		init();
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext)
	throws EXEncoderException {
		appendAttrToXML(writeContext, XML_ATTR_PLAN_UID, planUID);
		appendAttrToXML(writeContext, XML_ATTR_PROJECT_UID, projectUID);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	@Override
	protected boolean hasChildren() {
		// True as soon as one list exists and holds at least one element. For example, a single
		// deleted local link gives true, while seven empty lists give false, so the container has
		// no child content. A null list counts as empty here.
		if((dataInsertList != null && dataInsertList.size() > 0) ||
				(dataUpdateList != null && dataUpdateList.size() > 0) ||
				(dataDeleteList != null && dataDeleteList.size() > 0)||
				(uniqueElementLinkInsertList != null && uniqueElementLinkInsertList.size() > 0) ||
				(uniqueElementLinkDeleteList != null && uniqueElementLinkDeleteList.size() > 0)||
				(localElementLinkInsertList != null && localElementLinkInsertList.size() > 0)||
				(localElementLinkDeleteList != null && localElementLinkDeleteList.size() > 0)){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth)
	throws EXEncoderException {
		// Writes the lists in a fixed order: data insert, update and delete, then unique element
		// link insert and delete, then local element link insert and delete. This method calls
		// every list directly, so each slot must be non-null here.
		dataInsertList.writeXMLBody(writeContext, depth);
		dataUpdateList.writeXMLBody(writeContext, depth);
		dataDeleteList.writeXMLBody(writeContext, depth);
		uniqueElementLinkInsertList.writeXMLBody(writeContext, depth);
		uniqueElementLinkDeleteList.writeXMLBody(writeContext, depth);
		localElementLinkInsertList.writeXMLBody(writeContext, depth);
		localElementLinkDeleteList.writeXMLBody(writeContext, depth);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = true;
		// Only children tagged "List" are accepted, and the role of the list picks the slot. A
		// later list with a role already seen replaces the earlier one rather than merging with
		// it. An unknown tag or role returns false and leaves every slot unchanged.
		if(newChild.getTag().equals("List")) {
			EOList list = (EOList) newChild;
			if(ROLE_INSERT_DATA.equals(list.getRole())) {
				dataInsertList = list;
			} else if(ROLE_UPDATE_DATA.equals(list.getRole())) {
				dataUpdateList = list;
			} else if(ROLE_DELETE_DATA.equals(list.getRole())) {
				dataDeleteList = list;
			} else if(ROLE_INSERT_UE_LINKS.equals(list.getRole())) {
				uniqueElementLinkInsertList = list;
			} else if(ROLE_DELETE_UE_LINKS.equals(list.getRole())) {
				uniqueElementLinkDeleteList = list;
			} else if(ROLE_INSERT_LE_LINKS.equals(list.getRole())) {
				localElementLinkInsertList = list;
			} else if(ROLE_DELETE_LE_LINKS.equals(list.getRole())) {
				localElementLinkDeleteList = list;
			} else {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		// Names are matched case-sensitively against "planUID" and "projectUID"; any other
		// attribute returns false and leaves both fields unchanged.
		if(name.equals(XML_ATTR_PLAN_UID)) {
			planUID = value;
		} else if(name.equals(XML_ATTR_PROJECT_UID)) {
			projectUID = value;
		} else {
			success = false;
		}
		return success;
	}

	public String getPlanUID() {
		return planUID;
	}

	public String getProjectUID() {
		return projectUID;
	}

	/**
	 * The getters return the stored list objects themselves, so elements a caller adds to them
	 * become part of what writeChildrenToXML writes.
	 */
	public EOList getDataInsertList() {
		return this.dataInsertList;
	}

	public EOList getDataDeleteList() {
		return this.dataDeleteList;
	}

	public EOList getDataUpdateList() {
		return this.dataUpdateList;
	}

	public EOList getUniqueElementLinkInsertList() {
		return this.uniqueElementLinkInsertList;
	}

	public EOList getUniqueElementLinkDeleteList() {
		return this.uniqueElementLinkDeleteList;
	}

	public EOList getLocalElementLinkInsertList() {
		return this.localElementLinkInsertList;
	}

	public EOList getLocalElementLinkDeleteList() {
		return this.localElementLinkDeleteList;
	}

	public void setPlanUID(String uid) {
		this.planUID = uid;
	}

	public void setProjectUID(String uid) {
		this.projectUID = uid;
	}

	/**
	 * Stamps the list with the insert-data role before storing it, overwriting any role it had, so
	 * it is written and read back into this slot. A null list fails at setRole before the field
	 * changes.
	 */
	public void setDataInsertList(EOList list) {
		list.setRole(ROLE_INSERT_DATA);
		this.dataInsertList = list;
	}

	/**
	 * Wraps the collection in a new EOList and passes it to the EOList setter, so the role is set
	 * the same way.
	 */
	public void setDataInsertList(Collection list) {
		EOList eoList = new EOList(list);
		setDataInsertList(eoList);
	}

	public void setDataDeleteList(EOList list) {
		list.setRole(ROLE_DELETE_DATA);
		this.dataDeleteList = list;
	}

	public void setDataDeleteList(Collection list) {
		EOList eoList = new EOList(list);
		setDataDeleteList(eoList);
	}

	public void setDataUpdateList(EOList list) {
		list.setRole(ROLE_UPDATE_DATA);
		this.dataUpdateList = list;
	}

	public void setDataUpdateList(Collection list) {
		EOList eoList = new EOList(list);
		setDataUpdateList(eoList);
	}

	/**
	 * The link setters have no Collection overloads; callers pass an EOList, and each setter
	 * overwrites its role as the data setters do.
	 */
	public void setUniqueElementLinkInsertList(EOList list) {
		list.setRole(ROLE_INSERT_UE_LINKS);
		this.uniqueElementLinkInsertList = list;
	}

	public void setUniqueElementLinkDeleteList(EOList list) {
		list.setRole(ROLE_DELETE_UE_LINKS);
		this.uniqueElementLinkDeleteList = list;
	}

	public void setLocalElementLinkInsertList(EOList list) {
		list.setRole(ROLE_INSERT_LE_LINKS);
		this.localElementLinkInsertList = list;
	}

	public void setLocalElementLinkDeleteList(EOList list) {
		list.setRole(ROLE_DELETE_LE_LINKS);
		this.localElementLinkDeleteList = list;
	}

}
