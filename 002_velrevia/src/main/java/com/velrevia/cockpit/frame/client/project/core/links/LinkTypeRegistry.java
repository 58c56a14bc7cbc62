package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The link types of a project's link manager, by UID. A link type may name a virtual data type
 * for its ends; a type translation tells which real data types a virtual type stands for, so a
 * lookup by a real data type also finds the link types of the virtual types it belongs to.
 */
public class LinkTypeRegistry {

	private final Map<String, ILinkType> map_uid_linkType = new LinkedHashMap<String, ILinkType>();

	private final Map<String, Collection<String>> map_virtualTypeID_realTypeIDs = new LinkedHashMap<String, Collection<String>>();

	public void addLinkType(final ILinkType linkType) {
		this.map_uid_linkType.put(linkType.getUID(), linkType);
	}

	public void removeLinkType(final ILinkType linkType) {
		this.map_uid_linkType.remove(linkType.getUID());
	}

	/**
	 * The collection of real types is kept as given.
	 */
	public void addTypeTranslationMapping(final String virtualTypeID, final Collection<String> realTypeIDs) {
		this.map_virtualTypeID_realTypeIDs.put(virtualTypeID, realTypeIDs);
	}

	public boolean containsUID(final String linkTypeUID) {
		return this.map_uid_linkType.containsKey(linkTypeUID);
	}

	/**
	 * Null when no link type has the UID.
	 */
	public ILinkType getLinkTypeByUID(final String linkTypeUID) {
		return this.map_uid_linkType.get(linkTypeUID);
	}

	/**
	 * A copy, so link types may be removed while it is iterated.
	 */
	public Collection<ILinkType> getLinkTypes() {
		return new ArrayList<ILinkType>(this.map_uid_linkType.values());
	}

	/**
	 * The link types between the two data types.
	 */
	public Collection<ILinkType> getLinkTypes(final String linkableObjectTypeID, final String moduleDataTypeID) {
		final Collection<ILinkType> linkTypes = new ArrayList<ILinkType>();
		for (final ILinkType linkType : this.map_uid_linkType.values()) {
			if (standsFor(linkType.getLinkableObjectTypeID(), linkableObjectTypeID) && standsFor(linkType.getModuleDataTypeID(), moduleDataTypeID)) {
				linkTypes.add(linkType);
			}
		}
		return linkTypes;
	}

	public Set<ILinkType> getLinkTypesByLinkableObjectTypeID(final String linkableObjectTypeID) {
		final Set<ILinkType> linkTypes = new HashSet<ILinkType>();
		for (final ILinkType linkType : this.map_uid_linkType.values()) {
			if (standsFor(linkType.getLinkableObjectTypeID(), linkableObjectTypeID)) {
				linkTypes.add(linkType);
			}
		}
		return linkTypes;
	}

	public Set<ILinkType> getLinkTypesByModuleDataTypeID(final String moduleDataTypeID) {
		final Set<ILinkType> linkTypes = new HashSet<ILinkType>();
		for (final ILinkType linkType : this.map_uid_linkType.values()) {
			if (standsFor(linkType.getModuleDataTypeID(), moduleDataTypeID)) {
				linkTypes.add(linkType);
			}
		}
		return linkTypes;
	}

	public Collection<ILinkType> getLinkTypesByModuleID(final String moduleID) {
		final Collection<ILinkType> linkTypes = new ArrayList<ILinkType>();
		for (final ILinkType linkType : this.map_uid_linkType.values()) {
			if (moduleID.equals(linkType.getModuleID())) {
				linkTypes.add(linkType);
			}
		}
		return linkTypes;
	}

	/**
	 * Whether the type of a link type's end is the given type or a virtual type that stands for it.
	 */
	private boolean standsFor(final String typeIDOfLinkType, final String typeID) {
		if (typeIDOfLinkType == null) {
			return false;
		}
		if (typeIDOfLinkType.equals(typeID)) {
			return true;
		}
		final Collection<String> realTypeIDs = this.map_virtualTypeID_realTypeIDs.get(typeIDOfLinkType);
		return realTypeIDs != null && realTypeIDs.contains(typeID);
	}
}
