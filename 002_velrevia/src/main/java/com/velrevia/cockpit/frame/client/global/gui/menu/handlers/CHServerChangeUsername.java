/*
 * Lets the user change their login name on the server picked in the current selection, provided
 * that server's proxy allows it. The current user name of the server connection prefills an input
 * dialog checked by ChangeUserNameValidator. On OK the new name goes to the proxy, and the project
 * view is refreshed so it shows the change.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.gui.validators.ChangeUserNameValidator;
import com.velrevia.cockpit.frame.client.global.gui.views.project.ProjectView;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;

import de.welreren.psc.client.communication.ServerConnection;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.handlers.HandlerUtil;

public class CHServerChangeUsername extends AbstractHandler { 

  @Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
    
    Shell shell = HandlerUtil.getActiveShell(event);
    
    if (shell != null) {
      IStructuredSelection sel = CommandHandlerHelper.getRelevantSelection(event);
      
      if(sel != null) {
        String serverID = ProjectSelectionAnalyser.extractServerID(sel);
        if (serverID != null) {
          ServerConnection serverConnection = ProjectMgr.getProjectMgr().getServerConnectionByServerID(serverID);
          if (serverConnection != null) {
            
            IProjectManagerServerProxy serverProxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID);
            // Servers whose proxy refuses renaming get no dialog and no feedback; the command just
            // returns.
            if(serverProxy.mayChangeUserName()){
              String title = Messages.getString("ChangeUserName.1"); //$NON-NLS-1$
              String msg = Messages.getString("ChangeUserName.2"); //$NON-NLS-1$

              String oldName = serverConnection.getUserName();
              InputDialog dialog = new InputDialog(shell, title, msg, oldName, new ChangeUserNameValidator());
              // Blocking makes open return only after the dialog closes, so answer and getValue
              // below reflect the user's final input.
              dialog.setBlockOnOpen(true);
              int answer = dialog.open();
              
              // Cancelling or closing the dialog leaves the user name and the view untouched.
              if (answer == IDialogConstants.OK_ID){
                serverProxy.setUserName(dialog.getValue());
                ProjectView.refresh1();
              }
            }
          }
        }
      }
    }
    
    return null;
  }
}
