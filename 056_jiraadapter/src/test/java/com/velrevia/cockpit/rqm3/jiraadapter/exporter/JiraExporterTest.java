package com.velrevia.cockpit.rqm3.jiraadapter.exporter;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.ExportOrImportFailedException;
import com.velrevia.cockpit.rqm3.jiraadapter.configuration.Configuration;
import com.velrevia.cockpit.rqm3.jiraadapter.exporter.ui.JiraLoginPage;

import java.net.ServerSocket;
import java.util.Collections;

import org.junit.jupiter.api.Test;

import standin.jira.JiraServerStandIn;

/**
 * The Jira exporter logs in to the Jira of the project's adapter configuration with the login
 * page's user when the export starts; a Jira that cannot be reached or refuses the login stops
 * the export with the reason.
 */
class JiraExporterTest {

	@Test
	void unreachableJiraStopsTheExport() throws Exception {
		final int freePort;
		try (ServerSocket socket = new ServerSocket(0)) {
			freePort = socket.getLocalPort();
		}
		final ExportOrImportFailedException e = startExport("http://localhost:" + freePort + "/", "alice", "secret");
		assertTrue(e.getMessage().contains("ConnectException"), e.getMessage());
	}

	@Test
	void refusedLoginStopsTheExport() throws Exception {
		final JiraServerStandIn jira = new JiraServerStandIn(0, "alice", "secret");
		try {
			final ExportOrImportFailedException e = startExport("http://localhost:" + jira.getPort() + "/", "alice", "wrong");
			assertTrue(e.getMessage().contains("401"), e.getMessage());
		} finally {
			jira.stop();
		}
	}

	private static ExportOrImportFailedException startExport(final String url, final String user, final String password) {
		final Configuration configuration = new Configuration();
		configuration.setURL(url);
		configuration.setProject("RQ");
		final JiraLoginPage loginPage = new JiraLoginPage(configuration);
		return assertThrows(ExportOrImportFailedException.class, () -> new JiraExporter().startExport(
				Collections.singletonList(loginPage.new Parameter(user, password)), Configuration.getConfigurationString(configuration), null, null, null));
	}
}
