package com.velrevia.cockpit.frame.client.project.core.links;

import com.velrevia.cockpit.client.base.datamanager.AtomicModificationDataAccessor;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.exceptions.LinkModificationException;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkLog;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLinkedItemDeletion;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.lib.java.collectionmaps.ISetMapWithFixReturnSetsRO;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

public class LinkAccessAgent {

    private static final ILogger logger = Logger
            .getLogger(LinkAccessAgent.class);

    private final LinkManager linkManager;

    private final ProjectAgent projectAgent;

    private final ModificationLogMgr modLogMgr;

    /**
     * Fetched once from the project agent at construction.
     */
    private final AtomicModificationDataAccessor atomicModificationDataAccessor;

    /*
     * These maps must be kept up to date when links are added and deleted via
     * this class.
     *
     * keys: (String) linkTypeUID
     * values: (LinkStore) link data store
     */
    private final Map<String,LinkStore> mapLinkTypeUID_linkCategoryStore;

    /**
     * Keyed by link type UID like the map above, and filled together with it in
     * createLinkStoreForLinkType.
     */
    private final Map<String, VersionedLinkStore> mapLinkTypeUID_versionedStore;

    /**
     * Set by loadLinksFromServer when a server link could not be added. Cleared once the repair
     * warning is scheduled.
     */
    private boolean errorsWhileProjectDownload = false;

    /**
     * Links that loadLinksFromServer logged as deleted. Logged again after saved modifications
     * are restored, and cleared together with the flag above.
     */
    private final Collection<EOLink> linksDroppedWhileProjectDownload = new ArrayList<EOLink> ();

    private final LinkTypeRegistry linkTypeRegistry;

    public LinkAccessAgent (final LinkManager manager, final LinkTypeRegistry linkTypeRegistry, final ProjectAgent projectAgent) {
        assert manager != null : "manager must not be null";
        assert linkTypeRegistry != null : "linkTypeRegistry must not be null";
        assert projectAgent != null;

        this.linkManager = manager;
        this.projectAgent = projectAgent;
        this.linkTypeRegistry = linkTypeRegistry;
        this.atomicModificationDataAccessor = projectAgent.getAtomicModificationDataAccessor();

        // The maps are assigned only after this line, so the ModificationLogMgr constructor must
        // not reach them through this agent.
        this.modLogMgr = new ModificationLogMgr (this, this.linkTypeRegistry);

        this.mapLinkTypeUID_linkCategoryStore = new HashMap<String, LinkStore>();
        this.mapLinkTypeUID_versionedStore = new HashMap<String, VersionedLinkStore>();
    }

    public void initialize() {
    }

    public void clearLocalModifications() {
        // Order: clean up the commit modifications, reset the dirty flag, then save and notify
        // listeners.
        this.modLogMgr.cleanupCommitModifications();
        this.modLogMgr.resetDirtyFlag();
        saveModificationsIfSavingIsEnabled();
    }

    /**
     * Must run for every link type before links of that type are added, read or deleted. Most
     * lookups below dereference the store without a null check. Calling it again for the same UID
     * replaces both stores and drops their links.
     */
    public void createLinkStoreForLinkType(final ILinkType type) {
        final LinkStore store = new LinkStore(type);
        this.mapLinkTypeUID_linkCategoryStore.put(type.getUID(), store);

        final VersionedLinkStore versionStore = new VersionedLinkStore(type);
        this.mapLinkTypeUID_versionedStore.put(type.getUID(), versionStore);
    }

    /**
     * Adds a link version to the versioned store. The linkAdded method of the
     * property changes provider management is <emph>not</emph> called.
     *
     * @param link
     * @throws LinkModificationException
     */
    public void addLinkVersion (final EOLinkLog link) throws LinkModificationException {
        // With force set, only run level 0 and an unknown type can fail. The server-state flag
        // then has no effect, because the existence checks are skipped.
        checkAddition (link, false, true);

        final VersionedLinkStore store =
                this.mapLinkTypeUID_versionedStore.get (link.getLinkTypeID ());

        store.addLink (link);
    }

    public Collection<EOLink> addLinks (final Collection<EOLink> links) {
        // Works on a copy, so duplicates in the argument collapse and the caller's collection is
        // left unchanged. Links that fail are removed from the copy, which is then returned.
        final Collection<EOLink> addedLinks = new HashSet<EOLink> (links);

        // The caller must already be inside a model transaction.
        assert this.projectAgent.getModelTransactionManager ().isInTransaction ();

        this.projectAgent.getModelTransactionManager ().executeTransaction (
                new Runnable() {
                    @Override
                    public void run() {
                        for (final Iterator<EOLink> i = addedLinks.iterator(); i.hasNext ();) {
                            final EOLink link = i.next ();
                            try {
                                addLink (link);
                            } catch (final LinkModificationException e) {
                                // A failure is only logged, by checkAddition. Each successful
                                // addLink saves separately.
                                i.remove ();
                            }
                        }
                    }
                });

        return addedLinks;
    }

    /**
     * This method adds a new link and logs the addition. See
     * {@link LinkAccessAgent#addToMaps(EOLink, boolean, boolean)}.
     *
     * @param link
     * @throws LinkModificationException
     */
    public void addLink (final EOLink link) throws LinkModificationException {
        // The store is updated first. If the check throws, nothing is logged or saved.
        addToMaps (link, false, false); // throws LinkModificationException

        // The addition is logged only after the store accepted the link.
        this.modLogMgr.addLink (link);

        saveModificationsIfSavingIsEnabled ();
    }

    /**
     * Checks the addition and adds the link to the link store of its link
     * type.
     *
     *
     * @param link
     * @param checkOnServerState
     *            whether we should check on the server state of the link or the
     *            local modification state.
     * @param force
     *            if you want to ignore any errors and force the addition
     * @throws LinkModificationException
     */
    private void addToMaps (final EOLink link, final boolean checkOnServerState,
            final boolean force) throws LinkModificationException {
        checkAddition (link, checkOnServerState, force);

        final ILinkType type = this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ());

        // checkAddition already throws for unknown types, so this branch is taken whenever it
        // returns.
        if (type != null) {

            final LinkStore store =
                    this.mapLinkTypeUID_linkCategoryStore.get (type.getUID ());

            // add data to maps
            store.addLink (link);
        }
    }

    /**
     * This method checks if the cardinality is respected after the addition of
     * the link.
     *
     * @param link
     * @return true if the addition of the link would be okay, else false.
     */
    protected boolean checkAdditionCardinality (final EOLink link) {
        assert link != null : "link must not be null";

        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (link.getLinkTypeID ());

        if (store != null) {

            final Set<EOLink> moduleDataSet =
                    store.getLinksForModuleDataItem (link.getModuleDataUID ());
            int moduleDataSize = moduleDataSet.size ();
            final Set<EOLink> linkableObjectSet = store.getLinksForLinkableObject (link.getLinkableObjectUID ());
            int linkableObjectSize = linkableObjectSet.size ();

            // A link already held under either key is not counted again, so re-adding a stored
            // link is checked against the current counts. Example: the module data item has 2
            // links and the linkable object has 0. A new link is checked as (3, 1); a link that is
            // already stored is checked as (2, 0).
            if (!moduleDataSet.contains (link) && !linkableObjectSet.contains (link)) {
                moduleDataSize++;
                linkableObjectSize++;
            }

            return this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ())
            .getCardinality ().checkCardinality(moduleDataSize, linkableObjectSize);
        }

        logger.warn("checkAddition: unknown link type"); //$NON-NLS-1$
        return false;
    }

    public void deleteLink (final EOLink link) throws LinkModificationException {
        assert link != null : "link must not be null";

        deleteLink_internal (link);
        saveModificationsIfSavingIsEnabled ();
    }

    /**
     * This method deletes a link by removing it from the link store and, if
     * that succeeded, logging the deletion.
     *
     * @throws LinkModificationException
     *
     * @precondition link != null;
     */
    private void deleteLink_internal (final EOLink link) throws LinkModificationException {
        assert link != null : "link must not be null";

        final boolean success = removeFromMaps (link, false); // throws LinkModificationException

        // A link that is not in its store passes silently: no exception and no log entry.
        if (success) {
            this.modLogMgr.deleteLink (link);
        }
    }

    /**
     * Removes a link version from the versioned store. The linkDeleted method
     * of the property changes provider management is <emph>not</emph> called.
     *
     * @param link
     */
    public void deleteLinkVersion (final EOLinkLog link) {
        // No checks run here, and the versioned store for the type must exist.
        final VersionedLinkStore store =
                this.mapLinkTypeUID_versionedStore.get (link.getLinkTypeID ());

        store.removeLink (link);
    }

    private boolean removeFromMaps (final EOLink link, final boolean force)
    throws LinkModificationException {
        boolean success = false;

        checkDeletion (link, force);

        final ILinkType type = this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ());

        if (type != null) {

            final LinkStore store =
                    this.mapLinkTypeUID_linkCategoryStore.get (type.getUID ());

            // Returns false when the link was not stored.
            success = store.removeLink (link);
        }

        return success;
    }

    /**
     * The link must not have already been deleted. This method checks if the
     * cardinality is respected if the link is deleted.
     *
     * @param link
     * @return true if the deletion of the link would be okay, else false.
     */
    protected boolean checkDeletionCardinality (final EOLink link) {
        assert link != null : "link must not be null";

        // Unlike the addition check, there is no null check here. The link type must already have
        // a store, or this throws NullPointerException.
        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (link.getLinkTypeID ());

        final Set<EOLink> moduleDataSet = store.getLinksForModuleDataItem (link.getModuleDataUID ());
        int moduleDataSize = moduleDataSet.size ();
        final Set<EOLink> linkableObjectSet = store.getLinksForLinkableObject (link.getLinkableObjectUID ());
        int linkableObjectSize = linkableObjectSet.size ();

        // Counts drop only if the link is actually stored under one of its keys. Example: with 1
        // and 1 stored, deleting that link is checked as (0, 0). Deleting a link that is not
        // stored is checked as (1, 1).
        if (moduleDataSet.contains (link) || linkableObjectSet.contains (link)) {
            moduleDataSize--;
            linkableObjectSize--;
        }

        return this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ())
        .getCardinality ().checkCardinality(moduleDataSize, linkableObjectSize);
    }

    /**
     * This method checks whether an addition is allowed. The reason why an
     * addition is not allowed might be:
     * <ul>
     * <li>The instance of {@link LinkManager} is not running.
     * <li>The link type does not exist.
     * <li>The linkable object does not exist.
     * <li>The module data item does not exist.
     * <li>The cardinality of the corresponding link type does not allow anymore
     * links of this type for the linkable object or the module data item.
     * </ul>
     *
     * @param link the link
     * @param checkOnServerState whether we should check on the server state of the link or the local modification state.
     * @param force if you want to ignore any errors and force the addition
     * @throws LinkModificationException
     */
    protected void checkAddition (final EOLink link, final boolean checkOnServerState, final boolean force)
    throws LinkModificationException {

        assert link != null : "link must not be null";

        // -1 means no failure. The first matching branch sets the reason.
        int failureReason = -1;

        final int runLevel = this.linkManager.getRunLevel ();
        // Run level 0 rejects every addition, even a forced one, before the link type is looked
        // up.
        if (runLevel == LinkManager.RUNLEVEL_INITIALISATION) {
            failureReason = 6;
        } else {
            final ILinkType lt = this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ());
            if (lt != null) {
                // force skips the existence and cardinality checks, but not the run level and
                // unknown-type checks. checkOnServerState affects only the existence checks;
                // cardinality always uses the local stores.
                if (!force) {
                    // The linkable object is checked first, so if both the object and the item are
                    // missing the reason is 2.
                    if (!this.linkManager.linkableObjectExists (link, checkOnServerState)) {
                        failureReason = 2;
                    } else if (!this.linkManager.moduleDataItemExists (link, checkOnServerState)) {
                        failureReason = 1;
                    } else if (!checkAdditionCardinality (link)) {
                        failureReason = 4;
                    }
                }
            } else {
                failureReason = 5;
            }
        }

        if (failureReason != -1) {
            // The second argument is 1 here and 2 in checkDeletion; keep them distinct. The run
            // level is read again for the exception.
            final LinkModificationException lmE = new LinkModificationException (link,
                    1,
                    failureReason, this.linkManager.getRunLevel ());
            logger.warn(lmE);
            throw lmE;
        }
    }

    /**
     * This method checks whether a deletion is allowed. The reason why a
     * deletion is not allowed might be:
     * <ul>
     * <li>The instance of {@link LinkManager} is not running.
     * <li>The link type does not exist.
     * <li>The cardinality of the corresponding link type would be violated.
     * </ul>
     *
     * @param link
     * @param force
     *            if you want to ignore any errors and force the deletion
     * @throws LinkModificationException
     */
    protected void checkDeletion (final EOLink link, final boolean force)
    throws LinkModificationException {
        assert link != null : "link must not be null";

        int failureReason = -1;
        final int runLevel = this.linkManager.getRunLevel ();

        if (runLevel == LinkManager.RUNLEVEL_INITIALISATION) {
            failureReason = 6;
        } else {
            final ILinkType lt = this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ());
            if (lt != null) {
                // force skips only the cardinality check here; run level 0 and unknown types still
                // fail.
                if (!force && !checkDeletionCardinality (link)) {
                    failureReason = 4;
                }
            } else {
                failureReason = 5;
            }
        }

        if (failureReason != -1) {
            final LinkModificationException lmE = new LinkModificationException (link,
                    2,
                    failureReason, this.linkManager.getRunLevel ());
            logger.warn(lmE);
            throw lmE;
        }
    }

    /**
     * This checks whether the module data item and the linkable object of the
     * given link exist.
     *
     *
     * @param link
     * @return true if link exists, else false.
     */
    protected boolean checkOnExistence (final EOLink link) {
        assert link != null : "link must not be null";

        // Checks only the local state. The module data item is tested before the linkable object.
        if (this.linkManager.moduleDataItemExists (link, false) && this.linkManager.linkableObjectExists (link, false)) {
            return true;
        }

        return false;
    }

    /**
     * Loads the links of the server state into the link stores. Links of
     * unknown link types are ignored; links that cannot be added are logged as
     * deleted.
     *
     * @param serverDataContainer
     */
    protected void loadLinksFromServer (final ServerDataContainer serverDataContainer) {

        // drop links of unknown link types, then add the rest to the data structure
        final Collection<EOLink> serverLinks = serverDataContainer.getLinks ();

        final Collection<String> ignoredLinkTypes = new HashSet<String> ();

        // Links of unknown types are removed through the iterator of the collection getLinks
        // returned. Each such type is logged only once.
        for (final Iterator<EOLink> linkIterator = serverLinks.iterator (); linkIterator.hasNext ();) {
            final EOLink serverLink = linkIterator.next ();
            if (this.linkTypeRegistry.getLinkTypeByUID (serverLink.getLinkTypeID ()) == null) {
                linkIterator.remove ();

                if (!ignoredLinkTypes.contains (serverLink.getLinkTypeID ())) {
                    logger.info ("Ignored links of type \"" + serverLink.getLinkTypeID () + "\" while loading server state."); //$NON-NLS-1$ //$NON-NLS-2$
                    ignoredLinkTypes.add (serverLink.getLinkTypeID ());
                }
            }
        }

        for (final EOLink link : serverLinks) {
            try {
                // Server links are checked against the server state without forcing. A link that
                // fails (missing object or item, or cardinality) is logged as a local deletion,
                // and the flag set below makes loadSavedModifications warn the user.
                addToMaps (link, true, false);
            } catch (final LinkModificationException e) {
                this.modLogMgr.deleteLink (link);
                this.linksDroppedWhileProjectDownload.add (link);
                this.errorsWhileProjectDownload = true;
            }
        }
    }

    protected void loadSavedModifications () throws EXCorruptProjectData {
        try {
            final EOLinkModificationContainer container =
                    this.modLogMgr.readSavedModifications (MessageDataFactory
                            .getInstance ());
            // Saved modifications are deleted right after reading and before they are applied. On
            // success, setSavedModifications hands the applied container back to the log.
            this.modLogMgr.deleteSavedModifications ();

            if (container != null) {
                applyModifications (container);
                this.modLogMgr.setSavedModifications (container);
                for (final EOLink link : this.linksDroppedWhileProjectDownload) {
                    this.modLogMgr.deleteLink (link);
                }
            }
            if (this.errorsWhileProjectDownload) {
                // Display.getCurrent() returns null off the UI thread, so this must run on it.
                // Otherwise the NullPointerException ends in the catch below and is reported as
                // corrupt data. asyncExec lets loading continue before the dialog opens.
                Display.getCurrent ().asyncExec (new Runnable () {
                    @Override
                    public void run () {
                        MessageDialog
                                .openWarning (
                                        PlatformUI
                                                .getWorkbench ()
                                                .getActiveWorkbenchWindow ()
                                                .getShell (),
                                        Messages.getString ("LinkAccessAgent.Inconsistencies_repaired_WindowTitle"), //$NON-NLS-1$
                                        Messages.getString ("LinkAccessAgent.Inconsistencies_repaired_Description_1") //$NON-NLS-1$
                                                + Messages.getString ("LinkAccessAgent.Inconsistencies_repaired_Description_2")); //$NON-NLS-1$
                    }
                });
                // Saves the deletions logged by loadLinksFromServer, then clears the flag so the
                // warning is scheduled only once.
                saveModificationsIfSavingIsEnabled ();
                this.errorsWhileProjectDownload = false;
                this.linksDroppedWhileProjectDownload.clear ();
            }
        } catch (final Exception e) {

            final String reason =
                    "Could not load link modifications."; //$NON-NLS-1$
            logger.error(reason, e);
            throw new EXCorruptProjectData (reason, e);
        }
    }

    private void saveModificationsIfSavingIsEnabled () {
        this.atomicModificationDataAccessor.saveModificationsIfSavingIsEnabled ();

        // The commit state change fires even when saving is disabled, because the stores and the
        // log changed either way.
        this.projectAgent.fireCommitStateChange ();
    }

    /**
     * Discard left-over modifications by rolling them back.
     */
    public void discardSavedModifications () {
        final EOLinkModificationContainer modifications =
                this.modLogMgr.cleanupCommitModifications ();
        final Set<String> leftOverLinkTypes = new HashSet<String> ();
        // The rollback is forced, so cardinality and existence checks cannot block the undo. Only
        // types still registered are reported.
        leftOverLinkTypes.addAll (rollBackModifications (modifications));

        for (final String linkTypeID : leftOverLinkTypes) {
            logger.warn("Left-over link modifications for link type " + linkTypeID + " have been discarded."); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Deletes all links for this linked item and stores them so they can be
     * send to the server.
     *
     * @param linkedItemUID
     * @param dataTypeID
     * @return the deleted links
     *
     * @precondition data type id must not be null;
     */
    public Set<EOLink> deleteLinksForLinkedItem (final String linkedItemUID, final String dataTypeID) {
        assert linkedItemUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$
        assert dataTypeID != null : "data type id must not be null"; //$NON-NLS-1$

        final Set<EOLink> deletedLinks = new HashSet<EOLink> ();

        // A data type can be the linkable object type of some link types and the module data type
        // of others. Both passes run, and the set merges links found twice.
        final Set<ILinkType> LOLinkTypes = this.linkTypeRegistry.getLinkTypesByLinkableObjectTypeID (dataTypeID);

        final List<String> LOLinkTypeIDs = new ArrayList<String> ();
        for (final ILinkType type : LOLinkTypes) {
            LOLinkTypeIDs.add (type.getUID ());
            final LinkStore store =
                    this.mapLinkTypeUID_linkCategoryStore.get (type.getUID ());
            // Links are removed without checkDeletion, so neither the run level nor cardinality
            // limits apply here.
            deletedLinks.addAll (store.removeLinksForLinkableObject (linkedItemUID));
        }

        final Set<ILinkType> MDLinkTypes = this.linkTypeRegistry.getLinkTypesByModuleDataTypeID (dataTypeID);
        final List<String> MDLinkTypeIDs = new ArrayList<String> ();
        for (final ILinkType type : MDLinkTypes) {
            MDLinkTypeIDs.add (type.getUID ());
            final LinkStore store =
                    this.mapLinkTypeUID_linkCategoryStore.get (type.getUID ());
            deletedLinks.addAll (store.removeLinksForModuleDataItem (linkedItemUID));
        }

        // The item deletion is logged before the deletions of its individual links.
        this.modLogMgr.linkedItemDeleted (linkedItemUID, dataTypeID, LOLinkTypeIDs, MDLinkTypeIDs);

        for (final EOLink link : deletedLinks) {
            this.modLogMgr.deleteLink (link);
        }

        saveModificationsIfSavingIsEnabled ();
        return deletedLinks;
    }

    private Collection<EOLink> retraceLODeletion (final String linkableObjectUID, final String linkTypeID) {
        assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$
        assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$

        // first remove from store
        final Set<EOLink> deletedLinks = new HashSet<EOLink> ();

        final ILinkType type = this.linkTypeRegistry.getLinkTypeByUID (linkTypeID);
        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (type.getUID ());
        deletedLinks.addAll (store.removeLinksForLinkableObject (linkableObjectUID));

        // then remove from log
        for (final EOLink link : deletedLinks) {
            this.modLogMgr.removeAdditionLog (link);
        }

        saveModificationsIfSavingIsEnabled ();

        return deletedLinks;
    }

    private Collection<EOLink> retraceMDDeletion (final String moduleDataItemID, final String linkTypeID) {
        assert moduleDataItemID != null : "moduleDataItemID must not be null"; //$NON-NLS-1$
        assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$

        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (linkTypeID);
        final Set<EOLink> deletedLinks = store.removeLinksForModuleDataItem (moduleDataItemID);

        for (final EOLink link : deletedLinks) {
            this.modLogMgr.removeAdditionLog (link);
        }

        saveModificationsIfSavingIsEnabled ();

        return deletedLinks;
    }

    /**
     * Reverses the given modifications: additions are removed and deletions
     * are added again, ignoring check failures.
     *
     * @param container
     *            the modification objects
     * @return the link types of the handled links
     */
    private Set<String> rollBackModifications (final EOLinkModificationContainer container) {
        return applyModifications (container, true, true);
    }

    /**
     * This adds additions and deletes deletions.<br>
     * Link type must exist (does not create it if missing)
     *
     *
     * @param container
     */
    private void applyModifications (final EOLinkModificationContainer container) {
        applyModifications (container, false, false);
    }

    private Set<String> applyModifications (final EOLinkModificationContainer container,
            final boolean reverse, final boolean force) {
        assert container != null : "container must not be null"; //$NON-NLS-1$

        final Collection<String> ignoredLinkTypes = new HashSet<String> ();
        final EOList<? extends EOLink> additions = container.getInsertLinks ();
        final EOList<? extends EOLink> deletions = container.getDeleteLinks ();

        final Set<String> linkTypes = new HashSet<String> ();

        // Removals run before additions. With reverse set, the two lists swap roles: logged
        // additions are removed and logged deletions are added back, which undoes the log.
        for (final Iterator<?> it = reverse ? additions.iterator () : deletions.iterator (); it
        .hasNext ();) {
            final EOLink link = (EOLink) it.next ();
            if (this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ()) != null) {
                linkTypes.add (link.getLinkTypeID ());

                try {

                    removeFromMaps (link, force);

                } catch (final LinkModificationException e) {
                    // Entries that fail, or whose type is unknown, are removed from the container
                    // itself. Afterwards it holds only what was applied, and
                    // loadSavedModifications hands this trimmed container back to the log.
                    it.remove ();
                }
            } else {
                it.remove ();

                // Each unknown type is logged once per call. The message names the synchronous
                // update when reversing and local modifications otherwise.
                if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                    logger.info (
                            "Ignored links of type \"" + link.getLinkTypeID () //$NON-NLS-1$
                            + "\" " //$NON-NLS-1$
                            + (reverse ? "during synchronous update." : "while loading local modifications.")); //$NON-NLS-1$ //$NON-NLS-2$
                    ignoredLinkTypes.add (link.getLinkTypeID ());
                }
            }
        }

        for (final Iterator<?> it = reverse ? deletions.iterator () : additions.iterator (); it
        .hasNext ();) {
            final EOLink link = (EOLink) it.next ();
            if (this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ()) != null) {
                linkTypes.add (link.getLinkTypeID ());

                try {

                    addToMaps (link, false, force);

                } catch (final LinkModificationException e) {
                    logger.warn ("Could not add link addition", e); //$NON-NLS-1$
                    // Unlike a failed removal above, a failed addition is logged as a warning
                    // before it is dropped.
                    it.remove ();
                }
            } else {
                it.remove ();

                if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                    logger.info (
                            "Ignored links of type \"" + link.getLinkTypeID () //$NON-NLS-1$
                            + "\" " //$NON-NLS-1$
                            + (reverse ? "during synchronous update." : "while loading local modifications.")); //$NON-NLS-1$ //$NON-NLS-2$
                    ignoredLinkTypes.add (link.getLinkTypeID ());
                }
            }
        }

        return linkTypes;
    }

    public boolean hasUncommitedChangesForProject (final String linkTypeID) {

        return this.modLogMgr.hasCommitChangesForProject (linkTypeID);
    }

    public EOList<EOLinkModificationContainer> getChangesForProject (final String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$

        final EOLinkModificationContainer container = this.modLogMgr.getCommitChangesForProject (linkTypeID);
        // Always a single-element list holding the container for this link type.
        final EOList<EOLinkModificationContainer> modifications = new EOList<EOLinkModificationContainer> (1);
        modifications.add (container);

        return modifications;
    }

    public EOLinkModificationContainer getChangesForProject () {

        return this.modLogMgr.getCommitChanges ();
    }

    /**
     * This is called if a synchronous commit was successful. We just remove the
     * elements from the logged data.
     *
     * @param modifications
     */
    protected void applySynchronousModificationsFromServer (
            final EOList<EOLinkModificationContainer> modifications) {
        // Stores are not touched here; only the logged entries for the committed links are
        // removed.
        assert modifications != null : "modifications must not be null"; //$NON-NLS-1$

        final Collection<String> ignoredLinkTypes = new HashSet<String> ();

        for (final EOLinkModificationContainer modification : modifications) {
            for (final EOLink link : modification.getInsertLinks ()) {
                if (this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ()) != null) {
                    this.modLogMgr.removeAdditionLog (link);
                } else {
                    if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                        logger.info ("Ignored links of type \"" + link.getLinkTypeID () + "\" during synchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                        ignoredLinkTypes.add (link.getLinkTypeID ());
                    }
                }
            }

            for (final EOLink link : modification.getDeleteLinks ()) {
                if (this.linkTypeRegistry.getLinkTypeByUID (link.getLinkTypeID ()) != null) {
                    this.modLogMgr.removeDeletion (link);
                } else {
                    if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                        logger.info ("Ignored links of type \"" + link.getLinkTypeID () + "\" during synchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                        ignoredLinkTypes.add (link.getLinkTypeID ());
                    }
                }
            }

            /*
             * instead of removing only the commit link modifications we also
             * discard any other modifications that were there
             */
            discardSavedModifications ();
        }

        // The dirty flag is reset once, after all containers have been handled.
        this.modLogMgr.resetDirtyFlag ();
    }

    /**
     * This is called if an asynchronous commit was successful. We remove
     * deleted links and add new links. Links that cannot be removed or added
     * are logged as local modifications instead.
     *
     * @param modifications
     * @param linksAddedDuringUpdate
     * @param linksDeletedDuringUpdate
     * @returns true if there are left over modifications for this project
     */
    public synchronized boolean applyAsynchronousModificationsFromServer (
            final EOList<EOLinkModificationContainer> modifications,
            final Collection<EOLink> linksAddedDuringUpdate,
            final Collection<EOLink> linksDeletedDuringUpdate) {
        assert modifications != null : "modifications must not be null"; //$NON-NLS-1$

        final Collection<String> ignoredLinkTypes = new HashSet<String> ();

        // All store changes run inside one model transaction. The method is synchronized, so two
        // updates cannot interleave their store and log changes.
        this.projectAgent.getModelTransactionManager ().executeTransaction (new Runnable () {
            @Override
            public void run () {
                // For each container the order is: link deletions, then linked-item deletions,
                // then insertions. A link that is both deleted and inserted in one container
                // therefore ends up stored.
                for (final EOLinkModificationContainer container : modifications) {

                    /*
                     * deleted links and deleted linked items are handled
                     * before the insertions
                     */
                    for (final EOLink link : container.getDeleteLinks ()) {
                        if (LinkAccessAgent.this.linkTypeRegistry.getLinkTypeByUID (link
                                .getLinkTypeID ()) != null) {
                            try {
                                removeFromMaps (link, false);
                                LinkAccessAgent.this.modLogMgr.removeDeletion (link);
                                linksDeletedDuringUpdate.add (link);
                            } catch (final LinkModificationException e) {
                                // A deletion the local store refuses is recorded as a local
                                // addition, so the link stays and remains a pending local change.
                                LinkAccessAgent.this.modLogMgr.addLink (link);
                                logger.debug ("async update: could not delete link: ", e); //$NON-NLS-1$
                            }
                        } else {
                            if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                                logger.info ("Ignored links of type \"" + link.getLinkTypeID () + "\" during asynchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                                ignoredLinkTypes.add (link.getLinkTypeID ());
                            }
                        }
                    }

                    for (final EOLinkedItemDeletion deletion : container.getDeletedLinkedItems ()) {
                        for (final ILinkType loLinkType : LinkAccessAgent.this.linkTypeRegistry
                                .getLinkTypesByLinkableObjectTypeID (deletion.getLinkedItemTypeID ())) {
                            final String linkTypeID = loLinkType.getUID ();
                            if (LinkAccessAgent.this.linkTypeRegistry.getLinkTypeByUID (linkTypeID) != null) {
                                // The server reported the item as gone. Its links are removed
                                // locally and their pending additions are dropped from the log
                                // rather than logged as deletions.
                                final Collection<EOLink> deletedLinks = retraceLODeletion (deletion.getLinkedItemUID (), linkTypeID);
                                linksDeletedDuringUpdate.addAll (deletedLinks);
                            } else {
                                if (!ignoredLinkTypes.contains (linkTypeID)) {
                                    logger.info ("Ignored links of type \"" + linkTypeID + "\" during asynchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                                    ignoredLinkTypes.add (linkTypeID);
                                }
                            }
                        }

                        for (final ILinkType mdLinkType : LinkAccessAgent.this.linkTypeRegistry
                                .getLinkTypesByModuleDataTypeID (deletion.getLinkedItemTypeID ())) {
                            final String linkTypeID = mdLinkType.getUID ();
                            if (LinkAccessAgent.this.linkTypeRegistry.getLinkTypeByUID (linkTypeID) != null) {
                                final Collection<EOLink> deletedLinks = retraceMDDeletion (deletion.getLinkedItemUID (), linkTypeID);
                                linksDeletedDuringUpdate.addAll (deletedLinks);
                            } else {
                                if (!ignoredLinkTypes.contains (linkTypeID)) {
                                    logger.info ("Ignored links of type \"" + linkTypeID + "\" during asynchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                                    ignoredLinkTypes.add (linkTypeID);
                                }
                            }
                        }
                    }
                    for (final EOLink link : container.getInsertLinks ()) {
                        if (LinkAccessAgent.this.linkTypeRegistry.getLinkTypeByUID (link
                                .getLinkTypeID ()) != null) {
                            try {
                                addToMaps (link, false, false);
                                LinkAccessAgent.this.modLogMgr.removeAdditionLog (link);
                                linksAddedDuringUpdate.add (link);
                            } catch (final LinkModificationException e) {
                                // An insertion the local store refuses is recorded as a local
                                // deletion, so the log keeps the local state as a pending change.
                                LinkAccessAgent.this.modLogMgr.deleteLink (link);
                                logger.debug ("async update: could not add link: ", e); //$NON-NLS-1$
                            }
                        } else {
                            if (!ignoredLinkTypes.contains (link.getLinkTypeID ())) {
                                logger.info ("Ignored links of type \"" + link.getLinkTypeID () + "\" during asynchronous update."); //$NON-NLS-1$ //$NON-NLS-2$
                                ignoredLinkTypes.add (link.getLinkTypeID ());
                            }
                        }
                    }

                    final PropertyChanges<EOLink> changes = new PropertyChanges<EOLink> (
                            container.getInsertLinks (), null, container
                                    .getDeleteLinks (), true);

                    // One refresh event is fired per container, after that container's changes are
                    // applied.
                    LinkAccessAgent.this.projectAgent.getPropertyChangesProviderManager ()
                    .modelRefreshed (changes, EOLink.class);
                }
            }
        });
        // This reports whether commit changes remain in the log after the update, not the dirty
        // flag that hasCommitChanges() returns.
        return this.modLogMgr.hasCommitChanges ();
    }

    public boolean hasCommitChanges () {
        // Reports the log's dirty flag, not whether commit changes are present.
        return this.modLogMgr.isDirty ();
    }

    protected String getProjectUID () {
        return this.projectAgent.getProjectUID ();
    }

    /**
     * Returns all links with the passed link type for the passed module data
     * item from the internal links map.
     *
     * @param linkType
     *            the link type of which you want to have the links for the
     *            module data item
     * @param moduleDataUID
     *            the UID of the module data item for which you want all links
     *            of the passed link type
     *
     * @return all links with the passed link type for the passed module data
     *         item from the internal links map.
     *
     * @precondition {&#64;linkType != null}
     * @precondition {&#64;moduleDataUID != null}
     */
    public Set<EOLink> getLinksOfLinkTypeForModuleDataItem (final ILinkType linkType,
            final String moduleDataUID) {
        assert linkType != null : "linkType must not be null"; //$NON-NLS-1$
        assert moduleDataUID != null : "moduleDataUID must not be null"; //$NON-NLS-1$

        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (linkType.getUID ());
        return store.getLinksForModuleDataItem (moduleDataUID);
    }

    /**
     * Returns the requested versioned links for the passed link type, module
     * data item, and module count from the data structures.
     *
     * @param linkType
     *            the link type of which you want to have the links for the
     *            module data item
     * @param moduleDataUID
     *            the UID of the module data item for which you want the links
     * @param modCount
     *            the module count for which you want the links
     *
     * @return the requested versioned links for the passed link type, module
     *         data item, and module count from the data structures.
     *
     * @precondition {&#64;linkType != null}
     * @precondition {&#64;moduleDataUID != null}
     */
    public Set<EOLinkLog> getVersionedLinksOfLinkTypeForModuleDataItem (final ILinkType linkType,
            final String moduleDataUID, final int modCount) {
        assert linkType != null : "linkType must not be null"; //$NON-NLS-1$
        assert moduleDataUID != null : "moduleDataUID must not be null"; //$NON-NLS-1$

        final VersionedLinkStore store =
                this.mapLinkTypeUID_versionedStore.get (linkType.getUID ());
        return store.getLinksForModuleDataItem (moduleDataUID, modCount);

    }

    /**
     * Returns all links with the passed link type for the passed link able
     * object from the internal links map.
     *
     * @param linkType
     *            the link type of which you want to have the links for the
     *            linkable object
     * @param linkableObjectUID
     *            the UID of the linkable object for which you want all links of
     *            the passed link type
     *
     * @return all links with the passed link type for the passed link able
     *         object from the internal links map.
     *
     * @precondition {&#64;linkType != null}
     * @precondition {&#64;linkableObjectUID != null}
     */
    public Set<EOLink> getLinksOfLinkTypeForLinkableObject (final ILinkType linkType,
            final String linkableObjectUID) {
        assert linkType != null : "linkType must not be null"; //$NON-NLS-1$
        assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$

        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (linkType.getUID ());
        return store.getLinksForLinkableObject (linkableObjectUID);
    }

    /**
     * Returns the requested versioned links for the passed link type,
     * linkable object UID, and module count from the data structures.
     *
     * @param linkType
     *            the link type of which you want to have the links for the
     *            linkable object
     * @param linkableObjectUID
     *            the UID of the linkable object for which you want the links
     * @param modCount
     *            the module count for which you want the links
     *
     * @return the requested versioned links for the passed link type, linkable
     *         object, and module count from the data structures.
     *
     * @precondition {&#64;linkType != null}
     * @precondition {&#64;linkableObjectUID != null}
     */
    public Set<EOLinkLog> getVersionedLinksOfLinkTypeForLinkableObject (final ILinkType linkType,
            final String linkableObjectUID, final int modCount) {
        assert linkType != null : "linkType must not be null"; //$NON-NLS-1$
        assert linkableObjectUID != null : "linkableObjectID must not be null"; //$NON-NLS-1$

        final VersionedLinkStore store =
                this.mapLinkTypeUID_versionedStore.get (linkType.getUID ());
        return store.getLinksForLinkableObject (linkableObjectUID, modCount);
    }

    public ISetMapWithFixReturnSetsRO<String, EOLink> getLinksForLinkTypeMappedByLinkableObjectUID (
            final String linkTypeID) {
        assert linkTypeID != null : "linkTypeID must not be null"; //$NON-NLS-1$

        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (linkTypeID);
        return store.getLinkableObjectMapping ();
    }

    /**
     * Checks whether the link exists in the internal links map.
     *
     * @param link
     *            the link to be checked
     *
     * @return true, if exists
     *
     * @precondition {&#64;link != null}
     */
    protected boolean linkExists (final EOLink link) {
        assert link != null : "link must not be null"; //$NON-NLS-1$

        // A link type without a store makes this throw NullPointerException.
        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (link.getLinkTypeID ());
        return store.linkExists (link);
    }

    /**
     * Checks if the deletion of a linked item has been logged.
     *
     * @param linkedItemUID
     *            the UID of the linked item in question
     * @return boolean
     * @see ModificationLogMgr
     */
    public boolean isLinkedItemDeleted (final String linkedItemUID) {
        return this.modLogMgr.isLinkedItemDeleted (linkedItemUID);
    }

    /**
     * This method returns all links of a specific link type from the internal
     * storage.
     *
     * @param linkType
     *            linkType the link type of which you want to have all links
     *
     * @return All "current" links of the specified type.
     */
    public Set<EOLink> getAllLinks (final ILinkType linkType) {
        final LinkStore store =
                this.mapLinkTypeUID_linkCategoryStore.get (linkType.getUID ());

        return store.getAllStoredLinks ();
    }

    /**
     * Returns versioned links for the given linkable object UID over all link
     * types whose linkable object type is the given data type.
     *
     * @param dataTypeID
     *            the data type id we are interested in
     * @param objectUID
     *            the UID of the linkable object we are interested in
     * @param modCount
     *            the module count
     * @return the versioned links for the given link able object UID
     */
    public Set<EOLinkLog> getVersionedLinksForLinkableObject (final String dataTypeID,
            final String objectUID, final int modCount) {

        final Set<EOLinkLog> links = new HashSet<EOLinkLog> ();
        final Set<ILinkType> linkTypes =
                this.linkTypeRegistry.getLinkTypesByLinkableObjectTypeID (dataTypeID);

        // Merges the versioned links of every link type whose linkable object type is dataTypeID.
        // Each of these types needs a versioned store.
        for (final ILinkType linkType : linkTypes) {
            final VersionedLinkStore store =
                    this.mapLinkTypeUID_versionedStore.get (linkType.getUID ());
            links.addAll (store.getLinksForLinkableObject (objectUID, modCount));
        }

        return links;
    }

    /**
     * Returns links for the given linkable object UID over all link types
     * whose linkable object type is the given data type.
     *
     * @param dataTypeID
     *            the data type id we are interested in
     * @param linkableObjectUID
     *            the UID of the linkable object we are interested in
     * @return the links for the give linkable object UID
     *
     * @precondition {&#64;dataTypeID != null}
     * @precondition {&#64;linkableObjectUID != null}
     */
    public Set<EOLink> getLinksForLinkableObject (final String dataTypeID,
            final String linkableObjectUID) {
        assert dataTypeID != null : "loProviderID must not be null"; //$NON-NLS-1$
        assert linkableObjectUID != null : "linkableObjectUID must not be null"; //$NON-NLS-1$

        final Set<EOLink> links = new HashSet<EOLink> ();
        // Merges the current links over all such link types. A type without a store makes this
        // throw.
        for (final ILinkType lt : this.linkTypeRegistry
                .getLinkTypesByLinkableObjectTypeID (dataTypeID)) {

            final LinkStore store =
                    this.mapLinkTypeUID_linkCategoryStore.get (lt.getUID ());
            links.addAll (store.getLinksForLinkableObject (linkableObjectUID));
        }
        return links;
    }

    public Collection<EOLink> deleteLinks (final Collection<EOLink> links) {
        final Collection<EOLink> successfullyDeletedLinks = new ArrayList<EOLink> (
                links.size ());

        for (final EOLink link : links) {
            try {
                deleteLink_internal (link);
                successfullyDeletedLinks.add (link);
            } catch (final LinkModificationException e) {
                // nothing to do if link could not be deleted -> do not add it
            }
        }
        // One save covers the whole batch, since deleteLink_internal does not save. Links that
        // fail are simply left out of the result.
        saveModificationsIfSavingIsEnabled ();
        return successfullyDeletedLinks;
    }

    public boolean hasModifiedLink (final String dataUID) {
        return this.modLogMgr.hasModifiedLink (dataUID);
    }

    public boolean hasModifiedLinks (final String linkTypeID) {
        return this.modLogMgr.hasModifiedLinks (linkTypeID);
    }

    public AtomicModificationDataAccessor getAtomicModificationDataAccessor () {
        return this.atomicModificationDataAccessor;
    }
}
