/*
 * Lets the link layer check for and fetch stakeholders by UID under the stakeholder object-type
 * ID, delegating both to the project's stakeholder manager.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.links.linkeddataaccess.AbstractLinkedDataAccessFacade;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

public class StakeholderLinkableObjectProvider extends AbstractLinkedDataAccessFacade {
	public static final String ID = "com.velrevia.cockpit.stakeholder"; //$NON-NLS-1$

	private final IFrameStakeholderManager stakeholderManager;

	public StakeholderLinkableObjectProvider(final IFrameProjectAgent projectAgent) {
		super(ID);
		// The manager is fetched once here and reused for all lookups.
		this.stakeholderManager = projectAgent.getFrameStakeholderManager();
	}

	@Override
	public boolean isLinkedItemExistent(final String UID, final boolean checkOnServerState) {
		// When true, asks the server-side check; otherwise the stakeholder only has to be found
		// locally by UID.
		if (checkOnServerState) {
			return this.stakeholderManager.itemExistsOnServer(UID);
		} else {
			if (this.stakeholderManager.getStakeholderByUID(UID) == null) {
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	public ICockpitProjectData getLinkedItem(final String UID) {
		// Returns null when no stakeholder has this UID locally.
		return this.stakeholderManager.getStakeholderByUID(UID);
	}
}
