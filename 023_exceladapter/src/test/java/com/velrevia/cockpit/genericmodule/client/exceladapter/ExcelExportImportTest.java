package com.velrevia.cockpit.genericmodule.client.exceladapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.client.exceladapter.exporter.ExcelExporter;
import com.velrevia.cockpit.genericmodule.client.exceladapter.importer.ExcelImporter;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleExportableData;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleImportableData;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.TestModuleSpecifications;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.excel.ExcelFileSelectionWithMultiSheetOption;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeAndEnumValueMappings;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.AttributeMappingPageContribution;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.MappableDataPotDescription;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.EnumValueReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.ExistingAttributeReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.TargetAttributeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Requirement sets of the requirements module written to an Excel file by the Excel exporter and
 * read back by the Excel importer.
 */
class ExcelExportImportTest {

	private static final String MODULE = "requirementsmodule3";

	@TempDir
	Path dir;

	@BeforeAll
	static void moduleSpecification() throws Exception {
		TestModuleSpecifications.install("032_provider");
	}

	@Test
	void exportedItemsAreReadBack() throws Exception {
		final String file = dir.resolve("requirements.xls").toString();
		final JFaceProgressMonitorToProgressDisplayAdapter monitor = new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor());

		final ExcelExporter exporter = new ExcelExporter();
		exporter.construct(MODULE, Collections.singletonList("requirementSet"), "Requirements", null);
		exporter.startExport(Collections.singletonList(new ExcelFileSelectionWithMultiSheetOption(file, false)), null, null, monitor, null);
		final GenericModuleExportableData data = new GenericModuleExportableData(Locale.ENGLISH);
		data.map_attributeID_attributeName.put("name", "Name");
		data.map_attributeID_attributeName.put("description", "Description");
		data.userDefinedAttributesForChildType = Collections.emptyList();
		final List<ImExGenericModuleData> items = new ArrayList<ImExGenericModuleData>();
		items.add(item("1", "Login", "Users log in."));
		items.add(item("2", "Reports", "Monthly\nand yearly."));
		data.map_parentItem_childItemsToExport.put(null, items);
		exporter.export(data, monitor, null);
		exporter.closeExport(monitor, null);

		final ExcelImporter importer = new ExcelImporter();
		importer.construct(MODULE, "requirementSet");
		final List<AttributeMappingPageContribution> pages = importer.getAttributeMappingPageContributions(Collections.singletonList(file), Locale.ENGLISH, monitor, null);
		assertEquals(1, pages.size());
		final List<String> columns = new ArrayList<String>();
		for (MappableDataPotDescription column : pages.get(0).getDataPots()) {
			columns.add(column.getDataPotName());
		}
		assertEquals(List.of(ObjectTypeCategoryLabels.LABEL_CATEGORY, "Name", "Description", AbstractModuleData.CREATOR_NAME, AbstractModuleData.CDATE_NAME), columns);

		// the mapping page offers the multi-line column for the single-line name with a warning
		// and refuses it for a flag
		final AttributeMappingPageContribution page = pages.get(0);
		final MappableDataPotDescription nameColumn = page.getDataPots().get(1);
		final MappableDataPotDescription descriptionColumn = page.getDataPots().get(2);
		assertTrue(page.getWarningsForMappings().getByKey(descriptionColumn.getDataPotDataType()).containsKey(TargetAttributeDescription.DATATYPE_STRING_SINGLELINE));
		assertFalse(page.getAllowedAttributeMappings().getByKey(descriptionColumn.getDataPotDataType()).contains(TargetAttributeDescription.DATATYPE_BOOLEAN));

		// the columns mapped onto the attributes they came from, as the mapping page hands them
		final IMapRW_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> attributes = new HashMap_<>(IHasher_.EQUALS_HASHER);
		attributes.put(nameColumn.getDataPotKey(), target(page, "name"));
		attributes.put(descriptionColumn.getDataPotKey(), target(page, "description"));
		final AttributeAndEnumValueMappings mappings = new AttributeAndEnumValueMappings(
				attributes, new HashMap_<Object, EnumValueMapping<String, EnumValueReference>>(IHasher_.EQUALS_HASHER));
		final GenericModuleImportableData imported = (GenericModuleImportableData) importer.getImportableData(Collections.singletonList(file),
				Collections.singletonList(mappings), Locale.ENGLISH, null, null, monitor, null);

		assertEquals(1, imported.map_parentItem_childItemsToImport.size());
		final List<ImExGenericModuleData> rows = imported.map_parentItem_childItemsToImport.values().iterator().next();
		assertEquals("Login", rows.get(0).getImportedAttributeValue("name"));
		assertEquals("Users log in.", rows.get(0).getImportedAttributeValue("description"));
		assertEquals("Reports", rows.get(1).getImportedAttributeValue("name"));
		assertEquals("Monthly\nand yearly.", rows.get(1).getImportedAttributeValue("description"));
	}

	private static TargetAttributeDescription target(final AttributeMappingPageContribution page, final String attributeID) {
		final IModuleDataTypeDescription type = page.getDataTypeForAttributeMapping();
		final IModuleDataAttribute attribute = type.getDummyInstance().getAttribute(attributeID);
		return new TargetAttributeDescription(new ExistingAttributeReference(attributeID, Integer.valueOf(TargetAttributeDescription.KIND_FIXATTRIBUTE), attribute, Locale.ENGLISH),
				TargetAttributeDescription.getExistingAttributeDataTypeIDForModuleDataAttribute(attribute), false, type.getAttributeName(attributeID));
	}

	private static ImExGenericModuleData item(final String uid, final String name, final String description) {
		return new ImExGenericModuleData(MODULE, "requirementSet") {
			@Override
			public String getUniqueIdentifier() {
				return uid;
			}

			@Override
			public String getAttributeValueAsString(final String attributeID) {
				return "name".equals(attributeID) ? name : description;
			}

			@Override
			public int getAttributeFormat(final String attributeID) {
				return "description".equals(attributeID) ? 1 : 0;
			}

			@Override
			public String getCreator() {
				return "alice";
			}

			@Override
			public String getCreationDate() {
				return "17.12.2026";
			}
		};
	}
}
