/*
 * Supplies the context-menu actions for making plan elements unique or local. Both actions are
 * offered only when the workbench part has a plan editor controller in the writing mode and the
 * part is an editor. In every other case the list is empty.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.actions.MakeLocalAction;
import com.velrevia.cockpit.frame.client.global.gui.actions.MakeUniqueAction;
import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.modules.ContextMenuFrameContext;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

public class UniqueElementsContextMenuActionProvider {
	
	public static List<IAction> getActions(final ContextMenuFrameContext context, final List<IPlanElement> selectedPlanElements, final List<IUniqueElement> selectedUniqueElements, final boolean someElementsAreNotUnique){
		final List<IAction> actions = new ArrayList<IAction>();
		
		// The controller is looked up for the part that opened the menu. A null result means the
		// part has no plan editor controller, and then no actions are added.
		final IExternalPlanEditorControllerExtension ctrl = ProjectMgr.getProjectMgr().getPlanEditorControllerExtension(context.getWorkbenchPart());
		// working mode 1: plan is opened for writing
		if(ctrl != null && ctrl.getWorkingMode() == 1 && context.getWorkbenchPart() instanceof IEditorPart){
			// someElementsAreNotUnique is passed only to this action, and it gets the shell of the
			// part's site.
			actions.add(new MakeUniqueAction(ctrl, selectedPlanElements, someElementsAreNotUnique, context.getWorkbenchPart().getSite().getShell()));
			actions.add(new MakeLocalAction(ctrl, selectedPlanElements, selectedUniqueElements));
		}
		
		// Always a new list, empty when the conditions fail, and never null.
		return actions;
	}
}
