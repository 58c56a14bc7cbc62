/*
 * Gives a module the Eclipse workbench window it runs in, together with the link content provider
 * and the link label provider.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;

import org.eclipse.ui.IWorkbenchWindow;

public interface IModuleUserInterface {

	public IWorkbenchWindow getWorkbenchWindow();

	public ILinkContentProvider getLinkContentProvider();

	public IModuleLinkLabelProvider getLinkLabelProvider();

}
