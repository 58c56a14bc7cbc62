package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * Each module data item has at most one link of the type, and so has each linkable object: adding a link locks the links of both ends.
 */
public class Cardinality11 implements ILinkCardinality {

	@Override
	public int getPreferredLockingBehaviour() {
		return ILinkType.LOCKING_BEHAVIOUR_LINK_LOCK_BOTH;
	}

	@Override
	public boolean checkCardinality(int moduleDataSize, int linkableObjectSize) {
		return moduleDataSize <= 1 && linkableObjectSize <= 1;
	}
}
