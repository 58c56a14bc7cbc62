/*
 * Groups the module data changes for one data type into three lists, added, modified and removed,
 * and encodes them as XML. The data type ID is written as an XML attribute, and each list as a
 * child element told apart by its role. On reading, any child tagged List is accepted, and its
 * role picks which field it replaces. The setters overwrite the role of the lists passed in, so
 * those lists are written out under the right group name.
 */
package com.velrevia.cockpit.modulelib2.shared.messages;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/** container of MduleData  to contain different groups of data
 *
 */
public class EOModuleModificationContainer extends EOEncodableObject {
    public static final String XML_NAME = "modulelib.moduledatacontainer";
    
    private static final String ATTR_TAG_DATA_TYPE_UID = "data_type_uid";

    private static final String ROLE_ADDED_ITEMS = "addeditems";
    private static final String ROLE_MODIFIED_ITEMS = "modifieditems";
    private static final String ROLE_REMOVED_ITEMS = "removeditems";
    
    /**
     * Written as the data_type_uid attribute; stays null until it is set or read from XML.
     */
    String dataTypeUID;
    
    /**
     * The role of each list is the only thing that separates the three groups in the XML, so it
     * must match the role constants checked on reading.
     */
    EOList<EOModuleData> addedItems = new EOList<EOModuleData>(ROLE_ADDED_ITEMS);
    EOList<EOModuleData> modifiedItems = new EOList<EOModuleData>(ROLE_MODIFIED_ITEMS);
    EOList<EOModuleData> removedItems = new EOList<EOModuleData>(ROLE_REMOVED_ITEMS);

    public EOModuleModificationContainer() {
        super(XML_NAME);
    }

    public EOModuleModificationContainer(final XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }
    
    @Override
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException{
        appendAttrToXML(writeContext, ATTR_TAG_DATA_TYPE_UID, dataTypeUID);
    }

    
    @Override
    protected boolean setAttributeFromXML(final String name, final String value) {
        if(name.equals(ATTR_TAG_DATA_TYPE_UID)){
            dataTypeUID = value;
            return true;
        }
        else{
            return false;
        }

    }
    
    @Override
    protected boolean hasChildren() {
        // True as soon as at least one of the three lists has entries.
        return !(addedItems.isEmpty() && modifiedItems.isEmpty() && removedItems.isEmpty());
    }
    
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, final int depth) throws EXEncoderException {
        // Written in the order added, modified, removed; reading matches lists by role, not by
        // position.
        addedItems.writeXMLBody(writeContext, depth);
        modifiedItems.writeXMLBody(writeContext, depth);
        removedItems.writeXMLBody(writeContext, depth);
	}


    @Override
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        // Matches on the tag alone, so any decoded list is taken; the raw cast assumes its
        // elements are module data.
        if("List".equals(newChild.getTag())) {
            final EOList list = (EOList)newChild;
            if(ROLE_ADDED_ITEMS.equals(list.getRole())) {
                addedItems =list;
            }
            else if(ROLE_MODIFIED_ITEMS.equals(list.getRole())) {
                modifiedItems =list;
            }
            else if(ROLE_REMOVED_ITEMS.equals(list.getRole())) {
                removedItems =list;
            }
            
            // A List child with none of the three roles still returns true, so it is consumed
            // without being stored.
            return true;
        }
        
        return false;
    }

    public String getDataTypeUID() {
        return dataTypeUID;
    }

    public void setDataTypeUID(final String string) {
        this.dataTypeUID = string;
    }

    /**
     * The getters return the live lists, so adding to them changes what is encoded.
     */
    public EOList<EOModuleData> getAddedItems() {
        return addedItems;
    }

    public EOList<EOModuleData> getModifiedItems() {
        return modifiedItems;
    }

    public EOList<EOModuleData> getRemovedItems() {
        return removedItems;
    }

	public void setAddedItems(final EOList<EOModuleData> moduleDataList) {
        assert moduleDataList != null;
        // The role is overwritten so the list is encoded as the added group whatever role it had;
        // the caller's list object is changed and then shared with this container.
        moduleDataList.setRole(ROLE_ADDED_ITEMS);
        this.addedItems = moduleDataList;
	}

	public void setModifiedItems(final EOList<EOModuleData> moduleDataList) {
        assert moduleDataList != null;
        // Same as setAddedItems, but stamps the modified-items role.
        moduleDataList.setRole(ROLE_MODIFIED_ITEMS);
        this.modifiedItems = moduleDataList;
	}

	public void setRemovedItems(final EOList<EOModuleData> moduleDataList) {
        assert moduleDataList != null;
        // Same again for the removed-items role.
        moduleDataList.setRole(ROLE_REMOVED_ITEMS);
        this.removedItems = moduleDataList;
	}


}
