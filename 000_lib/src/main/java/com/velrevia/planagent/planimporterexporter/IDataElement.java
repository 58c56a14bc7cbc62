package com.velrevia.planagent.planimporterexporter;

import java.util.Map;

/**
 * What an import brings along for a plan, a directory or a plan element besides its content: a
 * description and custom attributes by name.
 */
public interface IDataElement {

	String getName();

	String getDescription();

	Map<String, String> getCustomAttributes();

	void setCustomAttribute(String name, String value);
}
