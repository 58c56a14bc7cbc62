package com.velrevia.lib.rest.jira.service;

import com.velrevia.lib.rest.jira.ws.service.IJiraWsService;
import com.velrevia.lib.rest.jira.ws.service.JiraWsService;

import java.net.URI;

/**
 * Connects to Jira servers through their REST API, version 2.
 */
public class JiraService implements IJiraService {

	public IJiraWsService createJiraWsService(URI restApiURI, String username, String password) {
		return new JiraWsService(restApiURI, username, password);
	}
}
