package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLE_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkUE_V0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Container for the migrated entities
 */
public final class EODataContainer extends EOEncodableObject {

    /**
     * Element tag of this container, passed to the superclass. It differs from
     * EODataContainerOld.XML_NAME, so the two formats are told apart by tag.
     */
    public static String XML_NAME = "pmm.datacontainer";

    /**
     * roles of child list elements
     */
    private static final String ROLE_TASKS = "tasks";
    /**
     * These roles are written with each child list. They are the only key addChildFromXML uses to
     * put a read list back into the right field, so changing one breaks reading XML written before
     * the change.
     */
    private static final String ROLE_PM_PROJECTS = "pmProjects";  //$NON-NLS-1$
    private static final String ROLE_SOURCE_INFORMATION = "sourceInformation";  //$NON-NLS-1$
    private static final String ROLE_WORK_ITEMS = "workItems";    //$NON-NLS-1$

    /**
     * tag of the project UID attribute
     */
    public static final String ATTR_TAG_PROJECT_UID = "projectUID";

    /**
     * UID of the Cockpit project that is associated with the modifications
     */
    private String projectUID;

    /**
     * unassociated links
     */
    private final List linksUE = new ArrayList();

    /**
     * associated links
     */
    private final List linksLE = new ArrayList();

    /**
     * list of tasks
     */
    private EOList tasks = new EOList(ROLE_TASKS);
    
    /**
     * list of PMProjects
     */
    private EOList pmProjects = new EOList(ROLE_PM_PROJECTS);
    
    /**
     * list of source information objects
     */
    private EOList sourceInformation = new EOList(ROLE_SOURCE_INFORMATION);
    
    /**
     * list of work items
     */
    private EOList workItems = new EOList(ROLE_WORK_ITEMS);

    /**
     * init() runs after the field initializers and reassigns all four lists, each with its fixed
     * role.
     */
    public EODataContainer() {
        super(XML_NAME);
        init();
    }

    public EODataContainer(final XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
        init();
    }

    /**
     * initializes the objects
     */
    private void init() {
        tasks = new EOList(ROLE_TASKS);
        pmProjects = new EOList(ROLE_PM_PROJECTS);
        sourceInformation = new EOList(ROLE_SOURCE_INFORMATION);
        workItems = new EOList(ROLE_WORK_ITEMS);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
        // The UID is written under ATTR_TAG_PROJECT_UID and read back under the same name in
        // setAttributeFromXML.
        appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    protected boolean setAttributeFromXML(final String name, final String value) {
        boolean success = true;
        // Only the project UID attribute is accepted, and returning false reports any other name
        // as not handled. The value read is stored as is, without the null check that
        // setProjectUID makes.
        if (name.equals(ATTR_TAG_PROJECT_UID)) {
            this.projectUID  = value;
        } else {
            success = false;
        }
        return success;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        boolean hasChildren = false;
        // An empty list does not count as a child, so a container with no links and only empty
        // lists has no child elements. The four list fields are expected to be non-null here.
        if (this.getLinksUECount() > 0 ||
                this.getLinksLECount() > 0 ||
                this.tasks.size() > 0 ||
                this.pmProjects.size() > 0 ||
                this.sourceInformation.size() > 0 ||
                this.workItems.size() > 0 ) {
            hasChildren = true;
        }
        return hasChildren;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext,
     *      int)
     */
    protected void writeChildrenToXML(final WriteContext writeContext, final int i) throws EXEncoderException {
        // Write order is unassociated links, then associated links, then tasks, PM projects,
        // source information and work items. Reading does not rely on this order, because
        // addChildFromXML dispatches on tag and role.
        for (int j = 0; j < this.getLinksUECount(); j++) {
            this.getLinkUE(j).writeXMLBody(writeContext, i);
        }
        for (int j = 0; j < this.getLinksLECount(); j++) {
            this.getLinkLE(j).writeXMLBody(writeContext, i);
        }

        this.tasks.writeXMLBody(writeContext, i);
        this.pmProjects.writeXMLBody(writeContext, i);
        this.sourceInformation.writeXMLBody(writeContext, i);
        this.workItems.writeXMLBody(writeContext, i);
        
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        boolean success = true;
        // Links are appended in document order. A List child replaces the current field, so of two
        // lists with the same role the last one read wins. Every child tagged "List" is cast to
        // EOList. A List with an unknown role, or any other tag, returns false.
        if (EOLinkUE_V0.XML_NAME.equals(newChild.getTag())) {
            this.addLinkUE((EOLinkUE_V0)newChild);
        } else if (EOLinkLE_V0.XML_NAME.equals(newChild.getTag())) {
            this.addLinkLE((EOLinkLE_V0)newChild);
        } else if ("List".equals(newChild.getTag()) &&
                ROLE_TASKS.equals(((EOList)newChild).getRole())) {
            // child lists are identified by their role attribute
            this.tasks = (EOList)newChild;
        } else if ("List".equals(newChild.getTag()) &&
                ROLE_PM_PROJECTS.equals(((EOList)newChild).getRole())) {
            this.pmProjects = (EOList)newChild;
        } else if ("List".equals(newChild.getTag()) &&
                ROLE_SOURCE_INFORMATION.equals(((EOList)newChild).getRole())) {
            this.sourceInformation = (EOList)newChild;
        } else if ("List".equals(newChild.getTag()) &&
                ROLE_WORK_ITEMS.equals(((EOList)newChild).getRole())) {
            this.workItems = (EOList)newChild;
        } else {
            success = false;
        }
        return success;
    }

    /**
     * @return count of unassociated links
     */
    public int getLinksUECount() {
        return linksUE.size();
    }

    /**
     * @param i
     *            index
     * @return unassociated link with index i
     */
    public EOLinkUE_V0 getLinkUE(final int i) {
        // Throws IndexOutOfBoundsException for i outside 0..getLinksUECount()-1. The cast holds
        // because addLinkUE is the only way elements enter linksUE.
        return (EOLinkUE_V0)linksUE.get(i);
    }

    /**
     * adds a unassociated link
     * 
     * @param unassociatedLink
     *            link to add
     */
    public void addLinkUE(final EOLinkUE_V0 unassociatedLink) {
        // Checked only when assertions are enabled. A null stored anyway would make
        // writeChildrenToXML throw when it calls writeXMLBody on it.
        assert unassociatedLink != null : "link UE is null";  //$NON-NLS-1$

        this.linksUE.add(unassociatedLink);
    }

    /**
     * removes the given link
     * 
     * @param unassociatedLink
     *            link to remove
     */
    public void removeLinkUE(final EOLinkUE_V0 unassociatedLink) {
        // Removes the first element equal to the argument and does nothing if none matches.
        this.linksUE.remove(unassociatedLink);
    }

    /**
     * removes the link with the given index
     * 
     * @param i
     *            index
     */
    public void removeLinkUE(final int i) {
        // Later links move down one index. For example, removing index 1 of 3 puts the former
        // index 2 at 1.
        this.linksUE.remove(i);
    }

    /**
     * returns an array of unassociated links
     * 
     * @return array of links
     */
    public Object[] getLinksUEArray() {
        // The array is a new one, so changing it does not change the container, but the link
        // objects in it are shared.
        return linksUE.toArray();
    }

    /**
     * @return count of associated links
     */
    public int getLinksLECount() {
        return this.linksLE.size();
    }

    /**
     * @param i
     *            index
     * @return associated link with index i
     */
    public EOLinkLE_V0 getLinkLE(final int i) {
        return (EOLinkLE_V0)this.linksLE.get(i);
    }

    /**
     * adds a associated link
     * 
     * @param associatedLink
     *            link to add
     */
    public void addLinkLE(final EOLinkLE_V0 associatedLink) {
        // As in addLinkUE, a null link is only caught with assertions enabled.
        assert associatedLink != null : "link LE is null";  //$NON-NLS-1$

        this.linksLE.add(associatedLink);
    }
    
    /**
     * removes the given link
     * 
     * @param associatedLink
     *            link to remove
     */
    public void removeLinkLE(final EOLinkLE_V0 associatedLink) {
        this.linksLE.remove(associatedLink);
    }

    /**
     * removes the link with the given index
     * 
     * @param i
     *            index
     */
    public void removeLinkLE(final int i) {
        this.linksLE.remove(i);
    }

    /**
     * returns an array of associated links
     * @return array of links
     */
    public Object[] getLinksLEArray() {
        return this.linksLE.toArray();
    }
    

    /**
     * Returns list of tasks
     * @return list of tasks
     */
    public List getTaskList() {
        // Returns the stored EOList itself, not a copy, so changes to it are what
        // writeChildrenToXML writes.
        return this.tasks;
    }

    /**
     * sets the list of tasks
     * @param list EOList with the tasks
     */
    public void setTaskList(final EOList list) {
        assert list != null : "task list is null";  //$NON-NLS-1$

        // The role is overwritten before storing so that, once written, the list is read back into
        // tasks. The caller's list object is changed and then shared with this container.
        list.setRole(ROLE_TASKS);
        this.tasks = list;
    }

    /**
     * Returns list of PMProjects
     * @return list of PMProjects
     */
    public List getPMProjectList() {
        return this.pmProjects;
    }

    /**
     * sets the list of PMProjects
     * @param list EOList with the PMProjects
     */
    public void setPMProjectList(final EOList list) {
        assert list != null : "pmProject list is null";  //$NON-NLS-1$

        list.setRole(ROLE_PM_PROJECTS);
        this.pmProjects = list;
    }

    /**
     * @return list of source information objects
     */
    public EOList getSourceInformationList() {
        return this.sourceInformation;
    }

    /**
     * sets the list of source information objects
     * @param list list to set
     */
    public void setSourceInformationList(final EOList list) {
        assert list != null : "sourceInformation list is null";  //$NON-NLS-1$

        list.setRole(ROLE_SOURCE_INFORMATION);
        this.sourceInformation = list;
    }
    
    /**
     * @return list of work items
     */
    public EOList getWorkItemList() {
        return this.workItems;
    }

    /**
     * sets the list of work items
     * @param list list to set
     */
    public void setWorkItemList(final EOList list) {
        assert list != null : "work item list is null";  //$NON-NLS-1$

        list.setRole(ROLE_WORK_ITEMS);
        this.workItems = list;
    }

    /**
     * @return the UID of the Cockpit project that is associated with the modifications
     */
    public String getProjectUID() {
        // Null until set or read from XML.
        return this.projectUID;
    }

    /**
     * sets the UID of the Cockpit project that is associated with the modifications
     * @param projectUID UID to set
     */
    public void setProjectUID(final String projectUID) {
        assert projectUID != null : "project UID is null";  //$NON-NLS-1$

        this.projectUID = projectUID;
    }
}
