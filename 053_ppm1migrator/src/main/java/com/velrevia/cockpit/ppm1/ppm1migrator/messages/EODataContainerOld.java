package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkLE_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOLinkUE_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.modules.EOSourceFileInfo_V0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Container for the migrated entities in the older format
 */
public final class EODataContainerOld extends EOEncodableObject {

    /**
     * Tag of the older format. Its project attribute is also named differently: "projectUUID"
     * instead of "projectUID".
     */
    public static String XML_NAME = "modulelib.datacontainer";

    /**
     * roles of child list elements
     */
    private static final String ROLE_WORK_ITEMS = "workItems";

    /**
     * tag of the project UID attribute
     */
    public static final String ATTR_TAG_PROJECT_UID = "projectUUID";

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
     * list of work items
     */
    private EOList workItems = new EOList(ROLE_WORK_ITEMS);

    /**
     * list of tasks
     */
    private final List tasks = new ArrayList();
    
    /**
     * list of PMProjects
     */
    private final List pmProjects = new ArrayList();
    
    /**
     * list of source files
     */
    private final List sourceFiles = new ArrayList();

    /**
     * There is no init() here. The work item list comes from its field initializer with
     * ROLE_WORK_ITEMS, and the other collections start empty.
     */
    public EODataContainerOld() {
        super(XML_NAME);
    }

    public EODataContainerOld(final XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
        // Written as "projectUUID", and read back under the same name in setAttributeFromXML.
        appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    protected boolean setAttributeFromXML(final String name, final String value) {
        boolean success = true;
        if (name.equals(ATTR_TAG_PROJECT_UID)) {
            projectUID = value;
        }
        else {
            success = false;
        }
        return success;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        boolean hasChildren = false;
        // Only non-empty collections count, so an empty work item list alone yields no child
        // elements.
        if (getLinksUECount() > 0 ||
                getLinksLECount() > 0 ||
                getTasksCount() > 0 ||
                getPmProjectsCount() > 0 ||
                getSourceFileInfoCount() > 0 ||
                workItems.size() > 0 ) {
            hasChildren = true;
        }
        return hasChildren;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext,
     *      int)
     */
    protected void writeChildrenToXML(final WriteContext writeContext, final int i) throws EXEncoderException {
        // Unlike EODataContainer, only work items form an EOList. Tasks, PM projects and source
        // file infos are written one element each, directly under this container, in this order.
        for (int j = 0; j < this.getLinksUECount(); j++) {
            this.getLinkUE(j).writeXMLBody(writeContext, i);
        }
        for (int j = 0; j < this.getLinksLECount(); j++) {
            this.getLinkLE(j).writeXMLBody(writeContext, i);
        }
        workItems.writeXMLBody(writeContext, i);
        for (int j = 0; j < getTasksCount(); j++) {
            this.getTask(j).writeXMLBody(writeContext, i);
        }
        for (int j = 0; j < getPmProjectsCount(); j++) {
            this.getPmProject(j).writeXMLBody(writeContext, i);
        }
        for (int j = 0; j < getSourceFileInfoCount(); j++) {
            this.getSourceFileInfo(j).writeXMLBody(writeContext, i);
        }
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        boolean success = true;
        // Dispatch is on tag alone, except for List children, which are also checked for role.
        // Links, tasks, PM projects and source file infos are appended in document order.
        if (EOLinkUE_V0.XML_NAME.equals(newChild.getTag())) {
            addLinkUE((EOLinkUE_V0)newChild);
        }
        else if (EOLinkLE_V0.XML_NAME.equals(newChild.getTag())) {
            addLinkLE((EOLinkLE_V0)newChild);
        }
        else if ("de.welreren.fmca.modulelib.sourceFileInfo".equals(newChild.getTag())) {
            this.addSourceFileInfo((EOSourceFileInfo_V0)newChild);
        }
        else if ("List".equals(newChild.getTag())) {
            // A List with any other role is dropped, yet success stays true, so it is still
            // reported as handled.
            if (EODataContainerOld.ROLE_WORK_ITEMS.equals(((EOList)newChild).getRole())) {
                // Work Item List
                workItems = (EOList)newChild;
            }
        }
        else if (EOTask.XML_NAME.equals(newChild.getTag())) {
            this.addTask((EOTask)newChild);
        }
        else if (EOPMProject.XML_NAME.equals(newChild.getTag())) {
            this.addPmProject((EOPMProject)newChild);
        }
        else {
            // Any tag not matched above is reported as not handled.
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
        // writeChildrenToXML throw.
        assert unassociatedLink != null : "link UE is null";

        linksUE.add(unassociatedLink);
    }

    /**
     * removes the given link
     * 
     * @param unassociatedLink
     *            link to remove
     */
    public void removeLinkUE(final EOLinkUE_V0 unassociatedLink) {
        linksUE.remove(unassociatedLink);
    }

    /**
     * removes the link with the given index
     * 
     * @param i
     *            index
     */
    public void removeLinkUE(final int i) {
        // Later links move down one index, so indices taken before the call no longer match.
        linksUE.remove(i);
    }

    /**
     * returns an array of unassociated links
     * 
     * @return array of links
     */
    public Object[] getLinksUEArray() {
        // Returns a new array whose elements are the stored link objects.
        return linksUE.toArray();
    }

    /**
     * @return count of associated links
     */
    public int getLinksLECount() {
        return linksLE.size();
    }

    /**
     * @param i
     *            index
     * @return associated link with index i
     */
    public EOLinkLE_V0 getLinkLE(final int i) {
        return (EOLinkLE_V0)linksLE.get(i);
    }

    /**
     * adds a associated link
     * 
     * @param associatedLink
     *            link to add
     */
    public void addLinkLE(final EOLinkLE_V0 associatedLink) {
        assert associatedLink != null : "link LE is null";

        linksLE.add(associatedLink);
    }

    /**
     * removes the given link
     * 
     * @param associatedLink
     *            link to remove
     */
    public void removeLinkLE(final EOLinkLE_V0 associatedLink) {
        linksLE.remove(associatedLink);
    }

    /**
     * removes the link with the given index
     * 
     * @param i
     *            index
     */
    public void removeLinkLE(final int i) {
        linksLE.remove(i);
    }

    /**
     * returns an array of associated links
     * @return array of links
     */
    public Object[] getLinksLEArray() {
        return linksLE.toArray();
    }
    
    /**
     * @return list of work items
     */
    public EOList getWorkItemList() {
        // Returns the stored list itself, not a copy.
        return workItems;
    }

    /**
     * sets the list of work items
     * @param list list to set
     */
    public void setWorkItemList(final EOList list) {
        assert list != null : "work item list is null";
        
        // The role is overwritten so that the list is read back into workItems. The caller's list
        // object is changed and then shared.
        list.setRole(ROLE_WORK_ITEMS);
        workItems = list;
    }

    /**
     * @return number of tasks
     */
    public int getTasksCount() {
        return tasks.size();
    }

    /**
     * @param i index
     * @return task with index i
     */
    public EOTask getTask(final int i) {
        // The cast holds because addTask is the only way elements enter tasks.
        return (EOTask)tasks.get(i);
    }

    /**
     * adds a task
     * @param task task to add
     */
    public void addTask(final EOTask task) {
        assert task != null : "task is null";

        tasks.add(task);
    }

    /**
     * removes the given task
     * @param task task to remove
     */
    public void removeTask(final EOTask task) {
        tasks.remove(task);
    }

    /**
     * removes the task with the given index
     * @param i index
     */
    public void removeTask(final int i) {
        // An int argument picks this index overload, while an EOTask argument picks removal by
        // equality.
        tasks.remove(i);
    }

    /**
     * returns an array with tasks
     * @return array with tasks
     */
    public Object[] getTasksArray() {
        return tasks.toArray();
    }

    /**
     * @return number of PMProjects
     */
    public int getPmProjectsCount() {
        return pmProjects.size();
    }

    /**
     * @param i index
     * @return PMProject with index i
     */
    public EOPMProject getPmProject(final int i) {
        // The cast holds because addPmProject is the only way elements enter pmProjects.
        return (EOPMProject)pmProjects.get(i);
    }

    /**
     * adds a PMProject
     * @param pmProject project to add
     */
    public void addPmProject(final EOPMProject pmProject) {
        assert pmProject != null : "pmProject is null";

        pmProjects.add(pmProject);
    }

    /**
     * removes the given PMProject
     * @param pmProject PMPRoject to remove
     */
    public void removePmProject(final EOPMProject pmProject) {
        pmProjects.remove(pmProject);
    }

    /**
     * removes the PMProject with the given index
     * @param i index
     */
    public void removePmProject(final int i) {
        pmProjects.remove(i);
    }

    /**
     * returns an array of PMProjects
     * @return array of PMProjects
     */
    public Object[] getPmProjectsArray() {
        return pmProjects.toArray();
    }

    /**
     * @return number of source files
     */
    public int getSourceFileInfoCount() {
        return sourceFiles.size();
    }

    /**
     * @param i index
     * @return source file with the given index
     */
    public EOSourceFileInfo_V0 getSourceFileInfo(final int i) {
        // The cast holds because addSourceFileInfo is the only way elements enter sourceFiles.
        return (EOSourceFileInfo_V0)sourceFiles.get(i);
    }

    /**
     * adds a source file
     * @param sourceFile source file to add
     */
    public void addSourceFileInfo(final EOSourceFileInfo_V0 sourceFile) {
        assert sourceFile != null : "sourceFile is null";

        sourceFiles.add(sourceFile);
    }

    /**
     * removes the given source file
     * @param sourceFile source file to remove
     */
    public void removeSourceFileInfo(final EOSourceFileInfo_V0 sourceFile) {
        sourceFiles.remove(sourceFile);
    }

    /**
     * removes the source file with the given index
     * @param i index
     */
    public void removeSourceFileInfo(final int i) {
        sourceFiles.remove(i);
    }

    /**
     * returns an array with source files
     * @return array with source files
     */
    public Object[] getSourceFileInfoArray() {
        return sourceFiles.toArray();
    }

    /**
     * @return the UID of the Cockpit project that is associated with the modifications
     */
    public String getProjectUID() {
        // Null until set or read from XML.
        return projectUID;
    }

    /**
     * sets the UID of the Cockpit project that is associated with the modifications
     * @param projectUID UID to set
     */
    public void setProjectUID(final String projectUID) {
        assert projectUID != null : "project UID is null";

        this.projectUID = projectUID;
    }
}
