package com.velrevia.lib.rest.jira.ws.json;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A component of a Jira project, as named in an issue.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class IssueComponent {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
