/*
 * Dialog services used by properties list entries: each setter for title, message, commitable and
 * cancelable takes the calling entry as sender, and getters expose the page, shell, project UID
 * and whether modification is allowed.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public interface IPropertiesDialog {

	public void setTitle(String title, IPropertiesListEntry sender);

	public void setMessage(String message, int messageType, IPropertiesListEntry sender);

	public IWorkbenchPage getWorkbenchPage();

	public Shell getShell();

	public void setIsCommitable(boolean isCommitable, IPropertiesListEntry sender);

	public void setIsCancelable(boolean isCancelable, IPropertiesListEntry sender);

	public String getProjectUID();

	public boolean mayModify();

}
