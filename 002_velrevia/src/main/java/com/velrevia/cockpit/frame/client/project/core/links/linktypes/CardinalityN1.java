package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * A module data item has at most one link of the type, a linkable object any number: adding a link locks the links of the module data item.
 */
public class CardinalityN1 implements ILinkCardinality {

	@Override
	public int getPreferredLockingBehaviour() {
		return ILinkType.LOCKING_BEHAVIOUR_LINK_LOCK_MODULE_DATA;
	}

	@Override
	public boolean checkCardinality(int moduleDataSize, int linkableObjectSize) {
		return moduleDataSize <= 1;
	}
}
