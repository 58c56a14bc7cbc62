/*
 * Deletes the selected frame data items of one project after a confirmation question. Each element
 * must be an IFrameDataRW of the selection's project, and a data manager must exist for its type.
 * One LocksAndPermissionsTransactionController requests delete permission for all items and is
 * executed to find problems. Only if it finds none is each item deleted under a fresh controller
 * of its own.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHEditDeleteFrameData extends AbstractHandler {

	private final static ILogger logger = Logger.getLogger(CHEditDeleteFrameData.class);

	public CHEditDeleteFrameData() {
	}

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// Without an active shell no dialog can be parented, so nothing happens.
		final Shell shell = HandlerUtil.getActiveShell(event);
		if( shell != null ) {
			
			IStructuredSelection selection = CommandHandlerHelper.getRelevantSelection(event);

			if(selection != null && !selection.isEmpty()){
				// The project UID is derived from the selection as a whole; if none is found, the
				// command ends.
				final String projectUID = ProjectSelectionAnalyser.extractProjectUID( selection );
				if(projectUID != null){
					final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
					if(projectAgent != null){
						boolean containsAtLeastOneValidItem = false;
						boolean containsValidItemsOnly = true;
						// Every element is checked, so one invalid element blocks the whole
						// deletion. Example: two items of this project plus one of another project
						// leaves containsValidItemsOnly false, and no question is asked.
						for (final Object o : selection.toList()) {
							boolean itemIsValid = false;
							if(o instanceof IFrameDataRW){
								final IFrameDataRW data = (IFrameDataRW) o;
								if(projectUID.equals(data.getProjectUID())){
									// valid item
									final IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
									if(dataManager != null){
										// really valid
										itemIsValid = true;
										containsAtLeastOneValidItem = true;
									}
								}
							}
							if(!itemIsValid){
								containsValidItemsOnly = false;
							}
						}
						// The unchecked casts to IFrameDataRW below rely on this check having
						// accepted every element.
						if(containsAtLeastOneValidItem && containsValidItemsOnly){
		
								String title = Messages.getString("DeleteDataActionDelegate.delete"); //$NON-NLS-1$
												String message = Messages.getString("DeleteDataActionDelegate.do_you_want_to_delete"); //$NON-NLS-1$
												boolean execute = MessageDialog.openQuestion(shell, title, message);
												if (execute) {
									// The first controller gathers permission and lock requests
									// for all items, so problems are found before anything is
									// deleted.
									final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);
									
									// step 1: get permissions and locks
									for (final Object o : selection.toList()) {
										// valid item--get data
										final IFrameDataRW data = (IFrameDataRW) o;
										final IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
										dataManager.requestDataDeletePermission(data, transactionController);
									}
									
									// step 2: check locks and permissions
									final Collection<IModificationProblem> modProblems = transactionController.execute();
									
									// step 3: delete data
									if (modProblems.isEmpty()) {
										// we received all permissions needed
										for (final Object o : selection.toList()) {
											// valid item--get data
											final IFrameDataRW data = (IFrameDataRW) o;
											final IFrameDataManager dataManager = projectAgent.getDataManager(data.getTypeID());
											// each item is deleted with its own transaction controller, independent of the original one
											ICockpitProjectData itemFromClientCache = dataManager.getCockpitProjectData(data.getUID()); 
											if(itemFromClientCache != null){
												try{
													// A fresh controller per item means each deleteData
													// call covers only this item's request.
													ILocksAndPermissionsTransactionController transactionController2 = new LocksAndPermissionsTransactionController(projectAgent);
													dataManager.requestDataDeletePermission(data, transactionController2);
													final Collection<IModificationProblem> modProblems2 = transactionController2.execute();
													if (modProblems2.isEmpty()) {
														dataManager.deleteData(transactionController2);
													} else {
														// With assertions enabled this branch stops at once.
														// Otherwise all causes and consequences are joined
														// into one warning, and the next item is processed.
														assert false;
														String errorText = "Could not delete frame data item - mod problems though permissions and locks have been checked before:";
														for (IModificationProblem problem : modProblems2) {
															errorText = errorText + "\nCause: " + problem.getHumanReadableDescriptionOfCause() + " / Consequence: " + problem.getHumanReadableDescriptionOfConsequence(); 
														}
														logger.warn(errorText);
													}
												} catch (final EXNoPermission e) {
													// permission was lost between the check and the deletion
													logger.error("could not execute", e);
												}
											}
										}
										// Runs after all the per-item deletions; the first
										// controller served only the joint check, so its requests
										// are rolled back instead of executed.
										transactionController.rollback();			
									} else {
										// If the joint check found problems, nothing is deleted
										// and all problems are shown together.
										final String errorMessage = Messages.getString("DeleteDataActionDelegate.problems_while_deleting"); //$NON-NLS-1$
										ModificationProblemsDialog probDialog = new ModificationProblemsDialog(modProblems, Messages.getString("DeleteDataActionDelegate.could_not_delete"), errorMessage, shell); //$NON-NLS-1$
										probDialog.open();
									}
								}
						}
					}
				}
			}
		}
		// Returns null on every path; feedback is given only through dialogs and the log.
		return null;
	}
}
