/*
 * Makes selected plan elements local through a plan editor controller. The constructor decides
 * once whether the action is enabled, based on the selected elements' type descriptions. run maps
 * each selected plan element to its unique element occurrence and hands all the occurrences it
 * found to the controller in one makeLocal call.
 */
package com.velrevia.cockpit.frame.client.global.gui.actions;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentUniqueElementManager;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.shared.message.IUniqueElementOccurrence;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;

public class MakeLocalAction extends Action {
	
	private final IExternalPlanEditorControllerExtension controller;
	private final List<IPlanElement> selectedPlanElements;
	
	public MakeLocalAction(IExternalPlanEditorControllerExtension ctrl, List<IPlanElement> selectedPlanElements, List<IUniqueElement> selectedUniqueElements) {
		assert selectedPlanElements != null : "selectedPlanElements can't be null!"; //$NON-NLS-1$
		assert selectedUniqueElements != null : "selectedUniqueElements can't be null!"; //$NON-NLS-1$
		assert ctrl != null;
		
		this.selectedPlanElements = selectedPlanElements;
		this.controller = ctrl;
		
		setText(Messages.getString("MakeLocalAction.Make_Local_3")); //$NON-NLS-1$
		setToolTipText(Messages.getString("MakeLocalAction.Make_the_selected_element_local_4")); //$NON-NLS-1$
		setDescription(Messages.getString("MakeLocalAction.Make_the_selected_element_local_5")); //$NON-NLS-1$
		setImageDescriptor(FramePlugin.getImageDescriptor("Local-Element.gif")); //$NON-NLS-1$	
	
		// Only the size of selectedUniqueElements is used. It sets how many leading plan elements
		// are checked, so selectedPlanElements needs at least as many entries. The action is
		// enabled if any checked element's default type description is not always-unique. For
		// example, with two unique elements and plan element types [always-unique, normal], it is
		// enabled; with [always-unique, always-unique], it is disabled.
		if (selectedUniqueElements.size() > 0) {
			
			boolean enabled = false;
			
			for (int i=0; i<selectedUniqueElements.size(); i++) {
				
				IPlanElement selectedElement = selectedPlanElements.get(i);
				String planElementType = selectedElement.getPlanElementTypeID();
				// The default type description must exist for every checked type ID, because it is
				// used without a null check.
				IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getDefaultConstructionElementTypeDescription(planElementType);
				
				if (!typeDescription.isOfCategoryAlwaysUnique()) {
					enabled = true;
				}
			}
			
			setEnabled(enabled);
		} 
		else {
			setEnabled(false);
		}
	}
	
	@Override
	public void run() {
		
		// collect the unique element occurrences of the selected elements and pass them to the controller
		List<IUniqueElementOccurrence> occurrences = new ArrayList<IUniqueElementOccurrence>();
		
		
		IPlanAgentUniqueElementManager uniqueElementMgr = controller.getProjectAgent().getPlanAgentUniqueElementManager();
		for (IPlanElement planElement : selectedPlanElements) {
			// Elements without an occurrence are skipped, so makeLocal can receive an empty array.
			IUniqueElementOccurrence occurrence = uniqueElementMgr.getUniqueElementOccurence(planElement);

			if (occurrence != null) {
				occurrences.add(occurrence);
			}
		}
		
		// The array keeps the order of the selected plan elements, minus any that were skipped.
		IUniqueElementOccurrence[] occurrenceArray = new IUniqueElementOccurrence[occurrences.size()];
		for (int i=0; i<occurrences.size(); i++) {
			occurrenceArray[i] = occurrences.get(i);
		}
		
		controller.makeLocal(occurrenceArray);
	}

}
