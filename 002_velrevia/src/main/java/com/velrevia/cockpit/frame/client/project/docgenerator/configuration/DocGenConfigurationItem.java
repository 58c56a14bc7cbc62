package com.velrevia.cockpit.frame.client.project.docgenerator.configuration;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Generic configuration item for the document generator which represents a
 * stored configuration parameter. This class can be used for as root item for
 * a part of the DocGenerator configuration tree or as a leaf item.
 */

public class DocGenConfigurationItem extends EOEncodableObject {

    private static final ILogger logger = Logger.getLogger(DocGenConfigurationItem.class);

    /** XML tag of the configuration item. */
    public static final String XML_NAME = "configItem"; //$NON-NLS-1$

    /** XML attribute name for the name of the configuration item */
    private static final String ATTR_ITEM_NAME = "name"; //$NON-NLS-1$

    /** XML attribute name for the value of the configuration item */
    private static final String ATTR_ITEM_DATA = "value"; //$NON-NLS-1$

    /** Name of the configuration item. */
    private String itemName = null;

    /** Value of the configuration item. */
    private String itemData = null;

    /**
     * List of children of the configuration item. For a leaf item the size is
     * zero.
     */
    private ArrayList children = new ArrayList();

    /**
     * Constructor. Only called if the encodable content of an XML file should
     * be read.
     * 
     * @param xmlContext
     *            XML context used to read the configuration data from the XML
     *            file.
     */
    public DocGenConfigurationItem(XMLContext xmlContext) {
        // Name and value stay null until the decoder calls setAttributeFromXML. Children arrive
        // through addChildFromXML.
        super(XML_NAME, xmlContext);
    }

    /**
     * Constructor of the DocGenerator configuration item. The item has no data
     * associated, it is a root of tree.
     * 
     * @param itemName
     *            Name of the configuration item
     */
    public DocGenConfigurationItem(String itemName) {
        // The value stays null until a setValue call, so hasData() is false for a new item.
        super(XML_NAME);
        this.itemName = itemName;
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(
            EncodableObjectBase.WriteContext writeContext)
            throws EXEncoderException {
        // The attribute names "name" and "value" must match those read in setAttributeFromXML, or
        // saved files no longer load back into the same tree.
        appendAttrToXML(writeContext, ATTR_ITEM_NAME, itemName);
        appendAttrToXML(writeContext, ATTR_ITEM_DATA, itemData);
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String,
     *      java.lang.String)
     */
    protected boolean setAttributeFromXML(String name, String value) {
        // Unknown attributes are reported back by returning false.
        if (name.equals(ATTR_ITEM_NAME)) {
            itemName = value;
            return true;
        } else if (name.equals(ATTR_ITEM_DATA)) {
            itemData = value;
            return true;
        } else {
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        if (children.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext,
     *      int)
     */
    protected void writeChildrenToXML(
            EncodableObjectBase.WriteContext writeContext, int depth)
            throws EXEncoderException {

        // write children
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            DocGenConfigurationItem child = (DocGenConfigurationItem) childIter
                    .next();
            // Each child is written one level deeper than its parent, so the XML nesting mirrors
            // the item tree.
            child.writeXMLBody(writeContext, depth + 1);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean success = false;

        // Only configItem children are accepted. They go through addChild, so an item already
        // contained, by equals(), is not added twice.
        if (XML_NAME.equals(newChild.getTag())) {
            addChild((DocGenConfigurationItem) newChild);
            success = true;
        }

        return success;
    }

    /**
     * Returns the name of the item.
     * 
     * @return Name of the item.
     */
    public String getName() {
        return this.itemName;
    }

    /**
     * Check if this configuration item has a value. Usually a leaf item has a
     * value.
     * 
     * @return TRUE, if this item has a value.
     */
    public boolean hasData() {
        if (itemData != null)
            return true;
        else
            return false;
    }

    /**
     * Returns the data of this item, asuming it is a leaf item.
     * 
     * @return User parameters stored as a string. NULL, if no parameters are
     *         set.
     */
    @Deprecated
    public String getData() {
        return itemData;
    }

    /**
     * Set the parameters to the specified value.
     * 
     * @param data
     *            Value to be set
     */
    @Deprecated
    public void setData(String data) {
        itemData = data;
    }

    /**
     * Returns the value of the configuration item as a boolean.
     * 
     * @return TRUE, if this item has an associated value and it is set to TRUE.
     */
    public boolean getBooleanValue() {

        // Boolean.valueOf is true only for "true" in any letter case. A null value or any other
        // text gives false.
        return Boolean.valueOf(itemData).booleanValue();
    }

    /**
     * Returns the value of the configuration item as a string. Return null, if
     * withour value
     * 
     * @return Valuesset to this item, if any.
     */
    public String getStringValue() {
        return itemData;
    }

    /**
     * Returns the value of the configuration item as number.
     * 
     * @return Value of the item as integer or 0 if not parsable.
     */
    public int getIntValue() {
        int result = 0;
        try {
            // parseInt also throws NumberFormatException for null, so a missing value gives 0. For
            // example, "12" gives 12 and "1.5" gives 0, logged at debug level.
            result = Integer.parseInt(this.itemData);
        } catch (NumberFormatException e) {
            logger.debug("Invalid format of number: " + this.itemData, e); //$NON-NLS-1$
        }
        return result;
    }

    /**
     * Returns the value of the configuration item as number.
     * 
     * @return Value of the item as double or 0 if not parsable.
     */
    public double getDoubleValue() {
        double result = 0;
        try {
            // For example, "2.5" gives 2.5 and "abc" gives 0.
            result = Double.parseDouble(this.itemData);
        } catch (NumberFormatException e) {
            // Nothing to do
        }
        return result;
    }

    /**
     * Sets the value of the item to the specified string.
     * 
     * @param value
     *            Value of the item as string.
     */
    public void setValue(String value) {
        this.itemData = value;
    }

    /**
     * Sets the value of the item to the specified boolean value.
     * 
     * @param value
     *            Value of the item as boolean.
     */
    public void setValue(boolean value) {
        // Stored as "true" or "false", which getBooleanValue reads back.
        this.itemData = Boolean.toString(value);
    }

    /**
     * Sets the value of the item to the specified number.
     * 
     * @param value
     *            Value of the item as integer.
     */
    public void setValue(int value) {
        this.itemData = Integer.toString(value);
    }

    /**
     * Sets the value of the item to the specified number.
     * 
     * @param value
     *            Value of the item as double.
     */
    public void setValue(double value) {
        // Double.toString always adds a fraction, e.g. 3 becomes "3.0", which getIntValue cannot
        // parse and reads as 0.
        this.itemData = Double.toString(value);
    }

    /**
     * Check if an item with the specified name is already contained in the
     * children of this item.
     * 
     * @param itemName
     *            Name of the item to looking for
     * @return TRUE, if a direct child of this item has the specified name
     */
    public boolean containsItem(String itemName) {
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            DocGenConfigurationItem item = (DocGenConfigurationItem) childIter
                    .next();
            // Only direct children are checked. itemName must not be null.
            if (itemName.equals(item.getName()))
                return true;
        }
        return false;
    }

    // ///////////////////////////////////////////////////
    // METHODS RELATED WITH CHILDREN ///////////////////
    // ///////////////////////////////////////////////////

    /**
     * Add the specified configuration item to the list of children of this
     * item.
     * 
     * @param item
     *            Configuration item to be added.
     * @return Returns TRUE, if the item was succssfully added. If already in
     *         the list of children the return value will be FALSE
     */
    public boolean addChild(DocGenConfigurationItem item) {
        // contains() compares with equals(), not by name, so two items with the same name can
        // coexist. getChild then logs an error and returns the first.
        if (!this.children.contains(item))
            return this.children.add(item);
        else
            return false;
    }

    /**
     * Removes the specified configuration item from the list of children of
     * this item.
     * 
     * @param item
     *            Configuration item to be removed.
     * @return Returns TRUE, if the item was successfully removed.
     */
    public boolean removeChild(DocGenConfigurationItem item) {
        // Removal also uses equals(). Only the first matching element is removed.
        if (this.children.contains(item))
            return this.children.remove(item);
        else
            return false;
    }

    /**
     * Remove all children items.
     */
    public void removeAllChildren() {
        // The list is replaced rather than cleared. Lists returned by getChildren and
        // getAllChildren are copies either way.
        children = new ArrayList();
    }

    /**
     * Returns the configuration item with the specified name.
     * 
     * @param childName
     *            Name of the children item to be looked for
     * @return Configuration item with the specified name or null if there is no
     *         such item
     */
    public DocGenConfigurationItem getChild(String childName) {
        List itemList = new ArrayList();
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            DocGenConfigurationItem item = (DocGenConfigurationItem) childIter
                    .next();
            // Children keep insertion order, so with duplicate names the earliest added item is
            // returned.
            if (childName.equals(item.getName())) {
                itemList.add(item);
            }
        }

        if (itemList.size() > 1)
            logger
                    .error("getChild() - multiple configuration items found, only the first one is returned"); //$NON-NLS-1$

        if (itemList.size() > 0)
            return (DocGenConfigurationItem) itemList.get(0);
        else
            return null;
    }

    /**
     * Returns the configuration item with the specified name and the specified
     * data.
     * 
     * @param childName
     *            Name of the children item to be looked for
     * @param childData
     *            Data of the children item to be looked for
     * @return Configuration item with the specified name and data or null if
     *         there is no such item
     */
    public DocGenConfigurationItem getChild(String childName, String childData) {
        List itemList = new ArrayList();
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            DocGenConfigurationItem item = (DocGenConfigurationItem) childIter
                    .next();
            // childData must not be null. Items whose value is null never match.
            if (childName.equals(item.getName())
                    && childData.equals(item.getStringValue())) {
                itemList.add(item);
            }
        }

        if (itemList.size() > 1)
            logger
                    .error("getChild() - multiple configuration items found, only the first one is returned"); //$NON-NLS-1$

        if (itemList.size() > 0)
            return (DocGenConfigurationItem) itemList.get(0);
        else
            return null;
    }

    /**
     * Returns list of configuration items with the specified name.
     * 
     * @param childName
     *            Name of the children item to be looked for
     * @return List of child items with the specified name or an empty list.
     */
    public List getChildren(String childName) {
        // Returns a fresh list. Changing it does not change this item, so callers may remove
        // children while iterating it.
        List itemList = new ArrayList();
        Iterator childIter = children.iterator();
        while (childIter.hasNext()) {
            DocGenConfigurationItem item = (DocGenConfigurationItem) childIter
                    .next();
            if (childName.equals(item.getName())) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    /**
     * Returns list with all children configuration items.
     * 
     * @return List of all child items. The list ist not connected with the
     *         internal list of items.
     */
    public List getAllChildren() {
        return new ArrayList(children);
    }
}
