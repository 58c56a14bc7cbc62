/*
 * Checks that the concrete modules' specification files agree with the generic module's readers
 * and with their own report providers. The parameterized first test decodes a part's
 * ModuleSpec.xml and checks label attributes, icon files, parent types and data view columns. It
 * then scans every Java source of the part with three regexes for the attribute, object type and
 * relation names it asks for, and checks each one exists in the specification. Finally it checks
 * that EditorLayoutSpec.xml has an editor for every object type, naming only existing attributes.
 * The second test parses the cross-module link types from plugin.xml and matches them against the
 * link IDs quoted in the sources. The third writes a specification with XMLCoDec and decodes it
 * again.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation.ModuleSpecificationXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.CrossModuleLinkType;
import com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks.CrossModuleLinkManager;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.EditorLayoutSpecificationReader;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.AttributeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Editor;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.EditorLayoutSpecification;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Page;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Table;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Widget;
import com.velrevia.lib.codec.xml.XMLCoDec;
import com.velrevia.lib.codec.xml.XMLFormatMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The nine concrete modules' specification files (in their report provider parts) decode with the
 * generic module's and the module library's readers, and hold the object types, attributes and
 * relations that the report providers ask for. A specification that the generic module writes
 * reads back the same.
 */
class ConcreteModuleSpecificationTest {

	/**
	 * Captures the attribute ID of a call such as getAttribute_asSingleLine("owner"), giving
	 * owner; any suffix after getAttribute_as matches.
	 */
	private static final Pattern ATTRIBUTE = Pattern.compile("getAttribute_as\\w+\\(\"([^\"]+)\"");
	/**
	 * Captures the quoted type name after getChildObjects…(, getAll…Objects…( or
	 * getObjectType().equals(; only word characters are taken, so a name with other characters is
	 * not matched at all.
	 */
	private static final Pattern OBJECT_TYPE = Pattern.compile("(?:getChildObjects\\w*|getAll\\w*Objects\\w*|getObjectType\\(\\)\\.equals)\\(\"(\\w+)\"");
	/**
	 * Group 1 is the LO or MD side and is not checked; group 2 is the relation name.
	 */
	private static final Pattern RELATION = Pattern.compile("getRelated(LO|MD)Objects\\w*\\(\"(\\w+)\"");

	@ParameterizedTest
	@CsvSource({ "022_provider, changedocumentationmodule", "025_provider, crmdocumentationmodule", "027_provider, documentcontentmodule",
			"028_provider, issuemodule2", "029_provider, organisationalmanualmodule", "030_provider, organisationmodule",
			"031_provider, reportdesignermodule", "032_provider, requirementsmodule3", "034_provider, swotmodule" })
	void specificationHoldsWhatTheProviderReads(String part, String moduleID) throws Exception {
		// Resolved against the working directory, so the test must run from a folder that sits
		// beside the part folders, e.g. ../032_provider.
		final Path partDir = new File("..", part).toPath();
		final ModuleSpecification spec = decode(partDir.resolve("src/main/resources/spec/ModuleSpec.xml").toFile());
		assertNotNull(spec, "ModuleSpec.xml of " + moduleID + " decodes");
		assertEquals(moduleID, spec.getModuleID());

		final Set<String> typeIDs = new HashSet<String>();
		final Set<String> attributeIDs = new HashSet<String>();
		for (ObjectType objectType : spec.getModuleDataSpecification().getObjectTypeList()) {
			typeIDs.add(objectType.getObjectTypeID());
			for (Attribute attribute : objectType.getAttributeList()) {
				attributeIDs.add(attribute.getID());
			}
			// The label attribute ID must name an attribute of the same type; a missing ID gives
			// null and fails here.
			assertNotNull(objectType.getAttribute(objectType.getLabelAttributeID()), "label attribute of " + objectType.getObjectTypeID());
			// Each type's icon must exist as a file in the part's icons folder.
			assertTrue(new File(partDir.toFile(), "src/main/resources/icons/" + objectType.getObjectTypeIcon()).isFile());
		}
		assertTrue(typeIDs.contains(spec.getStandardObjectTypeID()));
		for (ObjectType objectType : spec.getModuleDataSpecification().getObjectTypeList()) {
			for (ParentType parentType : objectType.getParentTypeList()) {
				final String parent = parentType.getParentObjectTypeID();
				// A parent must be a type of this module or one of the two names hierarchyroot and
				// noparent.
				assertTrue(typeIDs.contains(parent) || "hierarchyroot".equals(parent) || "noparent".equals(parent), parent);
			}
		}
		// get(0) takes the first table-tree view and fails with an exception if the module has
		// none.
		final TableTreeDataView dataView = spec.getModuleUISpecification().getViewListOfType(TableTreeDataView.class).get(0);
		assertEquals("TableTreeDataView-1", dataView.getID());
		for (Column column : dataView.getColumnProviderListOfType(Column.class)) {
			for (ColumnContent content : column.getColumnContentList()) {
				// Each column content ID must be an object type ID of the module.
				assertTrue(typeIDs.contains(content.getID()), content.getID());
			}
		}

		// what the report provider reads
		final StringBuilder sources = new StringBuilder();
		// All sources are joined into one text so that each regex runs once over the whole part;
		// try-with-resources closes the directory stream.
		try (Stream<Path> files = Files.walk(partDir.resolve("src/main/java"))) {
			// The method reference turns the stream into an Iterable for a plain for loop, so the
			// IOException of readString can propagate, which a lambda passed to forEach could not
			// throw.
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				sources.append(Files.readString(file));
			}
		}
		for (Matcher m = ATTRIBUTE.matcher(sources); m.find();) {
			assertTrue(attributeIDs.contains(m.group(1)), "attribute " + m.group(1));
		}
		for (Matcher m = OBJECT_TYPE.matcher(sources); m.find();) {
			assertTrue(typeIDs.contains(m.group(1)), "object type " + m.group(1));
		}
		for (Matcher m = RELATION.matcher(sources); m.find();) {
			// The instanceof check also fails when getRelationType returns null for an unknown
			// name.
			assertTrue(spec.getModuleDataSpecification().getRelationType(m.group(2)) instanceof ModuleDataRelationType, "relation " + m.group(2));
		}

		final EditorLayoutSpecification editors = EditorLayoutSpecificationReader
				.readEditorLayoutSpecification(partDir.resolve("src/main/resources/spec/EditorLayoutSpec.xml").toFile());
		assertNotNull(editors, "EditorLayoutSpec.xml of " + moduleID + " decodes");
		for (ObjectType objectType : spec.getModuleDataSpecification().getObjectTypeList()) {
			final Editor editor = editors.getEditor(objectType.getObjectTypeID());
			assertNotNull(editor, "editor of " + objectType.getObjectTypeID());
			for (Page page : editor.getPageList()) {
				for (Table table : page.getTableList()) {
					// Only Widget children are checked, and of their items only AttributeIDs; each
					// must name an attribute of the editor's object type.
					for (Object child : table.getChildList()) {
						if (child instanceof Widget) {
							for (Object itemID : ((Widget) child).getItemIDList()) {
								if (itemID instanceof AttributeID) {
									assertNotNull(objectType.getAttribute(((AttributeID) itemID).getItemID()));
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each cross-module link type that the module's plugin.xml contributes is built from a relation
	 * type of its specification, and together they are the link types its report provider asks
	 * for: the module-data side any module's item, the linkable-object side the module's own type
	 * (for the report designer, the module-data side is the publication type of the change
	 * documentation).
	 */
	@ParameterizedTest
	@CsvSource({ "022_provider, 2", "027_provider, 1", "028_provider, 1", "031_provider, 2", "034_provider, 4" })
	void crossModuleLinkTypesAreTheOnesTheProviderReads(String part, int count) throws Exception {
		final Path partDir = new File("..", part).toPath();
		final ModuleSpecification spec = TestModuleSpecifications.install(part);
		final String moduleID = spec.getModuleID();
		final Set<String> contributed = new HashSet<String>();
		// The class name is quoted so its dots match literally; group 1 is the link type
		// description after the colon.
		final Matcher contribution = Pattern.compile("linkTypeDescription=\"" + Pattern.quote(CrossModuleLinkType.class.getName()) + ":([^\"]+)\"")
				.matcher(Files.readString(partDir.resolve("src/main/resources/plugin.xml")));
		while (contribution.find()) {
			final CrossModuleLinkType linkType = new CrossModuleLinkType();
			// The description is handed over as the extension registry would pass the attribute
			// value, with no configuration element.
			linkType.setInitializationData(null, "linkTypeDescription", contribution.group(1));
			// contributed is a set, so a link type declared twice counts once in the check against
			// count.
			contributed.add(linkType.getId());
			assertEquals("unlimited", linkType.getModuleDataCardinality());
			assertEquals("unlimited", linkType.getLinkableObjectCardinality());
			// The report designer part (031) restricts the module-data side to the change
			// documentation's publication type; every other part allows any module data type.
			if (!"031_provider".equals(part)) {
				assertSame(CrossModuleLinkManager.ALLOW_ALL_MODULEDATA_TYPES, linkType.getAllowedTypesForModuleDataContribution());
			} else {
				assertEquals(Collections.singleton("com.velrevia.cockpit.genericmodule.changedocumentationmodule.publicationType"),
						linkType.getAllowedTypesForModuleDataContribution());
			}
			assertEquals(1, linkType.getAllowedTypesForLinkableObjectContribution().size());
			// The one linkable-object type must lie in this module's namespace, e.g.
			// com.velrevia.cockpit.genericmodule.swotmodule. for swotmodule.
			assertTrue(linkType.getAllowedTypesForLinkableObjectContribution().iterator().next().startsWith("com.velrevia.cockpit.genericmodule." + moduleID + "."));
		}
		assertEquals(count, contributed.size());

		final Set<String> read = new HashSet<String>();
		try (Stream<Path> files = Files.walk(partDir.resolve("src/main/java"))) {
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				// Matches quoted IDs such as "crossmodulelink-genericmodule-swotmodule--a-b" in
				// each file; the pattern depends on moduleID, so it is built here rather than as a
				// constant.
				for (Matcher m = Pattern.compile("\"(crossmodulelink-genericmodule-" + moduleID + "--[\\w-]+)\"").matcher(Files.readString(file)); m.find();) {
					read.add(m.group(1));
				}
			}
		}
		// Set equality checks both ways: every ID the sources use is contributed, and every
		// contributed ID is used.
		assertEquals(read, contributed);
	}

	/**
	 * A hidden module's specification, written and read again, keeps its visibility and its
	 * standard object type.
	 */
	@Test
	void encodedSpecificationDecodesToTheSameModule() throws Exception {
		// The final false is what the test reads back as isVisible(); item and Items are the
		// standard object type and its plural.
		final ModuleSpecification spec = new ModuleSpecification("hiddenmodule", "hm", "Hidden", "Hidden module", "Velrevia", "module.gif", "Hidden data",
				"item", "Items", null, null, null, null, false);
		final String xml = XMLCoDec.encodeIntoString("UTF-8", new ModuleSpecificationXMLFactory(spec), XMLFormatMode.WITH_INDENTION);
		final RootFactory rootFactory = new RootFactory();
		// The bytes are taken as UTF-8, the charset the string was encoded with.
		XMLCoDec.decode(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), rootFactory, false);
		final ModuleSpecification decoded = rootFactory.getDeserialisedModuleSpecification();

		assertEquals("hiddenmodule", decoded.getModuleID());
		assertFalse(decoded.isVisible());
		assertEquals("item", decoded.getStandardObjectTypeID());
		assertEquals("Items", decoded.getStandardObjectTypeNameInPlural());
	}

	private static ModuleSpecification decode(File file) throws Exception {
		final RootFactory rootFactory = new RootFactory();
		// The stream is closed before the result is taken; the method returns whatever the
		// RootFactory collected.
		try (InputStream in = new FileInputStream(file)) {
			XMLCoDec.decode(in, rootFactory, false);
		}
		return rootFactory.getDeserialisedModuleSpecification();
	}
}
