/*
 * Each test writes an XML file to a temporary folder and runs XMLImporter.getImportableData
 * against a repository made of dynamic proxies. That repository knows only three object types with
 * a name property: the project, folder and applet. A counting UID generator supplies the object
 * UIDs, and a queued UI task records and closes whatever dialog the importer opens. The tests then
 * check canImport, the snippet's objects and the recorded dialog text. XML element names are the
 * canonical type and property IDs that RepositoryIDCreator builds for the module.
 */
package com.velrevia.cockpit.genericmodule.riverland_crmdocumentationmodule.xmladapter.importer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.gui.adapter.GenericModuleImportableData;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.TestModuleSpecifications;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportAdapter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsCockpitData;
import com.velrevia.repository.cockpit.interFace.declaration.frame.project.COTIDsProject;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.property.IRepositoryPropertySample;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.interFace.importexport.RepositorySnippetForImport;
import com.velrevia.repository.interFace.registration.type.property.RepositoryPropertyTypeIDType;
import com.velrevia.repository.lib.high.genericmodifications.interFace.transactions.RepositoryObjectSampleWithParentObjectReference;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySample;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;
import com.velrevia.repository.lib.high.implementation.access.RepositoryPropertySetSample;
import com.velrevia.repository.lib.high.registration.data.lib.RDTFreeString;

import de.welreren.lib.eclipse.JFaceProgressMonitorToProgressDisplayAdapter;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The XML importer of the CRM documentation module reads a file into a repository snippet: its
 * objects, nested through their children, with their properties, each element named by its
 * repository type. The repository of the open project is stood in for by the types it holds,
 * named as the module library names them: folders (under the project and under folders) and
 * applets (under folders), each with a name.
 */
class XMLImporterTest {

	/**
	 * Builds repository type and property IDs under the CRM module's platform ID, as the module
	 * library names them.
	 */
	private static final RepositoryIDCreator IDS = new RepositoryIDCreator(ModuleIdentification.getModuleIDForPlatform("crmdocumentationmodule"), "declaration_module_coremodule");
	private static final RepositoryObjectTypeID FOLDER = IDS.createObjectTypeIDForRealType(ClientDataFactory_TypesHelper.getDataTypeID("crmdocumentationmodule", "folder"));
	private static final RepositoryObjectTypeID APPLET = IDS.createObjectTypeIDForRealType(ClientDataFactory_TypesHelper.getDataTypeID("crmdocumentationmodule", "applet"));
	/**
	 * Property IDs in canonical string form, used both as XML element names and to look up values
	 * in the snippet.
	 */
	private static final String FOLDER_NAME = IDS.createPropertyTypeIDForAttribute(FOLDER, "name").toCanonicalString();
	private static final String APPLET_NAME = IDS.createPropertyTypeIDForAttribute(APPLET, "name").toCanonicalString();

	/**
	 * JUnit gives each test a fresh folder, so writing crm.xml in every test does not clash.
	 */
	@TempDir
	Path dir;

	/**
	 * Null until readAndCloseDialog finds a visible shell; JUnit creates a new instance per test,
	 * so each test starts with null.
	 */
	private String dialogText;

	@BeforeAll
	static void moduleSpecification() throws Exception {
		// Runs once for the class; the importer needs the CRM module's specification in the
		// provider.
		TestModuleSpecifications.install("025_provider");
	}

	@Test
	void objectsAndTheirChildrenAreRead() throws Exception {
		// A folder named Screens with one applet named Login among its children.
		final GenericModuleImportableData data = importFile("<rcrmd:Data xmlns:rcrmd=\"urn:rcrmd\"><rcrmd:Objects>"
				+ "<rcrmd:" + FOLDER + "><rcrmd:Properties><rcrmd:" + FOLDER_NAME + " valueSample=\"Screens\"/></rcrmd:Properties>"
				+ "<rcrmd:Children><rcrmd:" + APPLET + "><rcrmd:Properties><rcrmd:" + APPLET_NAME + " valueSample=\"Login\"/></rcrmd:Properties></rcrmd:" + APPLET + "></rcrmd:Children>"
				+ "</rcrmd:" + FOLDER + "></rcrmd:Objects></rcrmd:Data>");

		assertTrue(data.canImport);
		assertNull(this.dialogText);
		// The snippet lists the objects flat, in document order: the folder, then the applet.
		final IList_<RepositoryObjectSampleWithParentObjectReference> objects = ((RepositorySnippetForImport) data.repositorySnippet).getExplicitObjects();
		assertEquals(2, objects.size());
		final RepositoryObjectSampleWithParentObjectReference folder = objects.get(0);
		final RepositoryObjectSampleWithParentObjectReference applet = objects.get(1);
		assertEquals(FOLDER.toCanonicalString(), folder.getObjectSample().getObjectTypeID().toCanonicalString());
		// The top-level folder has no parent reference; the applet's reference carries the
		// folder's type.
		assertNull(folder.getParentObjectReference());
		assertEquals("Screens", value(folder, FOLDER_NAME));
		assertEquals(APPLET.toCanonicalString(), applet.getObjectSample().getObjectTypeID().toCanonicalString());
		assertEquals(FOLDER.toCanonicalString(), applet.getParentObjectReference().getObjectTypeID().toCanonicalString());
		assertEquals("Login", value(applet, APPLET_NAME));
		// The generator counts from 1, so the folder got uid-1 and the applet uid-2; the generator
		// is called once per object, in document order.
		assertEquals("uid-2", uid(applet));
	}

	/** An applet cannot stand under the project: the importer warns, and the user's No cancels. */
	@Test
	void objectOfATypeNotAllowedThereIsIgnoredWithAWarning() throws Exception {
		// The applet stands directly under Objects, i.e. under the project, which accepts only
		// folders as children.
		final GenericModuleImportableData data = importFile("<rcrmd:Data xmlns:rcrmd=\"urn:rcrmd\"><rcrmd:Objects>"
				+ "<rcrmd:" + APPLET + "><rcrmd:Properties><rcrmd:" + APPLET_NAME + " valueSample=\"Login\"/></rcrmd:Properties></rcrmd:" + APPLET + "></rcrmd:Objects></rcrmd:Data>");

		assertFalse(data.canImport);
		// The message names the applet type and the project type ID; the dialog was then closed,
		// which answers No, so nothing can be imported.
		assertTrue(this.dialogText.contains("Warning: Ignored object of type " + APPLET + ", because it can not be a child of an object of type "
				+ COTIDsProject.OBJECT_TYPE_ID.toCanonicalString() + "."), this.dialogText);
	}

	@Test
	void malformedFileGivesItsError() throws Exception {
		// The Objects element is never closed, so parsing fails and no snippet is built.
		final GenericModuleImportableData data = importFile("<rcrmd:Data xmlns:rcrmd=\"urn:rcrmd\"><rcrmd:Objects></rcrmd:Data>");

		assertFalse(data.canImport);
		assertNull(data.repositorySnippet);
		assertTrue(this.dialogText.contains("Error: SAXException when parsing XML file: "), this.dialogText);
	}

	/**
	 * The importer as the generic module's import wizard runs it; a dialog it opens is read and
	 * closed (which answers a question with No).
	 */
	private GenericModuleImportableData importFile(final String content) throws Exception {
		final Path file = this.dir.resolve("crm.xml");
		Files.writeString(file, content);
		final XMLImporter importer = new XMLImporter();
		importer.construct("crmdocumentationmodule", "folder");
		final Display display = Display.getDefault();
		// The task runs only when the UI event loop is pumped: inside the loop of a modal dialog
		// the importer opens, or in the readAndDispatch loop below.
		display.asyncExec(this::readAndCloseDialog);
		// An array holds the counter because the anonymous class can only use effectively final
		// locals but must change the count.
		final int[] uids = {0};
		final IImportAdapter.ICockpitObjectIDGenerator idGenerator = new IImportAdapter.ICockpitObjectIDGenerator() {
			@Override
			public IRepositoryPropertySetSample generateNewCockpitObjectUID() {
				final HashMap_<IRepositoryPropertyTypeID, IRepositoryPropertySample> uid = new HashMap_<>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
				// Pre-increment makes the first UID uid-1 and the second uid-2.
				uid.put(COTIDsCockpitData.PROPERTY_TYPE_ID_UID, new RepositoryPropertySample(RDTFreeString.getInstance().createData("uid-" + ++uids[0])));
				return new RepositoryPropertySetSample(uid);
			}

			@Override
			public IRepositoryPropertyTypeID getCockpitObjectUIDPropertyTypeID() {
				return COTIDsCockpitData.PROPERTY_TYPE_ID_UID;
			}
		};
		final GenericModuleImportableData data = (GenericModuleImportableData) importer.getImportableData(Collections.singletonList(file.toString()), null,
				Locale.ENGLISH, repository(), idGenerator, new JFaceProgressMonitorToProgressDisplayAdapter(new NullProgressMonitor()), null);
		// readAndDispatch returns false once no events are queued, so this drains the queue and
		// the task runs even when no dialog opened, leaving dialogText null.
		while (display.readAndDispatch()) {
			// let the pending reader run when no dialog was opened
		}
		return data;
	}

	/**
	 * Records the title and texts of each visible shell and closes it; with several visible
	 * shells, the text of the last one is kept.
	 */
	private void readAndCloseDialog() {
		for (Shell shell : Display.getDefault().getShells()) {
			if (shell.isVisible()) {
				final StringBuilder text = new StringBuilder(shell.getText());
				collectText(shell, text);
				this.dialogText = text.toString();
				shell.close();
			}
		}
	}

	/**
	 * Depth-first, each text on its own line; StyledText is also a Composite, so its children are
	 * visited after its own text.
	 */
	private static void collectText(final Composite composite, final StringBuilder text) {
		for (Control child : composite.getChildren()) {
			if (child instanceof Label) {
				text.append('\n').append(((Label) child).getText());
			} else if (child instanceof StyledText) {
				text.append('\n').append(((StyledText) child).getText());
			}
			if (child instanceof Composite) {
				collectText((Composite) child, text);
			}
		}
	}

	private static String uid(final RepositoryObjectSampleWithParentObjectReference object) {
		return value(object, COTIDsCockpitData.PROPERTY_TYPE_ID_UID.toCanonicalString());
	}

	/**
	 * Matches property IDs by canonical string and turns the stored data into a String through
	 * RDTFreeString; an absent property gives null.
	 */
	private static String value(final RepositoryObjectSampleWithParentObjectReference object, final String propertyTypeID) {
		final IRepositoryPropertySetSample properties = object.getObjectSample().getPropertySetSample();
		for (IRepositoryPropertyTypeID id : properties.getPropertyTypeIDs()) {
			if (id.toCanonicalString().equals(propertyTypeID)) {
				return RDTFreeString.getInstance().dataToValue(properties.getPropertySample(id).getValue());
			}
		}
		return null;
	}

	// --- the project's repository: its types, and no objects yet

	private static IRepositoryInterfaceRO repository() {
		// One free-string name property shares a single attribute set with all three object types.
		final Object name = proxy("IRepositoryPropertyType", Map.of("getDataType", RDTFreeString.getInstance(), "getDataTypeParameters",
				RDTFreeString.Parameters.PARAMETERS__IS_SET_ALWAYS__POTENTIALLY_EMPTY, "getIDType", RepositoryPropertyTypeIDType.IS_NOT_AN_ID));
		final ArrayList_<Object> nameList = new ArrayList_<>();
		nameList.add(name);
		final Object attributes = proxy("IRepositoryAttributeSetType", Map.of("getPropertyType", name, "getPropertyTypes", nameList));
		final ArrayList_<Object> attributeList = new ArrayList_<>();
		attributeList.add(attributes);
		// The keys of the contribution maps say which child types each type accepts: the applet
		// none, the folder folders and applets, the project only folders; the values are never
		// read.
		final Object applet = objectType(APPLET.toCanonicalString(), Map.of(), attributes, attributeList);
		final Object folder = objectType(FOLDER.toCanonicalString(), Map.of(FOLDER.toCanonicalString(), "contribution", APPLET.toCanonicalString(), "contribution"), attributes, attributeList);
		final Object project = objectType(COTIDsProject.OBJECT_TYPE_ID.toCanonicalString(), Map.of(FOLDER.toCanonicalString(), "contribution"), attributes, attributeList);
		final Map<String, Object> types = Map.of(APPLET.toCanonicalString(), applet, FOLDER.toCanonicalString(), folder, COTIDsProject.OBJECT_TYPE_ID.toCanonicalString(), project);
		// Every call on the type manager is answered by looking up the canonical form of its first
		// argument, cast to an object type ID, in types; an unknown ID gives null.
		final Object typeManager = Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(),
				new Class<?>[] {com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO.class},
				(p, method, args) -> types.get(((com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID) args[0]).toCanonicalString()));
		// The snapshot answers only getTypeManager; every other method returns null.
		final Object snapshot = Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(),
				new Class<?>[] {com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO.class},
				(p, method, args) -> method.getName().equals("getTypeManager") ? typeManager : null);
		final Object snapshotInformation = Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(),
				new Class<?>[] {com.velrevia.repository.interFace.data.object.IRepositoryObjectSample.class}, (p, method, args) -> null);
		// The repository answers three methods; any other call returns null.
		return (IRepositoryInterfaceRO) Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(), new Class<?>[] {IRepositoryInterfaceRO.class},
				(p, method, args) -> switch (method.getName()) {
					case "getTypeManager" -> typeManager;
					case "sampleCurrentSnapshotInformation" -> snapshotInformation;
					case "openSnapshot" -> snapshot;
					default -> null;
				});
	}

	/**
	 * Builds an object type proxy. Its parent-relation lookup returns a contribution proxy when
	 * the child type's ID is a key of childContributions and null otherwise, which is how the
	 * importer decides what may stand where.
	 */
	private static Object objectType(final String id, final Map<String, Object> childContributions, final Object attributes, final ArrayList_<Object> attributeList) {
		final Object[] self = new Object[1];
		self[0] = Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(),
				new Class<?>[] {com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType.class}, (p, method, args) -> switch (method.getName()) {
					// The type ID is a lambda whose single abstract method returns id.
					case "getRepositoryObjectTypeID" -> (com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID) () -> id;
					case "canBeInstanciated" -> Boolean.TRUE;
					case "getAttributeSetType" -> attributes;
					case "getAttributeSetTypes" -> attributeList;
					case "findParentRelationContributionTypeOfChildObjectType" -> childContributions.containsKey(
							((com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType) args[0]).getRepositoryObjectTypeID().toCanonicalString())
									? proxy("IParentRepositoryRelationContributionType", Map.of())
									: null;
					// Identity hashCode and equals let the type proxies work in hashed
					// collections; without them the default null would fail when unboxed to int or
					// boolean.
					case "hashCode" -> Integer.valueOf(System.identityHashCode(p));
					case "equals" -> Boolean.valueOf(p == args[0]);
					default -> null;
				});
		return self[0];
	}

	/**
	 * Picks the interface by name, with the parent relation contribution type as the default, and
	 * answers each method with the entry for its name in answers, or null if there is none.
	 */
	private static Object proxy(final String type, final Map<String, Object> answers) {
		final Class<?> interfaceClass = switch (type) {
			case "IRepositoryPropertyType" -> com.velrevia.repository.interFace.registration.type.property.IRepositoryPropertyType.class;
			case "IRepositoryAttributeSetType" -> com.velrevia.repository.interFace.registration.type.attributeset.IRepositoryAttributeSetType.class;
			default -> com.velrevia.repository.interFace.registration.type.relationcontribution.IParentRepositoryRelationContributionType.class;
		};
		return Proxy.newProxyInstance(XMLImporterTest.class.getClassLoader(), new Class<?>[] {interfaceClass}, (p, method, args) -> answers.get(method.getName()));
	}
}
