/*
 * Runs the document module's load path against a logged-in TestClient. Items are committed to the
 * server's standard module data service, then a ServerProxy requester builds the load request, the
 * test carries it through the client, and the same requester decodes the answer. The plug-in is
 * started and the client logged in once before all tests; the tests use different project UIDs,
 * and the one for modules-P2 expects no items even though modules-P1 holds one.
 */
package com.velrevia.cockpit.documentmodule.client.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.documentmodule.client.TestPlugin;
import com.velrevia.cockpit.documentmodule.client.messages.ClientDataFactory;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.modules.IRequesterForServerData;
import com.velrevia.cockpit.frame.shared.message.EOCommitParameter;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.modulelib2.client.core.project.ServerProxy;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;
import com.velrevia.repository.cockpitadapter.EOCommitInformation;
import com.velrevia.repository.cockpitadapter.EOUserInformation;

import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.TestClient;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;

import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The document module loads its items from the server (modulelib.standardmoduledata) through the
 * module library's server proxy, and its data factory knows the items' types. (Turning them into
 * items needs the frame's project manager, which needs a running workbench.)
 */
class DocumentDataFromServerTest {

	private static TestClient client;

	@BeforeAll
	static void server() throws Exception {
		TestPlugin.start();
		// Logs in as Administrator with an empty password.
		client = TestClient.loggedIn("Administrator", "");
	}

	@Test
	void fileLinksOfTheProjectComeFromTheServer() throws Exception {
		final RLFileSystemLink link = new RLFileSystemLink();
		link.getURL().setValue("/share/docs/report.txt");
		// The link is turned into its encodable form and bound to project modules-P1; commit takes
		// the data type of the commit from this item's type ID.
		final EOModuleData item = link.createEncodableObject();
		item.setProjectUID("modules-P1");
		commit(item);

		// "dcm.filesystemlink" is the type ID the data factory maps to RLFileSystemLink, as the
		// last assertion checks.
		final EOList<? extends EOModuleData> items = load("modules-P1", "dcm.filesystemlink");

		assertEquals(1, items.size());
		assertEquals(link.getUID(), items.get(0).getUID());
		// The URL set on the client object comes back as the item's ROLE_URL attribute.
		assertEquals("/share/docs/report.txt", items.get(0).getAttribute(ResourceLocator.ROLE_URL));
		assertEquals(RLFileSystemLink.class, new ClientDataFactory().getClassForDataTypeID(items.get(0).getTypeID()));
	}

	@Test
	void projectWithoutItemsOrAnAnswerWithoutListGivesNoItems() throws Exception {
		assertTrue(load("modules-P2", "dcm.weblink").isEmpty());
		// An answer carrying a null payload instead of a list also decodes to an empty list.
		assertTrue(requester("modules-P2", "dcm.weblink").handleResponse(new EOServerResponse((EncodableObjectBase) null)).isEmpty());
	}

	/**
	 * Mirrors the module's round trip: the requester builds the request, the test client sends its
	 * group, sub-ID and parameter, and the same requester decodes the answer; the cast to a list
	 * of module data is unchecked.
	 */
	private static EOList<? extends EOModuleData> load(final String projectUID, final String typeID) throws Exception {
		final IRequesterForServerData requester = requester(projectUID, typeID);
		final EOClientRequest request = requester.createRequest();
		final EncodableObjectBase answer = client.request(request.getReqGroup(), request.getReqSubID(), request.getReqParam());
		return (EOList<? extends EOModuleData>) requester.handleResponse(new EOServerResponse(answer));
	}

	/**
	 * A fresh ServerProxy per call, constructed with a proxy project agent that reports only the
	 * given project UID and answers null to every other method.
	 */
	private static IRequesterForServerData requester(final String projectUID, final String typeID) {
		final ServerProxy serverProxy = new ServerProxy();
		serverProxy.construct((IModuleProjectAgent) Proxy.newProxyInstance(DocumentDataFromServerTest.class.getClassLoader(),
				new Class<?>[] {IModuleProjectAgent.class}, (proxy, method, args) -> method.getName().equals("getProjectUID") ? projectUID : null));
		return serverProxy.getRequesterToGetModuleDataFromServer(typeID);
	}

	/**
	 * Commits one created item with empty modified and deleted lists under the item's type ID,
	 * with commit count 1 and commit information naming Administrator as the user.
	 */
	private static void commit(final EOModuleData item) throws Exception {
		final EOList<EOModuleData> created = new EOList<EOModuleData>();
		created.add(item);
		final EOCommitParameter<EOModuleData> commit = new EOCommitParameter<EOModuleData>(new EOFrameDataModification<EOModuleData>(item.getTypeID(), created,
				new EOList<EOModuleData>(), new EOList<EOModuleData>()));
		commit.setCommitInformation(new EOCommitCountAndCommitInformation(1, new EOCommitInformation("c1", new Date(),
				new EOUserInformation("PSC-Server", "", "Administrator", "Administrator", "Administrator"), "")));
		// Sent to the same service the loads read from, so the committed item can be loaded back.
		client.request("modulelib.standardmoduledata", "frame.commit_datatype", commit);
	}
}
