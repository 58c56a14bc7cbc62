/*
 * Supplies the shared attribute types provider, built with the stakeholder role data type and the
 * project UID, with the definitions of a role's two fixed attributes. It also names the attribute
 * that holds the role's name.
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
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines the fixed attribute types every stakeholder role has: its name and its description.
 */
public class StakeholderRoleAttributeTypesProvider extends AbstractAttributeTypesProvider {

	/**
	 * Each attribute has a short key, passed as the third AttributeType argument, and a dotted
	 * global ID from AttributeTypeID. The modification manager compares incoming attribute IDs
	 * with ATTRID_NAME using equals to spot renames.
	 */
	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_NAME = AttributeTypeID.getAttributeTypeID("frame.stakeholderrole.name");
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = AttributeTypeID.getAttributeTypeID("frame.stakeholderrole.description");

	public StakeholderRoleAttributeTypesProvider(final String projectUID) {
		super(FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		// Sort positions 0 and 1 put the name before the description among the fixed attributes;
		// the name holds a string and the description holds text. Labels are looked up in the
		// project Messages bundle on every call.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_NAME, ATTRHRID_NAME, Messages.getString("StakeholderRoleAttributeTypesProvider.name"),
				new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, Messages.getString("StakeholderRoleAttributeTypesProvider.description"),
				new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), FrameDataTypeIDs.DATA_TYPE_STAKEHOLDER_ROLE, null,
				true, true, false, true, false));
		// A new list of new AttributeType objects is built on each call, so changing one result
		// does not affect later calls.
		return attributeTypes;
	}

	/**
	 * The attribute type that holds the name, against which renames are checked.
	 */
	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTRID_NAME;
	}
}
