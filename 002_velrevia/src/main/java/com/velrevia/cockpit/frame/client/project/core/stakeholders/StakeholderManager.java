/*
 * Keeps the project's stakeholders, stakeholder roles and role-to-stakeholder connections as a
 * server snapshot (StakeholderCache) with a local, unsubmitted change set
 * (StakeholderModificationMgr) layered on top. Read methods rebuild a merged view on every call:
 * start from the cache, drop items marked deleted, swap in modified items and append added ones.
 * Adds are two-step: a request...AddPermission method checks permission, validates the name and
 * takes a unique-name or link lock, then parks the prepared object in addableData under the add ID
 * it returns, and the matching add method takes it out once. Deletions go through a transaction
 * controller, whose FrameDataTransactionListeners are found again in approvedDataDeletions. Each
 * local change is persisted to an XML file and announced through the property-changes manager,
 * while server updates arrive through applySynchronousUpdates and the two applyAsynchronous
 * methods.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IModuleStakeholderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderRoleValidator;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderValidator;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IFrameLockManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IDataAddID;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.FrameDataTransactionListener;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linkableobjects.ILOLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.permissions.ProjectPermissionModificationModel;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.UserDefinedAtributeDataManagementFacade;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EORoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.IRoleAndStakeholder;
import com.velrevia.cockpit.frame.shared.message.MessageDataFactory;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.interFace.ILock;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

/**
 * Serves both the frame-side and the module-side stakeholder manager interfaces, and listens for
 * project close so the link facades can be dropped. construct must run first, then
 * initializeBeforePermissionsCheck and initializeAfterPermissionsCheck, because nearly every other
 * method dereferences the agent, cache, change set or link facades that those calls set up.
 */
public class StakeholderManager implements IFrameStakeholderManager, IModuleStakeholderManager, IProjectCloseListener {

    private static final ILogger logger = Logger.getLogger(StakeholderManager.class);
    
    /**
     * Set once in construct; permission checks, locks, notifications and the link manager are all
     * reached through it.
     */
    private IFrameProjectAgent projectAgent;

    /**
     * Server snapshot, rebuilt from the ServerDataContainer in loadStakeholderCache and then
     * changed only by the applySynchronousUpdates and applyAsynchronous methods; local edits never
     * write to it.
     */
    private StakeholderCache cache;

    /**
     * Local change set of added, modified and deleted stakeholders, roles and connections. It is
     * created in initializeBeforePermissionsCheck, either empty or restored from the saved file,
     * and replaced with an empty one by discardLocalModifications.
     */
    private StakeholderModificationMgr modificationMgr;

    private StakeholderList stakeholderList;

    private RoleList roleList;

    /**
     * Created lazily on the first getDataLabelProvider call and reused afterwards, so all
     * containers from getLocalModifications share one instance.
     */
    private IDataLabelProvider dataLabelProvider;

    /**
     * Obtained in initializeAfterPermissionsCheck and set to null in closeProject;
     * requestStakeholderDeletePermission dereferences it, so deletion requests are only valid
     * between those two calls.
     */
    private ILOLinkAccessFacade stakeholderLinkFacade;

    private ILOLinkAccessFacade stakeholderRoleLinkFacade;

    private final Exporter exporter = new Exporter();

    /**
     * Reads and writes the XML file under ProjectDirectoryLayout.FILEKEY_STAKEHOLDER that holds
     * the local change set between sessions.
     */
    private IXMLDataAccessor<EOStakeholderModification> modificationFileAccessor;

    /**
     * Maps each granted add ID to the object it will add: a Stakeholder, a StakeholderRole or an
     * EORoleAndStakeholder. Only IDs whose request found no problem are stored, and getAddableData
     * removes the entry on first use, so an add ID can add at most once.
     */
    private final Map<IDataAddID, Object> addableData = new HashMap<IDataAddID, Object>();

    /**
     * Handed to every FrameDataTransactionListener built in the delete-permission requests,
     * together with the transaction controller. deleteStakeholder and deleteRole look up the
     * listeners under that controller, and a missing entry is reported as no permission.
     */
    private final Map<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>> approvedDataDeletions = new HashMap<ILocksAndPermissionsTransactionController, Collection<FrameDataTransactionListener>>();

    /**
     * Only wires up the object: the agent, the two list models, which get a back-reference to this
     * manager, and the file accessor. No project data is loaded here.
     */
    public void construct(final IFrameProjectAgent newProjectAgent) {

        assert newProjectAgent != null;

        this.projectAgent = newProjectAgent;
        
        this.stakeholderList = new StakeholderList(this);
        this.roleList = new RoleList(this);
        
        // MessageDataFactory is passed so the accessor can decode the stored XML back into an
        // EOStakeholderModification.
        this.modificationFileAccessor = this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(ProjectDirectoryLayout.FILEKEY_STAKEHOLDER, MessageDataFactory.getInstance());
    }

    
    public ILOLinkAccessFacade getStakeholderLinkFacade() {
        return stakeholderLinkFacade;
    }

    public ILOLinkAccessFacade getStakeholderRoleLinkFacade() {
        return stakeholderRoleLinkFacade;
    }
    
    /**
     * Builds the cache from the server data first, then restores the local change set saved on
     * disk so unsubmitted edits survive a restart. Any failure reading the file surfaces as
     * EXCorruptProjectData.
     */
    public void initializeBeforePermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
        loadStakeholderCache(serverDataContainer);

        final EOStakeholderModification savedModifications = readStakeholderModification();

        // A null read result means no change set was saved, so an empty manager is started.
        if (savedModifications == null) {
            this.modificationMgr = new StakeholderModificationMgr(this);
        }
        else {
            // Each saved EO is turned back into a live object with its own attribute modification
            // manager, the same way server data is, so restored edits behave like fresh ones.
            final Collection<Stakeholder> addedStakeholders = convertEOsToStakeholder(savedModifications.getAddedStakeholders());
            final Collection<Stakeholder> deletedStakeholders = convertEOsToStakeholder(savedModifications.getDeletedStakeholders());
            final Collection<Stakeholder> modifiedStakeholders = convertEOsToStakeholder(savedModifications.getModifiedStakeholders());
            final Collection<StakeholderRole> addedRoles = convertEOsToRoles(savedModifications.getAddedRoles());
            final Collection<StakeholderRole> deletedRoles = convertEOsToRoles(savedModifications.getDeletedRoles());
            final Collection<StakeholderRole> modifiedRoles = convertEOsToRoles(savedModifications.getModfiedRoles());
            final EOList<EORoleAndStakeholder> addedConnections = savedModifications.getAddedConnections();
            final EOList<EORoleAndStakeholder> deletedConnections = savedModifications.getDeletedConnections();

            // The saved dirty flag is passed through, so a restored change set that was already
            // clean stays clean.
            this.modificationMgr = new StakeholderModificationMgr(savedModifications
                .isDirty(), addedStakeholders, deletedStakeholders, modifiedStakeholders, addedRoles, deletedRoles, modifiedRoles, addedConnections, deletedConnections, this);
        }
    }

    /**
     * Every exception from the accessor, whatever its type, is wrapped in EXCorruptProjectData, so
     * callers only handle that one checked type.
     */
    private EOStakeholderModification readStakeholderModification() throws EXCorruptProjectData {
        try {
            return this.modificationFileAccessor.read();
        }
        catch (final Exception e) {
            throw new EXCorruptProjectData(e);
        }
    }

    /**
     * Called after every local change. The content provider yields null when hasLocalModifications
     * is false, and otherwise the full change set built by getModification with the local-saving
     * flag set to true.
     */
    private void saveStakeholderModifications() {
        this.modificationFileAccessor.write(new IFileContentProviderForXMLFiles<EOStakeholderModification>() {
            public EOStakeholderModification getFileContent() {
                if (!hasLocalModifications()) {
                    return null;
                }
                else {
                    return getModification(true);
                }
            }
        });
    }

    /**
     * Folds a server-confirmed change set into the cache. Each listed item is first taken out of
     * the local change set and the file is saved, so the merged views stop overlaying those items.
     * Then the cache gets the additions, the replacements for modified items and the deletions,
     * and deleted roles lose their permissions. With a null modification only the dirty flag is
     * reset and saved.
     */
    public void applySynchronousUpdates(final EOStakeholderModification modification) {
        if (modification != null) {
            final Collection<Stakeholder> addedStakeholders = convertEOsToStakeholder(modification.getAddedStakeholders());
            final Collection<Stakeholder> modifiedStakeholders = convertEOsToStakeholder(modification.getModifiedStakeholders());
            final Collection<Stakeholder> deletedStakeholders = convertEOsToStakeholder(modification.getDeletedStakeholders());
            final Collection<StakeholderRole> addedRoles = convertEOsToRoles(modification.getAddedRoles());
            final Collection<StakeholderRole> modifiedRoles = convertEOsToRoles(modification.getModfiedRoles());
            final Collection<StakeholderRole> deletedRoles = convertEOsToRoles(modification.getDeletedRoles());
            final EOList<EORoleAndStakeholder> addedConnections = modification.getAddedConnections();
            final EOList<EORoleAndStakeholder> deletedConnections = modification.getDeletedConnections();

            // 1. remove all items from modification model.
            this.modificationMgr.removeCreatedStakeholders(addedStakeholders);
            // Removal is matched against the items in the incoming modification, so local edits
            // not named there stay pending.
            this.modificationMgr.removeDeletedStakeholders(deletedStakeholders);
            this.modificationMgr.removeModifiedStakeholders(modifiedStakeholders);
            this.modificationMgr.removeCreatedRoles(addedRoles);
            this.modificationMgr.removeDeletedRoles(deletedRoles);
            this.modificationMgr.removeModfiedRoles(modifiedRoles);
            this.modificationMgr.removeCreatedConnections(addedConnections);
            this.modificationMgr.removeDeletedConnections(deletedConnections);
            // Persists the reduced change set before the cache is touched; the file is written a
            // second time at the end, after the dirty flag is reset.
            saveStakeholderModifications();

            // 2.
            // add stakeholders
            this.cache.addStakeholders(addedStakeholders);

            // add roles
            this.cache.addRoles(addedRoles);

            // add connections
            this.cache.addRolesAndStakeholders(addedConnections);

            // 3.
            // modify stakeholders
            this.cache.deleteStakeholders(modifiedStakeholders);
            // A modification is applied as delete then add, so the cache ends up holding the newly
            // converted instance instead of the old one with the same identity.
            this.cache.addStakeholders(modifiedStakeholders);

            // modify roles
            this.cache.deleteRoles(modifiedRoles);
            this.cache.addRoles(modifiedRoles);

            // 4.
            // delete stakeholders
            this.cache.deleteStakeholders(deletedStakeholders);

            // delete roles
            this.cache.deleteRoles(deletedRoles);

            // delete connections
            this.cache.deleteRolesAndStakeholders(deletedConnections);

            // remove permissions of the deleted roles
            final ProjectPermissionModificationModel pm = this.projectAgent.getProjectPermissionModificationModel();
            // Each deleted role is reported as a permission owner that no longer exists, then
            // everything is committed in one call.
            for (final StakeholderRole role : deletedRoles) {
                pm.permissionOwnerDeleted(role);
            }
            // A failing commit, including any Throwable, is only logged, so the cache stays
            // updated even when the permissions could not be removed.
            try {
                pm.commit();
            }
            catch (final Throwable ta) {
                logger.error("could not remove permissions of removed stakeholder roles", ta);
            }
        }

        // After applying the synchronous updates, the data of the modification
        // manager is set to clean (because the data is on server side).
        this.modificationMgr.resetDirtyFlag();
        // Saved again so the stored dirty flag matches the reset just done.
        saveStakeholderModifications();
    }

    /**
     * Applies server-side additions and modifications to the cache only, leaving the local change
     * set alone, then sends one refresh each for stakeholders, roles and connections. Deletions
     * are handled separately by applyAsynchronousStakeholderDeletions.
     */
    public void applyAsynchronousStakeholderModifications(final EOStakeholderModification mod) {

        final Collection<Stakeholder> addedStakeholders = convertEOsToStakeholder(mod.getAddedStakeholders());
        this.cache.addStakeholders(addedStakeholders);

        final Collection<StakeholderRole> addedRoles = convertEOsToRoles(mod.getAddedRoles());
        this.cache.addRoles(addedRoles);
        this.cache.addRolesAndStakeholders(mod.getAddedConnections());

        final Collection<Stakeholder> modifiedStakeholders = convertEOsToStakeholder(mod.getModifiedStakeholders());
        // Delete then add replaces the cached instance with the freshly decoded one, as in
        // applySynchronousUpdates.
        this.cache.deleteStakeholders(modifiedStakeholders);
        this.cache.addStakeholders(modifiedStakeholders);

        final Collection<StakeholderRole> modifiedRoles = convertEOsToRoles(mod.getModfiedRoles());
        this.cache.deleteRoles(modifiedRoles);
        this.cache.addRoles(modifiedRoles);

        // Added and modified stakeholders are reported with no deletions; the final true is passed
        // on unchanged to the property-changes manager.
        final PropertyChanges<IStakeholder> stakeholderChanges = new PropertyChanges<IStakeholder>(addedStakeholders, modifiedStakeholders, null, true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(stakeholderChanges, IStakeholder.class);

        final PropertyChanges<IStakeholderRole> roleChanges = new PropertyChanges<IStakeholderRole>(addedRoles, modifiedRoles, null, true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(roleChanges, IStakeholderRole.class);

        final PropertyChanges<IRoleAndStakeholder> linkChanges = new PropertyChanges<IRoleAndStakeholder>(mod.getAddedConnections(), null, null, true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(linkChanges, IRoleAndStakeholder.class);
    }

    /**
     * Removes deleted stakeholders, roles and connections from the cache and sends a refresh for
     * each of the three kinds; the local change set is not touched.
     */
    public void applyAsynchronousStakeholderDeletions(final EOStakeholderModification mod) {
        final Collection<Stakeholder> deletedStakeholders = convertEOsToStakeholder(mod.getDeletedStakeholders());
        final Collection<StakeholderRole> deletedRoles = convertEOsToRoles(mod.getDeletedRoles());
        this.cache.deleteStakeholders(deletedStakeholders);
        this.cache.deleteRoles(deletedRoles);
        this.cache.deleteRolesAndStakeholders(mod.getDeletedConnections());
        final PropertyChanges<IStakeholder> stakeholderChanges = new PropertyChanges<IStakeholder>(null, null, deletedStakeholders, true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(stakeholderChanges, IStakeholder.class);

        final PropertyChanges<IStakeholderRole> roleChanges = new PropertyChanges<IStakeholderRole>(null, null, deletedRoles, true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(roleChanges, IStakeholderRole.class);

        final PropertyChanges<IRoleAndStakeholder> linkChanges = new PropertyChanges<IRoleAndStakeholder>(mod.getAddedConnections(), null, mod.getDeletedConnections(), true);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(linkChanges, IRoleAndStakeholder.class);
    }

    /**
     * Replaces the cache with a new one built from the server arrays, converting each EO into a
     * live object with its own attribute modification manager. Connections are passed as they
     * come, since they stay plain EOs.
     */
    private void loadStakeholderCache(final ServerDataContainer serverDataContainer) {
        this.cache = new StakeholderCache();

        final EOStakeholder[] eoStakeholders = serverDataContainer.getStakeholders();
        final EOStakeholderRole[] eoRoles = serverDataContainer.getStakeholderRoles();
        final Collection<EORoleAndStakeholder> rolesAndStakeholders = serverDataContainer.getStakeholderRoleConnections();

        final Collection<Stakeholder> stakeholders = new ArrayList<Stakeholder>();
        for (final EOStakeholder element : eoStakeholders) {
            stakeholders.add(createStakeholder(element));
        }

        final Collection<StakeholderRole> roles = new ArrayList<StakeholderRole>();
        for (final EOStakeholderRole element : eoRoles) {
            roles.add(createStakeholderRole(element));
        }

        this.cache.setupCache(stakeholders, roles, rolesAndStakeholders);
    }

    /**
     * Elements are cast one by one to EOStakeholder; an empty list gives an empty collection. Each
     * element goes through createStakeholder, so every result has its own modification manager.
     */
    private Collection<Stakeholder> convertEOsToStakeholder(final EOList<EOStakeholder> eos) {
        final Collection<Stakeholder> stakeholders = new ArrayList<Stakeholder>();

        for (final Object element : eos) {
            final EOStakeholder eo = (EOStakeholder) element;
            stakeholders.add(createStakeholder(eo));
        }

        return stakeholders;
    }

    /**
     * Role counterpart of convertEOsToStakeholder, casting each element to EOStakeholderRole and
     * building it through createStakeholderRole.
     */
    private Collection<StakeholderRole> convertEOsToRoles(final EOList<EOStakeholderRole> eos) {
        final Collection<StakeholderRole> roles = new ArrayList<StakeholderRole>();
        for (final Object element : eos) {
            final EOStakeholderRole eo = (EOStakeholderRole) element;
            roles.add(createStakeholderRole(eo));
        }

        return roles;
    }

    /**
     * Stakeholder and modification manager refer to each other. The manager is built first so the
     * stakeholder can take it in its constructor, and the back-pointer is set afterwards.
     */
    private Stakeholder createStakeholder(final EOStakeholder eo) {
        // create attributes modification manager and data object
        StakeholderAttributeModificationManager modManager = new StakeholderAttributeModificationManager(this.projectAgent);
        Stakeholder stakeholder = new Stakeholder(eo, modManager, this.projectAgent);
        modManager.setStakeholder(stakeholder);
        return stakeholder;
    }

    /**
     * Same two-way wiring as createStakeholder, for a role and its modification manager.
     */
    private StakeholderRole createStakeholderRole(final EOStakeholderRole eo) {
        // create attributes modification manager and data object
        StakeholderRoleAttributeModificationManager modManager = new StakeholderRoleAttributeModificationManager(this.projectAgent);
        StakeholderRole role = new StakeholderRole(eo, modManager, this.projectAgent);
        modManager.setStakeholderRole(role);
        return role;
    }

    /**
     * Reports the change set's dirty flag, which applySynchronousUpdates resets once the server
     * holds the data, rather than whether any of its lists are empty.
     */
    public boolean hasLocalModifications() {
        return this.modificationMgr.isDirty();
    }

    /**
     * Snapshots the whole change set into an EO. Stakeholders and roles are encoded one by one
     * with createEncodableObject; connections are already EOs and are set as they are. The flag
     * tells the EO whether it is for the local file (true from saveStakeholderModifications) or
     * for another use.
     */
    public EOStakeholderModification getModification(final boolean isForLocalSaving) {
        final EOStakeholderModification mod = new EOStakeholderModification(isForLocalSaving);
        mod.setIsDirty(this.modificationMgr.isDirty());
        
        final EOList<EOFrameData> addedStakeholders = new EOList<EOFrameData>();
        for (final Stakeholder stakeholder : this.modificationMgr.getAddedStakeholders()) {
            addedStakeholders.add(stakeholder.createEncodableObject());
        }
        mod.setAddedStakeholders(addedStakeholders);

        final EOList<EOFrameData> modifiedStakeholders = new EOList<EOFrameData>();
        for (final Stakeholder stakeholder : this.modificationMgr.getModifiedStakeholders()) {
            modifiedStakeholders.add(stakeholder.createEncodableObject());
        }
        mod.setModifiedStakeholders(modifiedStakeholders);

        final EOList<EOFrameData> deletedStakeholders = new EOList<EOFrameData>();
        for (final Stakeholder stakeholder : this.modificationMgr.getDeletedStakeholders()) {
            deletedStakeholders.add(stakeholder.createEncodableObject());
        }
        mod.setDeletedStakeholders(deletedStakeholders);

        final EOList<EOFrameData> addedRoles = new EOList<EOFrameData>();
        for (final StakeholderRole role : this.modificationMgr.getAddedRoles()) {
            addedRoles.add(role.createEncodableObject());
        }
        mod.setAddedRoles(addedRoles);

        final EOList<EOFrameData> modifiedRoles = new EOList<EOFrameData>();
        for (final StakeholderRole role : this.modificationMgr.getModifiedRoles()) {
            modifiedRoles.add(role.createEncodableObject());
        }
        mod.setModifiedRoles(modifiedRoles);

        final EOList<EOFrameData> deletedRoles = new EOList<EOFrameData>();
        for (final StakeholderRole role : this.modificationMgr.getDeletedRoles()) {
            deletedRoles.add(role.createEncodableObject());
        }
        mod.setDeletedRoles(deletedRoles);

        mod.setAddedConnections(this.modificationMgr.getAddedConnections());
        mod.setDeletedConnections(this.modificationMgr.getDeletedConections());

        return mod;
    }

    /**
     * Returns the values of a freshly merged map, so the collection is not updated when later
     * changes happen.
     */
    public Collection<? extends IStakeholder> getStakeholders() {
        return getStakeholdersInternal().values();
    }

    /**
     * Linear scan of the merged view with a case-sensitive match; returns the first hit in HashMap
     * order, or null if none matches.
     */
    public IStakeholder getStakeholder(final String name) {
        final Map<String, Stakeholder> stakeholders = getStakeholdersInternal();

        for (final Stakeholder stakeholder : stakeholders.values()) {
            if (stakeholder.getStakeholderName().equals(name)) {
                return stakeholder;
            }
        }
        return null;
    }

    public IStakeholder getStakeholderByUID(final String uID) {
        return getStakeholderByUIDInternal(uID);
    }

    private Stakeholder getStakeholderByUIDInternal(final String uID) {
        return getStakeholdersInternal().get(uID);
    }

    /**
     * Matches the current user's name against each stakeholder's username with a case-sensitive
     * equals. Returns null when there is no agent, no user data or no match.
     */
    public IStakeholder getStakeholderForCurrentUser() {
        if (this.projectAgent != null) {
            final EOUserAndGroupAndPermissions ugp = this.projectAgent.getUserData(true);
            if (ugp != null) {
                final EOUser user = ugp.getUser();
                final Iterator<Stakeholder> iterator = getStakeholdersInternal().values().iterator();
                while (iterator.hasNext()) {
                    final Stakeholder s = iterator.next();
                    if (s.getUsername().equals(user.getUserName())) {
                        return s;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the merged view keyed by UID. Order matters: cache, then remove deletions, then put
     * modifications, then put additions. For example, cache {A, B}, deleted {B}, modified {A2 with
     * A's UID}, added {C} gives {A2, C}. A modification overrides the cached entry because put
     * replaces the value under the same UID.
     */
    private HashMap<String, Stakeholder> getStakeholdersInternal() {
        final Collection<Stakeholder> cachedStakeholders = this.cache.getStakeholders();
        final Collection<Stakeholder> addedStakeholders = this.modificationMgr.getAddedStakeholders();

        // Capacity of twice the combined sizes keeps the map below its default load factor for all
        // entries, so it does not rehash while filling.
        final HashMap<String, Stakeholder> stakeholders = new HashMap<String, Stakeholder>(2 * (cachedStakeholders.size() + addedStakeholders.size()));
        // add stakeholders from cache
        for (final Stakeholder cachedStakeholder : cachedStakeholders) {
            stakeholders.put(cachedStakeholder.getUID(), cachedStakeholder);
        }

        // remove stakeholders which are marked for deletion
        final Collection<Stakeholder> removedStakeholders = this.modificationMgr.getDeletedStakeholders();
        for (final Stakeholder removedStakeholder : removedStakeholders) {
            stakeholders.remove(removedStakeholder.getUID());
        }

        // update all modified stakeholders (e.g. update attribute values)
        final Collection<Stakeholder> modifiedStakeholders = this.modificationMgr.getModifiedStakeholders();
        for (final Stakeholder modifiedStakeholder : modifiedStakeholders) {
            stakeholders.put(modifiedStakeholder.getUID(), modifiedStakeholder);
        }

        // add new stakeholders
        for (final Stakeholder addedStakeholder : addedStakeholders) {
            stakeholders.put(addedStakeholder.getUID(), addedStakeholder);
        }

        return stakeholders;
    }

    /**
     * Returns the merged list from getRolesInternal, a new list on every call.
     */
    public Collection<? extends IStakeholderRole> getRoles() {
        return getRolesInternal();
    }

    public IStakeholderRole getRoleByUID(final String uID) {
        return getRoleByUIDInternal(uID);
    }

    /**
     * Linear scan of the merged role view by UID; null when absent, including roles only marked
     * deleted locally.
     */
    private StakeholderRole getRoleByUIDInternal(final String uID) {
        final Collection<StakeholderRole> roles = getRolesInternal();
        for (final StakeholderRole r : roles) {
            if (r.getUID().equals(uID)) {
                return r;
            }
        }
        return null;
    }

    /**
     * Case-sensitive name match against the merged roles; returns the first hit or null.
     */
    public IStakeholderRole getRole(final String name) {
        final Collection<StakeholderRole> roles = getRolesInternal();
        for (final IStakeholderRole role : roles) {
            if (role.getName().equals(name)) {
                return role;
            }
        }
        return null;
    }

    /**
     * Same merge as getStakeholdersInternal but on a list, matching by UID and removing only the
     * first match for each deleted or modified role (the break). For example, cache [R1, R2],
     * deleted [R2], modified [R1'] gives [R1']; added roles are then appended at the end.
     */
    private Collection<StakeholderRole> getRolesInternal() {
        final Collection<StakeholderRole> roles = new ArrayList<StakeholderRole>(this.cache.getRoles());

        final Collection<StakeholderRole> removedRoles = this.modificationMgr.getDeletedRoles();
        // remove roles which are marked for deletion
        for (final StakeholderRole removedRole : removedRoles) {
            for (final Iterator<StakeholderRole> k = roles.iterator(); k.hasNext();) {
                final StakeholderRole existingRole = k.next();
                if (existingRole.getUID().equals(removedRole.getUID())) {
                    k.remove();
                    break;
                }
            }
        }

        final Collection<StakeholderRole> modifiedRoles = this.modificationMgr.getModifiedRoles();
        // remove old representations of the roles marked for modification
        for (final StakeholderRole newRole : modifiedRoles) {
            for (final Iterator<StakeholderRole> k = roles.iterator(); k.hasNext();) {
                final StakeholderRole oldRole = k.next();
                if (oldRole.getUID().equals(newRole.getUID())) {
                    k.remove();
                    break;
                }
            }
        }

        roles.addAll(modifiedRoles);

        final Collection<StakeholderRole> addedRoles = this.modificationMgr.getAddedRoles();
        roles.addAll(addedRoles);

        return roles;
    }

    /**
     * Adds several parked stakeholders, then saves once and sends one refresh listing all of them.
     * An ID with no parked stakeholder throws EXNoPermission at that point; stakeholders handled
     * before it stay in the change set, while the save and notification below are skipped.
     */
    public Collection<IStakeholder> addStakeholders(final Collection<IStakeholderAddID> addIDs) throws EXNoPermission {
        Collection<IStakeholder> addedStakeholders = new ArrayList<IStakeholder>();
        for (final IStakeholderAddID addID : addIDs) {
            IStakeholder addedStakeholder = addStakeholderWithoutNotification(addID);
            addedStakeholders.add(addedStakeholder);
        }
        saveStakeholderModifications();
        final PropertyChanges<IStakeholder> changes = new PropertyChanges<IStakeholder>(addedStakeholders, null, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholder.class);
        return addedStakeholders;
    }

    /**
     * Single add. Unlike the batch path, it also tells the user-defined attribute facade about the
     * new owner before saving and notifying.
     */
    public IStakeholder addStakeholder(final IStakeholderAddID dataAddID) throws EXNoPermission {
        IStakeholder stakeholder = addStakeholderWithoutNotification(dataAddID);
    	UserDefinedAtributeDataManagementFacade.attributeOwnerCreated(stakeholder);
        saveStakeholderModifications();
        final PropertyChanges<IStakeholder> changes = new PropertyChanges<IStakeholder>(stakeholder, null, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholder.class);
        return stakeholder;
    }

    /**
     * Takes the stakeholder parked by requestStakeholderAddPermissionInternal and replaces the
     * DUMMY attribute modification manager it was created with by a real one tied to it, so later
     * attribute edits reach this manager. A second call with the same ID finds nothing and throws.
     */
    private Stakeholder addStakeholderWithoutNotification(final IStakeholderAddID dataAddID) throws EXNoPermission {
        final Stakeholder stakeholder = (Stakeholder) getAddableData(dataAddID);

        if (stakeholder == null) {
            throw new EXNoPermission("add stakeholder permission was not granted or not requested before!");
        }

        final StakeholderAttributeModificationManager modManager = new StakeholderAttributeModificationManager(this.projectAgent);
        modManager.setStakeholder(stakeholder);
        stakeholder.setAttributeModificationManager(modManager);

        this.modificationMgr.addCreatedStakeholder(stakeholder);
        return stakeholder;
    }

    /**
     * Get then remove, so each granted ID yields its object once; later calls, and IDs never
     * granted, return null.
     */
    private Object getAddableData(final IDataAddID addID) {
    	Object data = this.addableData.get(addID);
    	this.addableData.remove(addID);
    	return data;
    }

    /**
     * Same consume-and-rewire steps as addStakeholderWithoutNotification, for a role; here the
     * refresh is sent before the change set is saved.
     */
    public IStakeholderRole addRole(final IStakeholderRoleAddID dataAddID) throws EXNoPermission {
        final StakeholderRole role = (StakeholderRole) getAddableData(dataAddID);
        if (role == null) {
            throw new EXNoPermission("role add permission was not granted or not requested");
        }
    	UserDefinedAtributeDataManagementFacade.attributeOwnerCreated(role);

        final StakeholderRoleAttributeModificationManager modManager = new StakeholderRoleAttributeModificationManager(this.projectAgent);
        modManager.setStakeholderRole(role);
        role.setAttributeModificationManager(modManager);

        this.modificationMgr.addCreatedRole(role);

        final PropertyChanges<IStakeholderRole> changes = new PropertyChanges<IStakeholderRole>(role, null, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholderRole.class);

        saveStakeholderModifications();
        return role;
    }

    /**
     * Adds a parked connection. If the same connection is pending as a local deletion, the
     * deletion is cancelled rather than an addition recorded, so deleting then re-adding a server
     * connection leaves no change. Besides the connection event, the stakeholder and role at its
     * two ends are reported as modified.
     */
    public void addStakeholderRoleConnection(final IStakeholderRoleConnectionAddID dataAddID) throws EXNoPermission {
        final EORoleAndStakeholder connection = (EORoleAndStakeholder) getAddableData(dataAddID);
        if (connection == null) {
            throw new EXNoPermission("stakeholder and role connection add permission not granted or not requested.");
        }

        if (this.modificationMgr.containsDeletedConnection(connection)) {
            this.modificationMgr.removeDeletedConnection(connection);
        }
        else {
            this.modificationMgr.addCreatedConnection(connection);
        }

        saveStakeholderModifications();

        // notify change
        final PropertyChanges<IRoleAndStakeholder> connectionChanges = new PropertyChanges<IRoleAndStakeholder>(connection, null, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(connectionChanges, IRoleAndStakeholder.class);

        // The ends are looked up by UID in the merged view, so a missing stakeholder or role is
        // reported as null.
        final PropertyChanges<IStakeholder> stakeholderChanges = new PropertyChanges<IStakeholder>(null, getStakeholderByUID(connection.getStakeholderUID()), null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(stakeholderChanges, IStakeholder.class);

        final PropertyChanges<IStakeholderRole> roleChanges = new PropertyChanges<IStakeholderRole>(null, getRoleByUID(connection.getRoleUID()), null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(roleChanges, IStakeholderRole.class);
    }

    /**
     * Needs the editStakeholders permission and the project-wide link lock already held by this
     * client. Mirrors addStakeholderRoleConnection: a connection added only locally is simply
     * dropped, and any other is recorded as a deletion for the server.
     */
    private void deleteConnection(final EORoleAndStakeholder connection) throws EXNoLock, EXNoPermission {

        assert connection != null;

        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            throw new EXNoPermission(this.projectAgent, "editStakeholders");
        }

        if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role")) {
            throw new EXNoLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
        }

        if (this.modificationMgr.containsAddedConnection(connection)) {
            this.modificationMgr.removeCreatedConnection(connection);
        }
        else {
            this.modificationMgr.addDeletedConnection(connection);
        }

        final PropertyChanges<IRoleAndStakeholder> changes = new PropertyChanges<IRoleAndStakeholder>(null, null, connection);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IRoleAndStakeholder.class);

        saveStakeholderModifications();
    }

    /**
     * Finishes a stakeholder deletion approved through the transaction controller. Only listeners
     * whose data is a Stakeholder are handled here; roles under the same controller are left for
     * deleteRole. It works on a copy of the listener collection because each listener is killed
     * inside the loop.
     */
    public void deleteStakeholder(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {

        Collection<FrameDataTransactionListener> listeners = this.approvedDataDeletions.get(transactionController);
        if (listeners == null) {
            throw new EXNoPermission("the permission for deleting this stakeholder was not granted");
        }
        listeners = new ArrayList<FrameDataTransactionListener>(listeners);

        final Collection<Stakeholder> deletedStakeholders = new ArrayList<Stakeholder>();
        for (final FrameDataTransactionListener listener : listeners) {
            final IFrameDataRW data = listener.getData();
            if (data instanceof Stakeholder) {
                final Stakeholder stakeholder = (Stakeholder) data;
                // A stakeholder added only locally is simply removed from the additions; otherwise
                // any pending modification is dropped and a deletion recorded, so the server sees
                // one delete rather than a modify plus a delete.
                if (this.modificationMgr.containsAddedStakeholder(stakeholder.getUID())) {
                    this.modificationMgr.removeCreatedStakeholder(stakeholder.getUID());
                }
                else {
                    if (this.modificationMgr.containsModifiedStakeholder(stakeholder.getUID())) {
                        this.modificationMgr.removeModifiedStakeholder(stakeholder.getUID());
                    }
                    this.modificationMgr.addDeletedStakeholder(stakeholder);
                }
            	// Clears the stakeholder's user-defined attribute data and its links before its
            	// connections are removed.
            	UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(stakeholder);
                this.projectAgent.getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.stakeholder")
                    .linkableObjectDeleted(data);

                // Connections are taken from the merged view, so pending local additions are
                // removed as well.
                final Collection<EORoleAndStakeholder> allConnections = getAllConnections();
                deleteConnections(allConnections, stakeholder);

                deletedStakeholders.add(stakeholder);
                listener.kill();
            }
        }

        final PropertyChanges<IStakeholder> changes = new PropertyChanges<IStakeholder>(null, null, deletedStakeholders);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholder.class);

        saveStakeholderModifications();
    }

    /**
     * Deletes every connection whose stakeholder UID matches. Lock or permission failures are
     * logged per connection and the loop goes on, so the stakeholder deletion itself is not
     * aborted.
     */
    private void deleteConnections(final Collection<EORoleAndStakeholder> connections, final Stakeholder stakeholder) {
        for (final EORoleAndStakeholder rs : connections) {
            if (rs.getStakeholderUID().equals(stakeholder.getUID())) {
                try {
                    deleteConnection(rs);
                }
                catch (final EXNoLock e) {
                    logger.error("could not execute", e);
                }
                catch (final EXNoPermission e) {
                    logger.error("could not execute", e);
                }
            }
        }
    }

    /**
     * Role counterpart of the other deleteConnections, matching on role UID and logging failures
     * per connection.
     */
    private void deleteConnections(final Collection<EORoleAndStakeholder> connections, final StakeholderRole role) {
        for (final EORoleAndStakeholder rs : connections) {
            if (rs.getRoleUID().equals(role.getUID())) {
                try {
                    deleteConnection(rs);
                }
                catch (final EXNoLock e) {
                    logger.error("could not execute", e);
                }
                catch (final EXNoPermission e) {
                    logger.error("could not execute", e);
                }
            }
        }
    }

    /**
     * Mirror of deleteStakeholder for roles, handling only StakeholderRole data under the given
     * controller and working on a copy of its listeners.
     */
    public void deleteRole(final ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {

        Collection<FrameDataTransactionListener> listeners = this.approvedDataDeletions.get(transactionController);
        if (listeners == null) {
            throw new EXNoPermission("permission for deleting this role was not granted");
        }
        listeners = new ArrayList<FrameDataTransactionListener>(listeners);

        final Collection<StakeholderRole> deletedRoles = new ArrayList<StakeholderRole>();
        for (final FrameDataTransactionListener listener : listeners) {
            final IFrameDataRW data = listener.getData();
            if (data instanceof StakeholderRole) {
                final StakeholderRole role = (StakeholderRole) data;
                // A role that exists only locally has its permissions removed here and committed
                // right away, before it leaves the change set. For server roles, permission
                // removal happens in applySynchronousUpdates once the server confirms the
                // deletion.
                if (this.modificationMgr.containsAddedRole(role.getUID())) {
                    // Delete all permissions of the role before the role is
                    // physically removed.
                    final ProjectPermissionModificationModel pm = this.projectAgent.getProjectPermissionModificationModel();
                    pm.permissionOwnerDeleted(role);
                    try {
                        pm.commit();
                    }
                    catch (final Throwable ta) {
                        logger.error("could not delete permissions of role", ta);
                    }

                    this.modificationMgr.removeCreatedRole(role);
                }
                else {
                    if (this.modificationMgr.containsModifiedRole(role.getUID())) {
                        this.modificationMgr.removeModifiedRole(role);
                    }
                    this.modificationMgr.addDeletedRole(role);
                }
            	UserDefinedAtributeDataManagementFacade.attributeOwnerDeleted(role);
                this.projectAgent.getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.stakeholderrole")
                    .linkableObjectDeleted(data);

                final Collection<EORoleAndStakeholder> allConnections = getAllConnections();
                deleteConnections(allConnections, role);

                deletedRoles.add(role);
                listener.kill();
            }
        }

        final PropertyChanges<IStakeholderRole> changes = new PropertyChanges<IStakeholderRole>(null, null, deletedRoles);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholderRole.class);

        saveStakeholderModifications();
    }

    /**
     * Compares role and stakeholder UIDs of the pair against the merged connection view.
     */
    public boolean containsConnection(final EORoleAndStakeholder rs) {
        final Collection<EORoleAndStakeholder> allConnections = getAllConnections();
        for (final EORoleAndStakeholder existing : allConnections) {
            if (existing.getRoleUID().equals(rs.getRoleUID()) && existing.getStakeholderUID().equals(rs.getStakeholderUID())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Merges connections: cache copy, minus the first match for each local deletion (same
     * stakeholder and role UIDs), plus local additions. For example, cache [(S1,R1),(S1,R2)],
     * deleted [(S1,R2)], added [(S2,R1)] gives [(S1,R1),(S2,R1)]. The null checks let a change set
     * with no connection lists count as empty.
     */
    public Collection<EORoleAndStakeholder> getAllConnections() {
        final Collection<EORoleAndStakeholder> connections = new ArrayList<EORoleAndStakeholder>(this.cache.getRolesAndStakeholders());

        final Collection<EORoleAndStakeholder> deleted = this.modificationMgr.getDeletedConections();
        if (deleted != null) {
            for (final EORoleAndStakeholder del : deleted) {
                for (final Iterator<EORoleAndStakeholder> k = connections.iterator(); k.hasNext();) {
                    final EORoleAndStakeholder old = k.next();
                    if (old.getStakeholderUID().equals(del.getStakeholderUID()) && old.getRoleUID().equals(del.getRoleUID())) {
                        k.remove();
                        break;
                    }
                }
            }
        }

        final Collection<EORoleAndStakeholder> addedConnections = this.modificationMgr.getAddedConnections();
        if (addedConnections != null) {
            connections.addAll(this.modificationMgr.getAddedConnections());
        }

        return connections;
    }

    /**
     * Resolves each matching connection's role in the merged view; a connection pointing to a role
     * that is not found is logged as a warning and skipped.
     */
    public Collection<IStakeholderRole> getRolesOfStakeholder(final IStakeholder stakeholder) {
        final Collection<IStakeholderRole> roles = new ArrayList<IStakeholderRole>();

        for (final EORoleAndStakeholder rs : getAllConnections()) {
            if (rs.getStakeholderUID().equals(stakeholder.getUID())) {
                final IStakeholderRole role = getRoleByUID(rs.getRoleUID());
                if (role != null) {
                    roles.add(role);
                }
                else {
                    logger.warn("role " + rs.getRoleUID() + " does not exist.");
                }
            }
        }

        return roles;
    }

    /**
     * The merged stakeholder map is rebuilt for each matching connection. Stakeholders that are
     * not found are skipped without a log entry.
     */
    public Collection<IStakeholder> getStakeholdersOfRole(final IStakeholderRole role) {
        final Collection<IStakeholder> stakeholdersOfRole = new ArrayList<IStakeholder>();
        for (final EORoleAndStakeholder rs : getAllConnections()) {
            if (rs.getRoleUID().equals(role.getUID())) {
                final IStakeholder stakeholder = getStakeholdersInternal().get(rs.getStakeholderUID());
                if (stakeholder != null) {
                    stakeholdersOfRole.add(stakeholder);
                }
            }
        }
        return stakeholdersOfRole;
    }

    /**
     * Linear scan of the merged connections; returns the first with both UIDs matching, or null.
     */
    public EORoleAndStakeholder getConnection(final IStakeholderRole role, final IStakeholder stakeholder) {
        final Collection<EORoleAndStakeholder> allConnections = getAllConnections();
        for (final EORoleAndStakeholder rs : allConnections) {
            if (rs.getRoleUID().equals(role.getUID()) && rs.getStakeholderUID().equals(stakeholder.getUID())) {
                return rs;
            }
        }
        return null;
    }

    public IFrameProjectAgent getProjectAgent() {
        return this.projectAgent;
    }

    /**
     * Checks the same permission and link lock that deleteConnection checks again. If the pair has
     * no connection nothing is deleted, but the role and stakeholder are still reported as
     * modified.
     */
    public void deleteStakeholderRoleConnection(final IStakeholder stakeholder, final IStakeholderRole role) throws EXNoLock, EXNoPermission {
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            throw new EXNoPermission(this.projectAgent, "editStakeholders");
        }

        if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role")) {
            throw new EXNoLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
        }

        final EORoleAndStakeholder c = getConnection(role, stakeholder);
        if (c != null) {
            deleteConnection(c);
        }

        final PropertyChanges<IStakeholderRole> roleChanges = new PropertyChanges<IStakeholderRole>(null, role, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(roleChanges, IStakeholderRole.class);

        final PropertyChanges<IStakeholder> stakeholderChanges = new PropertyChanges<IStakeholder>(null, stakeholder, null);
        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(stakeholderChanges, IStakeholder.class);
    }

    /**
     * Both ends are first resolved in the merged view, so a connection whose stakeholder or role
     * is locally deleted or unknown gives false even if it is still cached.
     */
    public boolean containsStakeholderRoleConnection(final IStakeholder stakeholder, final IStakeholderRole role) {
        final IStakeholder s = getStakeholderByUIDInternal(stakeholder.getUID());
        final IStakeholderRole r = getRoleByUIDInternal(role.getUID());

        if (s != null && r != null) {
            final EORoleAndStakeholder rs = getConnection(r, s);
            if (rs != null) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    public IFrameProjectAgent getFrameProjectAgent() {
        return this.projectAgent;
    }

    public String getProjectUID() {
        return this.projectAgent.getUID();
    }

    public IStakeholderExporter getExportManager() {
        return this.exporter;
    }

    /**
     * getStakeholders is called twice, and each call rebuilds the merged map; the array size is
     * right as long as nothing changes between the two calls.
     */
    public IStakeholder[] getStakeholdersArray() {
        return getStakeholders().toArray(new IStakeholder[getStakeholders().size()]);
    }

    public IStakeholderRole[] getRolesArray() {
        return getRoles().toArray(new IStakeholderRole[getRoles().size()]);
    }

    /**
     * Export view built from the merged data rather than the cache, so pending local changes are
     * included. Connections are limited to pairs whose stakeholder and role both appear in the
     * given collections.
     */
    private class Exporter implements IStakeholderExporter {

        public Collection<EOStakeholder> getEOStakeholders() {
            final Collection<Stakeholder> stakeholders = getStakeholdersInternal().values();
            final Collection<EOStakeholder> eos = new ArrayList<EOStakeholder>(stakeholders.size() * 2);
            for (final Stakeholder stakeholder : stakeholders) {
                eos.add((EOStakeholder) stakeholder.createEncodableObject());
            }
            return eos;
        }

        public Collection<EOStakeholderRole> getEORoles() {
            final Collection<StakeholderRole> roles = getRolesInternal();
            final Collection<EOStakeholderRole> eos = new ArrayList<EOStakeholderRole>(roles.size() * 2);
            for (final StakeholderRole role : roles) {
                eos.add((EOStakeholderRole) role.createEncodableObject());
            }
            return eos;
        }

        /**
         * Checks every stakeholder against every role, and each pair check rebuilds the merged
         * connection list, so the cost grows with stakeholders times roles times connections.
         */
        public Collection<EORoleAndStakeholder> getConnections(final Collection<EOStakeholder> eoStakeholders, final Collection<EOStakeholderRole> eoRoles) {
            final Collection<EORoleAndStakeholder> connections = new ArrayList<EORoleAndStakeholder>();
            for (final EOStakeholder stakeholder : eoStakeholders) {
                connections.addAll(getConnections(stakeholder, eoRoles));
            }
            return connections;
        }

        private Collection<EORoleAndStakeholder> getConnections(final EOStakeholder stakeholder, final Collection<EOStakeholderRole> eoRoles) {
            final Collection<EORoleAndStakeholder> connections = new ArrayList<EORoleAndStakeholder>(eoRoles.size() * 2);
            for (final EOStakeholderRole role : eoRoles) {
                final EORoleAndStakeholder ras = getConnection(stakeholder, role);
                if (ras != null) {
                    connections.add(ras);
                }
            }
            return connections;
        }

        /**
         * Matches on the EO UIDs; returns null when the pair is not connected.
         */
        private EORoleAndStakeholder getConnection(final EOStakeholder stakeholder, final EOStakeholderRole role) {
            final Collection<EORoleAndStakeholder> connections = getAllConnections();
            for (final EORoleAndStakeholder ras : connections) {
                if (ras.getStakeholderUID().equals(stakeholder.getUID()) && ras.getRoleUID().equals(role.getUID())) {
                    return ras;
                }
            }
            return null;
        }
    }

    public StakeholderList getStakeholderList() {
        return this.stakeholderList;
    }

    public RoleList getRoleList() {
        return this.roleList;
    }

    /**
     * Looks only at the cache and local additions; stakeholders marked deleted locally still count
     * here.
     */
    public boolean containsStakeholders() {
        if (this.cache.containsStakeholders() || this.modificationMgr.containsAddedStakeholders()) {
            return true;
        }
        return false;
    }

    /**
     * Same rule as containsStakeholders, applied to roles.
     */
    public boolean containsRoles() {
        if (this.cache.containsRoles() || this.modificationMgr.containsAddedRoles()) {
            return true;
        }
        return false;
    }

    /**
     * Runs after the permission check, registering this manager for project close and getting both
     * link facades that the delete-permission requests need.
     */
    public void initializeAfterPermissionsCheck(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) throws EXCorruptProjectData {
        administrator.getFrameProjectAgent().addProjectCloseListener(this);

        // register link facade
        this.stakeholderLinkFacade = this.projectAgent.getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.stakeholder");
        this.stakeholderRoleLinkFacade = this.projectAgent.getLinkManager().getLOLinkAccessFacade("com.velrevia.cockpit.stakeholderrole");
    }

    public void finishInitialization(final IFrameDataManagerAdministrator administrator, final ServerDataContainer serverDataContainer) {
    }

    public String getLocalizedManagerName() {
        return "Stakeholder Manager";
    }

    /**
     * Replaces the change set with an empty one and saves. The cache is untouched, so the merged
     * views fall back to the server state.
     */
    public void discardLocalModifications() {
        this.modificationMgr = new StakeholderModificationMgr(this);
        saveStakeholderModifications();
    }

    /**
     * Drops the link facades; requesting a delete permission after this point dereferences null.
     */
    public void closeProject(final IFrameProjectAgent pa) {
        this.stakeholderRoleLinkFacade = null;
        this.stakeholderLinkFacade = null;
    }

    // IModuleStakeholderManager
    public boolean handlesDataType(final String cockpitDataTypeID) {
        if (cockpitDataTypeID.equals("com.velrevia.cockpit.stakeholder")) {
            return true;
        }
        else
            if (cockpitDataTypeID.equals("com.velrevia.cockpit.stakeholderrole")) {
                return true;
            }
        return false;
    }

    /**
     * Checks the cache alone: a locally added item gives false, and a cached item marked deleted
     * locally still gives true.
     */
    public boolean itemExistsOnServer(final String cockpitDataUID) {
        if (!collectionContainsItem(cockpitDataUID, this.cache.getRoles()) && !collectionContainsItem(cockpitDataUID, this.cache.getStakeholders())) {
            return false;
        }
        return true;
    }

    /**
     * Linear search by UID over any collection of project data.
     */
    private static boolean collectionContainsItem(final String cockpitDataUID, final Collection<? extends ICockpitProjectData> collection) {
        for (final ICockpitProjectData item : collection) {
            if (item.getUID().equals(cockpitDataUID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Searches the merged stakeholders by UID first, then the merged roles; null when the UID is
     * in neither.
     */
    public ICockpitProjectData getCockpitProjectData(final String cockpitDataUID) {
        final IStakeholder stakeholder = getStakeholdersInternal().get(cockpitDataUID);
        if (stakeholder != null) {
            return stakeholder;
        }

        for (final IStakeholderRole role : getRolesInternal()) {
            if (role.getUID().equals(cockpitDataUID)) {
                return role;
            }
        }

        return null;
    }

    /**
     * The label provider knows only stakeholders and roles, returning null image and text for
     * anything else. The listener methods do nothing and isLabelProperty is always false, so no
     * property change ever marks a label as stale.
     */
    public IDataLabelProvider getDataLabelProvider() {
        if (this.dataLabelProvider == null) {
            this.dataLabelProvider = new IDataLabelProvider() {

                public Image getImageOfType(final String dataTypeID) {
                    return FrameDataTypes.getDataType(dataTypeID).getIcon();
                }

                public String getTypeDisplayName(final String dataTypeID) {
                    return FrameDataTypes.getDataType(dataTypeID).getDisplayName();
                }

                public Image getImage(final Object element) {
                    if (element instanceof IStakeholder) {
                        return Icons.getImageForStakeholder();
                    }
                    else
                        if (element instanceof IStakeholderRole) {
                            return Icons.getImageForStakeholderRole();
                        }
                    return null;
                }

                public String getText(final Object element) {
                    if (element instanceof IStakeholder) {
                        final IStakeholder stakeholder = (IStakeholder) element;
                        return stakeholder.getStakeholderName();
                    }
                    else
                        if (element instanceof IStakeholderRole) {
                            final IStakeholderRole role = (IStakeholderRole) element;
                            return role.getName();
                        }
                    return null;
                }

                public void addListener(final ILabelProviderListener listener) {
                }

                public void dispose() {
                }

                public boolean isLabelProperty(final Object element, final String property) {
                    return false;
                }

                public void removeListener(final ILabelProviderListener listener) {
                }
            };
        }
        return this.dataLabelProvider;
    }

    /**
     * Builds one container per data type that has pending changes, stakeholders first.
     * displayableOnly is not consulted. Each container keeps only its data type and asks the
     * current change set on every call, so its answers follow later edits.
     */
    public ILocalModificationContainer[] getLocalModifications(final boolean displayableOnly) {
        final List<ICockpitDataType> dataTypes = new ArrayList<ICockpitDataType>();
        if (this.modificationMgr.hasModificationsForStakeholder()) {
            dataTypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder"));
        }
        if (this.modificationMgr.hasModificationsForRoles()) {
            dataTypes.add(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole"));
        }
        final ILocalModificationContainer[] modItems = new ILocalModificationContainer[dataTypes.size()];
        for (int i = 0; i < dataTypes.size(); i++) {
            final ICockpitDataType dataType = dataTypes.get(i);
            final ILocalModificationContainer item = new ILocalModificationContainer() {

                public IDataLabelProvider getDataLabelProvider() {
                    return StakeholderManager.this.getDataLabelProvider();
                }

                // Any data type other than the stakeholder type is treated as the role type.
                public boolean isEmpty() {
                    if (dataType.equals(FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder"))) {
                        return !StakeholderManager.this.modificationMgr.hasModificationsForStakeholder();
                    }
                    else {
                        return !StakeholderManager.this.modificationMgr.hasModificationsForRoles();
                    }
                }

                public IAddedItem[] getAddedItems() {
                    return StakeholderManager.this.modificationMgr.getAddedItems(dataType.getCockpitDataTypeID());
                }

                public IModifiedItem[] getModifiedItems() {
                    return StakeholderManager.this.modificationMgr.getModifiedItems(dataType.getCockpitDataTypeID());
                }

                public IDeletedItem[] getDeletedItems() {
                    return StakeholderManager.this.modificationMgr.getDeletedItems(dataType.getCockpitDataTypeID());
                }

                public Image getGeneralImage() {
                    return dataType.getIcon();
                }

                public String getGeneralDescription() {
                    return dataType.getDisplayName();
                }

                public String getTypeIDOfContainedData() {
                    return dataType.getCockpitDataTypeID();
                }
            };
            modItems[i] = item;
        }
        return modItems;
    }

    // INTERNAL
    public void stakeholderNameModified(final Stakeholder stakeholder, final String oldName) throws EXNoPermission, EXNoLock {
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            throw new EXNoPermission(this.projectAgent, "editStakeholders");
        }

        final Iterator<? extends IStakeholder> iterator = getStakeholders().iterator();
        while (iterator.hasNext()) {
            final IStakeholder existing = iterator.next();
            if (stakeholder.getStakeholderName().equalsIgnoreCase(existing.getStakeholderName()) && !existing.getUID().equals(stakeholder.getUID())) {
                throw new EXNoPermission("Cannot have two stakeholders with the same name (" + stakeholder.getStakeholderName() + ")");
            }
        }

        final IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();
        if (!lockMgr.clientAlreadyHasLock(this.projectAgent, getLockTypeForRenameStakeholder(stakeholder.getStakeholderName()))) {
            throw new EXNoLock(this.projectAgent, getLockTypeForRenameStakeholder(stakeholder.getStakeholderName()));
        }

        // A case-only rename such as "Owner" to "OWNER" maps to the same lock type, so that lock
        // is kept.
        if (!stakeholder.getStakeholderName().equalsIgnoreCase(oldName)) {
            // release lock
            final Collection<EOLock> locksToRelease = lockMgr.findClientLocksByILockable(this.projectAgent, getLockTypeForRenameStakeholder(oldName));
            if (locksToRelease != null) {
                lockMgr.releaseLocks(locksToRelease);
            }
        }

        stakeholderModified(stakeholder);
    }

    /**
     * Locally added stakeholders need no modify lock, as no other client can hold a server copy of
     * them; any other stakeholder must be locked by this client first. dataModified then records
     * the change.
     */
    public void stakeholderModified(final Stakeholder stakeholder) throws EXNoPermission, EXNoLock {
        // check permissions
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            throw new EXNoPermission(this.projectAgent, "editStakeholders");
        }

        // check the lock
        if (!this.modificationMgr.containsAddedStakeholder(stakeholder.getUID()) && !this.projectAgent.getFrameLockManager().clientAlreadyHasLock(stakeholder, "modify")) {
            throw new EXNoLock(stakeholder, "modify");
        }

        dataModified(stakeholder);
    }

    /**
     * Tries to take the unique-name lock for the name in one atomic check-and-set, passing false
     * as the last argument. Returns null on success; on failure the problem names the first
     * conflicting lock, or otherwise carries the server exception.
     */
    private IModificationProblem getLockForRenameStakeholder(final String newName) {
        IModificationProblem modProblem = null;

        // lock to assure that stakeholder name is unique
        final IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();

        final EOLock uniqueNameLock = new LockRequest(this.projectAgent, getLockTypeForRenameStakeholder(newName)).createEOLock();
        final Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
        final Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
        locksToBeChecked.add(uniqueNameLock);
        locksToBeSet.add(uniqueNameLock);

        final LockResult lockResult = lockMgr.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);

        Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
        if (!lockResult.wasSuccessful()) {
            if (!conflictingLocks.isEmpty()) {
                final EOLock conflictingLock = conflictingLocks.iterator().next();
                modProblem = new ModificationProblem(conflictingLock, Messages.getString("StakeholderManager.StakeholderCannotBeAdded"));
            }
            else
                if (lockResult.getPossibleServerException() != null) {
                    modProblem = new ModificationProblem(lockResult.getPossibleServerException(), Messages.getString("StakeholderManager.StakeholderCannotBeAdded.ServerException"));
                }
        }
        return modProblem;
    }

    public String getLockTypeForRenameStakeholder(final String newName) {
        // The name is lower-cased so that names differing only in case share one lock. For
        // example, "Owner" and "OWNER" both give
        // "uniqueName_com.velrevia.cockpit.stakeholder_owner". newName must not be null.
        return "uniqueName_com.velrevia.cockpit.stakeholder_" + newName.toLowerCase();
    }

    /**
     * Role counterpart of getLockForRenameStakeholder, using the role lock type and role messages.
     */
    private IModificationProblem getLockForRenameRole(final String newName) {
        IModificationProblem modProblem = null;

        // lock to assure that role name is unique
        final IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();

        final EOLock uniqueNameLock = new LockRequest(this.projectAgent, getLockTypeForRenameRole(newName)).createEOLock();
        final Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
        final Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
        locksToBeChecked.add(uniqueNameLock);
        locksToBeSet.add(uniqueNameLock);

        final LockResult lockResult = lockMgr.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);

        Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();
        if (!lockResult.wasSuccessful()) {
            if (!conflictingLocks.isEmpty()) {
                final EOLock conflictingLock = conflictingLocks.iterator().next();
                modProblem = new ModificationProblem(conflictingLock, Messages.getString("StakeholderManager.RoleCannotBeAdded"));
            }
            else
                if (lockResult.getPossibleServerException() != null) {
                    modProblem = new ModificationProblem(lockResult.getPossibleServerException(), Messages.getString("StakeholderManager.RoleCannotBeAdded.ServerException"));
                }
        }
        return modProblem;
    }

    /**
     * Same lower-casing scheme as getLockTypeForRenameStakeholder, with the stakeholderrole
     * prefix, so role and stakeholder names never share a lock.
     */
    public String getLockTypeForRenameRole(final String newName) {
        return "uniqueName_com.velrevia.cockpit.stakeholderrole_" + newName.toLowerCase();
    }

    /**
     * Variant with a UID chosen by the caller. The stakeholder is built with the DUMMY attribute
     * manager until addStakeholderWithoutNotification swaps in a real one.
     */
    public IStakeholderAddID requestStakeholderAddPermission(final String stakeholderUID, final String stakeholderName, final ObjectTypeCategoryID objectTypeCategoryID,
        final Collection<IAttribute> attributes) {
        final IStakeholder stakeholder = new Stakeholder(stakeholderUID, stakeholderName, attributes, IAttributeModificationManager.DUMMY, this.projectAgent);
        ((Stakeholder) stakeholder).setCategoryID(objectTypeCategoryID);
        return requestStakeholderAddPermissionInternal(stakeholder);
    }

    /**
     * Same as the variant above but with a fresh UID from UUIDGenerator.
     */
    public IStakeholderAddID requestStakeholderAddPermission(final String stakeholderName, final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes) {
        final IStakeholder stakeholder = new Stakeholder(UUIDGenerator.getUniqueID(), stakeholderName, attributes, IAttributeModificationManager.DUMMY, this.projectAgent);
        ((Stakeholder) stakeholder).setCategoryID(objectTypeCategoryID);
        return requestStakeholderAddPermissionInternal(stakeholder);
    }

    /**
     * Builds the candidate from an imported EO, keeping its UID and data, then runs the same
     * checks.
     */
    public IStakeholderAddID requestStakeholderImportPermission(final EOStakeholder eoStakeholder) {
        final IStakeholder stakeholder = new Stakeholder(eoStakeholder, IAttributeModificationManager.DUMMY, this.projectAgent);
        return requestStakeholderAddPermissionInternal(stakeholder);
    }

    /**
     * Runs three checks, each only if the earlier ones passed: editStakeholders permission, name
     * validation, then the unique-name lock. So a lock is taken only for a permitted, valid name.
     * The add ID is returned whether or not there is a problem, but the stakeholder is parked only
     * when the add was granted.
     */
    private IStakeholderAddID requestStakeholderAddPermissionInternal(final IStakeholder stakeholder) {
        final String problem = Messages.getString("StakeholderManager.StakeholderCannotBeAdded");
        IModificationProblem modProblem = null;
        // check permission
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            final CockpitPermissionTemplate template = new CockpitPermissionTemplate("editStakeholders", this.projectAgent.getPermissionOperandType());
            modProblem = new ModificationProblem(template, problem, this.projectAgent);
        }

        final String stakeholderName = stakeholder.getStakeholderName();

        if (modProblem == null) {
            final RenameStakeholderValidator validator = new RenameStakeholderValidator(this.projectAgent);
            // A non-null validator message means the name is rejected; the message is replaced by
            // the stakeholder_exists texts around the name.
            final String msg = validator.isValid(stakeholderName);
            if (msg != null) {
                // Stakeholder exists
                modProblem = new ModificationProblem(Messages.getString("StakeholderManager.stakeholder_exists1") + stakeholderName
                    + Messages.getString("StakeholderManager.stakeholder_exists2"), problem, 4);
            }
        }

        if (modProblem == null) {
            modProblem = getLockForRenameStakeholder(stakeholderName);
        }

        final IModificationProblem mp = modProblem;

        // The ID captures the final problem; permissionGranted is true exactly when that problem
        // is null.
        final IStakeholderAddID addID = new IStakeholderAddID() {

            public IModificationProblem getModificationProblem() {
                return mp;
            }

            public boolean permissionGranted() {
                if (mp == null) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };

        if (mp == null) {
            this.addableData.put(addID, stakeholder);
        }

        return addID;
    }

    /**
     * Checks only the editStakeholders permission against the project; no name check or lock is
     * involved.
     */
    public IModificationProblem checkStakeholderAddPermission() {
        final CockpitPermissionTemplate template = new CockpitPermissionTemplate("editStakeholders", this.projectAgent.getPermissionOperandType());
        if (!this.projectAgent.getFramePermissionChecker().hasPermission(template, this.projectAgent)) {
            return new ModificationProblem(template, Messages.getString("StakeholderManager.may_not_add_stakeholders"), this.projectAgent);
        }
        return null;
    }

    /**
     * Only checks, without taking a lock: permission first, then whether another client holds the
     * link lock. A lock found or a server error replaces an earlier permission problem. The four
     * server-side exception types are collected into one problem.
     */
    public IModificationProblem checkStakeholderRoleConnectionChangePermission() {
        IModificationProblem modProblem = null;
        // check permissions
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            final CockpitPermissionTemplate template = new CockpitPermissionTemplate("editStakeholders", this.projectAgent.getPermissionOperandType());
            modProblem = new ModificationProblem(template, Messages.getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged.NoPermission"), this.projectAgent);
        }

        Exception serverException = null;
        try {
            // check if another client holds the connection lock
            final EOLock lockOfOther = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
            if (lockOfOther != null) {
                modProblem = new ModificationProblem(lockOfOther, Messages.getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged"));
            }
        }
        catch (final ServerNotAvailableException e) {
            serverException = e;
        }
        catch (final LoginCanceledException e) {
            serverException = e;
        }
        catch (final EXServerException e) {
            serverException = e;
        }
        catch (final UnknownServerException e) {
            serverException = e;
        }

        if (serverException != null) {
            modProblem = new ModificationProblem(serverException, Messages.getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged"));
        }
        return modProblem;
    }

    /**
     * Takes the link lock through the shared change-permission path, then builds the connection
     * and rejects it if the pair is already connected. The lock reference is kept so the add ID's
     * releaseLocks can free the lock it set.
     */
    public IStakeholderRoleConnectionAddID requestStakeholderRoleConnectionAddPermission(final IStakeholder stakeholder, final IStakeholderRole stakeholderRole) {
        final IFrameStakeholderManager.ILockReference lockReference = new IFrameStakeholderManager.ILockReference();

        IModificationProblem problem = requestStakeholderRoleConnectionChangePermission(lockReference);

        EORoleAndStakeholder roleAndStakeholder = null;

        if (problem == null) {
            roleAndStakeholder = new EORoleAndStakeholder();
            roleAndStakeholder.setProjectUID(this.projectAgent.getProjectUID());
            roleAndStakeholder.setRoleUID(stakeholderRole.getUID());
            roleAndStakeholder.setStakeholderUID(stakeholder.getUID());

            // 3. check if stakeholder already belongs to given role
            if (this.containsConnection(roleAndStakeholder)) {
                problem = new ModificationProblem(Messages.getString("StakeholderManager.belongs_aready_to_role"), Messages.getString("StakeholderManager.cannot_put_into_role"));
            }
        }

        final IModificationProblem mp = problem;

        final IStakeholderRoleConnectionAddID addID = new IStakeholderRoleConnectionAddID() {

            public IModificationProblem getModificationProblem() {
                return mp;
            }

            public boolean permissionGranted() {
                if (mp == null) {
                    return true;
                }
                else {
                    return false;
                }
            }

            public void releaseLocks() {
                lockReference.lock.release();
            }
        };

        if (mp == null) {
            this.addableData.put(addID, roleAndStakeholder);
        }

        return addID;
    }

    /**
     * Deletion needs the same permission and link lock as adding; the caller keeps lockReference
     * to release the lock later.
     */
    public IModificationProblem requestStakeholderRoleConnectionDeletePermission(final IFrameStakeholderManager.ILockReference lockReference) {
        return requestStakeholderRoleConnectionChangePermission(lockReference);
    }

    /**
     * Checks editStakeholders, then atomically checks and sets the project-wide link lock. The
     * lock reference is filled whenever the permission passes, even if locking failed. Its release
     * frees only locks newly added by this request, so a lock the client already held stays held.
     */
    private IModificationProblem requestStakeholderRoleConnectionChangePermission(final IFrameStakeholderManager.ILockReference lockReference) {
        IModificationProblem modProblem = null;
        // 1. check permissions
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            final CockpitPermissionTemplate template = new CockpitPermissionTemplate("editStakeholders", this.projectAgent.getPermissionOperandType());
            modProblem = new ModificationProblem(template, Messages.getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged.NoPermission"), this.projectAgent);
        }

        if (modProblem == null) {
            // 2. set lock for stakeholder role connection
            final IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();

            final EOLock changeStakeholderRoleConnection = new LockRequest(this.projectAgent, "link_lock_stakeholder_stakeholder_role").createEOLock();
            final Collection<EOLock> locksToBeChecked = new ArrayList<EOLock>();
            final Collection<EOLock> locksToBeSet = new ArrayList<EOLock>();
            locksToBeChecked.add(changeStakeholderRoleConnection);
            locksToBeSet.add(changeStakeholderRoleConnection);

            final LockResult lockResult = lockMgr.atomicCheckAndSetLocks(locksToBeChecked, locksToBeSet, false);
            Collection<EOLock> conflictingLocks = lockResult.getConflictingLocks();

            if (!lockResult.wasSuccessful()) {
                if (!conflictingLocks.isEmpty()) {
                    final EOLock conflictingLock = conflictingLocks.iterator().next();
                    modProblem = new ModificationProblem(conflictingLock, Messages.getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged"));
                }
                else
                    if (lockResult.getPossibleServerException() != null) {
                        modProblem = new ModificationProblem(lockResult.getPossibleServerException(), Messages
                            .getString("StakeholderManager.StakeholderRoleConnectionCannotBeChanged.ServerException"));
                    }
            }

            lockReference.lock = new ILock() {

                public void release() {
                    StakeholderManager.this.projectAgent.getFrameLockManager().releaseLocks(lockResult.getNewlyAddedLocks());
                }
            };
        }
        return modProblem;
    }

    /**
     * Role variant with a UID chosen by the caller; built with the DUMMY manager, which addRole
     * later replaces.
     */
    public IStakeholderRoleAddID requestStakeholderRoleAddPermission(final String stakeholderRoleUID, final String newName, final ObjectTypeCategoryID objectTypeCategoryID,
        final Collection<IAttribute> attributes) {
        final IStakeholderRole stakholderRole = new StakeholderRole(stakeholderRoleUID, newName, attributes, IAttributeModificationManager.DUMMY, this.projectAgent);
        ((StakeholderRole) stakholderRole).setCategoryID(objectTypeCategoryID);
        return requestStakeholderRoleAddPermissionInternal(stakholderRole);
    }

    /**
     * Same as above with a fresh UID from UUIDGenerator.
     */
    public IStakeholderRoleAddID requestStakeholderRoleAddPermission(final String newName, final ObjectTypeCategoryID objectTypeCategoryID, final Collection<IAttribute> attributes) {
        final IStakeholderRole stakholderRole = new StakeholderRole(UUIDGenerator.getUniqueID(), newName, attributes, IAttributeModificationManager.DUMMY, this.projectAgent);
        ((StakeholderRole) stakholderRole).setCategoryID(objectTypeCategoryID);
        return requestStakeholderRoleAddPermissionInternal(stakholderRole);
    }

    /**
     * Builds the candidate role from an imported EO and runs the usual checks.
     */
    public IStakeholderRoleAddID requestStakeholderRoleImportPermission(final EOStakeholderRole eoStakeholderRole) {
        final IStakeholderRole stakholderRole = new StakeholderRole(eoStakeholderRole, IAttributeModificationManager.DUMMY, this.projectAgent);
        return requestStakeholderRoleAddPermissionInternal(stakholderRole);
    }

    /**
     * Same three-step order as the stakeholder version: permission, name validation, unique-name
     * lock. Here the validator's own message becomes the problem text.
     */
    private IStakeholderRoleAddID requestStakeholderRoleAddPermissionInternal(final IStakeholderRole stakeholderRole) {
        final String problem = Messages.getString("StakeholderManager.role_cannot_be_added");
        IModificationProblem modProblem = null;
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            final CockpitPermissionTemplate template = new CockpitPermissionTemplate("editStakeholders", this.projectAgent.getPermissionOperandType());
            modProblem = new ModificationProblem(template, problem, this.projectAgent);
        }

        final String stakeholderRoleName = stakeholderRole.getName();

        if (modProblem == null) {
            final RenameStakeholderRoleValidator validator = new RenameStakeholderRoleValidator(this.projectAgent);
            final String msg = validator.isValid(stakeholderRoleName);
            if (msg != null) {
                modProblem = new ModificationProblem(msg, problem);
            }
        }

        if (modProblem == null) {
            modProblem = getLockForRenameRole(stakeholderRoleName);
        }

        final IModificationProblem mp = modProblem;

        final IStakeholderRoleAddID addID = new IStakeholderRoleAddID() {

            public IModificationProblem getModificationProblem() {
                return mp;
            }

            public boolean permissionGranted() {
                if (mp == null) {
                    return true;
                }
                else {
                    return false;
                }
            }
        };

        if (mp == null) {
            this.addableData.put(addID, stakeholderRole);
        }

        return addID;
    }

    /**
     * Registers a role deletion with the transaction. A role still cross-linked to module data
     * adds a problem. The permission is checked against the operand tree. A role already on the
     * server gets the link lock and its delete and modify locks set, plus those and its add lock
     * tested. A role added only locally gets no locks, as no other client knows it. Finally a
     * listener ties the role to the controller for deleteRole.
     */
    public void requestStakeholderRoleDeletePermission(final String roleUID, final ILocksAndPermissionsTransactionController transactionController) {
        final Collection<? extends ICockpitProjectData> linkedModuleData = this.stakeholderRoleLinkFacade.getCrossLinkedModuleData(roleUID, ILinkContentProvider.NO_LINK_TYPE_FILTER);
        if (!linkedModuleData.isEmpty()) {
            transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("StakeholderManager.stakeholderrole_is_linked"),
                Messages.getString("StakeholderManager.could_not_delete_stakeholderrole")));
        }

        // check permissions
        transactionController.addPermission("editStakeholders", (String) null, this.operandTree);

        // check locks
        final StakeholderRole role = getRoleByUIDInternal(roleUID);
        if (!this.modificationMgr.containsAddedRole(roleUID)) {
            transactionController.addLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
            transactionController.addLock(role, "delete");
            transactionController.addLock(role, "modify");
            transactionController.addLockToTest(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
            transactionController.addLockToTest(role, "add");
            transactionController.addLockToTest(role, "delete");
            transactionController.addLockToTest(role, "modify");
        }

        new FrameDataTransactionListener(role, this.approvedDataDeletions, transactionController);
    }

    /**
     * Stakeholder counterpart of requestStakeholderRoleDeletePermission, with the same cross-link
     * check, permission check, lock set and listener registration.
     */
    public void requestStakeholderDeletePermission(final String stakeholderUID, final ILocksAndPermissionsTransactionController transactionController) {
        final Collection<? extends ICockpitProjectData> linkedModuleData = this.stakeholderLinkFacade.getCrossLinkedModuleData(stakeholderUID, ILinkContentProvider.NO_LINK_TYPE_FILTER);
        if (!linkedModuleData.isEmpty()) {
            transactionController.addLockModificationProblem(new ModificationProblem(Messages.getString("StakeholderManager.stakeholder_is_linked"), Messages
                .getString("StakeholderManager.could_not_delete_stakeholder")));
        }

        // check permissions
        transactionController.addPermission("editStakeholders", (String) null, this.operandTree);

        // check locks
        final Stakeholder stakeholder = getStakeholderByUIDInternal(stakeholderUID);
        if (!this.modificationMgr.containsAddedStakeholder(stakeholderUID)) {
            transactionController.addLock(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
            transactionController.addLock(stakeholder, "delete");
            transactionController.addLock(stakeholder, "modify");
            transactionController.addLockToTest(this.projectAgent, "link_lock_stakeholder_stakeholder_role");
            transactionController.addLockToTest(stakeholder, "add");
            transactionController.addLockToTest(stakeholder, "delete");
            transactionController.addLockToTest(stakeholder, "modify");
        }

        new FrameDataTransactionListener(stakeholder, this.approvedDataDeletions, transactionController);
    }

    /**
     * Called after the role carries its new name. The duplicate-name check (case-insensitive) and
     * the unique-name lock check come first; the old name's lock is released only for a real
     * rename. Permission and modify-lock checks happen afterwards in roleModified.
     */
    public void roleNameModified(final StakeholderRole role, final String oldName) throws EXNoPermission, EXNoLock {
        // check duplicate name
        final Collection<StakeholderRole> roles = getRolesInternal();
        for (final StakeholderRole existing : roles) {
            if (existing.getName().equalsIgnoreCase(role.getName()) && !existing.getUID().equals(role.getUID())) {
                throw new EXNoPermission("Can not have two stakeholder roles with the same name.");
            }
        }

        if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(this.projectAgent, getLockTypeForRenameRole(role.getName()))) {
            throw new EXNoLock(this.projectAgent, getLockTypeForRenameRole(role.getName()));
        }

        // release locks
        final IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();
        if (!role.getName().equalsIgnoreCase(oldName)) {
            final Collection<EOLock> locksToRelease = lockMgr.findClientLocksByILockable(this.projectAgent, getLockTypeForRenameRole(oldName));
            if (locksToRelease != null) {
                lockMgr.releaseLocks(locksToRelease);
            }
        }

        roleModified(role);
    }

    /**
     * As in stakeholderModified, a locally added role needs no modify lock; any other role must be
     * locked by this client.
     */
    public void roleModified(final StakeholderRole role) throws EXNoPermission, EXNoLock {
        // check permissions
        if (!this.projectAgent.getFramePermissionChecker().hasPermission("editStakeholders", (String) null, (IPermissionOperand) this.projectAgent)) {
            throw new EXNoPermission(this.projectAgent, "editStakeholders");
        }

        // check locks
        if (!this.modificationMgr.containsAddedRole(role.getUID()) && !this.projectAgent.getFrameLockManager().clientAlreadyHasLock(role, "modify")) {
            throw new EXNoLock(role, "modify");
        }

        dataModified(role);
    }

    /**
     * Local connection changes count as changes for stakeholders here and also for roles in
     * hasLocalModificationsForRoles.
     */
    public boolean hasLocalModificationsForStakeholders() {
        if (!this.modificationMgr.containsAddedStakeholders() && !this.modificationMgr.containsModifiedStakeholders() && !this.modificationMgr.containesDeletedStakeholders()
            && !this.modificationMgr.containsAddedConnections() && !this.modificationMgr.containsDeletedConnections()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Role counterpart; added or deleted connections alone are enough to report local
     * modifications.
     */
    public boolean hasLocalModificationsForRoles() {
        if (!this.modificationMgr.containsAddedRoles() && !this.modificationMgr.containsModifiedRoles() && !this.modificationMgr.containsDeletedRoles()
            && !this.modificationMgr.containsAddedConnections() && !this.modificationMgr.containsDeletedConnections()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Collects merged stakeholders and roles as attribute owners and lets the project agent gather
     * their attributes of the given data type.
     */
    public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(final Class<? extends IAttributeTypeDataType> clazz) {
        final Collection<IAttributeOwner> rolesAndStakeholders = new ArrayList<IAttributeOwner>(
            (getStakeholdersInternal().values().size() + getRolesInternal().size()) * 2);
        rolesAndStakeholders.addAll(getStakeholdersInternal().values());
        rolesAndStakeholders.addAll(getRolesInternal());
        final Map<IAttributeTypeDataType, Collection<IAttribute>> attributes = this.projectAgent.getAllAttributesOfType(rolesAndStakeholders, clazz);
        return attributes;
    }

    /**
     * Unites the attribute types of both data types, then removes each type whose data type class
     * is not assignable to the requested class.
     */
    public Collection<IAttributeType> getAllAttributeTypes(final Class<? extends IAttributeTypeDataType> dataTypeClass) {
        final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
        final IAttributeTypesProvider forStakeholders = this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
            "com.velrevia.cockpit.stakeholder");
        final IAttributeTypesProvider forRoles = this.projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
            "com.velrevia.cockpit.stakeholderrole");
        attributeTypes.addAll(forStakeholders.getAttributeTypes());
        attributeTypes.addAll(forRoles.getAttributeTypes());
        // remove all attribute types with data type not assignable to
        // dataTypeClass
        final Iterator<IAttributeType> i = attributeTypes.iterator();
        while (i.hasNext()) {
            final IAttributeType type = i.next();
            if (!dataTypeClass.isAssignableFrom(type.getDataType().getClass())) {
                i.remove();
            }
        }
        return attributeTypes;
    }

    /**
     * Permission operand tree with the project agent as base and no parents, so editStakeholders
     * is checked at project level only.
     */
    private final IParentOperandTree operandTree = new IParentOperandTree() {
        public IPermissionOperand getBaseOperand() {
            return StakeholderManager.this.projectAgent;
        }

        public IPermissionOperand getParent(final IPermissionOperand childOperand) {
            return null;
        }
    };
    
	/**
	 * Routes a generic delete request by interface type; data of any other type is ignored.
	 */
	@Override
	public void requestDataDeletePermission(IAttributeOwner data, ILocksAndPermissionsTransactionController transactionController) {
		if(data instanceof IStakeholder){
			requestStakeholderDeletePermission(data.getUID(), transactionController);
        } else if(data instanceof IStakeholderRole){
        	requestStakeholderRoleDeletePermission(data.getUID(), transactionController);
        }
	}

	/**
	 * Calls both delete paths with the same controller; each handles only its own data type from
	 * the registered listeners.
	 */
	@Override
	public void deleteData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		deleteStakeholder(transactionController);
		deleteRole(transactionController);
	}

	@Override
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		//data type does not need this
	}

	@Override
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
		//data type does not need this
	}

	/**
	 * Merged stakeholders first, then merged roles, in a new list on each call.
	 */
	@Override
	public Collection<IFrameDataRW> getData() {
		Collection<Stakeholder> stakeholders = getStakeholdersInternal().values();
		Collection<StakeholderRole> roles = getRolesInternal();
		Collection<IFrameDataRW> data = new ArrayList<IFrameDataRW>((stakeholders.size()+roles.size())*2);
		data.addAll(stakeholders);
		data.addAll(roles);
		return data;
	}

    @Override
    public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
        IAttributeOwnerRW.Visitor.visitAllAttributeOwnerRWs(getData(), visitor);
    }
    
    /**
     * Every stakeholder and role has the project as parent.
     */
    @Override
	public IAttributeOwner getParent(IAttributeOwner child) {
		assert child instanceof IStakeholder || child instanceof IStakeholderRole;
		return this.projectAgent.getProjectMetaDataManager().getProject();
	}

	/**
	 * Stakeholders and roles never have children.
	 */
	@Override
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		assert parent instanceof IStakeholder || parent instanceof IStakeholderRole;
		return Collections.emptyList();
	}

	/**
	 * Every call records a modification problem on the transaction; stakeholders and roles are
	 * added through the request...AddPermission methods and their add IDs.
	 */
	@Override
	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent,
			boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		//not implemented
		transactionController.addLockModificationProblem(new ModificationProblem("Functionality is not implemented.","Can not add data."));
	}

	/**
	 * Always throws, as no generic add request is ever granted.
	 */
	@Override
	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("Permission was not requested!");
	}

	/**
	 * Only the project data type counts as a parent whose children this manager holds.
	 */
	@Override
	public boolean managesChildrenForType(String dataTypeID) {
		return dataTypeID.equals("frame.project");
	}

	/**
	 * Builds the problem text from a prefix, the display name of the item's type and a suffix, and
	 * records it, so every move request carries a problem.
	 */
	@Override
	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController transactionController) {
		//does not need to be moved
		String msg = Messages.getString("StakeholderManager.a");
        if(dataToMove instanceof IStakeholder){
        	msg += FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholder").getDisplayName();
        } else if(dataToMove instanceof IStakeholderRole){
        	msg += FrameDataTypes.getDataType("com.velrevia.cockpit.stakeholderrole").getDisplayName();
        }
        msg += Messages.getString("StakeholderManager.cannot_be_moved"); //$NON-NLS-1$
		transactionController.addLockModificationProblem(new ModificationProblem(msg, Messages.getString("StakeholderManager.cannot_move_data")));
	}

	/**
	 * Always throws; moves are never carried out.
	 */
	@Override
	public void moveData(ILocksAndPermissionsTransactionController transactionController) throws EXNoPermission {
		throw new EXNoPermission("Stakeholders and stakeholder roles can not be moved.");
	}

	/**
	 * Records a local edit and saves. For a stakeholder, the entry in the additions or
	 * modifications list is removed and re-added so the list holds the current instance; otherwise
	 * a new modification is recorded. A role is recorded as modified only if it is in neither
	 * list, so an existing entry keeps its instance. Anything else fails the assertion when
	 * assertions are enabled.
	 */
	@Override
	public void dataModified(IAttributeOwner modifiedData) {
		if(modifiedData instanceof Stakeholder){
		    Stakeholder modifiedStakeholder = (Stakeholder)modifiedData;	
			if (this.modificationMgr.containsAddedStakeholder(modifiedStakeholder.getUID())) {
				this.modificationMgr.removeCreatedStakeholder(modifiedStakeholder.getUID());
	            this.modificationMgr.addCreatedStakeholder(modifiedStakeholder);
            }
	        else if (this.modificationMgr.containsModifiedStakeholder(modifiedStakeholder.getUID())) {
	        	this.modificationMgr.removeModifiedStakeholder(modifiedStakeholder.getUID());
	            this.modificationMgr.addModifiedStakeholder(modifiedStakeholder);
            }
            else {
                this.modificationMgr.addModifiedStakeholder(modifiedStakeholder);
            }
	        final PropertyChanges<IStakeholder> changes = new PropertyChanges<IStakeholder>(null, modifiedStakeholder, null);
	        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholder.class);
	        saveStakeholderModifications();
		} else if(modifiedData instanceof StakeholderRole){
			StakeholderRole modifiedRole = (StakeholderRole)modifiedData;
			if (!this.modificationMgr.containsAddedRole(modifiedRole.getUID()) && !this.modificationMgr.containsModifiedRole(modifiedRole.getUID())) {
                this.modificationMgr.addModifiedRole(modifiedRole);
            }
	        final PropertyChanges<IStakeholderRole> changes = new PropertyChanges<IStakeholderRole>(null, modifiedRole, null);
	        this.projectAgent.getPropertyChangesProviderManager().modelRefreshed(changes, IStakeholderRole.class);
	        saveStakeholderModifications();
		} else {
			assert false:"Not implemented";
		}
	}

	@Override
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		return null;
	}

	/**
	 * Counts a UID as modified when any pending connection change involves it or it is in either
	 * modified list. Pending additions and deletions of the item itself are not counted here;
	 * additions are reported by isLocallyAdded.
	 */
	@Override
	public boolean isLocallyModified(String dataUID) {
		for(EORoleAndStakeholder connection : this.modificationMgr.getAddedConnections()){
			if(connection.getStakeholderUID().equals(dataUID) || connection.getRoleUID().equals(dataUID)){
				return true;
			}
		}
		for(EORoleAndStakeholder connection : this.modificationMgr.getDeletedConections()){
			if(connection.getStakeholderUID().equals(dataUID) || connection.getRoleUID().equals(dataUID)){
				return true;
			}
		}
		if(this.modificationMgr.containsModifiedStakeholder(dataUID) || this.modificationMgr.containsModifiedRole(dataUID)){
			return true;
		}
		return false;
	}

	/**
	 * True when the UID is among the locally added stakeholders or roles.
	 */
	@Override
	public boolean isLocallyAdded(String dataUID) {
		if(this.modificationMgr.containsAddedStakeholder(dataUID) || this.modificationMgr.containsAddedRole(dataUID)){
			return true;
		}
		return false;
	}

	@Override
	public IFrameDataFactory getDataFactory() {
		return null;
	}
	
	@Override
	public IAttributeOwner getServerState(String dataUID) {
		// data type does not revert individual elements
		return null;
	}

	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		return null;
	}
	
}
