/*
 * Represents one plan as frame data whose fields are attributes keyed by PlanAttributeTypeProvider
 * IDs; only the historic flag is a Java field, and it travels in the encoded EOPlan. A new plan is
 * built from its parts, an existing one from its encoded form. Section and plan type are written
 * straight into the attributes, while the plan file setter goes through the base class's setters.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.files.FileID;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.message.EOPlan;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import java.util.Collection;

/**
 * A plan stored as generic frame data of type "com.velrevia.cockpit.plan". Name, description,
 * section UID, plan type and plan file are attributes.
 */
public class Plan extends AbstractFrameData implements IPlanRW {

	/**
	 * Fixed at construction: false for a newly built plan, taken from the encoded data otherwise.
	 */
	private final boolean isHistoricItem;

	public Plan(final String name, final String planUID, final String planTypeUID, final String sectionUID,
			final Collection<IAttribute> attributes, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		// The given attributes go to the base class first; the name, section and type set
		// afterwards are applied on top of them.
		super(planUID, projectAgent.getProjectUID(), FrameDataTypeIDs.DATA_TYPE_PLAN, attributes, modManager, projectAgent);
		this.isHistoricItem = false;
		// The name string is turned into an attribute value by the string data type rather than
		// stored directly.
		simplySetAttribute(new Attribute(PlanAttributeTypeProvider.ATTRID_NAME, DataTypeString.getInstanceString()
				.getAttributeValueFromString(name, null, null)));
		simplySetAttribute(new Attribute(PlanAttributeTypeProvider.ATTRID_SECTION_UID, sectionUID));
		// Without a plan type UID no type attribute is set here; setPlanTypeUID can add it later.
		if (planTypeUID != null) {
			simplySetAttribute(new Attribute(PlanAttributeTypeProvider.ATTRID_PLAN_TYPE_UID, planTypeUID));
		}
	}

	public Plan(final EOFrameData eoPlan, final IAttributeModificationManager modManager, final IFrameProjectAgent projectAgent) {
		super(eoPlan, FrameDataTypeIDs.DATA_TYPE_PLAN, modManager, projectAgent);
		this.isHistoricItem = eoPlan.isHistoricItem();
	}

	@Override
	public String getPlanName() {
		return (String) simplyGetAttribute(PlanAttributeTypeProvider.ATTRID_NAME).getAttributeValue();
	}

	@Override
	public String getDescription() {
		return DataTypeText.getInstanceText().getValueAsMultiLineString(
				simplyGetAttribute(PlanAttributeTypeProvider.ATTRID_DESCRIPTION).getAttributeValue());
	}

	@Override
	public String getSectionUID() {
		return (String) simplyGetAttribute(PlanAttributeTypeProvider.ATTRID_SECTION_UID).getAttributeValue();
	}

	@Override
	public void setSectionUID(final String sectionUID) {
		// Written directly, without the base class setters that setPlanFileID uses.
		simplySetAttribute(new Attribute(PlanAttributeTypeProvider.ATTRID_SECTION_UID, sectionUID));
	}

	@Override
	public String getPlantypeUID() {
		return (String) simplyGetAttribute(PlanAttributeTypeProvider.ATTRID_PLAN_TYPE_UID).getAttributeValue();
	}

	/**
	 * Sets the plan type while the plan is not yet added; no permission or lock is involved.
	 */
	public void setPlanTypeUID(final String planTypeUID) {
		simplySetAttribute(new Attribute(PlanAttributeTypeProvider.ATTRID_PLAN_TYPE_UID, planTypeUID));
	}

	@Override
	public FileID getPlanFileID() {
		// Unlike the other getters this one tolerates an absent attribute and maps it to
		// FileID.NO_FILE.
		final IAttribute attribute = getAttributes().get(PlanAttributeTypeProvider.ATTRID_PLAN_FILE_DESCRIPTION);
		return attribute == null ? FileID.NO_FILE : (FileID) attribute.getAttributeValue();
	}

	@Override
	public void setPlanFileID(final FileID planFileID, final boolean isUpdateMetaAttributes) throws EXNoPermission, EXNoLock {
		final IAttribute attribute = new Attribute(PlanAttributeTypeProvider.ATTRID_PLAN_FILE_DESCRIPTION, planFileID);
		// Chooses between the base class's setAttribute, which also refreshes meta attributes, and
		// the variant that leaves them unchanged.
		if (isUpdateMetaAttributes) {
			setAttribute(attribute);
		} else {
			setAttributeWithoutMetaAttributeRefresh(attribute);
		}
	}

	@Override
	public boolean isHistoricItem() {
		return this.isHistoricItem;
	}

	@Override
	public EOPlan createEncodableObject() {
		// The base encoding is wrapped in an EOPlan and the historic flag copied, so decoding it
		// with the second constructor restores the flag.
		final EOPlan eoPlan = new EOPlan(super.createEncodableObject());
		eoPlan.setIsHistoricItem(this.isHistoricItem);
		return eoPlan;
	}
}
