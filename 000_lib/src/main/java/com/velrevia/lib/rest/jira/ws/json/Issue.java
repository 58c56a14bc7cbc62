/*
 * Models a Jira issue in the form Jackson reads and writes for the REST API. The top object
 * carries id, key and self, and Fields carries the project, components, type, summary,
 * description, assignee and any "customfield_" entries. The nested objects start as empty
 * instances, so a caller can fill them through their getters without null checks. Custom fields
 * pass through a JsonAnyGetter/JsonAnySetter pair, so they appear as keys of "fields" itself
 * instead of under a "customFields" key.
 */
package com.velrevia.lib.rest.jira.ws.json;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Jira issue in the JSON form of the REST API: its id and key (given by the server) and its
 * fields. Parts of the fields that are not filled in are left out.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Issue {

	/**
	 * These stay null on an issue being built, so NON_NULL leaves them out of the JSON that is
	 * sent.
	 */
	private String id;
	private String key;
	private String self;
	/**
	 * Starts as an empty Fields, so getFields().setSummary(...) works on a new Issue; after
	 * setFields(null) the getter returns null and "fields" is left out of the JSON.
	 */
	private Fields fields = new Fields();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSelf() {
		return self;
	}

	public void setSelf(String self) {
		this.self = self;
	}

	public Fields getFields() {
		return fields;
	}

	public void setFields(Fields fields) {
		this.fields = fields;
	}

	/**
	 * The fields of an issue; custom fields go under their names, e.g. "customfield_10010".
	 */
	@JsonInclude(JsonInclude.Include.NON_EMPTY)
	public static class Fields {

		private Project project = new Project();
		/**
		 * Starts empty, and NON_EMPTY leaves an empty list out when the issue is written.
		 */
		private List<IssueComponent> components = new ArrayList<IssueComponent>();
		private IssueType issuetype = new IssueType();
		/**
		 * Summary and description are null until set, and are then left out of the JSON.
		 */
		private String summary;
		private String description;
		private User assignee = new User();
		/**
		 * LinkedHashMap keeps entries in the order they were put, so they are written in that
		 * order; the field is final, so callers change its entries through getCustomFields, never
		 * the map itself.
		 */
		private final Map<String, Object> customFields = new LinkedHashMap<String, Object>();

		public Project getProject() {
			return project;
		}

		public void setProject(Project project) {
			this.project = project;
		}

		public List<IssueComponent> getComponents() {
			return components;
		}

		public void setComponents(List<IssueComponent> components) {
			this.components = components;
		}

		public IssueType getIssuetype() {
			return issuetype;
		}

		public void setIssuetype(IssueType issuetype) {
			this.issuetype = issuetype;
		}

		public String getSummary() {
			return summary;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public User getAssignee() {
			return assignee;
		}

		public void setAssignee(User assignee) {
			this.assignee = assignee;
		}

		/**
		 * JsonIgnore keeps this public getter from producing a "customFields" property; the map is
		 * written only through the any-getter below.
		 */
		@JsonIgnore
		public Map<String, Object> getCustomFields() {
			return customFields;
		}

		/**
		 * Jackson writes each entry of the returned map as a property of "fields", e.g.
		 * "customfield_10010": "x" beside "summary".
		 */
		@JsonAnyGetter
		Map<String, Object> getCustomFieldsForJSON() {
			return customFields;
		}

		/**
		 * Jackson calls this for each property of "fields" that has no setter; only names starting
		 * with "customfield_" are kept, and every other such name is dropped.
		 */
		@JsonAnySetter
		void setCustomField(String name, Object value) {
			if (name.startsWith("customfield_")) { //$NON-NLS-1$
				customFields.put(name, value);
			}
		}
	}

	/**
	 * The project of an issue.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class Project {

		/**
		 * Either the id or the key can be set; the one left null is omitted from the JSON.
		 */
		private String id;
		private String key;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}

	/**
	 * The type of an issue.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class IssueType {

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

	/**
	 * A user, e.g. the assignee of an issue.
	 */
	@JsonInclude(JsonInclude.Include.NON_NULL)
	public static class User {

		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
