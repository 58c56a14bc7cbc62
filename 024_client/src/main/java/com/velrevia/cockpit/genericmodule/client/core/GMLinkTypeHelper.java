/*
 * Derives the extra link types of one module from its data specification and registers
 * natural-ordering data access facades for it. One instance exists per module ID; it is built
 * lazily from the module's specification and kept in a static map. getAdditionalLinkTypes walks
 * the object types for hierarchy and attribute links, then the module data relation types and
 * model element link types, and leaves the building of link type IDs to the shared helper.
 * getAdditionalLinkedDataAccessFacades creates one facade for each distinct type rank.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.ILinkedDataAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.Cardinality11;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.Cardinality1N;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityN1;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityNN;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkCardinality;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.NaturalOrderingLinkedDataAccessFacade;
import com.velrevia.cockpit.genericmodule.client.infrastructure.SpecificationConstantsHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractLinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GMLinkTypeHelper extends AbstractLinkTypeHelper {
	private final String                             moduleID;
	private final ModuleDataSpecification            moduleDataSpecification;
	private final GMLinkTypeHelper_Shared                  linkTypeHelper_shared;

    /**
     * Cache of instances by module ID; entries are never removed, so a module's specification is
     * read only on its first getDefault call.
     */
    private static Map<String, GMLinkTypeHelper> singletons = new HashMap<String, GMLinkTypeHelper>();

    public static GMLinkTypeHelper getDefault(String moduleID) {
        GMLinkTypeHelper singleton = singletons.get(moduleID);

        if (singleton == null) {
            singleton = new GMLinkTypeHelper(
                moduleID,
                SpecificationProvider.getDefault().getModuleSpecification(moduleID).getModuleDataSpecification());
            singletons.put(moduleID, singleton);
        }

        return singleton;
    }

	/**
	 * Private, so instances come only from getDefault. The superclass gets the full module ID,
	 * while the short ID is kept for building type descriptions and data type IDs.
	 */
	private GMLinkTypeHelper(String moduleID, ModuleDataSpecification moduleDataSpecification) {
		super(
		    ModuleIdentification.getFullModuleID(moduleID),
		    GMLinkTypeHelper_Shared.getDefault(moduleID),
		    GMDataTypesHelper.getDefault(moduleID));

		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;

		this.linkTypeHelper_shared = GMLinkTypeHelper_Shared.getDefault(moduleID);
	}

	@Override
	public Collection<ILinkType> getAdditionalLinkTypes() {
		// A set, so adding a link type equal to one already present keeps a single entry.
		Collection<ILinkType> linkTypes = new HashSet<ILinkType>();
		// hierarchy links:

		for (ObjectType objectType : this.moduleDataSpecification.getObjectTypeList()) {
			for (ParentType parentType : objectType.getParentTypeList()) {
				// The markers hierarchyroot and noparent name no real parent type, so only entries
				// that name an object type get a link; a type with parents A and B yields two
				// links.
				if (!parentType.getParentObjectTypeID().equals("hierarchyroot") && !parentType.getParentObjectTypeID().equals("noparent")) {

					GenericModuleDataTypeDescription childTypeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, objectType);
					GenericModuleDataTypeDescription parentTypeDescription = GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, this.moduleDataSpecification.getObjectType(parentType.getParentObjectTypeID()));
					// The link ID is built from the parent's short ID first, then the child's;
					// hierarchy links always use CardinalityN1 with both flags false.
					ModuleLinkType linkType = new ModuleLinkType(linkTypeHelper_shared.getHierarchyLinkTypeID_forShortTypeIDs(parentType.getParentObjectTypeID(), objectType.getObjectTypeID()),
					        getDisplayNameForHierarchyLink(childTypeDescription, parentTypeDescription),
					        ModuleIdentification.getFullModuleID(moduleID),
					        new CardinalityN1(),
					        false,
					        false,
					        this);
					linkTypes.add(linkType);
				}
			}

			List<LinkedModuleDataAttribute> linkedModuleDataAttributes = objectType.getAttributeListOfType(LinkedModuleDataAttribute.class);

			// Each attribute that links to other module data adds the link type that the shared
			// helper gives for this object type and attribute ID.
			for (LinkedModuleDataAttribute linkedModuleDataAttribute : linkedModuleDataAttributes) {
				linkTypes.add(linkTypeHelper_shared.getModuleDataAttributeLinkType(objectType.getObjectTypeID(), linkedModuleDataAttribute.getAttributeID()));
			}

			List<LinkedFrameDataAttribute> linkedFrameDataAttributes =  objectType.getAttributeListOfType(LinkedFrameDataAttribute.class);
			
			for (LinkedFrameDataAttribute linkedFrameDataAttribute : linkedFrameDataAttributes){
				
				// Frame attribute links are keyed by the full data type ID of the owning type, not
				// its short ID, together with the attribute ID and the mapped frame object type.
				linkTypes.add(linkTypeHelper_shared.getFrameAttributeLinkType(
				        ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID()),
				        linkedFrameDataAttribute.getAttributeID(),
				        SpecificationConstantsHelper.getCockpitDataTypeIDForLinkedFrameObjectType(linkedFrameDataAttribute.getFrameObjectTypeID())));
			}
			
		}

		// ModuleRelations:

		List<ModuleDataRelationType> mdRelationTypes = moduleDataSpecification.getRelationTypeListOfType(ModuleDataRelationType.class);

		// One link type per relation type, with its ID derived from the relation type ID.
		for (Iterator iterator = mdRelationTypes.iterator(); iterator.hasNext();) {
			ModuleDataRelationType moduleDataRelationType = (ModuleDataRelationType) iterator.next();

			// The relation type must supply participants at index 0 and 1.
			MDRelationParticipant moduleDataParticipant = moduleDataRelationType.getMDRelationParticipant(0);

			MDRelationParticipant linkableObjectParticipant = moduleDataRelationType.getMDRelationParticipant(1);

			// Only the exact string none-or-one counts as single, and any other value counts as
			// many. Example: side 0 none-or-one and side 1 anything else gives CardinalityN1; the
			// reverse gives Cardinality1N.
			ILinkCardinality cardinality;
			if (moduleDataParticipant.getCardinality().equals("none-or-one")) {
				if (linkableObjectParticipant.getCardinality().equals("none-or-one")) {
					cardinality = new Cardinality11();
				} else {
					cardinality = new CardinalityN1();
				}
			} else {
				if (linkableObjectParticipant.getCardinality().equals("none-or-one")) {
					cardinality = new Cardinality1N();
				} else {
					cardinality = new CardinalityNN();
				}
			}

			// The label comes from the relation type name in the default locale, and unlike
			// hierarchy links these set the second flag to true.
			ModuleLinkType linkType = new ModuleLinkType(linkTypeHelper_shared.getRelationLinkTypeID(moduleDataRelationType.getRelationTypeID()),
			        new LabelProvider(moduleDataRelationType.getRelationTypeName()).getLabel(Locale.getDefault()),
			        ModuleIdentification.getFullModuleID(moduleID),
			        cardinality,
			        false,
			        true,
			        this);
			linkTypes.add(linkType);
		}

		// Model Element Links:

		List<ModelElementLinkType> meLinkTypes = moduleDataSpecification.getRelationTypeListOfType(ModelElementLinkType.class);

		for (ModelElementLinkType modelElementLinkType : meLinkTypes) {
			ILinkCardinality cardinality;
			// A single-valued model element link maps to CardinalityN1; anything else maps to
			// CardinalityNN.
			if (modelElementLinkType.getCardinality().equals("none-or-one")) {
				cardinality = new CardinalityN1();
			} else {
				cardinality = new CardinalityNN();
			}

			// Both the link ID and the display name come from the linked object type's short ID;
			// the fixed string argument is passed through unchanged.
			ModuleLinkType linkType = new ModuleLinkType(linkTypeHelper_shared.getModelElementLinkTypeID_forShortTypeID(modelElementLinkType.getLinkedObjectTypeID()),
			        this.getDisplayNameForModelElementLink(GenericModuleDataTypeDescription.getTypeDescription(moduleID, moduleDataSpecification.getObjectType(modelElementLinkType.getLinkedObjectTypeID()))),
			        ModuleIdentification.getFullModuleID(moduleID),
			        "com.velrevia.cockpit.uniqueelement",
			        cardinality,
			        false,
			        true,
			        this);
			linkTypes.add(linkType);
		}

		return linkTypes;
	}

	@Override
	public void getAdditionalLinkedDataAccessFacades(Collection<ILinkedDataAccessFacade> LOFacades, Collection<ILinkedDataAccessFacade> MDFacades, AbstractDataMgr dataManager) {

		// Collects the distinct type ranks: types of rank 1, 1 and 2 produce two facades, not
		// three.
		Collection<Integer> naturalOrderTypeRanks = new HashSet<Integer>();
		for (ObjectType objectType : this.moduleDataSpecification.getObjectTypeList()) {
			Integer typeRank = objectType.getTypeRank();
			naturalOrderTypeRanks.add(typeRank);
		}

		for (Iterator iterator = naturalOrderTypeRanks.iterator(); iterator.hasNext();) {
			Integer typeRank = (Integer) iterator.next();

			// Only MDFacades receives facades, and LOFacades is left untouched; HashSet iteration
			// order is unspecified, so facades for different ranks are added in no fixed order.
			MDFacades.add(new NaturalOrderingLinkedDataAccessFacade(
			        this.moduleID,
			        this.moduleDataSpecification,
			        typeRank,
			        dataManager));

		}

	}
}
