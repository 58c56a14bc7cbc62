/*
 * A stakeholder frame data object whose name and contact fields are attributes kept by
 * AbstractFrameData. It is built either new from a UID and a name, or from a received
 * EOStakeholder. Each getter reads one attribute by its type ID. String-typed values are cast
 * directly, and text-typed values are converted through DataTypeText. Encoding wraps the base
 * result in an EOStakeholder.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.EOStakeholder;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;

/**
 * A stakeholder stored as generic frame data of type "com.velrevia.cockpit.stakeholder"; name,
 * contact data and the login name of the user it stands for are attributes.
 */
public class Stakeholder extends AbstractFrameData implements IStakeholderRW {

	public Stakeholder(final String uID, final String name, final Collection<IAttribute> attributes,
			final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		// The project UID comes from the agent. StakeholderLinkableObjectProvider.ID serves as the
		// type of this frame data.
		super(uID, projectAgent.getProjectUID(), StakeholderLinkableObjectProvider.ID, attributes, modManager, projectAgent);
		// The name argument is turned into a value by the string data type and set as the name
		// attribute. This happens after the base constructor has taken the given attributes.
		simplySetAttribute(new Attribute(StakeholderAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString()
				.getAttributeValueFromString(name, null, null)));
	}

	/**
	 * All attributes, including the name, come from the received message.
	 */
	public Stakeholder(final EOStakeholder eoStakeholder, final IAttributeModificationManager modManager,
			final IFrameProjectAgent projectAgent) {
		super(eoStakeholder, StakeholderLinkableObjectProvider.ID, modManager, projectAgent);
	}

	private String getStringValue(final IAttributeTypeID attributeTypeID) {
		// The value is cast to String, which fits only attributes of the string data type, such as
		// name, company, e-mail, fax, phone and username.
		return (String) simplyGetAttribute(attributeTypeID).getAttributeValue();
	}

	private String getTextValue(final IAttributeTypeID attributeTypeID) {
		// Description and address are text-typed, so their value goes through the text data type
		// to become a single String.
		return DataTypeText.getInstanceText().getValueAsMultiLineString(simplyGetAttribute(attributeTypeID).getAttributeValue());
	}

	@Override
	public String getStakeholderName() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_NAME);
	}

	@Override
	public String getStakeholderDescription() {
		return getTextValue(StakeholderAttributeTypesProvider.ATTRID_DESCRIPTION);
	}

	@Override
	public String getStakeholderAddress() {
		return getTextValue(StakeholderAttributeTypesProvider.ATTRID_ADDRESS);
	}

	@Override
	public String getStakeholderCompany() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_COMPANY);
	}

	@Override
	public String getStakeholderEMail() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_EMAIL);
	}

	@Override
	public String getStakeholderFax() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_FAX);
	}

	@Override
	public String getStakeholderTelephone() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_PHONE);
	}

	/**
	 * The login name of the server user the stakeholder stands for.
	 */
	@Override
	public String getUsername() {
		return getStringValue(StakeholderAttributeTypesProvider.ATTRID_USERNAME);
	}

	@Override
	public EOFrameData createEncodableObject() {
		// Wrapping the generic encoding in EOStakeholder gives receivers the specific message
		// class. ServerDataContainer.getStakeholders then keeps such entries as they are.
		return new EOStakeholder(super.createEncodableObject());
	}
}
