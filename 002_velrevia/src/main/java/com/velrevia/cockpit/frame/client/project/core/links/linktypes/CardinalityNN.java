package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * Both ends may have any number of links of the type: adding a link needs only the standard locks.
 */
public class CardinalityNN implements ILinkCardinality {

	@Override
	public int getPreferredLockingBehaviour() {
		return ILinkType.LOCKING_BEHAVIOUR_STANDARD;
	}

	@Override
	public boolean checkCardinality(int moduleDataSize, int linkableObjectSize) {
		return true;
	}
}
