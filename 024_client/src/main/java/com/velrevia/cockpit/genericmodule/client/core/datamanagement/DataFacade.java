/*
 * Exposes one generic module's stored items as exportable ImExGenericModuleData objects and
 * answers questions about the module specification, such as which object types, attributes and
 * relation types exist. construct must run before any item query, because it sets the DataManager
 * that every lookup uses. Most queries follow the same path: they turn a short object type ID into
 * a cockpit type ID with ClientDataFactory_TypesHelper, fetch items or links from the DataManager,
 * apply the inherited filter, and convert each surviving item in getExportableItem. The list
 * sorting and natural-order comparison work on converted items by resolving them back to stored
 * module data.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.genericmodule.client.messages.description.NaturalOrderDataTypeDescriptionForFrame;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.core.project.IModel;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractDataFacade;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.ExValue;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.lib.java.collections.CollectionUtils;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DataFacade extends AbstractDataFacade {

	/**
	 * Prepended to a child object type ID to form the synthetic attribute key under which
	 * getExportableItem stores the active ID prefix for that child type; a child type "req" gives
	 * the key "childrenIDPrefix-req".
	 */
	static final String CHILDRENIDPREFIX_ATTRIBUTEID_PREFIX = "childrenIDPrefix-";


	/**
	 * Orders known values for linked attributes without regard to case, so "alpha" sorts before
	 * "Beta" even though 'B' precedes 'a' in plain String ordering.
	 */
	private static class StringComparator implements Comparator<String> {

		@Override
		public int compare(String o1, String o2) {
			return o1.compareToIgnoreCase(o2);
		}
	}

	/**
	 * Combined with a short object type ID to build every cockpit type ID and link type ID this
	 * class asks for.
	 */
	private final String moduleID;
	private final ModuleSpecification moduleSpecification;
	/**
	 * Null until construct runs; every item query dereferences it.
	 */
	private DataManager concreteDataManager;
	private IClientDataFactory clientDataFactory;

	public DataFacade (final String moduleID, final ModuleSpecification spec) {
		this.moduleID = moduleID;
		this.moduleSpecification = spec;
	}

	/**
	 * Keeps typed references to the collaborators after the superclass has stored them; the cast
	 * means any IModel that is not a DataManager fails here with a ClassCastException.
	 */
	@Override
	public void construct (final IModel dataManager, final IModelController modelController, final IClientDataFactory clientDataFactory) {
		super.construct(dataManager, modelController, clientDataFactory);

		this.concreteDataManager = (DataManager) dataManager;
		this.clientDataFactory = clientDataFactory;
	}

	/**
	 * Asks the project's user-defined attribute type manager for the sorted attribute types
	 * registered under this module's cockpit type ID for the given object type.
	 */
	public List<? extends IAttributeType> getUserDefinedAttributesForObjectType (final String objectTypeID) {
		final IModuleUserDefinedAttributeTypesManager customPropertyTypesManager = this.modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
		return customPropertyTypesManager.getSortedAttributeTypes(ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID));
	}

	/**
	 * Returns every stored item of the type that passes the filters, converted for export.
	 */
	public Collection<ImExGenericModuleData> getAllObjects (final String objectTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		final Collection<IModuleData> items = this.concreteDataManager.getAllItems(cockpitTypeID);
		return getFilteredExportableItems(items, filters, locale);
	}

	/**
	 * Returns null when no item of that type has the UID; otherwise the item is converted with
	 * null filters.
	 */
	public ImExGenericModuleData getObjectByUID (final String objectTypeID, final String uid, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		final IModuleData item = this.concreteDataManager.getItem(cockpitTypeID, uid);
		if (item == null) {
			return null;
		} else {
			return getExportableItem((GenericModuleData) item, null, locale);
		}
	}

	/**
	 * Returns one commit count per stored version, in the order getVersionsOfItem lists them, or
	 * null when the item is unknown; three versions with commit counts 1, 4 and 7 give {1, 4, 7}.
	 */
	public int[] getCommitCountsOfAllVersions (final String objectTypeID, final String uid) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		final IModuleData item = this.concreteDataManager.getItem(cockpitTypeID, uid);
		if (item == null) {
			return null;
		} else {
			final List<? extends IModuleData> versionsOfItem = this.concreteDataManager.getVersionsOfItem(item);
			final int[] commitCountsOfAllVersions = new int[versionsOfItem.size()];
			int index = 0;
			for (final IModuleData versionOfItem : versionsOfItem) {
				commitCountsOfAllVersions[index] = versionOfItem.getCommitCount();
				index++;
			}

			return commitCountsOfAllVersions;
		}
	}

	/**
	 * Builds the top level of a filtered tree: an item that passes the filters counts as a root
	 * when it has no parent or when its parent is itself excluded by the same filters, so
	 * filtered-out parents do not hide their children.
	 */
	public List<ImExGenericModuleData> getAllRootObjects (final String objectTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		// Works on a copy of the manager's collection before handing it to filter.
		final Collection<IModuleData> items = new ArrayList<>(this.concreteDataManager.getAllItems(cockpitTypeID));
		final Collection<? extends IModuleData> filteredItems = this.filter(items, filters);

		final List<GenericModuleData> filteredRootItems = new LinkedList<>();
		for (final IModuleData filteredItem : filteredItems) {

			final GenericModuleData item = (GenericModuleData) filteredItem;
			final GenericModuleData parent = (GenericModuleData) this.concreteDataManager.getParent(item);
			// Filtering the single parent tells whether the parent would appear in the filtered
			// view; an empty result makes this item a root.
			if (parent == null || this.filter(Collections.<IModuleData> singleton(parent), filters).isEmpty()) {
				filteredRootItems.add(item);
			}
		}

		sortByNaturalOrder(filteredRootItems);

		// The items were already filtered above, so null filters avoid a second pass.
		return getFilteredExportableItems(filteredRootItems, null, locale);
	}

	/**
	 * Returns null both when the stored item has no parent and when the parent fails the filters,
	 * because getExportableItem returns null for a filtered-out item.
	 */
	public ImExGenericModuleData getParentObject (final ImExGenericModuleData item, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);
		final GenericModuleData parent = (GenericModuleData) this.concreteDataManager.getParent(realItem);
		if (parent != null) {
			return getExportableItem(parent, filters, locale);
		} else {
			return null;
		}
	}

	/**
	 * Fetches the children of the given type, sorts them by natural order and then filters and
	 * converts them, so the result keeps natural order.
	 */
	public List<ImExGenericModuleData> getChildObjects (final ImExGenericModuleData item, final String objectTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String parentCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final String childrenCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(parentCockpitTypeID, item.internalIdentifier);

		final List<IModuleData> children = new ArrayList<>(this.concreteDataManager.getChildren(realItem, childrenCockpitTypeID));
		sortByNaturalOrder(children);
		return getFilteredExportableItems(children, filters, locale);
	}

	/**
	 * Same as the type-based overload, but the children's cockpit type ID comes from the natural
	 * order data type for the given rank.
	 */
	public List<ImExGenericModuleData> getChildObjects (final ImExGenericModuleData item, final int naturalOrderRank, final Collection<AbstractFilter> filters, final Locale locale) {
		final String parentCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final String childrenCockpitTypeID = NaturalOrderDataTypeDescriptionForFrame.getNaturalOrderDataTypeCockpitTypeID(this.moduleID, naturalOrderRank);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(parentCockpitTypeID, item.internalIdentifier);

		final List<IModuleData> children = new ArrayList<>(this.concreteDataManager.getChildren(realItem, childrenCockpitTypeID));
		sortByNaturalOrder(children);
		return getFilteredExportableItems(children, filters, locale);
	}

	/**
	 * Returns the filtered ancestors in the order getAllAscendants gives them.
	 */
	public List<ImExGenericModuleData> getAncestorObjects (final ImExGenericModuleData item, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);

		return getFilteredExportableItems(this.concreteDataManager.getAllAscendants(realItem), filters, locale);
	}

	/**
	 * Follows the relation's link type from the item to its linkable objects, narrows them to
	 * IModuleData with CollectionUtils.getTypedCollection, then filters and converts them.
	 */
	public Collection<ImExGenericModuleData> getRelatedLOObjects (final ImExGenericModuleData item, final String relationTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getRelationLinkTypeID(relationTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);

		final Collection<? extends ICockpitProjectData> linkedItems = this.concreteDataManager.getLinkableObjects(realItem, linkTypeID);
		return getFilteredExportableItems(CollectionUtils.getTypedCollection(linkedItems, IModuleData.class), filters, locale);
	}

	/**
	 * Uses the same relation link type as getRelatedLOObjects but asks the DataManager for module
	 * data linked to the item instead of linkable objects.
	 */
	public Collection<ImExGenericModuleData> getRelatedMDObjects (final ImExGenericModuleData item, final String relationTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getRelationLinkTypeID(relationTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);

		final Collection<? extends IModuleData> linkedItems = this.concreteDataManager.getModuleData(realItem, linkTypeID);
		return getFilteredExportableItems(linkedItems, filters, locale);
	}

	/**
	 * Looks up items of the given object type linked to one model element through that type's
	 * model element link type.
	 */
	public List<ImExGenericModuleData> getItemsForModelElement (final String modelElementUID, final String objectTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getModelElementLinkTypeID_forShortTypeID(objectTypeID);

		final Collection<? extends IModuleData> linkedItems = this.concreteDataManager.getModuleData(modelElementUID, linkTypeID);
		return getFilteredExportableItems(linkedItems, filters, locale);
	}

	/**
	 * Computes a set difference: all items of the type minus every item that takes part in any
	 * link of the type's model element link type.
	 */
	public List<ImExGenericModuleData> getItemsNotLinkedToAnyModelElement (final String objectTypeID, final Collection<AbstractFilter> filters, final Locale locale) {
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, objectTypeID);
		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getModelElementLinkTypeID_forShortTypeID(objectTypeID);

		final Collection<IModuleData> unlinkedItems = this.concreteDataManager.getAllItems(cockpitTypeID);
		unlinkedItems.removeAll(this.concreteDataManager.getAllModuleData(linkTypeID));

		return getFilteredExportableItems(unlinkedItems, filters, locale);
	}

	/**
	 * True when the item has at least one linkable object through the model element link type of
	 * its object type.
	 */
	public boolean isItemLinkedWithModelElements (final ImExGenericModuleData item) {
		// TODO do this in a more elegant way, asking the DM for existing module data links?

		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);

		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getModelElementLinkTypeID_forShortTypeID(item.objectTypeID);
		final Collection<? extends ICockpitProjectData> modelElements = this.concreteDataManager.getLinkableObjects(realItem, linkTypeID);
		if (modelElements.size() > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the model elements reachable through the item's model element link type, narrowed to
	 * IUniqueElement.
	 */
	public Collection<IUniqueElement> getLinkedModelElements (final ImExGenericModuleData item) {

		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, item.objectTypeID);
		final GenericModuleData realItem = (GenericModuleData) this.concreteDataManager.getItem(cockpitTypeID, item.internalIdentifier);

		final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getModelElementLinkTypeID_forShortTypeID(item.objectTypeID);
		final Collection<? extends ICockpitProjectData> modelElements = this.concreteDataManager.getLinkableObjects(realItem, linkTypeID);
		return CollectionUtils.getTypedCollection(modelElements, IUniqueElement.class);
	}

	/**
	 * Collects the distinct display representations of all items of the linked attribute's target
	 * type and sorts them case-insensitively; values "Beta", "alpha", "Beta" yield ["alpha",
	 * "Beta"].
	 */
	public List<String> getKnownValuesForLinkedAttribute (final String objectTypeID, final String attributeID, final Locale locale) {

		final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);
		// The attribute must be a LinkedModuleDataAttribute; any other attribute kind raises a
		// ClassCastException here.
		final LinkedModuleDataAttribute linkedAttribute = (LinkedModuleDataAttribute) objectType.getAttribute(attributeID);
		final String cockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, linkedAttribute.getObjectTypeID());

		final HashSet<String> knownValuesSet = new HashSet<>();
		for (final IModuleData linkedAttributeValue : this.concreteDataManager.getAllItems(cockpitTypeID)) {
			knownValuesSet.add(linkedAttributeValue.getDisplayRepresentation(locale));
		}

		final ArrayList<String> knownValuesList = new ArrayList<>(knownValuesSet);

		Collections.sort(knownValuesList, new StringComparator());

		return knownValuesList;
	}

	/**
	 * Returns the localized names of the enumeration's values in value-range order; the attribute
	 * must be an EnumerationAttribute or the cast fails.
	 */
	public List<String> getKnownValuesForEnumerationAttribute (final String objectTypeID, final String attributeID, final Locale locale) {

		final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);
		final EnumerationAttribute enumerationAttribute = (EnumerationAttribute) objectType.getAttribute(attributeID);

		// TODO this implementation of getting a list of the possible values is somewhat awkward... Perhaps
		// we should have a property or a method that returns the discrete value range like it is done with the
		// setAttributeVale Method of the nativ ModuleItem?
		final IModuleDataAttributeDiscrete dummyModuleAttribute = AttributeHelper.createModuleDataAttributeDiscrete(enumerationAttribute, this.moduleID);

		// The module attribute is created only to read its discrete value range and is not stored
		// anywhere.
		return extractStringsFromDiscreteValueRange(dummyModuleAttribute.getValueRange(), locale);
	}

	/**
	 * Checks the module specification only; stored items are not consulted.
	 */
	public boolean isExistingObjectType (final String objectTypeID) {
		if (this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * An attribute exists when the object type declares it, or when it is one of the four built-in
	 * creator, modifier, creation date and modification date IDs, which are accepted for every
	 * existing object type.
	 */
	public boolean isExistingAttributeType (final String objectTypeID, final String attributeID) {
		final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID);
		if (objectType == null) {
			return false;
		} else {
			if (objectType.getAttribute(attributeID) != null) {
				return true;
			} else {
				// The built-in IDs are not declared in the specification, so they need this
				// explicit match.
				if (!(attributeID.equals("abstractmoduledata_creator") || attributeID.equals("abstractmoduledata_modifier") || attributeID.equals("abstractmoduledata_creationDate") || attributeID.equals("abstractmoduledata_modificationDate"))) {
					return false;
				}
				return true;
			}
		}
	}

	/**
	 * A module data relation exists for the object type only when that type is the target
	 * participant (index 1) of a ModuleDataRelationType; any other relation kind, or an unknown
	 * ID, returns false.
	 */
	public boolean isExistingMDRelationType (final String objectTypeID, final String MDRelationTypeID) {
		if (!isExistingObjectType(objectTypeID)) {
			return false;
		}

		final RelationType relationType = this.moduleSpecification.getModuleDataSpecification().getRelationType(MDRelationTypeID);

		if (relationType instanceof ModuleDataRelationType) {
			// participant 1 is the target role
			if (((ModuleDataRelationType) relationType).getMDRelationParticipant(1).getObjectTypeIDOfParticipant().equals(objectTypeID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Mirror of isExistingMDRelationType: the object type must be the source participant (index
	 * 0).
	 */
	public boolean isExistingLORelationType (final String objectTypeID, final String LORelationTypeID) {
		if (!isExistingObjectType(objectTypeID)) {
			return false;
		}

		final RelationType relationType = this.moduleSpecification.getModuleDataSpecification().getRelationType(LORelationTypeID);

		if (relationType instanceof ModuleDataRelationType) {
			// participant 0 is the source role
			if (((ModuleDataRelationType) relationType).getMDRelationParticipant(0).getObjectTypeIDOfParticipant().equals(objectTypeID)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Public entry point with locale before filters; items that are not GenericModuleData yield
	 * null instead of a conversion.
	 */
	public AbstractImExModuleData getExportableItem (final IModuleData item, final Locale locale, final Collection<AbstractFilter> filters) {
		if (item instanceof GenericModuleData) {
			return getExportableItem((GenericModuleData) item, filters, locale);
		} else {
			return null;
		}
	}

	/**
	 * Module ID this facade was created for.
	 */
	public String getModuleID () {
		return this.moduleID;
	}

	/**
	 * Specification consulted by the type, attribute and relation checks.
	 */
	public ModuleSpecification getModuleSpecification () {
		return this.moduleSpecification;
	}

	/**
	 * Controller inherited from the superclass, null before construct.
	 */
	public IModelController getModelController () {
		return this.modelController;
	}

	/**
	 * Filters the whole collection once, then converts each survivor with null filters so no item
	 * is filtered twice; the result follows the order filter returns.
	 */
	private List<ImExGenericModuleData> getFilteredExportableItems (final Collection<? extends IModuleData> itemCollection, final Collection<AbstractFilter> filters, final Locale locale) {
		final List<ImExGenericModuleData> exportableItems = new ArrayList<>();

		final Collection<? extends IModuleData> filteredItems = this.filter(itemCollection, filters);
		for (final IModuleData filteredItem : filteredItems) {
			exportableItems.add(getExportableItem((GenericModuleData) filteredItem, null, locale));
		}
		return exportableItems;
	}

	/**
	 * Filters the single item first and returns null when it is excluded; otherwise builds the
	 * export object and adds the simple, calculated, linked module data and linked frame data
	 * attributes, followed by one entry per children ID format attribute.
	 */
	private ImExGenericModuleData getExportableItem (final GenericModuleData item, final Collection<AbstractFilter> filters, final Locale locale) {
		if (this.filter(Arrays.asList(new GenericModuleData[] { item }), filters).isEmpty()) {
			return null;
		}

		final ImExGenericModuleData exportableItem = new ImExGenericModuleData(item, this.concreteDataManager.getModelController(), item.getDisplayRepresentation(locale), item.getTypeDescription()
				.getTypeName(locale), locale);

		// Other methods in this class look the stored item up again through this UID.
		exportableItem.internalIdentifier = item.getUID();

		final String objectTypeID = ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID());
		// Needed for every export format hint and for the children ID format attributes below.
		final ObjectType objectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(item.getTypeID()));

		for (final String attributeID : item.getTypeDescription().getSimpleAttributeIDs()) {
			final IModuleDataAttribute attribute = item.getAttribute(attributeID);
			final String value = attribute.getDisplayStringRepresentation(locale);

			// Stays null for non-timestamp attributes and empty timestamps, so only timestamps
			// carry a number next to the display string.
			Long valueAsInteger = null;
			if (attribute instanceof ModuleDataAttributeTimestamp) {
				final Long timeStampInGMTPlus2 = ((ModuleDataAttributeTimestamp) attribute).getValue();
				if (timeStampInGMTPlus2 != null) {
					// Takes the default time zone's offset at the current instant, not at the
					// timestamp's instant.
					final long localTimeDiffFromUTC = TimeZone.getDefault().getOffset(System.currentTimeMillis());
					// With a local offset of +1 h the result is value + 3600000 - 7200000, that is
					// one hour earlier than the stored value.
					final long timeStampInLocalTimeZone = timeStampInGMTPlus2.longValue() + localTimeDiffFromUTC - (2L * 60L * 60L * 1000L); // subtract 2h, the timestamp is in GMT+2
					valueAsInteger = Long.valueOf(timeStampInLocalTimeZone);
				}
			}
			exportableItem.addAttributeValue(attributeID, new ExValue(valueAsInteger, value, AttributeUIHelper.getExportFormatHint(this.moduleID, objectType, attributeID)));
		}

		for (final String attributeID : item.getTypeDescription().getCalculatedAttributeIDs()) {
			final IModuleDataAttribute attribute = item.getAttribute(attributeID);
			final String value = attribute.getDisplayStringRepresentation(locale);
			exportableItem.addAttributeValue(attributeID, new ExValue(null, value, AttributeUIHelper.getExportFormatHint(this.moduleID, objectType, attributeID)));
		}

		// A linked module data attribute exports the display representation of the first linked
		// object, or an empty string when nothing is linked.
		for (final String attributeID : item.getTypeDescription().getLinkedModuleDataAttributeIDs()) {
			final String linkTypeID = GMLinkTypeHelper_Shared.getDefault(this.moduleID).getAttributeLinkTypeID_forShortTypeID(objectTypeID, attributeID);
			final Collection<? extends ICockpitProjectData> linkedAttributeCollection = this.concreteDataManager.getLinkableObjects(item, linkTypeID);
			final int formatHint = AttributeUIHelper.getExportFormatHint(this.moduleID, objectType, attributeID);
			if ((linkedAttributeCollection == null) || (linkedAttributeCollection.size() <= 0)) {
				exportableItem.addAttributeValue(attributeID, new ExValue(null, "", formatHint));
			} else {
				final GenericModuleData linkedAttribute = (GenericModuleData) linkedAttributeCollection.iterator().next();
				exportableItem.addAttributeValue(attributeID, new ExValue(null, linkedAttribute.getDisplayRepresentation(locale), formatHint));
			}
		}

		// Linked frame data exports the fully qualified label from the platform access agent, with
		// an empty string in place of a null label.
		for (final String attributeID : item.getTypeDescription().getLinkedFrameDataAttributeIDs()) {
			final int formatHint = AttributeUIHelper.getExportFormatHint(this.moduleID, objectType, attributeID);
			final String label = this.modelController.getPlatformAccessAgent().getFullyQualifiedLabelOfLinkedFrameDataItem(item, attributeID, locale);

			if (label != null) {
				exportableItem.addAttributeValue(attributeID, new ExValue(null, label, formatHint));
			} else {
				exportableItem.addAttributeValue(attributeID, new ExValue(null, "", formatHint));
			}
		}

		// Adds one synthetic attribute per child type that has an ID format, holding the ID prefix
		// that is active for this item's children, with format hint 0.
		for (final ChildrenIDFormatAttribute attribute : objectType.getAttributeListOfType(ChildrenIDFormatAttribute.class)) {
			final ObjectType childType = this.moduleSpecification.getModuleDataSpecification().getObjectType(attribute.getChildObjectTypeID());
			final String activePrefix = this.modelController.getIDPrefix(item, GenericModuleDataTypeDescription.getTypeDescription(this.moduleID, childType));

			exportableItem.addAttributeValue(CHILDRENIDPREFIX_ATTRIBUTEID_PREFIX + childType.getObjectTypeID(), new ExValue(null, activePrefix, 0));
		}

		return exportableItem;
	}

	/**
	 * Returns one localized name per discrete value, in range order.
	 */
	private List<String> extractStringsFromDiscreteValueRange (final DiscreteValue[] discreteValueRange, final Locale locale) {
		final List<String> typeStrings = new ArrayList<>(discreteValueRange.length);

		for (final DiscreteValue discreteValue : discreteValueRange) {
			typeStrings.add(discreteValue.getName(locale));
		}
		return typeStrings;
	}

	/**
	 * Multiplies the comparator result in sortItemList, so -1 reverses the order.
	 */
	public static final int SORTING_DIRECTION_ASCENDING = 1;
	public static final int SORTING_DIRECTION_DESCENDING = -1;

	/**
	 * sorts the items in the item list according to their attribute values.
	 */
	public void sortItemList (final List<ImExGenericModuleData> itemList, final String objectTypeID, final String attributeID, final int sortingDirection) {

		// When attributeID is null the first attribute of the object type (index 0) is used for
		// sorting.
		final Attribute attributeToSortBy;
		final String effectiveAttributeID;

		if (attributeID == null) {
			attributeToSortBy = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID).getAttribute(0);
			effectiveAttributeID = attributeToSortBy.getID();
		} else {
			attributeToSortBy = this.moduleSpecification.getModuleDataSpecification().getObjectType(objectTypeID).getAttribute(attributeID);
			effectiveAttributeID = attributeID;
		}

		// Picks a comparator by attribute kind: ID attributes compare as single strings, simple
		// attributes by their data type, and calculated attributes by the data type of their
		// calculation type.
		Comparator<Object> comparator = null;
		if (attributeToSortBy instanceof IDAttribute) {
			comparator = AttributeUIHelper.getComparator("datatype_mda_string_single");
		} else if (attributeToSortBy instanceof SimpleAttribute) {
			comparator = AttributeUIHelper.getComparator(((SimpleAttribute) attributeToSortBy).getAttributeDataType());
		} else if (attributeToSortBy instanceof EnumerationAttribute) {
			comparator = AttributeUIHelper.getComparator("datatype_meta_enumeration");
		} else if (attributeToSortBy instanceof LinkedModuleDataAttribute) {
			comparator = AttributeUIHelper.getComparator("datatype_meta_linkedmoduledata");
		} else if (attributeToSortBy instanceof LinkedFrameDataAttribute) {
			comparator = AttributeUIHelper.getComparator("datatype_virtual_linkedframedata");
		} else if (attributeToSortBy instanceof CalculatedAttribute) {
			comparator = AttributeUIHelper.getComparator(AttributeHelper.getDataTypeOfCalculatedAttribute(((CalculatedAttribute) attributeToSortBy).getCalculationTypeID()));
		}
		final Comparator<Object> finalComparator = comparator;
		final GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(this.moduleID);
		// Only used when sorting by a linked module data attribute.
		final String linkTypeID = linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectTypeID, effectiveAttributeID);

		// Sorts in place by the values compared: the linked object for linked module data, the
		// label for linked frame data, and the stored attribute object for every other kind.
		Collections.sort(itemList, new Comparator<ImExGenericModuleData>() {

			@Override
			public int compare (final ImExGenericModuleData e1, final ImExGenericModuleData e2) {
				final Object objectToCompare1;
				final Object objectToCompare2;
				if (attributeToSortBy instanceof LinkedModuleDataAttribute) {
					objectToCompare1 = getLinkedModuleDataAttributeObject(e1);
					objectToCompare2 = getLinkedModuleDataAttributeObject(e2);
				} else if (attributeToSortBy instanceof LinkedFrameDataAttribute) {
					objectToCompare1 = DataFacade.this.modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(getModuleDataItemForImExItem(e1), effectiveAttributeID);
					objectToCompare2 = DataFacade.this.modelController.getPlatformAccessAgent().getLabelOfLinkedFrameDataItem(getModuleDataItemForImExItem(e2), effectiveAttributeID);
				} else {
					objectToCompare1 = getModuleDataItemForImExItem(e1).getAttribute(effectiveAttributeID);
					objectToCompare2 = getModuleDataItemForImExItem(e2).getAttribute(effectiveAttributeID);
				}
				// A descending sort turns a comparator result of 3 into -3, which reverses the
				// pair.
				return sortingDirection * finalComparator.compare(objectToCompare1, objectToCompare2);
			}

			// Expects at most one linked object; it returns that object, or null when none is
			// linked, and the assertion is checked only when assertions are enabled.
			private ICockpitProjectData getLinkedModuleDataAttributeObject (final ImExGenericModuleData e) {
				final Collection<ICockpitProjectData> los = DataFacade.this.modelController.getLinkableObjects(getModuleDataItemForImExItem(e), linkTypeID);
				if (los.size() == 1) {
					return los.iterator().next();
				} else {
					assert los.isEmpty();
					return null;
				}
			}

		});
	}

	/**
	 * Resolves both export items to their stored module data and delegates to the inherited
	 * natural order comparison.
	 */
	public final int compareAccordingToNaturalOrder (final ImExGenericModuleData item1, final ImExGenericModuleData item2) {
		return compareAccordingToNaturalOrder(getModuleDataItemForImExItem(item1), getModuleDataItemForImExItem(item2));
	}
}
