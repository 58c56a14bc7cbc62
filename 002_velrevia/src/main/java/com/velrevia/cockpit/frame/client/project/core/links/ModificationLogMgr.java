/*
 * Wraps one ModificationLog for the agent's project and adds a dirty flag on top of it. The flag
 * is set by addLink, deleteLink, linkedItemDeleted and by setSavedModifications when given a
 * non-empty container. It is not set by removeAdditionLog, removeDeletion or
 * cleanupCommitModifications. isDirty also returns true whenever the log still holds changes, so
 * resetDirtyFlag makes isDirty false only once the log is empty. The remaining methods pass
 * straight through to the log.
 */
package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;

import de.welreren.lib.xml.encoding.IEncodableObjectFactory;

import java.util.Collection;

public class ModificationLogMgr {

    private final ModificationLog modificationLog;
    /**
     * Set only by the mutating calls listed above and cleared only by resetDirtyFlag; isDirty
     * combines it with the log's emptiness.
     */
    private boolean isDirty;


    public ModificationLogMgr(final LinkAccessAgent linkAccessAgent, final LinkTypeRegistry registry) {
        modificationLog = new ModificationLog(linkAccessAgent.getProjectUID(), registry, linkAccessAgent.getAtomicModificationDataAccessor());
        isDirty = false;
    }

    public void addLink(final EOLink l) {
        modificationLog.addLink(l);
        isDirty = true;
    }

    public void deleteLink(final EOLink l) {
        modificationLog.deleteLink(l);
        isDirty = true;
    }

    public EOLinkModificationContainer getCommitChanges() {
        return modificationLog.getModificationContainer();
    }

    /**
     * The container is built before the log is cleared. The dirty flag is left as it is, so
     * isDirty keeps returning true until resetDirtyFlag is called.
     */
    public EOLinkModificationContainer cleanupCommitModifications() {
        final EOLinkModificationContainer saved = getCommitChanges();
        modificationLog.clear();
        return saved;
    }

    public boolean hasCommitChanges() {
        return !modificationLog.isEmpty();
    }

    /**
     * Checks only the per-link-type additions and deletions of the given ID; deleted linked items
     * are not counted.
     */
    public boolean hasCommitChangesForProject(final String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null";

        return !modificationLog.isEmpty(linkTypeID);
    }

    public EOLinkModificationContainer getCommitChangesForProject(final String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null";

        final EOLinkModificationContainer modifications = modificationLog.getLinkModificationContainerForLinkType(linkTypeID);
        return modifications;
    }

    /**
     * Replaces the log's whole contents. An empty container still clears the log but leaves the
     * flag unchanged.
     */
    public void setSavedModifications(final EOLinkModificationContainer container) {
        assert container != null : "container must not be null";

        modificationLog.setModificationsFromContainer(container);
        if (!container.isEmpty()) {
            isDirty = true;
        }
    }

    /**
     * Does not set the dirty flag.
     */
    public void removeAdditionLog(final EOLink link) {
        assert link != null : "container must not be null";

        modificationLog.removeAddition(link);
    }

    public void removeDeletion(final EOLink link) {
        assert link != null : "link must not be null";

        modificationLog.removeDeletion(link);
    }

    public void linkedItemDeleted(final String linkedItemUID, final String linkedItemTypeID, final Collection<String> LOLinkTypeIDs,
            final Collection<String> MDLinkTypeIDs) {
        assert linkedItemUID != null : "linkableObjectUID must not be null";
        assert LOLinkTypeIDs != null : "linkTypeIDs must not be null";
        assert MDLinkTypeIDs != null : "linkTypeIDs must not be null";

        modificationLog.linkedItemDeleted(linkedItemUID, linkedItemTypeID, LOLinkTypeIDs, MDLinkTypeIDs);
        isDirty = true;
    }

    public boolean isLinkedItemDeleted(final String linkableObjectUID) {
        return modificationLog.isLinkedItemDeleted(linkableObjectUID);
    }

    public boolean hasModifiedLink(final String dataUID) {
        return modificationLog.hasModifiedLink(dataUID);
    }

    public boolean hasModifiedLinks(final String linkTypeID) {
        return modificationLog.hasModifiedLinks(linkTypeID);
    }

    /**
     * Example: the flag is false but a saved change is still in the log, so the result is true.
     * After resetDirtyFlag with changes still pending, the result stays true.
     */
    public boolean isDirty() {
        if (!isDirty) {
            if (modificationLog.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    public void resetDirtyFlag() {
        isDirty = false;
    }

    public EOLinkModificationContainer readSavedModifications(final IEncodableObjectFactory messageDataFactory)
            throws AtomicModificationDataAccessor.ModificationBootstrapFailure {
        return modificationLog.readSavedModifications(messageDataFactory);
    }

    public void deleteSavedModifications() {
        modificationLog.deleteSavedModifications();
    }
}
