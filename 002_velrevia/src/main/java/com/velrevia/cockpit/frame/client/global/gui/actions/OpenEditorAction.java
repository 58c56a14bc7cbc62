/*
 * Provides the action that opens a single selected plan in the edit perspective. update works out
 * whether the plan may be edited and sets the enabled state and tooltip to match. run calls update
 * again so that an outdated menu state cannot launch an editor, then calls updatePerspective and
 * launches the plan.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPage;

public class OpenEditorAction extends AbstractOpenPlanAction {

	public OpenEditorAction(ISelectionProvider selectionProvider, IWorkbenchPage page) {
		super(selectionProvider, page, page.getWorkbenchWindow().getShell(), 1);

		setText(Messages.getString("OpenEditorAction.Edit_1")); //$NON-NLS-1$
		setDescription(Messages.getString("OpenEditorAction.Edit_with_FMC_Editor_3")); //$NON-NLS-1$
		setImageDescriptor(FramePlugin.getImageDescriptor("editor_plan.gif")); //$NON-NLS-1$
	}

	public boolean update() {
		boolean mayBePutInEditMode;

		// Enabled only for exactly one selected plan whose project licence allows modifying
		// projects, sections and plans, whose plan agent is available, and which the plan agent
		// manager does not already report as write-accessed.
		List<IPlan> plans = getSelectedPlans(true);

		if (plans.size() == 1) {
			IPlan plan = plans.get(0);

			ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());

			boolean hasLicense = projectAgent.getServerLicenseManager().isLicenseOperationAllowed(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
			if (hasLicense) {
				String errorMsg = projectAgent.getPlanEditorManager().checkPlanAgentAvailability(plan.getPlantypeUID());

				if (errorMsg == null) {
					mayBePutInEditMode = !projectAgent.getPlanAgentManager().isPlanWriteAccessed(plan);
										
					setToolTipText(Messages.getString("OpenEditorAction.Edit_with_FMC_Editor_2")); //$NON-NLS-1$
				} else {
					mayBePutInEditMode = false;
					// The availability check's message becomes the tooltip so the user sees why
					// editing is disabled; a missing licence leaves the previous tooltip in place.
					setToolTipText(errorMsg);
				}
			} else {
				mayBePutInEditMode = false;
			}
		} else {
			mayBePutInEditMode = false;
		}

		setEnabled(mayBePutInEditMode);

		return mayBePutInEditMode;
	}


	public void run() {
		if (update()) {
			List<IPlan> plans = getSelectedPlans(true);
			assert (plans.size() == 1);

			IPlan plan = plans.get(0);

			// When updatePerspective returns 1 the plan is not launched at all.
			int useMainPerspective = updatePerspective();

			if (useMainPerspective != 1) {
				
				IExternalPlanEditorControllerExtension ctrl = getPlanEditorControllerExtensions(plan);
				
				if(ctrl != null) {
					// If an editor is already open for the plan in a working mode other than 1,
					// its selection is cleared before the plan is launched.
					if(ctrl.getWorkingMode() != 1) {
						setEmptySelection(ctrl);
					}
				}
				
				launchPlan(plan);
			}
		}
	}

	/**
	 * Together with getSwitchPreferenceKey, names the perspective this action prefers.
	 */
	protected String getPreferredPerspectiveID() {
		return "com.velrevia.cockpit.frame.editperspective"; //$NON-NLS-1$
	}

	protected String getSwitchPreferenceKey() {
		return "SwitchToEditPerspective"; //$NON-NLS-1$
	}

}
