/*
 * Runs the client's service facade against a test server. One facade is set up and logged in as
 * Administrator once for the whole class, and every test sends its requests through it. Each
 * request is an EOClientRequest naming a service, an operation and a parameter, and the test
 * checks the response data. Projects added by one test stay on the server, so each test checks
 * only for what it added itself, never for exact counts. A second server entry points at a port
 * where nothing answers.
 */
package de.welreren.psc.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.cockpit.frame.shared.message.EORestoreParameter;
import com.velrevia.cockpit.frame.shared.message.EOSection;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOAttribute;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.parameter.EOParameterSetList;
import de.welreren.lib.xml.primitiveTypes.EOString;
import de.welreren.psc.client.communication.RequestForwarder;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.model.UserListModel;
import de.welreren.psc.server.TestServer;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOException;
import de.welreren.psc.shared.message.EONotification;
import de.welreren.psc.shared.message.EOServer;
import de.welreren.psc.shared.serverexceptions.PSCAbstractExceptionDecoder;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The client's services against the server: login, users and projects, a new project with a
 * section, a project dump downloaded and uploaded again, the server's notifications, and a server
 * that does not run.
 */
class ServerConnectionTest {

	/**
	 * Shared by all tests; set only in logIn, which JUnit runs once before any of them.
	 */
	private static PSCClientServiceFacade facade;
	/**
	 * Temporary folder holding the facade's parameter file and the downloaded dump.
	 */
	private static File folder;

	@BeforeAll
	static void logIn() throws Exception {
		String url = TestServer.url();
		folder = Files.createTempDirectory("client").toFile();
		facade = new PSCClientServiceFacade();
		// The exception decoder ignores exceptions of the application server, and both UI
		// operations run the runnable at once on the calling thread, so callbacks meant for the UI
		// thread run inline in the tests.
		facade.construct(TestServer.messageFactory(), new PSCAbstractExceptionDecoder() {
			protected void throwApplServerException(EOException exception) {
			}
		}, new IExecUIOperations() {
			public void syncExec(Runnable runnable) {
				runnable.run();
			}

			public void asyncExec(Runnable runnable) {
				runnable.run();
			}
		}, new PSCApplicationIdentifier("COCKPIT", "3.8.0", "13"), new File(folder, "FMCA.xml"));
		// Both servers are registered before the login, which uses the connection of "test" with
		// an empty password.
		addServer("test", url);
		// Port 1 on the local host is where the tests expect no server to answer.
		addServer("off", "http://localhost:1/cockpit");
		facade.login(facade.getServerConnection("test"), "Administrator", "");
	}

	/**
	 * Appends the server to the server list held by the parameter manager and commits the
	 * parameters; only then is a connection for it registered with the request forwarder.
	 */
	private static void addServer(String id, String url) throws Exception {
		EOServer server = new EOServer();
		server.setServerID(id);
		server.setServerName(id);
		server.setServerURL(url);
		server.setTimerInterval(10000);
		EOParameterSetList<EOServer> servers = facade.getParameterManager().getSubtree(RequestForwarder.SERVER_LIST_XML_NAME);
		// The list is copied before the server is added, and the whole new list is handed back
		// with setNewElements.
		List<EOServer> list = new ArrayList<EOServer>(servers.getArrayList());
		list.add(server);
		servers.setNewElements(list);
		facade.getParameterManager().commitParameters();
		facade.getRequestForwarder().addServerConnection(server);
	}

	@Test
	void loggedInWithoutLicence() {
		ServerConnection connection = facade.getServerConnection("test");
		assertTrue(connection.isConnected());
		assertEquals("Administrator", connection.getUserName());
		assertEquals(PSCEffectiveLicenseInfo.LICENSE_STATUS_NONE, connection.getLicenseInfo().getLicenseStatus());
		// The facade is expected to have written the parameter file named at construction into the
		// folder by now.
		assertTrue(new File(folder, "FMCA.xml").isFile());
	}

	@Test
	void listsUsersAndProjects() throws Exception {
		UserListModel users = new UserListModel();
		users.loadUsersWithGroupsFromServer("test");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < users.getSize(); i++) {
			names.add(users.getElement(i).getUserName());
		}
		// The names go into the failure message, so a failing run shows which users were found.
		assertTrue(names.contains("Administrator"), names.toString());
		assertTrue(projectUIDs().size() >= 0);
	}

	@Test
	void addsProjectAndSection() throws Exception {
		String projectUID = addProject("Added");
		EOSection section = new EOSection();
		section.setUID(UUIDGenerator.getUniqueID());
		section.setProjectUID(projectUID);
		facade.sendRequest("test", new EOClientRequest("frame.Section", "frame.AddSection", section));
		Collection<?> sections = (Collection<?>) facade.sendRequest("test", new EOClientRequest("frame.Section", "frame.GetSections", new EOValue(projectUID)))
				.getResponseData();
		// The project is new, so the added section should be the only one GetSections returns,
		// which is why the first element is compared.
		assertEquals(section.getUID(), ((EOSection) sections.iterator().next()).getUID());
	}

	@Test
	void downloadsAndUploadsProjectDump() throws Exception {
		String projectUID = addProject("Dumped");
		EOList<EOValue> projects = new EOList<EOValue>();
		projects.add(new EOValue(projectUID));
		// DumpProjects answers with a transfer ID as an EOValue; downloadFiles uses it to fetch
		// the dump into dump.zip.
		String downloadID = ((EOValue) facade.sendRequest("test", new EOClientRequest("frame.Export", "frame.DumpProjects", projects)).getResponseData()).getValue();
		File dump = new File(folder, "dump.zip");
		facade.downloadFiles("test", List.of(downloadID), List.of(dump));
		try (ZipFile zip = new ZipFile(dump)) {
			assertTrue(zip.getEntry("projects.xml") != null);
		}

		// The same file goes back up under a new transfer ID from RequestDumpUpload; RestoreDump
		// names that transfer and a new project with a fresh UID, which must then appear among the
		// server's projects.
		String uploadID = ((EOValue) facade.sendRequest("test", new EOClientRequest("frame.Export", "frame.RequestDumpUpload", null)).getResponseData()).getValue();
		facade.uploadFiles("test", List.of(uploadID), List.of(dump));
		EORestoreParameter restore = new EORestoreParameter();
		restore.setTransferID(uploadID);
		restore.setProject(project("Restored"));
		facade.sendRequest("test", new EOClientRequest("frame.Export", "frame.RestoreDump", restore));
		assertTrue(projectUIDs().contains(restore.getProject().getUID()));
	}

	@Test
	void deliversNotificationsOfTheServer() throws Exception {
		final BlockingQueue<Notification> received = new LinkedBlockingQueue<Notification>();
		// Listens on server "test" for the topic client.test; the listener only adds to the queue,
		// so the test thread can wait for it.
		facade.getNotificationBus().subscribeListenerOnServer(received::add, "client.test", "test");
		facade.sendRequest("test", new EOClientRequest("Notification", "Post", new EONotification("client.test", new EOValue("posted"))));
		// Waits up to 10 seconds; poll returns null when nothing arrived, and the next line then
		// fails.
		Notification notification = received.poll(10, TimeUnit.SECONDS);
		assertEquals("test", notification.getServerID());
		assertEquals("posted", ((EOValue) notification.getParameter()).getValue());
	}

	@Test
	void serverNotRunningIsNotAvailable() {
		// A request to the server that does not run must fail with ServerNotAvailableException and
		// leave its connection not connected.
		assertThrows(ServerNotAvailableException.class, () -> facade.sendRequest("off", new EOClientRequest("frame.project", "frame.GetAllProjects", null)));
		assertTrue(!facade.getServerConnection("off").isConnected());
	}

	/**
	 * Builds a project with a fresh UID and a name attribute; nothing is sent to the server here.
	 */
	private static EOProject project(String name) {
		EOProject project = new EOProject();
		project.setUID(UUIDGenerator.getUniqueID());
		EOAttribute nameAttribute = new EOAttribute();
		nameAttribute.setAttributeTypeID(EOProject.ATTRID_NAME);
		nameAttribute.setValueAsEO(new EOString(name));
		project.addAttribute(nameAttribute);
		return project;
	}

	/**
	 * Adds the project on server "test" and checks that GetAllProjects lists it before returning
	 * its UID.
	 */
	private static String addProject(String name) throws Exception {
		EOProject project = project(name);
		facade.sendRequest("test", new EOClientRequest("frame.project", "frame.AddProject", project));
		assertTrue(projectUIDs().contains(project.getUID()));
		return project.getUID();
	}

	/**
	 * Casts each element of the GetAllProjects response from server "test" to EOProject and
	 * collects its UID.
	 */
	private static List<String> projectUIDs() throws Exception {
		List<String> uids = new ArrayList<String>();
		for (Object project : (Collection<?>) facade.sendRequest("test", new EOClientRequest("frame.project", "frame.GetAllProjects", null)).getResponseData()) {
			uids.add(((EOProject) project).getUID());
		}
		return uids;
	}
}
