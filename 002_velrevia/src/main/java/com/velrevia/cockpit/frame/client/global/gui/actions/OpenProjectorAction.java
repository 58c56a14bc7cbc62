/*
 * Provides the action that opens one selected plan, or moves an editor already open for that plan
 * into working mode 3. update uses plan agent availability and any open editor controller to
 * decide whether the action is enabled, and switches the label, tooltip and description between an
 * open form and a finish-editing form. run repeats update, asks whether to save a dirty editor,
 * checks updatePerspective and then launches the plan. When update refuses but the plan's editor
 * is already in working mode 3, run launches the plan again.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

public class OpenProjectorAction extends AbstractOpenPlanAction {

	public OpenProjectorAction(ISelectionProvider selectionProvider, IWorkbenchPage page) {
		super(selectionProvider, page, page.getWorkbenchWindow().getShell(), 3);

		setText(Messages.getString("OpenProjectorAction.Open_1")); //$NON-NLS-1$
		setDescription(Messages.getString("OpenProjectorAction.Open_with_FMC_Viewer_3")); //$NON-NLS-1$
		setImageDescriptor(FramePlugin.getImageDescriptor("open_plan.gif")); //$NON-NLS-1$
	}

	public boolean update() {
		// Stays false for any selection other than exactly one plan; in that case the labels are
		// left unchanged.
		boolean mayPutIntoProjectionMode = false;

		List<IPlan> plans = getSelectedPlans(true);
		
		if (plans.size() == 1) {
			IPlan plan = plans.get(0);

			IPlanAgentProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
			
			// Resetting to the open texts first means a label set by setDescriptionForStopEdit in
			// an earlier update does not linger.
			setDescriptionForOpen();
			
			String errorMsg = projectAgent.getPlanEditorManager().checkPlanAgentAvailability(plan.getPlantypeUID());
			if (errorMsg == null) {
				
				IExternalPlanEditorControllerExtension ctrl = getPlanEditorControllerExtensions(plan);

				// No open editor allows a plain launch; working mode 3 disables the action; any
				// other mode enables it with the finish-editing texts.
				if (ctrl == null) {
					
					// nothing open, open appropriate editor
					
					mayPutIntoProjectionMode = true;

				} else if (ctrl.getWorkingMode() == 3) {

					// projection mode already active, no need to do something
					setDescriptionForOpen();

					mayPutIntoProjectionMode = false;

				} else {
					
					// switch from editor to projection mode
					setDescriptionForStopEdit();
					
					mayPutIntoProjectionMode = true;
				}
				
			} else {
				mayPutIntoProjectionMode = false;
				setToolTipText(errorMsg);
			}
		}

		setEnabled(mayPutIntoProjectionMode);

		return mayPutIntoProjectionMode;
	}

	private void setDescriptionForOpen() {
		setText(Messages.getString("OpenProjectorAction.Open_1")); //$NON-NLS-1$
		setToolTipText(Messages.getString("OpenEditorAction.Open_with_FMC_Viewer_2")); //$NON-NLS-1$
		setDescription(Messages.getString("OpenEditorAction.Open_with_FMC_Viewer_3")); //$NON-NLS-1$
	}

	
	private void setDescriptionForStopEdit() {
		setText(Messages.getString("SwitchModeAction.Finish_editing_1")); //$NON-NLS-1$
		setToolTipText(Messages.getString("SwitchModeAction.Switches_to_projection_mode_2")); //$NON-NLS-1$
		setDescription(Messages.getString("SwitchModeAction.Switches_to_projection_mode_2")); //$NON-NLS-1$
	}

	public void run() {
		
		List<IPlan> plans = getSelectedPlans(true);
		// Captured before update so that the branch for a refused update can still launch a plan
		// whose editor is in working mode 3 again.
		IPlan plan = null;
		if (plans.size() > 0) {
			plan = plans.get(0);
		}
		
		if (update()) {
			assert (plans.size() == 1);

			IExternalPlanEditorControllerExtension ctrl = getPlanEditorControllerExtensions(plan);
			if (ctrl != null) {
				
				boolean doSwitchIntoProjectionMode = false;
				boolean doSave = false;
				
				if (ctrl.isDirty()) {
					MessageDialog dialog = new MessageDialog(
						PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
						Messages.getString("SwitchModeAction.Save_changes_10"),  //$NON-NLS-1$
						null,	// accept the default window icon
						Messages.getString("SwitchModeAction.There_are_changes_associated_with_this_plan._nShould_the_plan_be_saved_before_switching_the_mode__11"), //$NON-NLS-1$
						MessageDialog.QUESTION,
						new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL, IDialogConstants.CANCEL_LABEL },
						0); // yes is the default
					int save = dialog.open();
					
					// Button index 0 saves and switches, 1 switches without saving, and any other
					// result, such as Cancel at index 2, leaves the editor as it is.
					doSave = (save == 0);
					doSwitchIntoProjectionMode = (save == 0 || save == 1);
				} else {
					doSwitchIntoProjectionMode = true;
				}
	
				// Because of short-circuit evaluation, updatePerspective is called only when the
				// user did not cancel; a result of 1 then also stops the launch.
				doSwitchIntoProjectionMode = doSwitchIntoProjectionMode && (updatePerspective() != 1); 
				
				if (doSwitchIntoProjectionMode) {
					if (doSave) {
						saveChanges(ctrl);
					}
					launchPlan(plan);
					// The editor's selection is cleared only after the plan has been launched.
					setEmptySelection(ctrl);
				}
			} else {			
				if(updatePerspective() != 1) {
					launchPlan(plan);
				}
			}
		} else if (plan != null) {
			IExternalPlanEditorControllerExtension ctrl = getPlanEditorControllerExtensions(plan);

			if (ctrl != null && ctrl.getWorkingMode() == 3) {
				
				// already in projection mode, launch again
				launchPlan(plan);
			}
				
		}
	}

	/**
	 * Runs doSave through the active workbench window without forking and without cancel support,
	 * so the save finishes before run continues; a failure wrapped in InvocationTargetException is
	 * rethrown as its cause.
	 */
	private static void saveChanges(final IExternalPlanEditorControllerExtension ctrl) {
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().run(false, false, 	
				new IRunnableWithProgress(){
					public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
						ctrl.doSave(progressMonitor);
					}
				});
		} catch (InvocationTargetException e) {
			throw ((RuntimeException)e.getCause());
		} catch (InterruptedException e) {
		}
	}

	protected String getPreferredPerspectiveID() {
		return "com.velrevia.cockpit.frame.mainperspective"; //$NON-NLS-1$
	}

	protected String getSwitchPreferenceKey() {
		return "SwitchToMainPerspective"; //$NON-NLS-1$
	}

}
