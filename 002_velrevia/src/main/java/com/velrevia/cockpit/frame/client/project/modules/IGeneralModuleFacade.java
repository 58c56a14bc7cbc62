package com.velrevia.cockpit.frame.client.project.modules;

import com.velrevia.repository.clientadapter.interFace.IPlatformAdapterModule;

/**
 * Frame-side operations addressed by module ID.
 */
public interface IGeneralModuleFacade {

	/**
	 * Only this call passes a link manager. The two register calls below take just the module ID.
	 */
	void setLinkManager(String moduleID, IModuleLinkManager moduleLinkManager);

	void registerLinkTypesWithFrameLinkManager(String moduleID);

	void registerLinkedDataAccessFacadesWithFrameLinkManager(String moduleID);

	/**
	 * @param moduleID
	 * @return the basic version of all platform adapter modules provided an used by the frame extension identified by moduleID
	 */
	public IPlatformAdapterModule[] getPlatformAdaptorModulesBasic(String moduleID);

	/**
	 * @param moduleID
	 * @return the advanced version of all platform adapter modules provided an used by the frame extension identified by moduleID
	 */
	public IPlatformAdapterModule[] getPlatformAdaptorModulesAdvanced(String moduleID);

	/**
	 * Identified by project UID, not by a project agent.
	 */
	void projectClosed(String projectUID);

}
