/*
 * Provides an action that opens every selected plan of one project with a given set of plan
 * display parameters, along with static helpers that read details of unique-element attribute
 * types. The constructor fixes the project UID, sets the enabled state and tooltip from the plan
 * agent availability of each selected plan, and takes its label from the display parameters. run
 * later reads the selection for that project again and launches each plan. Each static helper
 * looks up the project agent by UID, takes the attribute types provider registered under the
 * unique-element key, and fetches the attribute type by ID before reading from it.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planagents.PlanAgentManager;
import com.velrevia.cockpit.frame.client.project.planagents.PlanDisplayParameters;

import java.util.List;

import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.IWorkbenchPage;

public class OpenPlanWithPlanDisplayParametersAction extends AbstractOpenPlanAction {

	/**
	 * Kept so that run selects plans from the same project the constructor checked.
	 */
	final private String projectUID;

	/**
	 * Returns the display name of the attribute type, found through the project's unique-element
	 * attribute types provider.
	 */
	public static String getAttributeName(String projectUID,
			IAttributeTypeID uniqueElementAttributeTypeIDforPlanElementName) {

		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager()
				.getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$

		IAttributeType attributeType = uniqueElementAttributeTypesProvider.getAttributeType(uniqueElementAttributeTypeIDforPlanElementName);

		String attributeName = attributeType.getDisplayName();

		return attributeName;
	}

	
	/**
	 * Same lookup as getAttributeName, but the attribute type is passed to PlanAgentManager to get
	 * the language of the name attribute.
	 */
	public static String getNameAttributeLanguage(String projectUID,
			IAttributeTypeID uniqueElementAttributeTypeIDforPlanElementName) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager()
				.getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$

		IAttributeType attributeType = uniqueElementAttributeTypesProvider.getAttributeType(uniqueElementAttributeTypeIDforPlanElementName);
		
		String languageOfNameAttributeType = PlanAgentManager.getLanguageOfNameAttributeType(attributeType);
		
		return languageOfNameAttributeType;
	}
	
	/**
	 * Same lookup, returning the language of the description attribute type through
	 * PlanAgentManager.
	 */
	public static String getDescriptionAttributeLanguage(String projectUID,
			IAttributeTypeID uniqueElementAttributeTypeIDforPlanElementDescription) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager()
				.getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$

		IAttributeType attributeType = uniqueElementAttributeTypesProvider.getAttributeType(uniqueElementAttributeTypeIDforPlanElementDescription);
		
		String languageOfDescriptionAttributeType = PlanAgentManager.getLanguageOfDescriptionAttributeType(attributeType);
		
		return languageOfDescriptionAttributeType;
	}

	
	/**
	 * Same lookup, returning the language of the comment attribute type through PlanAgentManager.
	 */
	public static String getCommentAttributeLanguage(String projectUID,
			IAttributeTypeID uniqueElementAttributeTypeIDforPlanElementComment) {
		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		IAttributeTypesProvider uniqueElementAttributeTypesProvider = projectAgent.getFrameDataAttributeTypesProviderManager()
				.getAttributeTypesProvider("com.velrevia.cockpit.uniqueelement"); //$NON-NLS-1$

		IAttributeType attributeType = uniqueElementAttributeTypesProvider.getAttributeType(uniqueElementAttributeTypeIDforPlanElementComment);
		
		String languageOfCommentAttributeType = PlanAgentManager.getLanguageOfCommentAttributeType(attributeType);
		
		return languageOfCommentAttributeType;
	}
	
	public OpenPlanWithPlanDisplayParametersAction(ISelectionProvider selectionProvider,
			IWorkbenchPage page, String projectUID, PlanDisplayParameters planDisplayParameters) {
		super(selectionProvider, page, page.getWorkbenchWindow().getShell(), planDisplayParameters);

		this.projectUID = projectUID;

		List<IPlan> selectedPlans = getSelectedPlans(projectUID);

		// Starts true and is ANDed with each plan's availability, so one unavailable plan disables
		// the action; with no selected plans the loop does nothing and the isEmpty check after it
		// disables the action instead.
		boolean enable = true;

		IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);

		for (IPlan selectedPlan : selectedPlans) {
			String errorMsg = projectAgent.getPlanEditorManager().checkPlanAgentAvailability(selectedPlan.getPlantypeUID());
			if (errorMsg != null) {
				// Only the first error message is kept, because the tooltip is set only while none
				// is set yet; with three plans where the second and third fail, the tooltip shows
				// the second plan's message.
				if (getToolTipText() == null) {
					setToolTipText(errorMsg);
				}
			}
			enable = enable && (errorMsg == null);
		}
		
		enable = enable && !selectedPlans.isEmpty();
		
		setEnabled(enable);		

		// The label is whatever the display parameters compute for this project.
		setText(planDisplayParameters.calculateLabelExtension(projectUID));
		
		// The generic viewer tooltip is used only when no availability error was recorded above.
		if (getToolTipText() == null) {
			setToolTipText(Messages.getString("OpenPlanTranslaction.Open_with_FMC_Viewer_2")); //$NON-NLS-1$
		}
		setDescription(Messages.getString("OpenPlanTranslaction.Open_with_FMC_Viewer_3")); //$NON-NLS-1$
		setImageDescriptor(FramePlugin.getImageDescriptor("open_plan.gif")); //$NON-NLS-1$
	}

	public void run() {
		// The selection is read again here and the enabled state is not checked again, so every
		// plan of the project selected at run time is launched in turn.
		for (IPlan selectedPlan : getSelectedPlans(projectUID)) {
			launchPlan(selectedPlan);
		}
	}

	protected String getPreferredPerspectiveID() {
		return "com.velrevia.cockpit.frame.mainperspective"; //$NON-NLS-1$
	}

	protected String getSwitchPreferenceKey() {
		return "SwitchToMainPerspective"; //$NON-NLS-1$
	}

}
