/*
 * Supplies the five fixed attribute types of plans to the base provider, each ID built by
 * EOPlan.getAttributeTypeIDUID from a human-readable ID and each type built anew per call. Name
 * and description carry true in the first two flags, while section UID, plan type UID and plan
 * file carry false there. Plan reads and writes all its fields through these IDs.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines the fixed attribute types every plan has: its name and description and, hidden, the UID of its section, its plan type
 * and the file of its model. Each ID is "frame.plan." followed by the human-readable ID.
 */
public class PlanAttributeTypeProvider extends AbstractAttributeTypesProvider {

	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	/**
	 * Name, plan type and plan file pass EOPlan's own constants, while description and section UID
	 * pass literal strings.
	 */
	public static final IAttributeTypeID ATTRID_NAME = AttributeTypeID.getAttributeTypeID(EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_NAME));
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = AttributeTypeID.getAttributeTypeID(EOPlan.getAttributeTypeIDUID("description"));
	public static final String ATTRHRID_SECTION_UID = "sectionUID"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_SECTION_UID = AttributeTypeID.getAttributeTypeID(EOPlan.getAttributeTypeIDUID("sectionUID"));
	public static final String ATTRHRID_PLAN_TYPE_UID = "planTypeUID"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_PLAN_TYPE_UID = AttributeTypeID.getAttributeTypeID(EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_TYPE_UID));
	public static final String ATTRHRID_PLAN_FILE_DESCRIPTION = "planfiledescription"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_PLAN_FILE_DESCRIPTION = AttributeTypeID.getAttributeTypeID(EOPlan.getAttributeTypeIDUID(EOPlan.ATTRID_PLAN_FILE_DESCRIPTION));

	public PlanAttributeTypeProvider(final String projectUID) {
		// Registers the provider for the plan data type within one project; the base class keeps
		// projectUID.
		super(FrameDataTypeIDs.DATA_TYPE_PLAN, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		// Looked up per call because the file data type needs the project agent.
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
		// Sort criteria 0 to 4 give the order name, description, section, plan type, plan file.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_NAME, ATTRHRID_NAME, Messages.getString("PlanAttributeTypeProvider.name"),
				new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_PLAN, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, Messages.getString("PlanAttributeTypeProvider.description"),
				new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), FrameDataTypeIDs.DATA_TYPE_PLAN, null,
				true, true, false, true, false));
		// Section UID, plan type UID and plan file differ from name and description only in the
		// first two flags, false here and true there.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_SECTION_UID, ATTRHRID_SECTION_UID, Messages.getString("PlanAttributeTypeProvider.section"),
				new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_PLAN, null,
				false, false, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_PLAN_TYPE_UID, ATTRHRID_PLAN_TYPE_UID, Messages.getString("PlanAttributeTypeProvider.planType"),
				new AttributeTypeSortCriterium(3, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_PLAN, null,
				false, false, false, true, false));
		// The file data type is bound to the project agent found above; Plan casts this
		// attribute's value to FileID.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_PLAN_FILE_DESCRIPTION, ATTRHRID_PLAN_FILE_DESCRIPTION, Messages.getString("PlanAttributeTypeProvider.planFile"),
				new AttributeTypeSortCriterium(4, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeFile(projectAgent), FrameDataTypeIDs.DATA_TYPE_PLAN, null,
				false, false, false, true, false));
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
