/*
 * Round-trips requirement sets of one module through an Excel file. A helper exports two items
 * with the Excel exporter, and each test opens that file with the Excel importer. It then reads
 * the column list from the attribute mapping page and builds the column-to-attribute mappings the
 * page would hand over. Finally it checks the imported values or the mapping widget's completeness
 * verdict. The module specification is installed once for all tests, and each test writes its own
 * file through exportRequirementSets.
 */
package com.velrevia.cockpit.genericmodule.client.exceladapter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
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
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.AttributeMappingPageSettings;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.AttributeMappingPersistencyHelper;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.EnumValueReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.ExistingAttributeReference;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.SourceAttributeDescription;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage.TargetAttributeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.AttributeMappingWidget;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValueMapping;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;
import de.welreren.lib.xml.EOVelreviaMemento;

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

	/**
	 * The module ID shared by the exporter, the importer and the exported items; together with the
	 * type requirementSet it names what construct binds to.
	 */
	private static final String MODULE = "requirementsmodule3";

	@TempDir
	Path dir;

	/**
	 * Runs once before any test; the construct calls that follow rely on the specification
	 * installed here.
	 */
	@BeforeAll
	static void moduleSpecification() throws Exception {
		TestModuleSpecifications.install("032_provider");
	}

	@Test
	void exportedItemsAreReadBack() throws Exception {
		final String file = exportRequirementSets();
		final JFaceProgressMonitorToProgressDisplayAdapter monitor = new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor());

		final ExcelImporter importer = new ExcelImporter();
		// construct binds the importer to the module and type and is called before any mapping
		// page is asked for.
		importer.construct(MODULE, "requirementSet");
		// The file was written with one sheet, so one page is expected.
		final List<AttributeMappingPageContribution> pages = importer.getAttributeMappingPageContributions(Collections.singletonList(file), Locale.ENGLISH, monitor, null);
		assertEquals(1, pages.size());
		final List<String> columns = new ArrayList<String>();
		for (MappableDataPotDescription column : pages.get(0).getDataPots()) {
			columns.add(column.getDataPotName());
		}
		// The category column comes first, then the headers taken from the exporter's attribute
		// names, then creator and creation date. That is why index 1 is Name and index 2 is
		// Description below.
		assertEquals(List.of(ObjectTypeCategoryLabels.LABEL_CATEGORY, "Name", "Description", AbstractModuleData.CREATOR_NAME, AbstractModuleData.CDATE_NAME), columns);

		// the mapping page offers the multi-line column for the single-line name with a warning
		// and refuses it for a flag
		final AttributeMappingPageContribution page = pages.get(0);
		final MappableDataPotDescription nameColumn = page.getDataPots().get(1);
		final MappableDataPotDescription descriptionColumn = page.getDataPots().get(2);
		// Warnings are looked up by the source column's data type, then by the target type. The
		// description column is the one exported with format 1 in item.
		assertTrue(page.getWarningsForMappings().getByKey(descriptionColumn.getDataPotDataType()).containsKey(TargetAttributeDescription.DATATYPE_STRING_SINGLELINE));
		// The allowed targets for that same source type leave out the boolean type.
		assertFalse(page.getAllowedAttributeMappings().getByKey(descriptionColumn.getDataPotDataType()).contains(TargetAttributeDescription.DATATYPE_BOOLEAN));

		// the columns mapped onto the attributes they came from, as the mapping page hands them
		final IMapRW_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> attributes = new HashMap_<>(IHasher_.EQUALS_HASHER);
		attributes.put(nameColumn.getDataPotKey(), target(page, "name"));
		attributes.put(descriptionColumn.getDataPotKey(), target(page, "description"));
		// The enum value map stays empty because neither target attribute is mapped through enum
		// values.
		final AttributeAndEnumValueMappings mappings = new AttributeAndEnumValueMappings(
				attributes, new HashMap_<Object, EnumValueMapping<String, EnumValueReference>>(IHasher_.EQUALS_HASHER));
		final GenericModuleImportableData imported = (GenericModuleImportableData) importer.getImportableData(Collections.singletonList(file),
				Collections.singletonList(mappings), Locale.ENGLISH, null, null, monitor, null);

		// All rows sit under one parent key because the export put both items under the null
		// parent.
		assertEquals(1, imported.map_parentItem_childItemsToImport.size());
		// The rows come back in export order: Login first, then Reports.
		final List<ImExGenericModuleData> rows = imported.map_parentItem_childItemsToImport.values().iterator().next();
		assertEquals("Login", rows.get(0).getImportedAttributeValue("name"));
		assertEquals("Users log in.", rows.get(0).getImportedAttributeValue("description"));
		assertEquals("Reports", rows.get(1).getImportedAttributeValue("name"));
		// Mapped onto the description attribute, the line break survives; contrast the last test,
		// where the same column goes into name.
		assertEquals("Monthly\nand yearly.", rows.get(1).getImportedAttributeValue("description"));
	}

	/**
	 * Two columns mapped onto the one Name attribute (as the mapping page stored them) leave the
	 * page incomplete with its error naming the attribute; mapped by their names they complete it.
	 */
	@Test
	void twoColumnsOnOneAttributeAreRefused() throws Exception {
		final ExcelImporter importer = new ExcelImporter();
		importer.construct(MODULE, "requirementSet");
		final AttributeMappingPageContribution page = importer.getAttributeMappingPageContributions(Collections.singletonList(exportRequirementSets()), Locale.ENGLISH,
				new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor()), null).get(0);
		// Every column is wrapped as a source, including category, creator and date, as the widget
		// would see the whole sheet.
		final IListRW_<SourceAttributeDescription> columns = new ArrayList_<SourceAttributeDescription>();
		for (MappableDataPotDescription column : page.getDataPots()) {
			columns.add(new SourceAttributeDescription(column));
		}
		// Target 0 is Name and target 1 is Description; the stored mapping below uses only target
		// 0.
		final IListRW_<TargetAttributeDescription> attributes = new ArrayList_<TargetAttributeDescription>();
		attributes.add(target(page, "name"));
		attributes.add(target(page, "description"));
		// The allowed mappings are copied into a new map with an equality hasher; the warnings are
		// passed as the page returns them.
		final AttributeMappingPageSettings settings = new AttributeMappingPageSettings(page.getDataTypeForAttributeMapping(),
				new HashMap_<String, ISet_<Integer>>(page.getAllowedAttributeMappings(), IHasher_.EQUALS_HASHER), page.getWarningsForMappings(), false);
		final AttributeMappingPersistencyHelper persistency = new AttributeMappingPersistencyHelper(null);

		final EOVelreviaMemento stored = new EOVelreviaMemento("test", "mapping", null);
		// subList(1, 3) takes columns 1 and 2, Name and Description, and stores both against the
		// Name attribute's key. This gives two sources on one target.
		for (SourceAttributeDescription column : columns.asJavaList().subList(1, 3)) {
			persistency.storeTargetKeyIntoMemento(persistency.createChildMementoForAttributeAssignment(stored, column.getKey()), attributes.get(0).getKey());
		}
		// The widget restores its assignments from the stored memento. isAttributeMappingComplete
		// answers with a flag, an error text and a third component this test does not read.
		final ThreeTuple<Boolean, String, String> wrong = new AttributeMappingWidget<Object, String, String, ExistingAttributeReference, Integer, EnumValueReference>(
				columns, attributes, stored, persistency, null, settings, null).isAttributeMappingComplete();
		assertEquals(Boolean.FALSE, wrong.getComponent1());
		// The error text is the settings' message followed by the target attribute's display name
		// in parentheses.
		assertEquals(settings.getTextForSeveralSourceAttributesMappedToSameTargetAttributeError() + " (Name)", wrong.getComponent2());

		// Without a memento the widget maps columns to attributes by name, so Name goes to name
		// and Description goes to description, and the result is complete.
		final ThreeTuple<Boolean, String, String> byName = new AttributeMappingWidget<Object, String, String, ExistingAttributeReference, Integer, EnumValueReference>(
				columns, attributes, null, persistency, null, settings, null).isAttributeMappingComplete();
		assertEquals(Boolean.TRUE, byName.getComponent1());
		assertNull(byName.getComponent2());
	}

	/** The multi-line column mapped onto the single-line name comes in with its lines joined. */
	@Test
	void multiLineColumnIntoASingleLineAttributeLosesItsLineBreaks() throws Exception {
		final String file = exportRequirementSets();
		final JFaceProgressMonitorToProgressDisplayAdapter monitor = new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor());
		final ExcelImporter importer = new ExcelImporter();
		importer.construct(MODULE, "requirementSet");
		final AttributeMappingPageContribution page = importer.getAttributeMappingPageContributions(Collections.singletonList(file), Locale.ENGLISH, monitor, null).get(0);
		final IMapRW_<Object, ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference>> attributes = new HashMap_<>(IHasher_.EQUALS_HASHER);
		// Only column 2, the multi-line description, is mapped, and it is mapped onto the name
		// attribute; all other columns stay unmapped.
		attributes.put(page.getDataPots().get(2).getDataPotKey(), target(page, "name"));
		final GenericModuleImportableData imported = (GenericModuleImportableData) importer.getImportableData(Collections.singletonList(file),
				Collections.singletonList(new AttributeAndEnumValueMappings(attributes, new HashMap_<Object, EnumValueMapping<String, EnumValueReference>>(IHasher_.EQUALS_HASHER))),
				Locale.ENGLISH, null, null, monitor, null);
		// Row 1 is the second item. Its "Monthly\nand yearly." arrives with the line break
		// replaced by a single space.
		assertEquals("Monthly and yearly.", imported.map_parentItem_childItemsToImport.values().iterator().next().get(1).getImportedAttributeValue("name"));
	}

	/** Writes two requirement sets (one with a multi-line description) to an Excel file of one sheet. */
	private String exportRequirementSets() throws Exception {
		// The file lives in this test's temp directory, so each test that calls this helper gets a
		// fresh file.
		final String file = dir.resolve("requirements.xls").toString();
		final JFaceProgressMonitorToProgressDisplayAdapter monitor = new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor());

		final ExcelExporter exporter = new ExcelExporter();
		exporter.construct(MODULE, Collections.singletonList("requirementSet"), "Requirements", null);
		// Multi-sheet output is off, so the importer sees one sheet. The calls run in the order
		// startExport, export, closeExport, and the path is returned only after closeExport.
		exporter.startExport(Collections.singletonList(new ExcelFileSelectionWithMultiSheetOption(file, false)), null, null, monitor, null);
		final GenericModuleExportableData data = new GenericModuleExportableData(Locale.ENGLISH);
		// These names become the Name and Description column headers that the first test checks.
		data.map_attributeID_attributeName.put("name", "Name");
		data.map_attributeID_attributeName.put("description", "Description");
		// With no user-defined attributes, only the fixed columns are written.
		data.userDefinedAttributesForChildType = Collections.emptyList();
		final List<ImExGenericModuleData> items = new ArrayList<ImExGenericModuleData>();
		items.add(item("1", "Login", "Users log in."));
		items.add(item("2", "Reports", "Monthly\nand yearly."));
		// The null key puts both items under no parent, which is why the import yields a single
		// group.
		data.map_parentItem_childItemsToExport.put(null, items);
		exporter.export(data, monitor, null);
		exporter.closeExport(monitor, null);

		return file;
	}

	/**
	 * Builds the mapping target for a fixed attribute of the page's type. It fetches the attribute
	 * from a dummy instance, wraps it as an existing attribute of kind KIND_FIXATTRIBUTE, and
	 * derives the data type ID from it. The type supplies the display name; for "name" that is the
	 * "Name" shown in the error at 578.
	 */
	private static TargetAttributeDescription target(final AttributeMappingPageContribution page, final String attributeID) {
		final IModuleDataTypeDescription type = page.getDataTypeForAttributeMapping();
		final IModuleDataAttribute attribute = type.getDummyInstance().getAttribute(attributeID);
		return new TargetAttributeDescription(new ExistingAttributeReference(attributeID, Integer.valueOf(TargetAttributeDescription.KIND_FIXATTRIBUTE), attribute, Locale.ENGLISH),
				TargetAttributeDescription.getExistingAttributeDataTypeIDForModuleDataAttribute(attribute), false, type.getAttributeName(attributeID));
	}

	/**
	 * An export item whose values come from the three arguments. The uid is returned as its unique
	 * identifier, and the creator and creation date are fixed so the last two columns get filled.
	 */
	private static ImExGenericModuleData item(final String uid, final String name, final String description) {
		return new ImExGenericModuleData(MODULE, "requirementSet") {
			@Override
			public String getUniqueIdentifier() {
				return uid;
			}

			@Override
			public String getAttributeValueAsString(final String attributeID) {
				// Any attribute ID other than "name" answers with the description.
				return "name".equals(attributeID) ? name : description;
			}

			@Override
			public int getAttributeFormat(final String attributeID) {
				// Format 1 marks description as the multi-line attribute; every other attribute
				// gets 0.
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
