/*
 * Implements the project and section requests that a request broker dispatches to this handler,
 * storing projects and sections through two table managers. construct must run first: it creates
 * the managers, stores the collaborating handlers and registers one handler object per request
 * name. Each handler object casts the encoded parameter and delegates to a method here, which
 * turns encoder and database failures into EXServerException. Deleting a project notifies clients,
 * then removes the project's data from every collaborator inside one transaction. A snapshot
 * clones a project through the same collaborators in autocommit mode and copies some of its
 * permissions.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.archive.IArchiveAccessAgent;
import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.server.platform.RHPlatform;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXPendingAsynchronousUpdates;
import com.velrevia.cockpit.frame.shared.serverexceptions.EXProjectDoesNotExist;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.stringtools.StringUtil;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.IFileTransferServer;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.TransactionController;
import de.welreren.psc.server.requesthandlers.IPermissionServices;
import de.welreren.psc.server.requesthandlers.IUserService;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.serverexceptions.EXSeriousServerErrorException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Methods that open their own transaction call beginTransaction and commit on the context's
 * TransactionController, so a maintainer moving them under another transaction must check how
 * nesting behaves there.
 */
public class RHProjectAndSectionRequestHandler extends RHAbstractRequestHandler {
    /**
     * Project rows in table FRM_PROJECT; null until construct runs, so no request may be handled
     * before then.
     */
    private DBGenericCockpitProjectDataTableManager<EOProject> projectTableMgr;

    /**
     * Section rows in table FRM_SECTION, keyed by project UID for reads and bulk deletes; also
     * created in construct.
     */
    private DBGenericCockpitProjectDataTableManager<EOSection> sectionsTableMgr;

    /**
     * Collaborating handlers stored by construct; deleteProject and cloneProject call each of them
     * in a fixed order.
     */
    private RHPlanRequestHandler planRequestHandler;
    private RHLockRequestHandler lockRequestHandler;
    private RHLinkRequestHandler linkRequestHandler;
    private RHUniqueElementRequestHandler uniqueElementRequestHandler;
    private RHUniqueElementRelationshipRequestHandler uniqueElementRelationshipRequestHandler;
    private RHStakeholderRequestHandler stakeholderRequestHandler;
    private RHUserDefinedAttributeTypes customAttributeRequestHandler;
    private RHObjectTypeCategories objectTypeCategoriesRequestHandler;
    private RHFiles filesRequestHandler;
    private RHFrameData frameDataRequestHandler;
    private RHPlatform platformRequestHandler;

    /**
     * Supplies the deletion and clone-project listeners by index, together with their counts.
     */
    private ListenerAccessPoint listenerAccessPoint;

    /**
     * Fetched lazily from the request broker by getArchiveAccessAgent; stays null until the first
     * project deletion.
     */
    private IArchiveAccessAgent archiveAccessAgent;
    /**
     * Fetched lazily by getFileTransferServer and then reused.
     */
    private IFileTransferServer transferServer;

    /**
     * Builds one handler object per request, each keyed by a category and a request name. Entries
     * built on ConcreteRequestHandlerImpl override handleBareRequest and manage their own
     * transaction or autocommit mode; the rest override handleRequest.
     */
    private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
        return Arrays.asList(new ConcreteRequestHandlerImpl[] {
                new SingleTransactionConcreteRequestHandlerImpl("frame.Section", //$NON-NLS-1$
                        "frame.GetSections") { //$NON-NLS-1$
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // The request carries only the project UID as an EOValue; any other
                        // parameter type fails with a ClassCastException.
                        final EOValue v = (EOValue) reqParam;
                        return getSections(v.getValue(), context);

                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.Section", //$NON-NLS-1$
                        "frame.AddSection") { //$NON-NLS-1$
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // Passing no commit information leaves the section's commit count as the
                        // client sent it; only the mod count is reset to 1.
                        return addSection(reqParam, null, context);
                    }

                },

                new SingleTransactionConcreteRequestHandlerImpl("frame.Section", //$NON-NLS-1$
                        "frame.RemoveSection") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // removeSection lets EXDatabaseException escape, so it is converted here
                        // into a DatabaseError server exception.
                        try {
                            return removeSection(reqParam, context);
                        } catch (final EXDatabaseException e) {
                            throw new EXServerException("SeriousErrorException", "DatabaseError", //$NON-NLS-1$ //$NON-NLS-2$
                                    e.getLocalizedMessage());
                        }
                    }

                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.Section", //$NON-NLS-1$
                        "frame.UpdateSection") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // With no commit information only the mod count check runs; the commit
                        // count is left as sent.
                        return updateSection(reqParam, null, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.GetAllProjects") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        return getAllProjects(context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.GetAllProjectsWithPermission") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // The parameter is an EOList whose EOString entries with roles parameter.1
                        // and parameter.2 name the operations to test.
                        return getAllProjectsWithPermission(reqParam, context);
                    }
                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.AddProject") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // Adding a project sends no result back to the client.
                        addProject(reqParam, context);
                        return null;
                    }

                },
                new ConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.DeleteProject") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {

                        // A bare handler is used because the deletion runs in autocommit mode
                        // through deleteProjectUsingAutocommit.
                        final String projectUID = ((EOValue) reqParam).getValue();

                        deleteProjectUsingAutocommit(projectUID, context);
                        return null;
                    }

                },
                new SingleTransactionConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.GetProject") { //$NON-NLS-1$
                    @Override
                    public EncodableObjectBase handleRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        return getProject(reqParam, context);
                    }
                },
                new ConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.GetProjectCheckAsyncUpdatesAreApplied") { //$NON-NLS-1$
                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {

                        // Stays null only if an exception leaves the method before getProject
                        // returns.
                        EncodableObjectBase result = null;

                        try {
                            // This handler is bare, so it opens the transaction itself; a failure
                            // here becomes a DatabaseError before any check runs.
                            context.getTransactionController().beginTransaction();
                        } catch (final EXDatabaseException e) {
                            throw new EXServerException("SeriousErrorException", "DatabaseError", //$NON-NLS-1$ //$NON-NLS-2$
                                    e.getLocalizedMessage());
                        }

                        try {
                            // When updates are still pending, the transaction opened above is
                            // committed before EXPendingAsynchronousUpdates is rethrown. If that
                            // commit fails, a DatabaseError is thrown in place of the
                            // pending-update exception.
                            checkForPendingCommitVersions(reqParam, context);
                        } catch (final EXPendingAsynchronousUpdates exPendingAU) {
                            try {
                                context.getTransactionController().commit();
                            } catch (final EXDatabaseException exDB) {
                                throw new EXServerException("SeriousErrorException", //$NON-NLS-1$
                                        "DatabaseError", exDB.getLocalizedMessage()); //$NON-NLS-1$
                            }
                            throw exPendingAU;
                        }

                        // Runs the same lock and existence checks as the plain GetProject request,
                        // inside the transaction opened above.
                        result = getProject(reqParam, context);

                        try {
                            context.getTransactionController().commit();
                        } catch (final EXDatabaseException e) {
                            throw new EXServerException("SeriousErrorException", //$NON-NLS-1$
                                    "DatabaseError", e.getLocalizedMessage()); //$NON-NLS-1$
                        }

                        return result;
                    }
                },
                new ConcreteRequestHandlerImpl("frame.project", //$NON-NLS-1$
                        "frame.CreateSnapshot") { //$NON-NLS-1$

                    @Override
                    public EncodableObjectBase handleBareRequest(EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {
                        // snapshotProject runs its work in autocommit mode itself, so no
                        // transaction is opened here.
                        return snapshotProject(reqParam, context);
                    }

                } });
    }

    /**
     * Wires this handler: creates both table managers, stores every collaborator and registers the
     * requests. Calling it again replaces the table managers and registers again.
     */
    public void construct(RequestBroker requestBroker, RHPlanRequestHandler newPlanRequestHandler, RHLockRequestHandler newLockRequestHandler, RHUniqueElementRequestHandler newUniqueElementRequestHandler,
            RHLinkRequestHandler newLinkRequestHandler, RHUniqueElementRelationshipRequestHandler newUniqueElementRelationshipRequestHandler, RHStakeholderRequestHandler newStakeholderRequestHandler,
            RHUserDefinedAttributeTypes newCustomAttributeRequestHandler, RHObjectTypeCategories newObjectTypeCategoriesRequestHandler, RHFrameData newFrameDataRequestHandler,
            ListenerAccessPoint newListenerAccessPoint, RHFiles newFilesRequestHandler, RHPlatform newPlatformRequestHandler) throws EXServerException {
        projectTableMgr = new DBGenericCockpitProjectDataTableManager<>(false, false, "FRM_PROJECT"); //$NON-NLS-1$
        sectionsTableMgr = new DBGenericCockpitProjectDataTableManager<>(false, false, "FRM_SECTION"); //$NON-NLS-1$
        this.planRequestHandler = newPlanRequestHandler;
        this.lockRequestHandler = newLockRequestHandler;
        linkRequestHandler = newLinkRequestHandler;
        uniqueElementRequestHandler = newUniqueElementRequestHandler;
        this.linkRequestHandler = newLinkRequestHandler;
        this.listenerAccessPoint = newListenerAccessPoint;
        uniqueElementRelationshipRequestHandler = newUniqueElementRelationshipRequestHandler;
        stakeholderRequestHandler = newStakeholderRequestHandler;
        customAttributeRequestHandler = newCustomAttributeRequestHandler;
        objectTypeCategoriesRequestHandler = newObjectTypeCategoriesRequestHandler;
        filesRequestHandler = newFilesRequestHandler;

        frameDataRequestHandler = newFrameDataRequestHandler;
        platformRequestHandler = newPlatformRequestHandler;

        // Registration comes last, so every field a handler object reads is assigned before the
        // broker can dispatch to it.
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }

    /**
     * Returns every section row stored under the given project UID. A database error becomes
     * frame.database/sql_error and keeps the cause.
     */
    public EOList<EOSection> getSections(String projectUID, IRequestContext context) throws EXServerException {
        try {
            return new EOList<>(this.sectionsTableMgr.getAllData(projectUID, context));
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Inserts the section sent by the client after setting its mod count to 1 and, when commit
     * information is given, its commit count. It opens and commits its own transaction and always
     * returns null. Encoder errors become UnknownException; database errors become
     * SeriousErrorException without the cause attached.
     */
    protected EncodableObjectBase addSection(EncodableObjectBase parameter, EOCommitCountAndCommitInformation commitInformation, IRequestContext context) throws EXServerException {
        EOSection newSection;
        try {
            newSection = (EOSection) parameter;
            newSection.setModCount(1);
            if (commitInformation != null) {
                newSection.setCommitCount(commitInformation.getCommitCount());
            }
            // The insert runs in a transaction of its own, even when this is called from a
            // registered handler.
            context.getTransactionController().beginTransaction();
            sectionsTableMgr.addData(Collections.singleton(newSection), context);
            context.getTransactionController().commit();
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("SeriousErrorException", "DatabaseError", //$NON-NLS-1$ //$NON-NLS-2$
                    e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Deletes the given section row in a transaction of its own and returns null.
     * EXDatabaseException reaches the caller unchanged, so every caller must convert it.
     */
    protected EncodableObjectBase removeSection(EncodableObjectBase parameter, IRequestContext context) throws EXDatabaseException {

        final EOSection existingSection = (EOSection) parameter;

        context.getTransactionController().beginTransaction();

        sectionsTableMgr.deleteData(Collections.singleton(existingSection), context);

        context.getTransactionController().commit();

        return null;
    }

    /**
     * Stores a changed section. The section and its table manager go to
     * AbstractRHCockpitProjectData.checkAndUpdateModCount before the transaction opens, so that
     * step's reads happen outside the update transaction. The commit count is copied from the
     * commit information only when it is given.
     */
    protected EncodableObjectBase updateSection(EncodableObjectBase parameter, EOCommitCountAndCommitInformation commitInformation, IRequestContext context) throws EXServerException {
        EOSection masterSection;
        try {
            masterSection = (EOSection) parameter;
            AbstractRHCockpitProjectData.checkAndUpdateModCount(masterSection, this.sectionsTableMgr, context);
            if (commitInformation != null) {
                masterSection.setCommitCount(commitInformation.getCommitCount());
            }

            context.getTransactionController().beginTransaction();
            sectionsTableMgr.updateData(Collections.singleton(masterSection), context);
            context.getTransactionController().commit();
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("SeriousErrorException", "DatabaseError", //$NON-NLS-1$ //$NON-NLS-2$
                    e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Entry point for AddProject: resets the mod count to 1 and the commit count to 0 on the
     * client's object, then inserts it via the overload below.
     */
    private void addProject(EncodableObjectBase parameter, IRequestContext context) throws EXServerException {
        final EOProject newProject = (EOProject) parameter;
        newProject.setModCount(1);
        newProject.setCommitCount(0);

        addProject(newProject, context);
    }

    /**
     * Inserts the project exactly as given, with no counter changes and no transaction of its own.
     * Encoder errors become UnknownException; database errors become frame.database/sql_error with
     * the cause.
     */
    protected void addProject(EOProject project, IRequestContext context) throws EXServerException {
        try {
            projectTableMgr.addData(Collections.singleton(project), context);
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Writes a modified project. commitInformation must not be null because it is dereferenced at
     * once. The flag passed to checkAndUpdateModCount is true unless the commit count is 1; for
     * example, commit count 1 gives false and commit count 3 gives true. The same object is
     * returned with its commit count set.
     */
    protected EOProject updateProject(String projectUID, EOProject modifiedProject, EOCommitCountAndCommitInformation commitInformation, IRequestContext context) throws EXServerException {

        // These asserts only run when assertions are enabled; projectUID is not otherwise used in
        // the body.
        assert projectUID != null;
        assert context != null;

        AbstractRHCockpitProjectData.checkAndUpdateModCount(modifiedProject, commitInformation.getCommitCount() != 1, projectTableMgr, context);

        modifiedProject.setCommitCount(commitInformation.getCommitCount());
        try {
            projectTableMgr.updateData(Collections.singleton(modifiedProject), context);
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }

        return modifiedProject;
    }

    /**
     * Reads every project row in the table, across all projects.
     */
    protected EOList<EOProject> getAllProjects(IRequestContext context) throws EXServerException {
        try {
            return new EOList<>(projectTableMgr.getAllData(context));
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Extracts the two operation names from the request and resolves the caller's groups, then
     * filters the projects by permission. Elements that are not EOString, or have other roles, are
     * ignored. A later entry with the same role overwrites an earlier one, and a missing role
     * leaves its operation null.
     */
    protected EOList getAllProjectsWithPermission(EncodableObjectBase parameter, IRequestContext context) throws EXServerException {

        final EOList param = (EOList) parameter;
        final EOUser user = context.getUserContext().getUser();
        final IUserService userService = this.getRequestBroker().getService(IUserService.class);
        final Collection<EOGroup> groups = userService.getGroupsOfUser(user, context);
        String operation1 = null;
        String operation2 = null;

        for (Iterator i = param.iterator(); i.hasNext();) {
            final Object o = i.next();
            if (o instanceof EOString) {
                final EOString eoString = (EOString) o;

                if (eoString.getRole().equals("parameter.1")) { //$NON-NLS-1$
                    operation1 = eoString.getString();
                } else if (eoString.getRole().equals("parameter.2")) { //$NON-NLS-1$
                    operation2 = eoString.getString();
                }
            }
        }

        return getAllProjectsWithPermission(operation1, operation2, user, groups, context);
    }

    /**
     * Reads the uid attribute of the request and asks the lock handler whether commit versions are
     * still pending for that project. If so, it throws EXPendingAsynchronousUpdates.
     */
    private void checkForPendingCommitVersions(EncodableObjectBase reqParameter, IRequestContext reqContext)
            throws EXPendingAsynchronousUpdates {

        final EOGenericMessage message = (EOGenericMessage) reqParameter;
        final String projectUID = message.getAttribute("uid"); //$NON-NLS-1$

        if (lockRequestHandler.checkForPendingCommitVersions(reqContext, projectUID)) {
            throw new EXPendingAsynchronousUpdates();
        }

    }

    /**
     * Loads a project for a client that may already hold locks. The message carries the project
     * UID as attribute uid, and its first child must be the EOList of the client's locks; a
     * message without children fails with an index error.
     */
    protected EOProject getProject(EncodableObjectBase parameter, IRequestContext context) throws EXServerException {

        final EOGenericMessage message = (EOGenericMessage) parameter;
        final String projectUID = message.getAttribute("uid"); //$NON-NLS-1$
        final EOList<EOLock> locksOnClient = (EOList<EOLock>) message.getChilds().get(0);

        // The project row must exist, otherwise EXProjectDoesNotExist is thrown with the UID.
        EOProject project = getProject(projectUID, context);

        if (project == null) {
            throw new EXProjectDoesNotExist(projectUID);
        }

        // Every lock UID the client sends must still exist on the server. For example, server
        // locks {a, b} with client locks {a} pass, while client locks {c} fail with
        // frame.locks/NotFound. An empty client list always passes.
        final Collection<String> locksOnServer = lockRequestHandler.getUIDsOfAllLocks(projectUID, context);
        for (final EOLock clientLock : locksOnClient) {
            if (!locksOnServer.contains(clientLock.getUID())) {
                throw new EXServerException("frame.locks", "NotFound", //$NON-NLS-1$ //$NON-NLS-2$
                        Messages.getString("RHProjectAndSectionRequestHandler.cannot_open_prject_locks")); //$NON-NLS-1$
            }
        }
        return project;
    }

    /**
     * Looks up a single project row, passing the project UID for both arguments of getData. The
     * caller above treats a null result as a missing project.
     */
    protected EOProject getProject(String projectUID, IRequestContext context) throws EXServerException {

        try {
            return projectTableMgr.getData(projectUID, projectUID, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Deletes every project one after another. Each deleteProject commits on its own, so a failure
     * part way leaves the earlier projects deleted.
     */
    protected void deleteAllProjects(IRequestContext context) throws EXServerException {

        final EOList<EOProject> projectList = getAllProjects(context);

        for (final EOProject project : projectList) {
            deleteProject(project.getProjectUID(), context);
        }
    }

    /**
     * Runs deleteProject in the controller's autocommit mode; the cleanup callback does nothing,
     * so nothing is undone if the job fails.
     */
    private void deleteProjectUsingAutocommit(String projectUID, IRequestContext context) throws EXServerException {

        context.getTransactionController().executeInAutocomitMode(new TransactionController.AutoCommitJob() {

            public void cleanup(IRequestContext rc) throws EXServerException {
            }

            public void execute(IRequestContext rc) throws EXServerException {
                deleteProject(projectUID, rc);
            }

        }, context);
    }

    /**
     * Removes a project and all data tied to it. It takes the client and user names from the
     * request context for the notification, then deletes child data before the section and project
     * rows. Any EXServerException passes through unchanged; any other exception is wrapped in
     * EXSeriousServerErrorException.
     */
    public void deleteProject(final String projectUID, IRequestContext context) throws EXServerException {

        final String clientName = context.getUserContext().getClientName();
        final String userName = context.getUserContext().getUserName();

        // 1. Remove Project from all clients
        final String notificationID = "cockpit.frame.project.deleted";
        // The notification is posted before the transaction begins, so clients are told of the
        // deletion even if a later step fails.
        final EOGenericMessage notificationParameter = new EOGenericMessage();
        notificationParameter.addChild(new EOString(projectUID, "uid"));
        notificationParameter.addChild(new EOString(clientName, "clientname"));
        notificationParameter.addChild(new EOString(userName, "username"));
        context.getNotificationBus().postExclusiveClientNotification(notificationID, notificationParameter, context);

        try {
            // 2. Begin the transaction
            context.getTransactionController().beginTransaction();

            // 3. delete all links
            linkRequestHandler.deleteProject(projectUID, context);

            // 4. Fire event so that all Listeners deletes their data of this project
            for (int i = 0; i < listenerAccessPoint.getDeletionListenerCount(); i++) {
                // Listeners are called in index order, after links and before unique elements, all
                // within the same transaction.
                final IFrameDeletionListener listener = listenerAccessPoint.getDeletionListener(i);
                listener.deleteAllDataOfProject(projectUID, context);
            }

            // 5. delete unique elements and unique element relationships
            uniqueElementRequestHandler.deleteProject(projectUID, context);
            uniqueElementRelationshipRequestHandler.deleteProject(projectUID, context);

            // 6. delete plans and data
            planRequestHandler.deleteAllDataOfProject(projectUID, context);

            // 7. delete all locks
            lockRequestHandler.deleteProject(projectUID, context);

            // 8. delete all stakeholders and roles
            stakeholderRequestHandler.deleteProject(projectUID, context);

            // 9. delete custom attributes with data
            customAttributeRequestHandler.deleteAllOfProject(projectUID, context);

            // 10. delete object type categories
            objectTypeCategoriesRequestHandler.deleteAllDataOfProject(projectUID, context);

            // 11. delete all files
            filesRequestHandler.deleteProject(projectUID, context);

            // 12. delete all data
            platformRequestHandler.deleteAllDataOfProject(projectUID, context);
            frameDataRequestHandler.deleteAllDataOfProject(projectUID, context);

            // Sections go only after every dependent store has been cleared, and the project row
            // itself is removed after them.
            sectionsTableMgr.deleteAllOfProject(projectUID, context);

            // 12.1 delete the project properties
            projectTableMgr.deleteAllOfProject(projectUID, context);

            // 13. Delete project permissions
            final IPermissionServices permissionServices = this.getRequestBroker().getService(IPermissionServices.class);
            // Project permissions are stored as a subset of type PROJECT keyed by the project UID.
            permissionServices.removePermissionsOfSubSet("PROJECT", projectUID, context); //$NON-NLS-1$

            // 14. Remove all files of this project
            getArchiveAccessAgent().deleteFilesOfProject(projectUID, context);

            // Commit happens only after every step, including the archive file removal, has
            // returned without an exception.
            context.getTransactionController().commit();
        } catch (final EXServerException e) {
            throw e;
        } catch (final Exception e) {
            throw new EXSeriousServerErrorException("UnknownException", "Exception when deleting project", e);
        }
    }

    /**
     * Creates a snapshot of a project. The list must hold the original project at index 0 and the
     * new project at index 1; fewer entries fail with an index error. The clone copies versioned
     * data but not permissions. Afterwards only openProject and adminPermissions entries of type
     * PROJECT are copied to the new project. The cleanup callback deletes the new project, and the
     * new project object is returned.
     */
    private EncodableObjectBase snapshotProject(EncodableObjectBase projects, IRequestContext context) throws EXServerException {
        final EOList<EOProject> projectList = (EOList<EOProject>) projects;
        final EOProject originalProject = projectList.get(0);
        final EOProject newProject = projectList.get(1);

        context.getTransactionController().executeInAutocomitMode(new TransactionController.AutoCommitJob() {
            public void execute(IRequestContext auto_context) throws EXServerException {
                try {
                    cloneProject(originalProject, newProject, true, false, auto_context);

                    final IPermissionServices permissionServices = getRequestBroker().getService(IPermissionServices.class);

                    // Reads the original project's permissions after the clone, through the
                    // autocommit context.
                    final List<EOPermission> permissions = permissionServices.getPermissionsOfSubSet(originalProject.getUID(), "PROJECT", auto_context); //$NON-NLS-1$
                    for (final EOPermission permission : permissions) {
                        if (("openProject".equals(permission.getOperation()) || "adminPermissions".equals(permission.getOperation())) && "PROJECT".equals(permission.getSubSetType())) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            permission.setSubSetUID(newProject.getUID());
                            permission.setOperandUID(newProject.getUID());
                            // Each copied permission gets a fresh UID and the new project as both
                            // subset and operand, so it does not clash with the original entry.
                            permission.setPermissionUID(UUIDGenerator.getUniqueID());
                            permissionServices.addPermissionFromDump(permission, auto_context);
                        }
                    }
                } catch (final EXServerException e) {
                    throw e;
                } catch (final Exception e) {
                    throw new EXSeriousServerErrorException("UnknownException", "Exception while creating project snapshot", e);
                }
            }

            public void cleanup(IRequestContext rc) throws EXServerException {
                deleteProject(newProject.getUID(), rc);
            }

        }, context);

        return newProject;
    }

    /**
     * Copies a project into newProject inside one transaction, with the new project row inserted
     * before any dependent data. Collaborators run in a fixed order: files, custom attributes,
     * object type categories, sections, plans, frame data, clone listeners, links, unique
     * elements, relationships, stakeholders and platform data. The flag cloneVersionedData is
     * passed to the collaborators that accept it. Returns newProject.
     */
    private EOProject cloneProject(EOProject originalProject, EOProject newProject, boolean cloneVersionedData, boolean clonePermissions, IRequestContext context) throws EXServerException {
        try {
            final String originalProjectUID = originalProject.getUID();
            final String newProjectUID = newProject.getUID();

            context.getTransactionController().beginTransaction();

            projectTableMgr.addData(Collections.singleton(newProject), context);

            filesRequestHandler.cloneAllFiles(originalProjectUID, newProjectUID, context);

            customAttributeRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);
            objectTypeCategoriesRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);
            cloneDataOfProject(originalProjectUID, newProjectUID, context);

            planRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);
            frameDataRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);

            for (int i = 0; i < listenerAccessPoint.getCloneProjectListenerCount(); i++) {
                final IFrameCloneProjectListener listener = listenerAccessPoint.getCloneProjectListener(i);
                listener.cloneDataOfProject(originalProjectUID, newProjectUID, cloneVersionedData, context);
            }

            linkRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);

            uniqueElementRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);
            uniqueElementRelationshipRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);

            stakeholderRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);

            platformRequestHandler.cloneDataOfProject(originalProjectUID, newProjectUID, context);

            // When requested, every PROJECT permission is copied with only its subset UID changed;
            // its own UID and operand stay as in the original. snapshotProject passes false here.
            if (clonePermissions) {
                final IPermissionServices permissionServices = getRequestBroker().getService(IPermissionServices.class);

                final List<EOPermission> permissions = permissionServices.getPermissionsOfSubSet(originalProjectUID, "PROJECT", context); //$NON-NLS-1$
                for (final EOPermission permission : permissions) {
                    permission.setSubSetUID(newProjectUID);
                    permissionServices.addPermissionFromDump(permission, context);
                }
            }

            context.getTransactionController().commit();
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("SeriousErrorException", "DatabaseError", //$NON-NLS-1$ //$NON-NLS-2$
                    e.getLocalizedMessage());
        }

        return newProject;
    }

    /**
     * Copies the original project's sections by reading them, changing their project UID in place
     * and inserting them again. Section UIDs are kept. A project with no sections passes an empty
     * collection to addData.
     */
    protected void cloneDataOfProject(String originalProjectUID, String newProjectUID, IRequestContext context) throws EXServerException {
        assert context != null : "context can't be null";
        assert originalProjectUID != null : "originalProjectUID can't be null";
        assert newProjectUID != null : "newProjectUID can't be null";

        try {
            final Collection<EOSection> sections = sectionsTableMgr.getAllData(originalProjectUID, context);
            for (final EOSection section : sections) {
                section.setProjectUID(newProjectUID);
            }
            sectionsTableMgr.addData(sections, context);
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e.getLocalizedMessage(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }

    }

    /**
     * Looks up the archive agent from the broker on first use and caches it in the field.
     */
    private IArchiveAccessAgent getArchiveAccessAgent() {
        if (archiveAccessAgent == null) {
            archiveAccessAgent = getRequestBroker().getService(IArchiveAccessAgent.class);
        }
        return archiveAccessAgent;
    }

    /**
     * Looks up the file transfer server from the broker on first use and caches it in the field.
     */
    protected IFileTransferServer getFileTransferServer() {
        if (this.transferServer == null) {
            this.transferServer = this.getRequestBroker().getService(IFileTransferServer.class);
        }
        return this.transferServer;
    }

    /**
     * Returns the projects the user may access. A user named Administrator, or one in a group
     * named Administrators, gets every project without any permission lookup. The group loop stops
     * as soon as isAdmin becomes true. Every other user's permissions are fetched separately for
     * each project.
     */
    private EOList<EOProject> getAllProjectsWithPermission(String operation1, String operation2, EOUser user, Collection<EOGroup> groups, IRequestContext context) throws EXServerException {
        final IPermissionServices permissionServiceProvider = this.getRequestBroker().getService(IPermissionServices.class);
        final EOList<EOProject> projectsWithPermissions = new EOList<>();
        final Collection<EOProject> allProjects = getAllProjects(context);

        boolean isAdmin = user.getUserName().equals("Administrator"); //$NON-NLS-1$
        for (final Iterator<EOGroup> i = groups.iterator(); !isAdmin && i.hasNext();) {
            final EOGroup group = i.next();
            isAdmin = group.getGroupName().equals("Administrators"); //$NON-NLS-1$
        }
        for (final EOProject project : allProjects) {
            final Collection<EOPermission> permissions = isAdmin
                    ? Collections.<EOPermission> emptyList()
                    : permissionServiceProvider.getPermissionsOfSubSet(project.getUID(), "PROJECT", context); //$NON-NLS-1$
            if (isAdmin || hasPermission(user, groups, project.getUID(), operation1, operation2, permissions, context)) {
                projectsWithPermissions.add(project);
            }
        }
        return projectsWithPermissions;
    }

    /**
     * Tests whether any permission matches both operation names and is owned by the user. Owner
     * type 0 means the user by user name, 1 one of the user's groups, and 2 a stakeholder role the
     * user holds in this project. For example, a type 1 permission whose owner ID equals a group's
     * permission owner ID grants access.
     */
    private boolean hasPermission(EOUser user, Collection<EOGroup> groups, String projectUID, String operation1, String operation2, Collection<? extends EOPermission> basePermissions, IRequestContext context)
            throws EXServerException {
        for (final EOPermission permission : basePermissions) {
            // String.equals(null) is false, so when operation1 is null no permission matches and a
            // non-admin user gets no projects.
            if (permission.getOperation().equals(operation1) && StringUtil.equals(permission.getOperation2(), operation2)) {
                // owner type 0: user
                if (permission.getOwnerType() == 0 && permission.getOwnerID().equals(user.getUserName())) {
                    return true;
                }

                // owner type 1: group
                if (permission.getOwnerType() == 1 && isPermissionForOneGroup(permission, groups)) {
                    return true;
                }

                // owner type 2: stakeholder role
                if (permission.getOwnerType() == 2) {
                    // The user's stakeholder roles for the project are fetched again for every
                    // matching type 2 permission.
                    final Collection<EOStakeholderRole> roles = stakeholderRequestHandler.getRolesOfServerUser(user, projectUID, context);
                    if (isPermissionForOneRole(permission, roles)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isPermissionForOneGroup(EOPermission permission, Collection<EOGroup> groups) {
        for (final EOGroup owner : groups) {
            // Group permissions are matched on the group's permission owner ID, not on its name.
            if (permission.getOwnerID().equals(owner.getPermissionOwnerID())) {
                return true;
            }
        }
        return false;
    }

    private boolean isPermissionForOneRole(EOPermission permission, Collection<EOStakeholderRole> roles) {
        for (final EOStakeholderRole owner : roles) {
            // Role permissions are matched on the stakeholder role's UID.
            if (permission.getOwnerID().equals(owner.getUID())) {
                return true;
            }
        }
        return false;
    }
}
