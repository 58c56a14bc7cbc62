/*
 * Turns a module data specification into lookup tables, then uses them to answer hierarchy and
 * item queries for that module's data. setModuleDataSpecification must run first, because every
 * query reads the sets and maps it builds. Child and parent items are found through the link
 * manager, using hierarchy link type IDs built from a parent type and a child type. A query for a
 * natural-order type ID is spread over every real type that shares its rank. ID prefixes and
 * patterns come from walking up the parents until one overrides its settings. Attribute links are
 * remembered at the start of an asynchronous update and merged or restored when items are added or
 * removed.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider2;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.ResourceManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationLabelHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.description.NaturalOrderDataTypeDescriptionForFrame;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.ILinkTypeHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

public class DataManager extends AbstractDataMgr {
	private String moduleID;
	private ModuleDataSpecification moduleDataSpecification;

	private GMLinkTypeHelper_Shared linkTypeHelper;

	/**
	 * Full cockpit type IDs of every object type in the specification. The query methods treat any
	 * ID not in this set as a natural-order type ID.
	 */
	private Set<String> dataTypeIds;
	private Set<String> dataTypesWithIDAttribute;
	/**
	 * Maps a natural-order type ID to every real type ID that has the same type rank.
	 */
	private SetMap<String, String> map_naturalOrderTypeID_realTypeIDs;

	/**
	 * Types that list "hierarchyroot" among their parents. Items of these types are candidates for
	 * the top level of the tree.
	 */
	private Set<String> rootDataTypeIds;
	/**
	 * Maps a child type ID to the cockpit type IDs of its real parent types. A type becomes a key
	 * only if it has at least one parent that is neither "hierarchyroot" nor "noparent".
	 */
	private SetMap<String, String> map_dataTypeID_parentDataTypeIDs;

	private Set<String> attributeLinkTypeIDs;
	/**
	 * Maps a type ID to the link type IDs of its linked-data attributes. attributeLinkTypeIDs
	 * holds the union of all these values.
	 */
	private SetMap<String, String> map_attributeDataTypeID_linkTypeIDs;

	private IDataLabelProvider2<String> dataLabelProvider;

	/**
	 * Stores the module and its specification, then rebuilds every lookup table. This must be
	 * called before any query, and calling it again replaces the tables completely.
	 */
	public void setModuleDataSpecification(final String moduleID, final ModuleDataSpecification moduleDataSpecification) {
		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;
		linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

		retrieveDataTypeLists();
	}

	private void retrieveDataTypeLists() {
		// The object type count is only an initial capacity. The sets grow if they need to.
		dataTypeIds = new HashSet<String>(moduleDataSpecification.getObjectTypeList().size());
		dataTypesWithIDAttribute = new HashSet<String>(moduleDataSpecification.getObjectTypeList().size());

		rootDataTypeIds = new HashSet<String>();
		map_dataTypeID_parentDataTypeIDs = new SetMap<String, String>();

		map_attributeDataTypeID_linkTypeIDs = new SetMap<String, String>();
		attributeLinkTypeIDs = new HashSet<String>();

		map_naturalOrderTypeID_realTypeIDs = new SetMap<String, String>();

		for (final ObjectType objectType : moduleDataSpecification.getObjectTypeList()) {

			final String objectCockpitTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectType.getObjectTypeID());
			dataTypeIds.add(objectCockpitTypeID);

			if (!objectType.getAttributeListOfType(IDAttribute.class).isEmpty()) {
				dataTypesWithIDAttribute.add(objectCockpitTypeID);
			}

			// A type whose single parent entry is "noparent" gets no natural-order mapping. For
			// example, a type of rank 2 with parent "folder" is added under the natural-order type
			// ID for rank 2.
			if (!(objectType.getParentTypeList().size() == 1 && objectType.getParentType(0).getParentObjectTypeID().equals("noparent"))) {
				map_naturalOrderTypeID_realTypeIDs.add(NaturalOrderDataTypeDescriptionForFrame.getNaturalOrderDataTypeDescriptionForFrame(moduleID,
						objectType.getTypeRank()).getCockpitDataTypeID(), objectCockpitTypeID);
			}

			// A type can be a root and also have real parents, because each parent entry is
			// handled on its own.
			for (final ParentType parentType : objectType.getParentTypeList()) {
				if (parentType.getParentObjectTypeID().equals("hierarchyroot")) {
					rootDataTypeIds.add(objectCockpitTypeID);
				} else if (!parentType.getParentObjectTypeID().equals("noparent")) {
					map_dataTypeID_parentDataTypeIDs.add(objectCockpitTypeID, ClientDataFactory_TypesHelper.getDataTypeID(moduleID,
							parentType.getParentObjectTypeID()));
				}
			}

			for (final LinkedModuleDataAttribute attribute : objectType.getAttributeListOfType(LinkedModuleDataAttribute.class)) {
				// The link type ID is derived from the short object type ID together with the
				// attribute ID.
				final String linkTypeID = linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectType.getObjectTypeID(), attribute.getAttributeID());

				attributeLinkTypeIDs.add(linkTypeID);
				map_attributeDataTypeID_linkTypeIDs.add(objectCockpitTypeID, linkTypeID);
			}
		}
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item) {
		if (item == null) {
			return getAllRootItems();
		}

		final String itemTypeID = item.getTypeID();
		final Collection<IModuleData> children = new HashSet<IModuleData>();

		for (final String childDataTypeID : map_dataTypeID_parentDataTypeIDs.keySet()) {
			if (map_dataTypeID_parentDataTypeIDs.get(childDataTypeID).contains(itemTypeID)) {
				children.addAll(getLinkMgr().getModuleData(item, linkTypeHelper.getHierarchyLinkTypeID(itemTypeID, childDataTypeID)));
			}
		}
		return children;
	}

	public IModuleData getParent(final IModuleData item) {
		// Each parent type is tried in set iteration order. The first one with a non-empty
		// hierarchy link wins, and only the first linked object is returned. The result is null
		// when no link exists.
		final String itemTypeID = item.getTypeID();

		for (final String parentDataTypeID : map_dataTypeID_parentDataTypeIDs.get(itemTypeID)) {
			if (!(parentDataTypeID.equals("hierarchyroot") || parentDataTypeID.equals("noparent"))) {
				final Collection<? extends ICockpitProjectData> parentCollection = getLinkMgr().getLinkableObjects(item.getUID(),
						linkTypeHelper.getHierarchyLinkTypeID(parentDataTypeID, itemTypeID));
				if (!parentCollection.isEmpty()) {
					return (IModuleData) parentCollection.iterator().next();
				}
			}
		}

		return null;
	}

	@Override
	public IModuleData getItem(final String dataTypeUID, final String itemUID) {
		if (dataTypeIds.contains(dataTypeUID)) {
			return super.getItem(dataTypeUID, itemUID);
		}

		final Collection<String> realTypes = map_naturalOrderTypeID_realTypeIDs.get(dataTypeUID);
		for (final String realType : realTypes) {
			final IModuleData item = super.getItem(realType, itemUID);
			if (item != null) {
				return item;
			}
		}
		return null;
	}

	@Override
	public Collection<IModuleData> getAllItems(final String dataTypeUID) {
		if (dataTypeIds.contains(dataTypeUID)) {
			return super.getAllItems(dataTypeUID);
		}

		final Collection<IModuleData> allItems = new LinkedList<IModuleData>();

		final Collection<String> realTypes = map_naturalOrderTypeID_realTypeIDs.get(dataTypeUID);
		for (final String realType : realTypes) {
			allItems.addAll(super.getAllItems(realType));
		}
		return allItems;
	}

	@Override
	public Collection<IModuleData> getChildren(final IModuleData item, final String typeID) {
		if (dataTypeIds.contains(typeID)) {
			return super.getChildren(item, typeID);
		}

		final Collection<IModuleData> allChildren = new LinkedList<IModuleData>();

		final Collection<String> realTypes = map_naturalOrderTypeID_realTypeIDs.get(typeID);
		for (final String realType : realTypes) {
			allChildren.addAll(super.getChildren(item, realType));
		}
		return allChildren;
	}

	/**
	 * Unions the root items of every root type. The HashSet removes an item that shows up under
	 * more than one root type.
	 */
	public Collection<IModuleData> getAllRootItems() {
		final Collection<IModuleData> rootChildren = new HashSet<IModuleData>();

		for (final String rootDataTypeID : rootDataTypeIds) {
			rootChildren.addAll(getRootItems(rootDataTypeID));
		}

		return rootChildren;
	}

	/**
	 * Starts from all items of the type and drops each item that has a hierarchy link to any of
	 * its parent types. What remains are the items with no parent. The collection returned by
	 * getAllItems must support iterator removal.
	 */
	public Collection<IModuleData> getRootItems(final String cockpitTypeID) {
		final Collection<IModuleData> rootItemsOfType = getAllItems(cockpitTypeID);

		final Collection<String> parentTypeIDs = map_dataTypeID_parentDataTypeIDs.get(cockpitTypeID);

		Collection<? extends ICockpitProjectData> parentCollection;

		final Iterator<IModuleData> itemIterator = rootItemsOfType.iterator();
		while (itemIterator.hasNext()) {
			final IModuleData item = itemIterator.next();

			for (final String parentCockpitTypeID : parentTypeIDs) {
				parentCollection = getLinkMgr().getLinkableObjects(item.getUID(),
						linkTypeHelper.getHierarchyLinkTypeID(parentCockpitTypeID, cockpitTypeID));
				if (!parentCollection.isEmpty()) {
					itemIterator.remove();
					// One parent link is enough to disqualify an item, so the remaining parent
					// types are not checked.
					break;
				}
			}
		}

		return rootItemsOfType;
	}

	/**
	 * Keeps, in their original order, only GenericModuleData objects whose type is one of this
	 * module's real types. Other objects, and items typed with a natural-order ID, are dropped.
	 */
	public List<IModuleData> filterSelection(final List<?> selection) {
		final List<IModuleData> filteredSelection = new ArrayList<IModuleData>();
		for (final Object selectedItem : selection) {
			if (selectedItem instanceof GenericModuleData) {
				final GenericModuleData selectedModuleData = (GenericModuleData) selectedItem;
				if (dataTypeIds.contains(selectedModuleData.getTypeID())) {
					filteredSelection.add(selectedModuleData);
				}
			}
		}
		return filteredSelection;
	}

	// overrides for asynchronous updates

	@Override
	public void callbackAsynchronousUpdateStarted() {
		// After the base class starts the update, links of every attribute link type are
		// remembered. This is what lets the add and remove hooks merge or restore attribute items
		// later.
		super.callbackAsynchronousUpdateStarted();

		rememberLinksOfType(attributeLinkTypeIDs);
	}

	@Override
	public void asynchronousUpdateHook_post_addedItems(final String dataTypeId, final Collection<IModuleData> addedItems) {
		// Only types that own linked-data attributes need merging. Added items of other types are
		// left as they are.
		if (map_attributeDataTypeID_linkTypeIDs.containsKey(dataTypeId)) {
			final Collection<String> relevantLinkTypeIDs = map_attributeDataTypeID_linkTypeIDs.get(dataTypeId);

			mergeAttributeItemsOnAsynchronousUpdate(addedItems, dataTypeId, relevantLinkTypeIDs);
		}
	}

	@Override
	public void asynchronousUpdateHook_post_modifiedItems(final String dataTypeId, final Collection<IModuleData> modifiedItems) {}

	@Override
	public void asynchronousUpdateHook_pre_removedItems(final String dataTypeId, final Collection<IModuleData> removedItems) {
		// This runs before removal, so the attribute items can be restored from the links
		// remembered at update start.
		if (map_attributeDataTypeID_linkTypeIDs.containsKey(dataTypeId)) {
			final Collection<String> relevantLinkTypeIDs = map_attributeDataTypeID_linkTypeIDs.get(dataTypeId);

			restoreAttributeItemsOnAsynchronousUpdate(removedItems, relevantLinkTypeIDs);
		}
	}

	// overrides for labels
	public IDataLabelProvider2<String> getDataLabelProvider2() {
		// The label provider is created on the first call and reused afterwards, bound to this
		// manager's module and specification.
		if (dataLabelProvider == null) {
			dataLabelProvider = new GenericModuleDataLabelProvider(moduleID, moduleDataSpecification, this);
		}
		return dataLabelProvider;
	}

	public String getDisplayNameForData() {
		// The module specification is looked up by moduleID each time rather than cached.
		final ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		return SpecificationLabelHelper.getLabel(moduleSpecification.getModuleDataName());
	}

	public Image getImageForData() {
		final ModuleSpecification moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
		return ResourceManager.getDefault().getImage(moduleID, moduleSpecification.getModuleIcon());
	}

	protected String getIDPrefix(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		// Walks upward from the parent. At each ancestor that has an ID format attribute for the
		// new item's type and has its override flag set, the answer is either the type's default
		// prefix or that ancestor's "-prefix" attribute. Any other ancestor passes the question on
		// to its own parent. With no ancestor left, the result is the type's default prefix in the
		// project language. For example, if the grandparent overrides with prefix "REQ" and the
		// parent does not, the result is "REQ".
		if (parent != null) {
			for (final String attributeID : parent.getTypeDescription().getChildrenIDFormatAttributeIDs()) {
				if (parent.getTypeDescription().getChildCockpitTypeForIDFormatAttribute(attributeID).equals(dataTypeOfItemToBeCreated.getTypeID())) {
					// Settings are stored as attributes named from the format attribute ID plus a
					// suffix. The casts require these attributes to exist with these types.
					final ModuleDataAttributeBoolean overrideParent = (ModuleDataAttributeBoolean) parent.getAttribute(attributeID + "-overrideparentsettings");
					if (overrideParent.getValue()) {
						final ModuleDataAttributeBoolean useDefaultPrefix = (ModuleDataAttributeBoolean) parent.getAttribute(attributeID + "-usedefaultprefix");

						if (useDefaultPrefix.getValue()) {
							return dataTypeOfItemToBeCreated.getDefaultIDPrefix(getProjectLanguage());
						}
						final ModuleDataAttributeString prefix = (ModuleDataAttributeString) parent.getAttribute(attributeID + "-prefix");
						return prefix.getDisplayStringRepresentation();
					}
					return getIDPrefix(getParent(parent), dataTypeOfItemToBeCreated);
				}
			}
			return getIDPrefix(getParent(parent), dataTypeOfItemToBeCreated);
		}
		return dataTypeOfItemToBeCreated.getDefaultIDPrefix(getProjectLanguage());
	}

	protected String getPrefixSeparator(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		// The separator is the same for every parent and every type.
		return "_";
	}

	protected String getPattern(final IModuleData parent, final IModuleDataTypeDescription dataTypeOfItemToBeCreated) {
		// Same upward walk as getIDPrefix, except that matching uses the specification's
		// ChildrenIDFormatAttribute list and the overriding ancestor's "-pattern" attribute
		// supplies the value. When no ancestor overrides, the result is "000".
		if (parent != null) {
			// Finding the parent's object type requires the parent's short type ID to exist in the
			// specification.
			final ObjectType parentObjectType = moduleDataSpecification.getObjectType(ClientDataFactory_TypesHelper.getShortTypeID(parent.getTypeID()));
			for (final ChildrenIDFormatAttribute attribute : parentObjectType.getAttributeListOfType(ChildrenIDFormatAttribute.class)) {

				if (ClientDataFactory_TypesHelper.getDataTypeID(moduleID, attribute.getChildObjectTypeID()).equals(dataTypeOfItemToBeCreated.getTypeID())) {

					final ModuleDataAttributeBoolean overrideParent = (ModuleDataAttributeBoolean) parent.getAttribute(attribute.getAttributeID()
							+ "-overrideparentsettings");
					if (overrideParent.getValue()) {
						final ModuleDataAttributeDiscrete pattern = (ModuleDataAttributeDiscrete) parent.getAttribute(attribute.getAttributeID() + "-pattern");
						return pattern.getDisplayStringRepresentation();
					}
					return getPattern(getParent(parent), dataTypeOfItemToBeCreated);
				}
			}
			return getPattern(getParent(parent), dataTypeOfItemToBeCreated);
		}
		return "000";
	}

	public IDataTypesHelper getDataTypesHelper() {
		return GMDataTypesHelper.getDefault(moduleID);
	}

	protected ILinkTypeHelper getLinkTypesHelper() {
		return GMLinkTypeHelper.getDefault(moduleID);
	}

	@Override
	protected boolean isDataTypeWithID(final String dataTypeID) {
		// The answer is true only for types whose specification declares an ID attribute, as
		// collected in retrieveDataTypeLists.
		return dataTypesWithIDAttribute.contains(dataTypeID);
	}
}
