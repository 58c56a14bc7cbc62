/*
 * Plugs the document module's link view content and label providers, and its one data view ID,
 * into the module user interface base class.
 */
package com.velrevia.cockpit.documentmodule.client.gui;

import com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution.LinkContentProvider;
import com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution.LinkLabelProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.ILinkContentProvider;
import com.velrevia.cockpit.frame.client.global.gui.views.linkview.IModuleLinkLabelProvider;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractModuleUserInterface;
import com.velrevia.cockpit.modulelib2.client.gui.ViewID;

import org.eclipse.ui.IWorkbenchWindow;

public class ModuleUserInterface extends AbstractModuleUserInterface {

	public ModuleUserInterface(IWorkbenchWindow workbenchWindow) {
		super(workbenchWindow);
	}
	
	@Override
	protected ILinkContentProvider createLinkContentProvider() {
		return new LinkContentProvider(this);
	}
	
	@Override
	protected IModuleLinkLabelProvider createLinkLabelProvider() {
		return new LinkLabelProvider();
	}
	
	
	@Override
	protected ViewID[] getDataViewIDs() {
		// A single view ID is returned, so the base class receives exactly one data view ID for
		// this module.
		return new ViewID[]{new com.velrevia.cockpit.modulelib2.client.gui.ViewID("com.velrevia.cockpit.documentmodule.client.gui.dataview", null)};
	}

}
