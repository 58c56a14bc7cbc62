/*
 * Holds the links of one link type in a set and two indexes: one by each link's module data UID,
 * one by its linkable object UID. addLink and removeLink change all three together, and only when
 * the set itself changes, so the indexes stay in step with it. The per-UID lookups read the
 * indexes. The bulk removals take a lookup's result and remove each link through removeLink.
 * Assertions check that arguments are not null.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.java.collectionmaps.SetMapWithFixReturnSets;

import java.util.HashSet;
import java.util.Set;

/**
 * keeps track of the current links of one link type. maps are used to quickly lookup all links of a module data item or a linkable object.
 */
public class LinkStore {
    /**
     * Every link in allLinks is indexed exactly once in each map: under its module data UID and
     * under its linkable object UID.
     */
    private final Set<EOLink> allLinks;
    private final SetMapWithFixReturnSets<String, EOLink> moduleDataMap;
    private final SetMapWithFixReturnSets<String, EOLink> linkableObjectMap;

    public LinkStore(final ILinkType type) {
        assert type != null : "type must not be null";

        allLinks = new HashSet<EOLink>();
        moduleDataMap = new SetMapWithFixReturnSets<String, EOLink>();
        linkableObjectMap = new SetMapWithFixReturnSets<String, EOLink>();
    }

    public Set<EOLink> getLinksForLinkableObject(final String linkableObjectUID) {
        assert linkableObjectUID != null : "linkableObjectUID must not be null";

        return linkableObjectMap.get(linkableObjectUID);
    }

    public Set<EOLink> getLinksForModuleDataItem(final String moduleDataItemUID) {
        assert moduleDataItemUID != null : "moduleDataItemUID must not be null";

        return moduleDataMap.get(moduleDataItemUID);
    }

    /**
     * The links of the type keyed by the UIDs of their linkable objects.
     */
    public ISetMapWithFixReturnSetsRO<String, EOLink> getLinkableObjectMapping() {
        // Hands out the live index under its read-only interface, so later adds and removes show
        // through it.
        return linkableObjectMap;
    }

    public Set<EOLink> getAllStoredLinks() {
        // A new set on each call, so callers can change or keep it without touching the store.
        return new HashSet<EOLink>(allLinks);
    }

    public boolean linkExists(final EOLink link) {
        assert link != null : "link must not be null";

        return allLinks.contains(link);
    }

    public boolean addLink(final EOLink link) {
        assert link != null : "link must not be null";

        // The set decides whether the link is new. If an equal link is already stored, this
        // returns false and the indexes are left alone, so no index holds a link twice.
        final boolean linkAdded = allLinks.add(link);
        if (linkAdded) {
            boolean addedToMap = moduleDataMap.add(link.getModuleDataUID(), link);
            assert addedToMap;

            addedToMap = linkableObjectMap.add(link.getLinkableObjectUID(), link);
            assert addedToMap;
        }

        return linkAdded;
    }

    public boolean removeLink(final EOLink link) {
        assert link != null : "link must not be null";

        // Only a link that was stored is taken out of the indexes. Removing an unknown link
        // returns false and changes nothing.
        final boolean linkExisted = allLinks.remove(link);
        if (linkExisted) {
            boolean removedFromMap = moduleDataMap.remove(link.getModuleDataUID(), link);
            assert removedFromMap;

            removedFromMap = linkableObjectMap.remove(link.getLinkableObjectUID(), link);
            assert removedFromMap;
        }
        return linkExisted;
    }

    /**
     * Returns the removed links.
     */
    public Set<EOLink> removeLinksForModuleDataItem(final String mdUID) {
        // The lookup result is copied before the loop because removeLink changes the index it came
        // from. For example, a module data item linked to two linkable objects loses both links
        // from the set and both indexes, and the copy of those two links is returned.
        final Set<EOLink> links = new HashSet<EOLink>(getLinksForModuleDataItem(mdUID));
        for (final EOLink link : links) {
            final boolean linkExisted = removeLink(link);
            assert linkExisted;
        }
        return links;
    }

    public Set<EOLink> removeLinksForLinkableObject(final String loUID) {
        // Same steps as the removal by module data item, keyed by the linkable object instead.
        final Set<EOLink> links = new HashSet<EOLink>(getLinksForLinkableObject(loUID));
        for (final EOLink link : links) {
            final boolean linkExisted = removeLink(link);
            assert linkExisted;
        }
        return links;
    }
}
