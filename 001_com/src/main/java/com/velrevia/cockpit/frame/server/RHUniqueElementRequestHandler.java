/*
 * Serves and maintains unique elements and their occurrences per project. construct creates a
 * generic table manager for elements on "FRM_UNIQUE_ELEMENT", stores the occurrence manager it is
 * given and registers two read requests under "frame.UniqueElement"; both read the parameter as an
 * EOValue holding the project UID. The write path is
 * applyUniqueElementModificationExceptDeletions. In order, it applies created elements, modified
 * elements, deleted occurrences and created occurrences, stamps each written element with the
 * commit count, and returns a modification holding what it applied. Deleting elements, deleting a
 * plan's occurrences, deleting a project and cloning a project are separate entry points. Database
 * exceptions become "frame.database"/"sql_error" and encoder exceptions become "UnknownException"
 * EXServerExceptions.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.database.DBGenericCockpitProjectDataTableManager;
import com.velrevia.cockpit.frame.server.database.DBUniqueElementOccurrenceTableMgr;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * UniqueElement request handler class
 * 
 * Consists of methods, requestHandler and update strategy for
 * UniqueElementData
 */
public class RHUniqueElementRequestHandler extends RHAbstractRequestHandler {
    
    /**
     * Built inside construct rather than passed in; the generic manager is typed to
     * EOUniqueElement and offers batch getAllData, addData, updateData and deleteData on
     * collections.
     */
    private DBGenericCockpitProjectDataTableManager<EOUniqueElement> dbUniqueElementTableMgr;
    /**
     * Supplied by the caller of construct; every occurrence method goes through it.
     */
    private DBUniqueElementOccurrenceTableMgr dbUniqueElementOccurrenceTableMgr;
    
    
    /**
     * Two entries, for element listing and occurrence listing; the request names are registered
     * exactly as written here.
     */
    private List<RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
        return Arrays
                .asList(new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl[] {
                        new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl(
                                "frame.UniqueElement", "frame.GetAllUniqueElements"
                        ) {
                            
                            // Forwards to the enclosing instance so the element manager created in
                            // construct is used.
                            @Override
                            public EncodableObjectBase handleRequest(
                                    EncodableObjectBase requestParameter,
                                    IRequestContext context
                            ) throws EXServerException {
                                return RHUniqueElementRequestHandler.this
                                        .getAllUniqueElements(
                                                requestParameter, context
                                        );
                            }
                        }, new RHAbstractRequestHandler.SingleTransactionConcreteRequestHandlerImpl(
                                "frame.UniqueElement",
                                "frame.GetAllUniqueElementOccurances"
                        ) {
                            
                            // Same pattern as above, routing to the occurrence listing of the
                            // enclosing handler.
                            @Override
                            public EncodableObjectBase handleRequest(
                                    EncodableObjectBase requestParameter,
                                    IRequestContext context
                            ) throws EXServerException {
                                return RHUniqueElementRequestHandler.this
                                        .getAllUniqueElementOccurrences(
                                                requestParameter, context
                                        );
                            }
                        } });
    }
    
    
    /**
     * Creates the unique element table manager, sets the reference to the
     * occurrence database-method class and registers the request handlers at
     * the request broker
     */
    public void construct(
            final RequestBroker requestBroker,
            final DBUniqueElementOccurrenceTableMgr p_dbUniqueElementOccurrenceTableMgr
    ) throws EXServerException {
        
        // A new manager is created on every call, so calling construct again replaces the previous
        // element manager; the two false flags are passed through unchanged.
        this.dbUniqueElementTableMgr = new DBGenericCockpitProjectDataTableManager<EOUniqueElement>(
                false, false, "FRM_UNIQUE_ELEMENT"
                
        );
        this.dbUniqueElementOccurrenceTableMgr = p_dbUniqueElementOccurrenceTableMgr;
        
        // Registration comes last, after both managers are set, so registered requests never see a
        // null manager.
        registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
    }
    
    
    protected EOList<EOUniqueElement> getAllUniqueElements(
            final EncodableObjectBase parameter,
            IRequestContext context
    ) throws EXServerException {
        
        try {
            // The cast sits inside the try, but only EXDatabaseException is caught, so a wrong
            // parameter type still escapes as ClassCastException.
            final String projectUID = ((EOValue) parameter).getValue();
            final List<EOUniqueElement> elements = this.dbUniqueElementTableMgr
                    .getAllData(projectUID, context);
            // "uniqueElements" is the role name the list is encoded under in the reply.
            return new EOList<EOUniqueElement>(elements, "uniqueElements");
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
    
    protected EOList<EOUniqueElementOccurrence> getAllUniqueElementOccurrences(
            final EncodableObjectBase parameter,
            IRequestContext context
    ) throws EXServerException {
        
        // Unlike the element listing, the cast happens before the try; the outcome for a wrong
        // type is the same ClassCastException.
        final String projectUID = ((EOValue) parameter).getValue();
        
        try {
            final List<EOUniqueElementOccurrence> elementOccurences = this.dbUniqueElementOccurrenceTableMgr
                    .getAllUniqueElementOccurancesOfProject(projectUID,
                            context);
            // The reply list is encoded under the role name "uniqueElementOccurences", spelled as
            // written here.
            return new EOList<EOUniqueElementOccurrence>(elementOccurences,
                    "uniqueElementOccurences");
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        
    }
    
    
    /**
     * Each element is stamped and persisted one at a time, and the same objects are collected into
     * the result; an empty input gives an empty list and no database call.
     */
    private EOList<EOUniqueElement> createUniqueElements(
            final EOList<EOUniqueElement> uniqueElementsToCreate,
            final EOCommitCountAndCommitInformation commitInformation,
            final IRequestContext context
    ) throws EXServerException {
        assert uniqueElementsToCreate != null : "uniqueElementsToCreate can't be null";
        
        final EOList<EOUniqueElement> createdUniqueElements = new EOList<EOUniqueElement>();
        
        final Iterator<EOUniqueElement> createdUniqueElementsIt = uniqueElementsToCreate
                .iterator();
        while (createdUniqueElementsIt.hasNext()) {
            final EOUniqueElement newUniqueElement = createdUniqueElementsIt
                    .next();
            
            // New elements always start at mod count 1, while updated elements get their count
            // through checkAndUpdateModCount instead.
            newUniqueElement.setModCount(1);
            // All elements in one call share the single commit count from commitInformation, which
            // must be non-null once the list is non-empty.
            newUniqueElement.setCommitCount(commitInformation.getCommitCount());
            
            addUniqueElement(newUniqueElement, context);
            
            createdUniqueElements.add(newUniqueElement);
        }
        
        return createdUniqueElements;
    }
    
    
    /**
     * Applies everything but element deletions: created elements, then modified elements, then
     * occurrence deletions, then occurrence additions. Any exception stops the remaining steps,
     * with earlier writes already done.
     */
    protected EOUniqueElementModification applyUniqueElementModificationExceptDeletions(
            final EOUniqueElementModification modification,
            final EOCommitCountAndCommitInformation commitInformation,
            final IRequestContext context
    ) throws EXServerException {
        
        final EOUniqueElementModification appliedModification = new EOUniqueElementModification();
        
        // applied additions
        appliedModification.setCreatedUniqueElements(createUniqueElements(
                modification.getCreatedUniqueElements(), commitInformation,
                context
        ));
        
        // applied updates
        appliedModification.setModifiedUniqueElements(updateUniqueElements(
                modification.getModifiedUniqueElements(), commitInformation,
                context
        ));
        
        // deletion of occurrences
        appliedModification.setDeletedOccurrences(deletedUniqueElementOccurrence(
                modification.getDeletedOccurrences(), context
        ));
        
        // addition of occurrences
        appliedModification.setCreatedOccurrences(createUniqueElementOccurrences(
                modification.getCreatedOccurrences(), context
        ));
        
        return appliedModification;
    }
    
    
    /**
     * Updates the given elements one at a time in list order and returns them, each carrying the
     * commit count set here.
     */
    private EOList<EOUniqueElement> updateUniqueElements(
            final EOList<EOUniqueElement> uniqueElementsToUpdate,
            final EOCommitCountAndCommitInformation commitInformation,
            final IRequestContext context
    ) throws EXServerException {
        assert uniqueElementsToUpdate != null : "uniqueElementsToUpdate can't be null";
        
        final EOList<EOUniqueElement> updatedUniqueElements = new EOList<EOUniqueElement>();
        
        final Iterator<EOUniqueElement> updatedUniqueElementsIt = uniqueElementsToUpdate
                .iterator();
        while (updatedUniqueElementsIt.hasNext()) {
            final EOUniqueElement updatedUniqueElement = updatedUniqueElementsIt
                    .next();
            // Runs against the stored element before anything is written, so an exception from it
            // stops this element and every later one; earlier elements in the list are already
            // updated.
            AbstractRHCockpitProjectData.checkAndUpdateModCount(
                    updatedUniqueElement, this.dbUniqueElementTableMgr,
                    context
            );
            // Set after the mod-count step, so the object written next carries both the updated
            // mod count and the current commit count.
            updatedUniqueElement.setCommitCount(commitInformation
                    .getCommitCount());
            
            updateUniqueElement(updatedUniqueElement, context);
            
            updatedUniqueElements.add(updatedUniqueElement);
        }
        
        return updatedUniqueElements;
    }
    
    
    /**
     * Deletes each element singly and echoes them back in input order; this is not part of the
     * modification path above and must be called separately.
     */
    protected EOList<EOUniqueElement> deleteUniqueElements(
            final EOList<EOUniqueElement> uniqueElementsToDelete,
            final IRequestContext context
    ) throws EXServerException {
        assert uniqueElementsToDelete != null : "uniqueElementsToDelete can't be null";
        
        final EOList<EOUniqueElement> deletedUniqueElements = new EOList<EOUniqueElement>();
        
        final Iterator<EOUniqueElement> deletedUniqueElementsIt = uniqueElementsToDelete
                .iterator();
        while (deletedUniqueElementsIt.hasNext()) {
            final EOUniqueElement deletedUniqueElement = deletedUniqueElementsIt
                    .next();
            
            deleteUniqueElement(deletedUniqueElement, context);
            
            deletedUniqueElements.add(deletedUniqueElement);
        }
        
        return deletedUniqueElements;
    }
    
    
    /**
     * Returns the manager's count unchanged; note the argument order, plan UID before project UID,
     * which the manager call repeats.
     */
    protected int deleteAllOccurrencesOfPlan(
            final String planUID,
            final String projectUID,
            final IRequestContext context
    ) throws EXServerException {
        try {
            return this.dbUniqueElementOccurrenceTableMgr
                    .deleteUniqueElementOccurrencesOfPlan(planUID, projectUID,
                            context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    /**
     * There is no null check here, so a null list fails at iterator() with a NullPointerException.
     */
    private EOList<EOUniqueElementOccurrence> createUniqueElementOccurrences(
            final EOList<EOUniqueElementOccurrence> uniqueElementOccurrencesToCreate,
            final IRequestContext context
    ) throws EXServerException {
        
        final EOList<EOUniqueElementOccurrence> createdOccurrences = new EOList<EOUniqueElementOccurrence>();
        
        final Iterator<EOUniqueElementOccurrence> it = uniqueElementOccurrencesToCreate
                .iterator();
        while (it.hasNext()) {
            final EOUniqueElementOccurrence createdOccurrence = it.next();
            addUniqueElementOccurrence(createdOccurrence, context);
            createdOccurrences.add(createdOccurrence);
        }
        
        return createdOccurrences;
    }
    
    
    /**
     * Deletes occurrences one by one; the count returned for each is discarded, so an occurrence
     * that matched nothing still appears in the returned list.
     */
    private EOList<EOUniqueElementOccurrence> deletedUniqueElementOccurrence(
            final EOList<EOUniqueElementOccurrence> uniqueElementOccurrencesToDelete,
            final IRequestContext context
    ) throws EXServerException {
        assert uniqueElementOccurrencesToDelete != null : "uniqueElementOccurrencesToDelete can't be null";
        
        final EOList<EOUniqueElementOccurrence> deletedOccurrences = new EOList<EOUniqueElementOccurrence>();
        
        final Iterator<EOUniqueElementOccurrence> it = uniqueElementOccurrencesToDelete
                .iterator();
        while (it.hasNext()) {
            final EOUniqueElementOccurrence deletedOccurrence = it.next();
            deleteUniqueElementOccurrence(deletedOccurrence, context);
            deletedOccurrences.add(deletedOccurrence);
        }
        
        return deletedOccurrences;
    }
    
    
    /**
     * Returns what the manager reports for this single occurrence and maps database failures to
     * the common server exception.
     */
    private int deleteUniqueElementOccurrence(
            final EOUniqueElementOccurrence occurrence,
            final IRequestContext context
    ) throws EXServerException {
        try {
            return this.dbUniqueElementOccurrenceTableMgr
                    .deleteUniqueElementOccurrence(occurrence, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    /**
     * Protected so cloning and subclasses can insert a single occurrence with the same error
     * mapping.
     */
    protected void addUniqueElementOccurrence(
            final EOUniqueElementOccurrence newOccurrence,
            final IRequestContext context
    ) throws EXServerException {
        try {
            this.dbUniqueElementOccurrenceTableMgr
                    .addUniqueElementOccurrence(newOccurrence, context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    private void deleteUniqueElement(
            final EOUniqueElement oldElement,
            final IRequestContext context
    ) throws EXServerException {
        
        try {
            // The batch API takes a collection, so the single element is wrapped in an immutable
            // one-element set.
            this.dbUniqueElementTableMgr.deleteData(
                    Collections.singleton(oldElement), context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    private void updateUniqueElement(
            final EOUniqueElement newElement,
            final IRequestContext context
    ) throws EXServerException {
        
        try {
            this.dbUniqueElementTableMgr.updateData(
                    Collections.singleton(newElement), context);
        } catch (final EXEncoderException e) {
            // Encoding failures from the element manager are reported with the generic key
            // "UnknownException" rather than the database key.
            throw new EXServerException("UnknownException", "UnknownException",
                    e.getLocalizedMessage(), e);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    protected void addUniqueElement(
            final EOUniqueElement newElement,
            final IRequestContext context
    ) throws EXServerException {
        try {
            this.dbUniqueElementTableMgr.addData(
                    Collections.singleton(newElement), context);
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException",
                    e.getLocalizedMessage(), e);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    protected void deleteProject(
            final String projectUID,
            final IRequestContext context
    ) throws EXServerException {
        assert context != null : "context can't be null";
        assert projectUID != null : "projectUID can't be null";
        
        try {
            // Occurrences of the project are removed before its elements; a failure in either call
            // is mapped to the same database exception.
            this.dbUniqueElementOccurrenceTableMgr.deleteAllOfProject(
                    projectUID, context);
            this.dbUniqueElementTableMgr.deleteAllOfProject(projectUID,
                    context);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
    
    protected void cloneDataOfProject(
            final String originalProjectUID,
            final String newProjectUID,
            final IRequestContext context
    ) throws EXServerException {
        assert context != null : "context can't be null";
        assert originalProjectUID != null : "originalProjectUID can't be null";
        assert newProjectUID != null : "newProjectUID can't be null";
        
        try {
            // Elements are copied as one batch: all are loaded, given the new project UID in
            // place, then inserted with a single addData call.
            final List<EOUniqueElement> ues = this.dbUniqueElementTableMgr
                    .getAllData(originalProjectUID, context);
            for (final EOUniqueElement ue : ues) {
                ue.setProjectUID(newProjectUID);
            }
            this.dbUniqueElementTableMgr.addData(ues, context);
        } catch (final EXEncoderException e) {
            throw new EXServerException("UnknownException", "UnknownException",
                    e.getLocalizedMessage(), e);
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
        // Occurrences are copied only after the element copy succeeded; unlike elements, they are
        // inserted one at a time.
        try {
            final List<EOUniqueElementOccurrence> uecs = this.dbUniqueElementOccurrenceTableMgr
                    .getAllUniqueElementOccurancesOfProject(
                            originalProjectUID, context
                    );
            // An empty occurrence list inserts nothing; a failing insert stops the loop, with
            // earlier copies already written.
            for (final EOUniqueElementOccurrence uec : uecs) {
                uec.setProjectUID(newProjectUID);
                this.dbUniqueElementOccurrenceTableMgr
                        .addUniqueElementOccurrence(uec, context);
            }
        } catch (final EXDatabaseException e) {
            throw new EXServerException("frame.database", "sql_error", e
                    .getLocalizedMessage(), e);
        }
    }
    
}
