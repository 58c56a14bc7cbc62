/*
 * Supplies the five fixed attribute types of report templates to the base provider, each paired
 * with a human-readable ID and built anew on each call. The module filter attribute is a multiple
 * enumeration whose range has one entry per module factory registered with ExtensionMgr, the
 * module ID as entry ID and the module name as value. ReportTemplate reads these entry IDs back as
 * the modules to filter by. The file attribute uses a file data type bound to the project agent
 * found by the provider's project UID.
 */
package com.velrevia.cockpit.frame.client.project.core.reporttemplates;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.AbstractAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeType;
import com.velrevia.cockpit.frame.client.project.core.framedata.AttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.project.core.framedata.ValueRangeEnumeration;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.filemanager.DataTypeFile;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.repository.cockpit.interFace.declaration.frame.reporttemplate.COTIDsReportTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Defines the fixed attribute types every report template has: its name, its description, its template file, whether the
 * report may be filtered by frame data, and the modules whose filters it offers. Name and description take the IDs of the
 * repository's report template property types.
 */
public class ReportTemplateAttributeTypesProvider extends AbstractAttributeTypesProvider {

	public static final String ATTRHRID_NAME = "name"; //$NON-NLS-1$
	/**
	 * The canonical string form of the repository property ID becomes the attribute type ID; the
	 * file and filter IDs below are plain strings with the prefix frame.reporttemplate.
	 */
	public static final IAttributeTypeID ATTRID_NAME = AttributeTypeID.getAttributeTypeID(COTIDsReportTemplate.PROPERTY_NAME_ID.toCanonicalString());
	public static final String ATTRHRID_DESCRIPTION = "description"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_DESCRIPTION = AttributeTypeID.getAttributeTypeID(COTIDsReportTemplate.PROPERTY_DESCRIPTION_ID.toCanonicalString());
	public static final String ATTRHRID_FILE = "file"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_FILE = AttributeTypeID.getAttributeTypeID("frame.reporttemplate.file");
	public static final String ATTRHRID_FILTER_FRAME = "filterFrame"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_FILTER_FRAME = AttributeTypeID.getAttributeTypeID("frame.reporttemplate.filterFrame");
	public static final String ATTRHRID_FILTER_MODULES = "filterModules"; //$NON-NLS-1$
	public static final IAttributeTypeID ATTRID_FILTER_MODULES = AttributeTypeID.getAttributeTypeID("frame.reporttemplate.filterModules");

	public ReportTemplateAttributeTypesProvider(final String projectUID) {
		// Registers the provider for the report template data type within one project; the base
		// class keeps projectUID, which the method below uses.
		super(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, projectUID);
	}

	@Override
	protected Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes() {
		// A new collection is filled on each call, so the file data type and the module range
		// reflect the project agent and the module factories at call time.
		final Collection<IAttributeType> attributeTypes = new ArrayList<IAttributeType>();
		// Looked up per call because the file data type needs the project agent. The modules offer
		// their filters by module ID.
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
		// One range object serves both as the data type's value range and as the attribute type's
		// own value range argument below.
		final ValueRangeEnumeration modules = getModulesValueRange();
		// Sort criteria 0 to 4 order the fixed attributes as added: name, description, file,
		// filter frame, filter modules.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_NAME, ATTRHRID_NAME, Messages.getString("ReportTemplateAttributeTypesProvider.name"),
				new AttributeTypeSortCriterium(0, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeString.getInstanceString(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_DESCRIPTION, ATTRHRID_DESCRIPTION, Messages.getString("ReportTemplateAttributeTypesProvider.description"),
				new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeText.getInstanceText(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, null,
				true, true, false, true, false));
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_FILE, ATTRHRID_FILE, Messages.getString("ReportTemplateAttributeTypesProvider.file"),
				new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeFile(projectAgent), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, null,
				true, true, false, true, false));
		// The two filter attributes differ from the first three only in the first of the five
		// flags, which is false for them.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_FILTER_FRAME, ATTRHRID_FILTER_FRAME, Messages.getString("ReportTemplateAttributeTypesProvider.filterFrame"),
				new AttributeTypeSortCriterium(3, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), DataTypeBoolean.getSingleInstance(), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, null,
				false, true, false, true, false));
		// ReportTemplate.getIDsOfFilteringModules reads this attribute's value as a collection and
		// takes each enumeration entry's ID as a module ID.
		attributeTypes.add(new AttributeType(this.projectUID, ATTRID_FILTER_MODULES, ATTRHRID_FILTER_MODULES, Messages.getString("ReportTemplateAttributeTypesProvider.filterModules"),
				new AttributeTypeSortCriterium(4, IAttributeTypeSortCriterium.CATEGORY_FIXED_ATTRIBUTE), new DataTypeEnumerationMultiple(DataTypeString.getInstanceString(), modules, true), FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE, modules,
				false, true, false, true, false));
		return attributeTypes;
	}

	/**
	 * The attribute type that holds the name, against which renames are checked.
	 */
	@Override
	public IAttributeTypeID getNameAttributeTypeID() {
		return ATTRID_NAME;
	}

	/**
	 * The installed modules, their IDs as entry IDs and their names as values.
	 */
	private static ValueRangeEnumeration getModulesValueRange() {
		final List<EnumerationEntry> entries = new ArrayList<EnumerationEntry>();
		// Modules are visited by factory index from 0 to count minus 1, so entry order follows
		// ExtensionMgr; with no module factories the range is empty and no module can be chosen.
		for (int i = 0; i < ExtensionMgr.getModuleFactoriesCount(); i++) {
			entries.add(new EnumerationEntry(ExtensionMgr.getModuleFactory(i).getModuleID(), ExtensionMgr.getModuleName(i)));
		}
		return new ValueRangeEnumeration(entries);
	}
}
