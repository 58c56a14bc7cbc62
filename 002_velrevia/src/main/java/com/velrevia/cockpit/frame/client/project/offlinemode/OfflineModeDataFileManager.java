/*
 * Saves and restores offline-mode data as one XML file. writeData flattens an OfflineDataContainer
 * and its ServerDataContainer into an outer EOList of nine inner lists, each tagged with a role
 * string. readData reads that list back, sorts each inner list by its role and rebuilds both
 * containers. cleanUp overwrites the content with null, and cleanUpWithBackup reads the data
 * before clearing it. Every method goes through the single XMLFileAccessor built in the
 * constructor.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IFileContentProviderForXMLFiles;
import com.velrevia.cockpit.cockpitlib.client.files.XMLFileAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectDataInterchangeEOFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;
import com.velrevia.repository.cockpitadapter.locks.EOPlatformLock;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OfflineModeDataFileManager {

    /**
     * Only the file name; OfflineModeManager resolves it to the actual location under the project
     * root.
     */
    private static final String OFFLINE_DATA_CONTAINER_FILE_NAME = "offlinedata.data"; //$NON-NLS-1$

    /**
     * Role tags that readData matches to route each inner list, so write and read must share these
     * values; a list whose role matches none of them is skipped on reading.
     */
    private static final String OFFLINE_DATA_ROLE_MAIN_DATA = "maindata"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_PF_COMMIT_INFO = "pfcommitinfo"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_PF_WORKSPACE_INFO = "pfwsinfo"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_PF_WSUID_LOCKS = "pfwsuidlocks"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_PF_LOCK_LOG = "pflocklog"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_USER_DATA = "userdata"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_ALL_SERVER_GROUPS = "servergroups"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_ALL_SERVER_USERS = "serveruser"; //$NON-NLS-1$
    private static final String OFFLINE_DATA_ROLE_ALL_PERMISSIONS = "allpermissions"; //$NON-NLS-1$


    /**
     * Holds the whole file as one nested EOList, written and read in a single call.
     */
    private final XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>> offlineDataFileAccessor;
    private final IFrameProjectAgent projectAgent;

    public OfflineModeDataFileManager(File projectRoot, IFrameProjectAgent projectAgent) {
        this.projectAgent = projectAgent;
        // The location comes from the agent's project root via OfflineModeManager.
        final File offlineDataFile = OfflineModeManager.getOfflineDataRelatedFile(OFFLINE_DATA_CONTAINER_FILE_NAME, projectAgent.getProjectRoot());
        this.offlineDataFileAccessor = new XMLFileAccessor<EOList<EOList<? extends EncodableObjectBase>>>(offlineDataFile, ProjectDataInterchangeEOFactory.getDefault());
    }

    /**
     * Needed because the nested EOList generics are passed on through a raw content-provider cast.
     */
    @SuppressWarnings("unchecked")
    public void writeData(final OfflineDataContainer offlineDataContainer) {
        final ServerDataContainer serverDataContainer = offlineDataContainer.getServerDataContainer();

        final EOList<EOList<? extends EncodableObjectBase>> dataToWrite = new EOList<>();
        final EOList<EOList<? extends EncodableObjectBase>> mainData = new EOList<>(OFFLINE_DATA_ROLE_MAIN_DATA);
        // Commit information is itself a list, so it is stored as the single element of this role
        // list, and readData takes that first element back out.
        final EOList<EOList<EOCommitCountAndCommitInformation>> pfCommitInfo = new EOList<>(OFFLINE_DATA_ROLE_PF_COMMIT_INFO);
        final EOList<EOWorkspaceInformation> pfWSInfo = new EOList<>(OFFLINE_DATA_ROLE_PF_WORKSPACE_INFO);
        final EOList<EOList<EOPlatformLock>> pfWSUIDLocks = new EOList<>(OFFLINE_DATA_ROLE_PF_WSUID_LOCKS);
        final EOList<EOPlatformLock> pfLockLog = new EOList<>(OFFLINE_DATA_ROLE_PF_LOCK_LOG);
        final EOList<EOUserAndGroupAndPermissions> userData = new EOList<>(OFFLINE_DATA_ROLE_USER_DATA);
        final EOList<EOGroup> allServerGroups = new EOList<>(OFFLINE_DATA_ROLE_ALL_SERVER_GROUPS);
        final EOList<EOUser> allServerUser = new EOList<>(OFFLINE_DATA_ROLE_ALL_SERVER_USERS);
        final EOList<EOPermission> allPermissions = new EOList<>(OFFLINE_DATA_ROLE_ALL_PERMISSIONS);

        mainData.addAll(serverDataContainer.getMainData());
        pfCommitInfo.add(serverDataContainer.getCommitInformations());
        pfWSInfo.addAll(serverDataContainer.getWorkspaceInformations());

        // special handling that the workspace specific locks are written with the workspaceUID as the key
        final Map<String, Collection<EOPlatformLock>> wsUID2Locks = serverDataContainer.getWorkspaceUID_locks();
        // Each workspace UID becomes its own inner EOList whose role is the UID. For example,
        // {"ws1": [a, b]} becomes pfwsuidlocks -> list(role "ws1") [a, b], and readData puts "ws1"
        // -> [a, b] back into the map.
        for (String wsUID : wsUID2Locks.keySet()) {
            final EOList<EOPlatformLock> currentWSUID2Locks = new EOList<>(wsUID);
            currentWSUID2Locks.addAll(wsUID2Locks.get(wsUID));
            pfWSUIDLocks.add(currentWSUID2Locks);
        }

        pfLockLog.addAll(serverDataContainer.getLockLog());
        // The user data is one object, wrapped as the single element of its role list.
        userData.add(offlineDataContainer.getUserData());
        allServerGroups.addAll(offlineDataContainer.getAllServerGroups());
        allServerUser.addAll(offlineDataContainer.getAllServerUsers());
        allPermissions.addAll(offlineDataContainer.getAllPermissions());


        // The order of the lists here does not matter to readData, which finds each part by its
        // role.
        dataToWrite.add(mainData);
        dataToWrite.add(pfCommitInfo);
        dataToWrite.add(pfWSInfo);
        dataToWrite.add(pfWSUIDLocks);
        dataToWrite.add(pfLockLog);
        dataToWrite.add(userData);
        dataToWrite.add(allServerGroups);
        dataToWrite.add(allServerUser);
        dataToWrite.add(allPermissions);

        // Replaces the file content with the complete structure built above.
        offlineDataFileAccessor.write((IFileContentProviderForXMLFiles) new FileContentProviderForXMLFilesWithFixContent(dataToWrite));

    }
    @SuppressWarnings({"rawtypes", "unchecked"})
    public OfflineDataContainer readData() throws IOException, EXDecoderException {

        // The raw cast is needed because the accessor's declared nested generic type does not
        // match the list types that were stored.
        final EOList<EOList<? extends EncodableObjectBase>> readData = (EOList) offlineDataFileAccessor.read();

        // These defaults apply when a role is absent from the file: the collections stay empty,
        // and the commit info and user data stay null.
        EOList<EOList<? extends EncodableObjectBase>> mainData = new EOList<>();
        EOList<EOCommitCountAndCommitInformation> pfCommitInfo = null;
        Collection<EOWorkspaceInformation> pfWSInfo = new ArrayList<>();
        Map<String, Collection<EOPlatformLock>> pfWSUIDLocks = new HashMap<>();
        Collection<EOPlatformLock> pfLockLog = new ArrayList<>();

        EOUserAndGroupAndPermissions userData = null;
        Collection<EOGroup> allServerGroups = new ArrayList<>();
        Collection<EOUser> allServerUsers = new ArrayList<>();
        Collection<EOPermission> allPermissions = new ArrayList<>();

        // If a role appears more than once, the later list replaces the earlier one for most
        // roles, while workspace info is added to and lock entries are merged by key.
        for (EOList<? extends EncodableObjectBase> currentList : readData) {
            if (currentList.getRole().equals(OFFLINE_DATA_ROLE_MAIN_DATA))
                mainData = (EOList) currentList;
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_PF_COMMIT_INFO))
                pfCommitInfo = (EOList) currentList.getElements().iterator().next();
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_PF_WORKSPACE_INFO))
                pfWSInfo.addAll(currentList.getElements());
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_PF_WSUID_LOCKS)) {
                // Each element is one per-workspace list whose role holds the workspace UID
                // written by writeData.
                for (Iterator iterator = currentList.iterator(); iterator.hasNext();) {
                    // special handling of the workspace specific locks

                    EOList<EOPlatformLock> listWSUID = (EOList<EOPlatformLock>) iterator.next();
                    pfWSUIDLocks.put(listWSUID.getRole(), listWSUID.getElements());

                }
            } else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_PF_LOCK_LOG))
                pfLockLog = currentList.getElements();
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_USER_DATA))
                userData = (EOUserAndGroupAndPermissions) currentList.getElements().iterator().next();
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_ALL_SERVER_GROUPS))
                allServerGroups = currentList.getElements();
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_ALL_SERVER_USERS))
                allServerUsers = currentList.getElements();
            else if (currentList.getRole().equals(OFFLINE_DATA_ROLE_ALL_PERMISSIONS))
                allPermissions = currentList.getElements();
        }

        // These checks only run when assertions are enabled; otherwise a file without commit info
        // or user data passes null into the constructors below.
        assert pfCommitInfo != null;
        assert userData != null;

        // The ServerDataContainer is rebuilt with the current project agent, which is not stored
        // in the file.
        final ServerDataContainer serverDataContainer = new ServerDataContainer(projectAgent, pfCommitInfo, pfWSInfo, pfWSUIDLocks, pfLockLog, mainData);

        return new OfflineDataContainer(serverDataContainer, userData, allServerGroups, allServerUsers, allPermissions);
    }

    /**
     * The read happens first, so if it throws, cleanUp is never reached and the stored data stays
     * in place.
     */
    public OfflineDataContainer cleanUpWithBackup() throws IOException, EXDecoderException {
        final OfflineDataContainer offlineDataContainer = readData();
        cleanUp();
        return offlineDataContainer;
    }

    public void cleanUp() {
        // Null content marks the data as gone, which offlineDataFileExists then reports.
        offlineDataFileAccessor.write((IFileContentProviderForXMLFiles) new FileContentProviderForXMLFilesWithFixContent(null));
    }

    public boolean offlineDataFileExists() {
        // Checks whether the accessor currently holds a non-null object, not just whether a file
        // is present, so it turns false after cleanUp.
        return offlineDataFileAccessor.checkIfSourceEOIsNotNull();
    }
}
