/*
 * Mutable holder for a single stakeholder. The no-argument constructor leaves it null until
 * setItem is called, and getItem returns whatever was last set.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;

public class StakeholderReference
{
	private IStakeholder wrappedItem;

	public StakeholderReference() {
	}

	public StakeholderReference(IStakeholder item) {
		wrappedItem = item;
	}

	public IStakeholder getItem() {
		return wrappedItem;
	}

	public void setItem(IStakeholder item) {
		wrappedItem = item;
	}
}
