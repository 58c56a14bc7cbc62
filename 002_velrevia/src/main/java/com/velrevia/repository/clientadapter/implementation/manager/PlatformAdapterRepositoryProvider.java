/*
 * Presents each opened cockpit project as a repository, using the project UID as the repository
 * ID. Every lookup goes through ProjectMgr's opened projects at call time, so results follow
 * projects as they open and close. Its display name, plural name and icon come from Messages and a
 * shared icon set.
 */
package com.velrevia.repository.clientadapter.implementation.manager;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.frontend.definition.cockpit.frame.declaration.common.icons16x16.CommonIcons16x16;
import com.velrevia.frontend.eclipse.interFace.repositoryproviders.IRepositoryProvider;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.ICollectionRW_;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;

public class PlatformAdapterRepositoryProvider implements IRepositoryProvider {

	private final static String REPOSITORY_TYPE_ID = "com.velrevia.cockpit.project";

	@Override
	public String getRepositoryTypeID() {
		return REPOSITORY_TYPE_ID;
	}

	@Override
	public String getLocalizedName() {
		// The display names come from Messages keys, so they follow the default locale.
		return Messages.getString("PlatformAdapterRepositoryProvider.Project");
	}

	@Override
	public String getLocalizedNameInPlural() {
		return Messages.getString("PlatformAdapterRepositoryProvider.Projects");
	}

	@Override
	public IStreamResource getIcon16x16() {
		return CommonIcons16x16.PROJECT_CLOSED;
	}

	@Override
	public String getRepositoryID(IRepositoryInterfaceRO repositoryInterface) {
		// Interfaces are compared by identity. The loop does not stop at a match, so if several
		// opened projects share the interface, the last one's UID is returned; with no match the
		// result is null.
		String projectUID = null;
		for (ProjectAgent projectAgent : ProjectMgr.getProjectMgr().getOpenedProjects()) {
			IRepositoryInterfaceRO currentRepositoryInterface = projectAgent.getRepositoryInterface();
			if (repositoryInterface == currentRepositoryInterface) {
				projectUID = projectAgent.getProjectUID();
			}
		}
		return projectUID;
	}

	@Override
	public IRepositoryInterfaceRO getRepositoryInterface(String repositoryID) {
		// The repository ID is used unchanged as the project UID, which mirrors getRepositoryID.
		String projectUID = repositoryID;

		ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);
		IRepositoryInterfaceRO repositoryInterface;
		// An unknown or closed project UID yields null rather than an exception.
		if (projectAgent != null) {
			repositoryInterface = projectAgent.getRepositoryInterface();
		} else {
			repositoryInterface = null;
		}
		return repositoryInterface;
	}

	@Override
	public ICollection_<IRepositoryInterfaceRO> getAvailableRepositoryInterfaces() {
		ProjectAgent[] openProjectAgents = ProjectMgr.getProjectMgr().getOpenedProjects();
		// Capacity is sized to the number of open projects, though the list can end up shorter.
		ICollectionRW_<IRepositoryInterfaceRO> currentRepositoryInterfaces = new ArrayList_<IRepositoryInterfaceRO>(
				openProjectAgents.length);
		for (ProjectAgent openProjectAgent : openProjectAgents) {
			IRepositoryInterfaceRO repositoryInterface = openProjectAgent.getRepositoryInterface();
			// Projects without a repository interface are skipped, so three open projects with one
			// lacking an interface give two entries.
			if (repositoryInterface != null) {
				currentRepositoryInterfaces.add(repositoryInterface);
			}
		}
		return currentRepositoryInterfaces;
	}
}
