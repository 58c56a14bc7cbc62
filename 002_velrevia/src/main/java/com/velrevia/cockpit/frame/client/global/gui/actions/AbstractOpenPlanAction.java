/*
 * Base for actions that open plans. It reads the plans in a selection provider's structured
 * selection and can require that they all belong to one project. It then gets the plan's project
 * agent from ProjectMgr and asks that agent's plan editor manager either to open an editor or to
 * return an editor controller. The constructors fix the provider, page, shell, mode and display
 * parameters that launchPlan and getPlanEditorControllerExtensions use later. updatePerspective
 * lets a subclass switch to its preferred perspective, asking the user through
 * confirmPerspectiveSwitch unless a stored preference already gives the answer.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public abstract class AbstractOpenPlanAction extends Action {

	private static final ILogger logger = Logger
			.getLogger(AbstractOpenPlanAction.class);

	private ISelectionProvider selectionProvider;
	private IWorkbenchPage page;
	private Shell parentShell;
	/**
	 * 1 opens an edit-mode editor and any other value a projector-mode editor, but launchPlan
	 * reads this only when planDisplayParameters is null.
	 */
	private int mode;
	
	private PlanDisplayParameters planDisplayParameters;

	public AbstractOpenPlanAction(ISelectionProvider selectionProvider,
			IWorkbenchPage page, Shell parentShell, int mode) {
		// Passes fresh default display parameters, so launchPlan takes the display-parameter
		// branch unless the field is changed later.
		setup(selectionProvider, page, parentShell, mode, new PlanDisplayParameters());
	}

	public AbstractOpenPlanAction(ISelectionProvider selectionProvider,
			IWorkbenchPage page, Shell parentShell, PlanDisplayParameters planDisplayParameters) {
		// Fixes the mode at 3, which launchPlan would treat as projector mode if the parameters
		// were null.
		setup(selectionProvider, page, parentShell, 3, planDisplayParameters);
	}

	

	private void setup(ISelectionProvider sp, IWorkbenchPage workbenchPage,
			Shell shell, int workingMode, PlanDisplayParameters planDisplayParameters) {
		// These asserts run only when assertions are enabled. Null display parameters are only
		// logged and are still stored, because launchPlan then falls back to the mode.
		assert sp != null;
		assert workbenchPage != null;
		assert shell != null;

		this.selectionProvider = sp;
		this.page = workbenchPage;
		this.parentShell = shell;
		this.mode = workingMode;
		
		if(planDisplayParameters == null){
			logger.error("planDisplayParameters is null");
		}
		this.planDisplayParameters = planDisplayParameters;
	}
	
	protected Shell getParentShell() {
		return parentShell;
	}

	public PlanDisplayParameters getPlanDisplayParameters() {
		return planDisplayParameters;
	}

	protected List<IPlan> getSelectedPlans(String projectUID) {
		return getSelectedPlans(projectUID, true);
	}

	protected List<IPlan> getSelectedPlans(boolean forceSameProjectID) {
		return getSelectedPlans(null, forceSameProjectID);
	}

	/**
	 * Always returns a new list, which is empty when the selection is not structured or the
	 * project check fails. Non-plan elements are skipped. With forceSameProjectID and a null
	 * projectUIDToCheck, any non-null project UID from the selection passes. With a UID given, it
	 * must be equal: checking "A" against a selection from project "A" returns its plans, while a
	 * selection from "B" returns an empty list.
	 */
	protected List<IPlan> getSelectedPlans(String projectUIDToCheck,
			boolean forceSameProjectID) {
		List<IPlan> selectedPlans = new ArrayList<IPlan>();
		if (this.selectionProvider.getSelection() instanceof IStructuredSelection) {
			IStructuredSelection selection = (IStructuredSelection) this.selectionProvider
					.getSelection();
			boolean areSelectionProjectUIDsValid = false;

			if (forceSameProjectID) {
				String projectIDOfSelectedObjects = ProjectSelectionAnalyser
						.extractProjectUID(selection);
				if ((projectUIDToCheck == null && projectIDOfSelectedObjects != null)
						|| (projectUIDToCheck != null && projectUIDToCheck
								.equals(projectIDOfSelectedObjects))) {
					areSelectionProjectUIDsValid = true;
				}
			} else {
				areSelectionProjectUIDsValid = true;
			}

			if (areSelectionProjectUIDsValid) {
				for (final Object selectedElement : selection.toList()) {
					if (selectedElement instanceof IPlan) {
						selectedPlans.add((IPlan) selectedElement);
					}

				}
				return selectedPlans;
			}
		}
		return selectedPlans;
	}

	/**
	 * Returns the first controller the collection's iterator yields, or null when the collection
	 * is empty. The plan's project must be known to ProjectMgr.
	 */
	protected IExternalPlanEditorControllerExtension getPlanEditorControllerExtensions(
			IPlan plan) {
		final ProjectAgent agent = ProjectMgr.getProjectMgr().getProjectAgent(
				plan.getProjectUID());
		assert agent != null;

		Collection<IExternalPlanEditorControllerExtension> ctrls = agent
				.getPlanEditorManager().getPlanEditorControllerExtensions(plan,
						this.page, this.planDisplayParameters);

		IExternalPlanEditorControllerExtension ctrl;
		if (ctrls.isEmpty()) {
			ctrl = null;
		} else {
			ctrl = ctrls.iterator()
					.next();
		}
		return ctrl;
	}

	/**
	 * ctrl must not be null, so callers should first check the result of
	 * getPlanEditorControllerExtensions.
	 */
	protected void setEmptySelection(IExternalPlanEditorControllerExtension ctrl) {
		ctrl.selectElements(Collections.EMPTY_LIST);
	}

	/**
	 * Non-null display parameters always win. Only without them does mode choose between edit mode
	 * (1) and projector mode (any other value).
	 */
	protected void launchPlan(IPlan plan) {
		final ProjectAgent agent = ProjectMgr.getProjectMgr().getProjectAgent(
				plan.getProjectUID());
		assert agent != null;

		if (this.planDisplayParameters == null) {
			if (this.mode == 1) {
				agent.getPlanEditorManager().openSinglePlanEditorInEditmode(
						this.page, plan, true);
			} else {
				agent.getPlanEditorManager()
						.openSinglePlanEditorInProjectorMode(this.page, plan,
								true);
			}
		} else {
			agent.getPlanEditorManager()
					.openSinglePlanEditorWithPlanDisplayParameters(this.page,
							plan, this.planDisplayParameters);
		}
	}
	

	/**
	 * Returns NO_ID when the perspective is unknown, already active or refused, CANCEL_ID for
	 * Cancel or any other dialog result, and YES_ID only after the page has actually switched.
	 */
	protected int updatePerspective() {
		IPerspectiveRegistry registry = PlatformUI.getWorkbench()
				.getPerspectiveRegistry();
		IPerspectiveDescriptor finalPerspective = registry
				.findPerspectiveWithId(getPreferredPerspectiveID());
		if (finalPerspective == null) {
			AbstractOpenPlanAction.logger.warn("Unable to find perspective"
					+ FramePlugin
							.getResourceString(getPreferredPerspectiveID()
									+ "in CreateNewProjectWizard.updatePerspective()")); //$NON-NLS-1$ //$NON-NLS-2$
			return IDialogConstants.NO_ID;
		}
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		if (window != null) {
			IWorkbenchPage workbenchPage = window.getActivePage();
			if (workbenchPage != null) {
				IPerspectiveDescriptor currentPerspective = workbenchPage
						.getPerspective();
				if (currentPerspective != null) {
					if (currentPerspective.getId().equals(
							finalPerspective.getId())) {
						return IDialogConstants.NO_ID; 
					}
				}
				int switchAnswer = confirmPerspectiveSwitch(window,
						finalPerspective);
				// Only YES_ID, including one from a stored ALWAYS preference, falls through to
				// the switch below. A dialog closed without an answer counts as Cancel.
				if (switchAnswer != IDialogConstants.YES_ID) {
					return switchAnswer == IDialogConstants.NO_ID ? IDialogConstants.NO_ID
							: IDialogConstants.CANCEL_ID;
				} 
			} 
		} 

		// Reached after a YES answer, or when there was no window or page to ask. In that second
		// case nothing is switched.
		if (window == null) {
			return IDialogConstants.NO_ID;
		}
		IWorkbenchPage workbenchPage = window.getActivePage();
		if (workbenchPage == null) {
			return IDialogConstants.NO_ID;
		}
		workbenchPage.setPerspective(finalPerspective);
		return IDialogConstants.YES_ID;
	}

	protected abstract String getPreferredPerspectiveID();

	protected abstract String getSwitchPreferenceKey();

	/**
	 * A stored ALWAYS or NEVER answers without a dialog. Otherwise a yes/no/cancel dialog is shown
	 * whose toggle writes the chosen answer to the store under the same key, so later calls skip
	 * the dialog.
	 */
	private int confirmPerspectiveSwitch(IWorkbenchWindow window,
			IPerspectiveDescriptor finalPerspective) {
		IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
		String switchPref = store.getString(getSwitchPreferenceKey());
		if (switchPref.equals(MessageDialogWithToggle.ALWAYS))
			return IDialogConstants.YES_ID;
		if (switchPref.equals(MessageDialogWithToggle.NEVER))
			return IDialogConstants.NO_ID;
		MessageDialogWithToggle dialog = MessageDialogWithToggle
				.openYesNoCancelQuestion(
						window.getShell(),
						Messages.getString("AbstractOpenPlanAction.SwitchDialogTitle"),
						Messages.getString("AbstractOpenPlanAction.SwitchDialogText_1") //$NON-NLS-1$ //$NON-NLS-2$
								+ finalPerspective.getLabel()
								+

								Messages.getString("AbstractOpenPlanAction.SwitchDialogText_2"), //$NON-NLS-1$
						Messages.getString("AbstractOpenPlanAction.SwitchDialogToggle"), false, //$NON-NLS-1$
						store, getSwitchPreferenceKey());
		return dialog.getReturnCode();
	}
}
