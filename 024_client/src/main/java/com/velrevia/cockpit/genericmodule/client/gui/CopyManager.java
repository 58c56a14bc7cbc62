/*
 * Configures the shared copy and paste machinery for one generic module by working out, from its
 * data specification, which link types go with each data type when items are copied. The
 * constructor walks every object type's linked module data and linked frame data attributes and
 * every module data relation type. It files each resulting link type ID under a full data type ID
 * in one of four set maps, and only then calls super.construct(). The four getters answer the base
 * class by plain lookup in those maps, and the type queries go to the module's data types helper.
 * When items are pasted as new roots, their override-parent-settings and use-default-prefix flags
 * are switched on.
 */
package com.velrevia.cockpit.genericmodule.client.gui;

import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CopyManager extends AbstractCopyManager {
    
    private final IDataTypesHelper dataTypesHelper;
    /**
     * Each of the four maps is keyed by the full data type ID from
     * ClientDataFactory_TypesHelper.getDataTypeID and holds link type IDs. All four are filled
     * only in the constructor, before super.construct() runs. This one takes the relation link
     * type under the data type of participant 0 of each relation type.
     */
    private final SetMap<String, String> map_cockpitTypeID_optionalMDContextLinkTypeIDs;
    /**
     * Takes the same relation link type IDs, but under the data type of participant 1 of each
     * relation type.
     */
    private final SetMap<String, String> map_cockpitTypeID_optionalLOContextLinkTypeIDs;
    /**
     * Filled from LinkedFrameDataAttribute attributes.
     */
    private final SetMap<String, String> map_cockpitTypeID_optionalMDFrameContextLinkTypeIDs;
    /**
     * Filled from LinkedModuleDataAttribute attributes. It is the only map reported to the base
     * class as required rather than optional.
     */
    private final SetMap<String, String> map_cockpitTypeID_requiredContextLinkTypeIDs;
    

    public CopyManager(String moduleID, ModuleDataSpecification moduleDataSpecification) {
        super(ModuleIdentification.getFullModuleID(moduleID), new ClientDataFactory(moduleID, moduleDataSpecification), GMLinkTypeHelper_Shared.getDefault(moduleID));

        // Fetched again here because Java allows no statement before super(), so the value passed
        // to super could not be kept in a local first.
        GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
        dataTypesHelper = GMDataTypesHelper.getDefault(moduleID);
        
        
        map_cockpitTypeID_optionalMDContextLinkTypeIDs = new SetMap<String, String>();
        map_cockpitTypeID_optionalLOContextLinkTypeIDs = new SetMap<String, String>();
        map_cockpitTypeID_optionalMDFrameContextLinkTypeIDs = new SetMap<String, String>();
        
        map_cockpitTypeID_requiredContextLinkTypeIDs = new SetMap<String, String>();
        
        // The link type ID is built from the short object type ID plus the attribute ID, while the
        // map key is the full data type ID for the same object type.
        for (ObjectType objectType : moduleDataSpecification.getObjectTypeList()) {
            for (LinkedModuleDataAttribute attribute : objectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
                map_cockpitTypeID_requiredContextLinkTypeIDs.add(
                    ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID()),
                    linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectType.getObjectTypeID(), attribute.getAttributeID())
                );
            }
            for (LinkedFrameDataAttribute attribute : objectType.getAttributeListOfType(LinkedFrameDataAttribute.class)) {
                map_cockpitTypeID_optionalMDFrameContextLinkTypeIDs.add(
                    ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID()),
                    linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectType.getObjectTypeID(), attribute.getAttributeID())
                );
            }
        }

        // The same relation link type ID goes under both participants' data types, once in each
        // optional map. If both participants have the same object type, that key appears in both
        // maps with this ID.
        for (ModuleDataRelationType relationType : moduleDataSpecification.getRelationTypeListOfType(ModuleDataRelationType.class)) {
            MDRelationParticipant moduleDataParticipant = relationType.getMDRelationParticipant(0);
            MDRelationParticipant linkableObjectParticipant = relationType.getMDRelationParticipant(1);

            map_cockpitTypeID_optionalMDContextLinkTypeIDs.add(
                ClientDataFactory_TypesHelper.getDataTypeID(moduleID, moduleDataParticipant.getObjectTypeIDOfParticipant()),
                linkTypeHelper.getRelationLinkTypeID(relationType.getRelationTypeID())
            );
            map_cockpitTypeID_optionalLOContextLinkTypeIDs.add(
                ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkableObjectParticipant.getObjectTypeIDOfParticipant()),
                linkTypeHelper.getRelationLinkTypeID(relationType.getRelationTypeID())
            );
        }
        
        // Called last, so anything construct() asks of the getters sees all four maps complete.
        super.construct();
    }

	/**
	 * No-op hook for subclasses that need to add their own work to a copy through the passed
	 * collections.
	 */
	protected void customCopyOperations(IModuleData item, IModuleData parent, List<IModuleData> rootItems, 
            List<IModuleData> items, Set<EOLink> links, Set<EOLink> mdLinksToContext, Set<EOLink> loLinksToContext, Set<EOLink> mdLinksToFrameContext, Set<IModuleData> contextItems, Set<EOLink> linksToCopiedContext, IModelController modelController ) {
		// overrideable method
	}

	protected void customPasteOperations(IModuleData target, List<IModuleData> rootItems, List<IModuleData> items, List<EOLink> links, 
			List<EOLink> mdLinksToContext, List<EOLink> loLinksToContext, 
			List<IModuleData> contextItems, List<EOLink> linksToCopiedContext, Map<String, String> uidMap, IModelController modelController) {
		// pasted as new roots: make them override the parent settings and use the default prefix
		if (target == null) {
			for (IModuleData rootItem : rootItems) {
				// Pasted copies live in the model under new UIDs, and uidMap translates each
				// clipboard root's UID into the UID of its new copy.
				GenericModuleData rootItemInModel = (GenericModuleData) modelController.getItem(rootItem.getTypeID(), uidMap.get(rootItem.getUID()));
				for (String attributeID : rootItemInModel.getTypeDescription().getAttributeIDs()) {
					// Every attribute whose ID ends in the suffix is treated as a boolean flag
					// with a matching use-default-prefix companion attribute.
					if (attributeID.endsWith("-overrideparentsettings")) {
						ModuleDataAttributeBoolean overrideParentSettingsAttribute = (ModuleDataAttributeBoolean)rootItemInModel.getAttribute(attributeID);
						// Only flags that are currently false are changed. A root whose flag is
						// already true keeps its use-default-prefix value as it is.
						if (! overrideParentSettingsAttribute.getValue()) {
							overrideParentSettingsAttribute.setValue(true);
							// lastIndexOf removes the suffix. For example,
							// "title-overrideparentsettings" gives core "title", and the companion
							// becomes "title-usedefaultprefix". That companion must exist as a
							// boolean attribute for the cast and setValue to succeed.
							String coreAttributeID = attributeID.substring(0, attributeID.lastIndexOf("-overrideparentsettings"));
							String useDefaultPrefixAttributeID = coreAttributeID + "-usedefaultprefix";
							((ModuleDataAttributeBoolean)rootItemInModel.getAttribute(useDefaultPrefixAttributeID)).setValue(true);
						}
					}
				}
			}
		}
	}
	
    /**
     * The answer is whatever SetMap.get returns for this key, built from relation types where the
     * data type is participant 0.
     */
    @Override
    protected Collection<String> getOptionalMDContextLinkTypes(String moduleDataCockpitTypeID) {
        return map_cockpitTypeID_optionalMDContextLinkTypeIDs.get(moduleDataCockpitTypeID);
    }

    @Override
    protected Collection<String> getOptionalLOContextLinkTypes(String moduleDataCockpitTypeID) {
        return map_cockpitTypeID_optionalLOContextLinkTypeIDs.get(moduleDataCockpitTypeID);
    }

    @Override
    protected Collection<String> getOptionalMDFrameContextLinkTypes(String moduleDataCockpitTypeID) {
        return map_cockpitTypeID_optionalMDFrameContextLinkTypeIDs.get(moduleDataCockpitTypeID);
    }

	/**
	 * These link types come from the type's linked module data attributes.
	 */
	@Override
	protected Collection<String> getRequiredContextLinkTypes(String moduleDataCockpitTypeID) {
		return map_cockpitTypeID_requiredContextLinkTypeIDs.get(moduleDataCockpitTypeID);
	}

    @Override
    protected Collection<String> getPossibleParentDataTypes(String typeID) {
        return dataTypesHelper.getParentTypeIDs(typeID);
    }

    /**
     * Only the data types from getDocumentationDataTypes are offered for copying.
     */
    @Override
    protected Collection<String> getAllCopyableDataTypes() {
        return dataTypesHelper.getDocumentationDataTypes();
    }
    
}
