package com.velrevia.lib.rest.jira.ws.service;

import com.velrevia.lib.rest.jira.ws.json.Issue;
import com.velrevia.lib.rest.jira.ws.json.IssueResult;

import java.io.IOException;

/**
 * A connection to the REST API of one Jira server as one user.
 */
public interface IJiraWsService {

	/**
	 * @return the issue made, with its id and key
	 */
	Issue createIssue(Issue issue) throws IOException;

	/**
	 * Finds the issues of the project (and the component, unless it is null or empty).
	 */
	IssueResult searchIssues(String projectKey, String componentName, int maxResults) throws IOException;

	/**
	 * Finds the issues of the project (and the component, unless it is null or empty) whose custom
	 * field of the given number contains the value.
	 */
	IssueResult searchIssues(String projectKey, String componentName, String customFieldNo, String value, int maxResults) throws IOException;

	void close();
}
