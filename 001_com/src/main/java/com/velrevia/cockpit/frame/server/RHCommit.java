/*
 * Handles the "frame.Commit" request by applying a client's whole set of project changes inside
 * one database transaction. construct stores the delegate handlers and registers the request with
 * the broker, so it must run before any commit arrives. Each commit first checks the client's
 * locks against the server's locks, then opens the transaction. It applies project, attribute
 * type, category, section, plan, unique element, module, relationship, frame data, link,
 * stakeholder and file changes in a fixed order, with most deletions after the creations and
 * modifications. After the transaction commits it posts two project-specific notifications and
 * returns an EOCommit holding the server-side results.
 */
package com.velrevia.cockpit.frame.server;

import com.velrevia.cockpit.frame.server.platform.RHPlatform;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOCommitVersionUpdate;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.EOSectionAndPlanModifications;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;
import com.velrevia.cockpit.frame.shared.message.FrameMessageIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttributeTypeID;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOWorkspaceInformation;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class RHCommit extends RHAbstractRequestHandler {

   /**
    * Shared logger for commit failures, rollback failures and module request errors.
    */
   private final static ILogger logger = Logger.getLogger(RHCommit.class);

   /**
    * Delegate handlers, all assigned only in construct; each commit step hands its part of the
    * EOCommit to one of them, so a commit before construct would hit a null field.
    */
   private RHProjectAndSectionRequestHandler projectAndSectionRequestHandler;
   private RHPlanRequestHandler planRequestHandler;
   private RHUniqueElementRequestHandler uniqueElementRequestHandler;
   private RHUniqueElementRelationshipRequestHandler uniqueElementRelationshipRequestHandler;
   private RHLinkRequestHandler linkRequestHandler;
   private RHStakeholderRequestHandler stakeholderRequestHandler;
   private RHUserDefinedAttributeTypes userDefinedAttributeTypesRequestHandler;
   private RHObjectTypeCategories objectTypeCategoriesRequestHandler;
   private RHFiles filesRequestHandler;
   private RHLockRequestHandler lockRequestHandler;
   private RHFrameData frameDataRequestHandler;
   private RHPlatform platformRequestHandler;

   /**
    * Builds the one binding this handler offers: requests named "frame.Commit" are routed through
    * the anonymous handler to the private commit wrapper below.
    */
   private List<ConcreteRequestHandlerImpl> getSupportedConcreteRequests() {

      return Arrays
            .asList(new ConcreteRequestHandlerImpl[] { new ConcreteRequestHandlerImpl("frame.Commit", "frame.Commit") {

               @Override
               public EncodableObjectBase handleBareRequest(final EncodableObjectBase requestParameter, final IRequestContext requestContext)
                     throws EXServerException {
                  // RHCommit.this reaches the enclosing handler from inside the anonymous
                  // subclass, whose own members would otherwise shadow it.
                  return RHCommit.this.commit(requestParameter, requestContext);
               }

            } });
   }

   /**
    * Wrapper that turns any EXServerException from the real commit into a normal response, so the
    * broker always gets an EOCommit back. On failure it rolls the transaction back and returns an
    * EOCommit that carries the converted exception.
    */
   private EOCommit commit(EncodableObjectBase parameter, IRequestContext context) {
      // The cast assumes the broker only routes EOCommit parameters here; any other type throws
      // ClassCastException, which is not caught by this method.
      EOCommit projectModifications = (EOCommit) parameter;

      // The project UID and the client's commit and workspace information are read before the try,
      // so the error response can echo them even when the inner commit fails early.
      String projectUID = projectModifications.getProjectUID();

      EOCommitCountAndCommitInformation commitCountAndCommitInformation = projectModifications.getCommitInformation();
      EOWorkspaceInformation workspaceInformation = projectModifications.getWorkspaceInformation();

      try {

         // The static type EOCommit selects the overload that does the work, so this call is not
         // recursive.
         return commit(projectModifications, context);
      } catch (EXServerException e) {

         // The error response reuses the client's original commit information, because the
         // server-side commit information may never have been created.
         EOCommit error = new EOCommit(commitCountAndCommitInformation, workspaceInformation, projectUID, null);

         logger.error("commit() - Error while committing changes: ", e);
         error.setException(e.convertToEOException());
         // Rollback runs after the failure is logged; it also runs when the transaction was never
         // begun, since begin failures surface as the same exception.
         try {
            context.getTransactionController().rollback();
         } catch (EXDatabaseException ex) {
            // A failed rollback is only logged, and the error response is still returned to the
            // client.
            logger.error("ExDatabaseException while tryoing to rollback", ex);
         }
         return error;
      }
   }

   /**
    * Performs the numbered steps in order inside one transaction. Creations and modifications of
    * sections, plans, unique elements and module data come before the deletions of module data,
    * unique elements, plans and sections, so no delete removes a row that is still referenced. Any
    * EXServerException escapes to the wrapper, which rolls back.
    */
   private EOCommit commit(EOCommit projectModifications, IRequestContext context) throws EXServerException {
      {
         // Check locks on server. Throws exception if at least one is missing

         String projectUID = projectModifications.getProjectUID();
         // The lock check runs before the transaction begins, so a missing lock fails without
         // touching the database. An empty client lock collection always passes, and extra server
         // locks are ignored.
         Collection<EOLock> locksOnClient = projectModifications.getClientLocks();
         Collection<String> locksOnServer = lockRequestHandler.getUIDsOfAllLocks(projectUID, context);
         for (EOLock clientLock : locksOnClient) {
            // Only membership by UID is tested. For example, client locks {a, b} against server
            // locks {a, c} fail on b.
            if (!locksOnServer.contains(clientLock.getUID())) {
               throw new EXServerException("frame.locks", "NotFound", Messages.getString("RHPlanRequestHandler.commit_invalid_locks"));
            }
         }
      }
      // Declared again because the projectUID above is scoped to the lock-check block.
      String projectUID = projectModifications.getProjectUID();

      // Project, attribute type, category and module parts may be null and are checked before use.
      // Section and plan changes, unique element changes and frame data are dereferenced without a
      // check, so the request must always supply them.
      EOProject modifiedProject = projectModifications.getModifiedProject();

      EOUserDefinedAttributeTypesModification userDefinedAttributeTypesMod = projectModifications.getUserDefinedAttributeTypesModification();

      EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryCreateAndUpdateModifications = projectModifications.getObjectTypeCategoryCreateAndUpdateModifications();
      EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryDeleteModifications = projectModifications.getObjectTypeCategoryDeleteModifications();

      EOUniqueElementModification uniqueElementModification = projectModifications.getUniqueElementModification();
      EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdOrModifiedModuleChanges = projectModifications.getCreatedOrModifiedModuleDataChanges();
      EOList<EOUniqueElementRelationshipModification> ueRelationshipModifications = projectModifications.getUniqueElementRelationshipModification();
      EOSectionAndPlanModifications sectionAndPlanModifications = projectModifications.getSectionAndPlanChanges();

      EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleChanges = projectModifications.getDeletedModuleDataChanges();
      EOList<EOLinkModificationContainer> linkModifications = projectModifications.getLinkModifications();
      EOStakeholderModification stakeholderModification = projectModifications.getStakeholderModification();
      Collection<EOFrameDataModification<EOFrameData>> frameDataModifications = projectModifications.getFrameDataModifications();

      try {
         // begin transaction
         context.getTransactionController().beginTransaction();
      } catch (EXDatabaseException e) {
         // A failure to start the transaction becomes an EXServerException, so the wrapper's usual
         // error path and rollback apply.
         throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
      }

      //1. create new commit process
      String commitComment = projectModifications.getCommitInformation().getCommitInformation().getCommitComment();
      // The server creates the commit record from the client's comment. This server-side
      // information, not the client's, is passed to every later step and put into the response, so
      // all records changed by this commit share it.
      EOCommitCountAndCommitInformation commitCountAndCommitInformation = platformRequestHandler.createCommitInformation(projectUID, commitComment, context);

      //prepare return value
      EOCommit commitedModifications = new EOCommit(commitCountAndCommitInformation, projectModifications.getWorkspaceInformation(), projectUID, null);

      //2. Commit project itself
      if (modifiedProject != null) {
         // The response carries the project returned by the handler rather than the client's copy.
         EOProject modifiedProjectCommitted = projectAndSectionRequestHandler.updateProject(projectUID, modifiedProject, commitCountAndCommitInformation, context);
         commitedModifications.setModifiedProject(modifiedProjectCommitted);
      }

      if (userDefinedAttributeTypesMod != null) {
         // Added, modified and deleted attribute types are applied in that order, and the three
         // results are packed into a new modification object for the response. Only the deletion
         // needs the project UID.
         EOList<EOUserDefinedAttributeType> added = userDefinedAttributeTypesRequestHandler.addAttributeTypes(userDefinedAttributeTypesMod.getAddedAttributeTypes(),
                                                                                                              context);
         EOList<EOUserDefinedAttributeType> modified = userDefinedAttributeTypesRequestHandler.modifyAttributeTypes(userDefinedAttributeTypesMod
                                                                                                                          .getModifiedAttributeTypes(),
                                                                                                                    context);
         EOList<EOAttributeTypeID> deleted = userDefinedAttributeTypesRequestHandler.deleteAttributeTypes(userDefinedAttributeTypesMod
                                                                                                                .getDeletedAttributeTypeIDs(),
                                                                                                          projectModifications.getProjectUID(),
                                                                                                          context);
         commitedModifications
               .setUserDefinedAttributeTypesModification(new EOUserDefinedAttributeTypesModification(added, modified, deleted));

      }
      // Category creations and updates run before category deletions, and both run before any
      // section, plan or unique element data is written.
      if (objectTypeCategoryCreateAndUpdateModifications != null) {
         objectTypeCategoriesRequestHandler.executeCommit(objectTypeCategoryCreateAndUpdateModifications, commitCountAndCommitInformation, context);
      }

      // 3.1 Commit deletions of object type categories
      if (objectTypeCategoryDeleteModifications != null) {
         objectTypeCategoriesRequestHandler.executeCommit(objectTypeCategoryDeleteModifications, commitCountAndCommitInformation, context);
      }

      // This is set even when one or both parts are null. The response holds the request's own
      // category modification objects rather than handler results.
      commitedModifications.setObjectTypeCategoryModifications(objectTypeCategoryCreateAndUpdateModifications, objectTypeCategoryDeleteModifications);

      // ---------------------------------------------------------------------------------------------------------------
      // start with data modification; deletions AFTER all modifications to avoid referencial integrity violations
      // ---------------------------------------------------------------------------------------------------------------
      // 4. Commit section and plan data except deletions
      EOSectionAndPlanModifications committedSectionAndPlanModifications = commitModificationExceptDeletions(sectionAndPlanModifications,
                                                                                                             commitCountAndCommitInformation, context);

      // 5. Commit portions of unique element data except deletions
      EOUniqueElementModification appliedUniqueElementModification = uniqueElementRequestHandler.applyUniqueElementModificationExceptDeletions(
            uniqueElementModification,
            commitCountAndCommitInformation,
            context);

      // 6. Create or modify module changes
      commitedModifications.setCreatedOrModifiedModuleDataChanges(commitModuleChanges(createdOrModifiedModuleChanges, commitCountAndCommitInformation, context));

      // 7. Handle unique element relationship changes
      commitedModifications.setUniqueElementRelationshipModifications(uniqueElementRelationshipRequestHandler.applyRelationshipModifications(
            ueRelationshipModifications,
            context));

      // 8. modify frame data
      for (EOFrameDataModification<EOFrameData> frameDataModification : frameDataModifications) {
         // The same modification object that was passed to executeCommit is added to the response,
         // one entry per frame data modification in the request's order.
         frameDataRequestHandler.executeCommit(frameDataModification, commitCountAndCommitInformation, context);
         commitedModifications.addFrameDataModification(frameDataModification);
      }

      // 9. commit link changes
      commitedModifications.setLinkModifications(linkRequestHandler.commitLinkModifications(linkModifications, context));

      // 10. Call back to modules asking them to delete data; not committed to the DB yet
      commitedModifications.setDeletedModuleDataChanges(commitModuleChanges(deletedModuleChanges, commitCountAndCommitInformation, context));

      // 11. Commit deletions of unique element data
      appliedUniqueElementModification.setDeletedUniqueElements(uniqueElementRequestHandler
            .deleteUniqueElements(uniqueElementModification.getDeletedUniqueElements(), context));
      // Module data deletions (step 10) are sent back to the modules before unique elements are
      // deleted here. The deleted elements are stored on the object returned by step 5, so one
      // object reports both the applied changes and the deletions.
      commitedModifications.setUniqueElementModification(appliedUniqueElementModification);

      // 12. commit stakeholder changes
      commitedModifications.setStakeholderModification(stakeholderRequestHandler.commitModification(stakeholderModification,
                                                                                                    commitCountAndCommitInformation,
                                                                                                    context));

      // 13. Delete plans together with their usages
      commitPlanDeletions(sectionAndPlanModifications, context);

      // 14. commit section deletions
      committedSectionAndPlanModifications.setDeletedSections(commitSectionDeletions(sectionAndPlanModifications, context));

      // Plans are deleted together with their occurrences and relationships before sections are
      // deleted. Both read the original request object, while the results go into the object built
      // in step 4.
      commitedModifications.setSectionAndPlanChanges(committedSectionAndPlanModifications);

      // 15. Add files
      final EOFileModification fileModification = projectModifications.getFileModification();

      // Files are added last among the data steps, using the commit information already held by
      // the response, which is the object created in step 1.
      final EOFileModification committedFileModification = filesRequestHandler.addCommittedFiles(projectUID,
                                                                                                 fileModification,
                                                                                                 commitedModifications.getCommitInformation(),
                                                                                                 context);
      // The committed file modification replaces whatever the request carried, so the platform
      // callback and the clients see the server's result.
      commitedModifications.setFileModification(committedFileModification);

      // 16. inform platform of the commit
      platformRequestHandler.commitApplied(commitedModifications, context);

      // 17. Do a Commit now
      try {
         // commit transaction
         context.getTransactionController().commit();
      } catch (EXDatabaseException e) {
         // A failed database commit is wrapped like a failed begin, and the wrapper then attempts
         // a rollback. No notification has been posted at this point.
         throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
      }
      // 18. Inform other clients synchronized with this project about the commit
      String notificationID_serverUpd = FrameMessageIDs.getProjectSpecificNotificationID("ac1.frame.serverupdate",
                                                                                         projectUID);
      // Clients are notified only after the database commit succeeds, so they never receive
      // changes that could still be rolled back. The full committed EOCommit is sent under the
      // project-specific server update ID.
      context.getNotificationBus().postExclusiveClientNotification(notificationID_serverUpd, commitedModifications, context);

      {

         // Client and user names come from the caller's user context and are reused for every lock
         // below.
         String clientName = context.getUserContext().getClientName();
         String userName = context.getUserContext().getUserName();

         // The request's own lock objects are changed in place. Client name "A" becomes
         // "A%asyncUpd%", and the same suffix is added to the user name.
         for (EOLock eoLock : projectModifications.getClientLocks()) {
            eoLock.setClientName(clientName + "%asyncUpd%");
            eoLock.setUserName(userName + "%asyncUpd%");

         }

         // The commit UID comes from the server-side commit information created in step 1.
         String commitUID = commitedModifications.getCommitInformation().getCommitInformation().getCommitUID();

         // The second notification is small: it carries only the project UID, the new commit UID
         // and the relabelled client locks.
         EOCommitVersionUpdate eoCommitVersionUpdate = new EOCommitVersionUpdate(projectUID, commitUID, projectModifications.getClientLocks());
         String commitVersionListenerNotificationID = FrameMessageIDs.getProjectSpecificNotificationID("cockpit.commit.version.update",
                                                                                                       projectUID);
         context.getNotificationBus().postExclusiveClientNotification(commitVersionListenerNotificationID, eoCommitVersionUpdate, context);

      }

      //19. return result
      return commitedModifications;

   }

   /**
    * Wires the handler: it stores every delegate and then registers the "frame.Commit" binding.
    * Registration comes last, so the handler already has every delegate it needs when it becomes
    * reachable through the broker.
    */
   public void construct(RequestBroker requestBroker,
                         RHProjectAndSectionRequestHandler newProjectAndSectionRequestHandler,
                         RHPlanRequestHandler newPlanRequestHandler,
                         RHUniqueElementRequestHandler newUniqueElementRequestHandler,
                         RHUniqueElementRelationshipRequestHandler newUniqueElementRelationshipRequestHandler,
                         RHLinkRequestHandler newLinkRequestHandler,
                         RHStakeholderRequestHandler newStakeholderRequestHandler,
                         RHUserDefinedAttributeTypes userDefinedAttribbuteTypesRequestHandler,
                         RHObjectTypeCategories objectTypeCategoriesRequestHandler_,
                         RHFiles newFilesRequestHandler,
                         RHLockRequestHandler newLockRequestHandler,
                         RHFrameData newFrameDataRequestHandler,
                         RHPlatform newPlatformLocksRequestHandler)
         throws EXServerException {

      this.userDefinedAttributeTypesRequestHandler = userDefinedAttribbuteTypesRequestHandler;
      this.objectTypeCategoriesRequestHandler = objectTypeCategoriesRequestHandler_;

      this.projectAndSectionRequestHandler = newProjectAndSectionRequestHandler;
      this.planRequestHandler = newPlanRequestHandler;
      this.uniqueElementRequestHandler = newUniqueElementRequestHandler;
      this.uniqueElementRelationshipRequestHandler = newUniqueElementRelationshipRequestHandler;
      this.linkRequestHandler = newLinkRequestHandler;
      this.stakeholderRequestHandler = newStakeholderRequestHandler;
      this.filesRequestHandler = newFilesRequestHandler;
      this.lockRequestHandler = newLockRequestHandler;
      this.frameDataRequestHandler = newFrameDataRequestHandler;
      this.platformRequestHandler = newPlatformLocksRequestHandler;

      // getSupportedConcreteRequests supplies the single binding that routes to commit.
      registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
   }

   /**
    * Applies section additions, then section updates, then plan creations and modifications, and
    * returns a new modification object that holds the same section objects and the same plan
    * modification object. Deleted sections are left empty here and filled in later from
    * commitSectionDeletions.
    */
   private EOSectionAndPlanModifications
         commitModificationExceptDeletions(EOSectionAndPlanModifications modifications, EOCommitCountAndCommitInformation commitInformation,
                                           IRequestContext context)
               throws EXServerException {

      EOSectionAndPlanModifications committedMods = new EOSectionAndPlanModifications();

      // AddedSections

      Collection<EOSection> sectionsToAdd = modifications.getAddedSections();
      EOList<EOSection> addedSections = new EOList<EOSection>(sectionsToAdd.size() * 2);

      for (EOSection section : sectionsToAdd) {

         // A section is put into the result only after its addSection call returns, so a failure
         // throws before the list is completed and the wrapper rolls back.
         projectAndSectionRequestHandler.addSection(section, commitInformation, context);
         addedSections.add(section);

      }
      committedMods.setAddedSections(addedSections);
      // ModifiedSections

      EOList<EOSection> modifiedSections = new EOList<EOSection>(modifications.getModifiedSections().size() * 2);

      for (EOSection section : modifications.getModifiedSections()) {

         // Updates follow additions, so a section added in this commit can already be found if it
         // is also listed as modified.
         projectAndSectionRequestHandler.updateSection(section, commitInformation, context);
         modifiedSections.add(section);

      }

      committedMods.setModifiedSections(modifiedSections);

      // Plan creations and modifications

      EOFrameDataModification<EOPlan> planModifications = modifications.getPlanModifications();

      // This call handles only creations and modifications; the deletions held in the same object
      // are left for commitPlanDeletions, after the unique element and section steps.
      planRequestHandler.executeCommit_creationsAndModifications(planModifications, commitInformation, context);
      // The response holds the request's plan modification object itself, not a copy.
      committedMods.setPlanModifications(planModifications);

      return committedMods;
   }

   /**
    * For each deleted plan, it removes remaining occurrences and then unique element relationships
    * tied to the plan. Only then does it delete all plans in one executeCommit_deletions call, so
    * no row that references a plan outlives it.
    */
   private void commitPlanDeletions(EOSectionAndPlanModifications modifications, IRequestContext context)
         throws EXServerException {
      for (EOPlan plan : modifications.getPlanModifications().getDeletedData()) {
         // Delete all usages of the plan before the plan is deleted to avoid referential integrity violations
         int nr = uniqueElementRequestHandler.deleteAllOccurrencesOfPlan(plan.getUID(), plan.getProjectUID(), context);
         // nr counts the occurrences removed for this plan. A nonzero count is logged as an error,
         // but the commit goes on with the occurrences already deleted.
         if (nr > 0) {
            // this situation should never occur
            logger.error("Still occurrences found for a plan which is going to be deleted. Removed them for now but this should actually never happen!");
         }
         uniqueElementRelationshipRequestHandler.removeUERelationshipsForPlan(plan.getProjectUID(), plan.getUID(), context);

      }
      // actual deletion of plans
      planRequestHandler.executeCommit_deletions(modifications.getPlanModifications(), context);

   }

   /**
    * Removes each requested section and returns them in request order. A database failure on any
    * section becomes an EXServerException, which stops the loop and leads the wrapper to roll
    * back.
    */
   private EOList<EOSection> commitSectionDeletions(EOSectionAndPlanModifications modifications, IRequestContext context) throws EXServerException {
      EOList<EOSection> deletedSections = new EOList<EOSection>(modifications.getDeletedSections().size() * 2);

      for (EOSection section : modifications.getDeletedSections()) {

         try {
            projectAndSectionRequestHandler.removeSection(section, context);
         } catch (EXDatabaseException e) {
            throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
         }
         // A section is listed as deleted only after removeSection returns without an exception.
         deletedSections.add(section);
      }

      return deletedSections;
   }

   /**
    * Sends each module modification package through the broker as a "frame.commit_datatype"
    * request to "modulelib.standardmoduledata", using the same request context and the server-side
    * commit information. Results are collected in request order. A null input gives an empty list,
    * and the first failure is logged and rethrown, skipping any remaining packages.
    */
   private EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> commitModuleChanges(
                                                                                                       EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> moduleChangeRequests,
                                                                                                       EOCommitCountAndCommitInformation commitInformation,
                                                                                                       IRequestContext context)
         throws EXServerException {
      EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> moduleChangeResponses = new EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>>();
      if (moduleChangeRequests != null) {
         for (EOFrameDataModification<? extends EOGenericCockpitDatabaseData> reqPackage : moduleChangeRequests) {
            // Wrapping each package in a parameter lets the server-side commit information travel
            // with it to the module.
            EOCommitParameter<?> parameter = new EOCommitParameter<>(reqPackage);
            parameter.setCommitInformation(commitInformation);
            EOClientRequest request = new EOClientRequest("modulelib.standardmoduledata",
                  "frame.commit_datatype",
                  parameter);
            try {
               EOServerResponse response = getRequestBroker().processRequest(request, context);
               // This unchecked cast assumes every module answers with a modification of the same
               // shape; any other response data would throw ClassCastException, which the catch
               // below does not handle.
               moduleChangeResponses.add((EOFrameDataModification<? extends EOGenericCockpitDatabaseData>) response
                     .getResponseData());
            } catch (EXServerException e) {
               // The exception is rethrown after logging, so the caller's transaction is rolled
               // back by the wrapper.
               logger.error("commitModuleChanges() - " + e);
               throw e;
            }

         }
         // Both branches return the same list, which is empty whenever the input was null or
         // empty.
         return moduleChangeResponses;
      } else {
         return moduleChangeResponses;
      }

   }
}
