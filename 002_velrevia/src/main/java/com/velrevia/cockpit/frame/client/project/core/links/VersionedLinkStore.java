/*
 * Holds EOLinkLog entries and indexes them by the UID and version of each end, module data and
 * linkable object, for fast lookups per item version. allLinks decides membership. addLink and
 * removeLink touch the two maps only when allLinks actually changes, which keeps all three
 * collections in step, and the asserts check this. The ILinkType argument is only checked for
 * null. Lookup keys are new VersionedItemKey objects built for each call.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.lib.java.collectionmaps.SetMapWithFixReturnSets;

import java.util.HashSet;
import java.util.Set;

/**
 * keeps track of links. a map is used to quickly lookup all links belonging to a certain item version.
 */
public class VersionedLinkStore {
    /**
     * Membership check for linkExists, and the gate that decides whether the two maps are updated.
     */
    private final Set<EOLinkLog> allLinks;
    private final SetMapWithFixReturnSets<VersionedItemKey, EOLinkLog> moduleDataMap;
    private final SetMapWithFixReturnSets<VersionedItemKey, EOLinkLog> linkableObjectMap;

    public VersionedLinkStore(final ILinkType type) {
        assert type != null : "type must not be null";

        allLinks = new HashSet<EOLinkLog>();
        moduleDataMap = new SetMapWithFixReturnSets<VersionedItemKey, EOLinkLog>();
        linkableObjectMap = new SetMapWithFixReturnSets<VersionedItemKey, EOLinkLog>();
    }

    public Set<EOLinkLog> getLinksForLinkableObject(final String linkableObjectUID, final int modCount) {
        assert linkableObjectUID != null : "linkableObjectUID must not be null";

        final Set<EOLinkLog> lo = linkableObjectMap.get(getKey(linkableObjectUID, modCount));
        return lo;
    }

    public Set<EOLinkLog> getLinksForModuleDataItem(final String moduleDataItemUID, final int modCount) {
        assert moduleDataItemUID != null : "moduleDataItemUID must not be null";

        final Set<EOLinkLog> md = moduleDataMap.get(getKey(moduleDataItemUID, modCount));
        return md;
    }

    public boolean linkExists(final EOLinkLog link) {
        assert link != null : "link must not be null";

        return allLinks.contains(link);
    }

    /**
     * Returns false and leaves the maps untouched for a link that is already stored. The asserts
     * rely on the maps never holding a link that is missing from allLinks.
     */
    public boolean addLink(final EOLinkLog link) {
        assert link != null : "link must not be null";

        final boolean linkAdded = allLinks.add(link);
        if (linkAdded) {
            boolean addedToMap = moduleDataMap.add(getModuleDataKey(link), link);
            assert addedToMap;

            addedToMap = linkableObjectMap.add(getLOKey(link), link);
            assert addedToMap;
        }

        return linkAdded;
    }

    /**
     * Removes the link from both indexes only if it was in allLinks, using the versions carried by
     * the link itself to find its keys.
     */
    public boolean removeLink(final EOLinkLog link) {
        assert link != null : "link must not be null";

        final boolean linkExisted = allLinks.remove(link);
        if (linkExisted) {
            boolean removedFromMap = moduleDataMap.remove(getModuleDataKey(link), link);
            assert removedFromMap;

            removedFromMap = linkableObjectMap.remove(getLOKey(link), link);
            assert removedFromMap;
        }
        return linkExisted;
    }

    /**
     * Each link goes through removeLink, so it also leaves allLinks and the linkable-object index.
     * Example: a link with module data (m, 3) and linkable object (o, 5) removed via (m, 3) no
     * longer shows up under (o, 5).
     */
    public Set<EOLinkLog> removeLinksForModuleDataItem(final String mdUID, final int modCount) {
        final Set<EOLinkLog> links = getLinksForModuleDataItem(mdUID, modCount);
        for (final EOLinkLog link : links) {
            final boolean linkExisted = removeLink(link);
            assert linkExisted;
        }
        return links;
    }

    public Set<EOLinkLog> removeLinksForLinkableObject(final String loUID, final int modCount) {
        final Set<EOLinkLog> links = getLinksForLinkableObject(loUID, modCount);
        for (final EOLinkLog link : links) {
            final boolean linkExisted = removeLink(link);
            assert linkExisted;
        }
        return links;
    }

    private VersionedItemKey getModuleDataKey(final EOLinkLog link) {
        return getKey(link.getModuleDataUID(), link.getModuleDataVersion());
    }

    private VersionedItemKey getLOKey(final EOLinkLog link) {
        return getKey(link.getLinkableObjectUID(), link.getLinkableObjectVersion());
    }

    /**
     * modCount is matched against the version stored in a link, so a lookup finds only links
     * recorded for that exact item version.
     */
    private VersionedItemKey getKey(final String UID, final int modCount) {
        return new VersionedItemKey(UID, modCount);
    }

    /**
     * Immutable key of UID and version. The hash 31 * modCount + uid.hashCode() is computed once;
     * for example, a UID hash of 100 and modCount 2 give 162. A null UID throws in the
     * constructor.
     */
    private static class VersionedItemKey {
        final static int prime = 31;

        private final String uid;
        private final int modCount;
        private final int cachedHashcode;

        public VersionedItemKey(final String uid, final int modCount) {
            this.uid = uid;
            this.modCount = modCount;
            this.cachedHashcode = prime * modCount + uid.hashCode();
        }

        @Override
        public int hashCode() {
            return cachedHashcode;
        }

        @Override
        public boolean equals(final Object obj) {
            if (obj instanceof VersionedItemKey) {
                final VersionedItemKey key2 = (VersionedItemKey) obj;
                // Comparing cached hashes first is a cheap early exit. Equal keys always have
                // equal hashes, so no real match is rejected.
                if (this.cachedHashcode == key2.cachedHashcode) {
                    if (this.modCount == key2.modCount && this.uid.equals(key2.uid)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }
}
