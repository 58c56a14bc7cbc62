package com.velrevia.cockpit.frame.client.project.core.links.linktypes;

/**
 * A kind of link between a module data item (the link's start) and a linkable object (its end).
 */
public interface ILinkType {

	/**
	 * The links only need the standard add and delete locks of both ends.
	 */
	public static final int LOCKING_BEHAVIOUR_STANDARD = 0;
	/**
	 * Adding a link also locks the links of the linkable object.
	 */
	public static final int LOCKING_BEHAVIOUR_LINK_LOCK_LINKABLE_OBJECT = 1;
	/**
	 * Adding a link also locks the links of the module data item.
	 */
	public static final int LOCKING_BEHAVIOUR_LINK_LOCK_MODULE_DATA = 2;
	/**
	 * Adding a link also locks the links of both ends.
	 */
	public static final int LOCKING_BEHAVIOUR_LINK_LOCK_BOTH = 3;

	public String getUID();

	public String getDisplayName();

	/**
	 * The module that declares the link type.
	 */
	public String getModuleID();

	public String getModuleDataTypeID();

	public String getLinkableObjectTypeID();

	/**
	 * How many links of the type each end may have.
	 */
	public ILinkCardinality getCardinality();

	/**
	 * Whether the link is shown as an attribute of the module data item.
	 */
	public boolean isAttributeLinkType();

	public boolean isModificationToBeDisplayedToTheUser();

	/**
	 * One of the LOCKING_BEHAVIOUR constants.
	 */
	public int getLockingBehaviour();
}
