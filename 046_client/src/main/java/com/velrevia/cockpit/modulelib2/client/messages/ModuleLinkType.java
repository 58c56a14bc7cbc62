/*
 * Immutable description of a link type owned by a module. The two constructors decide where the
 * target type comes from: the first leaves it unset, so getLinkableObjectTypeID asks the shared
 * link type helper on each call, and the second stores a fixed frame object type ID. The source
 * data type always comes from the helper. The cardinality supplies the locking behaviour, and no
 * corresponding link type is ever reported.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkCardinality;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.modulelib2.shared.messages.ILinkTypeHelper_Shared;

public class ModuleLinkType implements ILinkType
{
	private final String linkTypeID;
	private final String displayName;
	private final boolean hasFrameLinkableObjectType;
	private final String frameLinkableObjectTypeID;
	private final String moduleID;
	private final ILinkCardinality cardinality;
	private final boolean isAttributeLink;
	private final boolean isModificationToBeDisplayedToTheUser;
	private final ILinkTypeHelper_Shared linkTypeHelper;

	public ModuleLinkType(String pLinkTypeID, String pDisplayName, String pModuleID, ILinkCardinality pCardinality, boolean pIsAttributeLink, boolean isModificationToBeDisplayedToTheUser,
			ILinkTypeHelper_Shared pLinkTypeHelper)
	{
		this.linkTypeID = pLinkTypeID;
		this.displayName = pDisplayName;
		this.moduleID = pModuleID;
		this.cardinality = pCardinality;
		this.isAttributeLink = pIsAttributeLink;
		this.isModificationToBeDisplayedToTheUser = isModificationToBeDisplayedToTheUser;
		this.linkTypeHelper = pLinkTypeHelper;

		// Marks the target type as not stored here, so it is resolved through linkTypeHelper on
		// demand; this constructor requires a non-null helper for that call.
		hasFrameLinkableObjectType = false;
		frameLinkableObjectTypeID = null;
	}
	public ModuleLinkType(String pLinkTypeID, String pDisplayName, String pModuleID, String pLinkableObjectTypeID, ILinkCardinality pCardinality, boolean pIsAttributeLink,
			boolean isModificationToBeDisplayedToTheUser, ILinkTypeHelper_Shared pLinkTypeHelper)
	{
		this.linkTypeID = pLinkTypeID;
		this.displayName = pDisplayName;
		this.moduleID = pModuleID;
		this.frameLinkableObjectTypeID = pLinkableObjectTypeID;
		this.cardinality = pCardinality;
		this.isAttributeLink = pIsAttributeLink;
		this.isModificationToBeDisplayedToTheUser = isModificationToBeDisplayedToTheUser;
		this.linkTypeHelper = pLinkTypeHelper;

		// From here on the stored ID is returned as it stands, even when it was passed as null.
		hasFrameLinkableObjectType = true;
	}

	@Override
    public String getUID() {
		return linkTypeID;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public String getModuleID()
	{
		return moduleID;
	}

	@Override
    public String getLinkableObjectTypeID() {
		// The flag, not a null check, picks the branch, so a null ID from the second constructor
		// is returned rather than looked up.
		if(hasFrameLinkableObjectType) {
			return frameLinkableObjectTypeID;
		}
		return linkTypeHelper.getLinkTargetDataTypeIDForLinkType(linkTypeID);
	}

	public String getModuleDataTypeID() {
		// Looked up from the helper on every call and never cached, so the helper must be non-null
		// for either constructor.
		return linkTypeHelper.getLinkSourceDataTypeIDForLinkType(linkTypeID);
	}

    public ILinkCardinality getCardinality() {
		return cardinality;
	}

	public boolean isAttributeLinkType() {
		return isAttributeLink;
	}

	public boolean isModificationToBeDisplayedToTheUser() {
		return isModificationToBeDisplayedToTheUser;
	}

    public int getLockingBehaviour() {
		// Delegates to the cardinality, so a null cardinality makes this call throw
		// NullPointerException.
		return cardinality.getPreferredLockingBehaviour();
	}

    public String getCorrespondingLinkTypeID() {
		// Always null: this link type reports no corresponding link type ID.
		return null;
	}

}
