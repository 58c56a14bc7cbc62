package com.velrevia.lib.rest.jira.ws.json;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of an issue search: the number of issues found, and the first of them.
 */
public class IssueResult {

	private Integer startAt;
	private Integer maxResults;
	private Integer total;
	private List<Issue> issues = new ArrayList<Issue>();

	public Integer getStartAt() {
		return startAt;
	}

	public void setStartAt(Integer startAt) {
		this.startAt = startAt;
	}

	public Integer getMaxResults() {
		return maxResults;
	}

	public void setMaxResults(Integer maxResults) {
		this.maxResults = maxResults;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public List<Issue> getIssues() {
		return issues;
	}

	public void setIssues(List<Issue> issues) {
		this.issues = issues;
	}
}
