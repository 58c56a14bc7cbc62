/*
 * Base class for one item of module data: it holds an identity made of a project UID and an item
 * UID, with a hash derived from them, plus four administrative attributes keyed by role,
 * modification and commit counters, a category and user-defined custom attributes. Data comes in
 * from an EOModuleData through fillWithEncodableObject and goes back out through
 * createEncodableObject, while copy and copyDataFrom duplicate the state between instances. Custom
 * attributes can only be decoded with the project's user-defined attribute type manager. If no
 * manager exists at load time, the encoded values wait in tempCustomAttributes until setProjectUID
 * finds one. Subclasses supply the type description and may override calculated attributes, status
 * and icon decoration.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.general.ICategoryOwner;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoryIconProvider;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationNEW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.IDataTypeWithFile;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.shared.message.IncompatibleDataTypeException;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.viewers.ICachedItem;
import com.velrevia.lib.eclipse.resources.DecoratedImage;
import com.velrevia.lib.eclipse.resources.DecoratedImageCache;
import com.velrevia.lib.graphics.Alignment;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.resources.ImageIconResource;
import de.welreren.lib.xml.encoding.EOEncodableObject;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IActionFilter;

/**
 * Equality and hashing rest on project UID plus UID only, and the identity must not change once
 * hashCode has been called. As an IActionFilter it answers only the history/show test.
 */
public abstract class AbstractModuleData implements IModuleData, IActionFilter, ICategoryOwner, ICachedItem {
    /**
     * Used only to warn when a custom attribute value cannot be encoded.
     */
    private static final ILogger logger = Logger.getLogger(AbstractModuleData.class);

    // stored by application:
    private boolean isHistoricItem = false;

    /**
     * Both counters are only carried over by fill, copy and copyDataFrom and written out by
     * createEncodableObject; nothing here increments them.
     */
    private int modificationCount = 0;
    private int commitCount = 0;
    /**
     * May be null; getIconID and createEncodableObject both handle a missing category.
     */
    private ObjectTypeCategoryID categoryID;

    // IDs of administrative module data atributes.
    public final static String ROLE_MODIFICATION_DATE = "abstractmoduledata_modificationDate"; //$NON-NLS-1$
    public final static String ROLE_CREATION_DATE = "abstractmoduledata_creationDate"; //$NON-NLS-1$
    public final static String ROLE_CREATOR = "abstractmoduledata_creator"; //$NON-NLS-1$
    public final static String ROLE_MODIFIER = "abstractmoduledata_modifier"; //$NON-NLS-1$
    /**
     * Fixed-size list from Arrays.asList, so add or remove throws UnsupportedOperationException;
     * it names the same four roles the constructor creates.
     */
    public static final Collection<String> ADMINISTRATIVE_MODULE_DATA_ATTRIBUTES = Arrays.asList(ROLE_CREATION_DATE, ROLE_CREATOR, ROLE_MODIFICATION_DATE, ROLE_MODIFIER);


    // names of aministrative atributes
    public static final String MDATE_NAME_KEY = "AbstractModuleData.MDATE_NAME";
    public static final String CDATE_NAME_KEY = "AbstractModuleData.CDATE_NAME";
    public static final String CREATOR_NAME_KEY = "AbstractModuleData.CREATOR_NAME";
    public static final String MODIFIER_NAME_KEY = "AbstractModuleData.MODIFIER_NAME";
    public static final String MODCOUNT_NAME_KEY = "AbstractModuleData.MODCOUNT_NAME";

    /**
     * Resolved once, when the class loads, from the keys above; MODCOUNT_NAME has no matching role
     * in moduleAttributes.
     */
    public static final String MDATE_NAME = Messages.getString(MDATE_NAME_KEY);
    public static final String CDATE_NAME = Messages.getString(CDATE_NAME_KEY);
    public static final String CREATOR_NAME = Messages.getString(CREATOR_NAME_KEY);
    public static final String MODIFIER_NAME = Messages.getString(MODIFIER_NAME_KEY);
    public static final String MODCOUNT_NAME = Messages.getString(MODCOUNT_NAME_KEY);

    // Data atributes:
    protected Map<String, IModuleDataAttribute> moduleAttributes = new HashMap<String, IModuleDataAttribute>();

    /**
     * True when customAttributes reflects the encoded values; false while they are still pending
     * in tempCustomAttributes for lack of a manager.
     */
    boolean customPropertiesFilled = true;
    /**
     * Stays null until fillWithEncodableObject runs without a manager, which then stores a
     * non-null list, possibly empty.
     */
    private List<EOAttribute> tempCustomAttributes;
    /**
     * Keyed by attribute type, so each type holds at most one value per item.
     */
    private Map<IAttributeType, CustomModuleAttribute> customAttributes = new HashMap<IAttributeType, CustomModuleAttribute>();

    private String projectUID;
    private String uid;
    /**
     * Derived in setModuleDataIdentityAttributes from uid and projectUID, and 0 while the project
     * UID is null.
     */
    private int hashcode;
    /**
     * Latched by hashCode(); from then on the identity asserts refuse any change to project UID or
     * UID.
     */
    private boolean hashcodeUsed = false;

    /**
     * Filled lazily by getTypeDescription from the subclass hook.
     */
    private IModuleDataTypeDescription typeDescription;

    /**
     * Property name and value pair for which testAttribute can return true.
     */
    public static final String ACTION_FILTER_ATTRIBUTE_HISTORY = "history"; //$NON-NLS-1$
    public static final String ACTION_FILTER_VALUE_SHOW = "show"; //$NON-NLS-1$

    /**
     * Every new instance gets a fresh random UID and no project UID, so its hash stays 0 until a
     * project is set.
     */
    public AbstractModuleData() {
        // initialize mandatory variables

        setModuleDataIdentityAttributes(null, UUIDGenerator.getUniqueID());

        // Only roles present in this map are read by fillWithEncodableObject or replaced by
        // setAttributes, so these four puts define the roles that survive a round trip.
        moduleAttributes.put(ROLE_MODIFICATION_DATE, new ModuleDataAttributeTimestamp());
        moduleAttributes.put(ROLE_CREATION_DATE, new ModuleDataAttributeTimestamp());
        moduleAttributes.put(ROLE_MODIFIER, new ModuleDataAttributeUser());
        moduleAttributes.put(ROLE_CREATOR, new ModuleDataAttributeUser());
    }

    public AbstractModuleData(EOModuleData eo) {
        // Runs the default constructor first so the role map exists before the encoded values are
        // written into it.
        this();
        assert (eo != null);
        fillWithEncodableObject(eo);
    }

    /**
     * Example: uid "a" (hash 97) and projectUID "p" (hash 112) give 97 + 31 * 112 = 3569. Integer
     * overflow simply wraps.
     */
    private void setModuleDataIdentityAttributes(String newProjectUID, String newUID) {
        assert (newUID != null);
        // The equals calls here rely on projectUID being non-null; hashCode asserts that before it
        // sets hashcodeUsed.
        assert (!hashcodeUsed || (projectUID.equals(newProjectUID) && uid.equals(newUID)));

        projectUID = newProjectUID;
        uid = newUID;

        // The uid is asserted non-null, so under assertions only a missing project UID leads to
        // the zero hash.
        if (projectUID == null || uid == null) {
            hashcode = 0;
        } else {
            hashcode = uid.hashCode() + (31 * projectUID.hashCode());
        }

    }

    // methods for copying data, creation of id and such

    public void fillWithEncodableObject(EOModuleData eo) {
        assert (eo != null);

        // Marked pending before anything else; it returns to true only if a manager is found below
        // and fillCustomAttributes completes.
        customPropertiesFilled = false;

        // Subject to the identity assertion, so refilling an already hashed item with another
        // identity fails under assertions.
        setModuleDataIdentityAttributes(eo.getProjectUID(), eo.getUID());

        // Raw map whose keys and values must be Strings or the casts below throw
        // ClassCastException. Keys that match no existing role are skipped.
        final Map newAttributes = eo.getAttributes();
        Iterator iterator = newAttributes.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            String key = (String) entry.getKey();
            String value = (String) entry.getValue();

            IModuleDataAttribute attribute = moduleAttributes.get(key);
            if (attribute != null) {
                // Updates the stored attribute object in place; copies handed out earlier by
                // getAttributes are separate objects and keep their old values.
                attribute.setValueViaUniqueStringRepresentation(value);
            }
        }

        modificationCount = eo.getModCount();
        commitCount = eo.getCommitCount();

        isHistoricItem = eo.isHistoricItem();

        // Resolved from the encoded category, possibly null as the encoded object holds it.
        categoryID = ObjectTypeCategoryID.getObjectTypeCategoryID(eo.getCategoryID());

        // With a manager available, custom attributes are decoded at once; fillCustomAttributes
        // asserts a non-null list, so the encoded list is expected to be present here.
        IModuleProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(eo.getProjectUID());
        if (projectAgent != null && projectAgent.getModuleUserDefinedAttributeTypesManager() != null) {
            // fill with custom attributes
            IModuleUserDefinedAttributeTypesManager manager = projectAgent.getModuleUserDefinedAttributeTypesManager();

            List ca = eo.getCustomAttributes();
            fillCustomAttributes(manager, ca);
        } else {
            // store attribute values as EO to init later
            if (eo.getCustomAttributes() != null && !eo.getCustomAttributes().isEmpty()) {
                // Entries already in customAttributes are not cleared here; later decoding adds to
                // or overwrites them per type.
                tempCustomAttributes = eo.getCustomAttributes();
            } else {
                // Stores an empty list rather than null so a later fill from setProjectUID or
                // copy(String) always gets a list.
                tempCustomAttributes = Collections.emptyList();
            }
        }
    }

    /**
     * For each encoded attribute it finds the matching user-defined type for this data type,
     * decodes the value and keeps it only if it passes validation. Values whose type is unknown,
     * fails validation, or throws on decoding are dropped without notice. tempCustomAttributes is
     * left as it is.
     */
    private void fillCustomAttributes(IModuleUserDefinedAttributeTypesManager manager, List<EOAttribute> eoAttributes) {
        assert (manager != null) : "manager must not be null";
        assert (eoAttributes != null) : "ca must not be null";

        for (EOAttribute eoAttribute : eoAttributes) {

            EOAttributeTypeID eoAttributeTypeID = eoAttribute.getAttributeTypeUID();
            IAttributeTypeID attributeTypeID = AttributeTypeID.getAttributeTypeID(eoAttributeTypeID);
            String humanReadableAttributeTypeID = eoAttributeTypeID.getHumanreadableID();

            // Queried once per encoded attribute; the result depends only on the item's data type
            // ID, not on the attribute.
            Collection<IAttributeType> supportedAttributeTypes = manager.getAllUserDefinedAttributeTypes(getModuleDataTypeDescriptionForFrame().getCockpitDataTypeID());

            IAttributeType attributeType = null;
            for (IAttributeType supportedType : supportedAttributeTypes) {
                // Matches by type UID or by human-readable ID, so a type recreated with a new UID
                // but the same readable ID still matches; the first match wins.
                if (supportedType.getAttributeTypeID().getUID().equals(attributeTypeID.getUID()) || supportedType.getHumanReadableID().equals(humanReadableAttributeTypeID)) {
                    attributeType = supportedType;
                    break;
                }
            }

            if (attributeType != null) {
                try {
                    Object attributeValue = attributeType.getDataType().getEOAsValue(eoAttribute.getValueAsEO());
                    // File-backed types accept a FileID without the range check; any other value
                    // must be supported within the type's value range.
                    if ((attributeType.getDataType() instanceof IDataTypeWithFile && attributeValue instanceof FileID) || attributeType.getDataType().supportsValue(attributeValue, attributeType.getValueRange())) {
                        customAttributes.put(attributeType, new CustomModuleAttribute(attributeType.getAttributeTypeID(), attributeValue));
                    } else if (attributeType.getDataType() instanceof DataTypeEnumerationNEW) {
                        // An enumeration value outside the range gets one chance to be mapped; a
                        // null mapping drops it.
                        Object newAttributeValue = ((DataTypeEnumerationNEW) attributeType.getDataType()).mapValue(attributeValue, attributeType.getValueRange());
                        if (newAttributeValue != null) {
                            customAttributes.put(attributeType, new CustomModuleAttribute(attributeType.getAttributeTypeID(), newAttributeValue));
                        }
                    }
                } catch (ExInvalidDataType exception) {
                    // ignore value
                } catch (ClassCastException e) {
                    // ignore value
                }
            }
        }
        // Set even when some values were dropped, since the pending list has now been processed.
        customPropertiesFilled = true;
    }

    @Override
    public IModuleData copy(boolean includeUid) {

        // The new instance comes from the type description and carries a fresh UID from the
        // constructor; it is replaced below only when includeUid is set.
        AbstractModuleData newObject = (AbstractModuleData) getTypeDescription().getNewInstance();

        newObject.setCategoryID(getCategoryID());
        // getAttributes hands over copies of the values, and setAttributes keeps only roles the
        // new instance already defines.
        newObject.setAttributes(getAttributes());
        // Resolved custom values are deep-copied through each data type's getCopy.
        newObject.setCustomAttributes(copyCustomAttributes());
        if (!customPropertiesFilled) {
            if (tempCustomAttributes != null) {
                // The pending encoded list is copied into a new list whose elements are shared, so
                // the copy can resolve it later on its own.
                newObject.tempCustomAttributes = new ArrayList<EOAttribute>(tempCustomAttributes);
                newObject.customPropertiesFilled = false;
            }
        }

        if (includeUid) {
            newObject.setUid(getUID());
        }
        // Set after the custom attributes and pending list are in place, so setProjectUID can
        // resolve the pending values in the copy when the project's manager exists. The historic
        // flag is not carried over and stays false.
        newObject.setProjectUID(getProjectUID());
        newObject.setModificationCount(this.getModificationCount());
        newObject.setCommitCount(getCommitCount());

        return newObject;
    }

    @Override
    public IModuleData copy(String newProjectUID) {

        AbstractModuleData newObject = (AbstractModuleData) getTypeDescription().getNewInstance();
        // The copy takes the target project's identity with its own fresh UID. Counters and
        // historic flag keep their defaults.
        newObject.setProjectUID(newProjectUID);

        newObject.setCategoryID(getCategoryID());
        newObject.setAttributes(getAttributes());
        // The target project agent is dereferenced directly, so it must exist; the manager is
        // asserted non-null inside fillCustomAttributes.
        IModuleProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(newProjectUID);
        IModuleUserDefinedAttributeTypesManager manager = projectAgent.getModuleUserDefinedAttributeTypesManager();
        if (!customPropertiesFilled) {
            // Pending values are decoded against the target project's types; resolved ones are
            // re-encoded first so they are matched the same way, and values the target project
            // cannot accept are dropped.
            newObject.fillCustomAttributes(manager, tempCustomAttributes);
        } else {
            newObject.fillCustomAttributes(manager, createEncodableCustomAttributes());
        }

        return newObject;
    }

    @Override
    public void copyDataFrom(AbstractModuleData moduleData, boolean includeUid) throws IncompatibleDataTypeException {

        // Only items of the same type ID can be copied into one another; otherwise
        // IncompatibleDataTypeException is thrown before any state changes.
        if (!moduleData.getTypeID().equals(getTypeID())) {
            throw new IncompatibleDataTypeException(moduleData.getTypeID(), getTypeID());
        }

        if (includeUid) {
            // Without includeUid this item keeps its own identity and only its data changes.
            setModuleDataIdentityAttributes(moduleData.getProjectUID(), moduleData.getUID());
        }

        isHistoricItem = moduleData.isHistoricItem();

        modificationCount = moduleData.getModificationCount();
        commitCount = moduleData.getCommitCount();
        categoryID = moduleData.getCategoryID();

        // The role map is replaced by copies of the source's attributes, so the key set now
        // follows the source.
        moduleAttributes = new HashMap<String, IModuleDataAttribute>(moduleData.getAttributes());
        // Only the source's resolved custom attributes are taken; its pending list and this item's
        // pending state are left as they are.
        setCustomAttributes(moduleData.copyCustomAttributes());
    }

    public String getIconID() {

        // Example: category "c" and status "s" give "c-s"; no category gives "s"; a null status
        // gives "c"; both missing give null. With the default status, category "c" yields
        // "c-MD_STATUS_DEFAULT".
        String categoryIDAsString = categoryID == null ? null : categoryID.getUID();
        String statusID = getStatus();
        return categoryIDAsString == null ? statusID : statusID == null ? categoryIDAsString : categoryIDAsString + '-' + statusID;

    }

    // misc methods
    @Override
    public boolean equals(Object toCompare) {
        // Any two AbstractModuleData subclasses with the same identity compare equal, whatever
        // their types or attribute contents.
        if (toCompare == null || (!(toCompare instanceof AbstractModuleData))) {
            return false;
        }
        AbstractModuleData abstractModuleDataToCompare = (AbstractModuleData) toCompare;

        assert (uid != null);
        // The cached hash acts as a cheap first filter; project UIDs then match when both are null
        // or equal, and UIDs must be equal.
        if (hashcode == abstractModuleDataToCompare.hashcode && (projectUID == abstractModuleDataToCompare.projectUID || (projectUID != null && projectUID.equals(abstractModuleDataToCompare.projectUID))) && uid.equals(abstractModuleDataToCompare.uid)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Latching the flag lets later identity changes trip the assertion, keeping hash-based
        // collections consistent. Without assertions an item with no project returns 0.
        assert (projectUID != null);
        hashcodeUsed = true;
        return hashcode;
    }

    @Override
    public boolean mergingHasEffect(IModuleData moduleDataToMerge) {
        Timestamp lastModificationThis;
        Timestamp lastModificationOtherOne;

        lastModificationThis = this.getModificationTime().getValueAsTimeStamp();
        lastModificationOtherOne = moduleDataToMerge.getModificationTime().getValueAsTimeStamp();

        // True when this item is older than or equal in modification time to the other; with equal
        // times merging is still reported as having an effect.
        return !lastModificationThis.after(lastModificationOtherOne);
    }

    /*
     * Merges this ModuleData with the given ModuleData such that the best
     * resulting object is returned.
     */
    @Override
    public IModuleData merge(IModuleData moduleDataToMerge) {

        Timestamp lastModificationThis;
        Timestamp lastModificationOtherOne;
        IModuleData toReturn;

        lastModificationThis = this.getModificationTime().getValueAsTimeStamp();
        lastModificationOtherOne = moduleDataToMerge.getModificationTime().getValueAsTimeStamp();

        // Only a strictly newer local item wins; on a tie the other item is copied, matching
        // mergingHasEffect. Either way a full copy including the UID is returned and neither input
        // is changed.
        if (lastModificationThis.after(lastModificationOtherOne)) {
            toReturn = this.copy(true); // this is newer, but still, it's the problem of the data type to merge!
        } else {
            toReturn = moduleDataToMerge.copy(true); //other is newer, and still, the data type will probably do the merge
        }

        return toReturn;
    }

    @Override
    public EOModuleData createEncodableObject() {
        EOModuleData eo = new EOModuleData();
        eo.setUID(getUID());
        eo.setTypeID(getTypeID());
        eo.setProjectUID(getProjectUID());
        eo.setModCount(getModificationCount());
        eo.setCommitCount(getCommitCount());
        // A missing category is written as null.
        eo.setCategoryID(getCategoryID() != null ? getCategoryID().createEncodableObject() : null);

        // Raw map of role to string representation, the form fillWithEncodableObject casts back to
        // Strings.
        Map stringConvertedModuleAttributes = new HashMap();

        Iterator iterator = moduleAttributes.keySet().iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            IModuleDataAttribute value = moduleAttributes.get(key);
            String valueAsString = value.getUniqueStringRepresentation();

            // Roles with no string representation are omitted, so after a refill those roles keep
            // the constructor's empty values.
            if (valueAsString != null) {
                stringConvertedModuleAttributes.put(key, valueAsString);
            }
        }

        eo.setAttributes(stringConvertedModuleAttributes);

        // store custom attributes
        eo.setCustomAttributes(createEncodableCustomAttributes());
        return eo;
    }

    /**
     * Encodes each resolved custom value through its data type and range; values that fail are
     * logged and skipped.
     */
    private List<EOAttribute> createEncodableCustomAttributes() {
        List<EOAttribute> convertedCustomAttributes = new ArrayList<EOAttribute>();
        for (Map.Entry<IAttributeType, CustomModuleAttribute> entry : customAttributes.entrySet()) {
            IAttributeType attributeType = entry.getKey();
            IAttributeTypeID attributeTypeID = attributeType.getAttributeTypeID();
            Object attributeValue = entry.getValue().getAttributeValue();

            try {
                IValueRange valueRange = attributeType.getValueRange();
                EOEncodableObject eoValue = attributeType.getDataType().getValueAsEO(attributeValue, valueRange);
                EOAttribute eoAttribute = new EOAttribute();
                // Both the UID and the readable ID are written so fillCustomAttributes can match
                // the type by either one.
                EOAttributeTypeID eoAttributeTypeID = new EOAttributeTypeID(attributeTypeID.getUID(), attributeType.getHumanReadableID());
                eoAttribute.setAttributeTypeID(eoAttributeTypeID);
                eoAttribute.setValueAsEO(eoValue);
                convertedCustomAttributes.add(eoAttribute);
            } catch (ExInvalidDataType e) {
                logger.warn(e);
            }
        }
        return convertedCustomAttributes;
    }

    @Override
    public boolean isIsomorphic(IModuleData item) {
        // to change, if necessary
        return false;
    }

    @Override
    public IModuleDataAttribute getAttribute(String role) {

        // Calculated roles are never read from the map; others return the stored object itself,
        // not a copy, so callers can change this item's state through it.
        if (!getTypeDescription().isCalculatedAttribute(role)) {
            return moduleAttributes.get(role);
        } else {
            return getCalculatedAttribute(role);
        }

    }

    protected IModuleDataAttribute getCalculatedAttribute(String role) {
        // Hook for calculated roles; null unless a subclass overrides it.
        return null;
    }

    @Override
    public Map<String, IModuleDataAttribute> getAttributes() {

        // Sized at twice the entry count with load factor 0.6: four attributes give capacity 8 and
        // threshold 4, so filling needs no resize.
        HashMap<String, IModuleDataAttribute> attributeMap = new HashMap<String, IModuleDataAttribute>(moduleAttributes.size() * 2, 0.6f);
        for (Map.Entry<String, IModuleDataAttribute> entry : moduleAttributes.entrySet()) {
            // Each value is copied, so changes to the returned map or its attributes do not reach
            // this item.
            attributeMap.put(entry.getKey(), entry.getValue().copy());
        }

        return attributeMap;
    }

    /**
     * Roles this item does not already define are ignored; given objects are stored as they are,
     * without copying.
     */
    public void setAttributes(Map<String, IModuleDataAttribute> attributeMap) {
        assert (attributeMap != null);

        for (Map.Entry<String, IModuleDataAttribute> entry : attributeMap.entrySet()) {
            String key = entry.getKey();
            IModuleDataAttribute attribute = entry.getValue();
            if (moduleAttributes.containsKey(key)) {
                moduleAttributes.put(key, attribute);
            }
        }
    }

    /**
     * Walks only this item's roles; roles found only in the other item are ignored, and a role
     * missing there counts as unequal unless equals(null) is true. The order follows HashMap
     * iteration and is not fixed.
     */
    public String[] getListOfUnequalAttributes(AbstractModuleData toCompare) {
        assert (toCompare != null);

        // The other side's values are copies, so the comparison depends on the attribute classes
        // comparing by value.
        Map moduleAttributesToCompare = toCompare.getAttributes();
        Iterator keyIterator = moduleAttributes.keySet().iterator();
        ArrayList unequalAttributesList = new ArrayList();

        while (keyIterator.hasNext()) {

            String key = (String) keyIterator.next();
            if (!(moduleAttributes.get(key)).equals(moduleAttributesToCompare.get(key))) {
                unequalAttributesList.add(key);
            }
        }

        String[] result = new String[unequalAttributesList.size()];

        for (int c = 0; c < unequalAttributesList.size(); c++) {
            result[c] = (String) (unequalAttributesList.get(c));
        }

        return result;
    }

    @Override
    public ModuleDataAttributeTimestamp getCreationTime() {
        // The casts assume the constructor's attribute classes; replacing a role through
        // setAttributes with another type makes these getters throw ClassCastException.
        return (ModuleDataAttributeTimestamp) moduleAttributes.get(ROLE_CREATION_DATE);
    }

    @Override
    public ModuleDataAttributeTimestamp getModificationTime() {
        return (ModuleDataAttributeTimestamp) moduleAttributes.get(ROLE_MODIFICATION_DATE);
    }

    @Override
    public ModuleDataAttributeUser getCreator() {
        return (ModuleDataAttributeUser) moduleAttributes.get(ROLE_CREATOR);
    }

    @Override
    public ModuleDataAttributeUser getModifier() {
        return (ModuleDataAttributeUser) moduleAttributes.get(ROLE_MODIFIER);
    }

    @Override
    public int getModificationCount() {
        return modificationCount;
    }

    @Override
    public void setModificationCount(int modificationCount) {
        this.modificationCount = modificationCount;
    }

    @Override
    public ObjectTypeCategoryID getCategoryID() {
        return categoryID;
    }

    @Override
    public void setCategoryID(ObjectTypeCategoryID categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public int getCommitCount() {
        return commitCount;
    }

    @Override
    public void setCommitCount(int commitCount) {
        this.commitCount = commitCount;
    }

    @Override
    public String getProjectUID() {
        return projectUID;
    }

    @Override
    public String getUID() {
        return uid;
    }

    /**
     * @category Change of ModuleData identity methods
     */
    @Override
    public void setProjectUID(String newProjectUID) {
        // Keeps the UID and recomputes the hash; this falls under the same identity assertion.
        setModuleDataIdentityAttributes(newProjectUID, this.uid);

        // Looks up the project just assigned; this is the deferred path that resolves custom
        // values loaded while no manager was available.
        IModuleProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
        if (!customPropertiesFilled && (projectAgent != null && projectAgent.getModuleUserDefinedAttributeTypesManager() != null)) {
            IModuleUserDefinedAttributeTypesManager manager = projectAgent.getModuleUserDefinedAttributeTypesManager();
            fillCustomAttributes(manager, tempCustomAttributes);
        }

    }

    /**
     * @category Change of ModuleData identity methods
     */
    @Override
    public void setUid(String newUID) {
        // Keeps the project UID and recomputes the hash under the same identity assertion.
        setModuleDataIdentityAttributes(projectUID, newUID);
    }

    @Override
    public boolean isHistoricItem() {
        return isHistoricItem;
    }

    @Override
    public Collection<CustomModuleAttribute> getCustomAttributes() {
        // Live view of the map's values: it reflects later changes, and removing from it removes
        // entries.
        return this.customAttributes.values();
    }

    private Map<IAttributeType, CustomModuleAttribute> copyCustomAttributes() {
        Map<IAttributeType, CustomModuleAttribute> newAttributes = new HashMap<IAttributeType, CustomModuleAttribute>(customAttributes.size() * 2, 0.6f);
        for (Map.Entry<IAttributeType, CustomModuleAttribute> entry : customAttributes.entrySet()) {
            // Values are duplicated through each data type's getCopy and the value range; the
            // attribute type keys are shared.
            Object newValue = entry.getKey().getDataType().getCopy(entry.getValue().getAttributeValue(), entry.getKey().getValueRange());
            newAttributes.put(entry.getKey(), new CustomModuleAttribute(entry.getKey().getAttributeTypeID(), newValue));
        }
        return newAttributes;
    }

    public void setCustomAttributes(Map<IAttributeType, CustomModuleAttribute> customAttributes) {
        // Stored by reference; copy and copyDataFrom pass a fresh map from copyCustomAttributes.
        this.customAttributes = customAttributes;
    }

    @Override
    public IAttribute getCustomAttribute(IAttributeType attributeType) {
        return customAttributes.get(attributeType);
    }

    @Override
    public void setCustomAttribute(IAttributeType type, CustomModuleAttribute attribute) {
        // Replaces any value already held for the same type.
        customAttributes.put(type, attribute);
    }

    @Override
    public String getTypeID() {
        return getTypeDescription().getTypeID();
    }

    @Override
    public final IModuleDataTypeDescription getTypeDescription() {
        // The subclass hook runs on the first call; if it returns null it is called again on each
        // later call.
        if (typeDescription == null) {
            typeDescription = getTypeDescription_internal();
        }
        return typeDescription;
    }

    /**
     * Supplies the description that drives type ID, new instances, calculated roles and the
     * default icon.
     */
    protected abstract IModuleDataTypeDescription getTypeDescription_internal();

    @Override
    public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame() {
        return getTypeDescription().getModuleDataTypeDescriptionForFrame();
    }

    @Override
    public String getStatus() {
        // Default status, used in getIconID; subclasses may return another, or null.
        return "MD_STATUS_DEFAULT"; //$NON-NLS-1$
    }

    @Override
    public IIconResource getStatusDependentIcon() {

        // Without a decorator, the category icon for this project and category is preferred and
        // the type icon is the fallback.
        IIconResource statusSpecificIcon = getStatusDependentIconDecorator();
        if (statusSpecificIcon == null) {

            IIconResource categoryIconResource = ObjectTypeCategoryIconProvider.getDefault().getObjectTypeCategoryIconResource(projectUID, categoryID);
            if (categoryIconResource != null) {
                return categoryIconResource;
            }

            return getTypeDescription().getTypeIcon();

        } else {

            // With a decorator, a decorated category icon is preferred; otherwise the decorator is
            // overlaid on the type icon with the given alignment.
            IIconResource statusDecoratedCategoryIconResource = ObjectTypeCategoryIconProvider.getDefault().getDecoratedObjectTypeCategoryIconResource(projectUID, categoryID, statusSpecificIcon);
            if (statusDecoratedCategoryIconResource != null) {
                return statusDecoratedCategoryIconResource;
            }

            // Display.getCurrent() is null off the SWT UI thread, so this branch is meant to run
            // on that thread. The composite image is taken from DecoratedImageCache.
            return new ImageIconResource("Status Decorated Type Icon", DecoratedImageCache.getImage(Display.getCurrent(), new DecoratedImage(getTypeDescription().getTypeIcon().getImage(), statusSpecificIcon.getImage(), new Alignment(4, 32)))); //$NON-NLS-1$
        }

    }

    protected IIconResource getStatusDependentIconDecorator() {
        // Hook for a status overlay; the default null selects the plain icon path.
        return null;
    }

    @Override
    public IIconResource getAttributeIcon(String attributeID) {
        // No per-attribute icons by default.
        return null;
    }

    @Override
    public IModuleData getModuleData() {
        return this;
    }

    @Override
    public String getDisplayRepresentation(Locale locale) {
        // The locale is ignored and the default representation is returned.
        return getDisplayRepresentation();
    }

    public boolean testAttribute(Object target, String name, String value) {
        // from IActionFilter
        assert (target instanceof IModuleData);
        IModuleData targetItem = (IModuleData) target;

        // Only the history/show pair can give true, and then only when the target's project server
        // proxy supports versioning; every other name or value gives false.
        if (ACTION_FILTER_ATTRIBUTE_HISTORY.equals(name)) {
            if (ACTION_FILTER_VALUE_SHOW.equals(value)) {
                // The target's project agent is dereferenced directly, so it must exist for the
                // target's project UID.
                IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(targetItem.getProjectUID());
                return projectAgent.getModuleServerProxy().supportsVersioning();
            }
        }
        return false;
    }
}
