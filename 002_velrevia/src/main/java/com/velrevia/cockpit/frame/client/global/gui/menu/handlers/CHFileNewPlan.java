package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.wizards.CreatePlanWizard;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlanAddID;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.java.ObjectWrapper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

/**
 * Creates a plan in the selected section, or in the project's root section. The wizard, the
 * addition permission and the creation of the plan file follow in that order.
 */
public class CHFileNewPlan extends AbstractHandler {

	private static final ILogger logger = Logger.getLogger(CHFileNewPlan.class);

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {

		IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
		final IWorkbenchPage activePage = activeWorkbenchWindow.getActivePage();

		Shell shell = HandlerUtil.getActiveShell(event);

		ISelection selection = HandlerUtil.getCurrentSelection(event);
		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Object o = structuredSelection.getFirstElement();
			if (o != null) {
				ProjectAgent projectAgent = null;
				ISection section = null;
				if (o instanceof ProjectAgent) {
					projectAgent = (ProjectAgent) o;
					section = projectAgent.getSectionManager().getRootSection();
				} else if (o instanceof ISection) {
					section = (ISection) o;
					projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(section.getProjectUID());
				}

				if (projectAgent != null && section != null) {

					// Used inside the transaction runnable.
					final ProjectAgent projectAgent_final = projectAgent;

					// The wrapper lets the runnable record a problem. It starts with the result of
					// the permission check; any non-null value at the end is shown in the dialog
					// below.
					@SuppressWarnings("unchecked")
					final ObjectWrapper<IModificationProblem> modProblem = new ObjectWrapper<IModificationProblem>(projectAgent.getFrameSectionManager().checkPlanAdditionPermission(
							section, true));
					if (modProblem.getWrappedObject() == null) {
						final CreatePlanWizard createPlanWizard = new CreatePlanWizard(projectAgent, section);
						VelreviaWizardDialog dialog = new VelreviaWizardDialog(shell, createPlanWizard);
						// If the wizard is cancelled, no plan is created and no problem dialog
						// appears.
						int answer = dialog.open();
						if (answer == Window.OK) {
							final IPlanFileFactory planFileFactory = createPlanWizard.getFactory();

							// Addition needs a granted permission for the name, type, section,
							// category and attributes entered in the wizard. A denial is stored
							// and shown below.
							final IPlanAddID addID = projectAgent.getFrameSectionManager().requestPlanAdditionPermission(createPlanWizard.getPlanName(),
									createPlanWizard.getPlanType(), section, createPlanWizard.getCategoryID(), createPlanWizard.getAttributes());
							if (addID.permissionGranted()) {
								// Adding the plan and creating its file run inside one model
								// transaction.
								projectAgent.getModelTransactionManager().executeTransaction(new Runnable() {
									@Override
									public void run() {
										try {
											IPlan newPlan = projectAgent_final.getFrameSectionManager().addPlan(addID);
											try {
												projectAgent_final.getPlanAgentManager().createNewPlanFile(newPlan, planFileFactory);
											} catch (EXModificationProblem e) {
												// Only the first modification problem is kept for
												// the dialog.
												modProblem.setWrappedObject(e.getModificationProblems().iterator().next());
												// The new plan is removed again through a delete
												// permission. If that permission yields problems,
												// they are only logged and the plan remains.
												ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
														projectAgent_final);
												projectAgent_final.getFrameSectionManager().requestDataDeletePermission(newPlan, transactionController);
												Collection<IModificationProblem> problems = transactionController.execute();
												if (problems.isEmpty()) {
													projectAgent_final.getFrameSectionManager().deletePlan(transactionController);
												} else {
													logger.error("problems during roll back: " + problems, e);
												}
												return;
											}
											projectAgent_final.getPlanEditorManager().openSinglePlanEditorInEditmode(activePage, newPlan, true);
										} catch (EXNoPermission e) {
											logger.error("could not execute", e);
										} catch (IPlanFileFactory.EXCreatePlanException e) {
											logger.error("could not execute", e);
										}
									}
								});
							} else {
								modProblem.setWrappedObject(addID.getModificationProblem());
							}
						}
						// Wizard resources are released whether the dialog was confirmed or
						// cancelled.
						createPlanWizard.disposeResources();
					}

					// Shows the problem from the permission check, from a denied request, or one
					// recorded in the transaction.
					if (modProblem.getWrappedObject() != null) {
						Collection<IModificationProblem> mpProblems = new ArrayList<IModificationProblem>();
						mpProblems.add(modProblem.getWrappedObject());
						String title = Messages.getString("ProjectView.CannotCreatePlan.Title");
						String message = NLS.bind(Messages.getString("ProjectView.CannotCreatePlan.Message"), section.getSectionName()); //$NON-NLS-1$
						ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mpProblems, title, message, shell);
						mpDialog.open();
					}
				}
			}

		}
		return null;
	}
}
