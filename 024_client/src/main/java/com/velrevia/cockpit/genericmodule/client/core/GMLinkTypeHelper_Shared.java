/*
 * Builds and parses the string IDs of one generic module's link types, each made of a kind prefix,
 * the module ID, then parts joined by "--". getDefault hands out one cached helper per module ID,
 * and its constructor indexes linked attributes by their target object type. The enumeration
 * methods walk the module data specification to collect the link type IDs a data type takes part
 * in, from either end. The protected resolvers reverse an ID, chosen by its prefix, into the data
 * type at each end. The remaining methods build ModuleLinkType descriptors for attribute links.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityN1;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.SpecificationConstantsHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.modulelib2.client.messages.ModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.cockpit.modulelib2.shared.messages.AbstractLinkTypeHelper_Shared;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

public class GMLinkTypeHelper_Shared extends AbstractLinkTypeHelper_Shared {

	/**
	 * The resolvers pick a branch with startsWith on these prefixes, so no prefix may begin
	 * another. Crossmodule IDs match none of the resolver branches.
	 */
	private static final String HIERARCHY_LINK_PREFIX = "hierarchylink-genericmodule-"; //$NON-NLS-1$
	private static final String ATTRIBUTE_LINK_PREFIX = "attributelink-genericmodule-"; //$NON-NLS-1$
	private static final String RELATION_LINK_PREFIX = "relationlink-genericmodule-"; //$NON-NLS-1$
	private static final String CROSSMODULE_LINK_PREFIX = "crossmodulelink-genericmodule-"; //$NON-NLS-1$
	private static final String MODELELEMENT_LINK_PREFIX = "modelelementlink-genericmodule-"; //$NON-NLS-1$

	/**
	 * Parsing finds the first and last "--", so module IDs, type IDs and attribute IDs must not
	 * contain "--".
	 */
	private static final String SEPARATOR = "--"; //$NON-NLS-1$

	private final String moduleID;
	private final ModuleDataSpecification moduleDataSpecification;

	/**
	 * Maps the object type a LinkedModuleDataAttribute points to onto the attribute link type IDs
	 * of every such attribute. It is filled once in the constructor and read by
	 * getAttributeLinkTypes_forShortTypeID.
	 */
	private final SetMap<String,String> map_linkedAttributeObjectTypeID_attributelinkTypeIDs;
	
	
	/**
	 * Per-module cache keyed by module ID. Entries are only added, never removed, so the first
	 * helper built for an ID is kept.
	 */
	private static Map<String,GMLinkTypeHelper_Shared> singletons = new HashMap<String, GMLinkTypeHelper_Shared>();
	
	/**
	 * Returns null when SpecificationProvider knows no specification for the ID.
	 */
	public static GMLinkTypeHelper_Shared getDefault(final String moduleID) {
		final ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		
		if (moduleSpecification != null) {
			return getDefault(moduleSpecification);
		} else {
			return null;
		}
	}
	
	public static GMLinkTypeHelper_Shared getDefault(final ModuleSpecification moduleSpecification) {
		// On a cache hit the passed specification is ignored, even if its content differs from the
		// one the cached helper was built with.
		GMLinkTypeHelper_Shared s = singletons.get(moduleSpecification.getModuleID());
		
		if (s == null) {			
			s = new GMLinkTypeHelper_Shared(
					moduleSpecification.getModuleID(),
					moduleSpecification.getModuleDataSpecification()
			);
		
			singletons.put(moduleSpecification.getModuleID(), s);
		}
		
		return s;
		
	}
	
	private GMLinkTypeHelper_Shared(final String moduleID, final ModuleDataSpecification moduleDataSpecification) {
		
		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;
		
		this.map_linkedAttributeObjectTypeID_attributelinkTypeIDs = new SetMap<String,String>();
		
		// For each object type and each of its module-data-linked attributes, records the
		// attribute's link ID under the target type. For example, attribute "owner" on "task"
		// pointing at "person" files "attributelink-genericmodule-m1--task--owner" under "person".
		for (final ObjectType objectType : moduleDataSpecification.getObjectTypeList()) {
			for (final LinkedModuleDataAttribute attribute : objectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
				this.map_linkedAttributeObjectTypeID_attributelinkTypeIDs.add(
						attribute.getObjectTypeID(), 
						this.getAttributeLinkTypeID_forShortTypeID(objectType.getObjectTypeID(), attribute.getAttributeID())
				);
			}
		}
	}

	
	
	
	// TypeID getter
	public String getHierarchyLinkTypeID(final String parentTypeID, final String childTypeID) {
		// Shortens both full data type IDs before building, so IDs match those built from
		// specification short IDs.
		return getHierarchyLinkTypeID_forShortTypeIDs(
				ClientDataFactory_TypesHelper.getShortTypeID(parentTypeID),
				ClientDataFactory_TypesHelper.getShortTypeID(childTypeID)
		);
	}

	/**
	 * The child comes before the parent. Module "m1", parent "folder", child "task" gives
	 * "hierarchylink-genericmodule-m1--task--folder", which the two hierarchy parsers below split
	 * back apart.
	 */
	public String getHierarchyLinkTypeID_forShortTypeIDs(final String shortParentTypeID, final String shortChildTypeID) {
		return HIERARCHY_LINK_PREFIX
					+ this.moduleID
					+ SEPARATOR 
					+ shortChildTypeID 
					+ SEPARATOR 
					+ shortParentTypeID;
	}


	public String getAttributeLinkTypeID(
			final String dataTypeID,
			final String attributeID) 
	{
		return getAttributeLinkTypeID_forShortTypeID(ClientDataFactory_TypesHelper.getShortTypeID(dataTypeID), attributeID);
	}

	public String getAttributeLinkTypeID_forShortTypeID(
			final String objectTypeID,
			final String attributeID) 
	{
		// Module "m1", type "task", attribute "owner" give
		// "attributelink-genericmodule-m1--task--owner". The object type sits between the first
		// and last "--", and the attribute follows the last one.
		return ATTRIBUTE_LINK_PREFIX
					+ this.moduleID
					+ SEPARATOR
					+ objectTypeID
					+ SEPARATOR
					+ attributeID;
	}


	public String getRelationLinkTypeID(final String relationTypeID) {
		// Holds a single "--", so the relation type ID is read back as everything after the last
		// separator.
		return RELATION_LINK_PREFIX
					+ this.moduleID
					+ SEPARATOR
					+ relationTypeID;
	}
	
	public String getCrossModuleLinkTypeID(final String relationTypeID) {
		return CROSSMODULE_LINK_PREFIX
					+ this.moduleID
					+ SEPARATOR
					+ relationTypeID;
	}

	public String getModelElementLinkTypeID(final String dataTypeID) {
		return getModelElementLinkTypeID_forShortTypeID(ClientDataFactory_TypesHelper.getShortTypeID(dataTypeID));
	}

	public String getModelElementLinkTypeID_forShortTypeID(final String objectTypeID) {
		return MODELELEMENT_LINK_PREFIX
					+ this.moduleID
					+ SEPARATOR
					+ objectTypeID;
	}
	
	
	// private type-ID helpers
	
	private String getParentTypeIDForHierarchyLinkType(final String linkTypeID) {
		// Parent is the part after the last "--", turned back into a full data type ID for this
		// module.
		return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, 
				linkTypeID.substring(linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length())
		);
	}
	
	private String getChildTypeIDForHierarchyLinkType(final String linkTypeID) {
		// Child is the part between the first "--", which ends the module ID, and the last "--".
		return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, 
				linkTypeID.substring(linkTypeID.indexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length(),
						linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR))
		);
	}
	
	
	private String getDataTypeIDForAttributeLinkType(final String linkTypeID) {
		return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, 
				getObjectTypeIDForAttributeLinkType(linkTypeID)
		);
	}
	
	private String getObjectTypeIDForAttributeLinkType(final String linkTypeID) {
		// Same first-to-last span as the hierarchy child, here the owning object type in short
		// form.
		return linkTypeID.substring(linkTypeID.indexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length(),
						linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR));
	}
	
	private String getAttributeIDForAttributeLinkType(final String linkTypeID) {
		return linkTypeID.substring(linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length());
	}
	

	/**
	 * Everything after the last "--". This part is shared by relation and model element IDs.
	 */
	private String getRelationTypeIDForRelationLinkType(final String linkTypeID) {
		return linkTypeID.substring(linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length());
	}
	

	private String getDataTypeIDForModelElementLinkType(final String linkTypeID) {
		return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, 
				linkTypeID.substring(linkTypeID.lastIndexOf(GMLinkTypeHelper_Shared.SEPARATOR) + GMLinkTypeHelper_Shared.SEPARATOR.length())
		);
	}
	
	
	
	/**
	 * Collects links where the given type is the module-data end: hierarchy links to its real
	 * parents, its own module- and frame-linked attributes, relations whose participant 0 is this
	 * type, and its model element link. The HashSet drops duplicates. The short ID must name an
	 * object type in the specification.
	 */
	public Collection<String> getLinkTypeIDsForModuleDataDataType(final String dataTypeUID) {
		final Collection<String> linkTypeIDs= new HashSet<String>();
		final String simpleTypeID = ClientDataFactory_TypesHelper.getShortTypeID(dataTypeUID);
		final ObjectType objectType = this.moduleDataSpecification.getObjectType(simpleTypeID);
		
		// search hierarchy parents
		for (final ParentType parentType : objectType.getParentTypeList()) {
			// These two parent IDs are pseudo-parents with no parent object type, so they yield no
			// hierarchy link.
			if (!parentType.getParentObjectTypeID().equals("hierarchyroot") && !parentType.getParentObjectTypeID().equals("noparent")) { //$NON-NLS-1$ //$NON-NLS-2$
				linkTypeIDs.add(this.getHierarchyLinkTypeID_forShortTypeIDs(parentType.getParentObjectTypeID(), simpleTypeID));
			}
		}
		
		// search attributes
		for (final LinkedModuleDataAttribute attribute : objectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
			linkTypeIDs.add(this.getAttributeLinkTypeID_forShortTypeID(simpleTypeID, attribute.getAttributeID()));
			
		}
		for (final LinkedFrameDataAttribute attribute : objectType.getAttributeListOfType(LinkedFrameDataAttribute.class)) {
			linkTypeIDs.add(this.getAttributeLinkTypeID_forShortTypeID(simpleTypeID, attribute.getAttributeID()));
		}

		// search relations
		for (final ModuleDataRelationType relationType : this.moduleDataSpecification.getRelationTypeListOfType(ModuleDataRelationType.class)) {
			// Participant 0 is the module-data side, matching getModuleDataDataTypeIDForLinkType_.
			if (relationType.getMDRelationParticipant(0).getObjectTypeIDOfParticipant().equals(simpleTypeID)) {
				linkTypeIDs.add(this.getRelationLinkTypeID(relationType.getRelationTypeID()));
			}
		}

		for (final ModelElementLinkType modelElementLinkType : this.moduleDataSpecification.getRelationTypeListOfType(ModelElementLinkType.class)) {
			if (modelElementLinkType.getLinkedObjectTypeID().equals(simpleTypeID)) {
				// Several matching model element link types all add the same ID, which the set
				// keeps once.
				linkTypeIDs.add(this.getModelElementLinkTypeID(dataTypeUID));
			}
		}
		
		return linkTypeIDs;	
	}

	
	/**
	 * Collects links where the given type is the linkable-object end: hierarchy links to its child
	 * types, module-data attributes that point at it, and relations whose participant 1 is this
	 * type. Frame attributes and model element links are not included here.
	 */
	public Collection<String> getLinkTypeIDsForLinkableObjectDataType(final String dataTypeUID) {
		final Collection<String> linkTypeIDs= new HashSet<String>();
		final String simpleTypeID = ClientDataFactory_TypesHelper.getShortTypeID(dataTypeUID);
		
		// hierarchy children
		for (final ObjectType currentObjectType : this.moduleDataSpecification.getObjectTypeList()) {
			// A non-null parent entry for the given type means the current type may be its child.
			if (currentObjectType.getParentType(simpleTypeID) != null) {
				linkTypeIDs.add(this.getHierarchyLinkTypeID_forShortTypeIDs(simpleTypeID, currentObjectType.getObjectTypeID()));
			}
		}

		// attributes linking to this type
		for (final ObjectType currentObjectType : this.moduleDataSpecification.getObjectTypeList()) {
			for (final LinkedModuleDataAttribute attribute : currentObjectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
				if (attribute.getObjectTypeID().equals(simpleTypeID)) {
					linkTypeIDs.add(this.getAttributeLinkTypeID_forShortTypeID(currentObjectType.getObjectTypeID(), attribute.getAttributeID()));
				}
			}
		}

		for (final ModuleDataRelationType relationType : this.moduleDataSpecification.getRelationTypeListOfType(ModuleDataRelationType.class)) {
			if (relationType.getMDRelationParticipant(1).getObjectTypeIDOfParticipant().equals(simpleTypeID)) {
				linkTypeIDs.add(this.getRelationLinkTypeID(relationType.getRelationTypeID()));
			}
		}
		
		return linkTypeIDs;
	}
	
	

	/**
	 * Resolves the linkable-object end of a link type. Hierarchy IDs yield the parent. Attribute
	 * IDs yield the attribute's target: a module type becomes this module's data type ID, while a
	 * frame type is mapped through SpecificationConstantsHelper. Relation IDs yield participant 1.
	 * Model element IDs give null.
	 */
	protected String getLinkableObjectDataTypeIDForLinkType_(final String linkTypeID) {
		
		if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.HIERARCHY_LINK_PREFIX)) {
			return this.getParentTypeIDForHierarchyLinkType(linkTypeID);
		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.ATTRIBUTE_LINK_PREFIX)) {
			final String objectTypeID = this.getObjectTypeIDForAttributeLinkType(linkTypeID);
			final String attributeID = this.getAttributeIDForAttributeLinkType(linkTypeID);
			
			final ObjectType objectType = this.moduleDataSpecification.getObjectType(objectTypeID);
			final Attribute attribute = objectType.getAttribute(attributeID);
			
			if (attribute instanceof LinkedModuleDataAttribute) {
				LinkedModuleDataAttribute lAttribute = (LinkedModuleDataAttribute) attribute;
				return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, lAttribute.getObjectTypeID());
			}
			else if (attribute instanceof LinkedFrameDataAttribute) {
				LinkedFrameDataAttribute fAttribute = (LinkedFrameDataAttribute) attribute;
				return SpecificationConstantsHelper.getCockpitDataTypeIDForLinkedFrameObjectType(fAttribute.getFrameObjectTypeID());
			}
			else {
				// Attributes that link to neither module data nor frame data have no linkable end.
				return null;
			}
			
		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.RELATION_LINK_PREFIX)) {
			final String relationTypeID = this.getRelationTypeIDForRelationLinkType(linkTypeID);
			// The cast expects the ID to name a ModuleDataRelationType, as IDs from
			// getLinkTypeIDsFor* do.
			final ModuleDataRelationType relationType = (ModuleDataRelationType) this.moduleDataSpecification.getRelationType(relationTypeID);
			final MDRelationParticipant loParticipant = relationType.getMDRelationParticipant(1);
			return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, loParticipant.getObjectTypeIDOfParticipant());

		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.MODELELEMENT_LINK_PREFIX)){
			return null;
		}
		

		// Unrecognised prefixes fail here when assertions are enabled and otherwise return null.
		assert false;
		return null;
	}

	/**
	 * Resolves the module-data end: the hierarchy child, the attribute's owning type, relation
	 * participant 0, or the type named in a model element ID.
	 */
	protected String getModuleDataDataTypeIDForLinkType_(final String linkTypeID) {
		
		if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.HIERARCHY_LINK_PREFIX)) {
			return this.getChildTypeIDForHierarchyLinkType(linkTypeID);
		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.ATTRIBUTE_LINK_PREFIX)) {
			return this.getDataTypeIDForAttributeLinkType(linkTypeID);
		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.RELATION_LINK_PREFIX)) {
			final String relationTypeID = this.getRelationTypeIDForRelationLinkType(linkTypeID);
			
			final ModuleDataRelationType relationType = (ModuleDataRelationType) this.moduleDataSpecification.getRelationType(relationTypeID);
			final MDRelationParticipant mdParticipant = relationType.getMDRelationParticipant(0);
			return ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, mdParticipant.getObjectTypeIDOfParticipant());

		} else if (linkTypeID.startsWith(GMLinkTypeHelper_Shared.MODELELEMENT_LINK_PREFIX)){
			return this.getDataTypeIDForModelElementLinkType(linkTypeID);
		}

		assert false;
		return null;
	}




	public String getModelElementLinkTypeIDForModuleDataDataType(final String dataTypeUID) {
		// The data type's short ID is looked up as a relation type ID. A model element link ID is
		// returned only when that relation is a ModelElementLinkType, and null otherwise.
		final String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(dataTypeUID);

		final RelationType relationType = this.moduleDataSpecification.getRelationType(shortTypeID);
		if (relationType != null && relationType instanceof ModelElementLinkType) {
			return this.getModelElementLinkTypeID(dataTypeUID);
		} else {
			return null;
		}
	}
	

	public boolean isLELinkType(final String linkTypeID) {
		// Returns false for every ID.
		return false;
	}

	public boolean isUELinkType(final String linkTypeID) {
		// True only for model element link IDs.
		return linkTypeID.startsWith(GMLinkTypeHelper_Shared.MODELELEMENT_LINK_PREFIX);
	}
	
	
	
	
	/**
	 * Return the attribute link type for a not yet created attribute link
	 * 
	 * @param objectTypeID short object type ID
	 * @param attributeID attribute ID
	 * @return the attribute link type
	 */
	public ILinkType getModuleDataAttributeLinkType(String objectTypeID, String attributeID) {
		// Expects a short object type ID and an attribute that is a LinkedModuleDataAttribute, or
		// the cast fails. Names are resolved in the JVM default locale.
		final ObjectType objectType = this.moduleDataSpecification.getObjectType(objectTypeID);
		final String objectTypeName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()); 
		final Attribute attribute = objectType.getAttribute(attributeID);
		final LinkedModuleDataAttribute lAttribute = (LinkedModuleDataAttribute) attribute;
		final String attributeName = new LabelProvider(lAttribute.getAttributeName()).getLabel(Locale.getDefault());
		
		return new ModuleLinkType(
				this.getAttributeLinkTypeID_forShortTypeID(objectTypeID, attributeID), 
				Messages.getString("GenericModuleLinks.AttributeLinkDisplayNamePrefix") + " " + objectTypeName + "->" + attributeName,  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				ModuleIdentification.getFullModuleID(moduleID), 
				new CardinalityN1(), 
				true, 
				false,
				this
		);
	}
	
	/**
	 * Return the attribute link type for a not yet created frame attribute link
	 * 
	 * @param cockpitTypeID data type ID of the object type
	 * @param attributeID attribute ID
	 * @param frameAttributeCockpitTypeID data type ID of the linked frame object
	 * @return the attribute link type
	 */
	public ILinkType getFrameAttributeLinkType(String cockpitTypeID, String attributeID, String frameAttributeCockpitTypeID) {
		// Takes a full data type ID and shortens it for lookup, while getAttributeLinkTypeID
		// shortens it again, so the ID has the same form as the module-data variant.
		final ObjectType objectType = this.moduleDataSpecification.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(cockpitTypeID));
		final String objectTypeName = new LabelProvider(objectType.getObjectTypeName()).getLabel(Locale.getDefault()); 
		Attribute attribute = objectType.getAttribute(attributeID);
		final LinkedFrameDataAttribute fAttribute = (LinkedFrameDataAttribute) attribute;
		final String attributeName = new LabelProvider(fAttribute.getAttributeName()).getLabel(Locale.getDefault());
		
		return new ModuleLinkType(
				this.getAttributeLinkTypeID(cockpitTypeID, attributeID), 
				Messages.getString("GenericModuleLinks.AttributeLinkDisplayNamePrefix") + " " + objectTypeName + "->" + attributeName,  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				ModuleIdentification.getFullModuleID(moduleID), 
				frameAttributeCockpitTypeID, 
				new CardinalityN1(), 
				true, 
				false,
				this
		);
	}
	
	
	/**
	 * @param attributeObjectTypeID shortTypeID
	 * @return list of link type ids
	 */
	public Collection<String> getAttributeLinkTypes_forShortTypeID(final String attributeObjectTypeID) {
		// Answers from the index built in the constructor and expects a short object type ID.
		return this.map_linkedAttributeObjectTypeID_attributelinkTypeIDs.get(attributeObjectTypeID);
	}

	
}
