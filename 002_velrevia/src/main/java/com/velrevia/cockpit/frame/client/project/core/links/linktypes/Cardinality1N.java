package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * A linkable object has at most one link of the type, a module data item any number: adding a link locks the links of the linkable object.
 */
public class Cardinality1N implements ILinkCardinality {

	@Override
	public int getPreferredLockingBehaviour() {
		return ILinkType.LOCKING_BEHAVIOUR_LINK_LOCK_LINKABLE_OBJECT;
	}

	@Override
	public boolean checkCardinality(int moduleDataSize, int linkableObjectSize) {
		return linkableObjectSize <= 1;
	}
}
