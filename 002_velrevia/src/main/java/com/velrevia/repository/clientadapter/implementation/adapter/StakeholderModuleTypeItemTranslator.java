package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.ui.contextmenus.ISelectionTranslator;
import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.CMTIDsStakeholder;
import com.velrevia.repository.interFace.declaration.type.module.IRepositoryModuleTypeID;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.registration.type.module.IRepositoryModuleType;

/**
 * Lets the selected stakeholder module of a project (whose items are the stakeholders and roles)
 * be used where cockpit project data is expected, by returning the project it belongs to.
 */
public class StakeholderModuleTypeItemTranslator implements ISelectionTranslator {

	@Override
	public Class<?> getSourceType() {
		return IRepositoryModuleType.class;
	}

	@Override
	public Class<?> getDestinationType() {
		return ICockpitProjectData.class;
	}

	/**
	 * Null for another module, or if no opened project has the module's types.
	 */
	@Override
	public Object translate(final Object item) {
		final IRepositoryModuleType moduleType = (IRepositoryModuleType) item;
		if (!IRepositoryModuleTypeID.IS_EQUAL_MODULE_TYPE_ID_HASHER.isEqual(moduleType.getRepositoryModuleTypeID(), CMTIDsStakeholder.MODULE_TYPE_ID)) {
			return null;
		}
		for (final ProjectAgent projectAgent : ProjectMgr.getProjectMgr().getOpenedProjects()) {
			final IRepositoryInterfaceRO repositoryInterface = projectAgent.getRepositoryInterface();
			if (repositoryInterface != null && repositoryInterface.getTypeManager() == moduleType.getRepositoryTypeManagerRO()) {
				return projectAgent.getProject();
			}
		}
		return null;
	}
}
