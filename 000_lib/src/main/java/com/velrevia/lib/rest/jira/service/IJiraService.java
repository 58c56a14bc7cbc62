package com.velrevia.lib.rest.jira.service;

import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;

import java.net.URI;

/**
 * The workbench service that connects to Jira servers.
 */
public interface IJiraService {

	/**
	 * @param restApiURI the URI of the server's REST API, ending in "/", e.g.
	 *            "https://jira.example.com/rest/api/2/"
	 */
	IJiraWsService createJiraWsService(URI restApiURI, String username, String password);
}
