package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * How many links of a type a module data item and a linkable object may have.
 */
public interface ILinkCardinality {

	/**
	 * The locks adding a link of this cardinality needs, as one of the LOCKING_BEHAVIOUR constants of {@link ILinkType}.
	 */
	public int getPreferredLockingBehaviour();

	/**
	 * Whether a module data item with moduleDataSize links of the type and a linkable object with
	 * linkableObjectSize links of it keep to the cardinality.
	 */
	public boolean checkCardinality(int moduleDataSize, int linkableObjectSize);
}
