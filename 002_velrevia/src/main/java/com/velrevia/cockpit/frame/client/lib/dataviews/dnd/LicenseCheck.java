/*
 * Answers, on each call, whether a drag source or drop target may be used now. It asks the
 * providers again every time and keeps no result, so a new active project or license state counts
 * from the next check.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;

/**
 * The license test shared by {@link DragSource} and {@link DropTarget}: without a required
 * license everything is allowed; otherwise the agent of the active project must exist and grant
 * it.
 */
final class LicenseCheck {

	/**
	 * Null means no check is made; the two providers are then not needed and may be null too.
	 */
	private final IClientFunctionLicenseType2 requiredLicense;
	private final IProjectAgentProvider projectAgentProvider;
	private final IActiveProjectProvider activeProjectProvider;

	LicenseCheck(final IClientFunctionLicenseType2 requiredLicense, final IProjectAgentProvider projectAgentProvider,
			final IActiveProjectProvider activeProjectProvider) {
		this.requiredLicense = requiredLicense;
		this.projectAgentProvider = projectAgentProvider;
		this.activeProjectProvider = activeProjectProvider;
	}

	boolean isAvailable() {
		if (this.requiredLicense == null) {
			return true;
		}
		// A required license with a missing provider or project denies instead of failing, so a
		// source or target built with a license but without providers is never offered.
		if (this.projectAgentProvider == null || this.activeProjectProvider == null) {
			return false;
		}
		final String projectUID = this.activeProjectProvider.getActiveProject();
		if (projectUID == null) {
			return false;
		}
		final IModuleProjectAgent agent = this.projectAgentProvider.getProjectAgent(projectUID);
		if (agent == null || agent.getServerLicenseManager() == null) {
			return false;
		}
		return agent.getServerLicenseManager().isLicenseOperationAllowed(this.requiredLicense);
	}
}
