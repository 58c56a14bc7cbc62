/*
 * Drives one requirement of requirementsmodule3 through a logged-in TestClient, as the client's
 * data handling would. The requirement is built from the installed specification and committed as
 * created (commit 1). A copy of that state is kept, the name is changed, and the requirement is
 * committed as modified (commit 2). It is then read back through the data-of-type and
 * historic-item requests and compared with the copy through Differencer. A second requirement is
 * committed (commit 3) and linked to the first through frame.ModifyLinks, and at the end the link
 * and the first requirement are removed (commit 4). The private helpers build the request
 * parameters; all of them use the project generic-P1.
 */
package com.velrevia.cockpit.genericmodule.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOGetHistoricItemParameter;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLinkModificationContainer;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.TestModuleSpecifications;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.compare.ModuleDataRevision;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.server.TestClient;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Date;

import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.junit.jupiter.api.Test;

/**
 * A requirement of the requirements module made with the generic module's item class from the
 * module's specification, committed to the server, edited, read back with its first version, its
 * versions compared as the history dialog compares them, related to another requirement, and
 * deleted.
 */
class GenericModuleItemsTest {

	private static final String MODULE = "requirementsmodule3";
	private static final String PROJECT = "generic-P1";

	@Test
	void requirementIsCreatedEditedComparedAndDeleted() throws Exception {
		// install reads the part's ModuleSpec.xml and puts it into the SpecificationProvider
		// singleton's map under its module ID, so code that asks the provider for
		// requirementsmodule3 finds it without OSGi.
		final ModuleSpecification spec = TestModuleSpecifications.install("032_provider");
		final ClientDataFactory factory = new ClientDataFactory(MODULE, spec.getModuleDataSpecification());
		final TestClient client = TestClient.loggedIn("Administrator", "");

		final GenericModuleData requirement = new GenericModuleData(MODULE, spec.getModuleDataSpecification().getObjectType("requirement"));
		requirement.getAttribute("id").setValueViaDisplayStringRepresentation("REQ-1");
		requirement.getAttribute("name").setValueViaDisplayStringRepresentation("Login");
		// The expected label joins the id and name values with " - ", so both attributes must be
		// set before this check.
		assertEquals("REQ-1 - Login", requirement.getDisplayRepresentation());
		// stamped as the data manager stamps an item it commits
		requirement.getModificationTime().setValue(1000L);
		// Only the created list has an entry; list() turns the two nulls into empty lists.
		commit(client, requirement.getTypeID(), 1, eo(requirement), null, null);

		final GenericModuleData first = new GenericModuleData(MODULE, spec.getModuleDataSpecification().getObjectType("requirement"));
		// first is a separate item holding the committed state, taken before the name edit below,
		// so it can be the left side of the comparison later.
		first.copyDataFrom(requirement, true);
		requirement.getAttribute("name").setValueViaDisplayStringRepresentation("Login and logout");
		// The modified item carries the next modification count and a later time than the created
		// one (2000 after 1000).
		requirement.setModificationCount(requirement.getModificationCount() + 1);
		requirement.getModificationTime().setValue(2000L);
		commit(client, requirement.getTypeID(), 2, null, eo(requirement), null);

		final EOList<?> items = items(client, requirement.getTypeID());
		// The modify commit replaced the stored item, so the type still holds one item, now with
		// the new name.
		assertEquals(1, items.size());
		final EOModuleData read = (EOModuleData) items.get(0);
		assertEquals(requirement.getUID(), read.getUID());
		assertEquals("Login and logout", read.getAttribute("name"));
		// The client factory maps the type ID read from the server back to the generic item class.
		assertEquals(GenericModuleData.class, factory.getClassForDataTypeID(read.getTypeID()));

		// the history: the first version kept by the server, and the difference the compare
		// dialog shows between the versions
		assertEquals("Login", ((EOModuleData) version(client, requirement, 1)).getAttribute("name"));
		// (the requirement has no children in the project)
		final IModelController project = (IModelController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IModelController.class},
				(proxy, method, args) -> method.getName().equals("getChildren") ? Collections.emptyList() : null);
		// The project proxy answers getChildren with an empty list and every other method with
		// null. findDifferences runs two-way (false) with no monitor, data or ancestor, the first
		// version on the left and the current one on the right. CHANGE means the two sides differ.
		final DiffNode difference = (DiffNode) new Differencer().findDifferences(false, null, null, null, new ModuleDataRevision(first, project),
				new ModuleDataRevision(requirement, project));
		assertEquals(Differencer.CHANGE, difference.getKind());
		// Comparing the item with itself gives null, Differencer's result when nothing differs,
		// even though two separate revision objects are built; so the CHANGE above comes from the
		// content of the revisions.
		assertNull(new Differencer().findDifferences(false, null, null, null, new ModuleDataRevision(requirement, project), new ModuleDataRevision(requirement, project)));

		// related to a second requirement by the module's relation type
		final GenericModuleData other = new GenericModuleData(MODULE, spec.getModuleDataSpecification().getObjectType("requirement"));
		// Only id is set on the second requirement, and it gets its own time stamp for its created
		// commit.
		other.getAttribute("id").setValueViaDisplayStringRepresentation("REQ-2");
		other.getModificationTime().setValue(3000L);
		commit(client, other.getTypeID(), 3, eo(other), null, null);
		final String relation = GMLinkTypeHelper_Shared.getDefault(MODULE).getRelationLinkTypeID("requirementLink");
		// The relation type for requirementLink must be among the link types the module allows for
		// the requirement's data type, or the link below would not fit that type.
		assertTrue(GMLinkTypeHelper_Shared.getDefault(MODULE).getLinkTypeIDsForModuleDataDataType(requirement.getTypeID()).contains(relation));
		// The second argument is the linkable-object side; the check at the end of this block
		// reads it back as other's UID.
		final EOLink link = new EOLink(PROJECT, other.getUID(), requirement.getUID(), ModuleIdentification.getFullModuleID(MODULE), relation);
		// The link UID is the two item UIDs joined by "-", e.g. "a" and "b" give "a-b".
		link.setUID(requirement.getUID() + "-" + other.getUID());
		final EOLinkModificationContainer insert = new EOLinkModificationContainer(PROJECT);
		insert.setInsertLinks(Collections.singleton(link));
		client.request("frame.link", "frame.ModifyLinks", insert);
		// get(0) takes the first link of the project, which at this point holds only the link
		// inserted above.
		final EOLink found = (EOLink) ((EOList<?>) client.request("frame.link", "frame.GetAllLinks", new EOValue(PROJECT))).get(0);
		assertEquals(relation, found.getLinkTypeID());
		assertEquals(other.getUID(), found.getLinkableObjectUID());

		// deleted with its relation
		final EOLinkModificationContainer delete = new EOLinkModificationContainer(PROJECT);
		// The link is deleted through the same request type that inserted it, passing the link
		// object read back from the server.
		delete.setDeleteLinks(Collections.singleton(found));
		client.request("frame.link", "frame.ModifyLinks", delete);
		commit(client, requirement.getTypeID(), 4, null, null, eo(requirement));
		// Before commit 4 the type held two requirements (REQ-1 and REQ-2); removing REQ-1 leaves
		// one.
		assertEquals(1, items(client, requirement.getTypeID()).size());
		assertTrue(((EOList<?>) client.request("frame.link", "frame.GetAllLinks", new EOValue(PROJECT))).isEmpty());
	}

	/**
	 * Wraps the three lists in one data modification for the type and attaches commit information
	 * named "c" plus the count (e.g. "c3"), the current date and Administrator's user information.
	 * It then sends the whole thing as frame.commit_datatype to the standard module data service.
	 */
	private static void commit(final TestClient client, final String typeID, final int commitCount, final EOModuleData created, final EOModuleData modified,
			final EOModuleData removed) throws Exception {
		final EOCommitParameter<EOModuleData> commit = new EOCommitParameter<EOModuleData>(
				new EOFrameDataModification<EOModuleData>(typeID, list(created), list(modified), list(removed)));
		commit.setCommitInformation(new EOCommitCountAndCommitInformation(commitCount, new EOCommitInformation("c" + commitCount, new Date(),
				new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator"), "")));
		client.request("modulelib.standardmoduledata", "frame.commit_datatype", commit);
	}

	private static EOModuleData eo(final GenericModuleData item) {
		// The item is encoded and given the project UID generic-P1, the project that the queries
		// below ask for.
		final EOModuleData eo = item.createEncodableObject();
		eo.setProjectUID(PROJECT);
		return eo;
	}

	private static EOList<EOModuleData> list(final EOModuleData item) {
		final EOList<EOModuleData> list = new EOList<EOModuleData>();
		// A null item gives an empty list, so each commit in this test sends exactly one non-empty
		// list.
		if (item != null) {
			list.add(item);
		}
		return list;
	}

	private static EOList<?> items(final TestClient client, final String typeID) throws Exception {
		final EOList<EOString> parameters = new EOList<EOString>();
		// The request takes the project UID as parameter.1 and the type ID as parameter.2, in that
		// order.
		parameters.add(new EOString(PROJECT, "parameter.1"));
		parameters.add(new EOString(typeID, "parameter.2"));
		return (EOList<?>) client.request("modulelib.standardmoduledata", "modulelib.getdataoftype", parameters);
	}

	private static Object version(final TestClient client, final GenericModuleData item, final int version) throws Exception {
		final EOGetHistoricItemParameter parameter = new EOGetHistoricItemParameter();
		parameter.setProjectUID(PROJECT);
		parameter.setDataUID(item.getUID());
		parameter.setTypeID(item.getTypeID());
		// Version 1 is the state of the first commit, before the name change.
		parameter.setVersion(version);
		return client.request("modulelib.standardmoduledata", "frame.any.gethistoricitem", parameter);
	}
}
