/*
 * Handles the "no projection" command: execute stops the projection on the active editor's
 * receiver and then disables the handler, while setEnabled enables it only when the active editor
 * is the plan editor and PTPlanEditor reports a projection on it.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.gui.menu.propertytesters.PTPlanEditor;
import com.velrevia.cockpit.frame.client.project.planeditors.PlanEditorManager;
import com.velrevia.cockpit.frame.client.project.planeditors.projections.IProjectionReceiver;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.expressions.IEvaluationContext;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHViewProjectionNone extends AbstractHandler {

    @Override
    public Object execute(ExecutionEvent event) throws  ExecutionException {
        IEditorPart editorPart = HandlerUtil.getActiveEditor(event);
        IProjectionReceiver receiver = PlanEditorManager.findPlanEditorControllerExtensionInAllProjects(editorPart);
        if (receiver != null) {
            receiver.stopProjection();
        }

        // Disabling at once keeps the command off after stopping until the next enablement
        // evaluation finds a new projection.
        setBaseEnabled(false);
        return null;
    }

    @Override
    public void setEnabled(Object evaluationContext) {
        if (!(evaluationContext instanceof IEvaluationContext)) {
            // Contexts of any other type leave the current enablement unchanged.
            return;
        }

        IEvaluationContext context = (IEvaluationContext) evaluationContext;
        Object activeEditorID = context.getVariable("activeEditorId");
        // Checking the editor ID first means the cast of the active editor below is only done for
        // the plan editor.
        if ("com.velrevia.planagent.planeditor".equals(activeEditorID)) {

            Object activeEditor = context.getVariable("activeEditor");
            setBaseEnabled(PTPlanEditor.hasProjection((IEditorPart) activeEditor));

        } else {
            setBaseEnabled(false);
        }
    }

}
