/*
 * Holds nine role-tagged lists of insert, update and delete changes for work items, PM projects
 * and source information, on top of the inherited module modification container. Every list starts
 * empty from init and can be swapped by a setter or by reading. Writing emits the nine lists in
 * fixed order and then the parent's children. Reading routes each incoming List child to a field
 * by its role string and passes lists with other roles to the parent. Attributes come entirely
 * from the parent.
 */
package com.velrevia.cockpit.ppm1.ppm1migrator.messages;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleModificationContainer_V0;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOPMModuleModificationContainer extends EOModuleModificationContainer_V0 {

    /**
     * These role strings are stamped on each list and are the only key addChildFromXML uses to
     * route a list back to its field, so changing one stops previously written XML from reading
     * back into the same field.
     */
    private static final String ROLE_INSERT_WORK_ITEM = "insertWorkItem";
    private static final String ROLE_UPDATE_WORK_ITEM = "updateWorkItem";
    private static final String ROLE_DELETE_WORK_ITEM = "deleteWorkItem";
    private static final String ROLE_INSERT_PMPROJECT = "insertPMProject";
    private static final String ROLE_UPDATE_PMPROJECT = "updatePMProject";
    private static final String ROLE_DELETE_PMPROJECT = "deletePMProject";
    private static final String ROLE_INSERT_SOURCE_INFORMATION = "insertSourceInformation";
    private static final String ROLE_UPDATE_SOURCE_INFORMATION = "updateSourceInformation";
    private static final String ROLE_DELETE_SOURCE_INFORMATION = "deleteSourceInformation";
    
    /**
     * Passed as the element tag by both constructors.
     */
    public static String XML_NAME = "pmm.modificationcontainer";


    /**
     * Each list field is set by init, then may be replaced whole by its setter or by
     * addChildFromXML while reading.
     */
    private EOList workItemInsertList;
    private EOList workItemUpdateList;
    private EOList workItemDeleteList;
    
    private EOList pMProjectInsertList;
    private EOList pMProjectUpdateList;
    private EOList pMProjectDeleteList;

    private EOList sourceInformationInsertList;
    private EOList sourceInformationUpdateList;
    private EOList sourceInformationDeleteList;
    
    public EOPMModuleModificationContainer() {
        super(XML_NAME);
        init();
    }

    public EOPMModuleModificationContainer(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
        init();
    }

    /**
     * Gives every field an empty list that already carries its role, so writeChildrenToXML can
     * call each one without a null check even if no setter was used; both constructors run it
     * after the parent constructor.
     */
    private void init() {
        workItemInsertList = new EOList(ROLE_INSERT_WORK_ITEM);          
        workItemUpdateList = new EOList(ROLE_UPDATE_WORK_ITEM);
        workItemDeleteList = new EOList(ROLE_DELETE_WORK_ITEM);
        pMProjectInsertList = new EOList(ROLE_INSERT_PMPROJECT);
        pMProjectUpdateList = new EOList(ROLE_UPDATE_PMPROJECT);
        pMProjectDeleteList = new EOList(ROLE_DELETE_PMPROJECT);
        sourceInformationInsertList = new EOList(ROLE_INSERT_SOURCE_INFORMATION);
        sourceInformationUpdateList = new EOList(ROLE_UPDATE_SOURCE_INFORMATION);
        sourceInformationDeleteList = new EOList(ROLE_DELETE_SOURCE_INFORMATION);
    }
    

    /**
     * This class adds no attributes of its own; the parent writes all of them.
     */
    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
        super.appendAttributesToXML(outp);
    }

    /**
     * The result comes only from the parent; the initial true is overwritten, so an unknown key
     * yields whatever the parent returns.
     */
    protected boolean setAttributeFromXML(String key, String value) {
        boolean knownAttribute = true;
        
        knownAttribute = super.setAttributeFromXML(key, value);
        
        return knownAttribute;
    }


    /**
     * Each list counts only when non-null and non-empty. For example, with all nine lists empty
     * and the parent reporting no children, the method returns false.
     */
    protected boolean hasChildren() {
        boolean hasChildren = false;
        
        hasChildren |= (workItemInsertList != null && workItemInsertList.size() > 0);
        hasChildren |= (workItemUpdateList != null && workItemUpdateList.size() > 0);
        hasChildren |= (workItemDeleteList != null && workItemDeleteList.size() > 0);
        hasChildren |= (pMProjectInsertList != null && pMProjectInsertList.size() > 0);
        hasChildren |= (pMProjectUpdateList != null && pMProjectUpdateList.size() > 0);
        hasChildren |= (pMProjectDeleteList != null && pMProjectDeleteList.size() > 0);
        hasChildren |= (sourceInformationInsertList != null && sourceInformationInsertList.size() > 0);
        hasChildren |= (sourceInformationUpdateList != null && sourceInformationUpdateList.size() > 0);
        hasChildren |= (sourceInformationDeleteList != null && sourceInformationDeleteList.size() > 0);
        
        // Both this class's lists and the parent's children decide the result, matching
        // writeChildrenToXML, which writes both.
        if (hasChildren || super.hasChildren()) {
            return true;
        }
        return false;
    }

    /**
     * Writes the nine lists in a fixed order, then the parent's children. Reading does not depend
     * on this order, because lists are matched by role, not position. Every field must be non-null
     * here, which init and the asserting setters maintain.
     */
    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
        workItemInsertList.writeXMLBody(outp, depth);
        workItemUpdateList.writeXMLBody(outp, depth);
        workItemDeleteList.writeXMLBody(outp, depth);
        pMProjectInsertList.writeXMLBody(outp, depth);
        pMProjectUpdateList.writeXMLBody(outp, depth);
        pMProjectDeleteList.writeXMLBody(outp, depth);
        sourceInformationInsertList.writeXMLBody(outp, depth);
        sourceInformationUpdateList.writeXMLBody(outp, depth);
        sourceInformationDeleteList.writeXMLBody(outp, depth);
        super.writeChildrenToXML(outp, depth);
    }

    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean success = true;
        // A child tagged List is treated as an EOList, and the cast relies on that tag.
        if (newChild.getTag().equals("List")) {
            EOList list = (EOList) newChild;
            // A list read here replaces the empty one from init. If two lists with the same role
            // arrive, the later one wins.
            if (ROLE_INSERT_WORK_ITEM.equals(list.getRole()))
                this.workItemInsertList = list;
            else if (ROLE_UPDATE_WORK_ITEM.equals(list.getRole()))
                this.workItemUpdateList = list;
            else if (ROLE_DELETE_WORK_ITEM.equals(list.getRole()))
                this.workItemDeleteList = list;
            else if (ROLE_INSERT_PMPROJECT.equals(list.getRole()))
                this.pMProjectInsertList = list;
            else if (ROLE_UPDATE_PMPROJECT.equals(list.getRole()))
                this.pMProjectUpdateList = list;
            else if (ROLE_DELETE_PMPROJECT.equals(list.getRole()))
                this.pMProjectDeleteList = list;
            else if (ROLE_INSERT_SOURCE_INFORMATION.equals(list.getRole()))
                this.sourceInformationInsertList = list;
            else if (ROLE_UPDATE_SOURCE_INFORMATION.equals(list.getRole()))
                this.sourceInformationUpdateList = list;
            else if (ROLE_DELETE_SOURCE_INFORMATION.equals(list.getRole()))
                this.sourceInformationDeleteList = list;
            else
                success = super.addChildFromXML(newChild);
        }
        else
            success = false;
        // True when the child was stored here or accepted by the parent, false otherwise.
        return success;
    }

    /**
     * Returns the stored list object itself, so changes made by the caller show up in the next
     * write.
     */
    public EOList getWorkItemDeleteList() {
        return this.workItemDeleteList;
    }

    public EOList getWorkItemInsertList() {
        return this.workItemInsertList;
    }

    public EOList getWorkItemUpdateList() {
        return this.workItemUpdateList;
    }

    public EOList getPMProjectDeleteList() {
        return this.pMProjectDeleteList;
    }

    public EOList getPMProjectInsertList() {
        return this.pMProjectInsertList;
    }

    public EOList getPMProjectUpdateList() {
        return this.pMProjectUpdateList;
    }
    
    public EOList getSourceInformationDeleteList() {
        return this.sourceInformationDeleteList;
    }

    public EOList getSourceInformationInsertList() {
        return this.sourceInformationInsertList;
    }

    public EOList getSourceInformationUpdateList() {
        return this.sourceInformationUpdateList;
    }

    /**
     * The null check runs only when assertions are enabled. The setter then changes the caller's
     * list by stamping this field's role on it, so the list reads back into the same field after a
     * write.
     */
    public void setWorkItemDeleteList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_DELETE_WORK_ITEM);
        this.workItemDeleteList = list;
    }

    public void setWorkItemInsertList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_INSERT_WORK_ITEM);
        this.workItemInsertList = list;
    }

    public void setWorkItemUpdateList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_UPDATE_WORK_ITEM);
        this.workItemUpdateList = list;
    }
    
    public void setPMProjectDeleteList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_DELETE_PMPROJECT);
        this.pMProjectDeleteList = list;
    }

    public void setPMProjectInsertList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_INSERT_PMPROJECT);
        this.pMProjectInsertList = list;
    }

    public void setPMProjectUpdateList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_UPDATE_PMPROJECT);
        this.pMProjectUpdateList = list;
    }
    
    public void setSourceInformationDeleteList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_DELETE_SOURCE_INFORMATION);
        this.sourceInformationDeleteList = list;
    }

    public void setSourceInformationInsertList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_INSERT_SOURCE_INFORMATION);
        this.sourceInformationInsertList = list;
    }

    public void setSourceInformationUpdateList(EOList list) {
        assert list != null : "EOList is null";
        list.setRole(ROLE_UPDATE_SOURCE_INFORMATION);
        this.sourceInformationUpdateList = list;
    }
    
}
