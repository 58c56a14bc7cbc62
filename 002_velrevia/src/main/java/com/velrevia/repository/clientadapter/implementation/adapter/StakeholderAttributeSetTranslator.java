package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.repository.cockpit.interFace.declaration.frame.stakeholder.COTIDsStakeholder;

/**
 * Translates the attribute sets of stakeholders into the stakeholders.
 */
public class StakeholderAttributeSetTranslator extends AbstractStakeholderAttributeSetTranslator {

	public StakeholderAttributeSetTranslator() {
		super(COTIDsStakeholder.OBJECT_TYPE_ID);
	}
}
