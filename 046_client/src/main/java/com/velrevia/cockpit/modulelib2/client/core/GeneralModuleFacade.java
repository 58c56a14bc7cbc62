/*
 * Project-level entry points that forward to the cross-module link manager for a project UID,
 * fetched on each call through CrossModuleLinkManager.getInstance. projectClosed clears that
 * per-project instance.
 */
package com.velrevia.cockpit.modulelib2.client.core;

import com.velrevia.cockpit.frame.client.project.modules.IGeneralModuleFacade;
import com.velrevia.cockpit.frame.client.project.modules.IModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.platformadapter.PlatformAdapterModuleGeneralDeclarationsForTheModules;
import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

import java.util.Collection;

public class GeneralModuleFacade implements IGeneralModuleFacade {

	public void setLinkManager(final String projectUID, final IModuleLinkManager linkManager) {
		CrossModuleLinkManager.getInstance(projectUID).setLinkManager(linkManager);
	}

	public void registerLinkTypesWithFrameLinkManager(final String projectUID) {
		CrossModuleLinkManager.getInstance(projectUID).registerLinkTypesWithFrameLinkManager();
	}

	public void registerLinkedDataAccessFacadesWithFrameLinkManager(final String projectUID) {
		CrossModuleLinkManager.getInstance(projectUID).registerLinkedDataAccessFacadesWithFrameLinkManager();
	}
	
	/**
	 * The basic set ignores the project and always holds one newly created general-declarations
	 * module.
	 */
	public IPlatformAdapterModule[] getPlatformAdaptorModulesBasic(final String projectUID) {
		final IPlatformAdapterModule[] allModules = new IPlatformAdapterModule[1];
		allModules[0] = new PlatformAdapterModuleGeneralDeclarationsForTheModules();
		return allModules;
	}
	
	/**
	 * Copies the per-project collection into an array in its iteration order. An empty collection
	 * gives an empty array.
	 */
	public IPlatformAdapterModule[] getPlatformAdaptorModulesAdvanced(final String projectUID) {
		final Collection<IPlatformAdapterModule> crossModuleLinkModules = CrossModuleLinkManager.getInstance(projectUID).getPlatformAdaptorModules(); 
		final IPlatformAdapterModule[] allModules = new IPlatformAdapterModule[crossModuleLinkModules.size()];
		int index = 0;
		for (final IPlatformAdapterModule module : crossModuleLinkModules) {
			allModules[index] = module;
			index++;
		}
		return allModules;
	}

	/**
	 * Drops the per-project link manager instance that the module factories registered their data
	 * types with.
	 */
	public void projectClosed(final String projectUID) {
		CrossModuleLinkManager.clearInstance(projectUID);
	}
}
