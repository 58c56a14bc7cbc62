package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholderRole;

/**
 * Translates the attribute sets of stakeholder roles into the roles.
 */
public class StakeholderRoleAttributeSetTranslator extends AbstractStakeholderAttributeSetTranslator {

	public StakeholderRoleAttributeSetTranslator() {
		super(COTIDsStakeholderRole.OBJECT_TYPE_ID);
	}
}
