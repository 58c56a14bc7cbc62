/*
 * Checks the Jira facade and the REST service against a local Jira server that is built fresh for
 * each test. The tests cover a connect and disconnect as the user, and a search, create and search
 * cycle for one issue found by a custom field. They also cover the errors on a wrong password and
 * on a port where nothing listens. The server field is created in start and stopped in stop, so
 * every test begins with no stored issues and its own port.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IExportTargetTool;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IProject;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.JiraFacadeException;
import com.velrevia.lib.rest.jira.service.JiraService;
import com.velrevia.lib.rest.jira.ws.json.Issue;
import com.velrevia.lib.rest.jira.ws.json.IssueComponent;
import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;

import java.net.ServerSocket;
import java.net.URI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.jira.JiraServerStandIn;

/**
 * Logging in to the Jira stand-in through the facade, and the calls the Jira exporter makes for one
 * requirement: the search by the external ID field, the issue creation and the project search.
 */
class JiraExportTest {

	private JiraServerStandIn jira;
	private String url;

	@BeforeEach
	void start() throws Exception {
		// The server is built with port 0 and the test reads the real port back through getPort
		// for the URL; the user and password given here are the ones the tests log in with.
		jira = new JiraServerStandIn(0, "alice", "secret");
		url = "http://localhost:" + jira.getPort() + "/";
	}

	@AfterEach
	void stop() {
		jira.stop();
	}

	@Test
	void requirementIsExportedOnce() throws Exception {
		final IExportTargetTool tool = JiraFacade.getJira();
		// connect gets the base URL, an empty second argument, the project key RQ and the
		// credentials; the returned project names the logged-in user and, on this server, has no
		// requirement fields.
		final IProject project = tool.connect(url, "", "RQ", "alice", "secret");
		assertEquals("alice", project.getConnectedUser());
		assertTrue(project.getAllRequirementFields().isEmpty());
		tool.disconnect(project);

		// The REST client is pointed at rest/api/2/ below the same base URL the facade was given.
		final IJiraWsService ws = new JiraService().createJiraWsService(new URI(url + "rest/api/2/"), "alice", "secret");
		final Issue issue = new Issue();
		issue.getFields().getProject().setKey("RQ");
		final IssueComponent component = new IssueComponent();
		component.setName("Cockpit");
		issue.getFields().getComponents().add(component);
		issue.getFields().getIssuetype().setName("Bug");
		issue.getFields().setSummary("Login");
		issue.getFields().setDescription("Users log in with name and password.");
		issue.getFields().getAssignee().setName("alice");
		// customfield_10010 holds the requirement ID that the searches match through the field
		// number 10010; customfield_10011 holds a link that is checked later on the stored issue.
		issue.getFields().getCustomFields().put("customfield_10010", "REQ-1");
		issue.getFields().getCustomFields().put("customfield_10011", "cockpit://requirement/4711");

		// The hits go from 0 before creation to exactly 1 for REQ-1 after it, with 0 for REQ-2 and
		// 1 for the project alone, so the issue is found by the field value and not just by its
		// project. Its key RQ-1 shows it is the first issue in the project.
		assertEquals(0, ws.searchIssues("RQ", "Cockpit", "10010", "REQ-1", 50).getTotal().intValue());
		final Issue created = ws.createIssue(issue);
		assertEquals("RQ-1", created.getKey());
		assertEquals(1, ws.searchIssues("RQ", "Cockpit", "10010", "REQ-1", 50).getTotal().intValue());
		assertEquals(0, ws.searchIssues("RQ", "Cockpit", "10010", "REQ-2", 50).getTotal().intValue());
		assertEquals(1, ws.searchIssues("RQ", null, 100).getTotal().intValue());
		ws.close();

		// The server's own record of the received JSON shows that the custom field and the
		// assignee name arrived as sent.
		assertEquals(1, jira.getIssues().size());
		assertEquals("cockpit://requirement/4711", jira.getIssues().get(0).path("fields").path("customfield_10011").asText());
		assertEquals("alice", jira.getIssues().get(0).path("fields").path("assignee").path("name").asText());
	}

	@Test
	void wrongPasswordIsRefused() {
		// A wrong password makes connect throw JiraFacadeException, and the message contains the
		// HTTP status 401.
		final JiraFacadeException e = assertThrows(JiraFacadeException.class, () -> JiraFacade.getJira().connect(url, "", "RQ", "alice", "wrong"));
		assertTrue(e.getMessage().contains("401"), e.getMessage());
	}

	@Test
	void unreachableJiraGivesItsError() throws Exception {
		final int freePort;
		// Binding to port 0 and closing the socket yields a port with no listener at that moment;
		// the facade passes on the resulting ConnectException as its cause.
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		final JiraFacadeException e = assertThrows(JiraFacadeException.class,
				() -> JiraFacade.getJira().connect("http://localhost:" + freePort + "/", "", "RQ", "alice", "secret"));
		assertTrue(e.getCause() instanceof java.net.ConnectException, String.valueOf(e.getCause()));
	}
}
