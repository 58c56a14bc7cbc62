/*
 * Supplies the seven fixed attribute types of report output templates for one project. Each call
 * to getDataTypeSpecificFixAttributeTypes builds all seven anew. Each one pairs an attribute type
 * ID with a short ATTRHRID string, a localized label, a position in the fixed-attribute category
 * and a value data type. The file and image-size IDs are literal strings rather than repository
 * IDs. getNameAttributeTypeID hands out the same ID as the first attribute built, so both refer to
 * one attribute.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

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
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeInteger;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeReportOutputTemplateType;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportOutputtemplate;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines the fixed attribute types every report output template has: its name, its description, the type of output it
 * is for, its file, its format palettes and the size of the images it holds. Name, description, type and format palettes
 * take the IDs of the repository's output template property types.
 */
public class ReportOutputtemplateAttributeTypesProvider extends AbstractAttributeTypesProvider {

	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	/**
	 * The constants come in pairs. The ATTRHRID string is passed as the human-readable ID next to
	 * its ATTRID, and the ATTRID is built from the canonical string form of the repository ID.
	 */
	public static final IAttributeTypeID ATTRID_NAME = AttributeTypeID.getAttributeTypeID(COTIDsReportOutputtemplate.PROP_TYPE_NAME_ID.toCanonicalString());
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = AttributeTypeID.getAttributeTypeID(COTIDsReportOutputtemplate.PROP_TYPE_DESCRIPTION_ID.toCanonicalString());
	public static final String ATTRHRID_REPORTOUTPUTTEMPLATETYPEID = "reportOutputTemplateTypeID"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_REPORTOUTPUTTEMPLATETYPEID = AttributeTypeID.getAttributeTypeID(COTIDsReportOutputtemplate.PROP_TYPE_REPORTOUTPUTTEMPLATETYPE_ID.toCanonicalString());
	public static final String ATTRHRID_FILE = "file"; //$NON-NLS-1$
	/**
	 * This ID is a literal string, as are the two image-size IDs below, so changing it changes the
	 * ID under which the file attribute is known.
	 */
	public static final IAttributeTypeID ATTRID_FILE = AttributeTypeID.getAttributeTypeID("frame.reportoutputtemplate.file");
	public static final String ATTRHRID_FORMATPALETTE = "formatPalette"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_FORMATPALETTE = AttributeTypeID.getAttributeTypeID(COTIDsReportOutputtemplate.PROP_TYPE_FORMATPALETTE_ID.toCanonicalString());
	public static final String ATTRHRID_IMAGE_WIDTH_MM = "imageWidthMM"; //$NON-NLS-1$
	/**
	 * Width and height values use DataTypeInteger below, so only whole numbers can be stored.
	 */
	public static final IAttributeTypeID ATTRID_IMAGE_WIDTH_MM = AttributeTypeID.getAttributeTypeID("frame.reportoutputtemplate.imageWidthMM");
	public static final String ATTRHRID_IMAGE_HEIGHT_MM = "imageHeightMM"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_IMAGE_HEIGHT_MM = AttributeTypeID.getAttributeTypeID("frame.reportoutputtemplate.imageHeightMM");

	/**
	 * The project UID given to the superclass is read back below as this.projectUID, both for each
	 * AttributeType and for the project agent lookup.
	 */
	public ReportOutputtemplateAttributeTypesProvider(final String projectUID) {
		super(FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		// The list is a new one on each call, so a caller that changes it does not affect later
		// calls.
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		// Looked up per call because the file and type data types need the project agent.
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
		// Sort positions 0 to 6 follow the order in which the types are added, so name comes first
		// and image height last. A new fixed attribute needs the next free position, 7. Every type
		// shares the same null argument and the same trailing flags, true, true, false, true,
		// false. The fixed attributes therefore differ only in ID, label, position and value type.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_NAME, ATTRHRID_NAME, Messages.getString("ReportOutputtemplateAttributeTypesProvider.name"),
				new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		// The description takes the text data type, while name and format palette take the string
		// data type.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, Messages.getString("ReportOutputtemplateAttributeTypesProvider.description"),
				new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		// The type's value data type is obtained for this project's agent, so its values depend on
		// the project looked up above.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_REPORTOUTPUTTEMPLATETYPEID, ATTRHRID_REPORTOUTPUTTEMPLATETYPEID, Messages.getString("ReportOutputtemplateAttributeTypesProvider.type"),
				new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeReportOutputTemplateType.getDataType(projectAgent), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		// The file data type is built with new for the project agent on each call, while the other
		// value types come from static getters.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_FILE, ATTRHRID_FILE, Messages.getString("ReportOutputtemplateAttributeTypesProvider.file"),
				new AttributeTypeSortCriterium(3, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeFile(projectAgent), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		// The format palette is held as a plain string value.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_FORMATPALETTE, ATTRHRID_FORMATPALETTE, Messages.getString("ReportOutputtemplateAttributeTypesProvider.formatPalette"),
				new AttributeTypeSortCriterium(4, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_IMAGE_WIDTH_MM, ATTRHRID_IMAGE_WIDTH_MM, Messages.getString("ReportOutputtemplateAttributeTypesProvider.imageWidthMM"),
				new AttributeTypeSortCriterium(5, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeInteger.getSingleInstance(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_IMAGE_HEIGHT_MM, ATTRHRID_IMAGE_HEIGHT_MM, Messages.getString("ReportOutputtemplateAttributeTypesProvider.imageHeightMM"),
				new AttributeTypeSortCriterium(6, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeInteger.getSingleInstance(), FrameDataTypeIDs.DATA_TYPE_REPORT_OUTPUT_TEMPLATE, null,
				true, true, false, true, false));
		// The seven types are returned in their sort order, name first and image height last.
		return attributeTypes;
	}

	/**
	 * The attribute type that holds the name, against which renames are checked.
	 */
	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		// This is the same constant the name attribute was built with above, so replacing either
		// one alone would point the rename check at another attribute.
		return ATTRID_NAME;
	}
}
