/*
 * Persists the choices of an attribute-mapping page into a memento tree and restores them. Each
 * source attribute gets an ATTRIBUTE-ASSIGNMENT child that holds the chosen target attribute's ID
 * and kind. It also gets an ENUM-VALUE-MAPPING child that records the target's enumeration type
 * and holds one VALUE-ASSIGNMENT child per source enum value. The store methods write these
 * entries, and the get methods find the children again by the same IDs and resolve the stored
 * values against the targets available now, returning null when nothing matches. Frame-data enum
 * values are written and read through a platform access agent rather than as plain strings.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.modulelib2.client.core.project.ModulePlatformAccess;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.IAttributeMappingPersistencyHelper;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.memento.VelreviaMementoHelper;
import com.velrevia.lib.memento.IVelreviaMemento;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import java.util.Iterator;
import java.util.List;

public class AttributeMappingPersistencyHelper implements
        IAttributeMappingPersistencyHelper<Object, String, ExistingAttributeReference, Integer, EnumValueReference> {

    /**
     * Child types and keys in the memento; both writing and reading use these constants, so
     * renaming one leaves mappings saved under the old name unreadable.
     */
    private final static String MEMENTO_ID_ATTRIBUTEASSIGNMENT = "ATTRIBUTE-ASSIGNMENT"; //$NON-NLS-1$
    private final static String MEMENTO_ID_EXISTINGATTRIBUTEID = "EXISTING-ATTRIBUTE-ID"; //$NON-NLS-1$
    private final static String MEMENTO_ID_EXISTINGATTRIBUTETYPE = "EXISTING-ATTRIBUTE-TYPE"; //$NON-NLS-1$
    private final static String MEMENTO_ID_ENUMVALUEMAPPING = "ENUM-VALUE-MAPPING"; //$NON-NLS-1$
    private final static String MEMENTO_ID_ENUMVALUEMAPPINGTYPE = "ENUM-VALUE-MAPPING-TYPE"; //$NON-NLS-1$
    private final static String MEMENTO_ID_VALUEASSIGNEMENT = "VALUE-ASSIGNMENT"; //$NON-NLS-1$
    private final static String MEMENTO_ID_EXISTINGVALUEID = "EXISTING-VALUE-ID"; //$NON-NLS-1$

    /**
     * Used only when storing frame-data enum values (kind 3); restoring uses the agent reached
     * through the target attribute's key instead.
     */
    private final ModulePlatformAccess platformAccessAgent;


    public AttributeMappingPersistencyHelper(final ModulePlatformAccess platformAccessAgent) {
        this.platformAccessAgent = platformAccessAgent;
    }

    public IVelreviaMemento createChildMementoForAttributeAssignment(final IVelreviaMemento parent, final Object sourceKey) {
        // The child ID is the decimal string of sourceKey.hashCode(), e.g. a hash of -17 gives
        // "-17"; getChildMementoForAttributeAssignment rebuilds the same string, so a source key
        // must have the same hash code when stored and when restored.
        return VelreviaMementoHelper.getOrCreateChild(parent, MEMENTO_ID_ATTRIBUTEASSIGNMENT, new Integer(sourceKey.hashCode()).toString());
    }

    @Override
    public void storeTargetKeyIntoMemento(final IVelreviaMemento memento, final ExistingAttributeReference targetKey) {
        // A null target is encoded as the pair ("", -1), which getTargetKeyOfMemento turns back
        // into the no-mapping marker.
        if (targetKey != null) {
            memento.putString(MEMENTO_ID_EXISTINGATTRIBUTEID, targetKey.getAttributeID());
            memento.putInteger(MEMENTO_ID_EXISTINGATTRIBUTETYPE, targetKey.getAttributeKind().intValue());
        } else {
            memento.putString(MEMENTO_ID_EXISTINGATTRIBUTEID, ""); //$NON-NLS-1$
            memento.putInteger(MEMENTO_ID_EXISTINGATTRIBUTETYPE, -1);
        }
    }

    public IVelreviaMemento createChildMementoForEnumValueMapping(final IVelreviaMemento parent, final Object sourceKey) {
        // Keyed the same way as attribute-assignment children, but
        // getChildMementoForEnumValueMapping finds it by scanning getChildren rather than by a
        // direct lookup.
        return VelreviaMementoHelper.getOrCreateChild(parent, MEMENTO_ID_ENUMVALUEMAPPING, new Integer(sourceKey.hashCode()).toString());
    }

    public void storeTargetAttributeConstraintsForEnumValueMappingIntoMemento(final IVelreviaMemento memento,
            final ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> targetAttribute) {
        // Records the target's enumeration type so that
        // isMatchingTargetAttributeConstraintsForEnumValueMappingOfMemento can tell on restore
        // whether the stored value mapping still fits; the cast needs the description to be a
        // TargetAttributeDescription.
        memento.putInteger(MEMENTO_ID_ENUMVALUEMAPPINGTYPE, ((TargetAttributeDescription) targetAttribute).getEnumerationType());

    }

    /**
     * Value-assignment children use the source enum value key itself as ID, not its hash code as
     * the other children do.
     */
    @Override
    public IVelreviaMemento createChildMementoForEnumValueAssignment(final IVelreviaMemento parent, final String sourceEnumValueKey) {
        // creates the value assignment child memento
        return VelreviaMementoHelper.getOrCreateChild(parent, MEMENTO_ID_VALUEASSIGNEMENT, sourceEnumValueKey);

    }

    @Override
    public void storeTargetEnumKeyIntoMemento(final IVelreviaMemento memento, final EnumValueReference targetEnumValueKey) {
        IRepositoryObjectReference frameDataObject;

        // The enum value kind decides both the cast of the reference and how it is written; every
        // kind uses the EXISTING-VALUE-ID key, kind 0 as an integer index and kinds 1 and 2 as
        // strings, and kinds outside 0 to 3 write nothing.
        switch (targetEnumValueKey.getEnumValueKind()) {

            case 0:
                final Integer index = (Integer) targetEnumValueKey.getEnumValueReference();
                memento.putInteger(MEMENTO_ID_EXISTINGVALUEID, index);
                break;

            case 1:
                final String moduleDataUID = (String) targetEnumValueKey.getEnumValueReference();
                memento.putString(MEMENTO_ID_EXISTINGVALUEID, moduleDataUID);
                break;

            case 2:
                final String customEnumerationValueID = (String) targetEnumValueKey.getEnumValueReference();
                memento.putString(MEMENTO_ID_EXISTINGVALUEID, customEnumerationValueID);
                break;

            case 3:
                // A null frame-data reference is stored as an empty string, which
                // getTargetEnumKeyOfMemento reads back as a null reference; otherwise the agent
                // writes the item's key into the memento in its own form.
                if (targetEnumValueKey.getEnumValueReference() == null) {
                    memento.putString(MEMENTO_ID_EXISTINGVALUEID, ""); //$NON-NLS-1$
                }
                else {
                    frameDataObject = (IRepositoryObjectReference) targetEnumValueKey.getEnumValueReference();
                    this.platformAccessAgent.storeKeyForFrameDataItem(frameDataObject, memento);
                }
                break;
        }

    }

    public IVelreviaMemento getChildMementoForAttributeAssignment(final IVelreviaMemento parent, final Object sourceKey) {
        // Direct lookup by ID, so it finds only the child created for a source key with the same
        // hash code.
        return parent.getChild(MEMENTO_ID_ATTRIBUTEASSIGNMENT, new Integer(sourceKey.hashCode()).toString());
    }

    public ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> getTargetKeyOfMemento(
            final IVelreviaMemento memento,
            final ICollection_<? extends ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> targetAttributes,
            final ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> markerForNoMapping) {
        final String mappedTargetAttributeID = memento.getString(MEMENTO_ID_EXISTINGATTRIBUTEID);
        final int attributeType = memento.getInteger(MEMENTO_ID_EXISTINGATTRIBUTETYPE);

        // Both halves of the ("", -1) encoding must match; any other pair is searched for among
        // the current targets.
        if (mappedTargetAttributeID.equals("") && attributeType == -1) { //$NON-NLS-1$
            return markerForNoMapping;
        }

        // Linear search that needs attribute ID and kind to match together; the first match wins,
        // and null means the stored target is no longer among targetAttributes.
        for (final Iterator<? extends ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> iterator = targetAttributes
                .iterator(); iterator.hasNext();) {
            final ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> targetAttribute = iterator.next();
            if (targetAttribute.getKey().getAttributeID().equals(mappedTargetAttributeID)
                    && targetAttribute.getKey().getAttributeKind().intValue() == attributeType) {
                return targetAttribute;
            }
        }

        return null;
    }

    public IVelreviaMemento getChildMementoForEnumValueMapping(final IVelreviaMemento parent, final Object sourceKey) {
        final IVelreviaMemento[] enumValueMappings = parent.getChildren(MEMENTO_ID_ENUMVALUEMAPPING);
        final String hashedSourceKey = new Integer(sourceKey.hashCode()).toString();

        // Compares each child's ID with the hashed key; null when no value mapping was stored for
        // this source key.
        for (final IVelreviaMemento enumValueMapping : enumValueMappings) {
            if (enumValueMapping.getID().equals(hashedSourceKey)) {
                return enumValueMapping;
            }
        }
        return null;
    }

    public boolean isMatchingTargetAttributeConstraintsForEnumValueMappingOfMemento(final IVelreviaMemento memento,
            final ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> targetAttribute) {
        final int enumValueMappingType = memento.getInteger(MEMENTO_ID_ENUMVALUEMAPPINGTYPE);
        // True only if the stored enumeration type equals the target's current one.
        if (enumValueMappingType == ((TargetAttributeDescription) targetAttribute).getEnumerationType()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public IVelreviaMemento getChildMementoForEnumValueAssignment(final IVelreviaMemento parent, final String sourceEnumValueKey) {
        final IVelreviaMemento[] valueAssignments = parent.getChildren(MEMENTO_ID_VALUEASSIGNEMENT);
        for (final IVelreviaMemento valueAssignment : valueAssignments) {
            // Exact ID match against the source enum value key; null when no assignment was stored
            // for it.
            if (sourceEnumValueKey.equals(valueAssignment.getID())) {
                return valueAssignment;
            }
        }
        return null;
    }

    @Override
    public EnumValueReference getTargetEnumKeyOfMemento(final IVelreviaMemento memento,
            final ITargetAttributeDescription_forEnumValueMapping<EnumValueReference> targetAttribute_) {

        // The cast through Object turns the interface-typed parameter into a
        // TargetAttributeDescription; any other implementation fails with a ClassCastException.
        final TargetAttributeDescription targetAttribute = (TargetAttributeDescription) (Object) targetAttribute_;

        // Each branch reads the value written by storeTargetEnumKeyIntoMemento for the same kind
        // and returns a reference only if that value still exists in the target; every failed
        // check falls through to the final null.
        final int enumValueMappingType = targetAttribute.getEnumerationType();
        if (enumValueMappingType == 0) {
            final int discreteValueIndex = memento.getInteger(MEMENTO_ID_EXISTINGVALUEID);
            // Upper-bound check against the discrete attribute's value range: with 3 entries, a
            // stored index of 2 gives EnumValueReference(0, 2), while 3 falls through to null.
            if (discreteValueIndex < ((ModuleDataAttributeDiscrete) targetAttribute.getKey().getAttribute()).getValueRange().length) {
                return new EnumValueReference(0, new Integer(discreteValueIndex));
            }
        } else if (enumValueMappingType == 1) {
            final String linkedModuleDataUID = memento.getString(MEMENTO_ID_EXISTINGVALUEID);
            // An empty UID is restored as an empty kind-1 reference without any existence check.
            if (linkedModuleDataUID.equals("")) { //$NON-NLS-1$
                return new EnumValueReference(1, ""); //$NON-NLS-1$
            }
            // A non-empty UID is accepted only if the model controller still has an item with that
            // UID for the linked data type.
            if (targetAttribute.getKey().getModelController().itemExists(targetAttribute.getKey().getLinkedModuleDataDataTypeID(),
                    linkedModuleDataUID)) {
                return new EnumValueReference(1, linkedModuleDataUID);
            }
        } else if (enumValueMappingType == 3) {
            final String linkedFrameDataUID = memento.getString(MEMENTO_ID_EXISTINGVALUEID);
            if (linkedFrameDataUID != null && linkedFrameDataUID.equals("")) { //$NON-NLS-1$
                return new EnumValueReference(3, null);
            }
            // Uses the agent from the target key, not this.platformAccessAgent; if it can't
            // resolve the item the method returns null.
            final IRepositoryObjectReference frameDataObject = targetAttribute.getKey().getPlatformAccessAgent().getFrameDataItem(memento);

            if (frameDataObject != null) {
                return new EnumValueReference(3, frameDataObject);
            }
        } else if (enumValueMappingType == 2) {
            final String customEnumerationValueID = memento.getString(MEMENTO_ID_EXISTINGVALUEID);
            if (customEnumerationValueID.equals("")) { //$NON-NLS-1$
                return new EnumValueReference(2, ""); //$NON-NLS-1$
            }
            // A non-empty ID must equal the ID of an EnumerationEntry in the attribute type's
            // current value range; the casts expect that range to be a List of EnumerationEntry.
            final List<?> existingValueRange = (List<?>) targetAttribute.getKey().getAttributeType().getValueRange().getValueRange();
            for (final Iterator<?> iterator = existingValueRange.iterator(); iterator.hasNext();) {
                final Object existingValueAsObject = iterator.next();
                final EnumerationEntry existingValue = (EnumerationEntry) existingValueAsObject;
                if (existingValue.getID().equals(customEnumerationValueID)) {
                    return new EnumValueReference(2, customEnumerationValueID);
                }
            }
        }

        // Reached when the stored value can't be resolved or the enumeration type is not 0 to 3.
        return null;
    }
}
