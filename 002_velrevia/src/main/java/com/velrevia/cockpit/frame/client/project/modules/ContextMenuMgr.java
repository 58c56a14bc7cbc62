/*
 * Supplies context menu actions for a plan editor. It finds the editor's plan controller and turns
 * each selected plan-agent element into a plan element, adding its unique element where the
 * controller knows one. It then asks UniqueElementsContextMenuActionProvider for actions and keeps
 * the enabled ones. Without a controller or a structured selection the result is an empty list.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementsContextMenuActionProvider;
import com.velrevia.cockpit.frame.client.project.planagents.IPlanAgentProjectAgent;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanElement;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.ContextMenuContext;
import com.velrevia.planagent.controllinginterface.planeditor.plugin.IContextMenuActionProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorPart;

public class ContextMenuMgr implements IContextMenuActionProvider {

	private static final ILogger logger = Logger.getLogger(ContextMenuMgr.class);

	@Override
	public List<Object> getActions(ContextMenuContext editorContext) {
		// The part must be an editor; with assertions off, any other part fails at the cast below
		// with a ClassCastException.
		assert editorContext.getWorkbenchPart() instanceof IEditorPart;

		IExternalPlanEditorControllerExtension ctrl = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects((IEditorPart) editorContext.getWorkbenchPart());

		List<Object> contextMenuActions = new ArrayList<Object>();

		if (ctrl != null) {
			List<IPlanElement> selectedPlanElements = null;
			List<IUniqueElement> selectedUniqueElements = null;

			IPlanAgentProjectAgent projectAgent = ctrl.getProjectAgent();

			// Built fresh on each call; it is passed to the action provider and appears in the
			// trace output.
			ContextMenuFrameContext context = new ContextMenuFrameContext(editorContext.getWorkbenchPart());

			if (logger.isTraceEnabled()) {
				logger.trace(new StringBuilder("getActions(ContextMenuContext context = ").append(context).append(") - start").toString());
			}

			selectedPlanElements = new ArrayList<IPlanElement>();
			boolean someSelectedElementsAreLocal = false;

			selectedUniqueElements = new ArrayList<IUniqueElement>();

			// collect selected plan elements
			ISelectionProvider provider = editorContext.getSelectionProvider();

			ISelection selection = provider.getSelection();

			if (selection instanceof IStructuredSelection) {
				IStructuredSelection currentSelection = (IStructuredSelection) selection;

				List objects = currentSelection.toList();

				// Objects that are not plan-agent elements are skipped, so both lists may be
				// shorter than the selection.
				for (Object obj : objects) {
					if (obj instanceof IPlanAgentPlanElement) {
						IPlanAgentPlanElement planAgentPlanElement = (IPlanAgentPlanElement) obj;

						// Each plan element carries the controller's plan UID and the project
						// agent's project UID.
						IPlanElement planElement = new PlanElement(planAgentPlanElement, ctrl.getPlanUID(), projectAgent.getProjectUID());
						selectedPlanElements.add(planElement);

						// A null lookup marks the element as local. For example, three selected
						// plan elements of which two have unique elements give three plan
						// elements, two unique elements and the flag set to true.
						IUniqueElement ce = ctrl.findUniqueElement(planAgentPlanElement);
						if (ce != null) {
							selectedUniqueElements.add(ce);
						} else {
							someSelectedElementsAreLocal = true;
						}
					}
				}

				// let Frame add its Actions
				List<IAction> uniqueElementsActions = UniqueElementsContextMenuActionProvider.getActions(context, selectedPlanElements, selectedUniqueElements, someSelectedElementsAreLocal);
				if (!uniqueElementsActions.isEmpty()) {
					for (IAction ueAction : uniqueElementsActions) {
						// Disabled actions are dropped, so the menu shows only the actions the
						// provider enabled for this selection.
						if (ueAction.isEnabled()) {
							contextMenuActions.add(ueAction);
						}
					}
				}
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("getActions(ContextMenuContext) - end");
		}

		return contextMenuActions;
	}
}
