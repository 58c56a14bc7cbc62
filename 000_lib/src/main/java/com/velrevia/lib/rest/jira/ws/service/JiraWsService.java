/*
 * Sends requests to a Jira REST API over java.net.http and reads and writes JSON with Jackson.
 * createIssue posts an Issue to "issue" and reads back the server's issue, and both searchIssues
 * methods build a JQL query that search sends as a GET to "search". Every request is built by
 * createRequest, which resolves the path against the base URI and adds the authorization and
 * Accept headers. It then goes through send, which turns an interruption or a non-2xx answer into
 * an IOException. After close, createRequest refuses every further request.
 */
package com.velrevia.lib.rest.jira.ws.service;

import com.velrevia.lib.rest.jira.ws.json.Issue;
import com.velrevia.lib.rest.jira.ws.json.IssueResult;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A connection to the REST API (version 2) of a Jira server, authenticating each request with the
 * user's name and password (HTTP basic authentication).
 */
public class JiraWsService implements IJiraWsService {

	/**
	 * Unknown JSON properties are ignored, so answers that carry more properties than the model
	 * classes still read; one configured mapper is shared by all instances.
	 */
	private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	private final URI restApiURI;
	private final String authorization;
	private HttpClient httpClient = HttpClient.newHttpClient();

	public JiraWsService(URI restApiURI, String username, String password) {
		this.restApiURI = restApiURI;
		// Built once per instance; for user "a" and password "b", "a:b" is encoded as UTF-8 and
		// Base64, giving "Basic YTpi".
		this.authorization = "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public Issue createIssue(Issue issue) throws IOException {
		final HttpRequest request = createRequest("issue").header("Content-Type", "application/json") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.POST(HttpRequest.BodyPublishers.ofString(OBJECT_MAPPER.writeValueAsString(issue), StandardCharsets.UTF_8)).build();
		return OBJECT_MAPPER.readValue(send(request), Issue.class);
	}

	public IssueResult searchIssues(String projectKey, String componentName, int maxResults) throws IOException {
		return search(createJQL(projectKey, componentName), maxResults);
	}

	public IssueResult searchIssues(String projectKey, String componentName, String customFieldNo, String value, int maxResults) throws IOException {
		// For project "P", component "", field number " 10010 " and value "x", the query is:
		// project = "P" AND cf[10010] ~ "x"; the field number is trimmed but not quoted.
		return search(createJQL(projectKey, componentName) + " AND cf[" + customFieldNo.trim() + "] ~ " + quote(value), maxResults); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void close() {
		// Setting the client to null is what marks the service closed; createRequest checks for
		// it.
		httpClient = null;
	}

	private static String createJQL(String projectKey, String componentName) {
		String jql = "project = " + quote(projectKey); //$NON-NLS-1$
		// Both null and "" skip the component clause.
		if (componentName != null && componentName.length() > 0) {
			jql += " AND component = " + quote(componentName); //$NON-NLS-1$
		}
		return jql;
	}

	private static String quote(String value) {
		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled again: a"b\ becomes "a\"b\\". A null value becomes "null" through
		// String.valueOf.
		return "\"" + String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
	}

	private IssueResult search(String jql, int maxResults) throws IOException {
		// The JQL is URL-encoded as a single query value, so its blanks, quotes and "=" signs do
		// not break the query string.
		final HttpRequest request = createRequest("search?jql=" + URLEncoder.encode(jql, StandardCharsets.UTF_8) + "&maxResults=" + maxResults).GET().build(); //$NON-NLS-1$ //$NON-NLS-2$
		return OBJECT_MAPPER.readValue(send(request), IssueResult.class);
	}

	private HttpRequest.Builder createRequest(String path) {
		// Reached by every request, so a closed service fails before anything is sent.
		if (httpClient == null) {
			throw new IllegalStateException("The connection is closed"); //$NON-NLS-1$
		}
		return HttpRequest.newBuilder(restApiURI.resolve(path)).header("Authorization", authorization).header("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private String send(HttpRequest request) throws IOException {
		final HttpResponse<String> response;
		try {
			response = httpClient.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		} catch (InterruptedException e) {
			// Restoring the interrupt flag lets callers further up still see the interruption
			// after it has been turned into an IOException.
			Thread.currentThread().interrupt();
			throw new IOException("Interrupted", e); //$NON-NLS-1$
		}
		// Integer division keeps only 200 to 299: 201 / 100 and 204 / 100 are 2 and pass, while
		// 400 fails and its body goes into the message.
		if (response.statusCode() / 100 != 2) {
			throw new IOException("Jira answered " + response.statusCode() + " to " + request.method() + " " + request.uri() + ": " + response.body()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return response.body();
	}
}
