/*
 * Gathers, once at construction, the link content provider and the link label provider of each
 * module user interface in the site's workbench window; LinkViewContentProvider and UnlinkAction
 * read these collections.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.linkview;

import com.velrevia.cockpit.frame.client.global.gui.UserInterfaceManager;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUserInterface;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.ui.IWorkbenchPartSite;

public class ModuleLinkViewContribution {
	private final IWorkbenchPartSite site;
	private Collection<ILinkContentProvider> moduleContentProviders;
	private Collection<IModuleLinkLabelProvider> moduleLabelProviders;

	public ModuleLinkViewContribution(final IWorkbenchPartSite site) {
		super();
		this.site = site;
		init();
	}
	
	/**
	 * Null user interfaces are skipped. Because HashSets are used, a provider shared by several
	 * modules is kept only once and iteration order is unspecified.
	 */
	private void init()
	{
		final Collection<IModuleUserInterface> moduleUserInterfaces = UserInterfaceManager.getDefault().getModuleUserInterfaces(site.getWorkbenchWindow());

		moduleContentProviders = new HashSet<ILinkContentProvider> (moduleUserInterfaces.size());
		moduleLabelProviders = new HashSet<IModuleLinkLabelProvider>(moduleUserInterfaces.size());

		for(final IModuleUserInterface userInterface : moduleUserInterfaces)
		{
			if(userInterface != null)
			{
				moduleContentProviders.add(userInterface.getLinkContentProvider());
				moduleLabelProviders.add(userInterface.getLinkLabelProvider());
			}
		}
	}
	

	/**
	 * Returns the field itself rather than a copy, so changes made by callers are seen by every
	 * user.
	 */
	public Collection<ILinkContentProvider> getModuleContentProviders() {
		return moduleContentProviders;
	}
	
	public Collection<IModuleLinkLabelProvider> getModuleLabelProviders() {
		return moduleLabelProviders;
	}
}
