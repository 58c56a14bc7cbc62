/*
 * Builds the menu action that turns one selected plan element into an instance of a named unique
 * element. The constructor decides once, from the selection passed in, whether the action is
 * enabled. run then asks the user for a name in a CreatePlanElementDialog. It reuses the unique
 * element with that name and construction element type if one exists, or creates it after
 * requesting permission, and finally passes the element and the unique element to the controller's
 * makeUnique. The selection list, controller and shell are kept for the action's lifetime and are
 * not read again from the workbench.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.CreatePlanElementDialog;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.framedata.EXModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElement;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class MakeUniqueAction extends Action {
	
	/**
	 * Read again in run, so the list the caller passes in must still match the selection when the
	 * action fires; only its first entry is used.
	 */
	final private List<IPlanElement> selectedPlanElements;
	final private IExternalPlanEditorControllerExtension controller;
	final private Shell parentShell;
	
	public MakeUniqueAction(IExternalPlanEditorControllerExtension controller, List<IPlanElement> selectedPlanElements,
			boolean someElementsAreNotUnique, Shell parentShell) {
		super();
		
		assert selectedPlanElements != null : "selectedPlanElements can't be null!";
		assert controller != null;
		assert parentShell != null;
		
		this.selectedPlanElements = selectedPlanElements;
		this.controller = controller;
		this.parentShell = parentShell;
		
		setText(Messages.getString("MakeUniqueAction.Make_Unique_2")); //$NON-NLS-1$
		setToolTipText(Messages.getString("MakeUniqueAction.Make_the_selected_Element_Unique_3")); //$NON-NLS-1$
		setDescription(Messages.getString("MakeUniqueAction.Make_the_selected_Element_Unique_4")); //$NON-NLS-1$
		
		setImageDescriptor(FramePlugin
				.getImageDescriptor("Unique-Element.gif")); //$NON-NLS-1$
		
		// Enabled only when all four checks pass: exactly one element, that element is a
		// PlanElement, the caller reports that some selected elements are not unique, and its
		// default construction element type is not of the never-unique category. For example, two
		// selected elements, or one element with someElementsAreNotUnique false, leave the action
		// disabled.
		boolean enabled;
		if (selectedPlanElements.size() == 1) {
			Object obj = selectedPlanElements.get(0);
			if (obj instanceof PlanElement) {
				if(someElementsAreNotUnique) {
					IPlanElement selectedElement = selectedPlanElements.get(0);
					
					String planElementType = selectedElement.getPlanElementTypeID();
					IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElementType);
					
					if(typeDescription.isOfCategoryNeverUnique()) {
						enabled = false;
					}
					else {
						enabled = true;
					}
				}
				else {
					enabled = false;
				}
			} else {
				enabled = false;
			}
		} else {
			enabled = false;
		}
		
		setEnabled(enabled);
	}
			
	public void run() {
		// An empty list does nothing; with more than one element only the first is made unique,
		// because run does not repeat the constructor's checks.
		if (!selectedPlanElements.isEmpty()) {
			IPlanAgentUniqueElementManager uniqueElementMgr =
				controller.getProjectAgent().getPlanAgentUniqueElementManager();
			IPlanElement planElement = selectedPlanElements.get(0);
			
			String planElementType = planElement.getPlanElementTypeID();
			IConstructionElementTypeDescription constructionElementType =
				ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElementType);
			String constructionElementTypeID = constructionElementType.getConstructionElementTypeID();
	
			// The dialog gets the project agent looked up by UID through ProjectMgr, while the
			// unique element manager comes straight from the controller's agent.
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(controller.getProjectAgent().getProjectUID());
			
			// The dialog is offered the unique elements that already exist for this construction
			// element type and starts from the plan element's current name; the trailing 2 is
			// passed through unchanged.
			CreatePlanElementDialog createDialog = new CreatePlanElementDialog(
				parentShell,
				null,
				uniqueElementMgr.getUniqueElements(constructionElementTypeID),
				constructionElementType,
				planElement.getPlanElementName(),
				projectAgent,
				2);
			
			int button = createDialog.open();
	
			if (button != IDialogConstants.CANCEL_ID) {
				
				String uniqueElementName = createDialog.getElementName();
				// Stays null when the dialog returns no object type category, and
				// createUniqueElement then receives null.
				ObjectTypeCategoryID categoryID = null;
				if(createDialog.getObjectTypeCategory() != null) {
					categoryID = createDialog.getObjectTypeCategory().getObjectTypeCategoryID();
				}

				// Looking up by name and type first means that choosing an existing name attaches
				// the element to that unique element instead of creating a second one.
				IUniqueElement existingUniqueElement = uniqueElementMgr.getUniqueElement(uniqueElementName, constructionElementTypeID);

				// create unique element if it wasn't created before
				if (existingUniqueElement == null) {
					try {
						// Permission must be granted before creation; if either call throws, the
						// problems are shown, existingUniqueElement stays null, and makeUnique
						// below is skipped.
						uniqueElementMgr.requestUniqueElementCreationPermission(uniqueElementName, constructionElementTypeID);
						uniqueElementMgr.createUniqueElement(uniqueElementName, constructionElementTypeID, categoryID);

						// Read again after creation because the result of createUniqueElement is
						// not used here.
						existingUniqueElement = uniqueElementMgr.getUniqueElement(uniqueElementName, constructionElementTypeID);
												
					} catch (EXModificationProblem e) {
			            (new ModificationProblemsDialog(
		            		e.getModificationProblems(),
		            		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell())).open();
					}
				}
				
				if (existingUniqueElement != null) {
					controller.makeUnique(planElement, existingUniqueElement);
				}
			}
		}
	}
}
