/*
 * Holds the name, description and custom attributes of an imported element. Custom attributes keep
 * the order in which they were first set, because they are stored in a LinkedHashMap.
 */
package com.velrevia.planagent.planimporterexporter;

import java.util.LinkedHashMap;
import java.util.Map;

public class DataElement implements IDataElement {

	private String name;
	private String description;
	private final Map<String, String> customAttributes = new LinkedHashMap<String, String>();

	public DataElement(String name, String description) {
		this.name = name;
		this.description = description;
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

	/**
	 * Returns the live map, so changes made through it show up in this element.
	 */
	public Map<String, String> getCustomAttributes() {
		return this.customAttributes;
	}

	public void setCustomAttribute(String name, String value) {
		// Setting a name that already exists replaces its value but keeps its original position.
		this.customAttributes.put(name, value);
	}
}
