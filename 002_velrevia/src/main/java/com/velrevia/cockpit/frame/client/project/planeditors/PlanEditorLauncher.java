/*
 * Opens or shows plan editors for plans taken from an Eclipse selection or passed as a list, in a
 * mode fixed at construction. A launch first offers to save dirty open editors when switching to a
 * mode other than 1. It then may switch the workbench perspective after asking or reading a stored
 * preference, hands each plan to its project's PlanEditorManager, and shows all failures in one
 * dialog. The isOpenOrShowPlanEditorsPossible and isPlanEditorControllerInEditMode checks query
 * the same managers and can gate an action before launching.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.editors.EditorsListSelectionDialog;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class PlanEditorLauncher {
	
	/**
	 * Keeps only the IPlan entries of a structured selection; an empty or non-structured
	 * selection, or one holding no plans, yields an empty list rather than null.
	 */
	private static List<IPlan> getSelectedPlans(ISelection selection) {
		List<IPlan> plans = new ArrayList<IPlan>();
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			for (Object selectedObject : structuredSelection.toArray()) {
				if (selectedObject instanceof IPlan) {
					plans.add((IPlan) selectedObject);
				}
			}
		}
		return plans;
	}

	/**
	 * Resolves the plan's project agent through the ProjectMgr singleton by project UID;
	 * determineResponsiblePlanEditorManager checks the result for null and reports an unknown
	 * project instead.
	 */
	private static IFrameProjectAgent getProjectAgent(IPlan plan) {
		return ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
	}
	
	
	private static final ILogger logger = Logger.getLogger(PlanEditorLauncher.class);
	
	/**
	 * Passed along to every PlanEditorManager lookup and launch this launcher makes.
	 */
	private final PlanDisplayParameters planDisplayParameters;
	
	/**
	 * Mode 1 selects the edit perspective and its switch preference and is the only value the
	 * write-access checks react to; the other two constructors fix it at 3.
	 */
	private final int mode;
	/**
	 * Forwarded to each launchPlan call; in this class it also enables the save prompt for modes
	 * other than 1 and the write-access refusal for mode 1.
	 */
	private final boolean switchModeIfOpen;
	
	public PlanEditorLauncher(int mode, boolean switchModeIfOpen) {
		super();
		this.planDisplayParameters = new PlanDisplayParameters();
		this.mode = mode;
		this.switchModeIfOpen = switchModeIfOpen;
	}

	public PlanEditorLauncher(PlanDisplayParameters planDisplayParameters) {
		super();
		this.planDisplayParameters = planDisplayParameters;
		// Launches built from display parameters always use mode 3 and never switch open editors.
		this.mode = 3;
		this.switchModeIfOpen = false;
	}

	/**
	 * Package-private default with fresh display parameters, mode 3 and no switching.
	 */
	PlanEditorLauncher() {
		this.planDisplayParameters = new PlanDisplayParameters();
		this.mode = 3;
		this.switchModeIfOpen = false;
	}

	public int getMode() {
		return mode;
	}
	
	private Collection<IExternalPlanEditorControllerExtension> getPlanEditorControllerExtensions(IWorkbenchPage page, IPlan plan){
		IFrameProjectAgent projectAgent = getProjectAgent(plan);
		return projectAgent.getPlanEditorManager().getPlanEditorControllerExtensions(plan, page, this.planDisplayParameters);
	}
	
	private Collection<IExternalPlanEditorControllerExtension> getPlanEditorControllerExtensionsInEditMode(IWorkbenchPage page, IPlan plan){
		IFrameProjectAgent projectAgent = getProjectAgent(plan);
		return projectAgent.getPlanEditorManager().getPlanEditorControllerExtensionsInEditMode(plan, page, this.planDisplayParameters);
	}

	public boolean isPlanEditorControllerInEditMode(IWorkbenchPage page, ISelection selection){
		List<IPlan> plans = getSelectedPlans(selection);
		return isPlanEditorControllerInEditMode(page, plans);
	}
	
	/**
	 * True only if every plan already has an editor in edit mode on this page; it stops at the
	 * first plan without one, and an empty list gives true.
	 */
	public boolean isPlanEditorControllerInEditMode(IWorkbenchPage page, List<IPlan> plans) {
		for (IPlan plan : plans) {
			Collection<IExternalPlanEditorControllerExtension> openEditors = getPlanEditorControllerExtensionsInEditMode(page, plan);
			if (openEditors.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	public boolean isOpenOrShowPlanEditorsPossible(IWorkbenchPage page, ISelection selection) {
		List<IPlan> plans = getSelectedPlans(selection);
		return isOpenOrShowPlanEditorsPossible(page, plans);
	}
	
	/**
	 * Every plan must be launchable and at least one plan must be present: an empty list gives
	 * false, and one impossible plan among several makes the whole result false.
	 */
	public boolean isOpenOrShowPlanEditorsPossible(IWorkbenchPage page, List<IPlan> plans) {
		boolean atLeastOneIsPossible = false;
		boolean atLeastOneIsImpossible = false;
		
		for (IPlan plan : plans) {
			IFrameProjectAgent projectAgent = getProjectAgent(plan);
			boolean planIsWriteAccessedElsewhere = projectAgent.getPlanAgentManager().isPlanWriteAccessed(plan);

			Collection<IExternalPlanEditorControllerExtension> openEditors = getPlanEditorControllerExtensions(page, plan);
			boolean planIsPossible;
			// Without an open editor only a mode 1 launch is blocked, and only when the plan agent
			// manager reports the plan as write-accessed.
			if (openEditors.isEmpty()) {
				planIsPossible = (mode != 1 || !planIsWriteAccessedElsewhere);				
			} else {
				Collection<IExternalPlanEditorControllerExtension> editorsInEditMode = getPlanEditorControllerExtensionsInEditMode(page, plan);
				boolean planIsWriteAccessedHere = !editorsInEditMode.isEmpty();
				// With editors open, refusal needs all four conditions. For example, mode 1,
				// switchModeIfOpen true, no edit-mode editor here and isPlanWriteAccessed true
				// make this plan impossible; the same case with one edit-mode editor here makes it
				// possible.
				boolean planIsNotPossible = ( mode == 1 && switchModeIfOpen && !planIsWriteAccessedHere && planIsWriteAccessedElsewhere );
				planIsPossible = ( ! planIsNotPossible );
			}
			
			atLeastOneIsPossible = atLeastOneIsPossible || planIsPossible;
			atLeastOneIsImpossible = atLeastOneIsImpossible || ( ! planIsPossible );
		}
		
		if( atLeastOneIsPossible && ! atLeastOneIsImpossible ){
			return true;
		}else{
			return false;
		}
	}


	public void openOrShowPlanEditors(IWorkbenchPage page, ISelection selection) {
		List<IPlan> plans = getSelectedPlans(selection);
				
		openOrShowPlanEditors(page, plans);		
	}
	
	/**
	 * Used when the caller already knows the manager, so determineResponsiblePlanEditorManager
	 * skips the project lookup.
	 */
	void openOrShowPlanEditor(IWorkbenchPage page, PlanEditorManager planEditorManager, IPlan plan) {
		
		openOrShowPlanEditors(page, planEditorManager, Collections.singletonList(plan));
	}
	
	public void openOrShowPlanEditors(IWorkbenchPage page, List<IPlan> plans) {
		// A null manager makes each plan's manager be looked up from its own project agent.
		openOrShowPlanEditors(page, null, plans);
	}

	private void openOrShowPlanEditors(IWorkbenchPage page, PlanEditorManager planEditorManagerOrNullIfUnknown, List<IPlan> plans) {
		// check for open editors that have unsaved data
		Collection<IEditorPart> editorsToSave = new ArrayList<IEditorPart>();
		// Dirty editors are collected only when open editors may be switched to a mode other than
		// 1, matching the prompt's question about saving before switching the mode.
		if( this.switchModeIfOpen && mode != 1 ){
			for (IPlan plan : plans) {
				Collection<IExternalPlanEditorControllerExtension> openEditors = getPlanEditorControllerExtensions(page, plan);
				for (IExternalPlanEditorControllerExtension openEditor : openEditors) {
					if (openEditor.isDirty()) {
						editorsToSave.add(openEditor.getEditorPart());
					}
				}
			}
		}
		
		// if yes, give the user the chance to save these editors
		boolean cancel;
		if (editorsToSave.isEmpty()) {
			cancel = false;
		} else {
			String message = Messages.getString("SwitchModeAction.There_are_changes_associated_with_this_plan._nShould_the_plan_be_saved_before_switching_the_mode__11"); //$NON-NLS-1$
			
			EditorsListSelectionDialog dialog = new EditorsListSelectionDialog(page.getWorkbenchWindow().getShell(), message, editorsToSave);
			// All dirty editors start checked, so confirming without changes saves every one of
			// them.
			dialog.setInitialSelections(editorsToSave.toArray());
						
			int returnCode = dialog.open();
			// OK saves just the editors left checked, without a further confirmation because of
			// the false argument; Cancel aborts the whole launch; any other return code continues
			// without saving.
			if (returnCode == Window.OK) {
				Object[] result = dialog.getResult();
				if( result != null){
					for (Object element : result) {
						IEditorPart part = (IEditorPart) element;
						part.getSite().getPage().saveEditor(part, false);
					}
				}
				cancel = false;
			} else if (returnCode == Window.CANCEL) {
				cancel = true;
			} else {
				cancel = false;
			}
		}
		
		// update the perspective
		if (!cancel) {
			// An empty plan list skips the perspective prompt, so a selection holding no plans
			// opens no dialog.
			if( !plans.isEmpty() ){
				// only update the perspective if there is something to show
				int result = updatePerspective(page);
				// Only CANCEL_ID stops the launch; NO_ID still opens the editors in the current
				// perspective.
				cancel = (result == IDialogConstants.CANCEL_ID);
			}
		}


		// launch the plan editors
		if (!cancel) {
			// Problems from all plans are gathered and reported in one dialog after the loop, and
			// a plan that returns problems does not stop the plans after it.
			List<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
			for (IPlan plan : plans) {
				PlanEditorManager planEditorManager = determineResponsiblePlanEditorManager(planEditorManagerOrNullIfUnknown, plan);
				modificationProblems.addAll(launchPlan(page, plan, planEditorManager));
			}
			showOpenProblems(page, modificationProblems);
		}
	}

	/**
	 * An explicit manager is used for every plan; otherwise the plan's own project agent supplies
	 * one, and a missing agent yields null.
	 */
	private static PlanEditorManager determineResponsiblePlanEditorManager(PlanEditorManager planEditorManagerOrNullIfUnknown, IPlan plan) {
		PlanEditorManager planEditorManager; 
		if (planEditorManagerOrNullIfUnknown == null) {
			IFrameProjectAgent projectAgent = getProjectAgent(plan);
			if( projectAgent != null ){
				planEditorManager = projectAgent.getPlanEditorManager();
			}else{
				planEditorManager = null;
			}
		}else{
			planEditorManager = planEditorManagerOrNullIfUnknown;
		}
		return planEditorManager;
	}

	private List<? extends IModificationProblem> launchPlan(IWorkbenchPage page, IPlan plan, PlanEditorManager planEditorManager) {
		
		List<? extends IModificationProblem> modificationProblemsForThisPlan;
		// A null manager becomes a single unknown-project problem, so it is reported together with
		// the others.
		if(planEditorManager != null){
			modificationProblemsForThisPlan = planEditorManager.launchPlan(page, plan, mode, switchModeIfOpen, planDisplayParameters);
		}else{
			modificationProblemsForThisPlan = Collections.singletonList( new ModificationProblem(Messages.getString("PlanEditorManager.UnknownProject"), Messages.getString("PlanEditorManager.CannotOpenPlan.Message")) );
		}
		
		return modificationProblemsForThisPlan;
	}

	private static void showOpenProblems(IWorkbenchPage page, List<IModificationProblem> modificationProblems) {
		// Nothing is shown when no plan reported a problem.
		if (!modificationProblems.isEmpty()) {
			String title = Messages.getString("PlanEditorManager.CannotOpenPlan.Title");
			String message = Messages.getString("PlanEditorManager.CannotOpenPlan.Message");
			ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(modificationProblems, title, message, page.getWorkbenchWindow().getShell());
			mpDialog.open();
		}
	}
	
	/**
	 * Returns YES_ID after switching, and NO_ID when the preferred perspective is missing, already
	 * active or declined. Any other answer becomes CANCEL_ID, the only result the caller aborts
	 * on.
	 */
	private int updatePerspective(IWorkbenchPage workbenchPage) {
		IPerspectiveRegistry registry = PlatformUI.getWorkbench().getPerspectiveRegistry();
		IPerspectiveDescriptor finalPerspective = registry.findPerspectiveWithId(getPreferredPerspectiveID());
		if (finalPerspective == null) {
			logger.warn("Unable to find perspective" + FramePlugin.getResourceString(getPreferredPerspectiveID()+"in CreateNewProjectWizard.updatePerspective()")); //$NON-NLS-1$
			// proceed without perspective
			return IDialogConstants.NO_ID;
		} else {
			IPerspectiveDescriptor currentPerspective = workbenchPage.getPerspective();
			if (finalPerspective.getId().equals(currentPerspective.getId())) {
				return IDialogConstants.NO_ID;
			} else {
				IWorkbenchWindow workbenchWindow = workbenchPage.getWorkbenchWindow();
				int result = confirmPerspectiveSwitch(workbenchWindow, finalPerspective);
				if (result != IDialogConstants.YES_ID) {
					return result == IDialogConstants.NO_ID ? IDialogConstants.NO_ID : IDialogConstants.CANCEL_ID;
				}
				
				workbenchPage.setPerspective(finalPerspective);
				return IDialogConstants.YES_ID;
			}
		}
	}

	/**
	 * Mode 1 maps to the edit perspective and every other mode to the main one;
	 * getSwitchPreferenceKey follows the same split, so each perspective keeps its own remembered
	 * answer.
	 */
	private String getPreferredPerspectiveID() {
		String preferredPerspectiveID;
		if (mode == 1) {
			preferredPerspectiveID = "com.velrevia.cockpit.frame.editperspective";
		} else {
			preferredPerspectiveID = "com.velrevia.cockpit.frame.mainperspective";
		}
		return preferredPerspectiveID;
	}
	
	private String getSwitchPreferenceKey() {
		String switchPreferenceKey;
		if (mode == 1) {
			switchPreferenceKey = "SwitchToEditPerspective";
		} else {
			switchPreferenceKey = "SwitchToMainPerspective";
		}
		return switchPreferenceKey;
	}

	private int confirmPerspectiveSwitch(IWorkbenchWindow window, IPerspectiveDescriptor finalPerspective) {
		IPreferenceStore store = FramePlugin.getDefault().getPreferenceStore();
		// A stored ALWAYS or NEVER under the mode's key answers without a dialog; any other stored
		// value asks the user.
		String switchPref = store.getString(getSwitchPreferenceKey());
		if (switchPref.equals(MessageDialogWithToggle.ALWAYS)) {
			return IDialogConstants.YES_ID;
		} else if (switchPref.equals(MessageDialogWithToggle.NEVER)) {
			return IDialogConstants.NO_ID;
		} else {
			// Passing the store and key lets the toggle record the answer, so later launches can
			// skip the question.
			MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoCancelQuestion(
					window.getShell(),
					Messages.getString("AbstractOpenPlanAction.SwitchDialogTitle"), //$NON-NLS-1$
					Messages.getString("AbstractOpenPlanAction.SwitchDialogText_1")  //$NON-NLS-1$
							+ finalPerspective.getLabel() + Messages.getString("AbstractOpenPlanAction.SwitchDialogText_2"), //$NON-NLS-1$
					Messages.getString("AbstractOpenPlanAction.SwitchDialogToggle"), //$NON-NLS-1$
					false, // default toggle
					store,
					getSwitchPreferenceKey());
			// The Yes, No or Cancel id goes straight back to updatePerspective, which maps it to
			// the launch outcome.
			return dialog.getReturnCode();
		}
	}


}
