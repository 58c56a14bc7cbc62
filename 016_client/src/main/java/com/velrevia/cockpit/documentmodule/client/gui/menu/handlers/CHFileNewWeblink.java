/*
 * Adds a web link to a document container picked in the UI, following the same path as the file
 * system link handler but ending in ActionNewWebLink. The first element of the structured
 * selection must be a DocumentContainer, and its project UID picks the model controller. The
 * action then runs with the active shell, that controller and the container.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.gui.menu.actions.ActionNewWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHFileNewWeblink extends AbstractHandler {

   public CHFileNewWeblink() {
      super();
   }

   @Override
   public Object execute(final ExecutionEvent event) throws ExecutionException {
      final Shell activeShell = HandlerUtil.getActiveShell(event);
      final ISelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);
      if (currentSelection != null && currentSelection instanceof IStructuredSelection) {
         // An empty selection yields null here and is skipped like any element that is not a
         // container.
         final Object o = ((IStructuredSelection) currentSelection).getFirstElement();
         if (o != null && o instanceof DocumentContainer) {
            final DocumentContainer parent = (DocumentContainer) o;
            final IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager()
                  .getModelController(parent.getProjectUID());
            final ActionNewWebLink action = new ActionNewWebLink(activeShell, modelController, parent);
            action.run();
         }
      }
      // Null is returned whether or not a link was created, so the caller cannot tell the two
      // cases apart.
      return null;
   }

}
