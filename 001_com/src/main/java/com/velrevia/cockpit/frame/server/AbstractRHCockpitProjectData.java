/*
 * Serves project-scoped data stored in one database table through two broker requests: one that
 * reads all items of a project, optionally limited to a data type, and one that commits a batch of
 * created, modified and deleted items. Requests are unpacked from role-tagged parameter lists and
 * passed to a DBGenericCockpitProjectDataTableManager owned by the instance, and database or
 * encoding failures are rethrown as EXServerException. During a commit, created items start at
 * modification count 1, modified items get the stored count plus one, and both take the commit
 * count from the commit information. The same instance can also copy all data of one project into
 * another and delete all data of a project.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AbstractRHCockpitProjectData<T extends EOGenericCockpitDatabaseData> extends
        RHAbstractRequestHandler implements IFrameDeletionListener {
    private static final ILogger logger = Logger.getLogger(AbstractRHCockpitProjectData.class);


    /**
     * When true, items of several data types share the table, and the get-all request must carry a
     * second parameter naming the data type.
     */
    private final boolean multipleDataTypes; 
    /**
     * Built in the constructor from the same flag and table name; every read and write below goes
     * through it.
     */
    private final DBGenericCockpitProjectDataTableManager<T> tableManager;
    /**
     * Combined with one of the two sub IDs below, this identifies each request registered on the
     * broker.
     */
    private final String messageGroup;
    private final String messageSubID_GetAll;
    private final String messageSubID_Commit;

    public AbstractRHCockpitProjectData(
            boolean multipleDataTypes, 
            String tableName, 
            String messageGroup, 
            String messageSubID_GetAll, 
            String messageSubID_Commit) {
        super();
        this.multipleDataTypes = multipleDataTypes;
        this.tableManager = new DBGenericCockpitProjectDataTableManager<T>(multipleDataTypes, false, tableName);
        this.messageGroup = messageGroup;
        this.messageSubID_GetAll = messageSubID_GetAll;
        this.messageSubID_Commit = messageSubID_Commit;
    }
    
    
    
    /**
     * Registers both the get-all and the commit request handlers.
     */
    public final void construct(RequestBroker requestBroker) throws EXServerException {
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests(true));
    }

    /**
     * Builds one handler per request, each delegating to the private methods below; passing false
     * leaves out the commit request so that only reads are served.
     */
    protected final List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests(
            boolean handleCommitRequest) {
        List<SingleTransactionConcreteRequestHandlerImpl> supportedRequests = new ArrayList<SingleTransactionConcreteRequestHandlerImpl>(
                2);

        supportedRequests.add(new SingleTransactionConcreteRequestHandlerImpl(this.messageGroup,
                this.messageSubID_GetAll) {
            @Override
            public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter,
                    IRequestContext requestContext) throws EXServerException {
                return handleGetAllRequest(requestParameter, requestContext);
            }
        });

        if (handleCommitRequest) {
            supportedRequests
                    .add(new SingleTransactionConcreteRequestHandlerImpl(this.messageGroup,
                            this.messageSubID_Commit) {
                        @Override
                        public EncodableObjectBase handleRequest(
                                EncodableObjectBase requestParameter, IRequestContext requestContext)
                                throws EXServerException {
                            return handleCommitRequest(requestParameter, requestContext);
                        }
                    });
        }

        return supportedRequests;
    }

    /**
     * Finds parameters by role rather than position: "parameter.1" holds the project UID and, only
     * for a multi-type table, "parameter.2" holds the data type ID.
     */
    private EncodableObjectBase handleGetAllRequest(EncodableObjectBase requestParameter, IRequestContext requestContext) throws EXServerException {
        EOList<EOEncodableObjectWithRole> parameter = (EOList<EOEncodableObjectWithRole>) requestParameter;
        EOString projectUID = (EOString) getParameterFromParameterList(parameter, "parameter.1");//$NON-NLS-1$
        if (!this.multipleDataTypes) {
            return getAllData(projectUID.getString(), requestContext);
        } else {
            EOString dataTypeID = (EOString) getParameterFromParameterList(parameter, "parameter.2");//$NON-NLS-1$
            return getAllData(projectUID.getString(), dataTypeID.getString(),
                    requestContext);
        }
    }

    public EOList<T> getAllData(String projectUID, IRequestContext requestContext) throws EXServerException {
        try {
            return this.tableManager.getAllData(projectUID, requestContext);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "Could not retrieve all data", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    private EOList<T> getAllData(String projectUID, String dataTypeID, IRequestContext requestContext)
            throws EXServerException {
        try {
            return this.tableManager.getAllData(projectUID, dataTypeID, requestContext);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", //$NON-NLS-1$
                    "Could not retrieve all data of type: " + dataTypeID, e); //$NON-NLS-1$
        }
    }

    /**
     * Returns whatever the table manager returns for this project and item UID; a database error
     * becomes an EXServerException.
     */
    protected final T getData(String projectUID, String itemUID, IRequestContext requestContext) throws EXServerException {
        try {
            return this.tableManager.getData(projectUID, itemUID, requestContext);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "Could not retrieve item: " + itemUID, e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Returns the same commit object it received; the commit steps write new modification and
     * commit counts into its items, so the caller gets those counts back.
     */
    private EncodableObjectBase handleCommitRequest(EncodableObjectBase requestParameter, IRequestContext requestContext)
            throws EXServerException {
        EOCommitParameter<T> parameter = (EOCommitParameter<T>) requestParameter;

        EOFrameDataModification<? extends T> commit = parameter.getCommitModifications();
        EOCommitCountAndCommitInformation commitInformation = parameter.getCommitInformation();

        executeCommit(commit, commitInformation, requestContext);

        return commit;
    }

    /**
     * Runs creations and modifications first and deletions last; both halves are public and final
     * so they can also be called on their own.
     */
    public void executeCommit(EOFrameDataModification<? extends T> commit,
                              EOCommitCountAndCommitInformation commitInformation, IRequestContext requestContext) throws EXServerException {

        executeCommit_creationsAndModifications(commit, commitInformation, requestContext);
        executeCommit_deletions(commit, requestContext);
    }

    public final void executeCommit_creationsAndModifications(
            EOFrameDataModification<? extends T> commit,
            EOCommitCountAndCommitInformation commitInformation, IRequestContext requestContext) throws EXServerException {

        addData(commit.getCreatedData(), commitInformation, requestContext);
        modifyData(commit.getModifiedData(), commitInformation, requestContext);
    }

    public final void executeCommit_deletions(EOFrameDataModification<? extends T> commit, IRequestContext requestContext)
            throws EXServerException {
        deleteData(commit.getDeletedData(), requestContext);
    }

    /**
     * Sets each new item to modification count 1, the commit's count and non-historic before
     * storing it, overwriting whatever values the client sent. Returns the same items wrapped in a
     * new list.
     */
    private EOList<T> addData(Collection<? extends T> createdItems,
                              EOCommitCountAndCommitInformation commitInformation, IRequestContext requestContext) throws EXServerException {
        for (T item : createdItems) {
            item.setModCount(1);
            item.setCommitCount(commitInformation.getCommitCount());
            item.setIsHistoricItem(false);
        }
        addDataAsIs(createdItems, requestContext);
        return new EOList<T>(createdItems);
    }

    /**
     * Stores items without touching their counts or flags, which lets cloning keep the source
     * values. Encoding errors map to "UnknownException" and database errors to
     * "frame.database"/"sql_error".
     */
    public void addDataAsIs(Collection<? extends T> createdItems, IRequestContext requestContext) throws EXServerException {
        try {
            this.tableManager.addData(createdItems, requestContext);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException",  //$NON-NLS-1$ //$NON-NLS-2$
                    e.getLocalizedMessage(), e);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "could not add data", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Every item's modification count is checked and raised against its stored row before the
     * batch update runs; a missing row throws before this batch is written, though created items
     * from the same commit are already stored by then.
     */
    private void modifyData(Collection<? extends T> modifiedItems,
                            EOCommitCountAndCommitInformation commitInformation, IRequestContext requestContext) throws EXServerException {
        for (T item : modifiedItems) {
            checkAndUpdateModCount(item, this.tableManager, requestContext);

            item.setCommitCount(commitInformation.getCommitCount());
            item.setIsHistoricItem(false);
        }

        try {
            this.tableManager.updateData(modifiedItems, requestContext);
        } catch (EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", //$NON-NLS-1$ //$NON-NLS-2$
                    e.getLocalizedMessage(), e);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "could not modify data", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Deletion neither checks nor changes modification counts.
     */
    private void deleteData(Collection<? extends T> itemsToDelete, IRequestContext requestContext)
            throws EXServerException {
        try {
            this.tableManager.deleteData(itemsToDelete, requestContext);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "could not delete data", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Reads every item of the source project, switches its project UID to the clone's and inserts
     * the items unchanged, so their UIDs, modification counts and commit counts stay as they were.
     */
    protected void cloneDataOfProject(String currentProjectUID, String clonedProjectUID, boolean cloneVersionedData, IRequestContext requestContext) throws EXServerException {
        EOList<T> allItems = getAllData(currentProjectUID, requestContext);
        for (T item : allItems) {
            item.setProjectUID(clonedProjectUID);
        }
        addDataAsIs(allItems, requestContext);
    }

    /**
     * Removes every row of the given project with one table manager call; database errors become
     * EXServerException.
     */
    @Override
    public void deleteAllDataOfProject(String projectUID, IRequestContext requestContext)
            throws EXServerException {
        try {
            this.tableManager.deleteAllOfProject(projectUID, requestContext);
        } catch (EXDatabaseException e) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", "can not delete all frame data of project", e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Always compares the client's count with the stored one; see the overload below.
     */
    public static <T extends EOGenericCockpitDatabaseData> void checkAndUpdateModCount(
            T item, DBGenericCockpitProjectDataTableManager<T> tableManager,
            IRequestContext requestContext)
            throws EXServerException {
        checkAndUpdateModCount(item, true, tableManager, requestContext);
    }
    
    /**
     * Reads the stored row by project and item UID, and a missing row is logged and rejected as
     * "InvalidUID". When checkModCount is set, a client count that differs from the stored one or
     * is below 1 is only logged as a warning and does not stop the update. Either way the new
     * count is the stored count plus one: client 3 and stored 4 give a warning and then 5.
     */
    public static <T extends EOGenericCockpitDatabaseData> void checkAndUpdateModCount(
            T item, boolean checkModCount, DBGenericCockpitProjectDataTableManager<T> tableManager,
            IRequestContext requestContext)
            throws EXServerException {

        // Check modification count:
        try {
            T currentItem = tableManager.getData(item.getProjectUID(),
                    item.getUID(), requestContext);
            if (currentItem == null) {
                logger.error("modifyData() - DB Update failed - Could not find previous version of item to be updated: " //$NON-NLS-1$
                                + "UID: " //$NON-NLS-1$
                                + item.getUID() + " Data Type UID: " + item.getTypeID()); //$NON-NLS-1$
                throw new EXServerException("frame.getData", "InvalidUID",
                        "The item to be updated does not exist in the data base."); //$NON-NLS-1$
            }
            if (checkModCount) {
                if (item.getModCount() != currentItem.getModCount()) {
                    logger.warn("modifyData() - DB Update warning - Data item has inconsistent modification count: " //$NON-NLS-1$
                                    + item.getModCount() + " instead of " //$NON-NLS-1$
                                    + currentItem.getModCount());
                }
                if (item.getModCount() < 1) {
                    logger.warn("modifyData() - DB Update warning - Data item has invalid modification count: " //$NON-NLS-1$
                                    + item.getModCount() + " (modification count must be always >= " //$NON-NLS-1$
                                    + 1 + ")"); //$NON-NLS-1$
                }
            }
            // Derived from the stored value rather than the client's, so the count grows by one
            // per update even when the client sent a stale value.
            item.setModCount(currentItem.getModCount() + 1);
        } catch (EXDatabaseException e1) {
            throw new EXServerException("frame.database", //$NON-NLS-1$
                    "sql_error", e1.getLocalizedMessage(), e1); //$NON-NLS-1$
        }
    }
    
    /**
     * Linear search that returns the first parameter whose role matches, or null when none does.
     */
    private static EOEncodableObjectWithRole getParameterFromParameterList(
            EOList<? extends EOEncodableObjectWithRole> container, String parameterRole) {
        for (EOEncodableObjectWithRole parameter : container) {
            if (parameter.getRole().equals(parameterRole)) {
                return parameter;
            }
        }
        return null;
    }
}
