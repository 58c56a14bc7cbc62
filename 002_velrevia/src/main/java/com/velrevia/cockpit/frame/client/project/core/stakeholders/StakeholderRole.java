/*
 * Holds a stakeholder role as frame data of type "com.velrevia.cockpit.stakeholderrole", with its
 * name and description stored as attributes under the StakeholderRoleAttributeTypesProvider IDs.
 * One constructor builds a new role from a name, and the other restores one from an
 * EOStakeholderRole, also carrying over NAME and DESCRIPTION values of the old encoding. The
 * getters read those attributes back and serve as permission-owner data, with the UID as ID and
 * the name as display name. createEncodableObject wraps the superclass encoding in an
 * EOStakeholderRole.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.EOStakeholderRole;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;

/**
 * A role stored as generic frame data of type "com.velrevia.cockpit.stakeholderrole", with its name
 * and description kept as attributes.
 */
public class StakeholderRole extends AbstractFrameData implements IStakeholderRoleRW{

	/**
	 * These tags are used only to look up old-format values in an encoded role.
	 */
	private static final String ATTR_TAG_NAME = "NAME";
    private static final String ATTR_TAG_DESCRIPTION = "DESCRIPTION";

    /**
     * Only the name attribute is set here, converted through the string data type. A description
     * has to come from the passed attributes. The project UID comes from projectAgent, so it must
     * not be null.
     */
    public StakeholderRole(final String uID, final String name, final Collection<IAttribute> attributes, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
    	super(uID,projectAgent.getProjectUID(),"com.velrevia.cockpit.stakeholderrole", attributes, modManager, projectAgent);
        IAttribute nameAttr = new Attribute(StakeholderRoleAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(name, null, null));
        simplySetAttribute(nameAttr);
	}

	public StakeholderRole(final EOStakeholderRole eoStakeholderRole, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		super(eoStakeholderRole, "com.velrevia.cockpit.stakeholderrole", modManager, projectAgent);

		// attributes of the old format are still read for compatibility
        String name = eoStakeholderRole.getOldAttributeValue(ATTR_TAG_NAME);
        // Each old-format value is applied only when present, so an encoded role without it keeps
        // whatever the superclass constructor set up.
        if(name != null) {
            IAttribute attribute= new Attribute(StakeholderRoleAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString().getAttributeValueFromString(name, null, null));
            simplySetAttribute(attribute);
        }
        String description = eoStakeholderRole.getOldAttributeValue(ATTR_TAG_DESCRIPTION);
        if(description != null) {
            IAttribute attribute = new Attribute(StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION, DataTypeText.getInstanceText().getAttributeValueFromString(description, null, null));
            simplySetAttribute(attribute);
        }
	}

	// -------------- IStakeholderRole Interface --------------

	@Override
	public String getName() {
		// The first constructor always sets this attribute. For a decoded role it must come from
		// the old NAME value or the superclass, or attribute is null here.
		IAttribute attribute = simplyGetAttribute(StakeholderRoleAttributeTypesProvider.ATTRID_NAME);
		return (String)attribute.getAttributeValue();
	}

	@Override
	public String getDescription() {
		// Converts the stored text value into one multi-line string through the text data type.
		IAttribute attribute = simplyGetAttribute(StakeholderRoleAttributeTypesProvider.ATTRID_DESCRIPTION);
		return DataTypeText.getInstanceText().getValueAsMultiLineString(attribute.getAttributeValue());
	}

	@Override
	public String getPermissionOwnerID() {
		return getUID();
	}

    // permission owner type of a role
    @Override
    public int getPermissionOwnerType() {
        return 2;
    }

    @Override
    public String getPermissionOwnerName() {
        return getName();
    }

	// -------------- AbstractFrameData --------------
	@Override
	public EOFrameData createEncodableObject() {
	    // Wraps the superclass encoding in an EOStakeholderRole, so the encoded form keeps the
	    // generic frame data.
	    EOStakeholderRole eoRole = new EOStakeholderRole(super.createEncodableObject());
		return eoRole;
	}

}
