/*
 * Takes the plan in the active editor out of editing by finding that editor's plan controller
 * extension across all projects and reopening its plan through OpenPlanAction.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.actions.OpenPlanAction;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.planeditors.IExternalPlanEditorControllerExtension;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHViewStopEditingPlan extends AbstractHandler {   

    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        IWorkbenchWindow activeWorkbenchWindow = HandlerUtil.getActiveWorkbenchWindow(event);
        IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
        // Looking up by the editor rather than the selection ties the reopened plan to what the
        // active editor shows.
        IExternalPlanEditorControllerExtension controllerExtension = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(activeEditor);
        IPlan plan = controllerExtension.getPlan();
        
        // open mode 3: reopen the plan without editing
        OpenPlanAction action = new OpenPlanAction(activeWorkbenchWindow.getActivePage(), plan, 3, true);
        // The action runs at once on the active page of the active window.
        action.run();

        return null;
    }

}
