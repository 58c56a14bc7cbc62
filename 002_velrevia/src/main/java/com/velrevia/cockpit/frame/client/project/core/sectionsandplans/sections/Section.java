/*
 * Represents one section as frame data whose name, description and parent UID are attributes keyed
 * by SectionAttributeTypesProvider IDs. It also serves as the permission operand of type section
 * that SectionAttributeModificationManager's operand tree starts from. Root status is not stored:
 * a section is root exactly when its parent UID reads as null. When decoding, encoded sections of
 * an older format get their parent from a deprecated attribute tag.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractFrameData;
import com.velrevia.cockpit.frame.client.project.core.framedata.Attribute;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;

import java.util.Collection;

/**
 * A section stored as generic frame data of type "com.velrevia.cockpit.section". Name, description
 * and parent section UID are attributes; the root section has no parent attribute.
 */
public class Section extends AbstractFrameData implements ISectionRW {

	/**
	 * The parent UID EOSection.ROOT_SECTION_PARENT_ID (or null) makes a root section.
	 */
	public Section(final String uID, final String name, final String parentUID, final Collection<IAttribute> attributes,
			final IFrameProjectAgent projectAgent, final IAttributeModificationManager modManager) {
		// The given attributes go to the base class first; the name and parent set afterwards are
		// applied on top of them.
		super(uID, projectAgent.getProjectUID(), FrameDataTypeIDs.DATA_TYPE_SECTION, attributes, modManager, projectAgent);
		simplySetAttribute(new Attribute(SectionAttributeTypesProvider.ATTRID_NAME, DataTypeString.getInstanceString()
				.getAttributeValueFromString(name, null, null)));
		// Leaving the attribute out is what later makes getParentUID return null and isRootSection
		// true.
		if (parentUID != null && !EOSection.ROOT_SECTION_PARENT_ID.equals(parentUID)) {
			simplySetAttribute(new Attribute(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID, parentUID));
		}
	}

	public Section(final EOSection eoSection, final IFrameProjectAgent projectAgent, final IAttributeModificationManager modManager) {
		super(eoSection, FrameDataTypeIDs.DATA_TYPE_SECTION, modManager, projectAgent);

		// the parent of the old format is still read
		if (!eoSection.isRootSection() && !getAttributes().containsKey(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID)) {
			@SuppressWarnings("deprecation")
			final String parentUID = eoSection.getOldAttributeValue(EOSection.OLD_ATTR_TAG_PARENT_UID);
			// A missing old value leaves the section without a parent attribute, so it then reads
			// as root.
			if (parentUID != null) {
				simplySetAttribute(new Attribute(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID, parentUID));
			}
		}
	}

	@Override
	public String getSectionName() {
		return (String) simplyGetAttribute(SectionAttributeTypesProvider.ATTRID_NAME).getAttributeValue();
	}

	@Override
	public String getDescription() {
		final IAttribute attribute = simplyGetAttribute(SectionAttributeTypesProvider.ATTRID_DESCRIPTION);
		return DataTypeText.getInstanceText().getValueAsMultiLineString(attribute.getAttributeValue());
	}

	@Override
	public String getParentUID() {
		// The root section has no parent attribute at all.
		final IAttribute attribute = getAttributes().get(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID);
		// An attribute present with a null value also reads as null, and so as root.
		return attribute == null ? null : (String) attribute.getAttributeValue();
	}

	@Override
	public void setParentUID(final String parentUID) {
		// Passing null stores a null value, which getParentUID and isRootSection then treat as
		// root.
		simplySetAttribute(new Attribute(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID, parentUID));
	}

	@Override
	public boolean isRootSection() {
		return getParentUID() == null;
	}

	@Override
	public String getPermissionOperandType() {
		// Together with the UID and the name, this type string identifies the section to the
		// permission checker through the operand tree.
		return "section"; //$NON-NLS-1$
	}

	@Override
	public String getPermissionOperandUID() {
		return getUID();
	}

	@Override
	public String getPermissionOperandDisplayName() {
		return getSectionName();
	}

	@Override
	public EOSection createEncodableObject() {
		// Wraps the base encoding in an EOSection, which the second constructor accepts back.
		return new EOSection(super.createEncodableObject());
	}
}
