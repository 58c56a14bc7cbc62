/*
 * Opens the resource links selected in the UI, either as local files or as web addresses. execute
 * resolves the selection's project and its model controller, collects the IModuleData entries and
 * passes each to openSelectedObject, which forwards ResourceLocator instances to
 * openResourceLocator. That method dispatches on the subtype, either to openFile or to the URL
 * launcher. openFile refreshes the link state, publishes any change through the project's model
 * controller, and opens the file only when the state allows it; otherwise it shows an error
 * dialog.
 */
package com.velrevia.cockpit.documentmodule.client.gui.menu.handlers;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.menu.handlers.CommandHandlerHelper;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.file.UrlLauncher;

import java.util.ArrayList;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHOpenLink extends AbstractHandler {

   public CHOpenLink() {
      super();
   }

   @Override
   public Object execute(final ExecutionEvent event) throws ExecutionException {
      IStructuredSelection currentSelection = CommandHandlerHelper.getRelevantSelection(event);
      String projectUID = ProjectSelectionAnalyser.extractProjectUID(currentSelection);

      // Without a project UID, or without a model controller for it, nothing is opened. The
      // controller is used only as this guard.
      if (projectUID != null) {
         IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager()
               .getModelController(projectUID);
         if (modelController != null) {

            ArrayList<IModuleData> toBeOpened = new ArrayList<>();

            // Only IModuleData entries are kept, so other selected objects are dropped. All of
            // them are gathered before any is opened.
            for (Object object : currentSelection.toList()) {
               if (object instanceof IModuleData) {
                  toBeOpened.add((IModuleData) object);
               }
            }

            for (IModuleData selectedObject : toBeOpened) {
               openSelectedObject(selectedObject, HandlerUtil.getActiveSite(event).getPage());
            }
         }
      }
      return null;
   }

   /**
    * Objects that are not ResourceLocator instances are ignored silently.
    */
   public static void openSelectedObject(final Object selectedObject, IWorkbenchPage workbenchPage) {
      if (selectedObject instanceof ResourceLocator) {
         openResourceLocator((ResourceLocator) selectedObject, workbenchPage);
      }
   }

   public static void openResourceLocator(final ResourceLocator resourceLocator, IWorkbenchPage workbenchPage) {
      if (resourceLocator instanceof RLFileSystemLink) {
         openFile((RLFileSystemLink) resourceLocator, workbenchPage);
      } else if (resourceLocator instanceof RLWebLink) {
         String url = ((RLWebLink) resourceLocator).getURL().getValue();
         UrlLauncher.launchUrl_noEx(url, workbenchPage);
      } else {
         // This assertion fails only when assertions are enabled. Otherwise an unknown subtype is
         // skipped without notice.
         assert false : "Unknown ResourceLocator Subtype"; //$NON-NLS-1$
      }
   }

   public static void openFile(final RLFileSystemLink link, IWorkbenchPage workbenchPage) {
      // calculateLinkState returns whether the recomputed state differs from the previous one, and
      // only then is the change signalled for RLFileSystemLink. The signal comes before the state
      // check, so a new state is published even when the file cannot be opened.
      boolean stateChanged = link.calculateLinkState();
      IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager()
            .getModelController(link.getProjectUID());
      if (stateChanged) {
         modelController.getPropertyChangesManager().signalPropertyChanges(null, link, null,
               RLFileSystemLink.class);
      }

      // Any link state value other than 2 stops here with an error dialog instead of launching the
      // file.
      if (link.getLinkState().getValue() != 2) {
         showErrorMsg();
         return;
      }
      Path filePath = new Path(link.getLocalURL());
      UrlLauncher.launchFile_noEx(filePath.toFile(), workbenchPage);
   }

   /** show an error message, that file can not be opened */
   private static void showErrorMsg() {
      Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
      MessageDialog mDialog = new MessageDialog(
            shell,
            Messages.getString("ActionDelegateOpenFile.OpenFileErrorHead"), //$NON-NLS-1$
            null,
            Messages.getString("ActionDelegateOpenFile.OpenFileErrorMsg"), //$NON-NLS-1$
            MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, 0);
      mDialog.open();
   }
}
