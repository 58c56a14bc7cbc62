/*
 * Serves and maintains relationship records that are stored per project, and hands every database
 * access to a table manager set in construct. construct must run first: it stores the manager and
 * registers one request, "frame.GetAllUniqueElementRelationships" under
 * "frame.UniqueElementRelationship". That request's anonymous handler forwards to
 * getAllUniqueElementRelationships, which reads the parameter as an EOValue holding the project
 * UID. Other server code calls the remaining methods directly: removing relationships per plan or
 * per project, adding one relationship, replacing each plan's relationships from a list of
 * modifications, and copying a project's relationships under a new project UID. Each database
 * exception is rethrown as an EXServerException with category "frame.database" and key
 * "sql_error", with the original kept as the cause.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBUniqueElementRelationshipTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * UniqueElementRelationship request handler class
 * 
 * Consists of methods, requestHandler and update strategy for
 * UniqueElementRelationshipData
 */
public class RHUniqueElementRelationshipRequestHandler extends
        RHAbstractRequestHandler {
    
    /**
     * Assigned only in construct, and every other method dereferences it, so calling any of them
     * before construct ends in a NullPointerException.
     */
    private DBUniqueElementRelationshipTableMgr dbUniqueElementRelationshipTableMgr;
    
    
    /**
     * Builds the list handed to registerAtRequestBroker; each entry pairs a group name and a
     * request name with the code that answers it, and here there is exactly one entry.
     */
    private List<RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
        return Arrays
                .asList(new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl[] { new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl(
                        "frame.UniqueElementRelationship", "frame.GetAllUniqueElementRelationships") {
                    
                    @Override
                    public EncodableObjectBase handleRequest(
                            EncodableObjectBase requestParameter,
                            IRequestContext context
                    ) throws EXServerException {
                        // The qualified this reaches the enclosing handler from inside the
                        // anonymous class, so the request is answered with the manager that
                        // construct stored.
                        return RHUniqueElementRelationshipRequestHandler.this
                                .getAllUniqueElementRelationships(
                                        requestParameter, context
                                );
                    }
                } });
    }
    
    
    /**
     * Sets the reference to the database-method class and registers the
     * request handlers at the request broker
     */
    public void construct(
            final RequestBroker requestBroker,
            final DBUniqueElementRelationshipTableMgr p_dbUniqueElementRelationshipTableMgr
    ) throws EXServerException {
        // These checks run only when the JVM has assertions enabled; without them, null arguments
        // pass through unchecked.
        assert requestBroker != null : "requestBroker can't be null";
        assert p_dbUniqueElementRelationshipTableMgr != null : "dbUniqueElementRelationshipTableMgr can't be null";
        
        // The manager is stored before registration, so the handler registered on the next line
        // can use it.
        this.dbUniqueElementRelationshipTableMgr = p_dbUniqueElementRelationshipTableMgr;
        
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }
    
    
    protected EOList<EOUniqueElementRelationship> getAllUniqueElementRelationships(
            final EncodableObjectBase requestParameter,
            IRequestContext context
    ) throws EXServerException {
        assert requestParameter != null : "requestParameter can't be null";
        assert context != null : "context can't be null";
        
        // The parameter must be an EOValue whose value is the project UID; any other type throws
        // ClassCastException before the database is touched.
        final String projectUID = ((EOValue) requestParameter).getValue();
        try {
            return this.dbUniqueElementRelationshipTableMgr
                    .getAllRelationshipsForProject(projectUID, context);
        } catch (final EXDatabaseException e) {
            // The database failure is wrapped with a fixed category and key; the localized message
            // and the cause are kept for the caller.
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    /**
     * Deletes every stored relationship of one plan within one project; both UIDs are needed to
     * address the plan.
     */
    public void removeUERelationshipsForPlan(
            final String projectUID,
            final String planUID,
            IRequestContext context
    ) throws EXServerException {
        assert projectUID != null : "projectUID can't be null";
        assert planUID != null : "planUID can't be null";
        assert context != null : "context can't be null";
        
        try {
            this.dbUniqueElementRelationshipTableMgr
                    .removeRelationshipsForPlan(projectUID, planUID, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
    
    /**
     * Replaces a plan's relationships in two steps, first removing the plan's stored rows and then
     * inserting the given list, so the given list is added to a plan with its old rows already
     * cleared.
     */
    private void updateUERelationshipsForPlan(
            final String projectUID,
            final String planUID,
            final EOList<EOUniqueElementRelationship> relationships,
            IRequestContext context
    ) throws EXServerException {
        assert projectUID != null : "projectUID can't be null";
        assert planUID != null : "planUID can't be null";
        assert context != null : "context can't be null";
        
        try {
            this.dbUniqueElementRelationshipTableMgr
                    .removeRelationshipsForPlan(projectUID, planUID, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        // A separate try block for the insert; a failure here is reported with the same category
        // and key as a failure in the removal.
        try {
            this.dbUniqueElementRelationshipTableMgr.addRelationships(
                    relationships, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
    
    /**
     * Inserts a single relationship exactly as given; its project and plan are taken from the
     * object itself.
     */
    protected void addRelationship(
            final EOUniqueElementRelationship relationship,
            IRequestContext context
    ) throws EXServerException {
        assert relationship != null : "relationship can't be null";
        assert context != null : "context can't be null";
        
        try {
            this.dbUniqueElementRelationshipTableMgr.addRelationship(
                    relationship, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    /**
     * Removes all relationships of the project whatever their plan, as part of deleting a project.
     */
    public void deleteProject(
            final String projectUID,
            IRequestContext context
    ) throws EXServerException {
        assert projectUID != null : "projectUID can't be null";
        assert context != null : "context can't be null";
        
        try {
            this.dbUniqueElementRelationshipTableMgr
                    .removeAllRelationshipsOfProject(projectUID, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
    
    /**
     * Replaces the relationships of each modified plan with the given ones
     */
    protected EOList<EOUniqueElementRelationshipModification> applyRelationshipModifications(
            EOList<EOUniqueElementRelationshipModification> relationshipModifications,
            IRequestContext context
    ) throws EXServerException {
        // The result list takes the input's role, so the reply is encoded under the same role name
        // as the request list.
        EOList<EOUniqueElementRelationshipModification> appliedMods = new EOList<EOUniqueElementRelationshipModification>();
        appliedMods.setRole(relationshipModifications.getRole());
        
        final Iterator<EOUniqueElementRelationshipModification> it = relationshipModifications
                .iterator();
        while (it.hasNext()) {
            final EOUniqueElementRelationshipModification mod = it.next();
            // Plan and project UIDs both come from the modification's plan; for two modifications
            // for plans A and B, A's rows are replaced first, then B's, and the result holds both
            // in input order.
            final String planUID = mod.getPlan().getUID();
            final String projectUID = mod.getPlan().getProjectUID();
            final EOList<EOUniqueElementRelationship> relationships = mod
                    .getRelationships();
            updateUERelationshipsForPlan(projectUID, planUID, relationships,
                    context);
            // A modification is added only after its update succeeded; an exception stops the loop
            // and no list is returned.
            appliedMods.add(mod);
        }
        
        return appliedMods;
        
    }
    
    
    protected void cloneDataOfProject(
            final String originalProjectUID,
            final String newProjectUID,
            IRequestContext context
    ) throws EXServerException {
        assert context != null : "context can't be null";
        assert originalProjectUID != null : "originalProjectUID can't be null";
        assert newProjectUID != null : "newProjectUID can't be null";
        
        try {
            // Loads the original project's relationships; each loaded object then has its project
            // UID overwritten and is inserted again, so the new project gets one copy per original
            // row.
            final List<EOUniqueElementRelationship> uers = this.dbUniqueElementRelationshipTableMgr
                    .getAllRelationshipsForProject(originalProjectUID, context);
            // An empty source project inserts nothing; one failing insert stops the copy, with
            // earlier copies already written.
            for (final EOUniqueElementRelationship uer : uers) {
                uer.setProjectUID(newProjectUID);
                this.dbUniqueElementRelationshipTableMgr.addRelationship(uer,
                        context);
            }
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
}
