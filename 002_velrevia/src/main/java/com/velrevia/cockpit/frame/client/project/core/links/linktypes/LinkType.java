/*
 * Holds the fixed description of a link type: the type IDs of its module data start and its
 * linkable object end, the declaring module, the cardinality and the link type of the opposite
 * direction. Every field is set once in the constructor. The locking behaviour is not stored but
 * is read from the cardinality on each call.
 */
package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * A link type as the frame and the modules declare it.
 */
public class LinkType implements ILinkType {

	private final String uid;
	private final String displayName;
	private final String linkableObjectTypeID;
	private final String moduleDataTypeID;
	/**
	 * Decides both how many links each end may have and, through getLockingBehaviour, which locks
	 * adding a link takes.
	 */
	private final ILinkCardinality cardinality;
	private final String moduleID;
	/**
	 * Only this class exposes this value; ILinkType has no getter for it.
	 */
	private final String correspondingLinkTypeID;
	private final boolean isAttributeLinkType;
	private final boolean isModificationToBeDisplayedToTheUser;

	/**
	 * @param correspondingLinkTypeID the link type of the opposite direction, or null
	 */
	public LinkType(final String uid, final String displayName, final String linkableObjectTypeID, final String moduleDataTypeID,
			final ILinkCardinality cardinality, final String moduleID, final String correspondingLinkTypeID, final boolean isAttributeLinkType,
			final boolean isModificationToBeDisplayedToTheUser) {
		this.uid = uid;
		this.displayName = displayName;
		this.linkableObjectTypeID = linkableObjectTypeID;
		this.moduleDataTypeID = moduleDataTypeID;
		this.cardinality = cardinality;
		this.moduleID = moduleID;
		this.correspondingLinkTypeID = correspondingLinkTypeID;
		this.isAttributeLinkType = isAttributeLinkType;
		this.isModificationToBeDisplayedToTheUser = isModificationToBeDisplayedToTheUser;
	}

	@Override
	public String getUID() {
		return this.uid;
	}

	@Override
	public String getDisplayName() {
		return this.displayName;
	}

	@Override
	public String getModuleID() {
		return this.moduleID;
	}

	@Override
	public String getModuleDataTypeID() {
		return this.moduleDataTypeID;
	}

	@Override
	public String getLinkableObjectTypeID() {
		return this.linkableObjectTypeID;
	}

	public ILinkCardinality getCardinality() {
		return this.cardinality;
	}

	public String getCorrespondingLinkTypeID() {
		return this.correspondingLinkTypeID;
	}

	@Override
	public boolean isAttributeLinkType() {
		return this.isAttributeLinkType;
	}

	@Override
	public boolean isModificationToBeDisplayedToTheUser() {
		return this.isModificationToBeDisplayedToTheUser;
	}

	@Override
	public int getLockingBehaviour() {
		// For example, a Cardinality1N gives LOCKING_BEHAVIOUR_LINK_LOCK_LINKABLE_OBJECT (1). A
		// null cardinality makes this call throw a NullPointerException.
		return this.cardinality.getPreferredLockingBehaviour();
	}

	@Override
	public String toString() {
		// A printed link type shows its UID, not its display name.
		return this.uid;
	}
}
