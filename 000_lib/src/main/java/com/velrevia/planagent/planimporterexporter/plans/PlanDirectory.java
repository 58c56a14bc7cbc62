/*
 * Holds one imported directory's own name, description, check mark and custom attributes, while
 * the inherited Plans lists hold its plans and subdirectories, so directories nest to any depth.
 * Plans walks into a directory only when isChecked is true, so unchecking a directory drops
 * everything below it from the checked results.
 */
package com.velrevia.planagent.planimporterexporter.plans;

import com.velrevia.planagent.planimporterexporter.IDataElement;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A directory of imported plans, to become a section.
 */
public class PlanDirectory extends Plans implements IDataElement {

	private String name;
	private String description;
	private boolean checked;
	/**
	 * Keeps insertion order, and setting an existing name replaces its value in place.
	 */
	private final Map<String, String> customAttributes = new LinkedHashMap<String, String>();

	public PlanDirectory(String name, String description, boolean checked) {
		this.name = name;
		this.description = description;
		this.checked = checked;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isChecked() {
		return this.checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public Map<String, String> getCustomAttributes() {
		return this.customAttributes;
	}

	public void setCustomAttribute(String name, String value) {
		this.customAttributes.put(name, value);
	}
}
