/*
 * Defines the fixed attribute types every stakeholder has and the static IDs that other classes
 * use to recognise them, such as the name ID that triggers rename validation in
 * StakeholderAttributeModificationManager. Each ID is formed by putting "frame.stakeholder."
 * before a short key. getDataTypeSpecificFixAttributeTypes builds the eight fixed types in sort
 * order 0 to 7, and getNameAttributeTypeID reports which of them is the name.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;

import java.util.ArrayList;
import java.util.Collection;

public class StakeholderAttributeTypesProvider extends AbstractAttributeTypesProvider {

	/**
	 * Each short key is paired with a full ID built from it by getAttributeTypeID, so "name" gives
	 * the ID for "frame.stakeholder.name".
	 */
	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_NAME = getAttributeTypeID(ATTRHRID_NAME);
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = getAttributeTypeID(ATTRHRID_DESCRIPTION);
	public static final String ATTRHRID_ADDRESS = "address"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_ADDRESS = getAttributeTypeID(ATTRHRID_ADDRESS);
	public static final String ATTRHRID_COMPANY = "company"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_COMPANY = getAttributeTypeID(ATTRHRID_COMPANY);
	public static final String ATTRHRID_EMAIL = "email"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_EMAIL = getAttributeTypeID(ATTRHRID_EMAIL);
	public static final String ATTRHRID_FAX = "fax";		 //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_FAX = getAttributeTypeID(ATTRHRID_FAX);
	public static final String ATTRHRID_PHONE = "phone"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_PHONE = getAttributeTypeID(ATTRHRID_PHONE);
	public static final String ATTRHRID_USERNAME = "username"; //$NON-NLS-1$
	/**
	 * Built from the full literal rather than the helper; the result has the same prefix and key
	 * as the helper would give for "username".
	 */
	public static final IAttributeTypeID ATTRID_USERNAME = AttributeTypeID.getAttributeTypeID("frame.stakeholder.username");		 //$NON-NLS-1$


	/**
	 * Prepends the stakeholder prefix to a short key, so "email" becomes
	 * "frame.stakeholder.email", and looks up the matching ID object through AttributeTypeID.
	 */
	private static IAttributeTypeID getAttributeTypeID(final String humanreadableID) {
		return AttributeTypeID.getAttributeTypeID("frame.stakeholder." + humanreadableID); //$NON-NLS-1$
	}

	/**
	 * The linkable-object provider's ID serves as the owning object type, which ties these
	 * attribute types to the stakeholder links in StakeholderLinkableObjectProvider.
	 */
	public StakeholderAttributeTypesProvider(final String projectUID) {
		super(StakeholderLinkableObjectProvider.ID, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {

		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();

		// Name is sort position 0 in the fixed-attribute category and the only entry here with
		// multiLine false; it is single-line String data.
		final IAttributeType name = new AttributeType(this.projectUID, 
				ATTRID_NAME, 
				ATTRHRID_NAME, 
				Messages.getString("StakeholderAttributeTypesProvider.name"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						0, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),  
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						false // multiLine 

				);

		// Description at position 1 uses the Text data type and is multi-line.
		final IAttributeType description = new AttributeType(this.projectUID, 
				ATTRID_DESCRIPTION, 
				ATTRHRID_DESCRIPTION, 
				Messages.getString("StakeholderAttributeTypesProvider.description"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						1, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeText.getInstanceText(), //Text
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 

				);

		// Address at position 2 also uses Text and is multi-line.
		final IAttributeType address = new AttributeType(this.projectUID, 
				ATTRID_ADDRESS, 
				ATTRHRID_ADDRESS, 
				Messages.getString("StakeholderAttributeTypesProvider.address"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						2, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeText.getInstanceText(), //Text
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 

				);

		// From company onwards the types use String data yet pass true for multiLine.
		final IAttributeType company = new AttributeType(this.projectUID, 
				ATTRID_COMPANY, 
				ATTRHRID_COMPANY, 
				Messages.getString("StakeholderAttributeTypesProvider.company"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						3, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 
				);

		// Email at position 4; like all eight types it is displayed, mandatory, not user-defined
		// and shown in the table view.
		final IAttributeType email = new AttributeType(this.projectUID, 
				ATTRID_EMAIL, 
				ATTRHRID_EMAIL, 
				Messages.getString("StakeholderAttributeTypesProvider.email"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						4, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 
				);

		// Fax at position 5.
		final IAttributeType fax = new AttributeType(this.projectUID, 
				ATTRID_FAX, 
				ATTRHRID_FAX, 
				Messages.getString("StakeholderAttributeTypesProvider.fax"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						5, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 
				);


		// Phone at position 6; its display name comes from the "telephone" message key instead of
		// matching the short key.
		final IAttributeType phone = new AttributeType(this.projectUID, 
				ATTRID_PHONE, 
				ATTRHRID_PHONE, 
				Messages.getString("StakeholderAttributeTypesProvider.telephone"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						6, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 
				);


		// Username at position 7, using the ID built from the full literal above and the
		// "server_user" message key for its display name.
		final IAttributeType username = new AttributeType(this.projectUID, 
				ATTRID_USERNAME, 
				ATTRHRID_USERNAME, 
				Messages.getString("StakeholderAttributeTypesProvider.server_user"),	// displayname //$NON-NLS-1$
				new AttributeTypeSortCriterium(
						7, 
						IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), 
						DataTypeString.getInstanceString(),
						StakeholderLinkableObjectProvider.ID,
						null, // decription //$NON-NLS-1$
						true,  // 	isDisplayed 
						true, // isMandatory 
						false, // isUserDefinedAttributeType, 
						true,  // 	showInTableView
						true // multiLine 
				);

		// Added in the same order as their sort positions 0 to 7.
		attributeTypes.add(name);
		attributeTypes.add(description);
		attributeTypes.add(address);
		attributeTypes.add(company);
		attributeTypes.add(email);
		attributeTypes.add(fax);
		attributeTypes.add(phone);
		attributeTypes.add(username);

		return attributeTypes;
	}

	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTRID_NAME;
	}

}
