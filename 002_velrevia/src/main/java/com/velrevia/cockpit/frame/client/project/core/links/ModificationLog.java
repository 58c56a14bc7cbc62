/*
 * Records pending link insertions, link deletions and deletions of linked items for one project,
 * and hands them out as EOLinkModificationContainer objects. An addition and a deletion of the
 * same link cancel each other out. addLink first tries to drop a pending deletion, and deleteLink
 * tries to drop a pending addition. Each pending link is also indexed by link type and by the data
 * UIDs of both its ends, so the has/isEmpty queries need no scan. The addition, deletion and
 * deleted-item sets belong to a DifferentialLinkModLogAccessManager built on the given accessor,
 * which also reads and deletes saved modifications.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLinkedItemDeletion;
import com.velrevia.lib.java.collectionmaps.SetMap;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ModificationLog {

    /**
     * Per link-type index of pending additions, kept in step with linkAdditions by addLink,
     * deleteLink, removeAddition and clear; read by hasModifiedLinks, isEmpty(String) and
     * getLinkModificationContainerForLinkType.
     */
    private final SetMap<String, EOLink> mapLinkType_linkAdditions;
    private final SetMap<String, EOLink> mapLinkType_linkDeletions;

    private final DifferentialLinkModLogAccessManager.ManagedSet<EOLink> linkAdditions;
    private final DifferentialLinkModLogAccessManager.ManagedSet<EOLink> linkDeletions;
    /**
     * A pending link is listed under both its linkable object UID and its module data UID. A key
     * is removed once its list becomes empty, so containsKey means at least one pending change
     * touches that UID.
     */
    private final Map<String, Collection<EOLink>> dataUIDsWithModifiedLinks; // Includes LO-UIDs and MD-UIDs
    private final DifferentialLinkModLogAccessManager.ManagedSet<EOLinkedItemDeletion> deletedLinkedItems;

    protected final String projectUID;
    private final LinkTypeRegistry registry;
    private final DifferentialLinkModLogAccessManager linkModLogAccessManager;

    public ModificationLog(final String projectUID, final LinkTypeRegistry registry, final AtomicModificationDataAccessor atomicModificationDataAccessor) {
        assert projectUID != null : "projectUID must not be null";

        this.linkModLogAccessManager = new DifferentialLinkModLogAccessManager(atomicModificationDataAccessor);

        this.mapLinkType_linkAdditions = new SetMap<String, EOLink>();
        this.mapLinkType_linkDeletions = new SetMap<String, EOLink>();

        // These three sets are the access manager's own ManagedSet instances, so every change made
        // through this log goes through them.
        this.linkAdditions = linkModLogAccessManager.linkAdditions;
        this.dataUIDsWithModifiedLinks = new HashMap<String, Collection<EOLink>>();
        this.linkDeletions = linkModLogAccessManager.linkDeletions;
        this.projectUID = projectUID;
        this.deletedLinkedItems = linkModLogAccessManager.deletedLinkedItems;

        this.registry = registry;
    }

    /**
     * Example: deleteLink(L) followed by addLink(L) leaves L in neither set; calling addLink(L)
     * twice records L only once. The link type check runs only when assertions are enabled.
     */
    public void addLink(final EOLink link) {
        assert link != null : "link must not be null";
        assert checkLinkType(link.getLinkTypeID()) : "Link type not registered";

        // A pending deletion of the same link is cancelled instead of recording an addition, so
        // the net change for that link is none.
        final boolean wasContainedInLinkDeletions = linkDeletions.remove(link);
        if (wasContainedInLinkDeletions) {
            removeFromModifiedDataMap(link.getLinkableObjectUID(), link);
            removeFromModifiedDataMap(link.getModuleDataUID(), link);

            mapLinkType_linkDeletions.remove(link.getLinkTypeID(), link);
        } else if (!linkAdditions.contains(link)) {
            linkAdditions.add(link);
            addToModifiedDataMap(link.getLinkableObjectUID(), link);
            addToModifiedDataMap(link.getModuleDataUID(), link);

            mapLinkType_linkAdditions.add(link.getLinkTypeID(), link);
        }
    }

    private void addToModifiedDataMap(final String dataUID, final EOLink link) {
        Collection<EOLink> links = dataUIDsWithModifiedLinks.get(dataUID);
        if (links == null) {
            links = new ArrayList<EOLink>();
            dataUIDsWithModifiedLinks.put(dataUID, links);
        }
        links.add(link);
    }

    public boolean hasModifiedLink(final String dataUID) {
        return dataUIDsWithModifiedLinks.containsKey(dataUID);
    }

    public boolean hasModifiedLinks(final String linkTypeID) {
        if (mapLinkType_linkAdditions.get(linkTypeID).isEmpty() && mapLinkType_linkDeletions.get(linkTypeID).isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Mirror of addLink. Example: addLink(L) followed by deleteLink(L) removes L from every index,
     * so nothing about L is sent.
     */
    public void deleteLink(final EOLink link) {
        assert link != null : "link must not be null";

        final boolean wasContainedInLinkAdditions = linkAdditions.remove(link);
        if (wasContainedInLinkAdditions) {
            removeFromModifiedDataMap(link.getLinkableObjectUID(), link);
            removeFromModifiedDataMap(link.getModuleDataUID(), link);

            mapLinkType_linkAdditions.remove(link.getLinkTypeID(), link);
        } else if (!linkDeletions.contains(link)) {
            linkDeletions.add(link);
            addToModifiedDataMap(link.getLinkableObjectUID(), link);
            addToModifiedDataMap(link.getModuleDataUID(), link);

            mapLinkType_linkDeletions.add(link.getLinkTypeID(), link);
        }
    }

    /**
     * Removes one occurrence of the link and drops the key once the list is empty, which keeps
     * hasModifiedLink exact. UIDs with no entry are ignored.
     */
    private void removeFromModifiedDataMap(final String dataUID, final EOLink link) {
        final Collection<EOLink> list = dataUIDsWithModifiedLinks.get(dataUID);
        if (list != null) {
            list.remove(link);
            if (list.isEmpty()) {
                dataUIDsWithModifiedLinks.remove(dataUID);
            }
        }
    }

    /**
     * Removes the link from every index without first checking that it was a pending addition, and
     * records nothing in the deletion set.
     */
    public void removeAddition(final EOLink link) {
        linkAdditions.remove(link);
        removeFromModifiedDataMap(link.getLinkableObjectUID(), link);
        removeFromModifiedDataMap(link.getModuleDataUID(), link);

        mapLinkType_linkAdditions.remove(link.getLinkTypeID(), link);
    }

    public void removeDeletion(final EOLink link) {
        linkDeletions.remove(link);
        removeFromModifiedDataMap(link.getLinkableObjectUID(), link);
        removeFromModifiedDataMap(link.getModuleDataUID(), link);

        mapLinkType_linkDeletions.remove(link.getLinkTypeID(), link);
    }

    /**
     * clear also empties deletedLinkedItems, so the log afterwards holds only what the container
     * and its cancellations leave.
     */
    public void setModificationsFromContainer(final EOLinkModificationContainer container) {
        assert container != null : "Container must not be null.";

        clear();

        addModificationsFromContainer(container);
    }

    /**
     * Replays the container through addLink and deleteLink, so its entries cancel against entries
     * already pending. Inserts run before deletes. Example: an empty log and a container that
     * lists L both as insert and as delete ends with L in neither set. Linked-item deletions are
     * added directly.
     */
    public EOLinkModificationContainer addModificationsFromContainer(final EOLinkModificationContainer container) {
        assert container != null : "Container must not be null.";

        for (EOLink l : container.getInsertLinks()) {
            addLink(l);
        }
        for (EOLink l : container.getDeleteLinks()) {
            deleteLink(l);
        }
        for (EOLinkedItemDeletion deletion : container.getDeletedLinkedItems()) {
            deletedLinkedItems.add(deletion);
        }

        // The returned container describes the whole merged log, not only the input. The insert
        // and delete sets are copied into EOLists, while the deleted items are passed as a
        // read-only view.
        final EOLinkModificationContainer newModifications = new com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer(
                projectUID);
        newModifications.setInsertLinks(new EOList<EOLink>(getLinkAdditions()));
        newModifications.setDeleteLinks(new EOList<EOLink>(getLinkDeletions()));
        newModifications.setDeletedLinkedItems(deletedLinkedItems.getReadonlyView());

        return newModifications;
    }

    /**
     * Unlike isEmpty(String), this also counts deleted linked items.
     */
    public boolean isEmpty() {
        if (linkAdditions.isEmpty() && linkDeletions.isEmpty() && deletedLinkedItems.isEmpty()) {
            return true;
        }
        return false;
    }

    public void clear() {
        linkAdditions.clear();
        dataUIDsWithModifiedLinks.clear();
        linkDeletions.clear();
        deletedLinkedItems.clear();

        mapLinkType_linkAdditions.clear();
        mapLinkType_linkDeletions.clear();
    }

    public Set<EOLink> getLinkAdditions() {
        return linkAdditions.getReadonlyView();
    }

    public Set<EOLink> getLinkDeletions() {
        return linkDeletions.getReadonlyView();
    }

    /**
     * Unlike addModificationsFromContainer, this passes the read-only views directly instead of
     * copying them into EOLists.
     */
    public EOLinkModificationContainer getModificationContainer() {
        final EOLinkModificationContainer container = new EOLinkModificationContainer(projectUID);
        container.setInsertLinks(getLinkAdditions());
        container.setDeleteLinks(getLinkDeletions());
        container.setDeletedLinkedItems(deletedLinkedItems.getReadonlyView());

        return container;
    }

    /**
     * Builds a probe deletion that carries only the project and the item UID, with a null type and
     * empty link type lists. Whether it matches a stored deletion therefore depends on how
     * EOLinkedItemDeletion defines equality.
     */
    public boolean isLinkedItemDeleted(final String linkableObjectUID) {
        final EOLinkedItemDeletion deletion = new EOLinkedItemDeletion(projectUID, linkableObjectUID, null, new ArrayList<String>(), new ArrayList<String>());
        return deletedLinkedItems.contains(deletion);
    }

    /**
     * Only deletedLinkedItems changes here. Pending links and the per-UID index are left alone, so
     * hasModifiedLink is not affected.
     */
    public void linkedItemDeleted(final String linkedItemUID, final String linkedItemTypeID, final Collection<String> LOLinkTypeIDs,
            final Collection<String> MDLinkTypeIDs) {
        assert linkedItemUID != null : "linkableObjectUID must not be null";
        assert LOLinkTypeIDs != null : "LOLinkTypeIDs must not be null";
        assert MDLinkTypeIDs != null : "MDLinkTypeIDs must not be null";

        final EOLinkedItemDeletion deletion = new EOLinkedItemDeletion(projectUID, linkedItemUID, linkedItemTypeID, LOLinkTypeIDs, MDLinkTypeIDs);
        deletedLinkedItems.add(deletion);

    }

    /**
     * Deleted linked items are not included in the per-type container.
     */
    public EOLinkModificationContainer getLinkModificationContainerForLinkType(final String linkTypeID) {
        assert linkTypeID != null : "Link type must not be null.";
        assert checkLinkType(linkTypeID) : "Link type is not registered.";

        final EOLinkModificationContainer modifications = new EOLinkModificationContainer(projectUID);
        modifications.setInsertLinks(new EOList<EOLink>(mapLinkType_linkAdditions.get(linkTypeID)));
        modifications.setDeleteLinks(new EOList<EOLink>(mapLinkType_linkDeletions.get(linkTypeID)));
        return modifications;
    }

    public boolean isEmpty(final String linkTypeID) {
        if (mapLinkType_linkAdditions.isEmpty(linkTypeID) && mapLinkType_linkDeletions.isEmpty(linkTypeID)) {
            return true;
        }
        return false;
    }

    /**
     * Called only from assert statements, so it has effect only when assertions are enabled.
     */
    private boolean checkLinkType(final String linkTypeID) {
        return registry.containsUID(linkTypeID);
    }

    public EOLinkModificationContainer readSavedModifications(final IEncodableObjectFactory messageDataFactory)
            throws AtomicModificationDataAccessor.ModificationBootstrapFailure {
        return linkModLogAccessManager.readSavedModifications(projectUID, messageDataFactory);
    }

    public void deleteSavedModifications() {
        linkModLogAccessManager.deleteSavedModifications();
    }

}
