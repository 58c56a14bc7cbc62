/*
 * Collects every kind of local project modification into one EOCommit, sends it to the server and
 * applies the server's answer to the local model inside a model transaction. It also receives
 * asynchronous server updates for the same project through a notification-bus listener, queues
 * them in arrival order and applies them one at a time on the SWT UI thread once delivery has been
 * started and is not suspended. construct() must run before anything else, because it supplies the
 * collaborators and derives the project-specific notification IDs. The two registration-request
 * methods, the delay-machinery methods and destroy() share the flags that decide whether updates
 * are applied now and whether server listeners must be removed.
 */
package com.velrevia.cockpit.frame.client.project.core;

import com.velrevia.cockpit.client.base.interfaces.frame.ICommitAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAddedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDeletedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IItemToCommit;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IModifiedItem;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IUniqueElementRelationshipManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.cockpit.frame.client.project.core.links.LinkManager;
import com.velrevia.cockpit.frame.client.project.core.locking.LockMgr;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.SectionManager;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.StakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.client.project.modules.ModuleController;
import com.velrevia.cockpit.frame.client.project.offlinemode.exceptions.EXOfflineMode;
import com.velrevia.cockpit.frame.client.project.sequences.SequencerManager;
import com.velrevia.cockpit.frame.shared.message.EOCommit;
import com.velrevia.cockpit.frame.shared.message.EOFileModification;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGenericCockpitDatabaseData;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.frame.shared.message.EOObjectTypeCategory;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EOSectionAndPlanModifications;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;
import com.velrevia.cockpit.frame.shared.message.FrameMessageIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.EOUserDefinedAttributeTypesModification;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;

import de.welreren.fmca.client.PSCServices;
import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.util.INotificationBusListener;
import de.welreren.lib.util.Notification;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.lang.reflect.InvocationTargetException;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Holds the project's managers, set once by construct(), plus the queue state for asynchronous
 * updates; the queue state is only touched on the UI thread, because the listener hands updates
 * over via Display.asyncExec.
 */
public class CommitMgr {

	private static final ILogger logger = Logger.getLogger(CommitMgr.class);

	/**
	 * Value the suspend counter starts from and returns to; startAsynchronousUpdateProcessing
	 * asserts the counter holds exactly this value.
	 */
	private static final int AsynchronousUpdatesSuspendCountInitialValue = 0;
	
	/**
	 * This and the following collaborator fields stay null until construct() is called, and every
	 * commit, check and update path dereferences them.
	 */
	private IFrameProjectAgent projectAgent;

	private ModuleController moduleController;

	private UniqueElementMgr uniqueElementMgr;

	private StakeholderManager stakeholderManager;
	
	/**
	 * Not a construct() parameter; construct() takes it from the project agent, so the agent must
	 * be able to return it at that point.
	 */
	private IUniqueElementRelationshipManager uniqueElementRelationshipMgr;

	private SectionManager sectionMgr;

	private IFrameServerProxy serverProxy;

	private LockMgr lockMgr;

	private LinkManager linkManager;

	/**
	 * Created in construct(); the same instance is subscribed on the client bus and later
	 * unsubscribed in destroy(), so it must not be replaced between the two.
	 */
	private INotificationBusListener notificationListener;
	
	
	
	/**
	 * False until startAsynchronousUpdateProcessing; while false, incoming updates are only queued
	 * and never applied.
	 */
	private boolean asynchronousUpdatesDeliveryStarted;
	/**
	 * Nesting depth of doWithSuspendedAsynchronousUpdate; any value other than zero blocks
	 * delivery, and it must never drop below zero.
	 */
	private int asynchronousUpdatesSuspendCount;
	/**
	 * FIFO of updates received but not yet applied: new updates go to the tail and delivery takes
	 * from the head, so the server's order is kept.
	 */
	private final LinkedList<EOCommit> unappliedAsynchronousUpdates;	
	// the asynchronous update currently being applied; at any time, this happens
	// for only one update
	private EOCommit asynchronousUpdateAboutToBeApplied;
	
	
	/**
	 * Set by either registration-request method; destroy() deregisters only while it is true and
	 * clears it first, so a second destroy() does nothing.
	 */
	private boolean serverSideListenersPossiblyRegistered;
	/**
	 * Carries the project UID; the same object is used for the subscribe request and for the
	 * unsubscribe call in destroy().
	 */
	private EONotification notificationForCommitVersionListenerOnServer;
	/**
	 * Project-specific notification type; the listener accepts only notifications of this type,
	 * and it is also the key for subscribing and unsubscribing.
	 */
	private String notificationTypeForAsyncUpdates;

	/**
	 * Sets only the asynchronous-update state; all collaborators arrive later through construct().
	 */
	public CommitMgr(){
		super();
		
		this.asynchronousUpdatesDeliveryStarted = false;
		this.asynchronousUpdatesSuspendCount = AsynchronousUpdatesSuspendCountInitialValue;
		this.unappliedAsynchronousUpdates = new LinkedList<EOCommit>();		
		this.asynchronousUpdateAboutToBeApplied = null; // no asynchronous update is being applied at the moment
		this.serverSideListenersPossiblyRegistered = false;
	}
	
	/**
	 * Precondition: p_projectAgent is not null and already knows its project UID, which both
	 * notification IDs are derived from.
	 */
	public void construct(IFrameProjectAgent p_projectAgent, ModuleController newModuleController, UniqueElementMgr newUniqueElementMgr, SectionManager newSectionMgr,
			IFrameServerProxy newServerProxy, LockMgr newLockMgr, LinkManager newLinkManager, StakeholderManager newStakeholderManager) {
		this.projectAgent = p_projectAgent;
		this.moduleController = newModuleController;
		this.uniqueElementMgr = newUniqueElementMgr;
		this.stakeholderManager = newStakeholderManager;
		this.sectionMgr = newSectionMgr;
		this.serverProxy = newServerProxy;
		this.lockMgr = newLockMgr;
		this.linkManager = newLinkManager;
		this.uniqueElementRelationshipMgr = this.projectAgent.getUniqueElementRelationshipManager();
		
		final String projectUID = this.projectAgent.getProjectUID();
		// Deriving the type from the project UID gives each open project its own update
		// notification type on the bus.
		notificationTypeForAsyncUpdates = FrameMessageIDs.getProjectSpecificNotificationID("ac1.frame.serverupdate", projectUID); //$NON-NLS-1$
		
		
		// A second project-specific ID, used for the commit version listener that is registered on
		// and removed from the server.
		String commitVersionListenerNotificationID = FrameMessageIDs.getProjectSpecificNotificationID("cockpit.commit.version.update", projectUID); //$NON-NLS-1$
		notificationForCommitVersionListenerOnServer = new EONotification(commitVersionListenerNotificationID, new EOString(projectUID));

		// The listener may be called on any thread. It accepts only an EOCommit under the
		// async-update type whose project UID matches this project; anything else is silently
		// ignored.
		this.notificationListener = new INotificationBusListener(){

			@Override
			public void receiveNotification(final Notification notification) {
				Object parameter = notification.getParameter();

				if (notification.getType().equals(notificationTypeForAsyncUpdates) && (parameter instanceof EOCommit)) {
					final EOCommit commitResponse = (EOCommit)parameter;
					if (commitResponse.getProjectUID().equals(CommitMgr.this.projectAgent.getProjectUID())) {
						Display display = Display.getDefault();
						// On the UI thread the update is queued and applied directly; from any
						// other thread it is posted to the UI thread with asyncExec, so the queue
						// and the model are only changed there.
						if (display.getThread() == Thread.currentThread()) {
							CommitMgr.this.applyAsynchronousModificationsOnClient(commitResponse);

						} else {
							display.asyncExec(new PerformAsynchronousChangesOnClientRequest(commitResponse));
						}
					}
				}
			}
		};
		
		

	}

	/**
	 * Removes both server-side listeners, ignoring most communication failures, and then asks the
	 * facade to deliver pending updates for this server right away.
	 */
	public void destroy(){
		if (serverSideListenersPossiblyRegistered){
			// Cleared before the server calls, so a failure in them cannot make a later destroy()
			// try again.
			serverSideListenersPossiblyRegistered = false;
			
			// deregister commit version listener on server
			try {
				// Each catch is kept separate so the second deregistration below still runs when
				// this one fails; only EXServerException is logged, the other failures are dropped
				// without a trace.
				serverProxy.sendRequest("frame.lock", "frame.unsubscribeCVL", notificationForCommitVersionListenerOnServer); //$NON-NLS-1$ //$NON-NLS-2$
			}
			catch (ServerNotAvailableException e) { }
			catch (LoginCanceledException e) { }
			catch (EXServerException e) {
				logger.debug("Could not deregister listeners on server due to EXServerException.", e);
			}
			catch (UnknownServerException e) { }
			catch (EXOfflineMode e) { }

			
			// deregister asynchronous update listener on server
			try {
				// Unlike the request above, this call is not guarded against EXOfflineMode, so
				// that exception would leave destroy() before the delivery below.
				serverProxy.unsubscribeListenerOnServer(notificationListener, notificationTypeForAsyncUpdates);
			}
			catch (ServerNotAvailableException e) { }
			catch (LoginCanceledException e) { }
			catch (EXServerException e) {
				logger.debug("Could not deregister listeners on server due to EXServerException.", e);
			}
			catch (UnknownServerException e) { }
			
			
			// Runs after both listeners are removed; this flushes the updates the facade still
			// holds for the project's server.
			PSCClientServiceFacade.getFacade().deliverAsynchronousUpdatesNow(projectAgent.getServerID()); // deliver pending asynchronous updates now
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder()
						.append("destroy() - Deregistered for server updates of project ")
						.append(projectAgent.getProjectUID())
						.toString());
			}
		}
	}
	
	/**
	 * Saves all editors, then runs the whole commit in a progress dialog. Returns true only when
	 * the commit reached the server and came back without a server exception; an unsaved editor
	 * produces an information dialog and false.
	 */
	public boolean commitProject(final String modificationComment, final boolean serverProxyIsPrepared, final boolean useDefaultDestination, final Shell shell)
	throws ServerNotAvailableException, EXServerException,
	LoginCanceledException, UnknownServerException,
	ExPrematureEndOfTransfer {
		// This is a one-element array because the anonymous classes below can capture only
		// effectively final locals. It stays false when editors were not saved, when the commit
		// was cancelled or refused by the server, or when an exception was thrown.
		final boolean[] success = new boolean[1]; // in order to write to this field from inside an anonymous inner class, we write it as a field of an array object
		// A commit is refused unless every editor could be saved, so the collected local
		// modifications match what the user sees.
		boolean successFullySaved = this.projectAgent.saveAllEditors(shell,
				Messages.getString("CommitMgr.In_order_to_upload_changes_all_plans_need_to_be_saved._6"), //$NON-NLS-1$
				true, true, false);

		if(successFullySaved){
			// The commit runs through the property-changes manager's deferred-propagation wrapper;
			// the checked exceptions thrown by performCommit propagate out of commitProject.
			this.projectAgent.getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation( new ICommitAgent() {
				public void performCommit() throws ServerNotAvailableException,
				EXServerException, LoginCanceledException,
				UnknownServerException, ExPrematureEndOfTransfer {
					IRunnableWithProgress runnable = new IRunnableWithProgress() {
						public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
							try {
								// IRunnableWithProgress.run may only throw
								// InvocationTargetException or InterruptedException, so every
								// exception is wrapped here and unwrapped below.
								success[0] = commitDataSectionsAndPlans(modificationComment, serverProxyIsPrepared, useDefaultDestination, shell, monitor);
							} catch (Exception e) {
								throw new InvocationTargetException(e);
							}
						}				
					};

					ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(shell);
					// With setOpenOnRun(true) the dialog opens as soon as run() starts.
					progressDialog.setOpenOnRun(true);
					
					try {
						// fork=false runs the runnable on the calling UI thread, which lets it
						// open the comment dialog and change the model directly; cancelable=false
						// hides the cancel button.
						progressDialog.run(false, false, runnable);
					} catch (InvocationTargetException e) { 
						// The five checked types declared by this method are rethrown unchanged;
						// any other cause, such as a RuntimeException, is only logged and the
						// method returns false.
						Throwable th = e.getTargetException();
						if (th instanceof ServerNotAvailableException) {
							throw (ServerNotAvailableException) th;
						}			
						else if(th instanceof EXServerException) {
							throw (EXServerException) th;
						}
						else if(th instanceof LoginCanceledException ) {
							throw (LoginCanceledException) th;
						}
						else if(th instanceof UnknownServerException ) {
							throw (UnknownServerException) th;
						}
						else if(th instanceof ExPrematureEndOfTransfer ) {
							throw (ExPrematureEndOfTransfer) th;
						}
						else {
							logger.warn("Unknown exception thrown. [CommitMgr - commitProject]", th);
						}
					} catch (InterruptedException e) {
						logger.error("Commit failed.", e);
					}	
					
					// Reached only when nothing was rethrown above; a rethrown exception skips
					// this call.
					progressDialog.getProgressMonitor().done();
				}});
		}else{
			// The dialog title and text use the server's version-dependent commit label so the
			// wording fits the connected server.
			String serverID = projectAgent.getServerID();
			IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
			final String commitLabel = projectMgrServerProxy.getVersionDependendDescription("commitlabel"); //$NON-NLS-1$
			MessageDialog msgDialog = new MessageDialog(shell, commitLabel , Icons.getVelreViaLogo(),
					NLS.bind(Messages.getString("CommitMgr.CommitAborted.NotAllEditorsSaved"), commitLabel),  //$NON-NLS-1$
					MessageDialog.INFORMATION, new String[] { IDialogConstants.OK_LABEL }, 0);
			msgDialog.open();
		}
		// Still false when editors were unsaved, the commit was declined or refused, or an
		// exception was only logged.
		return success[0];
	}
	
	/**
	 * Returns false when preparation fails, the comment dialog is cancelled or the server refuses
	 * the commit. A non-null forced comment skips the dialog.
	 */
	private boolean commitDataSectionsAndPlans(String forcedModificationComment, boolean serverProxyIsPrepared, boolean useDefaultDestination, Shell shell, IProgressMonitor monitor) throws ExPrematureEndOfTransfer, ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException{
		// Initial value is overwritten on every path below.
		boolean success = true;
		// The project is refreshed from the server before any modifications are collected.
		serverProxy.refreshProject();
		
		// prepareCommit is called only when the caller has not already prepared the proxy; if it
		// returns false, nothing is collected and the method returns false.
		if (serverProxyIsPrepared || serverProxy.prepareCommit(useDefaultDestination, shell)) {
			
			String modificationComment;
			// Comment choice: a forced comment is used as is; otherwise a versioning server asks
			// the user through a dialog, and a non-versioning server gets an empty string. A
			// cancelled dialog yields null, which ends the commit with false.
			if (forcedModificationComment == null){
				if (serverProxy.supportsVersioning()) {
	
					ModificationCommentDialog dialog = new ModificationCommentDialog(shell);
	
					int answer = dialog.open();
	
					if (answer == Dialog.OK)
						modificationComment = dialog.getComment(); 
					else
						modificationComment = null; // commit canceled
				}
				else {
					modificationComment = ""; //$NON-NLS-1$
				}
			}else{
				modificationComment = forcedModificationComment;
			}
			// Progress is counted in 100 units and reported at 0, 50, 60, 70 and 100 as the stages
			// finish.
			if (modificationComment != null) {
				String serverID = projectAgent.getServerID();
				IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
				final String commitLabel = projectMgrServerProxy.getVersionDependendDescription("commitlabel"); //$NON-NLS-1$
	
				IProgressDisplay pDisplay = new JFaceProgressMonitorToProgressDisplayAdapter(monitor);
				pDisplay.beginQuantifiedTask(commitLabel, 100, false);
				pDisplay.reportQuantifiedProgress(0, Messages.getString("CommitMgr.Commit.FileUpload")); //$NON-NLS-1$
				
	
				// File modifications are gathered first and alone account for the first half of
				// the progress bar.
				EOFileModification fileModification = this.projectAgent.getFilesManager().getLocalModificationsForCommit();
	
				pDisplay.reportQuantifiedProgress(50, Messages.getString("CommitMgr.Commit.CollectModifications")); //$NON-NLS-1$
	
				EOProject modifiedProject = this.projectAgent.getProjectMetaDataManager().getLocalModification();
				EOUserDefinedAttributeTypesModification userDefinedAttributeTypesModification = this.projectAgent.getFrameUserDefinedAttributeTypesManager().getUserDefinedAttributeTypesModification();
	
				// Object type categories are collected twice: once for creations and updates, once
				// for deletions, and both parts are handed to the EOCommit together below.
				EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryCreateAndUpdateModifications = this.projectAgent.getObjectTypeCategoriesManager().getCreationAndModificationChangesForCommit();
				EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryDeleteModifications = this.projectAgent.getObjectTypeCategoriesManager().getDeletionChangesForCommit();
	
				EOUniqueElementModification uniqueElementsModification = this.uniqueElementMgr.getModification();
				EOStakeholderModification stakeholders = this.stakeholderManager.getModification(false);
	
	
	
				// Module data is likewise split into created-or-modified and deleted changes,
				// which are sent as two separate lists.
				EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdAndModifiedModuleDataChanges = this.moduleController.getCreatedOrModifiedDataChanges();
				EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleDataChanges = this.moduleController.getDeletedDataChanges();
	
	
				EOList<EOLinkModificationContainer> modifiedLinks = this.linkManager.getCommitChangesForProject();
	
	
				EOSectionAndPlanModifications sectionAndPlanModifications = this.sectionMgr.getModificationsToCommit();
				// For each existing or modified plan, the changed relationships are looked up by
				// plan UID; plans returning null are skipped. For example, three plans of which
				// only one has changed relationships produce a list with one entry.
				EOList<EOUniqueElementRelationshipModification> uniqueElementRelationshipModifications = new EOList<EOUniqueElementRelationshipModification>();
				for (EOPlan eoPlan : sectionAndPlanModifications.getAllExistingAndModifiedPlans()){
					EOList<EOUniqueElementRelationship> relationships = uniqueElementRelationshipMgr.getModifiedUniqueElementRelationshipsForPlan( eoPlan.getUID());
					if (relationships!=null){
						EOUniqueElementRelationshipModification urMod = new EOUniqueElementRelationshipModification();
						urMod.setPlan(eoPlan);
						urMod.setRelationships(relationships);
						uniqueElementRelationshipModifications.add(urMod);
					}
				}
	
				pDisplay.reportQuantifiedProgress(60, Messages.getString("CommitMgr.Commit.CreateCommitDataForServer")); //$NON-NLS-1$
	
				// Each commit gets a fresh unique ID, the current time, the workspace's last user
				// information and the chosen comment.
				EOCommitInformation commitInformation = new EOCommitInformation(UUIDGenerator.getUniqueID(), new Date(System.currentTimeMillis()), this.projectAgent.getCockpitController().getWorkspaceInformation().getLastUserInformation(), modificationComment);
				// The commit is wrapped with a count of 1 and the current workspace information
				// for this project; the last constructor argument is passed as null.
				EOCommit projectModifications = new EOCommit(new EOCommitCountAndCommitInformation(1, commitInformation), this.projectAgent.getCockpitController().getWorkspaceInformation(), this.projectAgent.getProjectUID(), null);
	
	
				// Project metadata is attached only when it changed; every other part below is set
				// unconditionally, even if a manager returned null.
				if (modifiedProject != null) {
					projectModifications.setModifiedProject(modifiedProject);
				}
	
				// FRAME OBJECT CHANGES
				@SuppressWarnings("unchecked") Iterator<? extends IFrameDataManager> i = this.projectAgent.getDataManagers().listIterator();
				while (i.hasNext()) {
					IFrameDataManager dataManager = i.next();
					if (dataManager instanceof DataManager) {
						ILocalModificationContainer[] modItems = dataManager.getLocalModifications(false);
						EOList<EOFrameDataModification<EOFrameData>> commitData = this.getCommitData(modItems);
	
						projectModifications.addFrameDataModifications(commitData);
					}
				}
	
	
				// All collected parts are attached only after the frame data loop, so the commit
				// is complete before it is sent.
				projectModifications.setFileModification(fileModification);
				projectModifications.setUserDefinedAttributeTypesModification(userDefinedAttributeTypesModification);
				projectModifications.setObjectTypeCategoryModifications(objectTypeCategoryCreateAndUpdateModifications, objectTypeCategoryDeleteModifications);
				projectModifications.setUniqueElementModification(uniqueElementsModification);
				projectModifications.setCreatedOrModifiedModuleDataChanges(createdAndModifiedModuleDataChanges);
				projectModifications.setDeletedModuleDataChanges(deletedModuleDataChanges);
				projectModifications.setSectionAndPlanChanges(sectionAndPlanModifications);
				projectModifications.setUniqueElementRelationshipModifications(uniqueElementRelationshipModifications);
				projectModifications.setLinkModifications(modifiedLinks);
				projectModifications.setStakeholderModification(stakeholders);
	
	
				pDisplay.reportQuantifiedProgress(70, NLS.bind(Messages.getString("CommitMgr.Commit.FinishCommitProcess"), commitLabel)); //$NON-NLS-1$
	
				// The server's response is applied to the local model inside this call. Server
				// errors are logged there and passed on to this method.
				success = this.finishCommitProcess(projectModifications, shell);
	
				// Reached only if finishCommitProcess returns; when it throws, the final progress
				// report and endTask are skipped and the exception reaches commitProject.
				pDisplay.reportQuantifiedProgress(100, NLS.bind(Messages.getString("CommitMgr.Commit.Finished"), commitLabel)); //$NON-NLS-1$
					
				pDisplay.endTask();
			} else {
				success = false;
			}
		} else {
			success = false;
		}
		return success;
	}

	/**
	 * Turns each container into one EOFrameDataModification with the container's type ID and
	 * encoded added, modified and deleted lists; an empty input array gives an empty list.
	 */
	private EOList<EOFrameDataModification<EOFrameData>> getCommitData(ILocalModificationContainer[] modItems) {
		EOList<EOFrameDataModification<EOFrameData>> commitData = new EOList<EOFrameDataModification<EOFrameData>>();


		for (ILocalModificationContainer item : modItems) {
			IAddedItem[] addedItems = item.getAddedItems();
			IModifiedItem[] modifiedItems = item.getModifiedItems();
			IDeletedItem[] deletedItems = item.getDeletedItems();

			EOList<EOFrameData> eoAdded = getEOs(addedItems);
			EOList<EOFrameData> eoModified = getEOs(modifiedItems);
			EOList<EOFrameData> eoDeleted = getEOs(deletedItems);

			EOFrameDataModification<EOFrameData> mod = new EOFrameDataModification<EOFrameData>(item.getTypeIDOfContainedData(), eoAdded, eoModified, eoDeleted); 

			commitData.add(mod);
		}

		return commitData;
	}

	private EOList<EOFrameData> getEOs(IItemToCommit[] itemsToCommit) {
		EOList<EOFrameData> eos = new EOList<EOFrameData>();
		for (IItemToCommit item : itemsToCommit) {
			// Every item's data must implement IFrameDataRW; any other type raises
			// ClassCastException here and ends the commit.
			IFrameDataRW frameData = (IFrameDataRW)item.getData();
			// A new encodable object is produced for each item, and the list keeps the items'
			// order.
			eos.add(frameData.createEncodableObject());
		}		
		return eos;
	}

	/**
	 * Checks whether a plan(/file) can be committed to the server, i.e. whether the following conditions apply:
	 * I.   The ServerProxy for the file is able to handle a commit operation.
	 * II.  The plan(/file) is marked as modified in the sectionMgr.
	 * @param plan the plan to check
	 * @return true if the plan can be committed, false otherwise
	 */
	
	public boolean isCommitable(IPlan plan){
		// Checked only when assertions are enabled; without them a null plan fails further down.
		assert plan!= null : "plan can't be null!";
		// The proxy check comes first, so the section manager is not asked when the server proxy
		// cannot commit at all.
		if (projectAgent.getFrameServerProxy().isCommitable() && this.sectionMgr.isModified(plan)){
			// The 21 passed here is a logging level argument of this logger, used together with
			// the message built from the plan name.
			CommitMgr.logger.debug(21,new StringBuilder()
					.append(Messages.getString("CommitMgr._nPlan___17")) //$NON-NLS-1$
					.append(plan.getPlanName())
					.append(Messages.getString("CommitMgr._is_commitable._nThe_plan_object_is_marked_as_modified_in_the_section_modificatin_mgr._18")) //$NON-NLS-1$
					.toString()
			);
			return true;
		}
		return false;
	}

	/**
	 * Checks if it is necessary to start a commit operation. The commit is not necessary if none of the local data elements is modified.
	 * @return true if something to upload to the server is available, false otherwise
	 */
	public boolean areModificationsPresent() {
		
		// Asks every data manager, not only DataManager instances, and returns true at the first
		// one reporting local modifications; no managers means false.
		@SuppressWarnings("unchecked") Iterator<? extends IFrameDataManager> i = this.projectAgent.getDataManagers().iterator();
		while (i.hasNext()) {
			IFrameDataManager mgr = i.next();
			if (mgr.hasLocalModifications())
				return true;
		}

		return false;
	}

	/**
	 * Recursive: true if the section itself is modified, or any child plan is committable, or any
	 * child section is committable at any depth. For example, an unmodified section A with child
	 * section B holding one modified plan gives true through the call for B.
	 */
	public boolean isCommitable(ISection section) {
		assert section != null : "section can't be null!";
		// The proxy check is repeated at every recursion level and in each plan check, so a
		// non-committable proxy returns false at once.
		if (projectAgent.getFrameServerProxy().isCommitable()){
			if (this.sectionMgr.isModified(section)){
				return true;
			} else {
				for (IPlan plan : this.sectionMgr.getChildPlans(section)) {
					if (this.isCommitable(plan)){
						return true;
					}
				}
				for (ISection childSection : this.sectionMgr
						.getChildSections(section)) {
					if (this.isCommitable(childSection)) {
						return true;
					}
				}
			}
		}
		return false;
	}


	/**
	 * This method finishes the commit process on ClientSide.
	 * It synchronizes the modified/deleted/added items.
	 * 
	 * This method is executed from finishCommitProcess() inside a model transaction.
	 * 
	 * @param commitedModifications the commit response of the server
	 */
	
	protected void applySynchronousModificationsOnClient(EOCommit commitedModifications) {
		// Precondition: the server response is not null; the assert enforces it only when
		// assertions are enabled.
		assert commitedModifications != null : "commit can't be null";
		
		EOException serverException = commitedModifications.getException();
		
		// With a server exception the exception is shown and the local model is left unchanged,
		// including the locks, which are released only on the success path.
		if (serverException != null){
			// if a server exception was transmitted with the commit response, we must show the exception
			// to the user and can not update our local model
			
			EXServerException exServerException = new EXServerException(serverException);
			
			if (logger.isDebugEnabled()) {
				logger.debug(new StringBuilder()
					.append("applySynchronousModificationsOnClient() - An Exception occured during the commit process: exception = ")
					.append(exServerException.getLocalizedMessage())
					.toString(),
					exServerException);
			}
			
			PSCServices.getServiceFacade().showException(exServerException, projectAgent.getServerID());
		}
		else {
			// extract modifications that were committed by the server into the commit response
			EOProject modifiedProject = commitedModifications.getModifiedProject();
			EOFileModification fileModification = commitedModifications.getFileModification();
			
			EOUserDefinedAttributeTypesModification userDefinedAttributeTypesModification = commitedModifications.getUserDefinedAttributeTypesModification();
			EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryCreateAndUpdateModifications = commitedModifications.getObjectTypeCategoryCreateAndUpdateModifications();
			EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryDeleteModifications = commitedModifications.getObjectTypeCategoryDeleteModifications();
			
			EOUniqueElementModification uniqueElementModification = commitedModifications.getUniqueElementModification();
			EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdOrModifiedModuleChanges = commitedModifications.getCreatedOrModifiedModuleDataChanges();
			EOList<EOLinkModificationContainer> linkModifications =  commitedModifications.getLinkModifications();
			
			EOSectionAndPlanModifications sectionAndPlanModifications = commitedModifications.getSectionAndPlanChanges();
			EOList<EOUniqueElementRelationshipModification> uniqueElementRelationshipModifications = commitedModifications.getUniqueElementRelationshipModification();
			EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleChanges = commitedModifications.getDeletedModuleDataChanges();
			
			EOStakeholderModification stakeholderModification = commitedModifications.getStakeholderModification();

			
			// apply modifications as necessary
			if (modifiedProject != null) {
				// Metadata is applied only when the server returned it; file modifications below
				// are likewise skipped when null.
				projectAgent.getProjectMetaDataManager().applySynchronousModification(modifiedProject);
			}


			if(fileModification!=null){
				projectAgent.getFilesManager().dataCommitted(fileModification);
			}

			projectAgent.getFrameUserDefinedAttributeTypesManager().applySynchronousModifications(userDefinedAttributeTypesModification);

			// Both category parts are handed over before finishCommit, which the categories
			// manager gets only once both are in.
			projectAgent.getObjectTypeCategoriesManager().handleCommitResponse(objectTypeCategoryCreateAndUpdateModifications);
			projectAgent.getObjectTypeCategoriesManager().handleCommitResponse(objectTypeCategoryDeleteModifications);
			projectAgent.getObjectTypeCategoriesManager().finishCommit();

			// Unique element creations and updates go first; their deletions wait until module
			// data, sections, relationships and frame data have all been applied.
			uniqueElementMgr.applySynchronousUniqueElementModificationsExceptDeletions(uniqueElementModification);
			
			moduleController.distributeSynchronousResponses(createdOrModifiedModuleChanges);
			// A missing section/plan part is logged and skipped, and the rest of the response is
			// still applied.
			if (sectionAndPlanModifications == null) {
				logger.error("The section and plan modifications contained in the server response were null.");
			}
			else {
				sectionMgr.applySynchronousModifications(sectionAndPlanModifications);
			}
			uniqueElementRelationshipMgr.applySynchronousUniqueElementRelationshipChanges(uniqueElementRelationshipModifications);

			for(EOFrameDataModification<EOFrameData> frameDataModification : commitedModifications.getFrameDataModifications()){
				// Frame data is routed by its role; roles for which the agent has no data manager
				// are skipped.
				IFrameDataManager dataManager = projectAgent.getDataManager(frameDataModification.getRole());
				if(dataManager!=null){
					dataManager.applySynchronousModification(frameDataModification);
				}
			}
			
			// Module deletions are distributed only after all created or modified module data and
			// frame data, and just before finishSynchronousResponse.
			moduleController.distributeSynchronousResponses(deletedModuleChanges);

			moduleController.finishSynchronousResponse();
			
			// Null-checked here because deletions are read from the modification, while the
			// earlier call above receives it as is.
			if (uniqueElementModification != null) {
				uniqueElementMgr.applySynchronousUniqueElementDeletions(uniqueElementModification.getDeletedUniqueElements());
			}
			

			linkManager.handleResponse(linkModifications);
			stakeholderManager.applySynchronousUpdates(stakeholderModification);
			// The commit information and platform lock logs from the response go to the cockpit
			// controller.
			projectAgent.getCockpitController().applySynchronousModification(commitedModifications.getCommitInformation(), commitedModifications.getPlatformLockLogs());

			// Locks are released last, after the whole response has been applied.
			this.lockMgr.releaseAllLocks();
		}
	}

	/**
	 * Enqueues an asynchronous server update and applies the pending updates if admissible.
	 * 
	 * This method is executed in the UI thread, either directly from the notification listener
	 * or from PerformAsynchronousChangesOnClientRequest.run().
	 * 
	 * @param commitedModifications the asynchronous update sent by the server
	 */
	private void applyAsynchronousModificationsOnClient(EOCommit commitedModifications) {
		// Runs on the UI thread. The update is always queued first and then delivered through the
		// shared loop, so direct calls and posted calls keep the same order.
		assert commitedModifications != null;
		
		// updates are kept in order and applied one at a time
		unappliedAsynchronousUpdates.add(commitedModifications);
		
		// The debug entry at level 20 carries a new Exception only to record the stack at which
		// the update was deferred.
		if (!asynchronousUpdatesDeliveryStarted || asynchronousUpdatesSuspendCount != 0) {
			logger.debug(20, "Asynchronous Update message enqueued for later applying!", new Exception());
		}
				
		deliverPendingAsynchronousUpdatesIfAdmissible();
	}
	
	/**
	 * Applies one update to the model; called only from the delivery loop, which guarantees that
	 * no other update is being applied at the same time.
	 */
	private void immediatelyApplyAsynchronousModificationsOnClient(final EOCommit asynchronousUpdateModifications) {
		assert asynchronousUpdateModifications != null;
		
		// The update is applied through the property-changes manager's deferred-propagation
		// wrapper, like the synchronous commit in commitProject.
		this.projectAgent.getPropertyChangesListenerManager().runWithDeferredPropertyChangePropagation( new Runnable() {
			public void run()
			{
				logger.debug(20, "Applying Asynchronous Update message!");
				
				EOException serverException = asynchronousUpdateModifications.getException();
				
				// An update carrying a server exception is only shown; the sequencer is not
				// notified, nothing is applied and no commit version is recorded.
				if (serverException != null){
					// if a server exception was transmitted with the update, we must show the exception
					// to the user and can not update our local model

					logger.debug(new StringBuilder()
						.append("applyAsynchronousModificationsOnClient() - An Exception occured during the commit process : exception = ")
						.append(serverException).toString());
					
					PSCServices.getServiceFacade().showException(new EXServerException(serverException), projectAgent.getServerID());
				}
				else {
					
					// mark the asynchronous update as running for the sequencer
					SequencerManager sequencerManager = (SequencerManager) projectAgent.getSequencerManager();
					// The sequencer is told that an update is running for the whole span up to
					// asynchronouseUpdateEnded below.
					sequencerManager.asynchronouseUpdateStarted();

					// extract changes from the EO
					EOProject modifiedProject = asynchronousUpdateModifications.getModifiedProject();
					EOFileModification fileModification = asynchronousUpdateModifications.getFileModification();
					
					EOUserDefinedAttributeTypesModification userDefinedAttributeTypesModification = asynchronousUpdateModifications.getUserDefinedAttributeTypesModification();
					EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryCreateAndUpdateModifications = asynchronousUpdateModifications.getObjectTypeCategoryCreateAndUpdateModifications();
					EOFrameDataModification<EOObjectTypeCategory> objectTypeCategoryDeleteModifications = asynchronousUpdateModifications.getObjectTypeCategoryDeleteModifications();
					
					EOUniqueElementModification uniqueElementModification = asynchronousUpdateModifications.getUniqueElementModification();
					EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> createdOrModifiedModuleChanges = asynchronousUpdateModifications.getCreatedOrModifiedModuleDataChanges();
					EOSectionAndPlanModifications sectionAndPlanModification = asynchronousUpdateModifications.getSectionAndPlanChanges();
					EOList<EOUniqueElementRelationshipModification> uniqueElementRelationshipModifications = asynchronousUpdateModifications.getUniqueElementRelationshipModification();
					
					EOList<EOLinkModificationContainer> linkModifications = asynchronousUpdateModifications.getLinkModifications();
					
					EOList<EOFrameDataModification<? extends EOGenericCockpitDatabaseData>> deletedModuleChanges = asynchronousUpdateModifications.getDeletedModuleDataChanges();

					EOStakeholderModification stakeholderModifications = asynchronousUpdateModifications.getStakeholderModification();
					
					// apply changes to model
					
					if (modifiedProject != null) {
						projectAgent.getProjectMetaDataManager().applyAsynchronousModification(modifiedProject);
					}
					// Unlike the synchronous path, the files manager is called even when the
					// update has no file modification.
					projectAgent.getFilesManager().asynchronousUpdateReceived(fileModification);
					
					projectAgent.getFrameUserDefinedAttributeTypesManager().applyAsynchronousModifications(userDefinedAttributeTypesModification);
					projectAgent.getObjectTypeCategoriesManager().handleAsynchronousUpdate(objectTypeCategoryCreateAndUpdateModifications);
					projectAgent.getObjectTypeCategoriesManager().handleAsynchronousUpdate(objectTypeCategoryDeleteModifications);
					
					// Creations and updates of unique elements, modules, stakeholders, sections,
					// relationships and frame data come first; the deletions for links, modules,
					// unique elements and stakeholders follow afterwards.
					uniqueElementMgr.applyAsynchronousUniqueElementModifications(uniqueElementModification);
					moduleController.distributeAsynchronousResponses(createdOrModifiedModuleChanges);
					stakeholderManager.applyAsynchronousStakeholderModifications(stakeholderModifications);
					sectionMgr.applyAsynchronousModifications(sectionAndPlanModification);
					uniqueElementRelationshipMgr.applyAsynchronousUniqueElementRelationshipChanges(uniqueElementRelationshipModifications);

					for(EOFrameDataModification<EOFrameData> frameDataModification : asynchronousUpdateModifications.getFrameDataModifications()){
						IFrameDataManager dataManager = projectAgent.getDataManager(frameDataModification.getRole());
						if(dataManager!=null){
							// As in the synchronous path, frame data for roles without a data
							// manager are skipped.
							dataManager.applyAsynchronousModifications(frameDataModification);
						}
					}

					linkManager.handleServerUpdate(linkModifications);
					moduleController.distributeAsynchronousResponses(deletedModuleChanges);
					uniqueElementMgr.applyAsynchronousUniqueElementDeletions(uniqueElementModification);
					stakeholderManager.applyAsynchronousStakeholderDeletions(stakeholderModifications);
					
					// Module and category managers are told the update is finished only after all
					// changes and deletions are in.
					moduleController.finishedAsynchronousUpdate();
										
					projectAgent.getObjectTypeCategoriesManager().finishServerUpdate();
					
					sequencerManager.asynchronouseUpdateEnded();
										
					// Listeners get a single AsynchronousUpdateFinished change once the sequencer
					// has been told the update ended.
					projectAgent.getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges(null, new PropertyChange_AsynchronousUpdateFinished(), null, true), PropertyChange_AsynchronousUpdateFinished.class);

					projectAgent.getCockpitController().applyAsynchronousModifications(asynchronousUpdateModifications.getCommitInformation(), asynchronousUpdateModifications.getWorkspaceInformation(), asynchronousUpdateModifications.getPlatformLockLogs());
					
					// The update's commit UID is added to the project's known commit versions,
					// reached through the commit information nested in the update.
					String commitUID = asynchronousUpdateModifications.getCommitInformation().getCommitInformation().getCommitUID();
					projectAgent.addCommitVersionUID(commitUID);

					
					logger.info(new StringBuilder()
						.append("Project ")
						.append(projectAgent.getProjectName())
						.append(" refreshed.")
						.toString());
				}
			}
		});
		
	}

	/**
	 * Sends the collected project modifications to the server, which commits them
	 * and sends them back to the client.
	 * 
	 * After receiving a response from the server,
	 * this method initiates the synchronizing of the client elements.
	 * 
	 * @param projectModifications the modifications to commit
	 * @param shell the parent shell
	 * @return true if the server committed the modifications, false if it answered with none or
	 *         with an exception
	 */
	private boolean finishCommitProcess(EOCommit projectModifications, Shell shell) throws ServerNotAvailableException, UnknownServerException, LoginCanceledException, EXServerException {
		// Checked only when assertions are enabled.
		assert projectModifications != null : "projectModifications can't be null!";
		try {
			// we send the commit data to the server.
			final EOCommit commitResponse = serverProxy.commitProject(projectModifications, shell);
			
			// A null response leaves the local model unchanged and results in false.
			if (commitResponse != null) {
				// apply the server's response inside a model transaction
				projectAgent.getModelTransactionManager().executeTransaction( new Runnable(){ 
					public void run() {
						applySynchronousModificationsOnClient(commitResponse);		
					}
				});
			}
			// Example: a response holding a server exception was shown to the user above and gives
			// false here; only a response without one gives true.
			return commitResponse != null && commitResponse.getException() == null;
		} catch (ServerNotAvailableException e) {
			// Each checked exception is logged with its context and rethrown unchanged to the
			// caller.
			logger.error("finishCommitProcess() - Server not available when finishing commit process", e);
			throw e;
		} catch (UnknownServerException e) {
			logger.error("finishCommitProcess() - Unknown Server when finishing commit process",e);
			throw e;
		} catch (LoginCanceledException e) {
			logger.error("finishCommitProcess() - User canceled login when finishing commit process",e);
			throw e;
		} catch (EXServerException e) {
			logger.error("finishCommitProcess() - Exception when finishing commit process",e);
			throw e;
		}
	}
	

	public void doWithSuspendedAsynchronousUpdate(Runnable todo)
	{
		asynchronousUpdatesSuspendCount++;
		try
		{
			todo.run();
		}
		finally
		{
			asynchronousUpdatesSuspendCount--;
			deliverPendingAsynchronousUpdatesIfAdmissible();
		}
	}

	/**
	 * Returns the queue machinery to its starting state and discards every update queued so far;
	 * startAsynchronousUpdateProcessing expects this state.
	 */
	public void initializeAsynchronousUpdateDelayMachinery()
	{
		asynchronousUpdatesDeliveryStarted = false;
		asynchronousUpdatesSuspendCount = AsynchronousUpdatesSuspendCountInitialValue;
		unappliedAsynchronousUpdates.clear();
		asynchronousUpdateAboutToBeApplied = null;
	}

	public void startAsynchronousUpdateProcessing()
	{
		// These asserts require a state as left by the constructor or
		// initializeAsynchronousUpdateDelayMachinery, with no open suspension.
		assert !asynchronousUpdatesDeliveryStarted;
		assert asynchronousUpdatesSuspendCount == AsynchronousUpdatesSuspendCountInitialValue;
		assert asynchronousUpdateAboutToBeApplied == null;

		// From here on queued updates are applied; the call below delivers those received before
		// start.
		asynchronousUpdatesDeliveryStarted = true;		
		deliverPendingAsynchronousUpdatesIfAdmissible();
	}
	
	private void deliverPendingAsynchronousUpdatesIfAdmissible()
	{
		assert asynchronousUpdatesSuspendCount >= 0;
		
		// Delivers head-first while delivery is started, nothing suspends it, updates are waiting
		// and none is in progress. The last condition stops a nested call made while an update is
		// being applied from starting another; the outer loop then picks up the newly queued
		// update.
		while (asynchronousUpdatesDeliveryStarted && asynchronousUpdatesSuspendCount == 0 && !unappliedAsynchronousUpdates.isEmpty() && asynchronousUpdateAboutToBeApplied == null)
		{
			asynchronousUpdateAboutToBeApplied = unappliedAsynchronousUpdates.removeFirst();
			// The field is set before the update is applied and cleared after, which is what the
			// loop condition uses to detect a delivery already in progress.
			immediatelyApplyAsynchronousModificationsOnClient(asynchronousUpdateAboutToBeApplied);
			asynchronousUpdateAboutToBeApplied = null;
		}
	}
	
	
	/**
	 * Applies an asynchronous server update on the UI thread.
	 */
	private class PerformAsynchronousChangesOnClientRequest implements Runnable {
		/**
		 * The update handed over from a non-UI thread.
		 */
		EOCommit modificationsToCommit;

		PerformAsynchronousChangesOnClientRequest(EOCommit modificationsToCommit) {
			this.modificationsToCommit = modificationsToCommit;
		}
	

		/**
		 * Executed on the UI thread by Display.asyncExec, where it queues the update like a direct
		 * call would.
		 */
		public void run() {
			applyAsynchronousModificationsOnClient(modificationsToCommit);
		}
	}

	/**
	 * Subscribes the listener on the client bus and returns the request that registers it on the
	 * server; the caller sends it. The flag is set first, so destroy() will try to deregister even
	 * if the subscription fails.
	 */
	public EOClientRequest registerNotificationListenerOnClientAndGetRegistrationRequest(){
		serverSideListenersPossiblyRegistered = true;
		return serverProxy.subscribeListenerOnClientBusAndGetRequestToRegisterOnServer(notificationListener, notificationTypeForAsyncUpdates);
	}

	public EOClientRequest getCommitVersionListenerRegistrationRequest(){
		serverSideListenersPossiblyRegistered = true;
		// Only builds the request; the caller sends it, and destroy() later unsubscribes with the
		// same notification.
		return new EOClientRequest("frame.lock", "frame.subscribeCVL", notificationForCommitVersionListenerOnServer); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
}
